package flipboard.json;

import flipboard.io.RequestLogEntry;
import flipboard.io.UTF8StreamWriter;
import flipboard.objs.Ad;
import flipboard.objs.Ad$Asset;
import flipboard.objs.Ad$Button;
import flipboard.objs.Ad$ButtonInfo;
import flipboard.objs.Ad$HotSpot;
import flipboard.objs.Ad$MetricValues;
import flipboard.objs.Ad$VideoInfo;
import flipboard.objs.AlsoFlippedResult;
import flipboard.objs.Author;
import flipboard.objs.Brick;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.ConditionalSection;
import flipboard.objs.ConditionalSection$Conditions;
import flipboard.objs.ConfigBrick;
import flipboard.objs.ConfigContentGuide;
import flipboard.objs.ConfigEdition;
import flipboard.objs.ConfigFirstLaunch;
import flipboard.objs.ConfigFolder;
import flipboard.objs.ConfigHints;
import flipboard.objs.ConfigHints$Condition;
import flipboard.objs.ConfigHints$Hint;
import flipboard.objs.ConfigPopularSearches;
import flipboard.objs.ConfigPopularSearches$Category;
import flipboard.objs.ConfigSection;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigServiceSetting;
import flipboard.objs.ConfigServices;
import flipboard.objs.ConfigSetting;
import flipboard.objs.ConfigSetting$EmbeddedVideoHTMLFormats;
import flipboard.objs.ConfigSetting$GeoCountryCode;
import flipboard.objs.ConfigSetting$MagazineCategory;
import flipboard.objs.CrashInfo;
import flipboard.objs.DualBrick;
import flipboard.objs.FeedArticle;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedItem$Location;
import flipboard.objs.FeedItem$Note;
import flipboard.objs.FeedSection;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.FirstRunSection;
import flipboard.objs.FirstRunService;
import flipboard.objs.FlipResponse;
import flipboard.objs.FlipResponse$DateResult;
import flipboard.objs.FlipResponse$FlipImage;
import flipboard.objs.FlipResponse$FlipImagesResult;
import flipboard.objs.FlipResponse$FlipStats;
import flipboard.objs.Image;
import flipboard.objs.Invite;
import flipboard.objs.LightBoxes;
import flipboard.objs.LightBoxes$Device;
import flipboard.objs.LightBoxes$LightBox;
import flipboard.objs.LightBoxes$Page;
import flipboard.objs.Link;
import flipboard.objs.Magazine;
import flipboard.objs.NonStreaming;
import flipboard.objs.SearchResult;
import flipboard.objs.SearchResultCategory;
import flipboard.objs.SearchResultItem;
import flipboard.objs.SearchResultStream;
import flipboard.objs.SectionListItem;
import flipboard.objs.SectionListResult;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$Metrics;
import flipboard.objs.SidebarGroup$RenderHints;
import flipboard.objs.SourceMagazineURLResult;
import flipboard.objs.TOCSection;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$Properties;
import flipboard.objs.UserInfo;
import flipboard.objs.UserListResult;
import flipboard.objs.UserService;
import flipboard.objs.UserService$Cookie;
import flipboard.objs.UserServices;
import flipboard.objs.UserServices$StateRevisions;
import flipboard.objs.UserState;
import flipboard.objs.UserState$Data;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.objs.UserState$State;
import flipboard.service.Account$Meta;
import flipboard.service.Section$Meta;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Writes the app's model objects as JSON. Types not handled here are passed on to the base class.
 */
public final class JSONSerializer extends JSONSerializerBase {

	/**
	 * Output goes through a UTF8StreamWriter, so every string field below reaches the stream as
	 * UTF-8 bytes. This class does not close the stream; its owner does.
	 */
	public JSONSerializer(OutputStream out) {
		super(new UTF8StreamWriter(out));
	}

