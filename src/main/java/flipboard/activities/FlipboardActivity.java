/*
 * Every screen's lifecycle runs through here. onCreate spots a recreation in a fresh process and
 * restarts the app. Otherwise it adds the screen to the static live list, reads the intent's
 * origin flag and any retained data, and listens for the quit broadcast. onResume and onPause pair
 * up the active-time clock, the network observer and the delayed hint run, and onDestroy undoes
 * the registrations. Intents started from a screen are tagged, so the next screen knows it came
 * from inside the app, and this later decides what the home button does. Back goes to registered
 * listeners before the activity, and a right fling becomes Back.
 */
package flipboard.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FlipboardFragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.flipping.FlippingBitmap;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.io.NetworkManager;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;
import flipboard.util.TouchInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. It keeps the resumed state, the active time, the back-press and
 * activity-result listeners, the toast, the data-use prompt and the list of live activities, and
 * tags every intent it starts as launched from inside the app.
 */
public class FlipboardActivity extends FlipboardFragmentActivity {
    /**
     * A single logger shared by all screens. The dialog and screenshot helpers also log their
     * failures to it.
     */
    public static final Log activitiesLog = Log.getLogger("activities");

    /** Delay before the screen's hints are shown once it is resumed. */
    static final long DEFAULT_HINT_DELAY = 1000L;

    /** Every created activity that is not destroyed yet, oldest first; main thread only. */
    private static final List<FlipboardActivity> liveActivities = new ArrayList<FlipboardActivity>();
    /** Set once an activity has been created from scratch in this process. */
    private static boolean startedInProcess;

    public final FlipboardManager flipboardManager;
    /** The app's "flipboard_settings" preferences. */
    public final SharedPreferences preferences;

    /** The support fragment manager of this activity. */
    public final FragmentManager fragmentManager;

    /** True between onResume and onPause. */
    public boolean resumed;
    /** True between onPostResume and onPause. */
    public boolean postResumed;

    /** Whether a swipe to the right goes back; screens with horizontal content turn it off. */
    public boolean swipeEnabled = true;
    /** Whether this screen was started from another screen of the app. */
    public boolean launchedByFlipboard;
    /**
     * Set in onCreate when the system recreated this screen from saved state in a fresh process;
     * such a screen finishes at once and the app is started again from its launch screen.
     */
    public boolean restarted;

    /**
     * The item waiting to be saved for reading later while the user signs in to a read-later
     * service (ReadLaterActivity, request code 1); it is saved when that screen reports success.
     */
    public FeedItem currentItem;

    /** Milliseconds spent resumed before the current resume. */
    public long activeTime;
    /** When the current resume started, or 0 while paused. */
    public long resumeTime;

    /** Told when the network comes back; registered while resumed. */
    protected Observer<NetworkManager, Boolean, Boolean> networkObserver;

    /**
     * Kept in registration order without duplicates. onBackPressed walks it from the end.
     */
    private final List<FlipboardActivity$OnBackPressedListener> backPressedListeners = new ArrayList<FlipboardActivity$OnBackPressedListener>();
    /**
     * Keyed by request code. A second start with the same code replaces the earlier listener, and
     * an entry is removed once its result arrives.
     */
    private final SparseArray<FlipboardActivity$ActivityResultListener> resultListeners = new SparseArray<FlipboardActivity$ActivityResultListener>();
    /**
     * Created lazily by getToast.
     */
    private FLToast toast;
    /**
     * Filled in onCreate from the previous instance's retained object. It is null on a fresh start
     * and after clearCachedState.
     */
    private Object retainedDataHolder;
    /**
     * Registered in onCreate and unregistered in onDestroy. It stays null for a restarted screen,
     * which returns before registering it.
     */
    private BroadcastReceiver quitReceiver;
    /**
     * Exists from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and is recycled before a new one
     * is obtained.
     */
    private VelocityTracker velocityTracker;
    /**
     * The touch in progress, or null between gestures.
     */
    private TouchInfo downTouch;
    /**
     * The scheduled hint run, cancelled by onPause or replaced by a new schedule.
     */
    private Runnable pendingDelayedRun;
    /**
     * Created with the looper of the thread that constructs the activity, the main thread, so hint
     * runs execute there.
     */
    private final Handler handler = new Handler();

