/*
 * Builds the first-launch table of contents for the current user. buildTOC checks the network and
 * config, shows a progress dialog and runs the default-category build as a background task,
 * polling every 500 ms while no config is present. buildTOCWithSelections builds from chosen
 * sections, tablet sections and conditional sections. Both add sections to the user and start a
 * Flap update request for the cover section and the first two sections, with a TOCBuilderObserver
 * watching for completion. The observer then shows an error dialog or finishes the activity and
 * relaunches it. The static startTimeMillis and usageEventSent are shared with the observer, so
 * each build resets them before its request starts.
 */
package flipboard.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;

import flipboard.abtest.testcase.ForcedAccountCreation;
import flipboard.abtest.testcase.ForcedAccountCreation$TestGroup;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.FunnelUsageEvent;
import flipboard.io.NetworkManager;
import flipboard.objs.ConditionalSection;
import flipboard.objs.ConditionalSection$Conditions;
import flipboard.objs.ConfigFirstLaunch;
import flipboard.objs.FeedItem;
import flipboard.objs.FirstRunSection;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.service.DialogHandler;
import flipboard.service.Flap$GovernorException;
import flipboard.service.Flap$ServiceDownForMaintenanceException;
import flipboard.service.Flap$UpdateRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimerTask;

public class TOCBuilder {
    public static Log LOG = Log.getLogger("tocBuilder");
    /**
     * Tag under which the progress dialog is shown by buildTOC and dismissed by the observer, by
     * cancel and by the error paths.
     */
    public static String BUILDING_DIALOG_TAG = "dialog_building_toc";
    /**
     * Elapsed-realtime value at build start; the failed and cancelled funnel events report their
     * durations relative to it.
     */
    static long startTimeMillis;
    /**
     * Guards onBuildSucceeded and the activation usage event so they fire at most once per build;
     * every build entry point sets it back to false.
     */
    static boolean usageEventSent;

    /**
     * Reacts to section update messages for a build; subclasses override onBuildSucceeded and
     * onBuildFailed to hook into the result.
     */
    public static class TOCBuilderObserver implements Observer {
        /**
         * Holds the first exception reported by an EXCEPTION message; later exceptions are
         * ignored.
         */
        Exception buildError;
        /**
         * Becomes true once an observed section finishes with items, after which further
         * completions are not acted on.
         */
        boolean buildFinished;
        /**
         * Set by cancel(); also read by buildTOC's polling timer so it can stop waiting for a
         * config.
         */
        public boolean cancelled;
        FlipboardActivity activity;
        int retryCount;

