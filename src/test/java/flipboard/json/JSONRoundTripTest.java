/*
 * Checks that JSONSerializer and JSONParser agree on the same format. A FeedItem is built field by
 * field, with a nested Image, a list of child items and a parsed FLObject, then serialized, parsed
 * back and compared field by field. Malformed input must raise an IOException. A generic FLObject
 * holding nested objects, a boolean, numbers and a null must survive toJsonBytes followed by
 * readObject. Each test builds its own parser over its own input, so the tests share no state.
 */
package flipboard.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import flipboard.objs.FeedItem;
import flipboard.objs.Image;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;

/** JSON job: a model object written by JSONSerializer reads back through JSONParser. */
public class JSONRoundTripTest {

    @Test
    public void feedItemWithImageAndChildrenReadsBack() throws IOException {
        FeedItem item = new FeedItem();
        item.itemType = "post";
        item.id = "p1";
        item.sectionId = "auth/flipboard/coverstories";
        // The title holds an escaped quote, a newline and a non-ASCII character, so escaping is
        // exercised in both directions.
        item.title = "Hello \"flip\"\n\u00e9";
        item.sourceURL = "http://127.0.0.1/a.html";
        item.dateCreated = 1700000000L;
        // canLike and isLiked are set to opposite values, so a serializer that dropped or swapped
        // these booleans would fail one of the assertions.
        item.canLike = false;
        item.isLiked = true;
        item.image = new Image();
        item.image.largeUrl = "http://127.0.0.1/a.png";
        item.image.width = 1200;
        item.image.height = 800;
        FeedItem child = new FeedItem();
        child.itemType = "image";
        child.id = "c1";
        item.items = new ArrayList<FeedItem>();
        item.items.add(child);
        item.target = "auth/flipboard/section";
        item.flipmagUrl = "http://127.0.0.1/m.html";
        // flipmag comes from the parser itself, so the serializer must write back an arbitrary
        // FLObject as well as the typed fields.
        item.flipmag = new JSONParser("{\"layout\":\"cover\"}").readObject();

        FeedItem back = new JSONParser(JSONSerializer.serializeFeedItem(item)).parseFeedItem();

        assertEquals("post", back.itemType);
        assertEquals("p1", back.id);
        assertEquals(item.sectionId, back.sectionId);
        assertEquals(item.title, back.title);
        assertEquals(item.sourceURL, back.sourceURL);
        assertEquals(item.dateCreated, back.dateCreated);
        assertFalse(back.canLike);
        assertTrue(back.isLiked);
        assertEquals("http://127.0.0.1/a.png", back.image.largeUrl);
        assertEquals(1200, back.image.width);
        assertEquals(800, back.image.height);
        assertEquals(1, back.items.size());
        assertEquals("c1", back.items.get(0).id);
        assertEquals("image", back.items.get(0).itemType);
        assertEquals(item.target, back.target);
        assertEquals(item.flipmagUrl, back.flipmagUrl);
        assertEquals("cover", back.flipmag.getStringOr("layout", ""));
    }

    @Test
    public void truncatedInputFails() throws IOException {
        try {
            // The input stops inside a string value, with no closing quote or brace.
            new JSONParser("{\"id\":\"p1\",\"title\":\"unfinished").parseFeedItem();
            fail("truncated JSON was accepted");
        } catch (IOException expected) {
            // Only the prefix of the message is checked, so the parser may add details after it.
            assertTrue(expected.getMessage().startsWith("invalid JSON"));
        }
    }

    @Test
    public void flObjectReadsBackThroughGenericValues() throws IOException {
        // The key "12" is numeric text, and it must come back as an object key that getObject can
        // read.
        FLObject experiments = new JSONParser("{\"12\":{\"group\":\"3\",\"client_test\":true},\"n\":[1,2.5,null]}").readObject();
        FLObject back = new JSONParser(JSONSerializerBase.toJsonBytes(experiments)).readObject();
        assertEquals("3", back.getObject("12").getStringOr("group", ""));
        assertTrue(back.getObject("12").getBooleanOr("client_test", false));
        // All three array elements come back, including the null, so null entries are kept in
        // lists.
        assertEquals(3, ((java.util.List<?>) back.get("n")).size());
    }
}
