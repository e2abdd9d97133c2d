/*
 * Container for the phone cover story tile, which can't be flipped and shows no delete image, and
 * whose tile is a CoverStoryTileView. After an update that leaves the section with items, in
 * tablet mode only, it asks the TOC page to refresh the provenance when the update reports changes
 * or the tile's provenance text is still empty.
 */
package flipboard.gui.toc;

import android.content.Context;

import flipboard.app.FlipboardApplication;
import flipboard.gui.FLStaticTextView;
import flipboard.json.FLObject;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.JavaUtil;

public class CoverStoryTileContainer extends TileContainer
{
	public CoverStoryTileContainer(final Context context, final Section section)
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
					// On END_UPDATE the payload is expected to be an FLObject that may carry a
					// "changes" flag.
					final FLObject param = (FLObject) obj;
					final CoverStoryTileView tile = (CoverStoryTileView) currentTile;
					// Outside tablet mode the provenance is not refreshed here; the tile's own
					// loadItem sets it instead.
					if (FlipboardApplication.instance.tabletMode &&
						(param.getBooleanOr("changes", false) || JavaUtil.isEmpty(tile.provenanceView.getText()))) {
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
		return new CoverStoryTileView(this, isEditing);
	}

	public FLStaticTextView getCoverStoryProvenanceView()
	{
		return ((CoverStoryTileView) currentTile).getCoverStoryProvenanceView();
	}
}