        @Override
        public final void onUpdate(Object obj, Object obj2, Object obj3) {
            Section section = (Section) obj;
            Section$Message message = (Section$Message) obj2;
            final FlipboardManager manager = FlipboardManager.instance;
            switch (message) {
                case IN_PROGRESS:
                    // An IN_PROGRESS payload of false means the section's update has ended, so the
                    // observer detaches from that section before judging the result.
                    if (!((Boolean) obj3).booleanValue()) {
                        section.removeObserver(this);
                        if (!this.buildFinished) {
                            // Success means the section ended up with items; an update that
                            // completes but returns nothing counts as not finished.
                            this.buildFinished = section.hasItems();
                            // A cancelled build still records buildFinished and detaches, but
                            // shows no dialog and does not launch anything.
                            if (this.cancelled) {
                                return;
                            }
                            // Runs for any recorded error, before the error type is examined
                            // below.
                            if (this.buildError != null) {
                                onBuildFailed();
                            }
                            // For a governor error, a dialog appears only when the attached item
                            // is of alert type "alert" and has a message. Its neutral button opens
                            // help for the item's help topic, and the success path is never taken.
                            if (this.buildError instanceof Flap$GovernorException) {
                                final FeedItem p = ((Flap$GovernorException) this.buildError).item;
                                if (p != null && p.alertType != null && p.alertType.equals("alert") && p.alertMessage != null) {
                                    manager.runOnMainThread(new Runnable() {
                                        public void run() {
                                            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                                            dialog.setTitleRes(2131493114);
                                            dialog.message = p.alertMessage;
                                            dialog.setPositiveButtonRes(2131493409);
                                            dialog.setNeutralButtonRes(2131493365);
                                            dialog.response = new FLDialogAdapter() {
                                                @Override
                                                public final void onNeutral(DialogFragment dialog) {
                                                    super.onNeutral(dialog);
                                                    HelpshiftHelper.openHelpForTopic(TOCBuilderObserver.this.activity, p.helpTopic);
                                                }
                                            };
                                            dialog.showIfActive(TOCBuilderObserver.this.activity.fragmentManager, "governor");
                                        }
                                    });
                                    return;
                                }
                                return;
                            } else if (!(this.buildError instanceof Flap$ServiceDownForMaintenanceException)) {
                                if (this.buildFinished) {
                                    // On success, the progress dialog is dismissed, the
                                    // first-launch flag is cleared and the activity is replaced by
                                    // a launch intent, starting on page 1 in tablet mode. Other
                                    // observers then learn the sections were created.
                                    manager.runOnMainThread(new Runnable() {
                                        public void run() {
                                            DialogHandler.dismissDialog(TOCBuilderObserver.this.activity, TOCBuilder.BUILDING_DIALOG_TAG);
                                            manager.clearFirstLaunch();
                                            Intent intent = LaunchActivity.createLaunchIntent(TOCBuilderObserver.this.activity, "firstLaunch");
                                            if (FlipboardApplication.instance.tabletMode) {
                                                intent.putExtra("page", 1);
                                            }
                                            TOCBuilderObserver.this.activity.finish();
                                            TOCBuilderObserver.this.activity.startActivity(intent);
                                            manager.observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.TOC_SECTIONS_CREATED, manager.currentUser.sections);
                                            if (!TOCBuilder.usageEventSent) {
                                                TOCBuilder.usageEventSent = true;
                                                TOCBuilderObserver.this.onBuildSucceeded();
                                                new UsageEventV2(UsageEventV2$EventAction.activated, UsageEventV2$EventCategory.firstlaunch).sendInBackground();
                                            }
                                        }
                                    });
                                    return;
                                }
                                // Otherwise the build failed: a generic alert with a help button
                                // is shown, and BuildTOCFailed is tracked with the time since
                                // start. For example, a start at 10000 ms and a failure at 13500
                                // ms report 3500.
                                manager.runOnMainThread(new Runnable() {
                                    public void run() {
                                        AlertDialog.Builder builder = new FLAlertDialog$Builder(TOCBuilderObserver.this.activity).setTitle(2131493114).setTitle(2131493114).setMessage(2131493113).setPositiveButton(2131493409, null);
                                        builder.setNeutralButton(2131493227, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                HelpshiftHelper.openHelpForTopic(TOCBuilderObserver.this.activity, null);
                                            }
                                        });
                                        TOCBuilderObserver.this.activity.showAlertDialog(builder);
                                        FunnelUsageEvent.trackEventWithDuration("BuildTOCFailed", SystemClock.elapsedRealtime() - TOCBuilder.startTimeMillis);
                                    }
                                });
                                onBuildFailed();
                                return;
                            } else {
                                return;
                            }
                        }
                        return;
                    }
                    return;
                // Only the first exception is kept, so a later one cannot replace the error that
                // the completion handling reports.
                case EXCEPTION:
                    if (this.buildError == null) {
                        this.buildError = (Exception) obj3;
                    }
                    return;
                default:
                    return;
            }
        }

        /**
         * Empty hook; on the success path it runs on the main thread, once per build because of
         * usageEventSent.
         */
        public void onBuildSucceeded() {
        }

        /**
         * Empty hook, called directly from onUpdate when a build ends with an error or without
         * items.
         */
        public void onBuildFailed() {
        }

        public TOCBuilderObserver(FlipboardActivity activity) {
            this.activity = activity;
        }

        /**
         * Repeated calls do nothing after the first. The first call tracks the cancellation time,
         * dismisses the progress dialog and, on a background task, undoes the build. In the
         * NOT_FORCED test group it clears all user data; otherwise it only removes the user's
         * sections. Either way it marks first launch again so the flow can restart.
         */
        public void cancel() {
            final FlipboardManager manager = FlipboardManager.instance;
            if (!this.cancelled) {
                this.cancelled = true;
                FunnelUsageEvent.trackEventWithDuration("BuildTOCCancelled", SystemClock.elapsedRealtime() - TOCBuilder.startTimeMillis);
                DialogHandler.dismissDialog(this.activity, TOCBuilder.BUILDING_DIALOG_TAG);
                manager.executeTask("TOCBuilder:cancel", new Runnable() {
                    public void run() {
                        if (ForcedAccountCreation.getTestGroup() == ForcedAccountCreation$TestGroup.NOT_FORCED) {
                            manager.clearUserData();
                        } else {
                            manager.currentUser.removeAllSections();
                        }
                        FlipboardManager.instance.setFirstLaunch();
                    }
                });
            }
        }
    }

    /**
     * Runs on a background task from buildTOC and adds the config's preselected sections to the
     * current user. num counts the preselected sections added. When it is 2 at the top of an
     * iteration, the tablet sections whose service is present are inserted as placeholders, and
     * num moves to 3 so this happens once. For example, A(pre), B(pre), C gives A, B, tablet
     * sections, then C if preselected; with only A and B, no tablet sections are added.
     */
    private static void buildFlipboardWithDefaultCategories(final FlipboardActivity flipboardActivity, ConfigFirstLaunch s, TOCBuilderObserver observer) throws IOException {
        final FlipboardManager manager = FlipboardManager.instance;
        User user = manager.currentUser;
        usageEventSent = false;
        startTimeMillis = SystemClock.elapsedRealtime();
        int num = 0;
        for (FirstRunSection firstRunSection : s.sections) {
            if (num == 2) {
                for (FirstRunSection firstRunSection2 : s.tabletSections) {
                    if (FlipboardManager.instance.hasService(firstRunSection2.remoteid)) {
                        Section section = new Section(firstRunSection2.remoteid, firstRunSection2.title, firstRunSection2.remoteid, null, false);
                        section.setPlaceHolder(true);
                        user.addSection(section, false, "getStarted");
                    }
                }
                num++;
            }
            if (firstRunSection.preselected) {
                Section section2 = new Section(firstRunSection, firstRunSection.title);
                user.addSection(section2, false, "getStarted");
                // wasHidden is set after the section has been added.
                section2.wasHidden = true;
                num++;
            }
        }
        // The user's own list, so it includes the tablet placeholders; the first two entries and
        // the cover section are fetched below.
        List<Section> sections = user.sections;
        Flap$UpdateRequest updateRequest = manager.getFlap().createUpdateRequest(user, false, false);
        // Only the cover section is observed on this path, and the observer is attached before the
        // request starts so no completion is missed.
        user.coverSection.addObserver(observer);
        updateRequest.addSection(user.coverSection, null, null);
        for (int n = 0; n < 2 && n < sections.size(); n++) {
            updateRequest.addSection((Section) sections.get(n), null, null);
        }
        user.saveLastRefresh();
        updateRequest.setCoverSections(sections);
        // The maintenance callback may run off the main thread, so the dialog is posted to it.
        updateRequest.maintenanceCallback = new Callback<Object>() {
            @Override
            public final void call(Object obj) {
                manager.runOnMainThread(new Runnable() {
                    public void run() {
                        DialogHandler.showMaintenanceDialog(flipboardActivity);
                    }
                });
            }
        };
        updateRequest.start();
        // numSelections counts every user section after the build, placeholders included.
        FunnelUsageEvent.trackEventWithProperty("CategorySelector Done", "numSelections", Integer.valueOf(user.sections.size()));
    }

    /**
     * Three outcomes. With no usable network, an error dialog is shown. With a config, or when no
     * dialog is showing, the build starts. Otherwise the maintenance dialog is shown.
     */
    public static void buildTOC(final FlipboardActivity flipboardActivity, final ConfigFirstLaunch s, final TOCBuilderObserver observer) {
        final FlipboardManager manager = FlipboardManager.instance;
        usageEventSent = false;
        if (!NetworkManager.instance.isNetworkUsable()) {
            manager.runOnMainThread(new Runnable() {
                public void run() {
                    String message = flipboardActivity.getString(2131493112);
                    FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                    dialog.setTitleRes(2131493114);
                    dialog.message = message;
                    dialog.setNeutralButtonRes(2131493409);
                    dialog.showIfActive(flipboardActivity.fragmentManager, "error");
                }
            });
        } else if (manager.hasConfig() || !manager.isDialogShowing) {
            // The progress dialog stays up until the observer, cancel, or an exception handler
            // below dismisses it.
            DialogHandler.showProgressDialog(flipboardActivity, flipboardActivity.getResources().getString(2131492933), BUILDING_DIALOG_TAG);
            final Runnable buildTask = new Runnable() {
                public void run() {
                    try {
                        buildFlipboardWithDefaultCategories(flipboardActivity, s, observer);
                    } catch (IOException e) {
                        manager.runOnMainThread(new Runnable() {
                            public void run() {
                                DialogHandler.dismissDialog(flipboardActivity, BUILDING_DIALOG_TAG);
                                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                                dialog.setTitleRes(2131493114);
                                dialog.message = "Cannot build Flipboard";
                                dialog.setPositiveButtonRes(2131493409);
                                dialog.showIfActive(flipboardActivity.fragmentManager, "governor");
                            }
                        });
                    } catch (Exception e2) {
                        Log.mainLog.error(e2.toString());
                        DialogHandler.dismissDialog(flipboardActivity, BUILDING_DIALOG_TAG);
                    }
                }
            };
            // The fresh_user flag is committed before the build has started, so it is set even if
            // the build later fails or is cancelled.
            FlipboardManager.instance.settings.edit().putBoolean("fresh_user", true).commit();
            if (manager.hasConfig()) {
                manager.executeTask("TOCBuilder:buildFlipboardWithDefaultCategories", buildTask);
            } else {
                // Without a config yet, poll until one arrives or the build is cancelled
                manager.sharedTimer.schedule(new TimerTask() {
                    // Runs after a 500 ms delay and then every 500 ms; cancel() here is
                    // TimerTask.cancel, which stops the polling and not the build.
                    public final void run() {
                        if (manager.hasConfig()) {
                            // The timer is stopped before the build is queued, so the build task
                            // is submitted only once.
                            cancel();
                            manager.executeTask("TOCBuilder:buildFlipboardWithDefaultCategories:TimerTask:run", buildTask);
                        } else if (observer.cancelled) {
                            cancel();
                        }
                    }
                }, 500, 500);
            }
        } else {
            manager.runOnMainThread(new Runnable() {
                public void run() {
                    DialogHandler.showMaintenanceDialog(flipboardActivity);
                }
            });
        }
    }

    /**
     * Runs on the caller's thread and shows no progress dialog. The list is built in order:
     * selected sections in config order, then tablet sections, then conditional sections. Each is
     * then added to the user, and the update is started.
     */
    public static void buildTOCWithSelections(final FlipboardActivity flipboardActivity, final ConfigFirstLaunch s, Set<FirstRunSection> selections, final TOCBuilderObserver observer) {
        FlipboardManager manager = FlipboardManager.instance;
        final User user = manager.currentUser;
        usageEventSent = false;
        startTimeMillis = SystemClock.elapsedRealtime();
        List<FirstRunSection> toShow = new ArrayList<>();
        for (FirstRunSection firstRunSection : s.sections) {
            if (selections.contains(firstRunSection)) {
                toShow.add(firstRunSection);
            }
        }
        // Tablet sections with a present service are inserted at index 2, 3, and so on, clamped to
        // the list size; others are appended. For example, [A, B, C] with T1 and T2 gives [A, B,
        // T1, T2, C]. [A] alone gives T1 at min(2, 1) = 1, then T2 at min(3, 2) = 2.
        int insertHere = 2;
        for (FirstRunSection place : s.tabletSections) {
            if (manager.hasService(place.remoteid)) {
                toShow.add(insertHere > toShow.size() ? toShow.size() : insertHere, place);
                insertHere++;
            } else {
                toShow.add(place);
            }
        }
        List<ConditionalSection> conditionalSections = manager.getConfigSetting().conditionalFirstLaunchSections;
        if (conditionalSections != null) {
            for (ConditionalSection immutableSection : conditionalSections) {
                boolean add = false;
                // Null conditions add the section unconditionally. Each later check runs only
                // while add is still false, so a match on model, brand, locale or manufacturer is
                // enough. A section whose lists are all null is never added.
                ConditionalSection$Conditions conditions = immutableSection.conditions;
                if (conditions == null) {
                    add = true;
                }
                // The short-circuit on add keeps conditions from being dereferenced when it is
                // null.
                if (!(add || conditions.devices == null || Build.MODEL == null)) {
                    add = containsIgnoreCase(Build.MODEL, conditions.devices);
                }
                if (!(add || conditions.brands == null || Build.BRAND == null)) {
                    add = containsIgnoreCase(Build.BRAND, conditions.brands);
                }
                if (!(add || conditions.locales == null)) {
                    // The locale is compared in its toString form, such as "en_US", ignoring case.
                    add = containsIgnoreCase(Locale.getDefault().toString(), conditions.locales);
                }
                if (!(add || conditions.manufacturers == null || Build.MANUFACTURER == null)) {
                    add = containsIgnoreCase(Build.MANUFACTURER, conditions.manufacturers);
                }
                if (add) {
                    // A negative sectionIndex appends the section at the end.
                    if (immutableSection.sectionIndex >= 0) {
                        // sectionIndex is clamped to the current list size, so an index past the
                        // end appends the section.
                        toShow.add(Math.min(immutableSection.sectionIndex, toShow.size()), immutableSection.section);
                    } else {
                        toShow.add(immutableSection.section);
                    }
                }
            }
        }
        // Only non-service sections are collected here; service sections become placeholders that
        // are neither fetched nor marked hidden below.
        List<Section> sections = new ArrayList<>();
        for (FirstRunSection firstRunSection2 : toShow) {
            if (manager.hasService(firstRunSection2.remoteid)) {
                Section section = new Section(firstRunSection2.remoteid, firstRunSection2.title, firstRunSection2.remoteid, null, false);
                section.setPlaceHolder(true);
                user.addSection(section, false, "getStarted");
            } else {
                sections.add(user.addSection(new Section(firstRunSection2, firstRunSection2.title), true, "getStarted"));
            }
        }
        for (Section section2 : sections) {
            section2.wasHidden = true;
        }
        Flap$UpdateRequest updateRequest = manager.getFlap().createUpdateRequest(user, false, false);
        // Here the observer watches the cover section and up to two real sections, so it can
        // receive several completions. It detaches from each one as it finishes and stops acting
        // once one has finished with items.
        user.coverSection.addObserver(observer);
        updateRequest.addSection(user.coverSection, null, null);
        for (int n = 0; n < 2 && n < sections.size(); n++) {
            Section section3 = sections.get(n);
            updateRequest.addSection(section3, null, null);
            section3.addObserver(observer);
        }
        // The refresh time is saved before the request starts.
        user.saveLastRefresh();
        updateRequest.setCoverSections(sections);
        // Unlike the default-category path, this callback calls showMaintenanceDialog directly
        // instead of posting it to the main thread.
        updateRequest.maintenanceCallback = new Callback<Object>() {
            @Override
            public final void call(Object obj) {
                DialogHandler.showMaintenanceDialog(flipboardActivity);
            }
        };
        updateRequest.start();
    }

    /**
     * Returns false for a null item or an empty collection and skips null entries; set must not be
     * null, which the callers check before calling.
     */
    private static boolean containsIgnoreCase(String item, Collection<String> set) {
        if (item != null) {
            for (String t : set) {
                if (t != null && item.equalsIgnoreCase(t)) {
                    return true;
                }
            }
        }
        return false;
    }
}
