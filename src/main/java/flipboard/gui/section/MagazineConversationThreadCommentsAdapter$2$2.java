/*
 * Failure step of a comment removal, run on the main thread. It formats the unknown-error string
 * with the remove string and shows the result in a warning-icon toast; the comment list is left as
 * it was.
 */
package flipboard.gui.section;

import flipboard.app.R;
import flipboard.util.Format;

class MagazineConversationThreadCommentsAdapter$2$2 implements Runnable {
    final MagazineConversationThreadCommentsAdapter$2 parent;

    MagazineConversationThreadCommentsAdapter$2$2(MagazineConversationThreadCommentsAdapter$2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        String s = parent.adapter.activity.getString(R.string.unknownErrorMessage);
        parent.adapter.activity.getToast().showWithIcon(R.drawable.ic_warning, Format.format(s, parent.adapter.activity.getString(R.string.remove)));
    }
}
