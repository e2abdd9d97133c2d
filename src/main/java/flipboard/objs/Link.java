/*
 * Holds a link's title, URL and type, and prints itself as JSON.
 */
package flipboard.objs;

import flipboard.json.JSONSerializer;
import flipboard.util.Log;

import java.io.IOException;

public class Link extends Base {
	public String linkTitle;
	public String linkUrl;
	public String linkType;

	public Link() {
		super();
	}
	
	@Override
	public String toString() {
		try {
			// The serialized bytes are decoded with the platform's default charset; if
			// serialization throws, the error is logged and toString returns null.
			return new String(JSONSerializer.serializeLink(this));
		} catch (IOException e) {
			Log.mainLog.errorException(e);
		}
		
		return null;
	}

}
