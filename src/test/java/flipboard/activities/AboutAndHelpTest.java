/*
 * Drives the about, report-issue, settings and hint screens under Robolectric against the test
 * server. It checks the URLs the screens open and what the tracker receives. loadConfig fetches
 * the config on a worker thread and polls until the fetch is done; tests that need config URLs
 * call it first. The report tests file an issue or have it refused, then query the tracker's REST
 * path. The hint test loads hints.json and follows three hints across screens, idling past delays
 * that run on the real clock.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.hints.PulseHintView;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.testing.Reading;
import flipboard.testing.StandInTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** About, issue reports, help and hints: each reaches the stand-in's page or tracker. */
public class AboutAndHelpTest extends StandInTest {

    /** the config from the stand-in, as the app fetches it */
    private static void loadConfig() throws InterruptedException {
        // The fetch runs off the test thread and a flag is polled, so the test goes on only once
        // the config is loaded.
        AtomicBoolean loaded = new AtomicBoolean();
        new Thread(() -> {
            FlipboardManager.instance.fetchConfigSetting();
            loaded.set(true);
        }).start();
        Reading.waitFor(loaded::get);
    }

    @Test
    public void aboutOpensTheTermsPage() throws Exception {
        loadConfig();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen must show this device's udid.
        assertEquals(FlipboardManager.instance.udid, ((FLTextIntf) about.findViewById(R.id.about_udid)).getText().toString());
        about.openTermsOfUse(null);
        // The terms URL comes from the fetched config and reaches the detail screen as its
        // detail_open_url extra.
        assertEquals(server.baseUrl() + "/terms", shadowOf(app).getNextStartedActivity().getStringExtra("detail_open_url"));
    }

    @Test
    public void reportFilesAnIssueWithTheScreenshotOnTheServer() throws Exception {
        File screenshot = new File(app.getCacheDir(), "shot.png");
        // The File extra names a path that is not yet written.
        Intent intent = new Intent(app, ReportIssueActivity.class).putExtra(ReportIssueActivity.screenshotFileExtra, screenshot);
        ReportIssueActivity report = Robolectric.buildActivity(ReportIssueActivity.class, intent).setup().get();
        // written once the screen is open: this host can't show a file image (Java's module rules)
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // The first four bytes of a PNG signature are enough for the report to attach a file
            // named shot.png.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        report.emailField.setText("reporter@example.com");
        report.summaryField.setText("Pages flip backwards");
        // The result arrives asynchronously, so the test polls the result dialog's message.
        report.sendIssue(null);
        FLTextIntf message = (FLTextIntf) report.resultDialogBuilder.getMainView().findViewById(R.id.message);
        Reading.waitFor(() -> message.getText().toString().startsWith("Created issue with id AND-1"));
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("Created issue with id AND-1 as user"));

        String issue;
        try (InputStream in = new URL(server.baseUrl() + "/rest/api/2/issue/AND-1").openStream()) {
            issue = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The issue JSON from the tracker must carry both the summary and the screenshot's file
        // name.
        assertTrue(issue, issue.contains("Pages flip backwards") && issue.contains("shot.png"));

        // the next report starts from the address used last
        ReportIssueActivity next = Robolectric.buildActivity(ReportIssueActivity.class).setup().get();
        assertEquals("reporter@example.com", next.emailField.getText().toString());
    }

    @Test
    public void reportWithoutAnEmailIsRefused() throws Exception {
        ReportIssueActivity report = Robolectric.buildActivity(ReportIssueActivity.class).setup().get();
        // An address of only spaces counts as none, so nothing is sent and the progress dialog is
        // not left showing.
        report.emailField.setText("  ");
        report.sendIssue(null);
        assertTrue(!report.progressDialog.isShowing());
        // HttpURLConnection throws FileNotFoundException on a 404, so reaching the throw means the
        // tracker holds an issue.
        try (InputStream in = new URL(server.baseUrl() + "/rest/api/2/issue/AND-1").openStream()) {
            throw new AssertionError("an issue was filed");
        } catch (java.io.FileNotFoundException expected) {
            // no issue on the tracker
        }
    }

    @Test
    public void helpRowOpensTheHelpCentre() throws Exception {
        loadConfig();
        SettingsActivity settings = SettingsActivityTest.open();
        // Clicking the row labelled with this string must open the config's help URL in the detail
        // screen.
        SettingsActivityTest.click(settings, app.getString(R.string.update_magazine_checkbox_text));
        assertEquals(server.baseUrl() + "/help", shadowOf(app).getNextStartedActivity().getStringExtra("detail_open_url"));
    }

    /** the pulse hint on the screen, or null */
    private static PulseHintView pulseHint(FlipboardActivity screen) {
        // Only direct children of the content view are searched, and the first PulseHintView found
        // is returned.
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof PulseHintView) {
                return (PulseHintView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void hintsGoOnAfterTheLightboxCloses() throws Exception {
        // the app's setting for hints without the minimum time between them (this host's clock is real)
        FlipboardManager.instance.settings.edit().putBoolean("ignore_hint_time_freq_cap", true).commit();
        Robolectric.buildActivity(AboutActivity.class).setup(); // a resumed screen: the network is in use
        // Reloading the remote hints file fills HintManager's config, which is polled below.
        FlipboardManager.instance.watchRemoteFile("hints.json", null).reload();
        Reading.waitFor(() -> HintManager.instance.config != null);
        assertEquals(3, HintManager.instance.config.hints.size()); // pulse, lightbox, pulse

        // Opening the density screen for this section shows the first hint, a pulse with id
        // densityChoice, after the screen's delay.
        Intent density = new Intent(app, SettingsDensityActivity.class).putExtra("sid", "auth/flipboard/coverstories");
        SettingsDensityActivity densityScreen = Robolectric.buildActivity(SettingsDensityActivity.class, density).setup().get();
        Reading.idle(1000); // the screen's hint delay
        Reading.waitFor(() -> pulseHint(densityScreen) != null);
        assertEquals("densityChoice", pulseHint(densityScreen).hint.hintId);
        Reading.idle(10000); // the pulse goes away by itself after its 8 s

        // Earlier started activities are cleared, so the peek below sees only what opening the
        // settings screen starts.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Reading.idle(1000);
        Intent[] started = new Intent[1];
        // Peek leaves the intent queued, and the one-slot array carries it out of the lambda.
        Reading.waitFor(() -> (started[0] = shadowOf(app).peekNextStartedActivity()) != null);
        assertEquals(LightBoxHintActivity.class.getName(), started[0].getComponent().getClassName());
        // The second hint is a lightbox that opens with the help URL as extra_url.
        assertEquals(server.baseUrl() + "/help", started[0].getStringExtra("extra_url"));
        // Closing the lightbox with back must let the sequence go on to the third hint.
        Robolectric.buildActivity(LightBoxHintActivity.class, started[0]).setup().get().onBackPressed();

        ChooseAccountActivity accounts = Robolectric.buildActivity(ChooseAccountActivity.class).setup().get();
        Reading.idle(1000);
        // The third hint, a pulse with id accountChoice, must appear on the account chooser.
        Reading.waitFor(() -> pulseHint(accounts) != null);
        assertEquals("accountChoice", pulseHint(accounts).hint.hintId);
    }
}
