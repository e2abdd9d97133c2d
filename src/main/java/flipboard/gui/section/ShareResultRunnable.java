/*
 * Finishes a share on the main thread after dismissing the progress dialog. For email sharing, it
 * passes the profile item, the result and the meta permalink to the email share. Otherwise it
 * wraps the result as the remote id of a section-type FeedItem and shows the action choices for
 * it.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.util.SocialHelper;

class ShareResultRunnable implements Runnable {
    final FLObject meta;
    final String result;
    final ShareResultObserver observer;

    ShareResultRunnable(ShareResultObserver shareResultObserver, FLObject fLObject, String str) {
        this.observer = shareResultObserver;
        this.meta = fLObject;
        this.result = str;
    }

    @Override
    public void run() {
        // The permalink stays null when meta is absent or has no permalink entry.
        String str = null;
        this.observer.progressDialog.dismiss();

        if (this.observer.shareAsEmail) {
            if (this.meta != null) {
                str = this.meta.getStringOr("permalink", null);
            }
            SocialHelper.shareItemAsEmail((FlipboardActivity) this.observer.fragment.getActivity(), this.observer.fragment.profileItem, this.result, str);
        } else {
            FeedItem feedItem = new FeedItem();
            feedItem.remoteId = this.result;
            feedItem.itemType = "section";
            // The action choices are shown only while an activity is attached.
            FlipboardActivity flipboardActivity = (FlipboardActivity) this.observer.fragment.getActivity();
            if (flipboardActivity != null) {
                SocialHelper.showActionChoices(feedItem, this.observer.fragment.section, flipboardActivity, flipboardActivity.getString(2131493587));
            }
        }
    }
}
