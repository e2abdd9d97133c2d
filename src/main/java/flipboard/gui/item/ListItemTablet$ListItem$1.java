/*
 * Runnable that calls updateMeta on the captured list item; onCommentaryChanged posts it to the
 * main thread.
 */
package flipboard.gui.item;

class ListItemTablet$ListItem$1 implements Runnable {
    final ListItemTablet$ListItem listItem;

    ListItemTablet$ListItem$1(ListItemTablet$ListItem item) {
        listItem = item;
    }

    @Override
    public void run() {
        listItem.updateMeta();
    }
}
