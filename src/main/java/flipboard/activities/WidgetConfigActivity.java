/*
 * Offers a single-choice dialog for how often a home-screen widget refreshes, schedules that
 * interval, and returns the widget id to the caller. The dialog is shown from onResume, or from
 * onDataUseAccepted when onResume skipped it because the data-use dialog was pending. The
 * preselected row comes from the current interval. Picking a row schedules the alarm and sets the
 * result. Any dismissal of the dialog finishes the activity.
 */
package flipboard.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.service.FlipboardManager;
import flipboard.widget.FlipboardWidgetManager;

public class WidgetConfigActivity extends FlipboardActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if(!FlipboardManager.instance.shouldShowDataUseDialog)
            showRefreshDialog();
    }

    private void showRefreshDialog() {
        // Starts as cancelled so that closing the dialog without a choice, or a launch without
        // extras, reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        final FlipboardWidgetManager widgetManager = FlipboardWidgetManager.getInstance();

        long where = widgetManager.getUpdateInterval();
        int selected;
        // Maps the stored interval to a row. Negative becomes the hourly row, zero becomes the
        // open-time row, anything under two hours is hourly, and anything else is twelve-hourly.
        // For example, a twelve-hour interval is 43,200,000 ms, which is not below 7,200,000, so
        // row 2 is chosen.
        if(where < 0) {
            selected = 1;
        } else if(where == 0) {
            selected = 0;
        }
        else if (where > 0 && where < AlarmManager.INTERVAL_HOUR * 2) {
            selected = 1;
        } else {
            selected = 2;
        }

        AlertDialog.Builder builder =
                new FLAlertDialog$Builder(this);
        builder.setTitle(getResources().getString(R.string.set_refresh));
        builder.setSingleChoiceItems(new String[]{getResources().getString(R.string.when_open_refresh),
                                                  getResources().getString(R.string.hour_refresh),
                                                  getResources().getString(R.string.twelve_hr_refresh)},
                                     selected,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Row 0 keeps 0, so it is scheduled with zero. Row 2 sits last in the
                        // switch, so it needs no break.
                        long where = 0;
                        switch (i) {
                            case 1:
                                where = AlarmManager.INTERVAL_HOUR;
                                break;
                            case 2:
                                where = AlarmManager.INTERVAL_HOUR * 12;
                        }
                        widgetManager.scheduleAlarm(where, true);
                        Intent intent = WidgetConfigActivity.this.getIntent();
                        Bundle extras = intent.getExtras();
                        // Only launches that carry extras turn the result into RESULT_OK with the
                        // widget id. If the id extra is absent, INVALID_APPWIDGET_ID is returned.
                        if (extras != null) {
                            int mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);
                        }
                        dismissDialogSafely(dialogInterface);
                    }
                });
        AlertDialog dialog = builder.create();
        // Finishing here covers both a row click, which dismisses the dialog, and the user backing
        // out of it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        showDialogSafely(dialog);
    }

    @Override
    protected final void onDataUseAccepted() {
        super.onDataUseAccepted();
        showRefreshDialog();
    }
}
