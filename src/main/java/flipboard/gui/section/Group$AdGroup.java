/*
 * Groups one ad feed item on a page template through the single-item Group constructor, keeping
 * the ad asset that supplied it.
 */
package flipboard.gui.section;

import flipboard.objs.FeedItem;
import flipboard.objs.SectionPageTemplate;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.Section;

public class Group$AdGroup extends Group {
    public final FLAdManager$AdAsset adAsset;

    public Group$AdGroup(Section s, SectionPageTemplate t, FeedItem adItem, FLAdManager$AdAsset adAsset) {
        super(s, t, adItem, false);
        this.adAsset = adAsset;
    }
}
