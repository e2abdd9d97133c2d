/*
 * Observes the content drawer handler and turns its notifications into drawer updates. UI work for
 * section or top-level invalidation is posted with runOnMainThread rather than done inside the
 * callback, since the callback's thread is not known here. A sections reset instead asks the
 * handler to refresh the top level directly. Messages not named in the switch are ignored.
 */
package flipboard.activities;

import flipboard.service.ContentDrawerHandler;
import flipboard.service.ContentDrawerHandler$ContentDrawerHandlerMessage;
import flipboard.util.Log;
import flipboard.util.Observer;

class ContentDrawerPhoneActivity$3 implements Observer {
    final ContentDrawerPhoneActivity activity;

    ContentDrawerPhoneActivity$3(ContentDrawerPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUpdate(Object source, Object messageId, Object data) {
        // The message id is always cast to the handler's message enum, so any other id type throws
        // here.
        ContentDrawerHandler$ContentDrawerHandlerMessage message = (ContentDrawerHandler$ContentDrawerHandlerMessage) messageId;
        switch (message) {
            case SECTIONS_INVALIDATED:
                // Skipped when the flipper has no pages yet or when the message carries no data.
                if (activity.pageFlipper.getChildCount() > 0 && data != null) {
                    activity.flipboardManager.runOnMainThread(new ContentDrawerPhoneActivity$3$2(this, data));
                }
                break;
            case TOPLEVEL_INVALIDATED:
                activity.flipboardManager.runOnMainThread(new ContentDrawerPhoneActivity$3$1(this, data));
                break;
            case FLIPBOARD_ACCOUNT_LOGGED_IN:
                {
                    Log logger = ContentDrawerHandler.logger;
                    break;
                }
            case SECTIONS_RESET:
                activity.flipboardManager.getContentDrawerHandler().refreshTopLevel();
                break;
            default:
                // no specific action required for other notifications.
                break;
        }
    }
}
