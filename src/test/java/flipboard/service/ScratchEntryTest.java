package flipboard.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScratchEntryTest extends StandInTest {
    private void open(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.setClassName(app, FlipboardUrlHandler.class.getName());
        Robolectric.buildActivity(FlipboardUrlHandler.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("SCRATCH " + url + " -> " + i + " " + i.getExtras());
        }
    }

    @Test
    public void all() throws Exception {
        open("flipboard://showsearch?term=cats");
        open("flipboard://showContentGuide?selectionPath=a/b");
        open("flipboard://openUrl?url=http%3A%2F%2Fexample.com");
        for (int k = 0; k < 50 && !FlipboardManager.instance.watchFile("externalLibraryFeeds.json", null).ready; k++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("SCRATCH net usable=" + flipboard.io.NetworkManager.instance.isNetworkUsable() + " paused=" + flipboard.io.NetworkManager.instance.isPaused()+" ready="+FlipboardManager.instance.watchFile("externalLibraryFeeds.json", null).ready);
        open("flipboard://showLibraryItem?category=news&locale=en_US&contentType=TEXT&itemId=1");
        open("");
    }
}
