/*
 * A cancelable dialog with a message and a close button. show hands its work to the main thread,
 * then places the window using the offset and gravity fields and records when it was shown.
 */
package flipboard.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

public class FLProgressDialog extends Dialog {
	/**
	 * A value of -1 marks each of these three fields as unset.
	 */
	protected int yOffset = -1;
	protected int xOffset = -1;
	protected int gravity = -1;
	long shownAt;
	/**
	 * Exposed so a fragment can make it visible and wire it to cancel the dialog.
	 */
	final ImageButton closeButton;

	public FLProgressDialog(final Activity activity, String message) {
		super(activity, 2131558436);
		setContentView(R.layout.progress_dialog);
		TextView titleView = (TextView)findViewById(R.id.text);
		titleView.setText(message);
		closeButton = (ImageButton)findViewById(R.id.close);
		setCancelable(true);
	}

	public FLProgressDialog(Activity activity, int messageRes) {
		this(activity, activity.getResources().getString(messageRes));
	}

	@Override
	public void show() {
		// show may be called from any thread, because the actual showing runs on the main thread.
		FlipboardManager.instance.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					FLProgressDialog.super.show();
					WindowManager.LayoutParams params = getWindow().getAttributes();
					// While yOffset is unset, the window moves up by a quarter of the display
					// height. For example, a 1920-pixel-tall display gives y = -480, relative to
					// the window's gravity.
					if (yOffset == -1) {
						WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
						params.y = -wm.getDefaultDisplay().getHeight() / 4;
					}
					if (xOffset != -1) {
						params.x = xOffset;
					}
					if (gravity != -1) {
						params.gravity = gravity;
					}
					// The attributes are written after super.show so they apply to the window now
					// showing.
					getWindow().setAttributes(params);
				} catch (IllegalStateException ignore) {
					// the dialog could not be shown; ignored
				} catch (WindowManager.BadTokenException ex) {
					// the dialog could not be shown; ignored
				}

				// Recorded after the attempt, whether or not showing succeeded.
				shownAt = System.currentTimeMillis();
			}
		});
	}
}
