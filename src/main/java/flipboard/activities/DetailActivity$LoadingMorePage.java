/*
 * Placeholder page shown while DetailActivity waits for section items. It is a cyan container
 * holding a NoContentView bound to the activity's section, and its spinner can be shown on demand.
 * It takes the full size it is offered and lays the NoContentView over its whole area.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.ContainerView;
import flipboard.gui.NoContentView;

class DetailActivity$LoadingMorePage extends ContainerView {

	NoContentView noContentView;
	final DetailActivity activity;

	DetailActivity$LoadingMorePage(DetailActivity activity, Context context) {
		super(context);
		this.activity = activity;
		setBackgroundColor(getResources().getColor(R.color.cyan));
		View.inflate(context, R.layout.load_page, this);
		this.noContentView = (NoContentView) findViewById(R.id.no_content_view);
		noContentView.setSection(activity.section);
	}

	final void showLoadingSpinner() {
		noContentView.findViewById(R.id.load_more_spinner).setVisibility(VISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(width, height);
		// The child gets an exact height so it fills the page no matter how much its own content
		// needs.
		int myHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		noContentView.measure(widthMeasureSpec, myHeightSpec);

	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		noContentView.layout(0, 0, r - l, b);
	}
}
