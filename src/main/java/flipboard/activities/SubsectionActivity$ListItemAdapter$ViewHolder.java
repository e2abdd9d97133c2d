/*
 * Caches a row's child views so the adapter can refill a recycled row without looking them up
 * again; the view fields are set outside the constructor.
 */
package flipboard.activities;

import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;

/**
 * The views of one section row of the sub-section list, kept in the row's tag for reuse.
 */
class SubsectionActivity$ListItemAdapter$ViewHolder {
    /**
     * The adapter that made this holder; the constructor sets only this field.
     */
    final SubsectionActivity$ListItemAdapter adapter;
    FLTextIntf title;
    FLTextIntf detail;
    FLTextIntf subtitle;
    FLImageView thumbnail;
    FLTextIntf number;

    /** The byte is the marker argument of the compiler-made constructor. */
    SubsectionActivity$ListItemAdapter$ViewHolder(SubsectionActivity$ListItemAdapter adapter, byte marker) {
        this.adapter = adapter;
    }
}
