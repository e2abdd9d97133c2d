/*
 * Streams feed items from JSON and normalises each one as it is read. parseRecord() parses the
 * next item and passes it to processItem(), which walks group and section items recursively and
 * prepares every leaf item in place.
 */
package flipboard.service;

import flipboard.objs.FeedItem;
import flipboard.util.HttpUtil;
import flipboard.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

class Flap$ItemStreamer extends Flap$StreamingJSONInputStream {
    final Flap flap;

    Flap$ItemStreamer(Flap flap, InputStream in) {
        super(in);
        this.flap = flap;
    }

    @Override
    protected final Object parseRecord() throws IOException {
        FeedItem item = this.parser.parseFeedItem();
        processItem(item);
        return item;
    }

    private void processItem(FeedItem item) {
        if (item != null) {
            // An item with no child list is treated as a leaf even if it is a group or section. A
            // group that has children is not prepared itself; only its children are.
            if (item.items == null || !(item.isGroup() || item.isSection())) {
                // An empty excerpt is turned into null before buildExcerpt() so that it is handled
                // like a missing one.
                if (item.excerptText != null && item.excerptText.length() == 0) {
                    Log.mainLog.warn("No text, but excerptText is not null", new Object[0]);
                    item.excerptText = null;
                }
                item.buildExcerpt();
                item.prepare();
                // The raw value is parsed once and the raw string is then dropped, leaving only
                // parsedValue.
                if (item.rawValue != null) {
                    item.parsedValue = HttpUtil.parse(item.rawValue);
                    item.rawValue = null;
                }
                // The excerpt is cleared after buildExcerpt() and prepare() have run, so items
                // leave the stream without excerptText.
                item.excerptText = null;
                return;
            }
            // group items carry their content in child items
            Iterator it = item.items.iterator();
            while (it.hasNext()) {
                processItem((FeedItem) it.next());
            }
        }
    }
}
