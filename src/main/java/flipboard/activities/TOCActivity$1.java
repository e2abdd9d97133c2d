/*
 * Shows a failure toast on the activity when the observed user reports SYNC_FAILED and ignores
 * every other message; TOCActivity adds it in onResume and removes it in onPause.
 */
package flipboard.activities;

import flipboard.gui.FLToast;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Observer;

class TOCActivity$1 implements Observer<User, User$Message, Object> {
    final TOCActivity activity;
    TOCActivity$1(TOCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUpdate(User user, User$Message message, Object obj) {
        switch (message) {
        case SYNC_FAILED:
            FLToast.showFailureToast(activity, activity.getResources().getString(2131493382));
            break;
        }
        
    }
}
