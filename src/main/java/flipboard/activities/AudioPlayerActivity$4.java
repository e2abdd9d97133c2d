/*
 * Main-thread task that sets the like button's check. The check is on only when the current user
 * has an account for the item's service and the item is marked liked; an absent button is skipped.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;

class AudioPlayerActivity$4 implements Runnable {
    final AudioPlayerActivity activity;

    AudioPlayerActivity$4(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean liked = false;
        if (FlipboardManager.instance.currentUser.getAccountByService(activity.currentItem2.serviceId) != null && activity.currentItem2.isLiked) {
            liked = true;
        }
        if (activity.likeButton != null) {
            activity.likeButton.setChecked(liked);
        }
    }
}
