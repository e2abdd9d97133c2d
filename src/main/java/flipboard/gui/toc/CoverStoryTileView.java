/*
 * Phone cover story tile that builds a provenance bar with a cover image and label, and moves the
 * base tile's excerpt into that bar. loadItem fills the provenance with an author summary of the
 * whole section. When a bitmap loads, it picks a shadow drawable for the cover image on the main
 * thread and, on the first load only, logs how long the TOC took to appear since launch before
 * passing the handle to the base class.
 */
package flipboard.gui.toc;

import flipboard.io.BitmapManager$Handle;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.SocialFormatter;
import flipboard.io.BitmapManager;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

public class CoverStoryTileView extends TileView {
	protected FLStaticTextView provenanceView;
	private ViewGroup contentView;
	ImageView coverImage;
	
	CoverStoryTileView(final TileContainer container, final boolean isEditing) {
		super(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false, isEditing);
	}

	@Override
	protected final void initViews(final boolean isEditing) {
		FlipboardManager.checkUiThread("CoverStoryTileView:initView");

		super.initViews(isEditing);
		
		Context context = getContext();
		contentView = (ViewGroup) View.inflate(context, R.layout.provenance_bar, null);
		provenanceView = (FLStaticTextView) contentView.findViewById(R.id.cover_story_provenance_text_view);

		provenanceView.setTypeface(FlipboardManager.instance.mediumTypeface);
		addView(contentView);
		
		FLLabelTextView label = (FLLabelTextView)contentView.findViewById(R.id.toc_label_view);
		// The cover image's id anchors the excerpt's position below and is reused in
		// onBitmapLoaded.
		coverImage = (ImageView)contentView.findViewById(R.id.cover_image_view);					
		
		// The excerpt is detached from its old parent first, since a view can have only one
		// parent.
		if (excerptText != null) {
			((ViewGroup)excerptText.getParent()).removeView(excerptText);
			
			contentView.addView(excerptText);
			// The cast relies on the provenance_bar root being a RelativeLayout, so the BELOW and
			// ABOVE rules place the excerpt between the cover image and the label.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) excerptText.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, coverImage.getId());
			params.addRule(RelativeLayout.ABOVE, label.getId());
			excerptText.setLayoutParams(params);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel size is applied as
			// is.
			excerptText.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.toc_coverstory_text_padding));
			// Padding is given in dp as left 12, top 20, right 20, bottom 2, and converted to
			// pixels for the current density.
			excerptText.setPadding(
					AndroidUtil.dpToPx(12, context),
					AndroidUtil.dpToPx(20, context),
					AndroidUtil.dpToPx(20, context), 
					AndroidUtil.dpToPx(2, context));
		}		
	}
	
	@Override
	protected final void loadItem() {
		super.loadItem();
		final SocialFormatter sf = new SocialFormatter(getContext());
		// The summary covers every item in the container's section.
		final CharSequence provenance = sf.summarizeAuthors(container.section.items);
		provenanceView.setText(provenance);		
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		contentView.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		contentView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 *  Other parts of the code use this to tweak the provenanceView
	 *
	 * @return provenanceView instance
	 */
	public FLStaticTextView getCoverStoryProvenanceView() {
		return provenanceView;
	}

	@Override
	public final void onBitmapLoaded(BitmapManager$Handle h)
	{			
		if (coverImage != null && h != null) {
			// The height is read here on the calling thread; only the image update below is
			// posted.
			final float imgHeight = h.getScaledHeight();
			
			// View changes must run on the main thread, so setting the drawable is posted there.
			FlipboardManager.instance.runOnMainThread(new Runnable() {
				@Override
				public void run() {
						int imageId = 0;
						// The store flag takes precedence; otherwise a scaled height above 0.7
						// selects the top shadow and anything else the landscape shadow.
						if (FlipboardManager.isSamsungStore)
							imageId = R.drawable.listitem_midbooster_samsung_top_shadow;					  
						else if (imgHeight > 0.7f)
		            		imageId = R.drawable.listitem_midbooster_top_shadow;
						else
							imageId = R.drawable.listitem_midbooster_landscape_top_shadow;
						coverImage.setImageResource(imageId);
				}
    		});
		}		
		
		// rotationLocked doubles as a once-only guard: the first loaded bitmap logs the elapsed
		// time since startTime, and setting the flag stops later loads from logging again.
		if (!FlipboardApplication.instance.rotationLocked) {
			UsageEvent.logTiming("toc_load_since_app_launch", System.currentTimeMillis() - FlipboardApplication.instance.startTime);
			FlipboardApplication.instance.rotationLocked = true;
		}
		
		// The base handling runs last, after the shadow is queued and the timing is logged.
		super.onBitmapLoaded(h);
	}		
	
}
