/*
 * Posts and cancels two notifications, each under its own fixed id, which is also the request code
 * of its PendingIntent. Each show method builds an intent, wraps it in an immutable PendingIntent
 * and passes it to show. show builds an auto-cancelling notification titled with the app name. The
 * cancel methods remove a notification by the same id through the system NotificationManager.
 */
package flipboard.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import flipboard.activities.FirstRunActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;

/**
 * The notifications the app posts while the user has not finished first launch: the reminder to
 * come back and build a home screen, and the invitation to a survey.
 */
public class NotificationHelper {
    /**
     * Each id is also a request code, so the two pending intents stay apart, and posting one again
     * replaces it instead of adding a second.
     */
    static final int FIRST_RUN_REMINDER_ID = 270101;
    static final int SURVEY_ID = 270102;

    /**
     * Reminds the user to finish first launch; a tap opens first run, which then logs that the
     * reminder was clicked.
     */
    public static void showFirstRunReminder(Context context) {
        Intent intent = new Intent(context, FirstRunActivity.class);
        intent.putExtra("extra_submit_reminder_notification_usage", true);
        // The context may not be an activity, and starting an activity from a non-activity context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with the same
        // request code; FLAG_IMMUTABLE stops the receiver from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, FIRST_RUN_REMINDER_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        show(context, FIRST_RUN_REMINDER_ID, context.getString(R.string.first_flip_guide_header), pendingIntent);
    }

    public static void cancelFirstRunReminder(Context context) {
        getManager(context).cancel(FIRST_RUN_REMINDER_ID);
    }

    /**
     * Invites the user to the survey; a tap opens the survey page from the config.
     */
    public static void showSurveyNotification(Context context) {
        // The same config URL is both the notification's text and the page opened on tap.
        String surveyUrl = FlipboardManager.instance.fetchConfigSetting().firstRunSurveyNotificationUrl;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(surveyUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, SURVEY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        show(context, SURVEY_ID, surveyUrl, pendingIntent);
    }

    public static void cancelSurveyNotification(Context context) {
        getManager(context).cancel(SURVEY_ID);
    }

    private static void show(Context context, int id, String text, PendingIntent pendingIntent) {
        // Auto-cancel removes the notification once it is tapped, so no cancel call is needed
        // after a click; setWhen stamps it with the posting time.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.flipboard_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .build();
        // Posting again with the same id replaces the notification already shown.
        getManager(context).notify(id, notification);
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
