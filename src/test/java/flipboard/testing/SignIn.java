package flipboard.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$LoginMessage;
import flipboard.service.User;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test steps shared by the account jobs: bounded waits for the app's network threads, and a sign-in. */
public final class SignIn {
    private SignIn() {
    }

    /** idles the main looper until done holds, for at most 10 s */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** signs the app in to a stand-in account through FlipboardManager.login and waits for the synced user */
    public static User as(String username, String password) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<Object>();
        FlipboardManager.instance.login(username, password, false, (fm, message, arg) -> result.set(message));
        waitFor(() -> result.get() != null);
        assertEquals(FlipboardManager$LoginMessage.SUCCEEDED, result.get());
        return FlipboardManager.instance.currentUser;
    }
}
