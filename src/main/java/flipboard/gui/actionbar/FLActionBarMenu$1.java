/*
 * Holds the item, section and activity captured when the menu was built. On click, it opens the
 * social card for the item's primary item in that section.
 */
package flipboard.gui.actionbar;

import android.view.MenuItem;

import flipboard.activities.FlipboardActivity;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

/**
 * Click listener that opens the social card for the feed item's primary item, with no navigation
 * source. It always reports the click as handled.
 */
public class FLActionBarMenu$1 implements MenuItem.OnMenuItemClickListener {
    final FeedItem feedItem;
    final Section section;
    final FlipboardActivity activity;
    final FLActionBarMenu menu;
    public FLActionBarMenu$1(FLActionBarMenu menu, FeedItem feedItem, Section section, FlipboardActivity activity) {
        this.menu = menu;
        this.feedItem = feedItem;
        this.section = section;
        this.activity = activity;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The cast fixes which openSocialCard overload a null argument resolves to.
        SocialHelper.openSocialCard(feedItem.getPrimaryItem(), section, activity, (UsageEventV2$ItemNavFrom) null);
        return true;
    }
}
