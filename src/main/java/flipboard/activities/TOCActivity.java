/*
 * Hosts the table-of-contents screen, a TOCView over the current user's sections. onCreate adds
 * default sections when the list has at most one entry, sends first-time users to
 * FirstRunActivity, and otherwise builds the view. onResume registers a sync-failure observer,
 * runs the off-screen unload task, chooses between an update dialog and a rate dialog, and
 * refreshes user info when it is stale. onPause removes the observer and sends the navigation
 * usage event. Menu and click handlers lead to settings, compose, cache clearing and the content
 * drawer.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLProgressDialog;
import flipboard.gui.toc.TOCPage;
import flipboard.gui.toc.TOCView;
import flipboard.io.AnalyticsService;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.objs.ConfigSetting;
import flipboard.service.FlipboardManager;
import flipboard.service.SyncJob;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.AndroidUtil;
import flipboard.util.HappyUser;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.widget.FlipboardWidgetManager;

import java.io.IOException;

import net.hockeyapp.android.UpdateManager;

/**
 * Table of contents of the user's sections.
 */
public class TOCActivity extends FlipboardActivity {
    /**
     * Cleared after the first onResume.
     */
    private boolean firstResume = true;
    /**
     * Non-null only from an onResume that found no user state until the next onPause, which
     * removes it from the user.
     */
    private Observer<User, User$Message, Object> userObserver;
    /**
     * Created on each onResume; onPause fills in its duration and sends it.
     */
    private UsageEvent navigationEvent;
    /**
     * Package-private so the TOCActivity$N helpers can reach it; it is null before onCreate builds
     * it and after detach, and the helpers check for null before using it.
     */
    TOCView tocView;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tocView = null;
        // swap in an empty view so the TOC view can be released
        setContentView(new View(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.swipeEnabled = false;

        super.onCreate(savedInstanceState);

        // If the activity is already finishing, all further setup is skipped.
        if (isFinishing()) {
            return;
        }

        final User user = FlipboardManager.instance.currentUser;

        // A list with zero or one section is treated as empty here, and so is a null list.
        if (user.sections == null || user.sections.size() <= 1) {
            try {
                // Default sections are added only if the user never removed sections; otherwise
                // the near-empty TOC is kept and only logged.
                if (!User.hasRemovedSection()) {
                    UsageEvent.logCount("unwanted.TOC_no_sections");

                    // populate default sections only if user didn't remove them himself,
                    // loading them from the first launch file
                    Log.mainLog.warn("Have to load default TOC, because it's empty.");
                    user.addFirstRunSections(FlipboardManager.instance.loadFirstLaunchSections(), 0, "sstreamFallbackDefault");
                } else {
                    UsageEvent.logCount("unwanted.TOC_user_removed_all");
                    Log.mainLog.warn("User removed all TOC tiles");
                }
            } catch (IOException e) {
                // An IOException from reading the first-launch file is only logged, and creation
                // continues with the sections that exist.
                Log.mainLog.error("unable to load first launch file to add default sections to empty TOC");
            }
        }

        Intent intent = getIntent();

        // Launch first-run experience if necessary
        // If so, we're done. Else continue with some other initialization.
        final SharedPreferences prefs = FlipboardManager.instance.settings;
        // The default is true, so a missing preference also starts the first-run flow; this
        // activity then finishes before any view is built.
        if (prefs.getBoolean("do_first_launch", true)) {
            Intent firstRunIntent = new Intent(this, FirstRunActivity.class);
            firstRunIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(firstRunIntent);
            finish();
            return;
        }

        // Also called from onNewIntent, so selection paths and widget launches are handled both on
        // create and on later intents.
        handleIntent(intent);

        // Page index from the intent, 0 by default; a saved flip_position applied in
        // onRestoreInstanceState takes its place afterwards.
        int currentTOCPage = intent.getIntExtra("page", 0);

        int numSections = user.sections.size();

        tocView = new TOCView(this);
        tocView.setCurrentViewIndex(currentTOCPage);

        setContentView(tocView);

        // Signed-in users without loaded state start loading it here; while it is missing,
        // onResume's observer reports a failed sync.
        if (user.isSignedIn() && !user.hasUserState()) {
            user.loadUserState(null);
        }

        AnalyticsService.trackReferrer(getIntent());
        FlipboardWidgetManager.getInstance().updateWidgets(false);

        // Keeps one activity instance from creating a second network observer.
        if (networkObserver != null) throw new IllegalStateException("Network observer already created for: " + this.getClass());
        networkObserver = new FlipboardActivity$2(this);
        // Registers with the HockeyApp update manager only on tablets.
        if (FlipboardManager.instance.isTablet) {
            Log mainLog = Log.mainLog;
            UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
        }
    }

    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        handleIntent(i);
    }

