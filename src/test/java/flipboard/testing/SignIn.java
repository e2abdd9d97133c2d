package flipboard.testing;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;

import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$LoginMessage;
import flipboard.service.User;

import java.util.concurrent.atomic.AtomicReference;

/** Test steps shared by the account jobs: a sign-in, and the user's state reaching the stand-in. */
public final class SignIn {
    private SignIn() {
    }

    /** signs the app in to a stand-in account through FlipboardManager.login and waits for the synced user */
    public static User as(String username, String password) throws InterruptedException {
        // The callback may run on another thread, so the message is handed over through an
        // AtomicReference.
        AtomicReference<Object> result = new AtomicReference<Object>();
        FlipboardManager.instance.login(username, password, false, (fm, message, arg) -> result.set(message));
        waitFor(() -> result.get() != null);
        // Any message other than SUCCEEDED fails the test, so callers only ever get a signed-in
        // user.
        assertEquals(FlipboardManager$LoginMessage.SUCCEEDED, result.get());
        return FlipboardManager.instance.currentUser;
    }

    /** Waits until the user's changed state has gone up to the stand-in. */
    public static void waitForStateSync(User user) throws InterruptedException {
        // pendingUserState is null once no change is left to send.
        waitFor(() -> user.pendingUserState == null);
    }
}
