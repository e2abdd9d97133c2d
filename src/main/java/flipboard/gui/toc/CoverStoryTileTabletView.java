/*
 * Tablet cover story tile that replaces the base tile's excerpt with an inflated provenance bar.
 * initViews builds the bar and removes the excerpt, and loadItem fills the bar with an author
 * summary built from every item in the container's section. The bar is measured and laid out with
 * the same specs and bounds this tile receives.
 */
package flipboard.gui.toc;

import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.SocialFormatter;
import flipboard.service.FlipboardManager;

/**
 * TileView showing the cover story provenance bar on tablet devices.
 */
public class CoverStoryTileTabletView extends TileView
{
	protected FLStaticTextView provenanceView;
	protected View dividerView;
	private ViewGroup contentView;
	
	CoverStoryTileTabletView(final TileContainer container, final boolean isEditing)
	{
		super(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false, isEditing);
	}

	@Override
	protected final void initViews(final boolean isEditing)
	{

		FlipboardManager.checkUiThread("CoverStoryTileTablet:initView");

		super.initViews(isEditing);		
		
		// Inflated without a parent so it can be attached explicitly by addView below.
		contentView = (ViewGroup) View.inflate(getContext(), R.layout.provenance_bar_tablet, null);
		provenanceView = (FLStaticTextView) contentView.findViewById(R.id.cover_story_provenance_text_view);
		dividerView =  contentView.findViewById(R.id.cover_story_section_end_divider_view);

		provenanceView.setTypeface(FlipboardManager.instance.mediumTypeface);
		
		addView(contentView);

		// The excerpt is only detached here, not re-added anywhere, so the tablet tile shows no
		// excerpt.
		if (excerptText != null) {
			// Remove the excerpt from this tile
			((ViewGroup)excerptText.getParent()).removeView(excerptText);
		}
	}
	
	@Override
	protected final void loadItem()
	{
		super.loadItem();
		final SocialFormatter sf = new SocialFormatter(getContext());
		// Summarizes authors across all section items, not just the tile's own item.
		final CharSequence provenance = sf.summarizeAuthors(container.section.items);
		provenanceView.setText(provenance);
		// The section-end divider is hidden each time an item loads.
		dividerView.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// The bar receives exactly the bounds passed to this tile, after the base layout has run.
		contentView.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		contentView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 *  Other parts of the code use this to tweak the provenanceView
	 *
	 * @return provenanceView instance
	 */

	public FLStaticTextView getCoverStoryProvenanceView()
	{
		return provenanceView;
	}
}
