/*
 * Cover-story variant of the section preview that adds the cover image, secondary image, headline,
 * attribution text and title to the fade swap. It binds those views after the base
 * onFinishInflate, and its fades run the base fade first, then show the title while hiding the
 * cover-story views, or the reverse.
 */
package flipboard.samsung.spen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;

public class TOCSectionPreviewCoverStory extends TOCSectionPreview {
	ImageView coverImageView;
	ImageView secondaryImageView;
	FLLabelTextView headlineView;
	/**
	 * Looked up by the same id as the base class's private provenance field, so both refer to one
	 * view.
	 */
	FLStaticTextView provenanceText;
	FLStaticTextView titleText;

	public TOCSectionPreviewCoverStory(Context context) {
		super(context);
	}

	public TOCSectionPreviewCoverStory(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public TOCSectionPreviewCoverStory(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		coverImageView = (ImageView) findViewById(R.id.cover_story_image);
		secondaryImageView = (ImageView) findViewById(R.id.item_content_image_preview);
		headlineView = (FLLabelTextView) findViewById(R.id.cover_story_headline);
		provenanceText = (FLStaticTextView) findViewById(R.id.cover_story_attribution_text);
		// Bound by the same id as the inherited titleView.
		titleText = (FLStaticTextView) findViewById(R.id.title);
	}

	@Override
	public final void fadeIn(int duration) {
		super.fadeIn(duration);
		fadeInView(titleText, duration);
		fadeOutView(coverImageView, duration);
		fadeOutView(secondaryImageView, duration);
		fadeOutView(headlineView, duration);
		fadeOutView(provenanceText, duration);
	}

	@Override
	public final void fadeOut(int duration) {
		super.fadeOut(duration);
		fadeOutView(titleText, duration);
		fadeInView(coverImageView, duration);
		fadeInView(secondaryImageView, duration);
		fadeInView(headlineView, duration);
		fadeInView(provenanceText, duration);
	}
}
