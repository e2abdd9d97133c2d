package flipboard.objs;

import java.util.List;

public class Ad$Asset extends Base {
    public int height;
    public int safeZone;
    public String url;
    public int width;
    public List<Ad$HotSpot> hotSpots;
}
