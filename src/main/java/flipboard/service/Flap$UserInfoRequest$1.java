/*
 * Streams a JSON response as records, parsing each one with the parser's readUserInfo so that
 * readNext yields UserInfo objects for Flap$UserInfoRequest.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

class Flap$UserInfoRequest$1 extends Flap$StreamingJSONInputStream {
    final Flap$UserInfoRequest request;

    Flap$UserInfoRequest$1(Flap$UserInfoRequest request, InputStream stream) {
        super(stream, true);
        this.request = request;
    }

    @Override
    public final Object parseRecord() throws IOException {
        return this.parser.readUserInfo();
    }
}
