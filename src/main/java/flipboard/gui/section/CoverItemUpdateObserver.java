/*
 * Handles the server reply to a cover-item change. The section's current TOC item becomes the new
 * cover and takes the old cover's place in the item list. The section is then marked updated,
 * saved, and its observers get NEW_COVER_ITEM. A FeedActivity host is refreshed on the main
 * thread. onError changes no state.
 */
package flipboard.gui.section;

import flipboard.activities.FeedActivity;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.Log;
import flipboard.util.ShareHelper;

public class CoverItemUpdateObserver implements Flap$JSONResultObserver {
    final SectionFragment fragment;

    public CoverItemUpdateObserver(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public final void onResult(FLObject fLObject) {
        Log log = ShareHelper.log;
        (new Object[1])[0] = fLObject;
        FeedItem feedItem = this.fragment.section.currentTocItem;
        // Cleared before the copy below is taken.
        feedItem.pendingChange = null;
        Section section = this.fragment.section;
        // The old cover is kept to find its slot in items. Matching uses equals, so only the first
        // equal entry is replaced, and if none matches the list is left unchanged.
        FeedItem feedItem2 = section.coverItem;
        section.setCoverItem(feedItem.copy());
        int i = 0;
        while (i < section.items.size()) {
            if (section.items.get(i).equals(feedItem2)) {
                section.items.remove(i);
                section.items.add(i, section.coverItem);
                Log positionLog = ShareHelper.log;
                (new Object[1])[0] = i;
                break;
            }
            i++;
        }
        // The update, the save and the notification run even when no slot matched.
        section.markUpdated(true);
        section.saveChanges();
        section.notifyObservers(Section$Message.NEW_COVER_ITEM, section.coverItem);
        if (this.fragment.getActivity() instanceof FeedActivity) {
            this.fragment.flipboardManager.runOnMainThread(new CoverItemRefreshRunnable(this));
        }
    }

    @Override
    public final void onError(String str) {
        Log log = ShareHelper.log;
        (new Object[1])[0] = str;
    }
}
