/*
 * Logs the link and passes it to User.addShareUrl, which adds it to the state's shareURLs list
 * through changeState unless the list already holds it.
 */
package flipboard.service;

import flipboard.util.Log;

/**
 * Runs once fresh user info is in: adds a link to the user's share list, which the user state
 * keeps with the server.
 */
public class User$AddShareUrlRequest implements Runnable {
    final User user;
    final String shareUrl;

    public User$AddShareUrlRequest(User user, String shareUrl) {
        this.user = user;
        this.shareUrl = shareUrl;
    }

    @Override
    public void run() {
        Log.mainLog.debug("saving link %s", shareUrl);
        user.addShareUrl(shareUrl);
    }
}