    public FlipboardActivity() {
        super();
        // Read while the activity is being constructed, before onCreate, so
        // FlipboardManager.instance must exist by then.
        flipboardManager = FlipboardManager.instance;
        preferences = flipboardManager.settings;
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is non-null only on a recreation. If no screen has been created in
        // this process yet, the static flag is still false and the saved state belongs to a
        // process that is gone. For example, when the system kills the app in the background and
        // the user comes back, the first screen rebuilt has state but startedInProcess is false.
        restarted = savedInstanceState != null && !startedInProcess;
        if (restarted) {
            // Nothing saved is restored: the app starts over from its launch screen.
            super.onCreate(null);
            // Added so that the removal in onDestroy, which runs for this screen as well, finds
            // it.
            liveActivities.add(this);
            activitiesLog.debug("%s recreated in a new process, restarting the app", getClass().getSimpleName());
            // startActivity is overridden below, so this intent is also tagged as launched from
            // inside the app.
            startActivity(new Intent(this, LaunchActivity.class));
            finish();
            return;
        }
        // Set before super.onCreate and never cleared, so every later screen in this process
        // counts as created here.
        startedInProcess = true;
        super.onCreate(savedInstanceState);
        liveActivities.add(this);

        // A missing extra means an intent that did not come through this class's start methods,
        // for example from the launcher or a link. navigateToRoot treats such screens differently.
        launchedByFlipboard = getIntent().getBooleanExtra("launched_by_flipboard_activity", false);
        // This is what the previous instance returned from retainDataHolder before a configuration
        // change, or null.
        retainedDataHolder = getLastCustomNonConfigurationInstance();
        // Applied before the first layout so the screen opens in the right orientation. onResume
        // applies it again to pick up a changed setting.
        updateOrientation();

        // FlipboardManager.sendQuitBroadcast asks every screen to close.
        quitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter("flipboard.app.QUIT");
        // RECEIVER_NOT_EXPORTED exists only from API 33, so the receiver takes only broadcasts
        // from inside the app there. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(quitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(quitReceiver, filter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onActivityStopped in onStop, so the manager sees every start and stop of
        // every screen.
        flipboardManager.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the work below, so that work and onResumeExtra already see the screen as
        // resumed.
        resumed = true;
        // Starts the active-time interval that onPause closes. For example, resuming at 10,000 ms
        // and pausing at 12,500 ms adds 2,500 ms to activeTime.
        resumeTime = System.currentTimeMillis();

        updateOrientation();
        updateFullscreen();
        // Only subclasses set networkObserver, since the base class never creates one. Screens
        // without an observer get no reconnect calls.
        if (networkObserver != null) {
            NetworkManager.instance.addStatusObserver(networkObserver);
        }
        // The dialog is asked for on every resume until the user accepts. showDataUseDialog does
        // nothing if a dialog is already added.
        if (flipboardManager.shouldShowDataUseDialog) {
            showDataUseDialog();
        }
        // Every resume schedules the hints anew, and onPause cancels a run that is still pending.
        runAfterDefaultDelay();
        onResumeExtra();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        postResumed = true;
    }

    @Override
    protected void onPause() {
        // Cleared first, so that a hint or reconnect run firing after this point sees the screen
        // as paused.
        resumed = false;
        postResumed = false;
        // resumeTime is 0 when no resume is open, so the same interval is never added twice.
        if (resumeTime > 0) {
            activeTime += System.currentTimeMillis() - resumeTime;
            resumeTime = 0;
        }
        if (networkObserver != null) {
            // Removed here to mirror the add in onResume, so a paused screen gets no network
            // updates.
            NetworkManager.instance.removeStatusObserver(networkObserver);
        }
        if (pendingDelayedRun != null) {
            // Cancels the scheduled hints so they never show on a paused screen.
            handler.removeCallbacks(pendingDelayedRun);
            pendingDelayedRun = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        flipboardManager.onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removed first, so this screen drops out of countActiveActivities, forEachActivity and
        // clearCachedState.
        liveActivities.remove(this);
        // Null for a restarted screen, which never registered. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
            quitReceiver = null;
        }
        // Both listener collections are emptied so they do not outlive the screen.
        backPressedListeners.clear();
        resultListeners.clear();
        super.onDestroy();
    }

    /** Hook run at the end of every onResume. */
    protected void onResumeExtra() {
    }

    /** Usage id of this screen, sent with the app's enter and exit events. */
    public String getActivityUsageId() {
        // null means runAfterDelay shows no hints for this screen.
        return null;
    }

