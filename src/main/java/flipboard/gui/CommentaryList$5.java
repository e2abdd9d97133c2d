/*
 * Orders comments by creation time, with the direction set by the list's service.
 */
package flipboard.gui;

import flipboard.objs.CommentaryResult$Item$Commentary;

import java.util.Comparator;

class CommentaryList$5 implements Comparator<CommentaryResult$Item$Commentary> {
    final CommentaryList list;


    CommentaryList$5(CommentaryList list) {
        this.list = list;
    }

    @Override
    public int compare(CommentaryResult$Item$Commentary i1, CommentaryResult$Item$Commentary i2) {
        long time = i1.createdAt - i2.createdAt;
        // When service.trending is true, newer comments come first, otherwise older ones do. For
        // createdAt 50 against 40, compare returns -1 when trending and 1 otherwise.
        return time > 0 ? list.service.trending ? -1 : 1 : time == 0 ? 0 : list.service.trending ? 1 : -1;
    }
}
