/*
 * Plain data for one ad image size; Ad.getAssetForSize chooses among these by width and height.
 */
package flipboard.objs;

import java.util.List;

/**
 * One image of an ad at one size, with the areas that can be tapped.
 */
public class Ad$Asset extends Base {
    public int height;
    public int safeZone;
    public String url;
    public int width;
    public List<Ad$HotSpot> hotSpots;
}
