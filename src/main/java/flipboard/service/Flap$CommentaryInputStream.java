package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

class Flap$CommentaryInputStream extends Flap$StreamingJSONInputStream {

  @Override
  protected final Object parseRecord() throws IOException {
    return parser.skipValue();
  }


  Flap$CommentaryInputStream(Flap flap, InputStream wrap) {
    super(wrap);
    this.flap = flap;
    allowTruncated = true;
  }

  final Flap flap;
}
