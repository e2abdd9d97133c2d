/*
 * Wraps one edition config for the list and copies its selected flag; a selected config registers
 * itself as the adapter's current selection, so the last flagged one built wins.
 */
package flipboard.activities;

import flipboard.objs.ConfigEdition;

class Edition {
    final EditionsAdapter adapter;
    ConfigEdition edition;
    boolean selected = false;

    Edition(EditionsAdapter adapter2, ConfigEdition field) {
        this.adapter = adapter2;
        this.edition = field;
        this.selected = field.selected;
        if (this.selected) {
            adapter2.selectedEdition = this;
        }

    }

    final String getName() {
        return this.edition.editionId != null ? this.edition.editionId : "";
    }
}
