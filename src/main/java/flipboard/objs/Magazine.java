/*
 * Holds a magazine's descriptive fields, its owner, author, image and link. loadFromDatabase
 * rebuilds a magazine from the JSON blob stored under "descriptor", and toString writes the
 * magazine back out as JSON. Only the four-argument constructor sets isNew.
 */
package flipboard.objs;

import flipboard.json.JSONParser;
import flipboard.json.JSONSerializer;
import flipboard.service.DatabaseHandler;
import flipboard.util.Log$Level;
import flipboard.util.Log;

import java.io.IOException;

public class Magazine extends Base {
	public String magazineId;
	public String magazineUrl;
	public String magazineTitle;
	public String magazineSubtitle;
	public String magazineDescription;
	public String magazineOwner;
	public String magazineCategory;
	public String magazineTopic;
	public String magazineVisibility;
	public Image magazineImage;
	public long createdTime;
	public long updatedTime;
	public String magazineFeedUrl;
	public Author author;
	public boolean isFollowing;
	public boolean isFeatured;
	public String magazineKey;
	public int magazineSortOrder;
	public Link magazineLink;
	public boolean isNew;
	public boolean isPrivate;

	public Magazine() {
		super();
	}

	public Magazine(String key, String visibility, int sortOrder, Link link) {
		this.magazineKey = key;
		this.magazineVisibility = visibility;
		this.magazineSortOrder = sortOrder;
		this.magazineLink = link;
		// Only this constructor marks the magazine as new; the no-argument one leaves isNew false.
		this.isNew = true;
	}

	/**
	 * Reads a magazine from the database.
	 */
	public static Magazine loadFromDatabase(DatabaseHandler dh) {
		// Returns null both when there is no blob and when parsing fails; in the failure case only
		// a fixed message is logged, not the exception.
		byte[] data = dh.getBlob("descriptor");
		Magazine m = null;
		if (data != null) {
			try {
				JSONParser parser = new JSONParser(data);
				m = parser.parseMagazine();
			} catch (IOException e) {
				Log.getLogger(Log$Level.ERROR.toString()).error("Unable to generate magazine from database handler");
			}
		}
		return m;
	}

	public final boolean isPublic() {
		// A null visibility counts as public. Case counts, so "Public" gives false.
		return magazineVisibility == null || magazineVisibility.equals("public");
	}

	@Override
	public String toString() {
		try {
			// As in Link, the bytes are decoded with the default charset, and the method returns
			// null when serialization fails.
			return new String(JSONSerializer.serializeMagazine(this));
		} catch (IOException e) {
            Log.mainLog.errorException(e);
		}
		
		return null;
	}
}
