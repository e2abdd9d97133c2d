/*
 * A cancelable dialog showing a message above a determinate progress bar that runs from 0 to 100.
 * Callers push values through setProgress; for example, 50 fills half the bar.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import flipboard.app.R;

public class FLProgressBarDialog extends Dialog {

	private final ProgressBar progressBar;

	public FLProgressBarDialog(Context context, String message) {
		super(context, 2131558436);
		setContentView(R.layout.progress_bar_dialog);
		TextView titleView = (TextView)findViewById(R.id.text);
		titleView.setText(message);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		progressBar.setMax(100);
		progressBar.setIndeterminate(false);
		setCancelable(true);
	}

	public final void setProgress(int progress) {
		// The bar clamps values to its 0 to 100 range, so 150 shows as full and -5 as empty.
		progressBar.setProgress(progress);
	}
}
