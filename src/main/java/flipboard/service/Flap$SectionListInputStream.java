/*
 * Reads a Flap reply as streamed JSON records, each parsed by parseRecord as a section list
 * result, with allowTruncated set on the base stream.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

class Flap$SectionListInputStream extends Flap$StreamingJSONInputStream {
    final Flap flap;

    Flap$SectionListInputStream(Flap flap, InputStream stream) {
        super(stream);
        this.flap = flap;
        this.allowTruncated = true;
    }

    @Override
    protected final Object parseRecord() throws IOException {
        return this.parser.parseSectionListResult();
    }
}
