package flipboard.service;

import flipboard.json.FLObject;

import java.io.InputStream;

public class Flap$FLObjectInputStream extends Flap$StreamingJSONInputStream<FLObject> {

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
