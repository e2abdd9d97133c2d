package flipboard.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import flipboard.service.FlipboardManager;
import flipboard.service.User;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Steps the social, audio, read-later and mute job tests share: bounded waits and signing in. */
public final class SocialJobs {
    private SocialJobs() {
    }

    /** Runs the main looper (its clock moving with the time waited) until the condition holds, for up to 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Signs in through the app's own login against the stand-in; returns the signed-in user. */
    public static User signIn(String name, String password) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        FlipboardManager.instance.login(name, password, false, (m, message, arg) -> outcome.set(message + " " + arg));
        waitFor(() -> outcome.get() != null);
        assertEquals("SUCCEEDED null", outcome.get());
        return FlipboardManager.instance.currentUser;
    }

    /** Waits until the user's changed state has gone up to the stand-in. */
    public static void waitForStateSync(User user) throws InterruptedException {
        waitFor(() -> user.pendingUserState == null);
    }
}