    /** The section shown by this screen, if any. */
    public Section getCurrentSection() {
        return null;
    }

    // Starting other screens

    /** Intents started from here are marked as launched from inside the app, unless set already. */
    @Override
    public void startActivity(Intent intent) {
        // An extra that is already present, even false, is kept. This lets a caller start a screen
        // that treats itself as launched from outside.
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The same tagging applies to screens started for a result, including those started
        // through startActivityForResultWithListener.
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivityForResult(intent, requestCode);
    }

    /** Starts the screen with the forward transition. */
    public void startActivityWithTransition(Intent intent) {
        startActivity(intent);
        // Called right after startActivity, so it applies to that transition.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /** Opens the given screen in place of this one. */
    public void startActivityAndFinish(Class<?> activityClass) {
        startActivityWithTransition(new Intent(this, activityClass));
        // This screen finishes after the new one is started, so the new one takes its place in the
        // back stack.
        finish();
    }

    /** Starts the intent for a result that is handed to the listener instead of onActivityResult. */
    public void startActivityForResultWithListener(Intent intent, int requestCode, FlipboardActivity$ActivityResultListener listener) {
        // Stored before starting, and it replaces any listener already registered under this code.
        resultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pending item is cleared whatever the result, so a cancelled sign-in never saves it
        // later.
        if (requestCode == 1 && currentItem != null) {
            FeedItem item = currentItem;
            currentItem = null;
            if (resultCode == RESULT_OK) {
                SocialHelper.saveItemToService(getCurrentSection(), item, this);
            }
        }
        // A listener is used only once: it is removed before it is called, so it may register
        // again under the same code from inside onResult.
        FlipboardActivity$ActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            resultListeners.remove(requestCode);
            listener.onResult(requestCode, resultCode);
        }
    }

    // Navigation

