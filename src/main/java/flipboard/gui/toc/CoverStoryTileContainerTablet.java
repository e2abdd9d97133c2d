/*
 * Tablet counterpart of the cover story container: it can't be flipped, shows no delete image, and
 * creates a CoverStoryTileTabletView. When an END_UPDATE leaves the section with items, it asks
 * the TOC page to rebuild the provenance if the update's payload reports changes or the tile's
 * provenance text is empty. Unlike the phone container, this check has no tablet-mode condition.
 */
package flipboard.gui.toc;

import android.content.Context;

import flipboard.gui.FLStaticTextView;
import flipboard.json.FLObject;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.JavaUtil;

/**
 * TileContainer holding the cover story tile on tablet devices.
 */
public class CoverStoryTileContainerTablet extends TileContainer
 {
 	public CoverStoryTileContainerTablet(final Context context, final Section section)
 	{
 		super(context, section);
 	}

	@Override
	protected final boolean isFlippable()
	{
		return false;
	}

	@Override
	public final boolean hasDeleteImage()
	{
		return false;
	}

	@Override
	public final void onUpdate(final Section section, final Section$Message message, final Object obj)
	{
		super.onUpdate(section, message, obj);
		switch (message) {
			case END_UPDATE:

				if (section.hasItems()) {
					final FLObject param = (FLObject) obj;
					// currentTile is created by createTile below, so this cast relies on that
					// factory.
					final CoverStoryTileTabletView tile = (CoverStoryTileTabletView) currentTile;
					// A missing "changes" key counts as false, so an empty provenance alone still
					// triggers the refresh.
					if (param.getBooleanOr("changes", false) || JavaUtil.isEmpty(tile.provenanceView.getText())) {
						// Update the Provenance string
						((TOCCoverStoryPageTablet) findTocPage()).updateProvenance(section);
					}

				}
				break;

			default:
			}
	}

	@Override
	protected final TileView createTile(final boolean isEditing)
	{
		return new CoverStoryTileTabletView(this, isEditing);
	}

	public FLStaticTextView getCoverStoryProvenanceView()
	{
		return ((CoverStoryTileTabletView) currentTile).getCoverStoryProvenanceView();
	}
}