    private void handleIntent(Intent i) {
        // A selection_path extra opens the content drawer at that path.
        if (i.getStringExtra("selection_path") != null) {
            ContentDrawerActivity.openSelectionPath(this, i.getStringExtra("selection_path"));
        }

        final String from = i.getStringExtra("launch_from");
        // Comparing from != null first keeps equals safe; a widget launch logs the tap with
        // getIntent() and hides the widget logo hint.
        if (from != null && from.equals("widget")) {
            FlipboardWidgetManager.logWidgetTap(this.getIntent(), null, null);
            FlipboardManager.instance.hideWidgetLogoHint();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigationEvent = new UsageEvent("navigation");
        navigationEvent.putAttribute("type", "toc");

        final User user = flipboardManager.currentUser;
        // The observer only reports sync failures, so it is added only while user state is still
        // missing.
        if (!user.hasUserState()) {
            userObserver = new TOCActivity$1(this);
            user.addObserver(userObserver);
        }

        // Clears detached sections, then queues TOCActivity$2 through executeTask to unload items
        // of sections that are not shown.
        flipboardManager.currentUser.detachedSections.clear();

        // unload sections that are not on screen
        flipboardManager.executeTask("TOCActivity:onResume", new TOCActivity$2(this));

        FlipboardManager fm = flipboardManager;
        int launchCount = FlipboardApplication.getLaunchCount();
        ConfigSetting config = fm.getConfigSetting();

        long now = System.currentTimeMillis();
        // rate_time is written both when an update dialog is shown and when rate tracking starts;
        // 0 means neither has happened yet.
        long rateTime = fm.settings.getLong("rate_time", 0);
        int updateCount = fm.settings.getInt("update_alert_count", 0);

        boolean exceededUpdateLimits = false;
        // A positive maxVersion caps the number of update alerts; with maxVersion 3, once
        // update_alert_count reaches 3 no further update dialog appears.
        if (config.maxVersion > 0) {
            // if updates specified
            if (updateCount >= config.maxVersion) {
                exceededUpdateLimits = true;
            }
        }

        long version = FlipboardManager.parseVersion(fm.getVersionName());

        // the rate prompt is only considered when no update dialog was shown
        boolean updateDialogShown = false;
        // An update dialog needs to be under the alert cap, more than 24 hours (86400000 ms) since
        // rate_time, and a launch count above config.minVersion; rate_time 25 hours ago passes, 23
        // hours ago does not.
        if (!exceededUpdateLimits && rateTime < now - 24 * 60 * 60 * 1000L && launchCount > config.minVersion) {
            // The target version string comes from the config's defaultLocale field; when it is
            // null only isUpdateRequired can trigger the dialog.
            String alertVersion = fm.getConfigSetting().defaultLocale;

            long upgradeVersion = 0;
            if (alertVersion != null) {
                upgradeVersion = FlipboardManager.parseVersion(alertVersion);
            }

            if ((alertVersion != null && upgradeVersion > version) || fm.isUpdateRequired(version)) {
                // Stamping rate_time and incrementing the count before showing holds off the next
                // update dialog for a day and counts toward maxVersion.
                AndroidUtil.applyPreferences(fm.settings.edit().putLong("rate_time", now).putInt("update_alert_count", updateCount + 1));
                fm.showUpdateDialog((Activity) this);
                updateDialogShown = true;
            }
        }

        if (!updateDialogShown) {
            boolean happyUser = HappyUser.isHappyUser();
            // A null config or null buildNumber turns the rate dialog off for this resume.
            boolean showRateDialog = (config != null && config.buildNumber != null);
            if (showRateDialog) {
                String answer = fm.settings.getString("rate_state", null);
                int answered = fm.settings.getInt("rate_launch", 0);
                // A yes or no answer stops all further prompting; a later answer only delays it.
                boolean prompted = (answer != null && (answer.equals("no") || answer.equals("yes")));

                if (prompted) {
                    showRateDialog = false;
                } else if (rateTime == 0) {
                    AndroidUtil.applyPreferences(fm.settings.edit().putInt("rate_launch", FlipboardApplication.getLaunchCount()).putLong("rate_time", now));
                    showRateDialog = false;
                } else if ((answer != null && answer.equals("later") && now < rateTime + config.contrast * 1000.0F)) {
                    showRateDialog = false;
                } else if (now < rateTime + config.volume * 1000.0F) {
                    showRateDialog = false;
                } else if (launchCount < (answered + config.minConnections)) {
                    showRateDialog = false;
                } else if (config.preloadEnabled && !happyUser) {
                    showRateDialog = false;
                }

                // Logs happy users who got no prompt this time and have never answered yes or no.
                if (!showRateDialog && !prompted && happyUser) {
                    UsageEvent.logEventId("happy user without rate me prompt");
                }
            }

            if (showRateDialog) {
                fm.showRateDialog((Activity) this);
            }
        }

        runAfterDefaultDelay();

        if (firstResume) {
            refreshIfStale();
            firstResume = false;
        } else {
            refreshIfStale();
        }
        // Uses tocView without a null check, so it relies on onCreate having built the view.
        boolean hasInternet = NetworkManager.instance.isNetworkUsable();
        for (TOCPage tocPage : tocView.getPages()) {
            tocPage.updateNoInternetView(hasInternet);
        }
    }

    private void refreshIfStale() {
        // While offline nothing happens, not even the no-internet view update.
        if (NetworkManager.instance.isOnline()) {
            final User user = flipboardManager.currentUser;
            final long now = System.currentTimeMillis();
            // A refresh needs loaded state, no on-demand mobile mode and at least 120000 ms since
            // lastUserInfoRequestTime; 90 seconds after the last request, only the no-internet
            // view is updated.
            final boolean shouldRefresh = (user.hasUserState() && !NetworkManager.instance.isOnDemandMobile()) && (now - user.lastUserInfoRequestTime >= 2 * 60 * 1000);
            if (shouldRefresh) {
                // now is passed on so TOCActivity$3 measures its ten-minute section check from
                // this same moment.
                user.fetchUserInfo(new TOCActivity$3(this, user, now));
            } else {
                if (tocView != null) {
                    tocView.updateNoInternetView(NetworkManager.instance.isNetworkUsable());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // hide preview before going to other activities
        if (tocView != null && tocView.isSectionPreviewVisible()) {
            tocView.hideSectionPreview();
        }

        // Undoes the registration made in onResume; clearing the field lets the next onResume add
        // a fresh observer.
        if (userObserver != null) {
            flipboardManager.currentUser.removeObserver(userObserver);
            userObserver = null;
        }

        if (navigationEvent != null) {
            // Duration is wall time since the event's own start time, from its creation in
            // onResume.
            navigationEvent.duration = System.currentTimeMillis() - navigationEvent.time;
            navigationEvent.send();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Analytics is shut down only after first launch is done; when the preference is missing,
        // the default true keeps it running.
        if (!preferences.getBoolean("do_first_launch", true)) {
            AnalyticsService.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back under the same key in onRestoreInstanceState.
        outState.putInt("flip_position", tocView.getCurrentViewIndex());
        super.onSaveInstanceState(outState);
    }

    /**
     * Goes back to the TOC index that the user was looking at, if one was saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("flip_position")) {
            tocView.setCurrentViewIndex(savedInstanceState.getInt("flip_position"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == R.id.menu_compose_with_contacts) {
            // Starts a SyncJob over all of the current user's sections.
            SyncJob syncJob = new SyncJob(TOCActivity.this, FlipboardManager.instance.currentUser.sections);
            syncJob.start2();

            Log mainLog = Log.mainLog;

        } else if (item.getItemId() == R.id.menu_clear_cache) {
            // clear the caches and quit

            FLProgressDialog dialog = new FLProgressDialog(this, R.string.clearing_cache);
            // TOCActivity$5 handles cancelling the dialog; the clearing runs in TOCActivity$6
            // through executeTask, which exits the process and sets an alarm to relaunch this
            // activity 200 ms later.
            dialog.setOnCancelListener(new TOCActivity$5(this));
            dialog.show();

            FlipboardManager.instance.executeTask("TOCActivity:onMenuItemSelected", new TOCActivity$6(this, dialog));

        } else if (item.getItemId() == R.id.menu_settings) {
            // With the preview open it is hidden first, and the next step runs in TOCActivity$4
            // after 350 ms on the shared timer instead of starting settings at once.
            if (tocView.isSectionPreviewVisible()) {
                // make sure to close the preview before going to Settings activity
                tocView.hideSectionPreview();
                // wait a bit before starting activity
                flipboardManager.sharedTimer.schedule(new TOCActivity$4(this), 350L);
            } else {
                startActivity(new Intent(TOCActivity.this, SettingsActivity.class));
            }
            UsageManager.instance.logEventLocally("tocSettingsButtonPressed");
        } else if (item.getItemId() == R.id.menu_toc_compose) {
            startActivity(new Intent(TOCActivity.this, ComposeActivity.class));
        } else {
            // Unhandled items go to the base class; every handled item returns true.
            return super.onMenuItemSelected(featureId, item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open section preview; only when none is open does it fall through
        // to the base behavior.
        if (tocView.isSectionPreviewVisible()) {
            tocView.hideSectionPreview();
        } else {
            super.onBackPressed();
        }
    }

    public void onPageClicked(View v) {
        // A click on the page does nothing else but close an open preview.
        if (tocView.isSectionPreviewVisible()) {
            tocView.hideSectionPreview();
        }
    }

    @Override
    protected final void handleNetworkReconnect() {
        // A reconnect reruns the same staleness check that onResume uses.
        refreshIfStale();
    }

    public void refreshClicked(View v) {
        refreshContent();
        UsageManager.instance.logEventLocally("tocRefreshButtonPressed");
    }

    public final void refreshContent() {
        final User user = flipboardManager.currentUser;
        // Sections refresh with true only when the network is usable; otherwise a failure toast is
        // shown, and the preview is hidden in both cases.
        if (NetworkManager.instance.isNetworkUsable()) {
            user.refreshSections(true);
        } else {
            String errorMessage = getResources().getString(R.string.network_error);
            FLToast.showFailureToast(this, errorMessage);
        }

        // also hide section preview
        if (tocView.isSectionPreviewVisible()) {
            tocView.hideSectionPreview();
        }
    }

    public void openContentDrawer(View v) {
        ContentDrawerActivity.openContentDrawer(this);
    }

    public void openContentDrawerOnAccount(View v) {
        ContentDrawerActivity.openContentDrawerOnAccount(this);
    }

    /**
     * Opens the same drawer view as openContentDrawerOnAccount.
     */
    public void onAccountClicked(View v) {
        ContentDrawerActivity.openContentDrawerOnAccount(this);
    }

    /** Calls onShareItem on the current page while the first page is showing. */
    public void onShareItem(View v) {
        // Only index 0 forwards the share to currentPage; on other pages the click is ignored.
        if (this.tocView.getCurrentViewIndex() == 0) {
            this.tocView.currentPage.onShareItem();
        }
    }

    @Override
    public final String getActivityUsageId() {
        // Same string as the type attribute put on navigationEvent in onResume.
        return "toc";
    }
}
