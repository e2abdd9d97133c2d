/*
 * Holds franchise details tied to one feed item: its page position within the franchise, titles
 * and a remote id. fromBundle rebuilds it from a Bundle by looking the item up in the current
 * user's sections.
 */
package flipboard.gui.section;

import android.os.Bundle;

import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class GroupFranchiseMeta {
    final FeedItem feedItem;
    
    /**
     * fromBundle replaces the -1 default with the stored value, or 0 if the key is absent.
     */
    public int pageInFranchise = -1;
    
    public int totalPagesInFranchise = -1;
    
    String remoteId;
    
    String title;
    
    public String subtitle;
    
    public String footerTitle;

    /** The id of the franchise, which its ads go by. */
    public String franchiseId;

    public GroupFranchiseMeta(FeedItem feedItem) {
        this.feedItem = feedItem;
    }
    
    public static GroupFranchiseMeta fromBundle(Bundle b) {
        // Stays null when the section or the item can't be found, so callers must handle a null
        // result.
        GroupFranchiseMeta franchiseMeta = null;
        String sectionId = b.getString("franchiseGroupItemSectionId");
        Section s = FlipboardManager.instance.currentUser.findSectionById(sectionId);

        if (s != null) {
            FeedItem franchiseItem = s.findItem(b.getString("franchiseGroupItemId"));
            
            if (franchiseItem != null) {
                franchiseMeta = new GroupFranchiseMeta(franchiseItem);
                
                franchiseMeta.pageInFranchise = b.getInt("pageInFranchise");
                franchiseMeta.totalPagesInFranchise = b.getInt("totalPagesInFranchise");
                franchiseMeta.remoteId = b.getString("remoteid");
                franchiseMeta.title = b.getString("title");
                franchiseMeta.footerTitle = b.getString("footerTitle");
            }
        }
        
        return franchiseMeta;
    }
}
