/*
 * Saves the manager's cookies when run; the cookie store must be a PersistentCookieStore or the
 * cast throws.
 */
package flipboard.service;

import flipboard.io.PersistentCookieStore;

class FlipboardManager$33 implements Runnable {
    final FlipboardManager manager;

    FlipboardManager$33(FlipboardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        ((PersistentCookieStore)this.manager.cookieStore).saveCookies();
    }
}
