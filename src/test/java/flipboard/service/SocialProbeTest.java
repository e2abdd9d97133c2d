package flipboard.service;

import static flipboard.testing.SocialJobs.waitFor;

import flipboard.objs.UserInfo;
import flipboard.app.FlipboardApplication;
import flipboard.testing.StandInTest;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class SocialProbeTest extends StandInTest {
    @Test
    public void probe() throws Exception {
        System.out.println("PROBE base=" + FlipboardManager.instance.serverBaseUrl + " pref=" + app.getSharedPreferences("flipboard_settings", 0).getString("server_baseurl", null) + " ctx=" + FlipboardManager.instance.context.getSharedPreferences("flipboard_settings", 0).getString("server_baseurl", null) + " same=" + (FlipboardManager.instance.context.getSharedPreferences("flipboard_settings", 0) == app.getSharedPreferences("flipboard_settings", 0)) + " " + (FlipboardApplication.instance == app));
        AtomicReference<String> r = new AtomicReference<>();
        new Flap$LoginRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser).login("ada", "flipflop1", false, false, new Flap$AccountRequestObserver() {
            public void onResult(UserInfo info) { r.set("ok " + info.userid); }
            public void onError(int code, String message) { r.set("error " + code + " " + message); }
            public void onMaintenance() { r.set("maint"); }
        });
        waitFor(() -> r.get() != null);
        System.out.println("PROBE " + r.get());
    }
}