	/**
	 * Dispatches on the runtime type of obj. The first matching instanceof branch wins, so a
	 * subtype must be tested before any supertype it extends, or it gets the supertype's layout. A
	 * type with no branch here falls through to the base class at the end.
	 */
	@Override
	public final void writeUnsupported(Object obj) throws IOException {
		// Each inline object branch writes the same shape. It writes '{', then each field only
		// when it differs from its default, then '}'. The defaults are null for references, 0 or
		// 0.0 for numbers, false for booleans, and the sentinels noted below. A value equal to its
		// default is omitted, not written as null or 0, so a reader must restore the default for
		// missing keys.
		if (obj instanceof RequestLogEntry) {
			writeRequestLogEntry((RequestLogEntry) obj);
		} else if (obj instanceof Ad) {
			Ad ad = (Ad) obj;
			if (ad == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			// fieldIndex counts the keys already written and is passed to writeKey so it can tell
			// the first key of the object from later ones. It is raised after every key except the
			// last one in a branch, because no key can follow that one. A new field added after
			// the current last one must also raise the index first.
			int fieldIndex = 0;
			if (ad.adType != null) {
				writeKey(fieldIndex, "ad_type");
				fieldIndex++;
				writeString(ad.adType);
			}
			if (ad.clickTrackingUrls != null) {
				writeKey(fieldIndex, "click_tracking_urls");
				fieldIndex++;
				writeStringList(ad.clickTrackingUrls);
			}
			if (ad.impressionTrackingUrls != null) {
				writeKey(fieldIndex, "impression_tracking_urls");
				fieldIndex++;
				writeStringList(ad.impressionTrackingUrls);
			}
			if (ad.assets != null) {
				boolean first = true;
				writeKey(fieldIndex, "assets");
				fieldIndex++;
				List<Ad$Asset> assets = ad.assets;
				// This is always non-null here because the enclosing check already tested
				// ad.assets. Elements are separated by a comma before every element but the first,
				// so an empty list comes out as [].
				if (assets == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('[');
					for (Ad$Asset asset : assets) {
						if (first) {
							first = false;
						} else {
							writeChar(',');
						}
						writeAdAsset(asset);
					}
					writeChar(']');
				}
			}
			if (ad.buttonInfo != null) {
				writeKey(fieldIndex, "button_info");
				fieldIndex++;
				writeAdButtonInfo(ad.buttonInfo);
			}
			if (ad.impressionValue != null) {
				writeKey(fieldIndex, "impression_value");
				fieldIndex++;
				writeAdMetricValues(ad.impressionValue);
			}
			// -1 is the "not set" sentinel for this field, so 0 is a real value and is written.
			// For example, 0 gives "min_pages_before_shown":0, while -1 omits the key.
			if (ad.minPagesBeforeShown != -1) {
				writeKey(fieldIndex, "min_pages_before_shown");
				fieldIndex++;
				writeInt(ad.minPagesBeforeShown);
			}
			// This is the last field, so fieldIndex is not raised after its key.
			if (ad.videoInfo != null) {
				writeKey(fieldIndex, "video_info");
				writeAdVideoInfo(ad.videoInfo);
			}
			writeChar('}');
		} else if (obj instanceof Ad$Asset) {
			writeAdAsset((Ad$Asset) obj);
		} else if (obj instanceof Ad$Button) {
			writeAdButton((Ad$Button) obj);
		} else if (obj instanceof Ad$ButtonInfo) {
			writeAdButtonInfo((Ad$ButtonInfo) obj);
		} else if (obj instanceof Ad$HotSpot) {
			writeAdHotSpot((Ad$HotSpot) obj);
		} else if (obj instanceof Ad$MetricValues) {
			writeAdMetricValues((Ad$MetricValues) obj);
		} else if (obj instanceof Ad$VideoInfo) {
			writeAdVideoInfo((Ad$VideoInfo) obj);
		} else if (obj instanceof AlsoFlippedResult) {
			AlsoFlippedResult alf = (AlsoFlippedResult) obj;
			if (alf == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			// Booleans are written only when true, so false and absent read the same way. The same
			// holds for every boolean field below.
			if (alf.success) {
				writeKey(fieldIndex, "success");
				fieldIndex++;
				writeBoolean(alf.success);
			}
			// A status code, timestamp or error code of 0 is dropped. A reader therefore cannot
			// tell 0 from missing.
			if (alf.statusCode != 0) {
				writeKey(fieldIndex, "code");
				fieldIndex++;
				writeInt(alf.statusCode);
			}
			if (alf.message != null) {
				writeKey(fieldIndex, "message");
				fieldIndex++;
				writeString(alf.message);
			}
			if (alf.timestamp != 0) {
				writeKey(fieldIndex, "time");
				fieldIndex++;
				writeLong(alf.timestamp);
			}
			if (alf.errorCode != 0) {
				writeKey(fieldIndex, "errorcode");
				fieldIndex++;
				writeInt(alf.errorCode);
			}
			if (alf.errorMessage != null) {
				writeKey(fieldIndex, "errormessage");
				fieldIndex++;
				writeString(alf.errorMessage);
			}
			if (alf.displayMessage != null) {
				writeKey(fieldIndex, "displaymessage");
				fieldIndex++;
				writeString(alf.displayMessage);
			}
			if (alf.feedItems != null) {
				writeKey(fieldIndex, "results");
				writeFeedItems(alf.feedItems);
			}
			writeChar('}');
		} else if (obj instanceof Author) {
			writeAuthor((Author) obj);
		} else if (obj instanceof Brick) {
			writeBrick((Brick) obj);
		} else if (obj instanceof CommentaryResult) {
			CommentaryResult cr = (CommentaryResult) obj;
			if (cr == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (cr.success) {
				writeKey(fieldIndex, "success");
				fieldIndex++;
				writeBoolean(cr.success);
			}
			if (cr.statusCode != 0) {
				writeKey(fieldIndex, "code");
				fieldIndex++;
				writeInt(cr.statusCode);
			}
			if (cr.message != null) {
				writeKey(fieldIndex, "message");
				fieldIndex++;
				writeString(cr.message);
			}
			if (cr.timestamp != 0) {
				writeKey(fieldIndex, "time");
				fieldIndex++;
				writeLong(cr.timestamp);
			}
			if (cr.errorCode != 0) {
				writeKey(fieldIndex, "errorcode");
				fieldIndex++;
				writeInt(cr.errorCode);
			}
			if (cr.errorMessage != null) {
				writeKey(fieldIndex, "errormessage");
				fieldIndex++;
				writeString(cr.errorMessage);
			}
			if (cr.displayMessage != null) {
				writeKey(fieldIndex, "displaymessage");
				fieldIndex++;
				writeString(cr.displayMessage);
			}
			// The items array uses the same comma-before-all-but-first rule, so an empty list
			// gives [] and a single item gives [item].
			if (cr.items != null) {
				writeKey(fieldIndex, "items");
				List<CommentaryResult$Item> items = cr.items;
				if (items == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('[');
					boolean first = true;
					for (CommentaryResult$Item item : items) {
						if (first) {
							first = false;
						} else {
							writeChar(',');
						}
						writeCommentaryResultItem(item);
					}
					writeChar(']');
				}
			}
			writeChar('}');
		} else if (obj instanceof CommentaryResult$Item) {
			writeCommentaryResultItem((CommentaryResult$Item) obj);
		} else if (obj instanceof CommentaryResult$Item$Commentary) {
			writeCommentaryItemCommentary((CommentaryResult$Item$Commentary) obj);
		} else if (obj instanceof ConditionalSection) {
			writeConditionalSection((ConditionalSection) obj);
		} else if (obj instanceof ConditionalSection$Conditions) {
			writeSectionConditions((ConditionalSection$Conditions) obj);
		} else if (obj instanceof ConfigBrick) {
			writeConfigBrick((ConfigBrick) obj);
		} else if (obj instanceof ConfigContentGuide) {
			ConfigContentGuide scg = (ConfigContentGuide) obj;
			if (scg == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (scg.sections != null) {
				writeKey(fieldIndex, "sections");
				fieldIndex++;
				List<ConfigFolder> sections = scg.sections;
				if (sections == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('[');
					// Here the separator is driven by a counter, not a flag. A comma is written
					// whenever at least one section came before, for example none before index 0
					// and one before index 1. The result is the same as with the flag loops.
					int sectionIndex = 0;
					for (ConfigFolder section : sections) {
						int sectionIndex2 = sectionIndex + 1;
						if (sectionIndex > 0) {
							writeChar(',');
						}
						writeConfigFolder(section);
						sectionIndex = sectionIndex2;
					}
					writeChar(']');
				}
			}
			if (scg.editions != null) {
				writeKey(fieldIndex, "editions");
				List<ConfigEdition> editions = scg.editions;
				if (editions == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('[');
					boolean first = true;
					for (ConfigEdition edition : editions) {
						if (first) {
							first = false;
						} else {
							writeChar(',');
						}
						writeConfigEdition(edition);
					}
					writeChar(']');
				}
			}
			writeChar('}');
		} else if (obj instanceof ConfigEdition) {
			writeConfigEdition((ConfigEdition) obj);
		} else if (obj instanceof ConfigFirstLaunch) {
			ConfigFirstLaunch fl = (ConfigFirstLaunch) obj;
			if (fl == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (fl.sections != null) {
				// The two lists share writeFirstRunSections and differ only in the key they are
				// written under.
				writeKey(fieldIndex, "SectionsToChooseFrom");
				fieldIndex++;
				writeFirstRunSections(fl.sections);
			}
			if (fl.tabletSections != null) {
				writeKey(fieldIndex, "DefaultSections");
				writeFirstRunSections(fl.tabletSections);
			}
			writeChar('}');
		} else if (obj instanceof ConfigFolder) {
			writeConfigFolder((ConfigFolder) obj);
		} else if (obj instanceof ConfigHints) {
			ConfigHints hints = (ConfigHints) obj;
			if (hints == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			// A value of exactly 0.0 is treated as unset and omitted. Negative or fractional
			// values are written as they are.
			if (hints.width != 0.0d) {
				writeKey(fieldIndex, "hintsPerSessionFrequencyCap");
				fieldIndex++;
				writeDouble(hints.width);
			}
			if (hints.height != 0.0d) {
				writeKey(fieldIndex, "hintSeparationTimeInterval");
				fieldIndex++;
				writeDouble(hints.height);
			}
			if (hints.hints != null) {
				writeKey(fieldIndex, "hints");
				List<ConfigHints$Hint> hintsList = hints.hints;
				if (hintsList == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('[');
					int hintsIndex = 0;
					for (ConfigHints$Hint hint : hintsList) {
						int hintsIndex2 = hintsIndex + 1;
						if (hintsIndex > 0) {
							writeChar(',');
						}
						writeConfigHint(hint);
						hintsIndex = hintsIndex2;
					}
					writeChar(']');
				}
			}
			writeChar('}');
		} else if (obj instanceof ConfigHints$Condition) {
			writeHintCondition((ConfigHints$Condition) obj);
		} else if (obj instanceof ConfigHints$Hint) {
			writeConfigHint((ConfigHints$Hint) obj);
		} else if (obj instanceof ConfigPopularSearches) {
			ConfigPopularSearches ps = (ConfigPopularSearches) obj;
			if (ps == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (ps.title != null) {
				writeKey(fieldIndex, "title");
				fieldIndex++;
				writeString(ps.title);
			}
			if (ps.categories != null) {
				writeKey(fieldIndex, "categories");
				List<ConfigPopularSearches$Category> categories = ps.categories;
				if (categories == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('[');
					boolean first = true;
					for (ConfigPopularSearches$Category cat : categories) {
						if (first) {
							first = false;
						} else {
							writeChar(',');
						}
						writeSearchCategory(cat);
					}
					writeChar(']');
				}
			}
			writeChar('}');
		} else if (obj instanceof ConfigPopularSearches$Category) {
			writeSearchCategory((ConfigPopularSearches$Category) obj);
		} else if (obj instanceof ConfigSection) {
			writeConfigSection((ConfigSection) obj);
		} else if (obj instanceof ConfigService) {
			writeConfigService((ConfigService) obj);
		} else if (obj instanceof ConfigServiceSetting) {
			writeConfigServiceSetting((ConfigServiceSetting) obj);
		} else if (obj instanceof ConfigServices) {
			ConfigServices services = (ConfigServices) obj;
			if (services == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (services.title != null) {
				writeKey(fieldIndex, "title");
				fieldIndex++;
				writeString(services.title);
			}
			if (services.description != null) {
				writeKey(fieldIndex, "description");
				fieldIndex++;
				writeString(services.description);
			}
			if (services.icon != null) {
				writeKey(fieldIndex, "icon");
				fieldIndex++;
				writeString(services.icon);
			}
			if (services.isFavicon) {
				writeKey(fieldIndex, "isFavicon");
				fieldIndex++;
				writeBoolean(services.isFavicon);
			}
			if (services.count != 0) {
				// The value of services.count is written under the key "version"; only a nonzero
				// count appears.
				writeKey(fieldIndex, "version");
				fieldIndex++;
				writeInt(services.count);
			}
			if (services.services != null) {
				writeKey(fieldIndex, "services");
				fieldIndex++;
				// Both service lists go through writeConfigServices and differ only in key.
				writeConfigServices(services.services);
			}
			if (services.hiddenServices != null) {
				writeKey(fieldIndex, "readLaterServices");
				writeConfigServices(services.hiddenServices);
			}
			writeChar('}');
		} else if (obj instanceof ConfigSetting) {
			writeConfigSetting((ConfigSetting) obj);
		} else if (obj instanceof ConfigSetting$EmbeddedVideoHTMLFormats) {
			writeEmbeddedVideoHTMLFormats((ConfigSetting$EmbeddedVideoHTMLFormats) obj);
		} else if (obj instanceof ConfigSetting$GeoCountryCode) {
			writeGeoCountryCode((ConfigSetting$GeoCountryCode) obj);
		} else if (obj instanceof ConfigSetting$MagazineCategory) {
			writeMagazineCategory((ConfigSetting$MagazineCategory) obj);
		} else if (obj instanceof CrashInfo) {
			CrashInfo crashInfo = (CrashInfo) obj;
			if (crashInfo == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			// Each of these string fields is written under the key shown in its writeKey call.
			// Only non-null strings appear, and an empty string is still written.
			if (crashInfo.stackTrace != null) {
				writeKey(fieldIndex, "lastSectionId");
				fieldIndex++;
				writeString(crashInfo.stackTrace);
			}
			if (crashInfo.threadName != null) {
				writeKey(fieldIndex, "lastItemId");
				fieldIndex++;
				writeString(crashInfo.threadName);
			}
			if (crashInfo.exceptionMessage != null) {
				writeKey(fieldIndex, "lastItemSourceUrl");
				fieldIndex++;
				writeString(crashInfo.exceptionMessage);
			}
			if (crashInfo.deviceModel != null) {
				writeKey(fieldIndex, "lastItemSectionId");
				fieldIndex++;
				writeString(crashInfo.deviceModel);
			}
			if (crashInfo.appVersion != null) {
				writeKey(fieldIndex, "lastEnteredScreen");
				writeString(crashInfo.appVersion);
			}
			writeChar('}');
		} else if (obj instanceof DualBrick) {
			DualBrick dualBrick = (DualBrick) obj;
			if (dualBrick == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (dualBrick.imageUrl != null) {
				writeKey(fieldIndex, "imageURL");
				fieldIndex++;
				writeString(dualBrick.imageUrl);
			}
			if (dualBrick.width != 0) {
				writeKey(fieldIndex, "width");
				fieldIndex++;
				writeInt(dualBrick.width);
			}
			if (dualBrick.height != 0) {
				writeKey(fieldIndex, "height");
				fieldIndex++;
				writeInt(dualBrick.height);
			}
			if (dualBrick.perRow != 0) {
				writeKey(fieldIndex, "perRow");
				fieldIndex++;
				writeInt(dualBrick.perRow);
			}
			if (dualBrick.showTitle) {
				writeKey(fieldIndex, "showTitle");
				fieldIndex++;
				writeBoolean(dualBrick.showTitle);
			}
			if (dualBrick.showAuthor) {
				writeKey(fieldIndex, "showAuthor");
				fieldIndex++;
				writeBoolean(dualBrick.showAuthor);
			}
			if (dualBrick.showAddButton) {
				writeKey(fieldIndex, "showAddButton");
				fieldIndex++;
				writeBoolean(dualBrick.showAddButton);
			}
			if (dualBrick.section != null) {
				writeKey(fieldIndex, "section");
				fieldIndex++;
				writeString(dualBrick.section);
			}
			// Child bricks are written recursively through writeDualBrick. A chain of nextBrick
			// links nests one object per link, so the nesting depth grows with the chain length.
			if (dualBrick.nextBrick != null) {
				writeKey(fieldIndex, "childBrick");
				writeDualBrick(dualBrick.nextBrick);
			}
			writeChar('}');
		} else if (obj instanceof FeedArticle) {
			writeFeedArticle((FeedArticle) obj);
		} else if (obj instanceof FeedItem) {
			writeFeedItem((FeedItem) obj);
		} else if (obj instanceof FeedItem$Location) {
			writeFeedItemLocation((FeedItem$Location) obj);
		} else if (obj instanceof FeedItem$Note) {
			writeFeedItemNote((FeedItem$Note) obj);
		} else if (obj instanceof FeedSection) {
			writeFeedSection((FeedSection) obj);
		} else if (obj instanceof FeedSectionLink) {
			writeFeedSectionLink((FeedSectionLink) obj);
		} else if (obj instanceof FirstRunSection) {
			writeFirstRunSection((FirstRunSection) obj);
		} else if (obj instanceof FirstRunService) {
			FirstRunService service = (FirstRunService) obj;
			if (service == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (service.serviceName != null) {
				writeKey(fieldIndex, "remoteid");
				fieldIndex++;
				writeString(service.serviceName);
			}
			if (service.serviceUrl != null) {
				writeKey(fieldIndex, "title");
				writeString(service.serviceUrl);
			}
			writeChar('}');
		} else if (obj instanceof FlipResponse) {
			FlipResponse res = (FlipResponse) obj;
			if (res == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (res.type != null) {
				writeKey(fieldIndex, "type");
				fieldIndex++;
				writeString(res.type);
			}
			if (res.url != null) {
				writeKey(fieldIndex, "url");
				fieldIndex++;
				writeString(res.url);
			}
			if (res.domain != null) {
				writeKey(fieldIndex, "domain");
				fieldIndex++;
				writeString(res.domain);
			}
			if (res.display != null) {
				writeKey(fieldIndex, "display");
				fieldIndex++;
				writeString(res.display);
			}
			if (res.author != null) {
				writeKey(fieldIndex, "author");
				fieldIndex++;
				writeString(res.author);
			}
			if (res.language != null) {
				writeKey(fieldIndex, "language");
				fieldIndex++;
				writeString(res.language);
			}
			if (res.title != null) {
				writeKey(fieldIndex, "title");
				fieldIndex++;
				writeString(res.title);
			}
			if (res.fullscreen) {
				writeKey(fieldIndex, "fullscreen");
				fieldIndex++;
				writeBoolean(res.fullscreen);
			}
			if (res.images != null) {
				writeKey(fieldIndex, "images");
				fieldIndex++;
				// images and albumArt share one writer, and the three date fields share
				// writeDateResult.
				writeFlipImagesResults(res.images);
			}
			if (res.albumArt != null) {
				writeKey(fieldIndex, "albumArt");
				fieldIndex++;
				writeFlipImagesResults(res.albumArt);
			}
			if (res.created != null) {
				writeKey(fieldIndex, "created");
				fieldIndex++;
				writeDateResult(res.created);
			}
			if (res.expires != null) {
				writeKey(fieldIndex, "expires");
				fieldIndex++;
				writeDateResult(res.expires);
			}
			if (res.itemCreated != null) {
				writeKey(fieldIndex, "itemcreated");
				fieldIndex++;
				writeDateResult(res.itemCreated);
			}
			if (res.stats != null) {
				writeKey(fieldIndex, "stats");
				writeFlipStats(res.stats);
			}
			writeChar('}');
		} else if (obj instanceof FlipResponse$DateResult) {
			writeDateResult((FlipResponse$DateResult) obj);
		} else if (obj instanceof FlipResponse$FlipImage) {
			writeFlipImage((FlipResponse$FlipImage) obj);
		} else if (obj instanceof FlipResponse$FlipImagesResult) {
			writeFlipImagesResult((FlipResponse$FlipImagesResult) obj);
		} else if (obj instanceof FlipResponse$FlipStats) {
			writeFlipStats((FlipResponse$FlipStats) obj);
		} else if (obj instanceof Image) {
			writeImage((Image) obj);
		} else if (obj instanceof Invite) {
			writeInvite((Invite) obj);
		} else if (obj instanceof LightBoxes) {
			LightBoxes lb = (LightBoxes) obj;
			if (lb == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (lb.lightBoxMap != null) {
				writeKey(fieldIndex, "lightboxes");
				// The map becomes a JSON object with one member per entry, in the order the map's
				// entrySet returns. An empty map gives {}. Keys go through writeString, so they
				// are quoted and escaped like any other string.
				Map<String, LightBoxes$LightBox> map = lb.lightBoxMap;
				if (map == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('{');
					boolean first = true;
					for (Map.Entry<String, LightBoxes$LightBox> entry : map.entrySet()) {
						if (first) {
							first = false;
						} else {
							writeChar(',');
						}
						writeString(entry.getKey());
						writeChar(':');
						writeLightBox(entry.getValue());
					}
					writeChar('}');
				}
			}
			writeChar('}');
		} else if (obj instanceof LightBoxes$Device) {
			writeLightBoxDevice((LightBoxes$Device) obj);
		} else if (obj instanceof LightBoxes$LightBox) {
			writeLightBox((LightBoxes$LightBox) obj);
		} else if (obj instanceof LightBoxes$Page) {
			writeLightBoxPage((LightBoxes$Page) obj);
		} else if (obj instanceof Link) {
			writeLink((Link) obj);
		} else if (obj instanceof Magazine) {
			writeMagazine((Magazine) obj);
		} else if (obj instanceof NonStreaming) {
			NonStreaming ns = (NonStreaming) obj;
			if (ns == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (ns.items != null) {
				writeKey(fieldIndex, "stream");
				writeFeedItems(ns.items);
			}
			writeChar('}');
		} else if (obj instanceof SearchResult) {
			SearchResult sr = (SearchResult) obj;
			if (sr == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (sr.resultType != null) {
				writeKey(fieldIndex, "type");
				fieldIndex++;
				// The type is written as its toString() text, so renaming its constants changes
				// the output.
				writeString(sr.resultType.toString());
			}
			if (sr.title != null) {
				writeKey(fieldIndex, "title");
				fieldIndex++;
				writeString(sr.title);
			}
			if (sr.description != null) {
				writeKey(fieldIndex, "description");
				fieldIndex++;
				writeString(sr.description);
			}
			if (sr.icon != null) {
				writeKey(fieldIndex, "icon");
				fieldIndex++;
				writeString(sr.icon);
			}
			if (sr.isFavicon) {
				writeKey(fieldIndex, "isFavicon");
				fieldIndex++;
				writeBoolean(sr.isFavicon);
			}
			if (sr.service != null) {
				writeKey(fieldIndex, "service");
				fieldIndex++;
				writeString(sr.service);
			}
			if (sr.remoteId != null) {
				writeKey(fieldIndex, "remoteid");
				fieldIndex++;
				// The remote id is written with writeRemoteId, not writeString, so it may not be a
				// plain string on the wire.
				writeRemoteId(sr.remoteId);
			}
			if (sr.titleSuffix != null) {
				writeKey(fieldIndex, "titleSuffix");
				fieldIndex++;
				writeString(sr.titleSuffix);
			}
			if (sr.sectionTitle != null) {
				writeKey(fieldIndex, "sectionTitle");
				fieldIndex++;
				writeString(sr.sectionTitle);
			}
			if (sr.unreadRemoteId != null) {
				writeKey(fieldIndex, "unreadRemoteid");
				fieldIndex++;
				writeString(sr.unreadRemoteId);
			}
			if (sr.imageUrl != null) {
				writeKey(fieldIndex, "imageURL");
				fieldIndex++;
				writeString(sr.imageUrl);
			}
			if (sr.isVerified) {
				writeKey(fieldIndex, "verified");
				fieldIndex++;
				writeBoolean(sr.isVerified);
			}
			if (sr.unreadCount != 0) {
				writeKey(fieldIndex, "unreadCount");
				fieldIndex++;
				writeInt(sr.unreadCount);
			}
			if (sr.showLogotypeImage) {
				writeKey(fieldIndex, "showLogotypeImage");
				fieldIndex++;
				writeBoolean(sr.showLogotypeImage);
			}
			if (sr.enumerated) {
				writeKey(fieldIndex, "enumerated");
				fieldIndex++;
				writeBoolean(sr.enumerated);
			}
			if (sr.isPrivate) {
				writeKey(fieldIndex, "private");
				fieldIndex++;
				writeBoolean(sr.isPrivate);
			}
			if (sr.query != null) {
				writeKey(fieldIndex, "categoryList");
				fieldIndex++;
				writeString(sr.query);
			}
			// These doubles are omitted only when exactly 0.0. For example, 0.0001 is still
			// written.
			if (sr.score != 0.0d) {
				writeKey(fieldIndex, "categoryListWeight");
				fieldIndex++;
				writeDouble(sr.score);
			}
			if (sr.version != null) {
				writeKey(fieldIndex, "version");
				fieldIndex++;
				writeString(sr.version);
			}
			if (sr.timestamp != 0) {
				writeKey(fieldIndex, "time");
				fieldIndex++;
				writeLong(sr.timestamp);
			}
			// This long is written under "count" and is omitted when 0.
			if (sr.updatedAt != 0) {
				writeKey(fieldIndex, "count");
				fieldIndex++;
				writeLong(sr.updatedAt);
			}
			if (sr.author != null) {
				writeKey(fieldIndex, "category");
				fieldIndex++;
				writeString(sr.author);
			}
			if (sr.link != null) {
				writeKey(fieldIndex, "categoryTitle");
				fieldIndex++;
				writeString(sr.link);
			}
			if (sr.relevance != 0.0d) {
				writeKey(fieldIndex, "categoryWeight");
				fieldIndex++;
				writeDouble(sr.relevance);
			}
			if (sr.boost != 0.0d) {
				writeKey(fieldIndex, "weight");
				fieldIndex++;
				writeDouble(sr.boost);
			}
			if (sr.verified) {
				writeKey(fieldIndex, "flipster");
				fieldIndex++;
				writeBoolean(sr.verified);
			}
			if (sr.language != null) {
				writeKey(fieldIndex, "feedType");
				fieldIndex++;
				writeString(sr.language);
			}
			if (sr.category != null) {
				writeKey(fieldIndex, "userIdentifier");
				fieldIndex++;
				writeString(sr.category);
			}
			if (sr.hidden2) {
				writeKey(fieldIndex, "sponsored");
				fieldIndex++;
				writeBoolean(sr.hidden2);
			}
			if (sr.moreResult != null) {
				writeKey(fieldIndex, "moreResult");
				writeString(sr.moreResult);
			}
			writeChar('}');
		} else if (obj instanceof SearchResultCategory) {
			writeSearchResultCategory((SearchResultCategory) obj);
		} else if (obj instanceof SearchResultItem) {
			writeSearchResultItem((SearchResultItem) obj);
		} else if (obj instanceof SearchResultStream) {
			SearchResultStream srs = (SearchResultStream) obj;
			if (srs == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (srs.categories != null) {
				writeKey(fieldIndex, "stream");
				fieldIndex++;
				List<SearchResultCategory> categories = srs.categories;
				if (categories == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('[');
					boolean first = true;
					for (SearchResultCategory cat : categories) {
						if (first) {
							first = false;
						} else {
							writeChar(',');
						}
						writeSearchResultCategory(cat);
					}
					writeChar(']');
				}
			}
			// totalCount goes out under the "code" key and is dropped when 0.
			if (srs.totalCount != 0) {
				writeKey(fieldIndex, "code");
				fieldIndex++;
				writeInt(srs.totalCount);
			}
			if (srs.timestamp != 0) {
				writeKey(fieldIndex, "time");
				writeLong(srs.timestamp);
			}
			writeChar('}');
		} else if (obj instanceof SectionListItem) {
			writeSectionListItem((SectionListItem) obj);
		} else if (obj instanceof SectionListResult) {
			SectionListResult slr = (SectionListResult) obj;
			if (slr == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (slr.success) {
				writeKey(fieldIndex, "success");
				fieldIndex++;
				writeBoolean(slr.success);
			}
			if (slr.statusCode != 0) {
				writeKey(fieldIndex, "code");
				fieldIndex++;
				writeInt(slr.statusCode);
			}
			if (slr.message != null) {
				writeKey(fieldIndex, "message");
				fieldIndex++;
				writeString(slr.message);
			}
			if (slr.timestamp != 0) {
				writeKey(fieldIndex, "time");
				fieldIndex++;
				writeLong(slr.timestamp);
			}
			if (slr.errorCode != 0) {
				writeKey(fieldIndex, "errorcode");
				fieldIndex++;
				writeInt(slr.errorCode);
			}
			if (slr.errorMessage != null) {
				writeKey(fieldIndex, "errormessage");
				fieldIndex++;
				writeString(slr.errorMessage);
			}
			if (slr.displayMessage != null) {
				writeKey(fieldIndex, "displaymessage");
				fieldIndex++;
				writeString(slr.displayMessage);
			}
			if (slr.items != null) {
				writeKey(fieldIndex, "results");
				fieldIndex++;
				// items and fallbackItems both use writeSectionItems, under "results" and "items".
				writeSectionItems(slr.items);
			}
			if (slr.fallbackItems != null) {
				writeKey(fieldIndex, "items");
				fieldIndex++;
				writeSectionItems(slr.fallbackItems);
			}
			if (slr.nextPageToken != null) {
				writeKey(fieldIndex, "pageKey");
				writeString(slr.nextPageToken);
			}
			writeChar('}');
		} else if (obj instanceof SectionPageTemplate) {
			SectionPageTemplate spt = (SectionPageTemplate) obj;
			if (spt == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (spt.name != null) {
				// This is the first possible key, so the index is 0 whatever came before. Writing
				// 0 directly is the same as passing fieldIndex, which is still 0 here.
				writeKey(0, "name");
				fieldIndex = 0 + 1;
				writeString(spt.name);
			}
			if (spt.title != null) {
				writeKey(fieldIndex, "description");
				fieldIndex++;
				writeString(spt.title);
			}
			if (spt.tags != null) {
				writeKey(fieldIndex, "types");
				fieldIndex++;
				writeStringList(spt.tags);
			}
			if (spt.columns != 0) {
				writeKey(fieldIndex, "minWidthDp");
				fieldIndex++;
				writeInt(spt.columns);
			}
			if (spt.rows != 0) {
				writeKey(fieldIndex, "minHeightDp");
				fieldIndex++;
				writeInt(spt.rows);
			}
			// Integer.MAX_VALUE is the "not set" sentinel for these two limits, so 0 and negative
			// values are written. For example, MAX_VALUE omits "maxWidthDp", while 800 writes
			// "maxWidthDp":800.
			if (spt.minWidth != Integer.MAX_VALUE) {
				writeKey(fieldIndex, "maxWidthDp");
				fieldIndex++;
				writeInt(spt.minWidth);
			}
			if (spt.minHeight != Integer.MAX_VALUE) {
				writeKey(fieldIndex, "maxHeightDp");
				fieldIndex++;
				writeInt(spt.minHeight);
			}
			// This value is omitted only when exactly 0.0.
			if (spt.aspectRatio != 0.0d) {
				writeKey(fieldIndex, "maxFrequency");
				fieldIndex++;
				writeDouble(spt.aspectRatio);
			}
			if (spt.landscape) {
				writeKey(fieldIndex, "dontUseNormally");
				fieldIndex++;
				writeBoolean(spt.landscape);
			}
			if (spt.areas != null) {
				writeKey(fieldIndex, "areas");
				fieldIndex++;
				// Portrait and landscape areas share writePageTemplateAreas and are omitted
				// independently when null.
				writePageTemplateAreas(spt.areas);
			}
			if (spt.landscapeAreas != null) {
				writeKey(fieldIndex, "areasLandscape");
				fieldIndex++;
				writePageTemplateAreas(spt.landscapeAreas);
			}
			if (spt.hasHeader) {
				writeKey(fieldIndex, "allowedAsFirstPage");
				fieldIndex++;
				writeBoolean(spt.hasHeader);
			}
			if (spt.hasFooter) {
				writeKey(fieldIndex, "allowedAsFirstPageForPriorityOrdered");
				fieldIndex++;
				writeBoolean(spt.hasFooter);
			}
			if (spt.isDefault) {
				writeKey(fieldIndex, "tweetlist");
				writeBoolean(spt.isDefault);
			}
			writeChar('}');
		} else if (obj instanceof SectionPageTemplate$Area) {
			writePageTemplateArea((SectionPageTemplate$Area) obj);
		} else if (obj instanceof SidebarGroup) {
			writeSidebarGroup((SidebarGroup) obj);
		} else if (obj instanceof SidebarGroup$Metrics) {
			writeSidebarGroupMetrics((SidebarGroup$Metrics) obj);
		} else if (obj instanceof SidebarGroup$RenderHints) {
			writeSidebarGroupRenderHints((SidebarGroup$RenderHints) obj);
		} else if (obj instanceof SourceMagazineURLResult) {
			SourceMagazineURLResult smu = (SourceMagazineURLResult) obj;
			if (smu == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (smu.success) {
				writeKey(fieldIndex, "success");
				fieldIndex++;
				writeBoolean(smu.success);
			}
			if (smu.statusCode != 0) {
				writeKey(fieldIndex, "code");
				fieldIndex++;
				writeInt(smu.statusCode);
			}
			if (smu.message != null) {
				writeKey(fieldIndex, "message");
				fieldIndex++;
				writeString(smu.message);
			}
			if (smu.timestamp != 0) {
				writeKey(fieldIndex, "time");
				fieldIndex++;
				writeLong(smu.timestamp);
			}
			if (smu.errorCode != 0) {
				writeKey(fieldIndex, "errorcode");
				fieldIndex++;
				writeInt(smu.errorCode);
			}
			if (smu.errorMessage != null) {
				writeKey(fieldIndex, "errormessage");
				fieldIndex++;
				writeString(smu.errorMessage);
			}
			if (smu.displayMessage != null) {
				writeKey(fieldIndex, "displaymessage");
				fieldIndex++;
				writeString(smu.displayMessage);
			}
			if (smu.url != null) {
				writeKey(fieldIndex, "sourceMagazineURL");
				writeString(smu.url);
			}
			writeChar('}');
		} else if (obj instanceof TOCSection) {
			writeTocSection((TOCSection) obj);
		} else if (obj instanceof UsageEventV2) {
			UsageEventV2 event = (UsageEventV2) obj;
			if (event == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (event.action != null) {
				writeKey(fieldIndex, "event_action");
				fieldIndex++;
				// The three enum-like fields are written through toString(), so their text on the
				// wire follows those names.
				writeString(event.action.toString());
			}
			if (event.category != null) {
				writeKey(fieldIndex, "event_category");
				fieldIndex++;
				writeString(event.category.toString());
			}
			if (event.productType != null) {
				writeKey(fieldIndex, "prod_type");
				fieldIndex++;
				writeString(event.productType.toString());
			}
			if (event.data != null) {
				writeKey(fieldIndex, "event_data");
				fieldIndex++;
				// The payload is written by recursing into this dispatcher. It can therefore be
				// any type handled here, or anything the base class accepts, and it is written as
				// whatever JSON that type produces. A payload that refers back to this event would
				// recurse without end.
				writeUnsupported(event.data);
			}
			if (event.properties != null) {
				writeKey(fieldIndex, "properties");
				writeUsageEventProperties(event.properties);
			}
			writeChar('}');
		} else if (obj instanceof UsageEventV2$Properties) {
			writeUsageEventProperties((UsageEventV2$Properties) obj);
		} else if (obj instanceof UserInfo) {
			writeUserInfo((UserInfo) obj);
		} else if (obj instanceof UserListResult) {
			UserListResult ulr = (UserListResult) obj;
			if (ulr == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			writeChar('{');
			int fieldIndex = 0;
			if (ulr.success) {
				writeKey(fieldIndex, "success");
				fieldIndex++;
				writeBoolean(ulr.success);
			}
			if (ulr.statusCode != 0) {
				writeKey(fieldIndex, "code");
				fieldIndex++;
				writeInt(ulr.statusCode);
			}
			if (ulr.message != null) {
				writeKey(fieldIndex, "message");
				fieldIndex++;
				writeString(ulr.message);
			}
			if (ulr.timestamp != 0) {
				writeKey(fieldIndex, "time");
				fieldIndex++;
				writeLong(ulr.timestamp);
			}
			if (ulr.errorCode != 0) {
				writeKey(fieldIndex, "errorcode");
				fieldIndex++;
				writeInt(ulr.errorCode);
			}
			if (ulr.errorMessage != null) {
				writeKey(fieldIndex, "errormessage");
				fieldIndex++;
				writeString(ulr.errorMessage);
			}
			if (ulr.displayMessage != null) {
				writeKey(fieldIndex, "displaymessage");
				fieldIndex++;
				writeString(ulr.displayMessage);
			}
			if (ulr.sections != null) {
				writeKey(fieldIndex, "items");
				fieldIndex++;
				// The sections list is written by writeFeedSectionLinks under the key "items".
				writeFeedSectionLinks(ulr.sections);
			}
			if (ulr.nextPage != null) {
				// This is the last field, so fieldIndex is not raised after its key. A key added
				// after it must raise the index first.
				writeKey(fieldIndex, "pageKey");
				writeString(ulr.nextPage);
			}
			writeChar('}');
		} else if (obj instanceof UserService) {
			writeUserService((UserService) obj);
		} else if (obj instanceof UserService$Cookie) {
			writeUserServiceCookie((UserService$Cookie) obj);
		} else if (obj instanceof UserServices) {
			writeUserServiceBundle((UserServices) obj);
		} else if (obj instanceof UserServices$StateRevisions) {
			writeStateRevisions((UserServices$StateRevisions) obj);
		} else if (obj instanceof UserState) {
			writeUserState((UserState) obj);
		} else if (obj instanceof UserState$Data) {
			writeUserStateData((UserState$Data) obj);
		} else if (obj instanceof UserState$MutedAuthor) {
			writeMutedAuthor((UserState$MutedAuthor) obj);
		} else if (obj instanceof UserState$State) {
			writeUserStateRecord((UserState$State) obj);
		} else if (obj instanceof Account$Meta) {
			writeAccountMeta((Account$Meta) obj);
		} else if (obj instanceof Section$Meta) {
			writeSectionMeta((Section$Meta) obj);
		} else {
			// The base class decides how any type not listed above is written, including whatever
			// it does with types it cannot handle.
			super.writeUnsupported(obj);
		}
	}
}
