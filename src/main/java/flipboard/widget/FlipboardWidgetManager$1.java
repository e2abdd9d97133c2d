/*
 * Handles the sections reset message from FlipboardManager: it moves the widget manager onto the
 * current user's personal section, clears the record of shown items, forces a widget refresh and
 * then starts or cancels the periodic alarm.
 */
package flipboard.widget;

import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.util.Observer;

class FlipboardWidgetManager$1 implements Observer {
    final FlipboardWidgetManager manager;

    FlipboardWidgetManager$1(FlipboardWidgetManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onUpdate(Object observed, Object update1, Object update2) {
        if (update1 == FlipboardManager$SectionsAndAccountMessage.RESET_SECTIONS) {
            // Follow the new personal section.
            manager.section.removeObserver(manager);
            manager.section = FlipboardManager.instance.currentUser.personalSection;
            manager.section.addObserver(manager);
            manager.resetWidgetState();
            if (manager.updateWidgets(true) > 0) {
                // Use 4 hours when the stored interval is negative.
                long interval = manager.getUpdateInterval();
                if (interval < 0) {
                    interval = 4 * 60 * 60 * 1000;
                }
                // A signed-out user or a zero interval cancels the alarm, since scheduleAlarm sets
                // it only for positive values; false leaves the stored setting untouched.
                manager.scheduleAlarm(FlipboardWidgetManager.isSignedIn() ? interval : -1, false);
            } else {
                manager.scheduleAlarm(-1, false);
            }
        }
    }
}
