/*
 * A task built by a page's user observer; it hands the changed User to the page's
 * updateAccountInfo when run, not when built.
 */
package flipboard.gui.toc;

import flipboard.service.User;

/**
 * Refreshes the page's account header (avatar, name, magazine count) for the changed user.
 */
class TOCPage$UserObserver$UserUpdateRunnable implements Runnable {
    final TOCPage$UserObserver observer;
    final User user;

    TOCPage$UserObserver$UserUpdateRunnable(TOCPage$UserObserver observer, User user) {
        this.observer = observer;
        this.user = user;
    }

    @Override
    public void run() {
        observer.page.updateAccountInfo(user);
    }
}
