/*
 * Toast with a custom view: a FrameLayout inflated from the toast layout, holding an optional icon
 * and message. A zero resource ID hides the icon, and a zero ID or null text hides the message, so
 * each element shows only when given. The static helpers post work to the main thread, fetch the
 * activity's toast and call showWithIcon. That method sets both icon and text before showing, so
 * state from an earlier message never carries over.
 */
package flipboard.gui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;

public class FLToast extends Toast {

    public final ViewGroup container;
    private final TextView message;
    private final ImageView icon;

    public FLToast(Context context, String text) {
        super(context);

        container = new FrameLayout(context);
        View.inflate(context, R.layout.toast, container);

        setView(container);
        icon = (ImageView) (container.findViewById(R.id.toast_icon));
        message = (TextView) (container.findViewById(R.id.toast_text));

        // Starts with the icon hidden; the context-only constructor passes null text, which hides
        // the message too.
        setIconResource(0);
        setText(text);
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * The byte argument is ignored; this delegates to the two-argument constructor.
     */
    public FLToast(Context context, String text, byte marker) {
        this(context, text);
    }

    public FLToast(Context context) {
        this(context, null);
    }

    /**
     * A null activity makes this a no-op; otherwise the check icon is shown with the text on the
     * main thread.
     */
    public static void showSuccessToast(final FlipboardActivity activity, final String text) {
        if (activity != null) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    activity.getToast().showWithIcon(R.drawable.content_drawer_notif_check,
                            text);
                }
            });
        }
    }

    public static void showFailureToast(final FlipboardActivity activity, final String text) {
        if (activity != null) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    activity.getToast().showWithIcon(R.drawable.content_drawer_notif_fail,
                            text);
                }
            });
        }
    }

    public static void showToast(final FlipboardActivity activity, final String text) {
        if (activity != null) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    activity.getToast().showWithIcon(0, text);
                }
            });
        }
    }

    @Override
    public void setText(int rid) {
        // message is null until the constructor looks it up, so calls made before that do nothing.
        if (message != null) {
            if (rid != 0) {
                message.setVisibility(View.VISIBLE);
                message.setText(rid);
            } else {
                message.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setText(CharSequence s) {
        if (message != null) {
            if (s != null) {
                message.setVisibility(View.VISIBLE);
                message.setText(s);
            } else {
                message.setVisibility(View.GONE);
            }
        }
    }

    public final void setIconResource(int rid) {
        if (icon != null) {
            if (rid != 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(rid);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both icon and text are set on every call, so a toast shown again does not keep the previous
     * icon; passing 0 hides the icon.
     */
    public final void showWithIcon(int iconResId, String message) {
        setIconResource(iconResId);
        setText(message);
        show();
    }

    @Override
    public void show() {
        super.show();
        container.setVisibility(View.VISIBLE);
    }
}
