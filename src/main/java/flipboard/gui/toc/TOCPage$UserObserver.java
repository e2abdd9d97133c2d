/*
 * Observes the current user while a page is attached: it casts the update's source to User and
 * posts a UserUpdateRunnable, carrying that user and this observer, to the main thread.
 */
package flipboard.gui.toc;

import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.Observer;

class TOCPage$UserObserver implements Observer {
    final TOCPage page;

    TOCPage$UserObserver(TOCPage tocPage) {
        this.page = tocPage;
    }

    @Override
    public final void onUpdate(Object source, Object message, Object arg) {
        final User user = (User) source;
        FlipboardManager.instance.runOnMainThread(new TOCPage$UserObserver$UserUpdateRunnable(this, user));
    }
}
