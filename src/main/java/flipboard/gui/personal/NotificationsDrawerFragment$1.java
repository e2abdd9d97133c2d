/*
 * Load-more row that is added to the notifications list while the section can still fetch more
 * pages. It keeps the fragment and the section it was built for.
 */
package flipboard.gui.personal;

import flipboard.objs.ContentDrawerListItemBase;
import flipboard.service.Section;

class NotificationsDrawerFragment$1 extends ContentDrawerListItemBase {
    final NotificationsDrawerFragment fragment;
    final Section section;

    NotificationsDrawerFragment$1(NotificationsDrawerFragment notificationsDrawerFragment, Section section) {
        super();
        fragment = notificationsDrawerFragment;
        this.section = section;
    }

    // Load-more row: asking for its type triggers fetching the next page
    @Override
    public final int getItemType() {
        if (this.section.canFetchMore()) {
            this.section.fetchMore2(true, null, null);
        }
        // onItemClick skips items of type 12, so a tap on this row does nothing. Even so, its
        // getItemType call there can still start a fetch.
        return 12;
    }
}
