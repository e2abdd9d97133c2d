/*
 * Streams commentary results by having the shared streaming JSON reader parse each record with
 * readCommentaryResult.
 */
package flipboard.service;

import flipboard.objs.CommentaryResult;

import java.io.IOException;
import java.io.InputStream;

class Flap$CommentaryInputStream extends Flap$StreamingJSONInputStream<CommentaryResult> {

  @Override
  protected final Object parseRecord() throws IOException {
    return parser.readCommentaryResult();
  }


  Flap$CommentaryInputStream(Flap flap, InputStream wrap) {
    super(wrap);
    this.flap = flap;
    // Turns on the base class's allowTruncated flag for this stream.
    allowTruncated = true;
  }

  final Flap flap;
}
