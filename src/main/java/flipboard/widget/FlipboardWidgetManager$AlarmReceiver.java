package flipboard.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flipboard.service.FlipboardManager;

public class FlipboardWidgetManager$AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FlipboardWidgetManager instance = FlipboardWidgetManager.getInstance();
        // Skips the update when widgets exist and the user data was refreshed in the last six
        // hours.
        if (instance.getWidgetCount() > 0 && FlipboardManager.instance.currentUser.isUpdatedWithin(6 * 60 * 60 * 1000L)) {
            // don't update stuff that's been updated recently
        } else if (instance.updateWidgets(false) == 0) {
            // No widgets to update, so stop the alarm.
            instance.scheduleAlarm(-1, false);
        }
    }
}
