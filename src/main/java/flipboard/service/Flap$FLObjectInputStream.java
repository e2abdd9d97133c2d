/*
 * Streams generic JSON objects, parsing each record with readObject.
 */
package flipboard.service;

import flipboard.json.FLObject;

import java.io.IOException;
import java.io.InputStream;

public class Flap$FLObjectInputStream extends Flap$StreamingJSONInputStream<FLObject> {

  @Override
  protected final Object parseRecord() throws IOException {
    return parser.readObject();
  }

  @Override
  public final void closeAsynchronously() {
    // Only delegates to the base implementation, which is exposed here as public.
    super.closeAsynchronously();
  }

  public Flap$FLObjectInputStream(InputStream wrap) {
    super(wrap);
    // Sets the base class's allowTruncated flag, as the commentary stream does.
    allowTruncated = true;
  }
}
