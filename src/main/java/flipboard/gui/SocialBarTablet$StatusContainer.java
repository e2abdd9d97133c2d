/*
 * A horizontal row that first measures normally through LinearLayout. It then re-measures only the
 * actions view at exactly the width the badge, source, like count and date leave over. The
 * container's own measured size comes from the first pass and is not changed by the re-measure.
 * The children are looked up by id on every measure pass.
 */
package flipboard.gui;

import flipboard.app.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SocialBarTablet$StatusContainer extends LinearLayout {

	private View actionsView;
	private View likeCountView;
	private View sourceView;
	private View dateView;
	private View badgeView;
	
	public SocialBarTablet$StatusContainer(Context context) {
		super(context);
	}

	public SocialBarTablet$StatusContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		actionsView = findViewById(R.id.social_container);
		likeCountView = findViewById(R.id.socialbar_like_text);
		sourceView = findViewById(R.id.flipboard_pick);
		dateView = findViewById(R.id.social_date);
		badgeView = findViewById(R.id.badge);
		
		// The padding dimension is doubled to cover both sides of the badge, and it is subtracted
		// only while the badge is visible.
		float badgePadding = getResources().getDimension(R.dimen.tablet_comment_start_padding) * 2.0F;
		int availableWidth = (badgeView.getVisibility() == View.VISIBLE) ? ((int)(maxWidth - badgeView.getMeasuredWidth() - badgePadding)) : maxWidth;
		availableWidth -= sourceView.getMeasuredWidth();
		availableWidth -= likeCountView.getMeasuredWidth();
		availableWidth -= dateView.getMeasuredWidth();
		
		// For example, a max of 500, a badge of 40 plus 2 * 8 padding, a source of 100, likes of
		// 60 and a date of 80 leave 204; Math.max keeps an overfull row from producing a negative
		// exact size.
		actionsView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, availableWidth), MeasureSpec.EXACTLY), heightMeasureSpec);
	}
	
}
