/*
 * A section-cover tile that reuses the section tile's layout. refresh re-reads the cover image's
 * caption and action text once an item is bound.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cover of a section ("sectionCover" item) on its first page: the section's cover image,
 * title and caption, like a section tile.
 */
public class CoverSectionItemTablet extends SectionItemTablet {

    public CoverSectionItemTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the cover's caption and follow state again, e.g. after the contributors changed. */
    public final void refresh() {
        // Does nothing before an item is bound.
        if (item != null) {
            coverImage.updateCaption();
            coverImage.updateActionText();
        }
    }
}
