/*
 * Screen for choosing a content guide edition. onCreate builds the adapter and starts loading the
 * guide. loadEditions shows a spinner with a ten-second timeout and starts a loader thread whose
 * observer fills the adapter. The featured_switcher extra picks the mode: featured taps switch
 * language at once and close on the handler's message, while in the other mode onPause writes the
 * chosen row back into the configs and applies its language. onResume opens a usage event that
 * onPause completes and sends.
 */
package flipboard.activities;

import flipboard.app.R;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import flipboard.gui.FLBusyView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLProgressDialog;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.TimerTask;

/**
 * Presents options to the user to select one of the available editions.
 */
public class SwitchContentGuideActivity extends FlipboardActivity {

    public static final Log log = Log.getLogger("usage");

    /**
     * Overwritten in onCreate from the intent extra, which defaults to false.
     */
    boolean featuredSwitcher = true;
    EditionsAdapter adapter;
    FLBusyView busyView;
    private UsageEvent usageEvent;
    TimerTask timeoutTask;
    boolean contentChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass may already have finished this activity; the layout is not set in that
        // case.
        if (isFinishing()) {
            return;
        }

        featuredSwitcher = getIntent().getBooleanExtra("featured_switcher", false);
        // Built before the layout exists, so the load its constructor starts shows no spinner; the
        // load below may show one.
        adapter = new EditionsAdapter(this);

        setContentView(R.layout.activity_switchcontentguide);
        FLActionBar bar = (FLActionBar) findViewById(R.id.actionbar);
        bar.createHomeButton(true, true);
        FLLabelTextView textView = (FLLabelTextView) findViewById(R.id.slabel_title);
        textView.setText(getText(R.string.label_title_content));

        ListView listView = (ListView) findViewById(R.id.sections_list);
        busyView = (FLBusyView) bar.findViewById(R.id.toolbar_item_busy);

        loadEditions(false, null);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        usageEvent = new UsageEvent("configure");
        usageEvent.putAttribute("type", "contentGuide");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (usageEvent != null) {
            if (adapter != null && adapter.selectedEdition != null) {
                usageEvent.putAttribute("name", adapter.selectedEdition.getName());
                usageEvent.putAttribute("locale", adapter.selectedEdition.edition.title);
                usageEvent.putAttribute("language", adapter.selectedEdition.edition.imageUrl);
                // True when the selected row's config was not already flagged, read before the
                // write-back below updates that flag.
                usageEvent.putAttribute("wasModified", !adapter.selectedEdition.edition.selected);
            }
            // Elapsed milliseconds from the event's time field to now.
            usageEvent.duration = System.currentTimeMillis() - usageEvent.time;
            usageEvent.send();
        }

        if (!featuredSwitcher) {
            EditionsAdapter adapter = this.adapter;
            // Only changes made by a tap are written back: each row's flag is copied into its
            // config, and the selected row's language is applied.
            if (adapter.editions != null && adapter.activity.contentChanged) {
                for (int i = 0; i < adapter.editions.size(); i++) {
                    Edition edition = adapter.editions.get(i);
                    if (edition.selected) {
                        edition.edition.selected = true;
                        adapter.activity.flipboardManager.setContentGuideLanguage(edition.edition.imageUrl, edition.edition.title);
                    } else {
                        edition.edition.selected = false;
                    }
                }
            }
        }
    }

    void loadEditions(boolean finishAfter, FLProgressDialog dialog) {
        // The spinner and timeout start only while the refresh flag is false and only if the
        // spinner is not already showing.
        if (!FlipboardManager.instance.shouldRefreshFeeds) {
            FlipboardManager.checkUiThread("SwitchContentGuideActivity:showLoadingIndicator");
            if (busyView != null && busyView.getVisibility() != View.VISIBLE) {
                // Starting the fade-out animation below replaces this fade-in at once.
                busyView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                busyView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                busyView.startAnimation(animation);
                // Stop waiting for the content guide after ten seconds
                FlipboardManager.instance.sharedTimer.schedule(timeoutTask = new LoadingTimeoutTask(this), 10000L);
            }
        }
        // A loader thread starts on every call, whether or not the spinner was shown.
        new ContentGuideLoadThread(this, finishAfter, dialog).start();
    }

}