    /**
     * The action bar's home button goes to the root of the app.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // android.R.id.home is the id of the action bar's home button.
        if (item.getItemId() == android.R.id.home) {
            navigateToRoot();
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * A screen started from inside the app goes back; one started from outside opens the app's
     * root screen in place of itself.
     */
    public void navigateToRoot() {
        // Inside the app, Back is enough to return toward the root. From outside, the launch
        // screen opens with CLEAR_TOP and SINGLE_TOP, which clears the screens above an existing
        // launch screen and reuses it, and this screen finishes.
        if (launchedByFlipboard) {
            onBackPressed();
        } else {
            Intent intent = LaunchActivity.createLaunchIntent(this, getActivityUsageId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityWithTransition(intent);
            finish();
        }
    }

    /** A swipe to the right goes back; returns whether the swipe was used. */
    public boolean onSwipeBack() {
        // Always reports the swipe as used, even when Back was taken by a listener or only popped
        // a fragment. A subclass overrides this to refuse the swipe.
        onBackPressed();
        return true;
    }

    public void registerOnBackPressedListener(FlipboardActivity$OnBackPressedListener listener) {
        // Must be called on the main thread, like every other use of the listener list.
        FlipboardManager.checkUiThread("FlipboardActivity:registerOnBackPressedListener");
        // Registering the same listener twice keeps its first position.
        if (!backPressedListeners.contains(listener)) {
            backPressedListeners.add(listener);
        }
    }

    public void unregisterOnBackPressedListener(FlipboardActivity$OnBackPressedListener listener) {
        FlipboardManager.checkUiThread("FlipboardActivity:unregisterOnBackPressedListener");
        backPressedListeners.remove(listener);
    }

    /**
     * The last registered listener gets the press first; one that takes it is unregistered.
     * Otherwise the activity goes back and, when that finishes it, runs onBackPressedDone.
     */
    @Override
    public void onBackPressed() {
        // Walked from the end, so the newest listener wins. With A registered and then B, B is
        // asked first, and A only if B returns false.
        for (int i = backPressedListeners.size() - 1; i >= 0; i--) {
            FlipboardActivity$OnBackPressedListener listener = backPressedListeners.get(i);
            if (listener.onBackPressed()) {
                // A listener that takes the press is unregistered, so it must register again to
                // receive the next press.
                backPressedListeners.remove(listener);
                return;
            }
        }
        super.onBackPressed();
        // isFinishing is false when Back only popped a fragment, so the closing transition is set
        // only when the screen itself goes.
        if (isFinishing()) {
            onBackPressedDone();
        }
    }

    /** Sets the transition of a screen closed by Back. */
    protected void onBackPressedDone() {
        // The mirror of the forward transition: the previous screen slides in from the left.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Keeps the touch the app's views read (FlipboardManager.touchInfo) and turns a fling to the
     * right into onSwipeBack when swiping is enabled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts with fresh touch data. A tracker left over from an
                // unfinished gesture is recycled first.
                downTouch = new TouchInfo(event, true, false);
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (downTouch != null) {
                    // A second finger marks the gesture as multitouch, which rules out the swipe
                    // back at UP.
                    downTouch.multiTouch = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downTouch != null && velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // With units of 100, velocities are in pixels per 100 ms, and the check at UP
                    // compares them against flingSlop.
                    velocityTracker.computeCurrentVelocity(100);
                    downTouch.velocityX = velocityTracker.getXVelocity();
                    downTouch.velocityY = velocityTracker.getYVelocity();
                    float dx = event.getRawX() - downTouch.rawX;
                    float dy = event.getRawY() - downTouch.rawY;
                    // hasMoved latches: once the finger passes scrollSlop on either axis, it stays
                    // true for the rest of the gesture, even if the finger comes back.
                    if (!downTouch.hasMoved && (Math.abs(dx) > TouchInfo.scrollSlop || Math.abs(dy) > TouchInfo.scrollSlop)) {
                        downTouch.hasMoved = true;
                    }
                    // isDragging follows hasMoved during moves and is cleared at UP or CANCEL.
                    downTouch.isDragging = downTouch.hasMoved;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downTouch != null) {
                    TouchInfo touch = downTouch;
                    // Cleared before the checks, so a later event without a new ACTION_DOWN finds
                    // no touch in progress.
                    downTouch = null;
                    touch.isDragging = false;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                        velocityTracker.computeCurrentVelocity(100);
                        touch.velocityX = velocityTracker.getXVelocity();
                        touch.velocityY = velocityTracker.getYVelocity();
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    float dx = event.getRawX() - touch.rawX;
                    float dy = event.getRawY() - touch.rawY;
                    // A right swipe needs an UP without a second finger, a rightward distance and
                    // speed above flingSlop, and a mostly horizontal path: dx must exceed twice
                    // |dy|. dx=150 with dy=40 passes the ratio (150 > 80), while dy=80 fails it
                    // (150 < 160). A CANCEL never qualifies.
                    boolean swipeRight = event.getActionMasked() == MotionEvent.ACTION_UP && !touch.multiTouch
                            && dx > TouchInfo.flingSlop && Math.abs(dx) > 2 * Math.abs(dy) && touch.velocityX > TouchInfo.flingSlop;
                    if (swipeEnabled && swipeRight) {
                        // The UP still reaches the views first, so they can end their own touch
                        // handling, and then the swipe back runs. The event counts as handled if
                        // either used it.
                        boolean handled = super.dispatchTouchEvent(event);
                        return onSwipeBack() || handled;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Phones stay in portrait unless the user allowed rotation; tablets follow the user's
     * rotation setting.
     */
    protected void updateOrientation() {
        // The "always_allow_rotation" preference defaults to false. That keeps phones in portrait,
        // and tabletMode alone is enough for a tablet.
        if (FlipboardApplication.instance.tabletMode || preferences.getBoolean("always_allow_rotation", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Applies the "fullscreen" setting to the window. */
    protected void updateFullscreen() {
        // Defaults to off, and it is read on every resume, so a change made in the settings
        // applies when the user comes back.
        if (preferences.getBoolean("fullscreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Called when the network comes back while this screen is resumed. */
    protected void handleNetworkReconnect() {
    }

    // Action bar, toasts and dialogs

    public FLActionBar getFlActionBar() {
        // Returns null on a screen whose layout has no view with R.id.action_bar.
        return (FLActionBar) findViewById(R.id.action_bar);
    }

    /** The one toast of this screen; a new message replaces the one shown. */
    public FLToast getToast() {
        if (toast == null) {
            // Created on first use, so a screen that never shows a message never builds a toast.
            toast = new FLToast(this);
        }
        return toast;
    }

    /** Shows the dialog unless this screen is going away. */
    public void showDialogSafely(Dialog dialog) {
        // isFinishing keeps a closing screen from showing a dialog. show can still throw when the
        // window is already gone, and that is logged instead of crashing the screen.
        if (dialog != null && !isFinishing()) {
            try {
                dialog.show();
            } catch (RuntimeException e) {
                activitiesLog.warnException(e);
            }
        }
    }

    /** Dismisses the dialog, ignoring one whose window is already gone. */
    public void dismissDialogSafely(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                activitiesLog.warnException(e);
            }
        }
    }

    public void showAlertDialog(android.app.AlertDialog.Builder builder) {
        // Creates the dialog from the builder and shows it through the same guarded path.
        showDialogSafely(builder.create());
    }

    /**
     * An alert with the given message and title strings and an OK button; the caller sets the
     * response and shows it.
     */
    public static FLAlertDialogFragment newDialogFragment(int messageResId, int titleResId) {
        // Title and message are given as resource ids, and only the positive button is set here.
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitleRes(titleResId);
        dialog.setMessageRes(messageResId);
        dialog.setPositiveButtonRes(R.string.ok_button);
        return dialog;
    }

    /**
     * Asks whether the app may use the network. Accepting runs onDataUseAccepted; declining
     * closes the screen.
     */
    private void showDataUseDialog() {
        // The "data_use" tag keeps dialogs from stacking up. Each resume calls this method, and a
        // dialog already added under the tag, for example one restored after rotation, is left as
        // it is.
        if (fragmentManager.findFragmentByTag("data_use") != null) {
            return;
        }
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitleRes(R.string.data_use_title);
        dialog.setMessageRes(R.string.data_use_message);
        dialog.setPositiveButtonRes(R.string.ok_button);
        dialog.setNegativeButtonRes(R.string.cancel_button);
        // Neither a touch outside nor Back dismisses it, so the user must pick one of the two
        // buttons.
        dialog.cancelOnTouchOutside = false;
        dialog.setCancelable(false);
        dialog.response = new FLDialogAdapter() {
            @Override
            public void onPositive(DialogFragment fragment) {
                onDataUseAccepted();
            }

            @Override
            public void onNegative(DialogFragment fragment) {
                finish();
            }
        };
        // Passes the same tag that the check above looks for.
        dialog.showIfActive(this, "data_use");
    }

    /** The user allowed data use: it is saved and the network is let go. */
    protected void onDataUseAccepted() {
        // Cleared in memory and in the stored preferences, so neither this run nor a later start
        // asks again. NetworkManager is then asked to refresh its status.
        flipboardManager.shouldShowDataUseDialog = false;
        AndroidUtil.applyPreferences(preferences.edit().putBoolean("should_show_data_use_dialog", false));
        NetworkManager.instance.refreshStatus();
    }

    // Hints

    /** Shows this screen's hints after the default delay. */
    public void runAfterDefaultDelay() {
        runAfterDelay(DEFAULT_HINT_DELAY);
    }

    /** Shows this screen's hints (tagged with its usage id) after the delay, if still resumed. */
    public void runAfterDelay(long delayMillis) {
        // Only one run is pending per screen. A new schedule cancels the old one, so two calls
        // within the delay show the hints once, after the later delay.
        if (pendingDelayedRun != null) {
            handler.removeCallbacks(pendingDelayedRun);
        }
        pendingDelayedRun = new Runnable() {
            @Override
            public void run() {
                // Cleared first, so onPause has nothing left to cancel once the run has started.
                pendingDelayedRun = null;
                String tag = getActivityUsageId();
                // Skipped when the screen has paused since scheduling, has no usage id, or when
                // the hint manager is not set up.
                if (resumed && tag != null && HintManager.instance != null) {
                    HintManager.instance.showHintForTag(findViewById(android.R.id.content), tag);
                }
            }
        };
        handler.postDelayed(pendingDelayedRun, delayMillis);
    }

    // Retained data

    /** Data this screen keeps across a configuration change. */
    public Object retainDataHolder() {
        // The default keeps nothing, so getRetainedDataHolder is null after a configuration change
        // unless a subclass overrides this.
        return null;
    }

    /** What retainDataHolder returned before the configuration change, or null. */
    public Object getRetainedDataHolder() {
        return retainedDataHolder;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The framework hands this object to the next instance, which reads it in onCreate through
        // getLastCustomNonConfigurationInstance.
        return retainDataHolder();
    }

    /** Drops the data every live screen kept across configuration changes. */
    public static void clearCachedState() {
        // Only the copies already handed to live screens are cleared. A screen that keeps its own
        // reference to the object is not affected.
        for (FlipboardActivity activity : liveActivities) {
            activity.retainedDataHolder = null;
        }
    }

    /** Called by a fragment this screen hosts when it is destroyed. */
    public void onFragmentDestroyed() {
    }

    // Screenshots and issue reports

    /** A screenshot of this screen, to attach when sharing; the caller releases it. */
    public FlippingBitmap getFlippingBitmap() {
        View content = findViewById(android.R.id.content);
        // Before layout the content has zero size and no bitmap of that size can be created, so
        // null is returned instead.
        if (content == null || content.getWidth() == 0 || content.getHeight() == 0) {
            return null;
        }
        return ViewScreenshotCreator.instance.createBitmap(content);
    }

    protected String getFlipmagPartnerId() {
        return null;
    }

    protected String getAmlUrl() {
        return null;
    }

    public void reportIssueForItem(Section section, FeedItem item) {
        // Either argument may be null, and the feed id or item JSON that goes with it is then null
        // too.
        launchReportIssue(section, section != null ? section.getSectionId() : null, item != null ? JavaUtil.toJson(item) : null);
    }

    public void reportIssueForItems(Section section, List<FeedItem> items) {
        launchReportIssue(section, section != null ? section.getSectionId() : null, items != null ? JavaUtil.toJson(items) : null);
    }

    /** Opens the issue report with a screenshot of this screen and the data of the section. */
    protected void launchReportIssue(Section section, String feedId, String itemJSON) {
        Intent intent = new Intent(this, ReportIssueActivity.class);
        File screenshot = saveScreenshot();
        if (screenshot != null) {
            // Without a screenshot the extra is left out, not set to null.
            intent.putExtra(ReportIssueActivity.screenshotFileExtra, screenshot);
        }
        String amlUrl = getAmlUrl();
        if (amlUrl != null) {
            intent.putExtra("project_type", "AML");
            intent.putExtra("aml_url", amlUrl);
        }
        // The partner id, feed id and item data are put even when they are null, so the report
        // screen always finds the keys.
        intent.putExtra("flipmag_partner_id", getFlipmagPartnerId());
        intent.putExtra("feed_id", feedId);
        if (section != null) {
            // section.tocSection is serialized to JSON only when a section was given.
            intent.putExtra("feed_data", JavaUtil.toJson(section.tocSection));
        }
        intent.putExtra("item_data", itemJSON);
        startActivity(intent);
    }

    private File saveScreenshot() {
        View root = getWindow().getDecorView();
        // The external cache is preferred, with the internal cache used when getExternalCacheDir
        // returns null.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        if (root.getWidth() == 0 || root.getHeight() == 0 || dir == null) {
            return null;
        }
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 1080 by 1920 window takes about 4 MB
        // instead of 8 MB. Transparency is dropped, which a screenshot does not need.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.RGB_565);
        root.draw(new Canvas(bitmap));
        // The file name is always the same, so each report overwrites the previous screenshot.
        File file = new File(dir, "issue_screenshot.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            activitiesLog.warnException(e);
            return null;
        } finally {
            // The bitmap is recycled on every path after compress has written it. A failure to
            // close the stream is only logged, and the file is still returned.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    activitiesLog.warnException(e);
                }
            }
        }
    }

    // Live activities

    /** Screens created and not finishing. */
    public static int countActiveActivities() {
        int count = 0;
        for (FlipboardActivity activity : liveActivities) {
            // Screens that are finishing but not yet destroyed are still in the list, yet are not
            // counted.
            if (!activity.isFinishing()) {
                count++;
            }
        }
        return count;
    }

    /** Calls back with each live screen of the class, on the main thread. */
    public static void forEachActivity(final Class<?> activityClass, final Callback callback) {
        // The list is used only on the main thread. Called from another thread, the callbacks run
        // later, after this method has returned.
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy so that a callback that changes the list does not disturb the
                // loop.
                for (FlipboardActivity activity : new ArrayList<FlipboardActivity>(liveActivities)) {
                    // isInstance also matches subclasses, so passing DetailActivity reaches
                    // DetailActivityStayOnRotation screens as well.
                    if (activityClass.isInstance(activity)) {
                        callback.call(activity);
                    }
                }
            }
        });
    }
}
