/*
 * Popup window that covers the screen with a RootView and shows the given menu items as inflated
 * rows inside a scroll view. Each row shows a title, an optional description and a separator.
 * Tapping anywhere on a row dismisses the overflow menu through the action bar, then hands the
 * item to the activity's menu selection handler. Showing and dismissing both go through the
 * manager's runOnMainThread. RootView reads anchorView, actionBar and scrollView from this popover
 * when it measures and lays out.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.List;

public class FLActionBarPopover extends PopupWindow {
    public static final Log log = Log.getLogger("actionbar");
    Activity activity;
    View anchorView;
    FLActionBarPopover$RootView rootView;
    FLActionBar actionBar;
    ScrollView scrollView;

    public FLActionBarPopover(final Activity activity, final FLActionBar actionBar, View anchorView, List<FLActionBarMenuItem> actions) {
        super(activity);
        this.activity = activity;

        setAnimationStyle(R.style.popoverAnim);
        this.anchorView = anchorView;
        this.actionBar = actionBar;

        // RootView keeps a reference to this popover and only reads scrollView later, during
        // measure and layout, so it can be created before scrollView is assigned.
        rootView = new FLActionBarPopover$RootView(this, activity);
        scrollView = (ScrollView) View.inflate(activity, R.layout.flactionbar_popover, null);
        ViewGroup container = (ViewGroup) scrollView.findViewById(R.id.container);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(params);
        scrollView.setFillViewport(false);

        rootView.addView(scrollView);

        // Matching the parent in both directions lets RootView receive touches anywhere on screen,
        // so a tap outside the menu can dismiss it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setTouchable(true);
        setContentView(rootView);

        for (final FLActionBarMenuItem item : actions) {
            View row = View.inflate(activity, R.layout.flactionbar_menuitem, null);

            FLStaticTextView title = (FLStaticTextView) row.findViewById(R.id.title);
            title.setText(item.title);
            title.setBackgroundDrawable(null);

            // the entire row is the click target, not only the text itself
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionBar.dismissOverflowMenu();
                    // The item is passed to the activity with a feature id of -1.
                    activity.onMenuItemSelected(-1, item);
                }
            });

            if (item.description != null) {
                FLStaticTextView description = (FLStaticTextView) row.findViewById(R.id.description);
                description.setText(item.description);
                description.setVisibility(View.VISIBLE);
            }

            container.addView(row);

            // hide last separator
            if (item == actions.get(actions.size() - 1)) {
                // Rows are matched to the list's final element by identity, and only that row
                // loses its separator.
                row.findViewById(R.id.separatorBelow).setVisibility(View.GONE);
            }
        }
    }

    public final void show() {
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The popup is shown at offset 0,0 with no gravity because it spans the whole
                // screen and RootView does the actual positioning.
                showAtLocation(actionBar, Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    @Override
    public void dismiss() {
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches PopupWindow's dismiss from inside the Runnable;
                // a plain dismiss() would post this method again.
                FLActionBarPopover.super.dismiss();
            }
        });
    }

    @Override
    public String toString() {
        // Example: flipboard.gui.actionbar.FLActionBarPopover becomes FLActionBarPopover; a name
        // without a dot is returned unchanged.
        String s = getClass().getName();
        final int i = s.lastIndexOf('.');
        if (i >= 0) {
            s = s.substring(i + 1);
        }
        return s;
    }
}
