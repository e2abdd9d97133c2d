/*
 * Parses Flap search replies, either as a stream of single search results through parseRecord or,
 * through readCategories, as one whole document whose category list is returned.
 */
package flipboard.service;

import flipboard.objs.SearchResultCategory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class Flap$SearchResultStreamer extends Flap$StreamingJSONInputStream {
    final Flap flap;

    Flap$SearchResultStreamer(Flap flap, InputStream stream) {
        super(stream);
        this.flap = flap;
        this.allowTruncated = true;
    }

    @Override
    protected final Object parseRecord() throws IOException {
        return this.parser.parseSearchResult();
    }

    /**
     * Reads the stream to its end at most 4096 bytes per read, keeps the bytes in buffer, feeds
     * them to the parser once and returns the parsed categories; a 10000-byte body needs at least
     * three reads before read returns -1.
     */
    protected final List<SearchResultCategory> readCategories() throws IOException {
        byte[] chunk = new byte[4096];
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // the whole response is buffered before the categories are parsed
        while(true) {
            int read = this.in.read(chunk, 0, 4096);
            if(read == -1) {
                output.flush();
                byte[] bytes = output.toByteArray();
                this.buffer = bytes;
                this.feedParser(this.buffer, 0, this.buffer.length);
                return this.parser.parseSearchResultStream().categories;
            }

            output.write(chunk, 0, read);
        }
    }
}
