/*
 * Runs the first-launch screen where the user picks sections, then starts building the user's
 * table of contents with TOCBuilder. onCreate loads the first-launch config, or takes it back from
 * a DataHolder after recreation, and seeds the selected set. Tile taps change that set and enable
 * continue only once it reaches minSelectedCount. doneSelecting sends the user either to account
 * creation or to beginBuildingFlipboard, which shows a progress dialog and passes the config, the
 * selections and an observer to TOCBuilder.buildTOCWithSelections once config is loaded. onDestroy
 * schedules a survey or reminder alarm that AlarmReceiver handles later, and onResume cancels it;
 * all three use broadcast request code 270101.
 */
package flipboard.activities;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.abtest.testcase.FirstLaunchCategories$TestGroup;
import flipboard.abtest.testcase.ForcedAccountCreation$TestGroup;
import flipboard.abtest.testcase.FirstLaunchCategories;
import flipboard.abtest.testcase.ForcedAccountCreation;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.gui.firstrun.FirstRunView;
import flipboard.gui.firstrun.SelectCategoriesGrid;
import flipboard.io.AnalyticsService;
import flipboard.io.NetworkManager;
import flipboard.objs.ConfigFirstLaunch;
import flipboard.objs.ConfigSetting;
import flipboard.objs.FirstRunSection;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$AppEnterNavFrom;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;
import flipboard.util.NotificationHelper;
import flipboard.util.TOCBuilder;

import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimerTask;

/**
 * The lifecycle callbacks log first-launch enter and exit usage events, keyed by the current page
 * type of firstRunView.
 */
public class FirstRunActivity extends FlipboardActivity {
    /**
     * The minimum number of sections the user must select before continuing
     */
    private static int minSelectedCount = 1;
    /**
     * Set by onSignInClicked and by the sign-in path in onActivityResult, and cleared in onResume.
     * onPause reports it as the exit event's success value: 1 if sign-in started since the last
     * resume, else 0.
     */
    private boolean signInStarted;
    /**
     * Makes onDestroy schedule its alarm at most once until onResume clears the flag.
     */
    private boolean destroyScheduled;
    /**
     * Both fields are handed to DataHolder, so a recreated activity keeps the same config and the
     * same set object the user has been toggling.
     */
    ConfigFirstLaunch firstLaunchConfig;
    Set<FirstRunSection> selectedSections;
    private FirstRunView firstRunView;
    /**
     * Created by beginBuildingFlipboard, kept across recreation through DataHolder, and cancelled
     * when the progress dialog is cancelled.
     */
    TOCBuilder.TOCBuilderObserver tocObserver;
    /**
     * While true, onResume and onPause skip their enter and exit events, so the exit already sent
     * by logAccountCreationExit is not followed by more. The observer's cancel and failure paths
     * clear it, and so does a create-account result that leaves the user without an account.
     */
    boolean accountCreationSkipped;
    /**
     * Recorded in doneSelecting; onBuildSucceeded reads it to avoid logging a second exit on the
     * forced path.
     */
    boolean forcedAccountCreation;

    /**
     * Tap-sequence state for onFirstLaunchClick. buildFlipboardEnabled lets one doneSelecting call
     * skip forced account creation.
     */
    private long lastTapTime = 0;
    private int tapCount = 0;
    private boolean buildFlipboardEnabled;


