package flipboard.service;

import java.io.InputStream;

public class Flap$FLObjectInputStream extends Flap$StreamingJSONInputStream {

  @Override
  protected final Object parseRecord() {
    return parser.readObject();
  }

  @Override
  public final void closeAsynchronously() {
    super.closeAsynchronously();
  }

  public Flap$FLObjectInputStream(InputStream wrap) {
    super(wrap);
    allowTruncated = true;
  }
}
