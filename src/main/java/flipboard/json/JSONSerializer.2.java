package flipboard.json;

import flipboard.io.RequestLogEntry;
import flipboard.objs.Ad;
import flipboard.objs.Author;
import flipboard.objs.Brick;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.ConditionalSection;
import flipboard.objs.ConditionalSection$Conditions;
import flipboard.objs.ConfigBrick;
import flipboard.objs.ConfigEdition;
import flipboard.objs.ConfigFolder;
import flipboard.objs.ConfigHints;
import flipboard.objs.ConfigHints$Hint;
import flipboard.objs.ConfigHints$Condition;
import flipboard.objs.ConfigPopularSearches;
import flipboard.objs.ConfigPopularSearches$Category;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public final class JSONSerializer extends JSONSerializerBase {
	
    /**
     * Serializes the entries as one JSON array and returns the UTF bytes collected in memory. The
     * list must not be null, because its size is read before any writing starts, even though
     * writeRequestLogEntries itself would accept null.
     */
    public static byte[] toJsonBytes(List<RequestLogEntry> entries) throws IOException {
    	// The buffer starts at about 600 bytes per entry so typical batches avoid regrowth. For
    	// example, 10 entries reserve 6000 bytes, and an empty list starts at zero capacity and
    	// grows as needed.
    	ByteArrayOutputStream bout = new ByteArrayOutputStream(entries.size() * 600);
    	JSONSerializer s = new JSONSerializer(bout);
    	// The bytes are taken only after this call returns, so a failure part way through
    	// propagates as IOException and no partial array is returned.
    	s.writeRequestLogEntries(entries);
        return bout.toByteArray();
    }

	/**
	 * Writes one log entry as a JSON object, or the literal null for a null entry. Every field
	 * equal to its Java default (0, false or null) is omitted entirely, so a reader must treat an
	 * absent key as that default. An entry with all defaults becomes {}.
	 */
	private void writeRequestLogEntry(RequestLogEntry obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		// Counts the keys already written in this object and is handed to writeKey each time, so
		// the key writer can tell the first key from later ones. Every optional field must go
		// through writeKey with doneKeys++ or the separators will not line up.
		int doneKeys = 0;
		// A start time of exactly 0 is indistinguishable from an unset one and is dropped.
		if (obj.startTimeUTC != 0) {
			writeKey(doneKeys++, "startTimeUTC");
			writeLong(obj.startTimeUTC);
		}
		if (obj.url != null) {
			writeKey(doneKeys++, "url");
			writeString(obj.url);
		}
		if (obj.timeTakenMillis != 0) {
			writeKey(doneKeys++, "timeTakenMillis");
			writeLong(obj.timeTakenMillis);
		}
		if (obj.statusCode != 0) {
			writeKey(doneKeys++, "statusCode");
			writeInt(obj.statusCode);
		}
		if (obj.postBodySizeBytes != 0) {
			writeKey(doneKeys++, "postBodySizeBytes");
			writeLong(obj.postBodySizeBytes);
		}
		if (obj.flJobId != null) {
			writeKey(doneKeys++, "flJobId");
			writeString(obj.flJobId);
		}
		if (obj.httpMethod != null) {
			writeKey(doneKeys++, "httpMethod");
			writeString(obj.httpMethod);
		}
		// Only true is written. A false value is left for the reader to default.
		if (obj.finished) {
			writeKey(doneKeys++, "finished");
			writeBoolean(obj.finished);
		}
		if (obj.responseSizeBytes != null) {
			writeKey(doneKeys++, "responseSizeBytes");
			// Written as the raw result of String.valueOf, not quoted. The value therefore appears
			// as a bare JSON number and must never be something whose string form is not valid
			// JSON.
			writer.write(String.valueOf(obj.responseSizeBytes));
		}
		if (obj.response != null) {
			writeKey(doneKeys++, "response");
			writeString(obj.response);
		}
		writeChar('}');
	}

	/**
	 * Writes a JSON array of entries. A null list becomes the literal null, and an empty list
	 * becomes []. Null elements become null inside the array rather than being skipped.
	 */
	private void writeRequestLogEntries(List<RequestLogEntry> list) throws IOException {
		if (list == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		int i = 0;
		writeChar('[');
		for (RequestLogEntry it : list) {
			// The comma goes before every element except the first, so there is never a trailing
			// comma.
			if (i > 0) writeChar(',');
			writeRequestLogEntry(it);
			i++;
		}
		writeChar(']');
	}

	private void writeAdAsset(Ad.Asset obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.url != null) {
			writeKey(doneKeys++, "url");
			writeString(obj.url);
		}
		if (obj.height != 0) {
			writeKey(doneKeys++, "height");
			writeInt(obj.height);
		}
		if (obj.width != 0) {
			writeKey(doneKeys++, "width");
			writeInt(obj.width);
		}
		if (obj.safeZone != 0) {
			writeKey(doneKeys++, "safe_zone");
			writeInt(obj.safeZone);
		}
		if (obj.hotSpots != null) {
			writeKey(doneKeys++, "hot_spots");
			// This branch never runs, because the enclosing check already excludes null. The list
			// is written element by element in iteration order.
			if (obj.hotSpots == null) {
				writeBytes(NULL_BYTES);
			} else {
				int i = 0;
				writeChar('[');
				for (Ad.HotSpot it : obj.hotSpots) {
					if (i > 0) writeChar(',');
					writeAdHotSpot(it);
					i++;
				}
				writeChar(']');
			}
		}
		writeChar('}');
	}

	private void writeAdButton(Ad.Button obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.clickUrl != null) {
			writeKey(doneKeys++, "click_url");
			writeString(obj.clickUrl);
		}
		if (obj.clickValue != null) {
			writeKey(doneKeys++, "click_value");
			writeString(obj.clickValue);
		}
		if (obj.color != null) {
			writeKey(doneKeys++, "color");
			writeString(obj.color);
		}
		if (obj.iconUrl != null) {
			writeKey(doneKeys++, "icon_url");
			writeString(obj.iconUrl);
		}
		if (obj.text != null) {
			writeKey(doneKeys++, "text");
			writeString(obj.text);
		}
		if (obj.videoSupported) {
			writeKey(doneKeys++, "video_supported");
			writeBoolean(obj.videoSupported);
		}
		writeChar('}');
	}

	private void writeAdButtonInfo(Ad.ButtonInfo obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.buttons != null) {
			writeKey(doneKeys++, "buttons");
			if (obj.buttons == null) {
				writeBytes(NULL_BYTES);
			} else {
				int i = 0;
				writeChar('[');
				for (Ad.Button it : obj.buttons) {
					if (i > 0) writeChar(',');
					writeAdButton(it);
					i++;
				}
				writeChar(']');
			}
		}
		if (obj.disableGradient) {
			writeKey(doneKeys++, "disable_gradient");
			writeBoolean(obj.disableGradient);
		}
		writeChar('}');
	}

	private void writeAdHotSpot(Ad.HotSpot obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.id != null) {
			writeKey(doneKeys++, "id");
			writeString(obj.id);
		}
		if (obj.x != 0) {
			writeKey(doneKeys++, "x");
			writeInt(obj.x);
		}
		if (obj.y != 0) {
			writeKey(doneKeys++, "y");
			writeInt(obj.y);
		}
		if (obj.width != 0) {
			writeKey(doneKeys++, "width");
			writeInt(obj.width);
		}
		if (obj.height != 0) {
			writeKey(doneKeys++, "height");
			writeInt(obj.height);
		}
		if (obj.clickUrl != null) {
			writeKey(doneKeys++, "click_url");
			writeString(obj.clickUrl);
		}
		if (obj.clickValue != null) {
			writeKey(doneKeys++, "click_value");
			writeString(obj.clickValue);
		}
		if (obj.clickUrlBrowserSafe != null) {
			writeKey(doneKeys++, "click_url_browser_safe");
			writeString(obj.clickUrlBrowserSafe);
		}
		if (obj.videoSupported) {
			writeKey(doneKeys++, "video_supported");
			writeBoolean(obj.videoSupported);
		}
		writeChar('}');
	}

	/**
	 * The playback markers are stored and written as strings, not numbers, so their values pass
	 * through unchanged.
	 */
	private void writeAdMetricValues(Ad.MetricValues obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.playbackPercent0 != null) {
			writeKey(doneKeys++, "playback_percent_0");
			writeString(obj.playbackPercent0);
		}
		if (obj.playbackPercent25 != null) {
			writeKey(doneKeys++, "playback_percent_25");
			writeString(obj.playbackPercent25);
		}
		if (obj.playbackPercent50 != null) {
			writeKey(doneKeys++, "playback_percent_50");
			writeString(obj.playbackPercent50);
		}
		if (obj.playbackPercent75 != null) {
			writeKey(doneKeys++, "playback_percent_75");
			writeString(obj.playbackPercent75);
		}
		if (obj.playbackPercent100 != null) {
			writeKey(doneKeys++, "playback_percent_100");
			writeString(obj.playbackPercent100);
		}
		if (obj.playbackDuration != null) {
			writeKey(doneKeys++, "playback_duration");
			writeString(obj.playbackDuration);
		}
		writeChar('}');
	}

	private void writeAdVideoInfo(Ad.VideoInfo obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.url != null) {
			writeKey(doneKeys++, "url");
			writeString(obj.url);
		}
		if (obj.metricValues != null) {
			writeKey(doneKeys++, "metric_values");
			writeAdMetricValues(obj.metricValues);
		}
		writeChar('}');
	}

	private void writeAuthor(Author obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.service != null) {
			writeKey(doneKeys++, "service");
			writeString(obj.service);
		}
		if (obj.authorUsername != null) {
			writeKey(doneKeys++, "authorUsername");
			writeString(obj.authorUsername);
		}
		if (obj.authorDisplayName != null) {
			writeKey(doneKeys++, "authorDisplayName");
			writeString(obj.authorDisplayName);
		}
		if (obj.authorURL != null) {
			writeKey(doneKeys++, "authorURL");
			writeString(obj.authorURL);
		}
		if (obj.userid != null) {
			writeKey(doneKeys++, "userid");
			writeString(obj.userid);
		}
		if (obj.authorDescription != null) {
			writeKey(doneKeys++, "authorDescription");
			writeString(obj.authorDescription);
		}
		if (obj.authorImage != null) {
			writeKey(doneKeys++, "authorImage");
			writeString(obj.authorImage);
		}
		writeChar('}');
	}

	/**
	 * Brick and ConfigBrick share the same layout keys but write them in a different order. Key
	 * order carries no meaning in JSON, so readers must not rely on it.
	 */
	private void writeBrick(Brick obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.imageURL != null) {
			writeKey(doneKeys++, "imageURL");
			writeString(obj.imageURL);
		}
		if (obj.width != 0) {
			writeKey(doneKeys++, "width");
			writeInt(obj.width);
		}
		if (obj.height != 0) {
			writeKey(doneKeys++, "height");
			writeInt(obj.height);
		}
		if (obj.perRow != 0) {
			writeKey(doneKeys++, "perRow");
			writeInt(obj.perRow);
		}
		if (obj.showAddButton) {
			writeKey(doneKeys++, "showAddButton");
			writeBoolean(obj.showAddButton);
		}
		if (obj.showAuthor) {
			writeKey(doneKeys++, "showAuthor");
			writeBoolean(obj.showAuthor);
		}
		if (obj.showTitle) {
			writeKey(doneKeys++, "showTitle");
			writeBoolean(obj.showTitle);
		}
		writeChar('}');
	}

	/**
	 * The count fields are ints and are omitted at 0. Negative counts are still written. The ttl
	 * is a long, and like the other fields it is dropped when it is 0.
	 */
	private void writeCommentaryResultItem(CommentaryResult$Item obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.id != null) {
			writeKey(doneKeys++, "id");
			writeString(obj.id);
		}
		if (obj.commentCount != 0) {
			writeKey(doneKeys++, "commentCount");
			writeInt(obj.commentCount);
		}
		if (obj.likeCount != 0) {
			writeKey(doneKeys++, "likeCount");
			writeInt(obj.likeCount);
		}
		if (obj.shareCount != 0) {
			writeKey(doneKeys++, "shareCount");
			writeInt(obj.shareCount);
		}
		if (obj.sharedwithCount != 0) {
			writeKey(doneKeys++, "sharedwithCount");
			writeInt(obj.sharedwithCount);
		}
		if (obj.genericCount != 0) {
			writeKey(doneKeys++, "genericCount");
			writeInt(obj.genericCount);
		}
		if (obj.commentary != null) {
			writeKey(doneKeys++, "commentary");
			if (obj.commentary == null) {
				writeBytes(NULL_BYTES);
			} else {
				int i = 0;
				writeChar('[');
				for (CommentaryResult$Item$Commentary it : obj.commentary) {
					if (i > 0) writeChar(',');
					writeCommentaryItemCommentary(it);
					i++;
				}
				writeChar(']');
			}
		}
		if (obj.inReplyToChain != null) {
			writeKey(doneKeys++, "inReplyToChain");
			// Nested feed items and section links are written by the shared base writers, which
			// handle their own null and element rules.
			writeFeedItems(obj.inReplyToChain);
		}
		if (obj.ttl != 0) {
			writeKey(doneKeys++, "ttl");
			writeLong(obj.ttl);
		}
		if (obj.metrics != null) {
			writeKey(doneKeys++, "metrics");
			// A string list is delegated whole. The null check here only decides whether the key
			// appears at all.
			writeStringList(obj.metrics);
		}
		if (obj.itemCount != 0) {
			writeKey(doneKeys++, "itemCount");
			writeInt(obj.itemCount);
		}
		if (obj.allItemsLikeCount != 0) {
			writeKey(doneKeys++, "allItemsLikeCount");
			writeInt(obj.allItemsLikeCount);
		}
		if (obj.subscribersCountl != 0) {
			writeKey(doneKeys++, "subscribersCountl");
			writeInt(obj.subscribersCountl);
		}
		if (obj.allItemsViewCount != 0) {
			writeKey(doneKeys++, "allItemsViewCount");
			writeInt(obj.allItemsViewCount);
		}
		if (obj.allItemsFlipCount != 0) {
			writeKey(doneKeys++, "allItemsFlipCount");
			writeInt(obj.allItemsFlipCount);
		}
		if (obj.allItemsCommentCount != 0) {
			writeKey(doneKeys++, "allItemsCommentCount");
			writeInt(obj.allItemsCommentCount);
		}
		if (obj.allItemsShareCount != 0) {
			writeKey(doneKeys++, "allItemsShareCount");
			writeInt(obj.allItemsShareCount);
		}
		if (obj.subscribersCount != 0) {
			writeKey(doneKeys++, "subscribersCount");
			writeInt(obj.subscribersCount);
		}
		if (obj.contributorCount != 0) {
			writeKey(doneKeys++, "contributorCount");
			writeInt(obj.contributorCount);
		}
		if (obj.likesPageKey != null) {
			writeKey(doneKeys++, "likesPageKey");
			writeString(obj.likesPageKey);
		}
		if (obj.commentsPageKey != null) {
			writeKey(doneKeys++, "commentsPageKey");
			writeString(obj.commentsPageKey);
		}
		writeChar('}');
	}

	private void writeCommentaryItemCommentary(CommentaryResult$Item$Commentary obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.type != null) {
			writeKey(doneKeys++, "type");
			writeString(obj.type);
		}
		if (obj.service != null) {
			writeKey(doneKeys++, "service");
			writeString(obj.service);
		}
		if (obj.authorUsername != null) {
			writeKey(doneKeys++, "authorUsername");
			writeString(obj.authorUsername);
		}
		if (obj.authorDisplayName != null) {
			writeKey(doneKeys++, "authorDisplayName");
			writeString(obj.authorDisplayName);
		}
		if (obj.authorURL != null) {
			writeKey(doneKeys++, "authorURL");
			writeString(obj.authorURL);
		}
		if (obj.userid != null) {
			writeKey(doneKeys++, "userid");
			writeString(obj.userid);
		}
		if (obj.authorDescription != null) {
			writeKey(doneKeys++, "authorDescription");
			writeString(obj.authorDescription);
		}
		if (obj.authorImage != null) {
			writeKey(doneKeys++, "authorImage");
			writeString(obj.authorImage);
		}
		if (obj.id != null) {
			writeKey(doneKeys++, "id");
			writeString(obj.id);
		}
		if (obj.text != null) {
			writeKey(doneKeys++, "text");
			writeString(obj.text);
		}
		if (obj.dateCreated != 0) {
			writeKey(doneKeys++, "dateCreated");
			writeLong(obj.dateCreated);
		}
		// Comparing with false is the same as testing the flag itself, so only true values are
		// written.
		if (obj.connection != false) {
			writeKey(doneKeys++, "connection");
			writeBoolean(obj.connection);
		}
		if (obj.sourceURL != null) {
			writeKey(doneKeys++, "sourceURL");
			writeString(obj.sourceURL);
		}
		if (obj.commentCount != 0) {
			writeKey(doneKeys++, "commentCount");
			writeInt(obj.commentCount);
		}
		if (obj.sectionLinks != null) {
			writeKey(doneKeys++, "sectionLinks");
			writeFeedSectionLinks(obj.sectionLinks);
		}
		if (obj.canDelete != false) {
			writeKey(doneKeys++, "canDelete");
			writeBoolean(obj.canDelete);
		}
		writeChar('}');
	}

	private void writeConditionalSection(ConditionalSection obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.conditions != null) {
			writeKey(doneKeys++, "conditions");
			writeSectionConditions(obj.conditions);
		}
		// The index uses -1 as its "unset" marker rather than 0, so an index of 0 is written and
		// only -1 is omitted. A reader must default a missing index to -1, not 0.
		if (obj.index != -1) {
			writeKey(doneKeys++, "index");
			writeInt(obj.index);
		}
		if (obj.section != null) {
			writeKey(doneKeys++, "section");
			writeString(obj.section);
		}
		writeChar('}');
	}

	/**
	 * Each condition list is written only when it is non-null. An empty list is still written as
	 * [], which a reader can tell apart from a missing key.
	 */
	private void writeSectionConditions(ConditionalSection$Conditions obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.devices != null) {
			writeKey(doneKeys++, "devices");
			writeStringList(obj.devices);
		}
		if (obj.locales != null) {
			writeKey(doneKeys++, "locales");
			writeStringList(obj.locales);
		}
		if (obj.manufacturers != null) {
			writeKey(doneKeys++, "manufacturers");
			writeStringList(obj.manufacturers);
		}
		if (obj.brands != null) {
			writeKey(doneKeys++, "brands");
			writeStringList(obj.brands);
		}
		writeChar('}');
	}

	private void writeConfigBrick(ConfigBrick obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.imageURL != null) {
			writeKey(doneKeys++, "imageURL");
			writeString(obj.imageURL);
		}
		if (obj.width != 0) {
			writeKey(doneKeys++, "width");
			writeInt(obj.width);
		}
		if (obj.height != 0) {
			writeKey(doneKeys++, "height");
			writeInt(obj.height);
		}
		if (obj.perRow != 0) {
			writeKey(doneKeys++, "perRow");
			writeInt(obj.perRow);
		}
		if (obj.showTitle) {
			writeKey(doneKeys++, "showTitle");
			writeBoolean(obj.showTitle);
		}
		if (obj.showAuthor) {
			writeKey(doneKeys++, "showAuthor");
			writeBoolean(obj.showAuthor);
		}
		if (obj.showAddButton) {
			writeKey(doneKeys++, "showAddButton");
			writeBoolean(obj.showAddButton);
		}
		if (obj.section != null) {
			writeKey(doneKeys++, "section");
			writeString(obj.section);
		}
		writeChar('}');
	}

	private void writeConfigEdition(ConfigEdition obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.displayName != null) {
			writeKey(doneKeys++, "displayName");
			writeString(obj.displayName);
		}
		if (obj.locale != null) {
			writeKey(doneKeys++, "locale");
			writeString(obj.locale);
		}
		if (obj.language != null) {
			writeKey(doneKeys++, "language");
			writeString(obj.language);
		}
		if (obj.currentEdition) {
			writeKey(doneKeys++, "currentEdition");
			writeBoolean(obj.currentEdition);
		}
		writeChar('}');
	}

	private void writeConfigFolder(ConfigFolder obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.title != null) {
			writeKey(doneKeys++, "title");
			writeString(obj.title);
		}
		if (obj.subtitle != null) {
			writeKey(doneKeys++, "description");
			writeString(obj.subtitle);
		}
		if (obj.label != null) {
			writeKey(doneKeys++, "icon");
			writeString(obj.label);
		}
		if (obj.checked) {
			writeKey(doneKeys++, "isFavicon");
			writeBoolean(obj.checked);
		}
		if (obj.title5 != null) {
			writeKey(doneKeys++, "groupid");
			writeString(obj.title5);
		}
		if (obj.sortOrder != 0) {
			writeKey(doneKeys++, "minVersion");
			writeInt(obj.sortOrder);
		}
		if (obj.hidden4) {
			writeKey(doneKeys++, "showInline");
			writeBoolean(obj.hidden4);
		}
		if (obj.sections != null) {
			writeKey(doneKeys++, "sections");
			writeConfigSections(obj.sections);
		}
		if (obj.key != null) {
			writeKey(doneKeys++, "language");
			writeString(obj.key);
		}
		if (obj.icon != null) {
			writeKey(doneKeys++, "remoteid");
			writeString(obj.icon);
		}
		if (obj.url != null) {
			writeKey(doneKeys++, "categoryTitle");
			writeString(obj.url);
		}
		writeChar('}');
	}

	/**
	 * Conditions nest. Each condition may hold its own list of conditions, so this method and
	 * writeHintConditions call each other recursively, and the output depth follows the depth of
	 * the object tree.
	 */
	private void writeHintCondition(ConfigHints$Condition obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.type != null) {
			writeKey(doneKeys++, "type");
			writeString(obj.type);
		}
		if (obj.action != null) {
			writeKey(doneKeys++, "action");
			writeString(obj.action);
		}
		if (obj.comparison != null) {
			writeKey(doneKeys++, "comparison");
			writeString(obj.comparison);
		}
		// An exact comparison with 0. Both 0.0 and -0.0 compare equal to 0 and are omitted, while
		// any other value, however small, is written.
		if (obj.value != 0) {
			writeKey(doneKeys++, "value");
			writeDouble(obj.value);
		}
		if (obj.conditions != null) {
			writeKey(doneKeys++, "conditions");
			writeHintConditions(obj.conditions);
		}
		writeChar('}');
	}

	private void writeHintConditions(List<ConfigHints$Condition> list) throws IOException {
		if (list == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		int i = 0;
		writeChar('[');
		for (ConfigHints$Condition it : list) {
			if (i > 0) writeChar(',');
			writeHintCondition(it);
			i++;
		}
		writeChar(']');
	}

	/**
	 * Writes a hint. Several fields are omitted when they equal their own non-zero defaults rather
	 * than Java defaults, so a reader must restore those exact values when a key is absent.
	 */
	private void writeConfigHint(ConfigHints$Hint obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.type != null) {
			writeKey(doneKeys++, "type");
			writeString(obj.type);
		}
		// The rule is inverted here. The key is written only when enabled is false, so a missing
		// "enabled" means true.
		if (!obj.enabled) {
			writeKey(doneKeys++, "enabled");
			writeBoolean(obj.enabled);
		}
		// Version bounds use -1 as "no bound". A bound of 0 is still written.
		if (obj.minVersion != -1) {
			writeKey(doneKeys++, "minVersion");
			writeInt(obj.minVersion);
		}
		if (obj.maxVersion != -1) {
			writeKey(doneKeys++, "maxVersion");
			writeInt(obj.maxVersion);
		}
		if (obj.idioms != null) {
			writeKey(doneKeys++, "idioms");
			writeStringList(obj.idioms);
		}
		if (obj.languages != null) {
			writeKey(doneKeys++, "languages");
			writeStringList(obj.languages);
		}
		if (obj.locales != null) {
			writeKey(doneKeys++, "locales");
			writeStringList(obj.locales);
		}
		if (obj.inclusionConditions != null) {
			writeKey(doneKeys++, "inclusionConditions");
			writeHintConditions(obj.inclusionConditions);
		}
		if (obj.id != null) {
			writeKey(doneKeys++, "id");
			writeString(obj.id);
		}
		if (obj.modal) {
			writeKey(doneKeys++, "modal");
			writeBoolean(obj.modal);
		}
		if (obj.presentationDelay != 0) {
			writeKey(doneKeys++, "presentationDelay");
			writeDouble(obj.presentationDelay);
		}
		if (obj.postPresentationDelay != 0) {
			writeKey(doneKeys++, "postPresentationDelay");
			writeDouble(obj.postPresentationDelay);
		}
		if (obj.ignoresGlobalCaps) {
			writeKey(doneKeys++, "ignoresGlobalCaps");
			writeBoolean(obj.ignoresGlobalCaps);
		}
		if (obj.url != null) {
			writeKey(doneKeys++, "url");
			writeString(obj.url);
		}
		if (obj.titleKey != null) {
			writeKey(doneKeys++, "titleKey");
			writeString(obj.titleKey);
		}
		if (obj.subtitleKey != null) {
			writeKey(doneKeys++, "subtitleKey");
			writeString(obj.subtitleKey);
		}
		if (obj.actionTitleKey != null) {
			writeKey(doneKeys++, "actionTitleKey");
			writeString(obj.actionTitleKey);
		}
		if (obj.cancelTitleKey != null) {
			writeKey(doneKeys++, "cancelTitleKey");
			writeString(obj.cancelTitleKey);
		}
		// These comparisons use exact double equality against the defaults 8.0, 0.7, 90.0 and
		// 40.0. For example, a pulseOpacity computed as 0.7000000001 is written, while a literal
		// 0.7 is dropped.
		if (obj.duration != 8.0d) {
			writeKey(doneKeys++, "duration");
			writeDouble(obj.duration);
		}
		if (obj.pulseOpacity != 0.7d) {
			writeKey(doneKeys++, "pulseOpacity");
			writeDouble(obj.pulseOpacity);
		}
		if (obj.pulseSize != 90.0d) {
			writeKey(doneKeys++, "pulseSize");
			writeDouble(obj.pulseSize);
		}
		if (obj.bubbleDistance != 40.0d) {
			writeKey(doneKeys++, "bubbleDistance");
			writeDouble(obj.bubbleDistance);
		}
		// Background opacity defaults to 0.0, so only a non-zero opacity appears in the output.
		if (obj.backgroundOpacity != 0.0d) {
			writeKey(doneKeys++, "backgroundOpacity");
			writeDouble(obj.backgroundOpacity);
		}
		if (obj.hidePulse) {
			writeKey(doneKeys++, "hidePulse");
			writeBoolean(obj.hidePulse);
		}
		if (obj.tag != null) {
			writeKey(doneKeys++, "tag");
			writeString(obj.tag);
		}
		if (obj.tags != null) {
			writeKey(doneKeys++, "tags");
			writeStringList(obj.tags);
		}
		if (obj.overlay != null) {
			writeKey(doneKeys++, "overlay");
			writeString(obj.overlay);
		}
		if (obj.conditions != null) {
			writeKey(doneKeys++, "conditions");
			writeHintConditions(obj.conditions);
		}
		// This key is likewise written only when it is false, so its absence means touch starts
		// enabled.
		if (!obj.touchInitiallyEnabled) {
			writeKey(doneKeys++, "touchInitiallyEnabled");
			writeBoolean(obj.touchInitiallyEnabled);
		}
		if (obj.actionTitle != null) {
			writeKey(doneKeys++, "actionTitle");
			writeString(obj.actionTitle);
		}
		if (obj.subtitle != null) {
			writeKey(doneKeys++, "subtitle");
			writeString(obj.subtitle);
		}
		if (obj.title != null) {
			writeKey(doneKeys++, "title");
			writeString(obj.title);
		}
		writeChar('}');
	}

	/**
	 * Writes a search category. A title with examples becomes {"title":...,"examples":[...]}, and
	 * a category with neither becomes {}.
	 */
	private void writeSearchCategory(ConfigPopularSearches$Category obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.title != null) {
			writeKey(doneKeys++, "title");
			writeString(obj.title);
		}
		if (obj.examples != null) {
			writeKey(doneKeys++, "examples");
			writeStringList(obj.examples);
		}
		writeChar('}');
	}
}
