/*
 * Drives MessengerService through a Messenger, as an outside app would. bind registers a reply
 * Messenger. request sends a feed request and waits for the next reply on the main looper. items
 * queries the feed-items content provider, passing category, language, country and content type as
 * selection arguments. Replies build up in one list, so each request reads the reply at the index
 * the list had before it was sent. The last test checks the auth user provider before and after a
 * sign-in.
 */
package flipboard.remoteservice;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** For other apps: a library client bound to MessengerService asks for a feed, then reads its items from the provider; the user provider. */
public class MessengerServiceTest extends StandInTest {
    /**
     * Every Bundle the service sends back, in arrival order. JUnit makes a new instance for each
     * test, so the list starts empty in each one.
     */
    private final List<Bundle> replies = new ArrayList<Bundle>();
    /**
     * The handler is bound to the main looper, so replies are delivered only while that looper is
     * idled, as waitFor does.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(msg.getData());
        }
    });

    private Messenger bind() throws Exception {
        // create() runs onCreate, so the service is ready before onBind hands out its binder.
        MessengerService service = Robolectric.buildService(MessengerService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent(app, MessengerService.class)));
        // Message 1 sets replyTo and the package name, and bind sends it before any request on the
        // same Messenger.
        Message register = Message.obtain(null, 1);
        register.replyTo = client;
        register.getData().putString("AppPackageName", "com.example.reader");
        messenger.send(register);
        return messenger;
    }

    private Bundle request(Messenger messenger, String category, String country, String contentType) throws Exception {
        // The index is taken before sending, so a later request still gets its own reply; the
        // second request in a test reads replies.get(1).
        int before = replies.size();
        Message ask = Message.obtain(null, 3);
        ask.replyTo = client;
        Bundle data = ask.getData();
        data.putString("contentType", contentType);
        data.putString("language", "en");
        data.putString("country", country);
        data.putString("categoryId", category);
        messenger.send(ask);
        // The reply arrives asynchronously, after the service has worked on the request.
        waitFor(() -> replies.size() > before);
        return replies.get(before);
    }

    private Cursor items(String... args) {
        // Selection arguments are positional: category, language, country, then content type.
        return app.getContentResolver().query(Uri.parse("content://flipboard.remoteservice.feeds/feeditems"), null, null, args, null);
    }

    @Test
    public void libraryClientGetsItsFeedAndReadsTheItems() throws Exception {
        // a podcast app: the stand-in's technology feed is listed for audio without a country
        Bundle reply = request(bind(), "technology", "", "AUDIO");

        // The response key joins category and content type with two underscores, and the empty
        // country adds nothing to it.
        assertEquals("technology__AUDIO", reply.getString("responseKey"));
        // The error message is used as the assertion message, so a failed request shows its
        // reason.
        assertTrue(reply.getString("errorMessage"), reply.getBoolean("result"));
        Cursor cursor = items("technology", "en", "", "AUDIO");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("AUDIO", cursor.getString(cursor.getColumnIndex("type")));
        assertTrue(cursor.getString(cursor.getColumnIndex("title")).startsWith("Podcast"));
    }

    @Test
    public void textClientReadsTheCategorysPosts() throws Exception {
        // a reading app: the stand-in's news feed, for text in the US
        assertTrue(request(bind(), "news", "US", "TEXT").getBoolean("result"));
        Cursor cursor = items("news", "en", "US", "TEXT");
        assertTrue(cursor.moveToFirst());
        // its newest post first, with the post's text
        assertEquals("Harbour town votes to keep its ferry running", cursor.getString(cursor.getColumnIndex("title")));
        assertEquals("After a long night of debate the council kept the island ferry on its winter timetable.",
                cursor.getString(cursor.getColumnIndex("text")));
        assertEquals("TEXT", cursor.getString(cursor.getColumnIndex("type")));
    }

    @Test
    public void aSecondRequestForTheSameFeedIsAnswered() throws Exception {
        Messenger messenger = bind();
        Bundle first = request(messenger, "news", "US", "TEXT");
        assertTrue(first.getString("errorMessage"), first.getBoolean("result"));
        assertTrue(request(messenger, "news", "US", "TEXT").getBoolean("result"));
    }

    @Test
    public void unknownFeedsAndBadArgumentsGetNothing() throws Exception {
        Bundle reply = request(bind(), "knitting", "US", "TEXT");
        assertFalse(reply.getBoolean("result"));
        // Leaving out the content type gives no rows, and so does asking for VIDEO, a type that
        // was never requested.
        assertEquals(0, items("news", "en", "US").getCount());
        assertEquals(0, items("news", "en", "US", "VIDEO").getCount());
    }

    @Test
    public void userProviderGivesOnlyTheSignedInAccount() throws Exception {
        Uri user = Uri.parse("content://flipboard.auth/user");
        // Before any sign-in the provider returns no rows.
        assertEquals(0, app.getContentResolver().query(user, null, null, null, null).getCount());

        SignIn.as("ada", "flipflop1");
        Cursor cursor = app.getContentResolver().query(user, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("ada", cursor.getString(cursor.getColumnIndex("username")));
        assertEquals("1001", cursor.getString(cursor.getColumnIndex("uid")));
    }
}
