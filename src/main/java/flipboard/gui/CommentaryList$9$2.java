/*
 * Runs on the main thread after a failed removal. It fills a format string with the remove label
 * through Format.format and shows the result as a toast with an icon.
 */
package flipboard.gui;

import flipboard.util.Format;

class CommentaryList$9$2 implements Runnable {
    final CommentaryList$9 outer;

    CommentaryList$9$2(CommentaryList$9 v) {
        this.outer = v;
    }

    @Override
    public void run() {
        String format = outer.list.activity.getString(2131493613);
        String removeString = outer.list.activity.getString(2131493454);
        String text = Format.format(format, removeString);
        outer.list.activity.getToast().showWithIcon(2130838097, text);
    }
}
