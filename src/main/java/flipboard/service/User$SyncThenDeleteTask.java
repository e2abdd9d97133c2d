/*
 * Pushes any pending state before wiping the user's stored rows. run syncs, with itself as the
 * observer, when a change is pending and the user is signed in, and otherwise deletes at once.
 * onUpdate deletes whichever way the sync ended.
 */
package flipboard.service;

import flipboard.util.Observer;

/**
 * Sends a user's unsynced state to the server one last time, then deletes the user's local data.
 */
public class User$SyncThenDeleteTask implements Runnable, Observer<User, User$Message, Object> {
    final User user;

    public User$SyncThenDeleteTask(User user) {
        this.user = user;
    }

    @Override
    public void run() {
        if (user.pendingUserState != null && user.isSignedIn()) {
            user.syncState(this);
        } else {
            user.delete();
        }
    }

    @Override
    public void onUpdate(User sender, User$Message message, Object arg) {
        // The data goes whether or not the last sync got through.
        user.delete();
    }
}