    /** Receives alarms for Flipboard */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The work runs as a task through executeTask rather than directly in onReceive.
            FlipboardManager.instance.executeTask("FirstRunActivity:onReceive",
                    new Runnable() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void run() {
                            // Below API 16 the broadcast does nothing, which matches onDestroy
                            // scheduling alarms only on API 16 and up.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                final String action = intent.getStringExtra("extra_alarm_action");
                                final ConfigSetting configSetting = FlipboardManager.instance.fetchConfigSetting();
                                // A reminder or survey is shown only while activityCount is zero
                                // and the current user has no account.
                                final boolean indexingTimeLineItems = FlipboardManager.instance.activityCount > 0;
                                final boolean hasAccount = FlipboardManager.instance.currentUser.hasAccount();
                                // scheduleAlarm always sets extra_alarm_action, so alarms it
                                // schedules arrive with one of the action strings checked below.
                                if (action.equals("alarm_action_reminder")) {
                                    int previouslyShown = FlipboardManager.instance.settings.getInt("pref_times_first_launch_reminder_shown", 0);
                                    // The reminder is shown only while the config enables it and the
                                    // stored show count is under its max times. For example, with
                                    // max times 3 it fires on counts 0, 1 and 2, and is cancelled on
                                    // the fourth trigger.
                                    boolean showMore = configSetting.firstRunNotificationEnabled &&
                                            previouslyShown < configSetting.firstRunNotificationMaxTimes;
                                    if (showMore && !hasAccount && !indexingTimeLineItems) {
                                        FirstRunActivity.logReminderUsage(UsageEventV2$EventAction.trigger_notification);
                                        NotificationHelper.showFirstRunReminder(context);
                                        // The count is raised only after a notification is shown,
                                        // so the next trigger compares the new value against the
                                        // max.
                                        FlipboardManager.instance.settings.edit()
                                                .putInt("pref_times_first_launch_reminder_shown", previouslyShown + 1)
                                                .apply();
                                    } else {
                                        // Rebuilds a PendingIntent with request code 270101 around
                                        // the received intent so the AlarmManager can find and
                                        // cancel the repeating reminder alarm once showMore fails
                                        // or an account exists.
                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(FlipboardApplication.instance, 270101,
                                                intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                        AlarmManager manager = (AlarmManager) FlipboardApplication.instance.getSystemService(Context.ALARM_SERVICE);
                                        manager.cancel(pendingIntent);
                                    }
                                } else if (action.equals("alarm_action_survey")) {
                                    // only show survey notification to US users.
                                    if (FlipboardApplication.instance.defaultLocale.equals(Locale.US) && configSetting.firstRunSurveyNotificationEnabled && !indexingTimeLineItems && !hasAccount) {
                                        NotificationHelper.showSurveyNotification(FlipboardApplication.instance);
                                    }
                                } else if (action.equals("alarm_action_survey_cancel")) {
                                    NotificationHelper.cancelSurveyNotification(context);
                                }
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not return on its own, so the isFinishing check stops onCreate both after
        // this finish and after any earlier one.
        if (!LaunchActivity.isFirstLaunch()) {
            finish();
        }
        if (isFinishing()) {
            return;
        }
        swipeEnabled = false;

        // Because the field is static, the raised minimum of 4 stays in place for later instances
        // in the same process.
        if (FirstLaunchCategories.getTestGroup() == FirstLaunchCategories$TestGroup.HIGHER_MINIMUM_SELECTED) {
            minSelectedCount = 4;
        }

        // A retained holder means a configuration change: reuse the selections, config and any
        // running build observer instead of reloading config and clearing user data again.
        DataHolder data = (DataHolder) getRetainedDataHolder();
        if (data != null) {
            selectedSections = data.sections;
            firstLaunchConfig = data.firstLaunchConfig;
            tocObserver = data.tocObserver;
        } else {
            try {
                // Without the config there are no sections to show, so the activity finishes.
                firstLaunchConfig = FlipboardManager.instance.loadFirstLaunchSections();
            } catch (IOException ex) {
                Log.mainLog.error("Exception loading first launch config, can't create a new flipboard now");
                finish();
                return;
            }
            selectedSections = new HashSet<FirstRunSection>();
            if (FirstLaunchCategories.getTestGroup() == FirstLaunchCategories$TestGroup.MORE_PRESELECTED_CATEGORIES) {
                // Preselects sections at these positions and skips any index past the end. For
                // example, with 11 sections, 12 and 15 are dropped and 7 sections start selected.
                int[] defaultIndices = {0, 1, 2, 4, 6, 8, 10, 12, 15};
                for (int index : defaultIndices) {
                    if (index < firstLaunchConfig.sections.size()) {
                        selectedSections.add(firstLaunchConfig.sections.get(index));
                    }
                }
            } else {
                // Outside that test group, the config's own selected flags decide the starting
                // selection.
                for (FirstRunSection section : firstLaunchConfig.sections) {
                    if (section.selected) {
                        selectedSections.add(section);
                    }
                }
            }
            // The forced group removes all of the current user's sections. Otherwise clearUserData
            // runs only when currentUser is not signed in.
            if (ForcedAccountCreation.getTestGroup() == ForcedAccountCreation$TestGroup.FORCED) {
                flipboardManager.currentUser.removeAllSections();
            } else {
                boolean provisioned = !flipboardManager.currentUser.isSignedIn();
                if (provisioned) {
                    flipboardManager.clearUserData();
                }
            }
        }

        firstRunView = new FirstRunView(this);
        firstRunView.populateSections(firstLaunchConfig, selectedSections);
        Intent intent = getIntent();
        // The intent's start page is applied first; on recreation a saved flip_position replaces
        // it.
        firstRunView.setCurrentViewIndex(intent.getIntExtra("extra_first_run_start_page", 0));
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("flip_position");
            firstRunView.setCurrentViewIndex(position);
        }
        setContentView(firstRunView);

        // For example, with a minimum of 4 and three preselected sections, continue starts
        // disabled.
        firstRunView.setContinueEnabled(selectedSections.size() >= minSelectedCount);

        AnalyticsService.trackReferrer(getIntent());

        // Checked only on a fresh start, so a rotation does not show the invite dialog again.
        boolean showInviteDialog = savedInstanceState == null && getIntent().getBooleanExtra("extra_show_invite_dialog", false);
        if (showInviteDialog) {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setMessageRes(2131493119);
            dialog.setTitleRes(2131493120);
            dialog.setPositiveButtonRes(2131493409);
            dialog.showIfActive(fragmentManager, "account_required");
        }
        final boolean trackReminderNotification = intent.getBooleanExtra("extra_submit_reminder_notification_usage", false);
        if (trackReminderNotification) {
            // Marks the entry source, logs the click on a background task, then removes the extra
            // from this intent so later reads of it do not log the click again.
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.reminder_notification;
            FlipboardManager.instance.executeTask("FirstRunActivity:onCreate:EXTRA_SUBMIT_REMINDER_NOTIFICATION_USAGE", new Runnable() {
                @Override
                public void run() {
                    FirstRunActivity.logReminderUsage(UsageEventV2$EventAction.click_notification);
                }
            });
            intent.removeExtra("extra_submit_reminder_notification_usage");
        }
    }

    /** Activate this when you want to stay awake to finish a task */
    static void stayAwakeAndRun(Context context, final Runnable runnable) {
        // A partial wake lock keeps the CPU running while the task executes. The lock is taken
        // before the task is queued, and the finally block releases it even if the runnable
        // throws.
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock lock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FLIPBOARD");
        lock.acquire();
        FlipboardManager.instance.executeTask("FirstRunActivity:stayAwakeAndRun", new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    lock.release();
                }
            }
        });
    }

    /**
     * Uses the blocking send() rather than sendInBackground; every caller here runs it inside a
     * task started with executeTask.
     */
    static void logReminderUsage(UsageEventV2$EventAction action) {
        UsageEventV2 event = new UsageEventV2(action, UsageEventV2$EventCategory.firstlaunch);
        event.setCommonValue(UsageEventV2$CommonEventData.type, "reminder");
        event.send();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the user as new in settings; onSignInClicked sets the same key to false.
        AndroidUtil.applyPreferences(FlipboardManager.instance.settings.edit().putBoolean("feed_first_guide_new_user_key", true));

        final int pageIndex = firstRunView.getCurrentViewIndex();
        boolean showDialog = false;
        // The key is removed before the dialog is shown, so the smartlink message appears only
        // once. When it is shown, the delayed run starts 300 ms after the positive button instead
        // of running after the default delay here.
        if (flipboardManager.settings.getBoolean("show_firstlaunch_smartlink_message", false)) {
            AndroidUtil.applyPreferences(flipboardManager.settings.edit().remove("show_firstlaunch_smartlink_message"));
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setTitleRes(2131493115);
            dialog.setMessageRes(2131493104);
            dialog.setPositiveButtonRes(2131493409);
            dialog.cancelOnTouchOutside = false;
            dialog.response = new FLDialogAdapter() {
                @Override
                public void onPositive(DialogFragment fragment) {
                    super.onPositive(fragment);
                    runAfterDelay(300);
                }
            };
            dialog.showIfActive(fragmentManager, "smartlink_message");
            showDialog = true;
        }
        if (!showDialog) {
            runAfterDefaultDelay();
        }

        // Cancel any pending reminder alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(FlipboardApplication.instance, 270101,
                new Intent(FlipboardApplication.instance, AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        // The cancel intent has no action extra but still matches the scheduled alarm, because
        // intent matching ignores extras. Since survey and reminder use the same component and
        // request code, this cancels whichever one is pending.
        AlarmManager manager = (AlarmManager) FlipboardApplication.instance.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
        // Resetting these lets the next onDestroy schedule again, and lets onPause report only a
        // sign-in started after this resume.
        destroyScheduled = false;
        signInStarted = false;
        NotificationHelper.cancelFirstRunReminder(this);
        // Skipped while accountCreationSkipped is set; see that field.
        if (!accountCreationSkipped) {
            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.firstlaunch);
            event.setCommonValue(UsageEventV2$CommonEventData.type, firstRunView.getCurrentPageType());
            event.sendInBackground();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The exit event records the page type the user was on when the activity paused.
        if (!accountCreationSkipped) {
            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.firstlaunch);
            FirstRunView.PageType pageType = firstRunView.getCurrentPageType();
            event.setCommonValue(UsageEventV2$CommonEventData.type, pageType);
            if (!signInStarted) {
                event.setCommonValue(UsageEventV2$CommonEventData.success, 0);
            } else {
                event.setCommonValue(UsageEventV2$CommonEventData.success, 1);
            }
            event.sendInBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Scheduling happens only while LaunchActivity still reports a first launch, on API 16 and
        // up, and once per resume cycle. The work runs under a wake lock because the activity is
        // being torn down.
        if (!destroyScheduled && LaunchActivity.isFirstLaunch() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            destroyScheduled = true;
            stayAwakeAndRun(this, new Runnable() {
                @Override
                public void run() {
                    ConfigSetting configSetting = FlipboardManager.instance.fetchConfigSetting();
                    // The survey takes precedence for US-locale users: a one-shot alarm one minute
                    // (60000 ms) after destroy. Otherwise a repeating reminder is scheduled if the
                    // config enables it.
                    if (FlipboardApplication.instance.defaultLocale.equals(Locale.US) && configSetting.firstRunSurveyNotificationEnabled) {
                        scheduleAlarm("alarm_action_survey", 60000L, -1L);
                    } else if (configSetting.firstRunNotificationEnabled) {
                        // Config values are in seconds and are converted to milliseconds. For
                        // example, an initial delay of 3600 gives a first reminder after
                        // 3,600,000 ms, repeating every repeat delay.
                        long alarmTriggerTime = configSetting.firstRunNotificationInitialDelay * 1000L;
                        long alarmTriggeredPeriod = configSetting.firstRunNotificationRepeatDelay * 1000L;
                        scheduleAlarm("alarm_action_reminder", alarmTriggerTime, alarmTriggeredPeriod);
                        logReminderUsage(UsageEventV2$EventAction.schedule_notification);
                    }
                }

                // A positive period gives an inexact repeating alarm; the survey passes -1 and
                // gets a single alarm. ELAPSED_REALTIME times are measured on the since-boot clock
                // and do not wake the device. FLAG_CANCEL_CURRENT makes the pending intent carry
                // this call's action extra rather than an extra left by an earlier one.
                private void scheduleAlarm(String action, long alarmTriggerTime, long alarmTriggeredPeriod) {
                    Intent alarmIntent = new Intent(FlipboardApplication.instance, AlarmReceiver.class);
                    alarmIntent.putExtra("extra_alarm_action", action);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(FlipboardApplication.instance, 270101,
                            alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager manager = (AlarmManager) FlipboardApplication.instance.getSystemService(Context.ALARM_SERVICE);
                    if (alarmTriggeredPeriod > 0) {
                        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() +
                                alarmTriggerTime, alarmTriggeredPeriod, pendingIntent);
                    } else {
                        manager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + alarmTriggerTime, pendingIntent);
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onCreate reads this flip_position back to restore the page after recreation.
        outState.putInt("flip_position", firstRunView.getCurrentViewIndex());
    }

    @Override
    public final Object retainDataHolder() {
        // This is the object getRetainedDataHolder returns to the next onCreate. It holds the live
        // selection set and observer, not copies.
        return new DataHolder(this, selectedSections, firstLaunchConfig, tocObserver);
    }

    public void onGetStartedClicked(View v) {
        // Clears savedBundle before handing the get-started action to the view.
        FlipboardManager.instance.savedBundle = null;
        firstRunView.onGetStarted();
    }

    public void onFirstLaunchClick(View v) {
        // Only on tablets. The first tap, once the old window has expired, records the time with a
        // count of 1. Taps within 7000 ms of that first tap raise the count to 2 and then 3, and
        // the fourth such tap sets buildFlipboardEnabled and resets the count. A tap after the
        // window, while the count is above zero, only resets the count.
        if (FlipboardManager.instance.isTablet) {
            if(lastTapTime > System.currentTimeMillis() - 7000) {
                if (tapCount != 3) {
                    tapCount++;
                    return;
                } else {
                    FLToast.showSuccessToast(this, "Build Flipboard Enabled");
                    buildFlipboardEnabled = true;
                }
            } else if (tapCount == 0) {
                lastTapTime = System.currentTimeMillis();
                tapCount++;
                return;
            }
            tapCount = 0;
        }
    }

    public void onSignInClicked(View v) {
        // Clears the new-user flag set in onResume. Request code 1 goes to the non-7737 branch of
        // onActivityResult, which finishes this activity when the result is OK.
        AndroidUtil.applyPreferences(FlipboardManager.instance.settings.edit().putBoolean("feed_first_guide_new_user_key", false));
        signInStarted = true;
        FlipboardManager.instance.savedBundle = null;
        startActivityForResult(new Intent(this, LoginActivity.class).putExtra("in_first_launch", true), 1);
    }

    /**
     * Called to finish the user selection and begin building the Flipboard
     */
    public void doneSelecting(View v) {
        // While isAfterBuildDate is false, only an alert is shown and nothing is built.
        if (!FlipboardApplication.instance.isAfterBuildDate()) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setPositiveButtonRes(2131493409);
            fragment.setMessageRes(2131493050);
            fragment.showIfActive(fragmentManager, "date");
        } else {
            boolean needsLogin = FlipboardManager.instance.currentUser.hasNoFlipboardAccount();
            forcedAccountCreation = ForcedAccountCreation.getTestGroup() == ForcedAccountCreation$TestGroup.FORCED;
            // Forced group, no account and no tap override: the exit is logged and
            // accountCreationSkipped is set before account creation starts with request code 7737.
            // Otherwise the build starts directly and the one-time override is used up.
            if (forcedAccountCreation && needsLogin && !buildFlipboardEnabled) {
                logAccountCreationExit();
                // show CreateAccountActivity to create an account
                startActivityForResult(
                        new Intent(this, CreateAccountActivity.class)
                                .putExtra("in_first_launch", true),
                        7737);
            } else {
                beginBuildingFlipboard();
                buildFlipboardEnabled = false;
            }
        }
    }

    /**
     * Logs the category_selector exit with success 1 and sets accountCreationSkipped, which
     * silences the lifecycle enter and exit events until something clears it.
     */
    final void logAccountCreationExit() {
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.firstlaunch);
        event.setCommonValue(UsageEventV2$CommonEventData.type, FirstRunView.PageType.category_selector);
        event.setCommonValue(UsageEventV2$CommonEventData.success, 1);
        event.sendInBackground();
        accountCreationSkipped = true;
    }

    final void beginBuildingFlipboard() {
        // The observer's cancel and failure overrides clear accountCreationSkipped so lifecycle
        // events resume. Success logs the exit only when account creation was not forced, because
        // doneSelecting already logged it on the forced path.
        tocObserver = new TOCBuilder.TOCBuilderObserver(this) {
            @Override
            public void cancel() {
                super.cancel();
                accountCreationSkipped = false;
            }

            @Override
            public final void onBuildFailed() {
                super.onBuildFailed();
                accountCreationSkipped = false;
            }

            @Override
            public final void onBuildSucceeded() {
                super.onBuildSucceeded();
                if (!forcedAccountCreation) {
                    logAccountCreationExit();
                }
            }
        };
        // With no usable network, only an error dialog is shown; the observer was still replaced
        // above.
        if (!NetworkManager.instance.isNetworkUsable()) {
            final String message = getString(2131493112);
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitleRes(2131493114);
            fragment.message = message;
            fragment.setNeutralButtonRes(2131493409);
            fragment.showIfActive(fragmentManager, "error");
        } else {
            assert selectedSections.size() >= minSelectedCount;
            if (selectedSections.size() >= minSelectedCount) {
                // With no config loaded and isDialogShowing set, the maintenance dialog is shown
                // instead of starting a build.
                if (!flipboardManager.hasConfig() && flipboardManager.isDialogShowing) {
                    DialogHandler.showMaintenanceDialog(this);
                } else {
                    // Show dialog
                    FLProgressDialogFragment fragment = new FLProgressDialogFragment();
                    fragment.setMessageRes(2131492933);
                    fragment.response = new FLDialogAdapter() {
                        @Override
                        public void onCancel(DialogFragment fragment) {
                            // Cancelling the progress dialog cancels the build through the same
                            // observer passed to buildTOCWithSelections.
                            if (tocObserver != null) {
                                tocObserver.cancel();
                            } else {
                                activitiesLog.error("updateObserver is null when cancelling dialog, should never happen");
                            }
                        }
                    };
                    fragment.showIfActive(this, "building_flipboard");

                    final Runnable buildTask = new Runnable() {
                        @Override
                        public void run() {
                            TOCBuilder.buildTOCWithSelections(
                                    FirstRunActivity.this,
                                    firstLaunchConfig, selectedSections, tocObserver);
                        }
                    };

                    // fresh_user is written before the build is dispatched on either path below.
                    AndroidUtil.applyPreferences(FlipboardManager.instance.settings.edit().putBoolean("fresh_user", true));

                    // Begin building (in a moment if config or settings hasn't loaded yet)
                    if (!flipboardManager.hasConfig()) {
                        // Polls every 500 ms, starting after 500 ms, and runs the build once
                        // config appears. Polling also stops if the observer is cancelled first.
                        // For example, config loaded at 1.2 s is picked up on the 1.5 s tick.
                        final Log requestLog = Log.mainLog;
                        flipboardManager.sharedTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (flipboardManager.hasConfig()) {
                                    cancel();
                                    flipboardManager.executeTask("FirstRunActivity:tryBeginBuildingFlipboard:TimerTask:run", buildTask);
                                } else if (tocObserver.cancelled) {
                                    cancel();
                                }
                            }
                        }, 500L, 500L);
                    } else {
                        flipboardManager.executeTask("FirstRunActivity:tryBeginBuildingFlipboard:configSettingsLoaded", buildTask);
                    }
                }
            }
        }
    }

    public void onTileClicked(View cellView) {
        // The tile's tag must be its FirstRunSection. HashSet.remove returning true means the tile
        // was selected, so the tap toggles it. For example, with a minimum of 4 and four selected,
        // a deselect drops the count to 3 and disables continue.
        FirstRunSection section = (FirstRunSection) cellView.getTag();
        boolean selected;
        if (selectedSections.remove(section)) {
            selected = false;
        } else {
            selectedSections.add(section);
            selected = true;
        }
        firstRunView.setContinueEnabled(selectedSections.size() >= minSelectedCount);
        SelectCategoriesGrid.setTileSelected(this, cellView, (FLStaticTextView) cellView.findViewById(R.id.label), section, selected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of account creation. On OK the build starts only if the user now has an account,
        // posted to the main thread; otherwise accountCreationSkipped is cleared so events resume.
        // A non-OK result carrying 101 sends the user to LoginActivity with request code 1.
        if (requestCode == 7737) {
            if (resultCode == RESULT_OK) {
                boolean isProvisioned = !FlipboardManager.instance.currentUser.hasNoFlipboardAccount();
                if (isProvisioned) {
                    FlipboardManager.instance.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            beginBuildingFlipboard();
                        }
                    });
                } else {
                    accountCreationSkipped = false;
                }
            } else {
                if (data != null && data.getIntExtra("result", 0) == 101) {
                    signInStarted = true;
                    FlipboardManager.instance.savedBundle = null;
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                }
            }
        } else {
            // Any other request, the login screens, ends first launch when it returns OK.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSearchRequested() {
        return true; // disable search while first-launch is shown
    }

    @Override
    protected final void onDataUseAccepted() {
        // The zoomed-out view is enabled only after the superclass has handled data-use
        // acceptance.
        super.onDataUseAccepted();
        firstRunView.enableZoomedOut();
    }

    /**
     * Holds the state retainDataHolder passes across recreation. sections is the same set instance
     * the activity toggles, not a copy.
     */
    static class DataHolder {
        final FirstRunActivity activity;
        Set<FirstRunSection> sections;
        ConfigFirstLaunch firstLaunchConfig;
        TOCBuilder.TOCBuilderObserver tocObserver;

        public DataHolder(FirstRunActivity activity, Set sections, ConfigFirstLaunch firstLaunchConfig, TOCBuilder.TOCBuilderObserver tocObserver) {
            this.activity = activity;
            this.sections = sections;
            this.firstLaunchConfig = firstLaunchConfig;
            this.tocObserver = tocObserver;
        }
    }
}
