/*
 * Sends deep-link URLs as VIEW intents and checks through the package manager that they resolve to
 * FlipboardUrlHandler. It then runs that activity and inspects the next activity started and the
 * user's state. Other tests call the static handleUrl directly: a refused URL returns false and
 * starts nothing, while an openUrl link is taken. The last test runs FacebookDeepLinkHandler on a
 * plain http link and checks the resolve section id it builds.
 */
package flipboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import flipboard.activities.DetailActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Deep links: flipboard:// and sstream:// VIEW intents reach FlipboardUrlHandler as the manifest declares; Facebook app links. */
public class FlipboardUrlHandlerTest extends StandInTest {

    /**
     * Resolving first shows that the manifest routes this scheme to the handler. The class name is
     * then set on the intent, so Robolectric builds that activity with it.
     */
    private Activity open(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(FlipboardUrlHandler.class.getName(), target.activityInfo.name);
        view.setClassName(app, target.activityInfo.name);
        return Robolectric.buildActivity(FlipboardUrlHandler.class, view).setup().get();
    }

    @Test
    public void showSectionLinkOpensTheSection() {
        // %2F decodes to a slash, so the section id becomes rss/example.
        Activity handler = open("flipboard://showsection/rss%2Fexample?from=samsung_my_magazine");

        // The handler finishes itself once it has passed the link on.
        assertTrue(handler.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SectionTabletActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("rss/example", next.getStringExtra("sid"));
        assertEquals("samsung_my_magazine", next.getStringExtra("source"));
        assertTrue(next.getBooleanExtra("extra_launched_from_samsung", false));
        // Showing a section also adds it to the user's sections.
        assertTrue(FlipboardManager.instance.currentUser.findSectionById("rss/example") != null);
    }

    @Test
    public void sstreamStoryOpensTheItemAndAdoptsTheLinksUid() {
        // The uid parameter replaces the current user's uid and is also written to the uid-prefs
        // preferences.
        open("sstream://storyitem/item-7?source=sstream%2Fnews&uid=4242&udid=dev-1&tuuid=tu-1");

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sstream/news", next.getStringExtra("sid"));
        assertEquals("item-7", next.getStringExtra("extra_current_item"));
        assertEquals("4242", FlipboardManager.instance.currentUser.uid);
        assertEquals("4242", app.getSharedPreferences("uid-prefs", 0).getString("uid", null));
    }

    @Test
    public void addSectionLinkFollowsTheSection() {
        open("flipboard://addSection/rss%2Fadded?title=Added");

        Section added = FlipboardManager.instance.currentUser.findSectionById("rss/added");
        assertTrue(FlipboardManager.instance.currentUser.sections.contains(added));
        // Adding a section starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signInLinkNeedsAService() {
        // Without a service parameter, the sign-in link starts nothing.
        open("flipboard://showSignIn?subscribe=true");
        assertNull(shadowOf(app).getNextStartedActivity());

        open("flipboard://showSignIn?service=twitter&subscribe=true");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ServiceLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("twitter", next.getStringExtra("service"));
        assertTrue(next.getBooleanExtra("subscribe", false));
    }

    @Test
    public void otherSchemesAndBadLibraryItemsAreRefused() {
        // An http URL is not one of the app's schemes, so handleUrl returns false.
        assertFalse(FlipboardUrlHandler.handleUrl(app, Uri.parse("http://example.com/a"), new Bundle(), null));
        // Both library-item links ask for VIDEO, one with a language_country locale and one with a
        // bare language, and both are refused.
        assertFalse(FlipboardUrlHandler.handleUrl(app,
                Uri.parse("flipboard://showLibraryItem?category=news&locale=en_US&contentType=VIDEO&itemId=1"), new Bundle(), null));
        assertFalse(FlipboardUrlHandler.handleUrl(app,
                Uri.parse("flipboard://showLibraryItem?category=news&locale=en&contentType=VIDEO&itemId=1"), new Bundle(), null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openUrlLinkIsHandledSoItsCallerOpensNothingMore() {
        // an ad's link: the ad opens its detail view only for links the handler did not take
        assertTrue(FlipboardUrlHandler.handleUrl(app, Uri.parse("flipboard://openUrl?url=http%3A%2F%2Fexample.com%2Fsale"), new Bundle(), null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The url parameter is percent-decoded and then opened with a plain VIEW intent.
        assertEquals("http://example.com/sale", next.getDataString());
    }

    @Test
    public void facebookAppLinkOpensTheResolvedSection() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a?b=1"));
        link.setClassName(app, FacebookDeepLinkHandler.class.getName());
        Activity handler = Robolectric.buildActivity(FacebookDeepLinkHandler.class, link).setup().get();

        assertTrue(handler.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SectionTabletActivity.class.getName(), next.getComponent().getClassName());
        // The link is encoded once after the url/ prefix, and that whole value is encoded again
        // inside the resolve id. For example, "http:" becomes "http%3A" and then "http%253A", and
        // "/" becomes "%2F" and then "%252F".
        assertEquals("resolve/flipboard/url%2Fhttp%253A%252F%252Fexample.com%252Fa%253Fb%253D1", next.getStringExtra("sid"));
        assertEquals("facebook_app", next.getStringExtra("source"));
    }
}
