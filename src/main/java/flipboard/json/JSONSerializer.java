/*
 * Streams the app's model objects out as JSON text. The override of writeUnsupported is the entry
 * point: a chain of instanceof tests picks the object's type and either writes it inline or hands
 * it to a private writer, and any type left unmatched goes back to the base class. Every object
 * writer has one shape: NULL_BYTES for a null object, an opening brace, then each field that
 * differs from its default, with writeKey given the count of fields already written, then a
 * closing brace. The static serialize helpers run one writer over a fresh in-memory buffer and
 * return its bytes.
 */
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
import flipboard.service.Account;
import flipboard.service.Account$Meta;
import flipboard.service.Section;
import flipboard.service.Section$Meta;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Writes the app's model objects as JSON. Types not handled here are passed on to the base class.
 */
public final class JSONSerializer extends JSONSerializerBase {

	/**
	 * Builds a serializer over one output stream. The stream is wrapped in a UTF8StreamWriter
	 * before it reaches the base class, so every brace, key and value written by the methods below
	 * goes through that wrapper. The static helpers in this class make a fresh instance for each
	 * call rather than reusing one.
	 */
	public JSONSerializer(OutputStream out) {
		super(new UTF8StreamWriter(out));
	}

	/**
	 * The tests run top to bottom and the first match wins. An object whose class extends more
	 * than one listed type is therefore written by the earliest matching branch, so a new subtype
	 * must sit above its parent to get its own writer. Types that have a private writer are
	 * delegated to it. The rest are written inline in the same brace-and-counter form. Anything
	 * that matches no branch falls through to the base class at the end of the chain.
	 */
	@Override
	public final void writeUnsupported(Object obj) throws IOException {
		// Request log entries use the same private writer that toJsonBytes uses for a whole list,
		// so an entry looks the same alone or inside that array.
		if (obj instanceof RequestLogEntry) {
			writeRequestLogEntry((RequestLogEntry) obj);
		} else if (obj instanceof Ad) {
			Ad ad = (Ad) obj;
			if (ad == null) {
				writeBytes(NULL_BYTES);
				return;
			}

			// The Ad is written inline. fieldIndex counts the keys already emitted. Each present
			// field passes the current count to writeKey and then raises it, so the first present
			// field always sees 0, whichever field that is. With adType null and clickTrackingUrls
			// set, click_tracking_urls is written with 0, and assets, if present, with 1.
			writeChar('{');
			int fieldIndex = 0;
			if (ad.adType != null) {
				writeKey(fieldIndex, "ad_type");
				fieldIndex++;
				writeString(ad.adType);
			}
			// Both URL lists are skipped only when null. An empty list still gets its key and is
			// handed to writeStringList.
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
				// first is declared before the key is written but is only read inside the loop. It
				// keeps the comma off the first asset, so three assets come out as [a,b,c] and an
				// empty list as [].
				boolean first = true;
				writeKey(fieldIndex, "assets");
				fieldIndex++;
				List<Ad$Asset> assets = ad.assets;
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
						// Each asset goes through writeAdAsset, which writes null for a null
						// element instead of skipping it. The array length therefore matches the
						// list size.
						writeAdAsset(asset);
					}
					writeChar(']');
				}
			}
			// button_info nests a whole object: writeAdButtonInfo writes its buttons array and
			// passes each button to writeAdButton.
			if (ad.buttonInfo != null) {
				writeKey(fieldIndex, "button_info");
				fieldIndex++;
				writeAdButtonInfo(ad.buttonInfo);
			}
			if (ad.impressionValue != null) {
				writeKey(fieldIndex, "impression_value");
				fieldIndex++;
				writeString(ad.impressionValue);
			}
			// -1 marks an unset page count here, so 0 is a real value and is written; only -1
			// leaves the key out. minPagesBeforeShown = 0 produces min_pages_before_shown 0, while
			// -1 produces nothing.
			if (ad.minPagesBeforeShown != -1) {
				writeKey(fieldIndex, "min_pages_before_shown");
				fieldIndex++;
				writeInt(ad.minPagesBeforeShown);
			}
			// video_info is the last key of the Ad, so the count is not raised after it. A field
			// added below this one would need that increment first, or it would receive the same
			// index as video_info.
			if (ad.videoInfo != null) {
				writeKey(fieldIndex, "video_info");
				writeAdVideoInfo(ad.videoInfo);
			}
			writeChar('}');
		} else if (obj instanceof Ad$Asset) {
			// Each part of an Ad also has a branch of its own, so it can be written on its own.
			// These branches use the same private writers the Ad uses for its nested fields.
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

			// The response envelope comes first: success, code, message, time, errorcode,
			// errormessage and displaymessage, each skipped at its default. The commentary,
			// section-list, source-magazine and user-list results below, and writeUserInfo, write
			// the same seven keys in the same order.
			writeChar('{');
			int fieldIndex = 0;
			// success appears only when true. A failed result carries no success key at all,
			// rather than success false.
			if (alf.success) {
				writeKey(fieldIndex, "success");
				fieldIndex++;
				writeBoolean(alf.success);
			}
			// The numeric envelope fields are dropped at zero. A status or error code of 0
			// therefore cannot be told apart from one that was never set.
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
			// timestamp is written with writeLong, which keeps the full 64-bit value; the int
			// fields around it go through writeInt.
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
			// results is the last key, so the counter stays where it is. The list goes through
			// writeFeedItems, which writes each item with the full writeFeedItem and puts null in
			// place of a null entry.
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

			// Same envelope as the result above, followed by the commentary items array.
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
			// Each item is written by writeCommentaryResultItem, which can reach writeFeedItems
			// for its reply chain. This array can therefore hold deeply nested feed items.
			if (cr.items != null) {
				writeKey(fieldIndex, "items");
				List<CommentaryResult$Item> items = cr.items;
				if (items == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('[');
					// first keeps the comma off the first element, so items a and b come out as
					// [a,b].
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

			// A content guide holds two arrays: the folder list under sections, and the edition
			// list. Each is skipped only when null, and an empty list is written as [].
			writeChar('{');
			int fieldIndex = 0;
			if (scg.folders != null) {
				writeKey(fieldIndex, "sections");
				fieldIndex++;
				List<ConfigFolder> sections = scg.folders;
				if (sections == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('[');
					// sectionIndex2 holds the next value while sectionIndex is still the position
					// of the current folder. The comma test sees 0 for the first folder and 1, 2
					// and so on after it, so three folders give [f0,f1,f2].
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
			// editions is the last key, so fieldIndex is not raised after it.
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
						// Each edition goes through writeConfigEdition, and a null entry becomes
						// null in the array.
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

			// First-launch config holds two section lists. Both are written through
			// writeFirstRunSections, so a section has the same shape in either list.
			writeChar('{');
			int fieldIndex = 0;
			if (fl.sections != null) {
				writeKey(fieldIndex, "SectionsToChooseFrom");
				fieldIndex++;
				writeFirstRunSections(fl.sections);
			}
			// The second list is the last key and does not advance the count.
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

			// Hint config is written as two doubles followed by the hints array.
			writeChar('{');
			int fieldIndex = 0;
			// The doubles are compared exactly with 0.0. A value such as 1e-9 is written, while
			// 0.0 and -0.0, which compare equal in Java, are both left out.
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
					// hintsIndex2 is the next position while hintsIndex is the current one, so
					// only hints after the first get a leading comma.
					int hintsIndex = 0;
					for (ConfigHints$Hint hint : hintsList) {
						int hintsIndex2 = hintsIndex + 1;
						if (hintsIndex > 0) {
							writeChar(',');
						}
						// writeConfigHint writes the many fields of a hint and nests its condition
						// arrays through writeHintConditions.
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

			// Popular searches hold an optional title and the categories array. Each category is
			// written by writeSearchCategory with its title and examples.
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

			// The service catalogue holds display strings, a favicon flag, an int count, and two
			// service lists written by the same list writer.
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
			// isFavicon is written only when true, so false and absent give the same output.
			if (services.isFavicon) {
				writeKey(fieldIndex, "isFavicon");
				fieldIndex++;
				writeBoolean(services.isFavicon);
			}
			// The count goes out only when non-zero, so a zero count cannot be told apart from a
			// missing one.
			if (services.count != 0) {
				writeKey(fieldIndex, "version");
				fieldIndex++;
				writeInt(services.count);
			}
			// Both lists go through writeConfigServices, which writes every element with the long
			// writeConfigService. A null element becomes null in the array.
			if (services.services != null) {
				writeKey(fieldIndex, "services");
				fieldIndex++;
				writeConfigServices(services.services);
			}
			// readLaterServices is the last key, and the count is not raised after it.
			if (services.readLaterServices != null) {
				writeKey(fieldIndex, "readLaterServices");
				writeConfigServices(services.readLaterServices);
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

			// Crash info is five optional strings, each written only when non-null. A CrashInfo
			// with all five null serialises as {}.
			writeChar('{');
			int fieldIndex = 0;
			if (crashInfo.stackTrace != null) {
				writeKey(fieldIndex, "lastSectionId");
				fieldIndex++;
				writeString(crashInfo.stackTrace);
			}
			if (crashInfo.itemTitle != null) {
				writeKey(fieldIndex, "lastItemId");
				fieldIndex++;
				writeString(crashInfo.itemTitle);
			}
			if (crashInfo.itemUrl != null) {
				writeKey(fieldIndex, "lastItemSourceUrl");
				fieldIndex++;
				writeString(crashInfo.itemUrl);
			}
			if (crashInfo.itemSource != null) {
				writeKey(fieldIndex, "lastItemSectionId");
				fieldIndex++;
				writeString(crashInfo.itemSource);
			}
			// The last field does not advance fieldIndex, since nothing follows it.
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

			// A dual brick writes the same fields as writeConfigBrick, in the same order and under
			// the same keys, and then adds the child brick link.
			writeChar('{');
			int fieldIndex = 0;
			if (dualBrick.name != null) {
				writeKey(fieldIndex, "imageURL");
				fieldIndex++;
				writeString(dualBrick.name);
			}
			// width, height and order are ints dropped at 0, so a brick with width 0 has no width
			// key.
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
			if (dualBrick.order != 0) {
				writeKey(fieldIndex, "perRow");
				fieldIndex++;
				writeInt(dualBrick.order);
			}
			// The three booleans here are written only when true.
			if (dualBrick.hidden) {
				writeKey(fieldIndex, "showTitle");
				fieldIndex++;
				writeBoolean(dualBrick.hidden);
			}
			if (dualBrick.featured) {
				writeKey(fieldIndex, "showAuthor");
				fieldIndex++;
				writeBoolean(dualBrick.featured);
			}
			if (dualBrick.promoted) {
				writeKey(fieldIndex, "showAddButton");
				fieldIndex++;
				writeBoolean(dualBrick.promoted);
			}
			// section nests a full ConfigSection, which can itself hold a brick. These writers
			// call each other, so the section and brick links must not loop back on themselves.
			if (dualBrick.configSection != null) {
				writeKey(fieldIndex, "section");
				fieldIndex++;
				writeConfigSection(dualBrick.configSection);
			}
			// Child bricks are written recursively through writeValue, which picks the writer for
			// the brick's own type. A chain of nextBrick links nests one object per link, so the
			// nesting depth grows with the chain length.
			if (dualBrick.nextBrick != null) {
				writeKey(fieldIndex, "childBrick");
				writeValue(dualBrick.nextBrick);
			}
			writeChar('}');
		} else if (obj instanceof FeedArticle) {
			writeFeedArticle((FeedArticle) obj);
		} else if (obj instanceof FeedItem) {
			writeFeedItem((FeedItem) obj);
		} else if (obj instanceof FeedItem$Location) {
			writeLocation((FeedItem$Location) obj);
		} else if (obj instanceof FeedItem$Note) {
			writeNote((FeedItem$Note) obj);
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

			// A first-run service has two optional strings. With both null it is written as {}.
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

			// A flip response is a flat run of strings and a fullscreen flag, followed by two
			// image lists, three dates and stats.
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
			// fullscreen is written only when true.
			if (res.fullscreen) {
				writeKey(fieldIndex, "fullscreen");
				fieldIndex++;
				writeBoolean(res.fullscreen);
			}
			// images and albumArt use the same list writer, so both come out as arrays of image
			// results. Each result nests its original, medium and small variants through
			// writeFlipImage.
			if (res.images != null) {
				writeKey(fieldIndex, "images");
				fieldIndex++;
				writeFlipImagesResults(res.images);
			}
			if (res.albumArt != null) {
				writeKey(fieldIndex, "albumArt");
				fieldIndex++;
				writeFlipImagesResults(res.albumArt);
			}
			// The three dates each go through writeDateResult, which wraps the date string in an
			// object under $date. A created date of "d" comes out as {"$date":"d"}.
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
			// stats is the last key. writeFlipStats writes only a version number, and writes {}
			// when that number is 0.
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

			// The light box map becomes a nested JSON object whose member names are the map keys.
			writeChar('{');
			int fieldIndex = 0;
			if (lb.lightBoxMap != null) {
				writeKey(fieldIndex, "lightboxes");
				Map<String, LightBoxes$LightBox> map = lb.lightBoxMap;
				if (map == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('{');
					boolean first = true;
					// Members follow the map's own iteration order: a HashMap gives no fixed
					// order, while a LinkedHashMap keeps insertion order. first keeps the comma
					// off the first member.
					for (Map.Entry<String, LightBoxes$LightBox> entry : map.entrySet()) {
						if (first) {
							first = false;
						} else {
							writeChar(',');
						}
						// The key is written with writeString, so it is quoted like any string
						// value. The colon is added by hand because map members do not go through
						// writeKey.
						writeString(entry.getKey());
						writeChar(':');
						// A null light box value becomes null. Otherwise writeLightBox nests the
						// phone and tablet device objects.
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

			// A non-streaming result is a single stream array of feed items. With a null list it
			// is written as {}.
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

			// A search result is a long flat object. Every field is skipped at its default: null
			// for strings, false for booleans, and 0 or 0.0 for numbers.
			writeChar('{');
			int fieldIndex = 0;
			if (sr.resultType != null) {
				writeKey(fieldIndex, "type");
				fieldIndex++;
				// resultType is written through its toString, so the JSON holds whatever text that
				// method returns. For an enum without an override, that is the constant name.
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
			if (sr.label != null) {
				writeKey(fieldIndex, "icon");
				fieldIndex++;
				writeString(sr.label);
			}
			// checked is written only when true.
			if (sr.checked) {
				writeKey(fieldIndex, "isFavicon");
				fieldIndex++;
				writeBoolean(sr.checked);
			}
			if (sr.service != null) {
				writeKey(fieldIndex, "service");
				fieldIndex++;
				writeString(sr.service);
			}
			if (sr.remoteId != null) {
				writeKey(fieldIndex, "remoteid");
				fieldIndex++;
				// The remote id is written with writeValue, not writeString, so it may not be a
				// plain string on the wire.
				writeValue(sr.remoteId);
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
			// unreadCount is an int dropped at 0.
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
			// score is compared exactly with 0.0, so any non-zero double, however small, is
			// written. NaN also compares unequal to 0.0 and is written.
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
			// The two long fields here are dropped at 0 and written with writeLong.
			if (sr.timestamp != 0) {
				writeKey(fieldIndex, "time");
				fieldIndex++;
				writeLong(sr.timestamp);
			}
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
			// Like score, relevance and boost are written whenever they are not exactly 0.0.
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
			// moreResult closes the object and does not advance the count.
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

			// A search result stream is the category array plus an int and a long, each skipped at
			// zero.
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
					// Each category goes through writeSearchResultCategory, which nests its own
					// array of result items.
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
			if (srs.totalCount != 0) {
				writeKey(fieldIndex, "code");
				fieldIndex++;
				writeInt(srs.totalCount);
			}
			// The last key does not advance fieldIndex.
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

			// Same envelope as the other results, followed by two section-item arrays and a page
			// token.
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
			// items and fallbackItems share writeSectionItems, so both arrays hold the same item
			// shape. Either can be present without the other.
			if (slr.items != null) {
				writeKey(fieldIndex, "results");
				fieldIndex++;
				writeSectionItems(slr.items);
			}
			if (slr.fallbackItems != null) {
				writeKey(fieldIndex, "items");
				fieldIndex++;
				writeSectionItems(slr.fallbackItems);
			}
			// nextPageToken is the last key and leaves the count as it is.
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

			// A page template holds a name, a description, a tag list, size bounds, a frequency
			// double, flags, and the portrait and landscape area arrays.
			writeChar('{');
			int fieldIndex = 0;
			// The first field passes 0 directly and sets the count to 0 + 1. Since nothing is
			// written before it, this equals the increment used elsewhere.
			if (spt.name != null) {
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
			// columns and rows are lower bounds dropped at 0.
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
			// The next two ints use Integer.MAX_VALUE as the unset marker instead of 0. Here 0 is
			// written and only MAX_VALUE is left out: minWidth = 0 produces maxWidthDp 0.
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
			// The double is compared exactly with 0.0, so only an exact zero is left out.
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
			// Both area arrays use writePageTemplateAreas. Each area is written with its four
			// doubles, its allowed-types list and its flags.
			if (spt.areas != null) {
				writeKey(fieldIndex, "areas");
				fieldIndex++;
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
			// The last flag does not advance fieldIndex.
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

			// Envelope fields as in the other results, followed by the source magazine URL as the
			// last key.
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

			// A usage event holds three type-like values written as text, the event payload, and
			// the properties object.
			writeChar('{');
			int fieldIndex = 0;
			// action, category and productType are written through toString, so each key holds
			// that method's text for the value.
			if (event.action != null) {
				writeKey(fieldIndex, "event_action");
				fieldIndex++;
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
				// The payload (an FLObject, a map) is written as a JSON object by the general
				// value writer. A payload that refers back to this event would recurse without end.
				writeValue(event.data);
			}
			// properties is the last key. writeUsageEventProperties writes a uid key inside it
			// unconditionally, even when the value is 0, so a present properties object is never
			// {}.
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

			// Envelope fields, followed by the section links under items and the next page key.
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
			// Section links go through writeFeedSectionLinks, the same writer used for the links
			// of items and notes.
			if (ulr.sections != null) {
				writeKey(fieldIndex, "items");
				fieldIndex++;
				writeFeedSectionLinks(ulr.sections);
			}
			// The page key is last and does not advance fieldIndex.
			if (ulr.nextPage != null) {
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
			super.writeUnsupported(obj);
		}
	}
	
    /**
     * Serialises a list of request log entries as a JSON array in memory. The buffer starts at 600
     * bytes per entry, so 10 entries reserve 6000 bytes, and it grows if the text is longer. A
     * null list throws NullPointerException from size() before anything is written, even though
     * writeRequestLogEntries itself accepts null.
     */
    public static byte[] toJsonBytes(List<RequestLogEntry> entries) throws IOException {
    	ByteArrayOutputStream bout = new ByteArrayOutputStream(entries.size() * 600);
    	JSONSerializer s = new JSONSerializer(bout);
    	s.writeRequestLogEntries(entries);
        return bout.toByteArray();
    }

	/**
	 * Writes one request log entry. doneKeys++ inside the call passes the count before raising it,
	 * which is the same contract as the separate increment used in other writers.
	 */
	private void writeRequestLogEntry(RequestLogEntry obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		// startTime and durationMs are dropped at 0 and written as longs.
		if (obj.startTime != 0) {
			writeKey(doneKeys++, "startTimeUTC");
			writeLong(obj.startTime);
		}
		if (obj.url != null) {
			writeKey(doneKeys++, "url");
			writeString(obj.url);
		}
		if (obj.durationMs != 0) {
			writeKey(doneKeys++, "timeTakenMillis");
			writeLong(obj.durationMs);
		}
		// A statusCode of 0 is left out, so an entry with no status recorded has no statusCode
		// key.
		if (obj.statusCode != 0) {
			writeKey(doneKeys++, "statusCode");
			writeInt(obj.statusCode);
		}
		// requestBytes of 0 is left out, so a request with no body carries no postBodySizeBytes
		// key.
		if (obj.requestBytes != 0) {
			writeKey(doneKeys++, "postBodySizeBytes");
			writeLong(obj.requestBytes);
		}
		if (obj.jobId != null) {
			writeKey(doneKeys++, "flJobId");
			writeString(obj.jobId);
		}
		if (obj.method != null) {
			writeKey(doneKeys++, "httpMethod");
			writeString(obj.method);
		}
		// closed is written only when true.
		if (obj.closed) {
			writeKey(doneKeys++, "finished");
			writeBoolean(obj.closed);
		}
		// bytesRead is written as raw text through the writer rather than through a typed helper.
		// Its String.valueOf form therefore goes out unquoted: a value of 2048 appears as 2048.
		if (obj.bytesRead != null) {
			writeKey(doneKeys++, "responseSizeBytes");
			writer.write(String.valueOf(obj.bytesRead));
		}
		// The response body is the last field and is handed to writeObject from the base class.
		// Its JSON form depends on that method and on the body's type.
		if (obj.responseBody != null) {
			writeKey(doneKeys++, "response");
			writeObject(obj.responseBody);
		}
		writeChar('}');
	}

	/**
	 * Writes the entries as a JSON array. i counts the elements written so far, so only elements
	 * after the first get a comma, and a null element becomes null through writeRequestLogEntry.
	 */
	private void writeRequestLogEntries(List<RequestLogEntry> list) throws IOException {
		if (list == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		int i = 0;
		writeChar('[');
		for (RequestLogEntry it : list) {
			if (i > 0) writeChar(',');
			writeRequestLogEntry(it);
			i++;
		}
		writeChar(']');
	}

	/**
	 * An ad asset holds its URL, three ints dropped at 0, and a hot spot array.
	 */
	private void writeAdAsset(Ad$Asset obj) throws IOException {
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
		// A zero height or width is left out, so an asset with unknown size carries neither key.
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
		// The hot spots are written as an array with a comma before every element after the first.
		// A null hot spot becomes null in the array.
		if (obj.hotSpots != null) {
			writeKey(doneKeys++, "hot_spots");
			if (obj.hotSpots == null) {
				writeBytes(NULL_BYTES);
			} else {
				int i = 0;
				writeChar('[');
				for (Ad$HotSpot it : obj.hotSpots) {
					if (i > 0) writeChar(',');
					writeAdHotSpot(it);
					i++;
				}
				writeChar(']');
			}
		}
		writeChar('}');
	}

	/**
	 * An ad button holds five optional strings and a flag written only when true.
	 */
	private void writeAdButton(Ad$Button obj) throws IOException {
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

	/**
	 * Button info holds the buttons array, each button written by writeAdButton, followed by
	 * disable_gradient when true.
	 */
	private void writeAdButtonInfo(Ad$ButtonInfo obj) throws IOException {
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
				for (Ad$Button it : obj.buttons) {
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

	/**
	 * A hot spot holds an id, four int geometry fields, three click strings and a flag.
	 */
	private void writeAdHotSpot(Ad$HotSpot obj) throws IOException {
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
		// Geometry fields are dropped at 0, so a hot spot at the left edge, with x = 0, is written
		// with no x key.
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
		// videoSupported is the last field. It still advances doneKeys, which has no effect
		// because nothing follows.
		if (obj.videoSupported) {
			writeKey(doneKeys++, "video_supported");
			writeBoolean(obj.videoSupported);
		}
		writeChar('}');
	}

	/**
	 * Metric values are six optional strings, one per playback point and one for duration. An
	 * object with all six null is written as {}.
	 */
	private void writeAdMetricValues(Ad$MetricValues obj) throws IOException {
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

	/**
	 * Video info holds a URL and the nested metric values object.
	 */
	private void writeAdVideoInfo(Ad$VideoInfo obj) throws IOException {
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
		// metric_values nests writeAdMetricValues, which writes {} when all of its strings are
		// null.
		if (obj.metricValues != null) {
			writeKey(doneKeys++, "metric_values");
			writeAdMetricValues(obj.metricValues);
		}
		writeChar('}');
	}

	/**
	 * An author holds five identity strings, a description, and the avatar image nested through
	 * writeImage.
	 */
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
		if (obj.username != null) {
			writeKey(doneKeys++, "authorUsername");
			writeString(obj.username);
		}
		if (obj.displayName != null) {
			writeKey(doneKeys++, "authorDisplayName");
			writeString(obj.displayName);
		}
		if (obj.profileUrl != null) {
			writeKey(doneKeys++, "authorURL");
			writeString(obj.profileUrl);
		}
		if (obj.authorId != null) {
			writeKey(doneKeys++, "userid");
			writeString(obj.authorId);
		}
		if (obj.description != null) {
			writeKey(doneKeys++, "authorDescription");
			writeString(obj.description);
		}
		// The avatar is an Image, so this key holds an object of image URLs and sizes rather than
		// a string.
		if (obj.avatar != null) {
			writeKey(doneKeys++, "authorImage");
			writeImage(obj.avatar);
		}
		writeChar('}');
	}

	/**
	 * A brick holds a string, three ints dropped at 0, and three flags written only when true.
	 */
	private void writeBrick(Brick obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.title != null) {
			writeKey(doneKeys++, "imageURL");
			writeString(obj.title);
		}
		if (obj.columnSpan != 0) {
			writeKey(doneKeys++, "width");
			writeInt(obj.columnSpan);
		}
		if (obj.rowSpan != 0) {
			writeKey(doneKeys++, "height");
			writeInt(obj.rowSpan);
		}
		if (obj.position != 0) {
			writeKey(doneKeys++, "perRow");
			writeInt(obj.position);
		}
		if (obj.hidden) {
			writeKey(doneKeys++, "showAddButton");
			writeBoolean(obj.hidden);
		}
		if (obj.featured) {
			writeKey(doneKeys++, "showAuthor");
			writeBoolean(obj.featured);
		}
		if (obj.sponsored) {
			writeKey(doneKeys++, "showTitle");
			writeBoolean(obj.sponsored);
		}
		writeChar('}');
	}

	/**
	 * A commentary item holds an id, several counters, the commentary array, the reply chain of
	 * feed items, a ttl, metric strings and two page keys.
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
		// Every counter in this writer is dropped at 0, so the output never holds a zero count.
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
		// Each commentary entry goes through writeCommentaryItemCommentary, with a comma before
		// every entry after the first.
		if (obj.commentaries != null) {
			writeKey(doneKeys++, "commentary");
			if (obj.commentaries == null) {
				writeBytes(NULL_BYTES);
			} else {
				int i = 0;
				writeChar('[');
				for (CommentaryResult$Item$Commentary it : obj.commentaries) {
					if (i > 0) writeChar(',');
					writeCommentaryItemCommentary(it);
					i++;
				}
				writeChar(']');
			}
		}
		// The reply chain is written with writeFeedItems, which can recurse through the nested
		// items of each feed item.
		if (obj.feedItems != null) {
			writeKey(doneKeys++, "inReplyToChain");
			writeFeedItems(obj.feedItems);
		}
		// ttl is written as a long and dropped at 0.
		if (obj.ttl != 0) {
			writeKey(doneKeys++, "ttl");
			writeLong(obj.ttl);
		}
		// metrics is a plain string list, skipped only when null.
		if (obj.metrics != null) {
			writeKey(doneKeys++, "metrics");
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
		// The two page keys come last. The final one still advances doneKeys, which has no effect
		// since nothing follows.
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

	/**
	 * A single commentary entry holds author fields like those of writeAuthor, the entry id and
	 * text, a creation time, flags and section links.
	 */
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
		if (obj.username != null) {
			writeKey(doneKeys++, "authorUsername");
			writeString(obj.username);
		}
		if (obj.displayName != null) {
			writeKey(doneKeys++, "authorDisplayName");
			writeString(obj.displayName);
		}
		if (obj.profileUrl != null) {
			writeKey(doneKeys++, "authorURL");
			writeString(obj.profileUrl);
		}
		if (obj.authorId != null) {
			writeKey(doneKeys++, "userid");
			writeString(obj.authorId);
		}
		if (obj.description != null) {
			writeKey(doneKeys++, "authorDescription");
			writeString(obj.description);
		}
		if (obj.avatar != null) {
			writeKey(doneKeys++, "authorImage");
			writeImage(obj.avatar);
		}
		if (obj.id != null) {
			writeKey(doneKeys++, "id");
			writeString(obj.id);
		}
		if (obj.subject != null) {
			writeKey(doneKeys++, "text");
			writeString(obj.subject);
		}
		// createdAt is dropped at 0 and written as a long.
		if (obj.createdAt != 0) {
			writeKey(doneKeys++, "dateCreated");
			writeLong(obj.createdAt);
		}
		// Comparing with != false is the same test as the flag itself, so connection and canDelete
		// are written only when true.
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
		// Section links go through writeFeedSectionLinks, which writes each link object in order.
		if (obj.sections != null) {
			writeKey(doneKeys++, "sectionLinks");
			writeFeedSectionLinks(obj.sections);
		}
		if (obj.canDelete != false) {
			writeKey(doneKeys++, "canDelete");
			writeBoolean(obj.canDelete);
		}
		writeChar('}');
	}

	/**
	 * A conditional section holds its conditions, an index, and the first-run section it guards.
	 */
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
		// -1 is the unset marker for the index, so index 0 is written and only -1 is left out.
		if (obj.sectionIndex != -1) {
			writeKey(doneKeys++, "index");
			writeInt(obj.sectionIndex);
		}
		if (obj.section != null) {
			writeKey(doneKeys++, "section");
			writeFirstRunSection(obj.section);
		}
		writeChar('}');
	}

	/**
	 * Conditions are four string lists, each skipped only when null.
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

	/**
	 * A config brick. It shares its key layout with the inline DualBrick writer in
	 * writeUnsupported.
	 */
	private void writeConfigBrick(ConfigBrick obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.name != null) {
			writeKey(doneKeys++, "imageURL");
			writeString(obj.name);
		}
		if (obj.width != 0) {
			writeKey(doneKeys++, "width");
			writeInt(obj.width);
		}
		if (obj.height != 0) {
			writeKey(doneKeys++, "height");
			writeInt(obj.height);
		}
		if (obj.order != 0) {
			writeKey(doneKeys++, "perRow");
			writeInt(obj.order);
		}
		if (obj.hidden) {
			writeKey(doneKeys++, "showTitle");
			writeBoolean(obj.hidden);
		}
		if (obj.featured) {
			writeKey(doneKeys++, "showAuthor");
			writeBoolean(obj.featured);
		}
		if (obj.promoted) {
			writeKey(doneKeys++, "showAddButton");
			writeBoolean(obj.promoted);
		}
		// The brick can nest a ConfigSection, and writeConfigSection can nest a brick in return.
		// The two writers recurse into each other until a null link ends the chain.
		if (obj.configSection != null) {
			writeKey(doneKeys++, "section");
			writeConfigSection(obj.configSection);
		}
		writeChar('}');
	}

	/**
	 * An edition holds three optional strings and a flag for the current edition, written only
	 * when true.
	 */
	private void writeConfigEdition(ConfigEdition obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.editionId != null) {
			writeKey(doneKeys++, "displayName");
			writeString(obj.editionId);
		}
		if (obj.title != null) {
			writeKey(doneKeys++, "locale");
			writeString(obj.title);
		}
		if (obj.imageUrl != null) {
			writeKey(doneKeys++, "language");
			writeString(obj.imageUrl);
		}
		if (obj.selected) {
			writeKey(doneKeys++, "currentEdition");
			writeBoolean(obj.selected);
		}
		writeChar('}');
	}

	/**
	 * A config folder holds display strings and flags, a sort order dropped at 0, the nested
	 * section list, and three further strings.
	 */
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
		if (obj.showInline) {
			writeKey(doneKeys++, "showInline");
			writeBoolean(obj.showInline);
		}
		// sections uses writeConfigSections, which writes each section with writeConfigSection and
		// may nest further sections from there.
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
	 * A hint condition can hold sub-conditions. writeHintConditions calls back into this method,
	 * so conditions nest to any depth, and the tree must end in conditions with no sub-conditions.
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
		if (obj.name != null) {
			writeKey(doneKeys++, "action");
			writeString(obj.name);
		}
		if (obj.operator != null) {
			writeKey(doneKeys++, "comparison");
			writeString(obj.operator);
		}
		// value is compared with the int literal 0, which Java widens to 0.0 for the comparison,
		// and is then written as a double.
		if (obj.value != 0) {
			writeKey(doneKeys++, "value");
			writeDouble(obj.value);
		}
		if (obj.subConditions != null) {
			writeKey(doneKeys++, "conditions");
			writeHintConditions(obj.subConditions);
		}
		writeChar('}');
	}

	/**
	 * Writes a condition list as an array. i counts the elements already written, and a null
	 * element becomes null.
	 */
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
	 * A hint has many optional fields. Several of them have non-zero defaults, and those defaults
	 * decide when the field is written.
	 */
	private void writeConfigHint(ConfigHints$Hint obj) throws IOException {
		if (obj == null) {
			writeBytes(NULL_BYTES);
			return;
		}
		writeChar('{');
		int doneKeys = 0;
		if (obj.hintType != null) {
			writeKey(doneKeys++, "type");
			writeString(obj.hintType);
		}
		// enabled is written only when false, so an enabled hint carries no enabled key.
		if (!obj.enabled) {
			writeKey(doneKeys++, "enabled");
			writeBoolean(obj.enabled);
		}
		// -1 marks an unset version bound: minVersion = 0 is written, while -1 is not.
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
		// inclusionConditions and conditions both go through writeHintConditions, so each of them
		// can nest sub-conditions.
		if (obj.inclusionConditions != null) {
			writeKey(doneKeys++, "inclusionConditions");
			writeHintConditions(obj.inclusionConditions);
		}
		if (obj.hintId != null) {
			writeKey(doneKeys++, "id");
			writeString(obj.hintId);
		}
		if (obj.modal) {
			writeKey(doneKeys++, "modal");
			writeBoolean(obj.modal);
		}
		// The two delays are dropped at 0 and written as doubles.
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
		// This value and the next three are skipped when they equal their fixed defaults of 8.0,
		// 0.7, 90.0 and 40.0. The test is exact: a pulseOpacity computed as 0.1 * 7 is
		// 0.7000000000000001 and is written, while the literal 0.7 is not.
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
		// backgroundOpacity uses 0.0 as its default, unlike the four values above.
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
		// touchInitiallyEnabled is written only when false.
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
		// title is the last field. It still advances doneKeys, which has no effect since the brace
		// follows.
		if (obj.title != null) {
			writeKey(doneKeys++, "title");
			writeString(obj.title);
		}
		writeChar('}');
	}

	/**
	 * A popular-search category holds a title and a list of example strings.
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


	/**
	 * A config section. Unlike most writers here it uses if/else instead of an early return, but
	 * the output shape is the same.
	 */
	private void writeConfigSection(ConfigSection o) throws IOException {
		if (o == null) {
			writeBytes(NULL_BYTES);
		} else {
			writeChar('{');
			int key_idx = 0;
			if (o.title != null) {
				writeKey(key_idx++, "title");
				writeString(o.title);
			}
			if (o.subtitle != null) {
				writeKey(key_idx++, "description");
				writeString(o.subtitle);
			}
			if (o.label != null) {
				writeKey(key_idx++, "icon");
				writeString(o.label);
			}
			if (o.checked) {
				writeKey(key_idx++, "isFavicon");
				writeBoolean(o.checked);
			}
			if (o.sectionTitle != null) {
				writeKey(key_idx++, "service");
				writeString(o.sectionTitle);
			}
			// sectionData is written through writeValue rather than writeString, so it may be any
			// value the base class can write, not only a string.
			if (o.sectionData != null) {
				writeKey(key_idx++, "remoteid");
				writeValue(o.sectionData);
			}
			if (o.detail != null) {
				writeKey(key_idx++, "titleSuffix");
				writeString(o.detail);
			}
			if (o.sectionSubtitle != null) {
				writeKey(key_idx++, "sectionTitle");
				writeString(o.sectionSubtitle);
			}
			if (o.sectionTag != null) {
				writeKey(key_idx++, "unreadRemoteid");
				writeString(o.sectionTag);
			}
			if (o.sectionLabel != null) {
				writeKey(key_idx++, "imageURL");
				writeString(o.sectionLabel);
			}
			// The boolean flags here are written only when true, and count is dropped at 0.
			if (o.selectable) {
				writeKey(key_idx++, "verified");
				writeBoolean(o.selectable);
			}
			if (o.count != 0) {
				writeKey(key_idx++, "unreadCount");
				writeInt(o.count);
			}
			if (o.dismissable) {
				writeKey(key_idx++, "showLogotypeImage");
				writeBoolean(o.dismissable);
			}
			if (o.collapsible) {
				writeKey(key_idx++, "enumerated");
				writeBoolean(o.collapsible);
			}
			if (o.dismissed) {
				writeKey(key_idx++, "private");
				writeBoolean(o.dismissed);
			}
			if (o.title4 != null) {
				writeKey(key_idx++, "keywords");
				writeString(o.title4);
			}
			// brick nests a ConfigBrick, which can nest a section again. The recursion ends where
			// a link is null.
			if (o.brick != null) {
				writeKey(key_idx++, "brick");
				writeConfigBrick(o.brick);
			}
			if (o.sectionId != null) {
				writeKey(key_idx++, "device");
				writeString(o.sectionId);
			}
			// Subsections use writeConfigSections and recurse through this method.
			if (o.subsections != null) {
				writeKey(key_idx++, "sections");
				writeConfigSections(o.subsections);
			}
			if (o.description != null) {
				writeKey(key_idx++, "tileBrickImageSmallURL");
				writeString(o.description);
			}
			if (o.imageUrl != null) {
				writeKey(key_idx++, "tileBrickImageMediumURL");
				writeString(o.imageUrl);
			}
			if (o.feedUrl != null) {
				writeKey(key_idx++, "tileBrickImageLargeURL");
				writeString(o.feedUrl);
			}
			if (o.iconUrl != null) {
				writeKey(key_idx++, "subhead");
				writeString(o.iconUrl);
			}
			if (o.feedId != null) {
				writeKey(key_idx++, "magazineTarget");
				writeString(o.feedId);
			}
			if (o.socialId != null) {
				writeKey(key_idx++, "socialId");
				writeString(o.socialId);
			}
			if (o.feedType != null) {
				writeKey(key_idx++, "feedType");
				writeString(o.feedType);
			}
			// author goes through writeAuthor, including its nested avatar image.
			if (o.author != null) {
				writeKey(key_idx++, "author");
				writeAuthor(o.author);
			}
			if (o.hidden3) {
				writeKey(key_idx++, "imageURLHiddenInList");
				writeBoolean(o.hidden3);
			}
			// The final flag still advances key_idx, which has no effect since the brace follows.
			if (o.featured) {
				writeKey(key_idx++, "liveTile");
				writeBoolean(o.featured);
			}
			writeChar('}');
		}
	}

	/**
	 * Writes a section list as an array. first keeps the comma off the first element, and a null
	 * element becomes null.
	 */
	private void writeConfigSections(List<ConfigSection> o) throws IOException {
		if (o == null) {
			writeBytes(NULL_BYTES);
		} else {
			writeChar('[');
			boolean first = true;
			for (ConfigSection section: o) {
				if (first) {
					first = false;
				} else {
					writeChar(',');
				}
				writeConfigSection(section);
			}
			writeChar(']');
		}
	}

	/**
	 * A config service, the longest flat object here. Strings are skipped when null, flags mostly
	 * when false, and ints at 0. A few fields use other defaults, and each is noted where it
	 * appears.
	 */
	private void writeConfigService(ConfigService o) throws IOException {
		if (o == null) {
			writeBytes(NULL_BYTES);
		} else {
			writeChar('{');
			int key_idx = 0;
			if (o.title != null) {
				writeKey(key_idx++, "title");
				writeString(o.title);
			}
			if (o.subtitle != null) {
				writeKey(key_idx++, "description");
				writeString(o.subtitle);
			}
			if (o.label != null) {
				writeKey(key_idx++, "icon");
				writeString(o.label);
			}
			if (o.checked) {
				writeKey(key_idx++, "isFavicon");
				writeBoolean(o.checked);
			}
			if (o.serviceId != null) {
				writeKey(key_idx++, "id");
				writeString(o.serviceId);
			}
			if (o.displayNameKey != null) {
				writeKey(key_idx++, "displayNameKey");
				writeString(o.displayNameKey);
			}
			if (o.shortName != null) {
				writeKey(key_idx++, "authenticationMode");
				writeString(o.shortName);
			}
			// Both URL lists go through writeStringList and are skipped only when null.
			if (o.authenticationDomainURLs != null) {
				writeKey(key_idx++, "authenticationDomainURLs");
				List<String> categories = o.authenticationDomainURLs;
				writeStringList(categories);
			}
			if (o.tags != null) {
				writeKey(key_idx++, "authenticationExternalURLs");
				List<String> tags = o.tags;
				writeStringList(tags);
			}
			// Booleans whose default is true are only written when false
			if (!o.enabledByDefault) {
				writeKey(key_idx++, "canRead");
				writeBoolean(o.enabledByDefault);
			}
			if (o.featured) {
				writeKey(key_idx++, "canCompose");
				writeBoolean(o.featured);
			}
			if (o.trending) {
				writeKey(key_idx++, "newestCommentsFirst");
				writeBoolean(o.trending);
			}
			if (o.likeIconStyle != null) {
				writeKey(key_idx++, "likeIconStyle");
				writeString(o.likeIconStyle);
			}
			if (o.treatSharesAsComments) {
				writeKey(key_idx++, "treatSharesAsComments");
				writeBoolean(o.treatSharesAsComments);
			}
			if (o.description != null) {
				writeKey(key_idx++, "icon16URL");
				writeString(o.description);
			}
			if (o.summary != null) {
				writeKey(key_idx++, "icon24URL");
				writeString(o.summary);
			}
			if (o.tagline != null) {
				writeKey(key_idx++, "icon32URL");
				writeString(o.tagline);
			}
			if (o.footer != null) {
				writeKey(key_idx++, "icon48URL");
				writeString(o.footer);
			}
			if (o.header != null) {
				writeKey(key_idx++, "icon64URL");
				writeString(o.header);
			}
			if (o.caption != null) {
				writeKey(key_idx++, "icon96URL");
				writeString(o.caption);
			}
			if (o.badge != null) {
				writeKey(key_idx++, "icon128URL");
				writeString(o.badge);
			}
			if (o.icon16OpaqueURL != null) {
				writeKey(key_idx++, "icon16OpaqueURL");
				writeString(o.icon16OpaqueURL);
			}
			if (o.icon24OpaqueURL != null) {
				writeKey(key_idx++, "icon24OpaqueURL");
				writeString(o.icon24OpaqueURL);
			}
			if (o.icon32OpaqueURL != null) {
				writeKey(key_idx++, "icon32OpaqueURL");
				writeString(o.icon32OpaqueURL);
			}
			if (o.icon48OpaqueURL != null) {
				writeKey(key_idx++, "icon48OpaqueURL");
				writeString(o.icon48OpaqueURL);
			}
			if (o.errorHint != null) {
				writeKey(key_idx++, "icon64OpaqueURL");
				writeString(o.errorHint);
			}
			if (o.icon96OpaqueURL != null) {
				writeKey(key_idx++, "icon96OpaqueURL");
				writeString(o.icon96OpaqueURL);
			}
			if (o.icon128OpaqueURL != null) {
				writeKey(key_idx++, "icon128OpaqueURL");
				writeString(o.icon128OpaqueURL);
			}
			if (o.icon32GrayURL != null) {
				writeKey(key_idx++, "icon32GrayURL");
				writeString(o.icon32GrayURL);
			}
			if (o.icon48GrayURL != null) {
				writeKey(key_idx++, "icon48GrayURL");
				writeString(o.icon48GrayURL);
			}
			if (o.title6 != null) {
				writeKey(key_idx++, "icon64GrayURL");
				writeString(o.title6);
			}
			if (o.nameKey != null) {
				writeKey(key_idx++, "icon96GrayURL");
				writeString(o.nameKey);
			}
			if (o.iconUrl != null) {
				writeKey(key_idx++, "icon48ActionURL");
				writeString(o.iconUrl);
			}
			if (o.icon96ActionURL != null) {
				writeKey(key_idx++, "icon96ActionURL");
				writeString(o.icon96ActionURL);
			}
			if (o.iconSmallUrl != null) {
				writeKey(key_idx++, "iconAttributionGrayURL");
				writeString(o.iconSmallUrl);
			}
			if (o.subsectionMethodName != null) {
				writeKey(key_idx++, "subsectionMethodName");
				writeString(o.subsectionMethodName);
			}
			if (o.iconMonochromeUrl != null) {
				writeKey(key_idx++, "authenticationEndPoint");
				writeString(o.iconMonochromeUrl);
			}
			if (o.signedIn) {
				writeKey(key_idx++, "canShare");
				writeBoolean(o.signedIn);
			}
			if (o.accountId != null) {
				writeKey(key_idx++, "tocServiceTileColor");
				writeString(o.accountId);
			}
			if (o.connected) {
				writeKey(key_idx++, "supportsUnreadCounts");
				writeBoolean(o.connected);
			}
			// sortOrder is dropped at 0.
			if (o.sortOrder != 0) {
				writeKey(key_idx++, "minVersion");
				writeInt(o.sortOrder);
			}
			if (o.enabled) {
				writeKey(key_idx++, "showUserNamesInLikeString");
				writeBoolean(o.enabled);
			}
			if (o.visible) {
				writeKey(key_idx++, "displayUserNameInAvatarPopOver");
				writeBoolean(o.visible);
			}
			if (o.loginUrl != null) {
				writeKey(key_idx++, "profilePopOverUserNameFormat");
				writeString(o.loginUrl);
			}
			if (o.logoutUrl != null) {
				writeKey(key_idx++, "likeAlertTitleKey");
				writeString(o.logoutUrl);
			}
			if (o.authUrl != null) {
				writeKey(key_idx++, "likeActionType");
				writeString(o.authUrl);
			}
			if (o.labelKey != null) {
				writeKey(key_idx++, "followAlertTitleKey");
				writeString(o.labelKey);
			}
			if (o.followType != null) {
				writeKey(key_idx++, "followActionType");
				writeString(o.followType);
			}
			if (o.shareUrlTemplate != null) {
				writeKey(key_idx++, "followAlertTitle");
				writeString(o.shareUrlTemplate);
			}
			if (o.linkUrl != null) {
				writeKey(key_idx++, "shareActionType");
				writeString(o.linkUrl);
			}
			if (o.profileUrl != null) {
				writeKey(key_idx++, "showAuthorSectionTitleKey");
				writeString(o.profileUrl);
			}
			if (o.feedUrl != null) {
				writeKey(key_idx++, "authenticationDomainURL");
				writeString(o.feedUrl);
			}
			if (o.searchUrl != null) {
				writeKey(key_idx++, "shareItemPlaceholderStringKey");
				writeString(o.searchUrl);
			}
			// The next three flags are written only when false, like enabledByDefault above.
			if (!o.showInMenu) {
				writeKey(key_idx++, "showSignIn");
				writeBoolean(o.showInMenu);
			}
			if (!o.showInSettings) {
				writeKey(key_idx++, "supportsLike");
				writeBoolean(o.showInSettings);
			}
			if (!o.showInSearch) {
				writeKey(key_idx++, "supportsUnlike");
				writeBoolean(o.showInSearch);
			}
			if (o.supportsReply) {
				writeKey(key_idx++, "supportsFollow");
				writeBoolean(o.supportsReply);
			}
			if (o.supportsRepost) {
				writeKey(key_idx++, "supportsComposition");
				writeBoolean(o.supportsRepost);
			}
			if (o.supportsDirectMessage) {
				writeKey(key_idx++, "supportsProfilePopOverShowAuthorSectionAction");
				writeBoolean(o.supportsDirectMessage);
			}
			if (o.welcomeMessage != null) {
				writeKey(key_idx++, "authenticationUserNameKey");
				writeString(o.welcomeMessage);
			}
			if (o.serviceLoginDescription != null) {
				writeKey(key_idx++, "serviceLoginDescription");
				writeString(o.serviceLoginDescription);
			}
			if (o.signInLabel != null) {
				writeKey(key_idx++, "singularShareItemStringKey");
				writeString(o.signInLabel);
			}
			if (o.signOutLabel != null) {
				writeKey(key_idx++, "pluralShareItemStringKey");
				writeString(o.signOutLabel);
			}
			if (o.reshareIconStyle != null) {
				writeKey(key_idx++, "shareIconStyle");
				writeString(o.reshareIconStyle);
			}
			if (o.canPost) {
				writeKey(key_idx++, "hideLikesInSocialCard");
				writeBoolean(o.canPost);
			}
			if (o.canRead) {
				writeKey(key_idx++, "hasCustomItemTerm");
				writeBoolean(o.canRead);
			}
			if (o.canFollow) {
				writeKey(key_idx++, "scaleToFitLoginPage");
				writeBoolean(o.canFollow);
			}
			if (o.canLike) {
				writeKey(key_idx++, "hideTableSubTitlesInSocialCard");
				writeBoolean(o.canLike);
			}
			if (o.bannerUrl != null) {
				writeKey(key_idx++, "singularGenericItemStringKey");
				writeString(o.bannerUrl);
			}
			if (o.bannerTitle != null) {
				writeKey(key_idx++, "pluralGenericItemStringKey");
				writeString(o.bannerTitle);
			}
			if (o.helpUrl != null) {
				writeKey(key_idx++, "primaryShareButtonTitleKey");
				writeString(o.helpUrl);
			}
			if (o.faqUrl != null) {
				writeKey(key_idx++, "secondaryShareButtonTitleKey");
				writeString(o.faqUrl);
			}
			if (o.statusUrl != null) {
				writeKey(key_idx++, "pastTenseLikeAlertTitleKey");
				writeString(o.statusUrl);
			}
			if (o.verifiedIconUrl != null) {
				writeKey(key_idx++, "verifiedImageURL");
				writeString(o.verifiedIconUrl);
			}
			// settings is written as an array of writeConfigServiceSetting objects, and first2
			// keeps the comma off the first one.
			if (o.settings != null) {
				writeKey(key_idx++, "settings");
				List<ConfigServiceSetting> settings = o.settings;
				if (settings == null) {
					writeBytes(NULL_BYTES);
				} else {
					writeChar('[');
					boolean first2 = true;
					for (ConfigServiceSetting setting: settings) {
						if (first2) {
							first2 = false;
						} else {
							writeChar(',');
						}
						writeConfigServiceSetting(setting);
					}
					writeChar(']');
				}
			}
			if (o.providerCode != null) {
				writeKey(key_idx++, "pastTenseShareAlertTitleKey");
				writeString(o.providerCode);
			}
			if (o.helpText != null) {
				writeKey(key_idx++, "tocSignInTextKey");
				writeString(o.helpText);
			}
			if (o.hasTrial) {
				writeKey(key_idx++, "hideSharedByPrefix");
				writeBoolean(o.hasTrial);
			}
			if (o.isBeta) {
				writeKey(key_idx++, "supportsShareTargets");
				writeBoolean(o.isBeta);
			}
			if (o.isRestricted) {
				writeKey(key_idx++, "supportsMultipleSelectedShareTargets");
				writeBoolean(o.isRestricted);
			}
			if (o.exportLabel != null) {
				writeKey(key_idx++, "pluralShareTargetDisplayNameKey");
				writeString(o.exportLabel);
			}
			if (o.importLabel != null) {
				writeKey(key_idx++, "shareButtonTitleKey");
				writeString(o.importLabel);
			}
			if (o.supportsShare) {
				writeKey(key_idx++, "resizeLoginPageToFitWhenKeyboardVisible");
				writeBoolean(o.supportsShare);
			}
			if (o.supportsComments) {
				writeKey(key_idx++, "showMastheadDrillDownInSubsections");
				writeBoolean(o.supportsComments);
			}
			if (o.commentUrl != null) {
				writeKey(key_idx++, "callToActionLeadPromptSignIn");
				writeString(o.commentUrl);
			}
			if (o.commentsLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptSignInBoldSubstring");
				writeString(o.commentsLabel);
			}
			if (o.likeLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptWantFullAccess");
				writeString(o.likeLabel);
			}
			if (o.callToActionLeadPromptWantFullAccessBoldSubstring != null) {
				writeKey(key_idx++, "callToActionLeadPromptWantFullAccessBoldSubstring");
				writeString(o.callToActionLeadPromptWantFullAccessBoldSubstring);
			}
			if (o.reshareLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptUpgrade");
				writeString(o.reshareLabel);
			}
			if (o.followLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptUpgradeBoldSubstring");
				writeString(o.followLabel);
			}
			if (o.unfollowLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptSubscribe");
				writeString(o.unfollowLabel);
			}
			if (o.mentionLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptSubscribeBoldSubstring");
				writeString(o.mentionLabel);
			}
			if (o.tagLabel != null) {
				writeKey(key_idx++, "callToActionButtonTitleForNonAuthenticated");
				writeString(o.tagLabel);
			}
			if (o.hashtagPrefix != null) {
				writeKey(key_idx++, "callToActionButtonTitleForNonSubscriber");
				writeString(o.hashtagPrefix);
			}
			if (o.callToActionButtonLinkForNonAuthenticated != null) {
				writeKey(key_idx++, "callToActionButtonLinkForNonAuthenticated");
				writeString(o.callToActionButtonLinkForNonAuthenticated);
			}
			if (o.callToActionButtonLinkForNonSubscriber != null) {
				writeKey(key_idx++, "callToActionButtonLinkForNonSubscriber");
				writeString(o.callToActionButtonLinkForNonSubscriber);
			}
			if (o.shortenService != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForTabletNonAuthenticated");
				writeString(o.shortenService);
			}
			if (o.photoUploadUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForSmartphoneNonAuthenticated");
				writeString(o.photoUploadUrl);
			}
			if (o.videoUploadUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForTabletAuthenticated");
				writeString(o.videoUploadUrl);
			}
			if (o.fileUploadUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForSmartphoneAuthenticated");
				writeString(o.fileUploadUrl);
			}
			if (o.callToActionUpgradePromptForTablet != null) {
				writeKey(key_idx++, "callToActionUpgradePromptForTablet");
				writeString(o.callToActionUpgradePromptForTablet);
			}
			if (o.uploadMessage != null) {
				writeKey(key_idx++, "callToActionUpgradePromptForSmartphone");
				writeString(o.uploadMessage);
			}
			if (o.uploadError != null) {
				writeKey(key_idx++, "callToActionLeadPromptSignInNoSub");
				writeString(o.uploadError);
			}
			if (o.errorMessage != null) {
				writeKey(key_idx++, "callToActionLeadPromptSignInBoldSubstringNoSub");
				writeString(o.errorMessage);
			}
			if (o.retryMessage != null) {
				writeKey(key_idx++, "callToActionLeadPromptUpgradeNoSub");
				writeString(o.retryMessage);
			}
			if (o.termsLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptUpgradeBoldSubstringNoSub");
				writeString(o.termsLabel);
			}
			if (o.privacyLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptSubscribeNoSub");
				writeString(o.privacyLabel);
			}
			if (o.helpLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptSubscribeBoldSubstringNoSub");
				writeString(o.helpLabel);
			}
			if (o.rssLabel != null) {
				writeKey(key_idx++, "callToActionButtonTitleForNonAuthenticatedNoSub");
				writeString(o.rssLabel);
			}
			if (o.atomLabel != null) {
				writeKey(key_idx++, "callToActionButtonTitleForNonSubscriberNoSub");
				writeString(o.atomLabel);
			}
			if (o.rssUrl != null) {
				writeKey(key_idx++, "callToActionButtonLinkForNonAuthenticatedNoSub");
				writeString(o.rssUrl);
			}
			if (o.atomUrl != null) {
				writeKey(key_idx++, "callToActionButtonLinkForNonSubscriberNoSub");
				writeString(o.atomUrl);
			}
			if (o.opmlUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForTabletNonAuthenticatedNoSub");
				writeString(o.opmlUrl);
			}
			if (o.exportUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForSmartphoneNonAuthenticatedNoSub");
				writeString(o.exportUrl);
			}
			if (o.importUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForTabletAuthenticatedNoSub");
				writeString(o.importUrl);
			}
			if (o.syncUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForSmartphoneAuthenticatedNoSub");
				writeString(o.syncUrl);
			}
			if (o.syncLabel != null) {
				writeKey(key_idx++, "callToActionUpgradePromptForTabletNoSub");
				writeString(o.syncLabel);
			}
			if (o.syncStatusLabel != null) {
				writeKey(key_idx++, "callToActionUpgradePromptForSmartphoneNoSub");
				writeString(o.syncStatusLabel);
			}
			if (o.connectLabel != null) {
				writeKey(key_idx++, "stateNonAuthenticatedTabletHTML");
				writeString(o.connectLabel);
			}
			if (o.disconnectLabel != null) {
				writeKey(key_idx++, "stateNonAuthenticatedSmartphoneHTML");
				writeString(o.disconnectLabel);
			}
			if (o.reconnectLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonSubscriberTabletHTML");
				writeString(o.reconnectLabel);
			}
			if (o.rateLimitLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonSubscriberSmartphoneHTML");
				writeString(o.rateLimitLabel);
			}
			if (o.quotaLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonEntitledTabletHTML");
				writeString(o.quotaLabel);
			}
			if (o.quotaMessage != null) {
				writeKey(key_idx++, "stateAuthenticatedNonEntitledSmartphoneHTML");
				writeString(o.quotaMessage);
			}
			if (o.stateNonAuthenticatedHTML != null) {
				writeKey(key_idx++, "stateNonAuthenticatedHTML");
				writeString(o.stateNonAuthenticatedHTML);
			}
			if (o.successLabel != null) {
				writeKey(key_idx++, "stateNonAuthenticatedTabletNoSubHTML");
				writeString(o.successLabel);
			}
			if (o.failureLabel != null) {
				writeKey(key_idx++, "stateNonAuthenticatedSmartphoneNoSubHTML");
				writeString(o.failureLabel);
			}
			if (o.cancelLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonSubscriberTabletNoSubHTML");
				writeString(o.cancelLabel);
			}
			if (o.confirmLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonSubscriberSmartphoneNoSubHTML");
				writeString(o.confirmLabel);
			}
			if (o.dismissLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonEntitledTabletNoSubHTML");
				writeString(o.dismissLabel);
			}
			if (o.learnMoreLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonEntitledSmartphoneNoSubHTML");
				writeString(o.learnMoreLabel);
			}
			if (o.isPremium) {
				writeKey(key_idx++, "isSubscriptionService");
				writeBoolean(o.isPremium);
			}
			if (o.premiumUrl != null) {
				writeKey(key_idx++, "serviceLoginDescriptionKey");
				writeString(o.premiumUrl);
			}
			// These four ints are dropped at 0.
			if (o.premiumRank != 0) {
				writeKey(key_idx++, "loginPageTabletPortraitWidth");
				writeInt(o.premiumRank);
			}
			if (o.retryCount != 0) {
				writeKey(key_idx++, "loginPageTabletPortraitHeight");
				writeInt(o.retryCount);
			}
			if (o.timeoutSeconds != 0) {
				writeKey(key_idx++, "loginPageTabletLandscapeWidth");
				writeInt(o.timeoutSeconds);
			}
			if (o.maxAttempts != 0) {
				writeKey(key_idx++, "loginPageTabletLandscapeHeight");
				writeInt(o.maxAttempts);
			}
			if (o.preserveFSSWhenNavigatingSubsections) {
				writeKey(key_idx++, "preserveFSSWhenNavigatingSubsections");
				writeBoolean(o.preserveFSSWhenNavigatingSubsections);
			}
			if (o.sharePictureShouldAttributeAuthor) {
				writeKey(key_idx++, "sharePictureShouldAttributeAuthor");
				writeBoolean(o.sharePictureShouldAttributeAuthor);
			}
			if (o.showDivider) {
				writeKey(key_idx++, "defaultShareTextEnabled");
				writeBoolean(o.showDivider);
			}
			if (o.refreshPeriod != null) {
				writeKey(key_idx++, "meteringTimeUnit");
				writeString(o.refreshPeriod);
			}
			// Metering values are only written when they differ from their defaults
			if (o.refreshCount != 1) {
				writeKey(key_idx++, "meteringUnitsPerSession");
				writeInt(o.refreshCount);
			}
			if (o.maxItems != 3) {
				writeKey(key_idx++, "meteringMaxArticleCountPerSession");
				writeInt(o.maxItems);
			}
			// ttlSeconds is a long compared against a long literal. A value of exactly 2592000 is
			// left out, while 2591999 or 0 is written.
			if (o.ttlSeconds != 2592000L) {
				writeKey(key_idx++, "meteringReadArticleExpirationTime");
				writeLong(o.ttlSeconds);
			}
			if (o.fallbackBackgroundUrl != null) {
				writeKey(key_idx++, "meteringInterstitialBackgroundUrl");
				writeString(o.fallbackBackgroundUrl);
			}
			if (o.fallbackBannerUrl != null) {
				writeKey(key_idx++, "meteringRoadblockBackgroundUrl");
				writeString(o.fallbackBannerUrl);
			}
			// allowedFeeds is the last key. The count still advances, which has no effect since
			// nothing follows.
			if (o.allowedFeeds != null) {
				writeKey(key_idx++, "contentDomainURLs");
				List<String> allowedFeeds = o.allowedFeeds;
				writeStringList(allowedFeeds);
			}
			writeChar('}');
		}
	}


    /**
     * i2 is raised before the test, so it is 1 for the first service and the comma appears only
     * from the second service on.
     */
    private void writeConfigServices(List<ConfigService> p_list) throws IOException {
        if (p_list == null) writeBytes(NULL_BYTES);
        else {
            writeChar('[');
            int i2 = 0;
            for (ConfigService item : p_list) {
                ++i2;
                if (i2 > 1
                ) writeChar(',');
                writeConfigService(item);
            }
            writeChar(']');
        }
    }

    /**
     * A service setting holds strings, three string lists and a flag. Here the count is raised
     * after the value is written, which gives writeKey the same numbers as raising it inside the
     * call.
     */
    private void writeConfigServiceSetting(ConfigServiceSetting p_item) throws IOException {
        if (p_item == null) writeBytes(NULL_BYTES);
        else {
            writeChar('{');
            int i1 = 0;
            if (p_item.type != null) {
                writeKey(i1, "type");
                writeString(p_item.type);
                i1++;
            }
            if (p_item.titleKey != null) {
                writeKey(i1, "titleKey");
                writeString(p_item.titleKey);
                i1++;
            }
            if (p_item.key != null) {
                writeKey(i1, "key");
                writeString(p_item.key);
                i1++;
            }
            // The three lists are skipped only when null; an empty one is still written.
            if (p_item.valueTitleKeys != null) {
                writeKey(i1, "valueTitleKeys");
                writeStringList(p_item.valueTitleKeys);
                i1++;
            }
            if (p_item.idioms != null) {
                writeKey(i1, "idioms");
                writeStringList(p_item.idioms);
                i1++;
            }
            if (p_item.values != null) {
                writeKey(i1, "values");
                writeStringList(p_item.values);
                i1++;
            }
            if (p_item.pastTenseShareAlertTitle != null) {
                writeKey(i1, "pastTenseShareAlertTitle");
                writeString(p_item.pastTenseShareAlertTitle);
                i1++;
            }
            if (p_item.tocSignInText != null) {
                writeKey(i1, "tocSignInText");
                writeString(p_item.tocSignInText);
                i1++;
            }
            // The last flag does not advance i1.
            if (p_item.hideSharedByPrefix) {
                writeKey(i1, "hideSharedByPrefix");
                writeBoolean(p_item.hideSharedByPrefix);
            }
            writeChar('}');
        }
    }

    /**
     * The app settings object. Most fields are skipped at 0, null or false, but many carry a
     * default of their own, which is compared exactly. A field equal to its default is left out,
     * so the output shows only the settings that differ.
     */
    private void writeConfigSetting(ConfigSetting p_item) throws IOException {
        if (p_item == null) writeBytes(NULL_BYTES);
        else {
            writeChar('{');
            int i1 = 0;
            // These strings are skipped only when null, so an empty string is still written.
            if (p_item.appLatestVersion != null) {
                writeKey(i1, "AppLatestVersion");
                writeString(p_item.appLatestVersion);
                i1++;
            }
            if (p_item.appMinimumVersion != null) {
                writeKey(i1, "AppMinimumVersion");
                writeString(p_item.appMinimumVersion);
                i1++;
            }
            if (p_item.appDownloadURL != null) {
                writeKey(i1, "AppDownloadURL");
                writeString(p_item.appDownloadURL);
                i1++;
            }
            if (p_item.appDownloadURLChina != null) {
                writeKey(i1, "AppDownloadURLChina");
                writeString(p_item.appDownloadURLChina);
                i1++;
            }
            if (p_item.forceUpgradeHiddenLauncherIconBuild) {
                writeKey(i1, "forceUpgradeHiddenLauncherIconBuild");
                writeBoolean(p_item.forceUpgradeHiddenLauncherIconBuild);
                i1++;
            }
            // A zero count is left out, as with the other ints compared with 0 here.
            if (p_item.forceUpgradeHiddenLauncherIconBuildAfterViewSectionOrItemCount != 0) {
                writeKey(i1, "forceUpgradeHiddenLauncherIconBuildAfterViewSectionOrItemCount");
                writeInt(p_item.forceUpgradeHiddenLauncherIconBuildAfterViewSectionOrItemCount);
                i1++;
            }
            if (p_item.appID != null) {
                writeKey(i1, "AppID");
                writeString(p_item.appID);
                i1++;
            }
            if (p_item.minLaunchesToDisplayUpdate != 0) {
                writeKey(i1, "MinLaunchesToDisplayUpdate");
                writeInt(p_item.minLaunchesToDisplayUpdate);
                i1++;
            }
            if (p_item.maxUpdateAlerts != 0) {
                writeKey(i1, "MaxUpdateAlerts");
                writeInt(p_item.maxUpdateAlerts);
                i1++;
            }
            if (p_item.infoPageHTML != null) {
                writeKey(i1, "InfoPageHTML");
                writeString(p_item.infoPageHTML);
                i1++;
            }
            if (p_item.infoPageLandscapeHTML != null) {
                writeKey(i1, "InfoPageLandscapeHTML");
                writeString(p_item.infoPageLandscapeHTML);
                i1++;
            }
            if (p_item.infoPageVersion != 0) {
                writeKey(i1, "InfoPageVersion");
                writeInt(p_item.infoPageVersion);
                i1++;
            }
            if (p_item.infoPageMaxCount != 0) {
                writeKey(i1, "InfoPageMaxCount");
                writeInt(p_item.infoPageMaxCount);
                i1++;
            }
            if (p_item.refetchSectionsAndConfigJSONBackgroundDuration != 0) {
                writeKey(i1, "RefetchSectionsAndConfigJSONBackgroundDuration");
                writeInt(p_item.refetchSectionsAndConfigJSONBackgroundDuration);
                i1++;
            }
            // The interval doubles are compared exactly with 0d.
            if (p_item.usageSessionRefreshInterval != 0d) {
                writeKey(i1, "UsageSessionRefreshInterval");
                writeDouble(p_item.usageSessionRefreshInterval);
                i1++;
            }
            if (p_item.inactiveAutomaticReloadInterval != 0d) {
                writeKey(i1, "InactiveAutomaticReloadInterval");
                writeDouble(p_item.inactiveAutomaticReloadInterval);
                i1++;
            }
            if (p_item.topLevelAccountSubsectionMaximumAge != 0) {
                writeKey(i1, "TopLevelAccountSubsectionMaximumAge");
                writeInt(p_item.topLevelAccountSubsectionMaximumAge);
                i1++;
            }
            if (p_item.minLaunchesToDisplayRateMe != 0) {
                writeKey(i1, "MinLaunchesToDisplayRateMe");
                writeInt(p_item.minLaunchesToDisplayRateMe);
                i1++;
            }
            if (p_item.minTimeToDisplayRateMe != 0d) {
                writeKey(i1, "MinTimeToDisplayRateMe");
                writeDouble(p_item.minTimeToDisplayRateMe);
                i1++;
            }
            if (p_item.minTimeToDisplayRateMeAfterRateLater != 0d) {
                writeKey(i1, "MinTimeToDisplayRateMeAfterRateLater");
                writeDouble(p_item.minTimeToDisplayRateMeAfterRateLater);
                i1++;
            }
            // This count and the next two use non-zero defaults of 10, 20 and 30.
            // FeedFetchInitialItemCount is left out at 10 and written at 0.
            if (p_item.feedFetchInitialItemCount != 10) {
                writeKey(i1, "FeedFetchInitialItemCount");
                writeInt(p_item.feedFetchInitialItemCount);
                i1++;
            }
            if (p_item.feedFetchLoadMoreItemCount != 20) {
                writeKey(i1, "FeedFetchLoadMoreItemCount");
                writeInt(p_item.feedFetchLoadMoreItemCount);
                i1++;
            }
            if (p_item.maxSavedItemCount != 30) {
                writeKey(i1, "MaxSavedItemCount");
                writeInt(p_item.maxSavedItemCount);
                i1++;
            }
            if (p_item.feedFetchLoadMorePagesFromEndCount != 0) {
                writeKey(i1, "FeedFetchLoadMorePagesFromEndCount");
                writeInt(p_item.feedFetchLoadMorePagesFromEndCount);
                i1++;
            }
            if (p_item.feedFetchTimeoutInterval != 0d) {
                writeKey(i1, "FeedFetchTimeoutInterval");
                writeDouble(p_item.feedFetchTimeoutInterval);
                i1++;
            }
            if (p_item.forcedTOCReloadInterval != 0d) {
                writeKey(i1, "ForcedTOCReloadInterval");
                writeDouble(p_item.forcedTOCReloadInterval);
                i1++;
            }
            if (p_item.googleReaderMaxDisplayedUnreadCount != 0) {
                writeKey(i1, "GoogleReaderMaxDisplayedUnreadCount");
                writeInt(p_item.googleReaderMaxDisplayedUnreadCount);
                i1++;
            }
            if (p_item.usageSendFirstInterval != 0d) {
                writeKey(i1, "UsageSendFirstInterval");
                writeDouble(p_item.usageSendFirstInterval);
                i1++;
            }
            if (p_item.usageSendRepeatInterval != 0d) {
                writeKey(i1, "UsageSendRepeatInterval");
                writeDouble(p_item.usageSendRepeatInterval);
                i1++;
            }
            if (p_item.mediumSearchDelayInterval != 0d) {
                writeKey(i1, "MediumSearchDelayInterval");
                writeDouble(p_item.mediumSearchDelayInterval);
                i1++;
            }
            if (p_item.advertiseUserAgent) {
                writeKey(i1, "AdvertiseUserAgent");
                writeBoolean(p_item.advertiseUserAgent);
                i1++;
            }
            if (p_item.advertiseReferer) {
                writeKey(i1, "AdvertiseReferer");
                writeBoolean(p_item.advertiseReferer);
                i1++;
            }
            if (p_item.webViewRefererString != null) {
                writeKey(i1, "WebViewRefererString");
                writeString(p_item.webViewRefererString);
                i1++;
            }
            if (p_item.embeddedYoutubeHTMLFormatString != null) {
                writeKey(i1, "EmbeddedYoutubeHTMLFormatString");
                writeString(p_item.embeddedYoutubeHTMLFormatString);
                i1++;
            }
            if (p_item.embeddedVimeoHTMLFormatString != null) {
                writeKey(i1, "EmbeddedVimeoHTMLFormatString");
                writeString(p_item.embeddedVimeoHTMLFormatString);
                i1++;
            }
            if (p_item.embeddedHTML5VideoFormatString != null) {
                writeKey(i1, "EmbeddedHTML5VideoFormatString");
                writeString(p_item.embeddedHTML5VideoFormatString);
                i1++;
            }
            // The format strings nest as an object written by writeEmbeddedVideoHTMLFormats, with
            // up to two string members.
            if (p_item.embeddedVideoHTMLFormatStrings != null) {
                writeKey(i1, "EmbeddedVideoHTMLFormatStrings");
                writeEmbeddedVideoHTMLFormats(p_item.embeddedVideoHTMLFormatStrings);
                i1++;
            }
            if (p_item.sectionPickerFolderIconImageURLString != null) {
                writeKey(i1, "SectionPickerFolderIconImageURLString");
                writeString(p_item.sectionPickerFolderIconImageURLString);
                i1++;
            }
            if (p_item.sectionPickerFlipboardIconImageURLString != null) {
                writeKey(i1, "SectionPickerFlipboardIconImageURLString");
                writeString(p_item.sectionPickerFlipboardIconImageURLString);
                i1++;
            }
            if (p_item.feedTemplateHTMLURLString != null) {
                writeKey(i1, "FeedTemplateHTMLURLString");
                writeString(p_item.feedTemplateHTMLURLString);
                i1++;
            }
            if (p_item.feedTemplateCSSURLString != null) {
                writeKey(i1, "FeedTemplateCSSURLString");
                writeString(p_item.feedTemplateCSSURLString);
                i1++;
            }
            if (p_item.feedTemplateCSSURLStringLarge != null) {
                writeKey(i1, "FeedTemplateCSSURLStringLarge");
                writeString(p_item.feedTemplateCSSURLStringLarge);
                i1++;
            }
            if (p_item.feedTemplateCSSURLStringXLarge != null) {
                writeKey(i1, "FeedTemplateCSSURLStringXLarge");
                writeString(p_item.feedTemplateCSSURLStringXLarge);
                i1++;
            }
            // Written only when false. The same pattern recurs for the other flags below that are
            // tested with !.
            if (!p_item.helpshiftEnabled) {
                writeKey(i1, "EnableHelpshift");
                writeBoolean(p_item.helpshiftEnabled);
                i1++;
            }
            if (p_item.helpURLString != null) {
                writeKey(i1, "HelpURLString");
                writeString(p_item.helpURLString);
                i1++;
            }
            if (p_item.termsOfUseURLString != null) {
                writeKey(i1, "TermsOfUseURLString");
                writeString(p_item.termsOfUseURLString);
                i1++;
            }
            if (p_item.privacyPolicyURLString != null) {
                writeKey(i1, "PrivacyPolicyURLString");
                writeString(p_item.privacyPolicyURLString);
                i1++;
            }
            if (p_item.accountHelpURLString != null) {
                writeKey(i1, "AccountHelpURLString");
                writeString(p_item.accountHelpURLString);
                i1++;
            }
            if (p_item.inStoreLightboxURL != null) {
                writeKey(i1, "InStoreLightboxURL");
                writeString(p_item.inStoreLightboxURL);
                i1++;
            }
            if (p_item.inactiveInStoreResetInterval != 0d) {
                writeKey(i1, "InactiveInStoreResetInterval");
                writeDouble(p_item.inactiveInStoreResetInterval);
                i1++;
            }
            if (p_item.topStoriesRequestCount != 0) {
                writeKey(i1, "TopStoriesRequestCount");
                writeInt(p_item.topStoriesRequestCount);
                i1++;
            }
            if (p_item.topStoriesLayoutFrequency != 0) {
                writeKey(i1, "TopStoriesLayoutFrequency");
                writeInt(p_item.topStoriesLayoutFrequency);
                i1++;
            }
            if (p_item.disablePeerToPeerSharing) {
                writeKey(i1, "DisablePeerToPeerSharing");
                writeBoolean(p_item.disablePeerToPeerSharing);
                i1++;
            }
            if (!p_item.disableMagazineLikes) {
                writeKey(i1, "DisableMagazineLikes");
                writeBoolean(p_item.disableMagazineLikes);
                i1++;
            }
            if (p_item.coverStoriesFeedIdentifier != null) {
                writeKey(i1, "CoverStoriesFeedIdentifier");
                writeString(p_item.coverStoriesFeedIdentifier);
                i1++;
            }
            if (!p_item.enableCoverStoriesInterstitials) {
                writeKey(i1, "EnableCoverStoriesInterstitials");
                writeBoolean(p_item.enableCoverStoriesInterstitials);
                i1++;
            }
            // Left out at 2, so a limit of 0 is written.
            if (p_item.firstFlipsPerDayLimit != 2) {
                writeKey(i1, "FirstFlipsPerDayLimit");
                writeInt(p_item.firstFlipsPerDayLimit);
                i1++;
            }
            // The sample size is left out at exactly 0.2. A value computed as 0.1 * 2 equals 0.2
            // and is left out, while 0.3 - 0.1, which is 0.19999999999999998, is written.
            if (p_item.alsoFlippedUserSampleSize != 0.2d) {
                writeKey(i1, "AlsoFlippedUserSampleSize");
                writeDouble(p_item.alsoFlippedUserSampleSize);
                i1++;
            }
            if (p_item.facebookSingleSignOnPermissions != null) {
                writeKey(i1, "FacebookSingleSignOnPermissions");
                writeString(p_item.facebookSingleSignOnPermissions);
                i1++;
            }
            if (p_item.facebookSingleSignOnReadPermissions != null) {
                writeKey(i1, "FacebookSingleSignOnReadPermissions");
                writeString(p_item.facebookSingleSignOnReadPermissions);
                i1++;
            }
            if (p_item.facebookSingleSignOnPublishPermissions != null) {
                writeKey(i1, "FacebookSingleSignOnPublishPermissions");
                writeString(p_item.facebookSingleSignOnPublishPermissions);
                i1++;
            }
            if (p_item.flipboardAccountPullInterval != 0) {
                writeKey(i1, "FlipboardAccountPullInterval");
                writeInt(p_item.flipboardAccountPullInterval);
                i1++;
            }
            // The two domain lists are skipped only when null.
            if (p_item.domainBlacklist != null) {
                writeKey(i1, "DomainBlacklist");
                writeStringList(p_item.domainBlacklist);
                i1++;
            }
            if (p_item.photoSaveDomainBlacklist != null) {
                writeKey(i1, "PhotoSaveDomainBlacklist");
                writeStringList(p_item.photoSaveDomainBlacklist);
                i1++;
            }
            if (p_item.disableShareAddedSections) {
                writeKey(i1, "DisableShareAddedSections");
                writeBoolean(p_item.disableShareAddedSections);
                i1++;
            }
            if (p_item.usageHost != null) {
                writeKey(i1, "UsageHost");
                writeString(p_item.usageHost);
                i1++;
            }
            if (p_item.usageV2Host != null) {
                writeKey(i1, "UsageV2Host");
                writeString(p_item.usageV2Host);
                i1++;
            }
            if (p_item.betaUsageV2Host != null) {
                writeKey(i1, "BetaUsageV2Host");
                writeString(p_item.betaUsageV2Host);
                i1++;
            }
            if (p_item.nanoInlineAML) {
                writeKey(i1, "NanoInlineAML");
                writeBoolean(p_item.nanoInlineAML);
                i1++;
            }
            // InlineAMLSampleRate is left out at 1.0.
            if (p_item.inlineAMLSampleRate != 1.0d) {
                writeKey(i1, "InlineAMLSampleRate");
                writeDouble(p_item.inlineAMLSampleRate);
                i1++;
            }
            if (p_item.allowSingleCoreFlipmagRetinaSnapshots) {
                writeKey(i1, "AllowSingleCoreFlipmagRetinaSnapshots");
                writeBoolean(p_item.allowSingleCoreFlipmagRetinaSnapshots);
                i1++;
            }
            // These three values go back through writeUnsupported. A listed model type is written
            // by its own writer, and anything else by the base class.
            if (p_item.idioms != null) {
                writeKey(i1, "idioms");
                writeUnsupported(p_item.idioms);
                i1++;
            }
            if (p_item.variants != null) {
                writeKey(i1, "variants");
                writeUnsupported(p_item.variants);
                i1++;
            }
            if (p_item.stores != null) {
                writeKey(i1, "stores");
                writeUnsupported(p_item.stores);
                i1++;
            }
            if (p_item.markLastPageReadDelay != 0d) {
                writeKey(i1, "MarkLastPageReadDelay");
                writeDouble(p_item.markLastPageReadDelay);
                i1++;
            }
            if (p_item.flipmagBaseURLMatchString != null) {
                writeKey(i1, "FlipmagBaseURLMatchString");
                writeString(p_item.flipmagBaseURLMatchString);
                i1++;
            }
            if (p_item.flipItLaterFeedIdentifier != null) {
                writeKey(i1, "FlipItLaterFeedIdentifier");
                writeString(p_item.flipItLaterFeedIdentifier);
                i1++;
            }
            if (p_item.allowMultiCoreRetinaSnapshots) {
                writeKey(i1, "AllowMultiCoreRetinaSnapshots");
                writeBoolean(p_item.allowMultiCoreRetinaSnapshots);
                i1++;
            }
            if (p_item.activityRequestMaxItemsCount != 0) {
                writeKey(i1, "ActivityRequestMaxItemsCount");
                writeInt(p_item.activityRequestMaxItemsCount);
                i1++;
            }
            if (p_item.trustedWebViewDomainPattern != null) {
                writeKey(i1, "TrustedWebViewDomainPattern");
                writeString(p_item.trustedWebViewDomainPattern);
                i1++;
            }
            if (p_item.allowRetinaPadSnapshots) {
                writeKey(i1, "AllowRetinaPadSnapshots");
                writeBoolean(p_item.allowRetinaPadSnapshots);
                i1++;
            }
            if (p_item.allowRetinaPadFlipmagSnapshots) {
                writeKey(i1, "AllowRetinaPadFlipmagSnapshots");
                writeBoolean(p_item.allowRetinaPadFlipmagSnapshots);
                i1++;
            }
            if (p_item.allowRetinaPadFlipmagPreloadedSnapshots) {
                writeKey(i1, "AllowRetinaPadFlipmagPreloadedSnapshots");
                writeBoolean(p_item.allowRetinaPadFlipmagPreloadedSnapshots);
                i1++;
            }
            if (p_item.audioPlayerPlaybackButtonLifetime != 0d) {
                writeKey(i1, "AudioPlayerPlaybackButtonLifetime");
                writeDouble(p_item.audioPlayerPlaybackButtonLifetime);
                i1++;
            }
            if (p_item.flipboardCDNHost != null) {
                writeKey(i1, "FlipboardCDNHost");
                writeString(p_item.flipboardCDNHost);
                i1++;
            }
            if (p_item.appUpdateAlertTitle != null) {
                writeKey(i1, "AppUpdateAlertTitle");
                writeString(p_item.appUpdateAlertTitle);
                i1++;
            }
            if (p_item.appUpdateAlertMessage != null) {
                writeKey(i1, "AppUpdateAlertMessage");
                writeString(p_item.appUpdateAlertMessage);
                i1++;
            }
            if (p_item.appUpdateRequiredAlertTitle != null) {
                writeKey(i1, "AppUpdateRequiredAlertTitle");
                writeString(p_item.appUpdateRequiredAlertTitle);
                i1++;
            }
            if (p_item.appUpdateRequiredAlertMessage != null) {
                writeKey(i1, "AppUpdateRequiredAlertMessage");
                writeString(p_item.appUpdateRequiredAlertMessage);
                i1++;
            }
            if (!p_item.notificationsEnabled) {
                writeKey(i1, "NotificationsEnabled");
                writeBoolean(p_item.notificationsEnabled);
                i1++;
            }
            // A long compared with 0L.
            if (p_item.notificationIdRefreshOnServerInterval != 0L) {
                writeKey(i1, "NotificationIdRefreshOnServerInterval");
                writeLong(p_item.notificationIdRefreshOnServerInterval);
                i1++;
            }
            if (p_item.googleNotificationSenderID != null) {
                writeKey(i1, "GoogleNotificationSenderID");
                writeString(p_item.googleNotificationSenderID);
                i1++;
            }
            if (p_item.allowFourInchRetinaSnapshots) {
                writeKey(i1, "AllowFourInchRetinaSnapshots");
                writeBoolean(p_item.allowFourInchRetinaSnapshots);
                i1++;
            }
            if (p_item.heartbeatInterval != 0d) {
                writeKey(i1, "HeartbeatInterval");
                writeDouble(p_item.heartbeatInterval);
                i1++;
            }
            // This value is also routed through writeUnsupported, so its form depends on its
            // runtime type.
            if (p_item.defaultTextSizeOverridesForDeviceVersions != null) {
                writeKey(i1, "DefaultTextSizeOverridesForDeviceVersions");
                writeUnsupported(p_item.defaultTextSizeOverridesForDeviceVersions);
                i1++;
            }
            // The two interval ints are left out at 600 and 7200 respectively.
            if (p_item.daydreamFeedFetchInterval != 600) {
                writeKey(i1, "DaydreamFeedFetchInterval");
                writeInt(p_item.daydreamFeedFetchInterval);
                i1++;
            }
            if (p_item.daydreamFeedFetchIntervalMax != 7200) {
                writeKey(i1, "DaydreamFeedFetchIntervalMax");
                writeInt(p_item.daydreamFeedFetchIntervalMax);
                i1++;
            }
            // Magazine categories are written as an array. i4 is raised before the test, so the
            // comma appears only from the second category on.
            if (p_item.magazineCategories != null) {
                writeKey(i1, "MagazineCategories");
                if (p_item.magazineCategories == null) writeBytes(NULL_BYTES);
                else {
                    writeChar('[');
                    int i4 = 0;
                    for (ConfigSetting$MagazineCategory item : p_item.magazineCategories) {
                        ++i4;
                        if (i4 > 1
                        ) writeChar(',');
                        writeMagazineCategory(item);
                    }
                    writeChar(']');
                }
                i1++;
            }
            if (p_item.shortenedURLCharacterCount != 0) {
                writeKey(i1, "ShortenedURLCharacterCount");
                writeInt(p_item.shortenedURLCharacterCount);
                i1++;
            }
            // geoCountryCode is a map written as a nested object. Each key is quoted by
            // writeString, a colon is added by hand, and the value goes through
            // writeGeoCountryCode. Member order follows the map's iteration order.
            if (p_item.geoCountryCode != null) {
                writeKey(i1, "geoCountryCode");
                if (p_item.geoCountryCode == null) writeBytes(NULL_BYTES);
                else {
                    writeChar('{');
                    int i4 = 0;
                    for (Map.Entry<String, ConfigSetting$GeoCountryCode> entry : p_item.geoCountryCode.entrySet()) {
                        ++i4;
                        if (i4 > 1
                        ) writeChar(',');
                        writeString(entry.getKey());
                        writeChar(':');
                        writeGeoCountryCode(entry.getValue());
                    }
                    writeChar('}');
                }
                i1++;
            }
            // The conditional sections array uses writeConditionalSection, which nests first-run
            // sections.
            if (p_item.conditionalFirstLaunchSections != null) {
                writeKey(i1, "ConditionalFirstLaunchSections");
                if (p_item.conditionalFirstLaunchSections == null) writeBytes(NULL_BYTES);
                else {
                    writeChar('[');
                    int i4 = 0;
                    for (ConditionalSection item : p_item.conditionalFirstLaunchSections) {
                        ++i4;
                        if (i4 > 1
                        ) writeChar(',');
                        writeConditionalSection(item);
                    }
                    writeChar(']');
                }
                i1++;
            }
            // Left out at 100.
            if (p_item.feedFetchLibraryTimeoutInterval != 100) {
                writeKey(i1, "FeedFetchLibraryTimeoutInterval");
                writeInt(p_item.feedFetchLibraryTimeoutInterval);
                i1++;
            }
            if (p_item.disableFirstLaunchLightboxes) {
                writeKey(i1, "DisableFirstLaunchLightboxes");
                writeBoolean(p_item.disableFirstLaunchLightboxes);
                i1++;
            }
            if (p_item.magazinesHelpURLString != null) {
                writeKey(i1, "MagazinesHelpURLString");
                writeString(p_item.magazinesHelpURLString);
                i1++;
            }
            if (p_item.forceHideFlipButton) {
                writeKey(i1, "ForceHideFlipButton");
                writeBoolean(p_item.forceHideFlipButton);
                i1++;
            }
            if (p_item.disableContentSearch) {
                writeKey(i1, "DisableContentSearch");
                writeBoolean(p_item.disableContentSearch);
                i1++;
            }
            if (p_item.googleReaderDisabled) {
                writeKey(i1, "GoogleReaderDisabled");
                writeBoolean(p_item.googleReaderDisabled);
                i1++;
            }
            if (!p_item.logStartFlipTime) {
                writeKey(i1, "LogStartFlipTime");
                writeBoolean(p_item.logStartFlipTime);
                i1++;
            }
            // PerformanceUsageSample is left out at exactly 1.0.
            if (p_item.performanceUsageSample != 1.0d) {
                writeKey(i1, "PerformanceUsageSample");
                writeDouble(p_item.performanceUsageSample);
                i1++;
            }
            if (p_item.pushNotificationSettings != null) {
                writeKey(i1, "PushNotificationSettings");
                writeStringList(p_item.pushNotificationSettings);
                i1++;
            }
            if (p_item.pushNotificationSettingsDefaults != null) {
                writeKey(i1, "PushNotificationSettingsDefaults");
                writeUnsupported(p_item.pushNotificationSettingsDefaults);
                i1++;
            }
            // The two long delays are left out at 60L.
            if (p_item.pauseNetworkAfterBackgroundedDelay != 60L) {
                writeKey(i1, "PauseNetworkAfterBackgroundedDelay");
                writeLong(p_item.pauseNetworkAfterBackgroundedDelay);
                i1++;
            }
            if (p_item.pauseNetworkAfterBackgroundedDelayWifi != 60L) {
                writeKey(i1, "PauseNetworkAfterBackgroundedDelayWifi");
                writeLong(p_item.pauseNetworkAfterBackgroundedDelayWifi);
                i1++;
            }
            if (!p_item.displayRateMeOnlyIfHappyUser) {
                writeKey(i1, "DisplayRateMeOnlyIfHappyUser");
                writeBoolean(p_item.displayRateMeOnlyIfHappyUser);
                i1++;
            }
            // These three thresholds are left out at 7, 70 and 2 respectively.
            if (p_item.happyUserMinimumDaysSinceLastCrash != 7) {
                writeKey(i1, "HappyUserMinimumDaysSinceLastCrash");
                writeInt(p_item.happyUserMinimumDaysSinceLastCrash);
                i1++;
            }
            if (p_item.happyUserMinimumFlipsSinceLastCrash != 70) {
                writeKey(i1, "HappyUserMinimumFlipsSinceLastCrash");
                writeInt(p_item.happyUserMinimumFlipsSinceLastCrash);
                i1++;
            }
            if (p_item.happyUserMinimumDetailViewsSinceLastCrash != 2) {
                writeKey(i1, "HappyUserMinimumDetailViewsSinceLastCrash");
                writeInt(p_item.happyUserMinimumDetailViewsSinceLastCrash);
                i1++;
            }
            if (!p_item.happyUserHasOwnLocale) {
                writeKey(i1, "HappyUserHasOwnLocale");
                writeBoolean(p_item.happyUserHasOwnLocale);
                i1++;
            }
            if (p_item.happyUserMinimumConnectedServices != 0) {
                writeKey(i1, "HappyUserMinimumConnectedServices");
                writeInt(p_item.happyUserMinimumConnectedServices);
                i1++;
            }
            // These three thresholds are left out at 7, 4 and 1 respectively.
            if (p_item.activeUserMinimumAppUsesPeriod != 7) {
                writeKey(i1, "ActiveUserMinimumAppUsesPeriod");
                writeInt(p_item.activeUserMinimumAppUsesPeriod);
                i1++;
            }
            if (p_item.activeUserMinimumAppUsesLastPeriod != 4) {
                writeKey(i1, "ActiveUserMinimumAppUsesLastPeriod");
                writeInt(p_item.activeUserMinimumAppUsesLastPeriod);
                i1++;
            }
            if (p_item.activeUserMinimumMagazineCount != 1) {
                writeKey(i1, "ActiveUserMinimumMagazineCount");
                writeInt(p_item.activeUserMinimumMagazineCount);
                i1++;
            }
            if (!p_item.activeUserHasAccount) {
                writeKey(i1, "ActiveUserHasAccount");
                writeBoolean(p_item.activeUserHasAccount);
                i1++;
            }
            if (p_item.firstRunNotificationEnabled) {
                writeKey(i1, "FirstRunNotificationEnabled");
                writeBoolean(p_item.firstRunNotificationEnabled);
                i1++;
            }
            // The two delays are longs left out at 86400 and 345600. The count after them is left
            // out at 3.
            if (p_item.firstRunNotificationInitialDelay != 86400L) {
                writeKey(i1, "FirstRunNotificationInitialDelay");
                writeLong(p_item.firstRunNotificationInitialDelay);
                i1++;
            }
            if (p_item.firstRunNotificationRepeatDelay != 345600L) {
                writeKey(i1, "FirstRunNotificationRepeatDelay");
                writeLong(p_item.firstRunNotificationRepeatDelay);
                i1++;
            }
            if (p_item.firstRunNotificationMaxTimes != 3) {
                writeKey(i1, "FirstRunNotificationMaxTimes");
                writeInt(p_item.firstRunNotificationMaxTimes);
                i1++;
            }
            if (p_item.firstRunSurveyNotificationEnabled) {
                writeKey(i1, "FirstRunSurveyNotificationEnabled");
                writeBoolean(p_item.firstRunSurveyNotificationEnabled);
                i1++;
            }
            if (p_item.firstRunSurveyNotificationUrl != null) {
                writeKey(i1, "FirstRunSurveyNotificationUrl");
                writeString(p_item.firstRunSurveyNotificationUrl);
                i1++;
            }
            // Left out at 300.
            if (p_item.savedSectionStateValidTime != 300) {
                writeKey(i1, "SavedSectionStateValidTime");
                writeInt(p_item.savedSectionStateValidTime);
                i1++;
            }
            if (p_item.widgetLogoHintEnabled) {
                writeKey(i1, "WidgetLogoHintEnabled");
                writeBoolean(p_item.widgetLogoHintEnabled);
                i1++;
            }
            if (!p_item.flipboardAccountRequiredFromFDL) {
                writeKey(i1, "FlipboardAccountRequiredFromFDL");
                writeBoolean(p_item.flipboardAccountRequiredFromFDL);
                i1++;
            }
            if (!p_item.modifyUserAgentForTabletServiceLogin) {
                writeKey(i1, "ModifyUserAgentForTabletServiceLogin");
                writeBoolean(p_item.modifyUserAgentForTabletServiceLogin);
                i1++;
            }
            if (p_item.nytSubscribeLinkKindle != null) {
                writeKey(i1, "NYTSubscribeLinkKindle");
                writeString(p_item.nytSubscribeLinkKindle);
                i1++;
            }
            if (p_item.allowBitmapRegionDecoder) {
                writeKey(i1, "AllowBitmapRegionDecoder");
                writeBoolean(p_item.allowBitmapRegionDecoder);
                i1++;
            }
            if (p_item.recycleBitmapRegionDecoder) {
                writeKey(i1, "RecycleBitmapRegionDecoder");
                writeBoolean(p_item.recycleBitmapRegionDecoder);
                i1++;
            }
            if (!p_item.magazineEnabled) {
                writeKey(i1, "MagazineEnabled");
                writeBoolean(p_item.magazineEnabled);
                i1++;
            }
            // The last field is left out at 100 and does not advance i1.
            if (p_item.maxNumberEmailsPerLookupRequest != 100) {
                writeKey(i1, "MaxNumberEmailsPerLookupRequest");
                writeInt(p_item.maxNumberEmailsPerLookupRequest);
            }
            writeChar('}');
        }
    }

    /**
     * Writes a map of settings as one object whose member names are the map keys, in the map's
     * iteration order. i1 is raised before the comma test, so the comma appears from the second
     * entry on.
     */
    private void writeConfigSettingMap(Map<String, ConfigSetting> map) throws IOException {
        if (map == null) writeBytes(NULL_BYTES);
        else {
            writeChar('{');
            int i1 = 0;
            for (Map.Entry<String, ConfigSetting> entry : map.entrySet()) {
                ++i1;
                if (i1 > 1
                ) writeChar(',');
                writeString(entry.getKey());
                writeChar(':');
                writeConfigSetting(entry.getValue());
            }
            writeChar('}');
        }
    }

    /**
     * Two optional format strings. The second is last and does not advance i1.
     */
    private void writeEmbeddedVideoHTMLFormats(ConfigSetting$EmbeddedVideoHTMLFormats p_item) throws IOException {
        if (p_item == null) writeBytes(NULL_BYTES);
        else {
            writeChar('{');
            int i1 = 0;
            if (p_item.youtube != null) {
                writeKey(i1, "youtube");
                writeString(p_item.youtube);
                i1++;
            }
            if (p_item.vimeo != null) {
                writeKey(i1, "vimeo");
                writeString(p_item.vimeo);
            }
            writeChar('}');
        }
    }

    /*
     * Serializes objects to JSON text. Each object writer counts the fields written so far in
     * nord0 and passes that count to writeKey; fields holding their default value are skipped.
     */

    private void writeGeoCountryCode(ConfigSetting$GeoCountryCode geoCountryCode) throws IOException {
        // Only one field is written, so nord0 stays 0, and the single key, if present, is written
        // with index 0.
        if (geoCountryCode == null) {
            writeBytes(NULL_BYTES);
            return;
        }

        int nord0 = 0;
        writeChar('{');
        // "FlipboardCDNPrefix"
        if (geoCountryCode.code != null) {
            writeKey(nord0, "FlipboardCDNPrefix");
            writeString(geoCountryCode.code);
        }
        writeChar('}');
    }

    private void writeMagazineCategory(ConfigSetting$MagazineCategory magazineCategory) throws IOException {
        if (magazineCategory == null) {
            writeBytes(NULL_BYTES);
            return;
        }

        // Two optional strings. Only the first raises nord0, since the second ends the object.
        int nord0 = 0;
        writeChar('{');
        // "displayNameKey"
        if (magazineCategory.name != null) {
            writeKey(nord0, "displayNameKey");
            writeString(magazineCategory.name);
            nord0++;
        }
        // "identifier"
        if (magazineCategory.key != null) {
            writeKey(nord0, "identifier");
            writeString(magazineCategory.key);
        }
        writeChar('}');
    }

    private void writeFeedArticle(FeedArticle feedArticle) throws IOException {
        if (feedArticle == null) {
            writeBytes(NULL_BYTES);
            return;
        }

        // A feed article holds four optional strings. The last one does not advance nord0.
        int nord0 = 0;
        writeChar('{');
        // "url"
        if (feedArticle.articleId != null) {
            writeKey(nord0, "url");
            writeString(feedArticle.articleId);
            nord0++;
        }
        // "sectionID"
        if (feedArticle.articleTitle != null) {
            writeKey(nord0, "sectionID");
            writeString(feedArticle.articleTitle);
            nord0++;
        }
        // "templatePath"
        if (feedArticle.articleUrl != null) {
            writeKey(nord0, "templatePath");
            writeString(feedArticle.articleUrl);
            nord0++;
        }
        // "partnerID"
        if (feedArticle.articleExcerpt != null) {
            writeKey(nord0, "partnerID");
            writeString(feedArticle.articleExcerpt);
        }
        writeChar('}');
    }

    /**
     * Serialises one feed item into a buffer that starts at 600 bytes and grows as needed. A null
     * item produces the bytes of NULL_BYTES.
     */
    public static byte[] serializeFeedItem(FeedItem item) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(600);
        JSONSerializer jss = new JSONSerializer(out);
        jss.writeFeedItem(item);
        return out.toByteArray();
    }

    /**
     * Serialises a list of feed items, reserving 600 bytes per item, so 5 items start at 3000
     * bytes. A null list throws NullPointerException from size() before anything is written.
     */
    public static byte[] serializeFeedItems(List<FeedItem> items) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(items.size() * 600);
        JSONSerializer jss = new JSONSerializer(out);
        jss.writeFeedItems(items);
        return out.toByteArray();
    }

    /**
     * Writes one feed item. This is the largest and most recursive writer here. Nested sections,
     * images, articles, section links, sidebar groups and user bundles each go to their own
     * writer, and several fields hold further feed items written by this same method, directly or
     * through writeFeedItems.
     */
    private void writeFeedItem(FeedItem feedItem) throws IOException {
        // nord0 is declared before the null check; a null item returns before the counter is used.
        int nord0 = 0;
        if (feedItem == null) {
            writeBytes(NULL_BYTES);
            return;
        }

        writeChar('{');
        // "type"
        if (feedItem.itemType != null) {
            writeKey(nord0, "type");
            writeString(feedItem.itemType);
            nord0++;
        }
        // "id"
        if (feedItem.id != null) {
            writeKey(nord0, "id");
            writeString(feedItem.id);
            nord0++;
        }
        // "groupId"
        if (feedItem.groupId != null) {
            writeKey(nord0, "groupId");
            writeString(feedItem.groupId);
            nord0++;
        }
        // "remoteid"
        if (feedItem.remoteId != null) {
            writeKey(nord0, "remoteid");
            writeString(feedItem.remoteId);
            nord0++;
        }
        // "franchiseId"
        if (feedItem.franchiseId != null) {
            writeKey(nord0, "franchiseId");
            writeString(feedItem.franchiseId);
            nord0++;
        }
        // "nextPageKey"
        if (feedItem.nextPageKey != null) {
            writeKey(nord0, "nextPageKey");
            writeString(feedItem.nextPageKey);
            nord0++;
        }
        // "pageKey"
        if (feedItem.pageKey != null) {
            writeKey(nord0, "pageKey");
            writeString(feedItem.pageKey);
            nord0++;
        }
        // "sectionIDType"
        if (feedItem.sectionIDType != null) {
            writeKey(nord0, "sectionIDType");
            writeString(feedItem.sectionIDType);
            nord0++;
        }
        // "sectionID"
        if (feedItem.sectionId != null) {
            writeKey(nord0, "sectionID");
            writeString(feedItem.sectionId);
            nord0++;
        }
        // "section"
        if (feedItem.section != null) {
            // section nests a FeedSection object, with its own author and image objects inside.
            writeKey(nord0, "section");
            writeFeedSection(feedItem.section);
            nord0++;
        }
        // "invite"
        if (feedItem.invite != null) {
            writeKey(nord0, "invite");
            writeInvite(feedItem.invite);
            nord0++;
        }
        // "version"
        if (feedItem.version != null) {
            writeKey(nord0, "version");
            writeString(feedItem.version);
            nord0++;
        }
        // "private"
        if (feedItem.isPrivate) {
            writeKey(nord0, "private");
            writeBoolean(feedItem.isPrivate);
            nord0++;
        }
        // "imageURL"
        if (feedItem.imageURL != null) {
            writeKey(nord0, "imageURL");
            writeString(feedItem.imageURL);
            nord0++;
        }
        // "alertMessage"
        if (feedItem.alertMessage != null) {
            writeKey(nord0, "alertMessage");
            writeString(feedItem.alertMessage);
            nord0++;
        }
        // "alertLink"
        if (feedItem.alertLink != null) {
            writeKey(nord0, "alertLink");
            writeString(feedItem.alertLink);
            nord0++;
        }
        // "time"
        if (feedItem.time != 0) {
            // time, count and hashCode are ints dropped at 0.
            writeKey(nord0, "time");
            writeInt(feedItem.time);
            nord0++;
        }
        // "count"
        if (feedItem.count != 0) {
            writeKey(nord0, "count");
            writeInt(feedItem.count);
            nord0++;
        }
        // "hashCode"
        if (feedItem.hashCode != 0) {
            writeKey(nord0, "hashCode");
            writeInt(feedItem.hashCode);
            nord0++;
        }
        // "sortValue"
        if (feedItem.sortValue != 0) {
            // sortValue is a long dropped at 0.
            writeKey(nord0, "sortValue");
            writeLong(feedItem.sortValue);
            nord0++;
        }
        // "original_width"
        if (feedItem.originalWidth != 0) {
            writeKey(nord0, "original_width");
            writeInt(feedItem.originalWidth);
            nord0++;
        }
        // "original_height"
        if (feedItem.originalHeight != 0) {
            writeKey(nord0, "original_height");
            writeInt(feedItem.originalHeight);
            nord0++;
        }
        // "original_hints"
        if (feedItem.originalHints != null) {
            writeKey(nord0, "original_hints");
            writeString(feedItem.originalHints);
            nord0++;
        }
        // "title"
        if (feedItem.title != null) {
            writeKey(nord0, "title");
            writeString(feedItem.title);
            nord0++;
        }
        // "text"
        if (feedItem.text != null) {
            writeKey(nord0, "text");
            writeString(feedItem.text);
            nord0++;
        }
        // "rssText"
        if (feedItem.rssText != null) {
            writeKey(nord0, "rssText");
            writeString(feedItem.rssText);
            nord0++;
        }
        // "rssBaseURL"
        if (feedItem.rssBaseURL != null) {
            writeKey(nord0, "rssBaseURL");
            writeString(feedItem.rssBaseURL);
            nord0++;
        }
        // "feedTitle"
        if (feedItem.feedTitle != null) {
            writeKey(nord0, "feedTitle");
            writeString(feedItem.feedTitle);
            nord0++;
        }
        // "feedUrl"
        if (feedItem.feedUrl != null) {
            writeKey(nord0, "feedUrl");
            writeString(feedItem.feedUrl);
            nord0++;
        }
        // "prominence"
        if (feedItem.prominence != 0.5) {
            writeKey(nord0, "prominence");
            writeDouble(feedItem.prominence);
            nord0++;
        }
        // "excerptText"
        if (feedItem.excerptText != null) {
            writeKey(nord0, "excerptText");
            writeString(feedItem.excerptText);
            nord0++;
        }
        // "fullText"
        if (feedItem.fullText != null) {
            writeKey(nord0, "fullText");
            writeString(feedItem.fullText);
            nord0++;
        }
        // "strippedExcerptText"
        if (feedItem.strippedExcerptText != null) {
            writeKey(nord0, "strippedExcerptText");
            writeString(feedItem.strippedExcerptText);
            nord0++;
        }
        // "inlineImage"
        if (feedItem.inlineImage != null) {
            // The image fields here, and posterImage further down, each go through writeImage and
            // are skipped when null.
            writeKey(nord0, "inlineImage");
            writeImage(feedItem.inlineImage);
            nord0++;
        }
        // "image"
        if (feedItem.image != null) {
            writeKey(nord0, "image");
            writeImage(feedItem.image);
            nord0++;
        }
        // "albumArtImage"
        if (feedItem.albumArtImage != null) {
            writeKey(nord0, "albumArtImage");
            writeImage(feedItem.albumArtImage);
            nord0++;
        }
        // "tileImage"
        if (feedItem.tileImage != null) {
            writeKey(nord0, "tileImage");
            writeImage(feedItem.tileImage);
            nord0++;
        }
        // "authorImage"
        if (feedItem.authorImage != null) {
            writeKey(nord0, "authorImage");
            writeImage(feedItem.authorImage);
            nord0++;
        }
        // "coverImage"
        if (feedItem.coverImage != null) {
            writeKey(nord0, "coverImage");
            writeImage(feedItem.coverImage);
            nord0++;
        }
        // "profileBackgroundImage"
        if (feedItem.profileBackgroundImage != null) {
            writeKey(nord0, "profileBackgroundImage");
            writeImage(feedItem.profileBackgroundImage);
            nord0++;
        }
        // "url"
        if (feedItem.url != null) {
            writeKey(nord0, "url");
            writeString(feedItem.url);
            nord0++;
        }
        // "inlineHTML"
        if (feedItem.inlineHTML != null) {
            writeKey(nord0, "inlineHTML");
            writeString(feedItem.inlineHTML);
            nord0++;
        }
        // "baseURL"
        if (feedItem.baseURL != null) {
            writeKey(nord0, "baseURL");
            writeString(feedItem.baseURL);
            nord0++;
        }
        // "wantsTranslucentBackground"
        if (feedItem.wantsTranslucentBackground) {
            writeKey(nord0, "wantsTranslucentBackground");
            writeBoolean(feedItem.wantsTranslucentBackground);
            nord0++;
        }
        // "service"
        if (feedItem.serviceId != null) {
            writeKey(nord0, "service");
            writeString(feedItem.serviceId);
            nord0++;
        }
        // "remoteServiceItemID"
        if (feedItem.remoteServiceItemID != null) {
            writeKey(nord0, "remoteServiceItemID");
            writeString(feedItem.remoteServiceItemID);
            nord0++;
        }
        // "readButtonCaption"
        if (feedItem.readButtonCaption != null) {
            writeKey(nord0, "readButtonCaption");
            writeString(feedItem.readButtonCaption);
            nord0++;
        }
        // "sourceMagazineURL"
        if (feedItem.sourceMagazineURL != null) {
            writeKey(nord0, "sourceMagazineURL");
            writeString(feedItem.sourceMagazineURL);
            nord0++;
        }
        // "posterImage"
        if (feedItem.posterImage != null) {
            writeKey(nord0, "posterImage");
            writeImage(feedItem.posterImage);
            nord0++;
        }
        // "language"
        if (feedItem.language != null) {
            writeKey(nord0, "language");
            writeString(feedItem.language);
            nord0++;
        }
        // "dateCreated"
        if (feedItem.dateCreated != 0) {
            writeKey(nord0, "dateCreated");
            writeLong(feedItem.dateCreated);
            nord0++;
        }
        // "ingestionTime"
        if (feedItem.ingestionTime != 0) {
            writeKey(nord0, "ingestionTime");
            writeLong(feedItem.ingestionTime);
            nord0++;
        }
        // "topStory"
        if (feedItem.topStory) {
            writeKey(nord0, "topStory");
            writeBoolean(feedItem.topStory);
            nord0++;
        }
        // "topStoryText"
        if (feedItem.topStoryText != null) {
            writeKey(nord0, "topStoryText");
            writeString(feedItem.topStoryText);
            nord0++;
        }
        // "canLike"
        if (feedItem.canLike != true) {
            writeKey(nord0, "canLike");
            writeBoolean(feedItem.canLike);
            nord0++;
        }
        // "canUnlike"
        if (feedItem.canUnlike != true) {
            writeKey(nord0, "canUnlike");
            writeBoolean(feedItem.canUnlike);
            nord0++;
        }
        // "isLiked"
        if (feedItem.isLiked) {
            writeKey(nord0, "isLiked");
            writeBoolean(feedItem.isLiked);
            nord0++;
        }
        // "canReply"
        if (feedItem.canReply != true) {
            writeKey(nord0, "canReply");
            writeBoolean(feedItem.canReply);
            nord0++;
        }
        // "canShare"
        if (feedItem.canShare != true) {
            writeKey(nord0, "canShare");
            writeBoolean(feedItem.canShare);
            nord0++;
        }
        // "canCompose"
        if (feedItem.canCompose != true) {
            writeKey(nord0, "canCompose");
            writeBoolean(feedItem.canCompose);
            nord0++;
        }
        // "canShareLink"
        if (feedItem.canShareLink != true) {
            writeKey(nord0, "canShareLink");
            writeBoolean(feedItem.canShareLink);
            nord0++;
        }
        // "nsfw"
        if (feedItem.nsfw != 0) {
            writeKey(nord0, "nsfw");
            writeInt(feedItem.nsfw);
            nord0++;
        }
        // "sourceURL"
        if (feedItem.sourceURL != null) {
            writeKey(nord0, "sourceURL");
            writeString(feedItem.sourceURL);
            nord0++;
        }
        // "allowFullscreenImage"
        if (feedItem.allowFullscreenImage) {
            writeKey(nord0, "allowFullscreenImage");
            writeBoolean(feedItem.allowFullscreenImage);
            nord0++;
        }
        // "hideOnCover"
        if (feedItem.hideOnCover) {
            writeKey(nord0, "hideOnCover");
            writeBoolean(feedItem.hideOnCover);
            nord0++;
        }
        // "userid"
        if (feedItem.userId != null) {
            writeKey(nord0, "userid");
            writeString(feedItem.userId);
            nord0++;
        }
        // "authorUsername"
        if (feedItem.authorUsername != null) {
            writeKey(nord0, "authorUsername");
            writeString(feedItem.authorUsername);
            nord0++;
        }
        // "authorDisplayName"
        if (feedItem.authorDisplayName != null) {
            writeKey(nord0, "authorDisplayName");
            writeString(feedItem.authorDisplayName);
            nord0++;
        }
        // "authorURL"
        if (feedItem.authorURL != null) {
            writeKey(nord0, "authorURL");
            writeString(feedItem.authorURL);
            nord0++;
        }
        // "authorDescription"
        if (feedItem.authorDescription != null) {
            writeKey(nord0, "authorDescription");
            writeString(feedItem.authorDescription);
            nord0++;
        }
        // "authorLocation"
        if (feedItem.authorLocation != null) {
            writeKey(nord0, "authorLocation");
            writeString(feedItem.authorLocation);
            nord0++;
        }
        // "publisher"
        if (feedItem.publisher != null) {
            writeKey(nord0, "publisher");
            writeString(feedItem.publisher);
            nord0++;
        }
        // "hostDisplayName"
        if (feedItem.hostDisplayName != null) {
            writeKey(nord0, "hostDisplayName");
            writeString(feedItem.hostDisplayName);
            nord0++;
        }
        // "totalCount"
        if (feedItem.totalCount != 0) {
            writeKey(nord0, "totalCount");
            writeInt(feedItem.totalCount);
            nord0++;
        }
        // "EOS"
        if (feedItem.eos) {
            writeKey(nord0, "EOS");
            writeBoolean(feedItem.eos);
            nord0++;
        }
        // "eof"
        if (feedItem.eof) {
            writeKey(nord0, "eof");
            writeBoolean(feedItem.eof);
            nord0++;
        }
        // "neverLoadMore"
        if (feedItem.neverLoadMore) {
            writeKey(nord0, "neverLoadMore");
            writeBoolean(feedItem.neverLoadMore);
            nord0++;
        }
        // "success"
        if (feedItem.success) {
            writeKey(nord0, "success");
            writeBoolean(feedItem.success);
            nord0++;
        }
        // "urls"
        if (feedItem.urls != null) {
            // The URL list is skipped only when null.
            writeKey(nord0, "urls");
            writeStringList(feedItem.urls);
            nord0++;
        }
        // "referredByItems"
        if (feedItem.referredByItems != null) {
            // referredByItems, inlineItems and items are feed item lists. Each element is written
            // by writeFeedItem, so the structure recurses.
            writeKey(nord0, "referredByItems");
            writeFeedItems(feedItem.referredByItems);
            nord0++;
        }
        // "inlineItems"
        if (feedItem.inlineItems != null) {
            writeKey(nord0, "inlineItems");
            writeFeedItems(feedItem.inlineItems);
            nord0++;
        }
        // "items"
        if (feedItem.items != null) {
            writeKey(nord0, "items");
            writeFeedItems(feedItem.items);
            nord0++;
        }
        // "article"
        if (feedItem.article != null) {
            // article nests a FeedArticle written by writeFeedArticle.
            writeKey(nord0, "article");
            writeFeedArticle(feedItem.article);
            nord0++;
        }
        // "articleMarkup"
        if (feedItem.articleMarkup != null) {
            writeKey(nord0, "articleMarkup");
            writeString(feedItem.articleMarkup);
            nord0++;
        }
        // "articleMarkupEscaped"
        if (feedItem.articleMarkupEscaped != null) {
            writeKey(nord0, "articleMarkupEscaped");
            writeString(feedItem.articleMarkupEscaped);
            nord0++;
        }
        // "sectionLinks"
        if (feedItem.sectionLinks != null) {
            // Section links are written as an array of link objects.
            writeKey(nord0, "sectionLinks");
            writeFeedSectionLinks(feedItem.sectionLinks);
            nord0++;
        }
        // "original"
        if (feedItem.sourceItem != null) {
            // original nests another whole feed item through this method. Together with mainItem,
            // via and originalFlip below, an item can carry items that carry further items, and
            // the chain ends only where a link is null.
            writeKey(nord0, "original");
            writeFeedItem(feedItem.sourceItem);
            nord0++;
        }
        // "categories"
        if (feedItem.categories != null) {
            writeKey(nord0, "categories");
            writeStringList(feedItem.categories);
            nord0++;
        }
        // "displayNative"
        if (feedItem.displayNative) {
            writeKey(nord0, "displayNative");
            writeBoolean(feedItem.displayNative);
            nord0++;
        }
        // "canUnread"
        if (feedItem.canUnread != true) {
            writeKey(nord0, "canUnread");
            writeBoolean(feedItem.canUnread);
            nord0++;
        }
        // "algorithm"
        if (feedItem.algorithm != null) {
            writeKey(nord0, "algorithm");
            writeString(feedItem.algorithm);
            nord0++;
        }
        // "score"
        if (feedItem.score != 0) {
            // score is compared with the int literal 0, which is widened to 0.0.
            writeKey(nord0, "score");
            writeDouble(feedItem.score);
            nord0++;
        }
        // "crossPosts"
        if (feedItem.crossPosts != null) {
            writeKey(nord0, "crossPosts");
            writeFeedItems(feedItem.crossPosts);
            nord0++;
        }
        // "canRead"
        if (feedItem.canRead) {
            writeKey(nord0, "canRead");
            writeBoolean(feedItem.canRead);
            nord0++;
        }
        // "rssCustomClasses"
        if (feedItem.rssCustomClasses != null) {
            writeKey(nord0, "rssCustomClasses");
            writeString(feedItem.rssCustomClasses);
            nord0++;
        }
        // "location"
        if (feedItem.location != null) {
            // location nests an object with a name, a type and coordinates.
            writeKey(nord0, "location");
            writeLocation(feedItem.location);
            nord0++;
        }
        // "noItemsText"
        if (feedItem.noItemsText != null) {
            writeKey(nord0, "noItemsText");
            writeString(feedItem.noItemsText);
            nord0++;
        }
        // "magnetData"
        if (feedItem.magnetData != null) {
            // magnetData, additionalUsage and flipmag go to the base class's writeObject rather
            // than to a typed writer.
            writeKey(nord0, "magnetData");
            writeObject(feedItem.magnetData);
            nord0++;
        }
        // "portrait_width"
        if (feedItem.portraitWidth != 0) {
            writeKey(nord0, "portrait_width");
            writeInt(feedItem.portraitWidth);
            nord0++;
        }
        // "portrait_height"
        if (feedItem.portraitHeight != 0) {
            writeKey(nord0, "portrait_height");
            writeInt(feedItem.portraitHeight);
            nord0++;
        }
        // "videoSiteURL"
        if (feedItem.videoSiteURL != null) {
            writeKey(nord0, "videoSiteURL");
            writeString(feedItem.videoSiteURL);
            nord0++;
        }
        // "videoEmbedHTML"
        if (feedItem.videoEmbedHtml != null) {
            writeKey(nord0, "videoEmbedHTML");
            writeString(feedItem.videoEmbedHtml);
            nord0++;
        }
        // "inReplyToID"
        if (feedItem.inReplyToID != null) {
            writeKey(nord0, "inReplyToID");
            writeString(feedItem.inReplyToID);
            nord0++;
        }
        // "license"
        if (feedItem.license != null) {
            writeKey(nord0, "license");
            writeString(feedItem.license);
            nord0++;
        }
        // "isTextHTML"
        if (feedItem.isTextHTML) {
            writeKey(nord0, "isTextHTML");
            writeBoolean(feedItem.isTextHTML);
            nord0++;
        }
        // "plainText"
        if (feedItem.plainText != null) {
            writeKey(nord0, "plainText");
            writeString(feedItem.plainText);
            nord0++;
        }
        // "viaService"
        if (feedItem.viaService != null) {
            writeKey(nord0, "viaService");
            writeString(feedItem.viaService);
            nord0++;
        }
        // "isRead"
        if (feedItem.isRead) {
            writeKey(nord0, "isRead");
            writeBoolean(feedItem.isRead);
            nord0++;
        }
        // "reason"
        if (feedItem.reason != null) {
            // reason is a note object holding text and section links.
            writeKey(nord0, "reason");
            writeNote(feedItem.reason);
            nord0++;
        }
        // "action"
        if (feedItem.action != null) {
            writeKey(nord0, "action");
            writeString(feedItem.action);
            nord0++;
        }
        // "errormessage"
        if (feedItem.errorMessage != null) {
            writeKey(nord0, "errormessage");
            writeString(feedItem.errorMessage);
            nord0++;
        }
        // "user"
        if (feedItem.user != null) {
            // user nests a UserServices bundle, written with its service lists and state
            // revisions.
            writeKey(nord0, "user");
            writeUserServiceBundle(feedItem.user);
            nord0++;
        }
        // "h264URL"
        if (feedItem.h264Url != null) {
            writeKey(nord0, "h264URL");
            writeString(feedItem.h264Url);
            nord0++;
        }
        // "hideTimelineDate"
        if (feedItem.hideTimelineDate) {
            writeKey(nord0, "hideTimelineDate");
            writeBoolean(feedItem.hideTimelineDate);
            nord0++;
        }
        // "disableFullBleed"
        if (feedItem.disableFullBleed) {
            writeKey(nord0, "disableFullBleed");
            writeBoolean(feedItem.disableFullBleed);
            nord0++;
        }
        // "isStarred"
        if (feedItem.isStarred) {
            writeKey(nord0, "isStarred");
            writeBoolean(feedItem.isStarred);
            nord0++;
        }
        // "canFetchCommentary"
        if (feedItem.canFetchCommentary) {
            writeKey(nord0, "canFetchCommentary");
            writeBoolean(feedItem.canFetchCommentary);
            nord0++;
        }
        // "visibilityDisplayName"
        if (feedItem.visibilityDisplayName != null) {
            writeKey(nord0, "visibilityDisplayName");
            writeString(feedItem.visibilityDisplayName);
            nord0++;
        }
        // "contentService"
        if (feedItem.contentService != null) {
            writeKey(nord0, "contentService");
            writeString(feedItem.contentService);
            nord0++;
        }
        // "imageAttribution"
        if (feedItem.imageAttribution != null) {
            writeKey(nord0, "imageAttribution");
            writeString(feedItem.imageAttribution);
            nord0++;
        }
        // "itemPrice"
        if (feedItem.itemPrice != null) {
            writeKey(nord0, "itemPrice");
            writeString(feedItem.itemPrice);
            nord0++;
        }
        // "ecommerceCheckoutURL"
        if (feedItem.ecommerceCheckoutURL != null) {
            writeKey(nord0, "ecommerceCheckoutURL");
            writeString(feedItem.ecommerceCheckoutURL);
            nord0++;
        }
        // "album"
        if (feedItem.album != null) {
            writeKey(nord0, "album");
            writeString(feedItem.album);
            nord0++;
        }
        // "artist"
        if (feedItem.artist != null) {
            writeKey(nord0, "artist");
            writeString(feedItem.artist);
            nord0++;
        }
        // "audioURL"
        if (feedItem.audioURL != null) {
            writeKey(nord0, "audioURL");
            writeString(feedItem.audioURL);
            nord0++;
        }
        // "audioType"
        if (feedItem.audioType != null) {
            writeKey(nord0, "audioType");
            writeString(feedItem.audioType);
            nord0++;
        }
        // "postedBy"
        if (feedItem.postedBy != null) {
            writeKey(nord0, "postedBy");
            writeString(feedItem.postedBy);
            nord0++;
        }
        // "description"
        if (feedItem.description != null) {
            writeKey(nord0, "description");
            writeString(feedItem.description);
            nord0++;
        }
        // "duration"
        if (feedItem.duration != 0) {
            // duration is a double dropped at 0.
            writeKey(nord0, "duration");
            writeDouble(feedItem.duration);
            nord0++;
        }
        // "releaseDate"
        if (feedItem.releaseDate != 0) {
            // releaseDate is a long dropped at 0.
            writeKey(nord0, "releaseDate");
            writeLong(feedItem.releaseDate);
            nord0++;
        }
        // "releaseDateString"
        if (feedItem.releaseDateString != null) {
            writeKey(nord0, "releaseDateString");
            writeString(feedItem.releaseDateString);
            nord0++;
        }
        // "canAutoplay"
        if (feedItem.canAutoplay != true) {
            writeKey(nord0, "canAutoplay");
            writeBoolean(feedItem.canAutoplay);
            nord0++;
        }
        // "strategy"
        if (feedItem.strategy != null) {
            writeKey(nord0, "strategy");
            writeString(feedItem.strategy);
            nord0++;
        }
        // "partnerID"
        if (feedItem.partnerId != null) {
            writeKey(nord0, "partnerID");
            writeString(feedItem.partnerId);
            nord0++;
        }
        // "mainItem"
        if (feedItem.mainItem != null) {
            writeKey(nord0, "mainItem");
            writeFeedItem(feedItem.mainItem);
            nord0++;
        }
        // "wantsFullPage"
        if (feedItem.wantsFullPage) {
            writeKey(nord0, "wantsFullPage");
            writeBoolean(feedItem.wantsFullPage);
            nord0++;
        }
        // "via"
        if (feedItem.via != null) {
            writeKey(nord0, "via");
            writeFeedItem(feedItem.via);
            nord0++;
        }
        // "sectionTitle"
        if (feedItem.sectionTitle != null) {
            writeKey(nord0, "sectionTitle");
            writeString(feedItem.sectionTitle);
            nord0++;
        }
        // "textColor"
        if (feedItem.textColor != null) {
            writeKey(nord0, "textColor");
            writeString(feedItem.textColor);
            nord0++;
        }
        // "sidebarType"
        if (feedItem.sidebarType != null) {
            writeKey(nord0, "sidebarType");
            writeString(feedItem.sidebarType);
            nord0++;
        }
        // "groups"
        if (feedItem.groups != null) {
            // Sidebar groups hold feed item lists of their own, so writing the groups can come
            // back to this method for each grouped item.
            writeKey(nord0, "groups");
            writeSidebarGroups(feedItem.groups);
            nord0++;
        }
        // "profileSectionLink"
        if (feedItem.profileSectionLink != null) {
            // The profile link is a single section link object.
            writeKey(nord0, "profileSectionLink");
            writeFeedSectionLink(feedItem.profileSectionLink);
            nord0++;
        }
        // "sponsored"
        if (feedItem.isSponsored) {
            writeKey(nord0, "sponsored");
            writeBoolean(feedItem.isSponsored);
            nord0++;
        }
        // "clickValue"
        if (feedItem.clickValue != null) {
            writeKey(nord0, "clickValue");
            writeString(feedItem.clickValue);
            nord0++;
        }
        // "impressionValue"
        if (feedItem.impressionValue != null) {
            writeKey(nord0, "impressionValue");
            writeString(feedItem.impressionValue);
            nord0++;
        }
        // "actionTitle"
        if (feedItem.actionTitle != null) {
            writeKey(nord0, "actionTitle");
            writeString(feedItem.actionTitle);
            nord0++;
        }
        // "subtitle"
        if (feedItem.subtitle != null) {
            writeKey(nord0, "subtitle");
            writeString(feedItem.subtitle);
            nord0++;
        }
        // "impressionTrackingUrls"
        if (feedItem.impressionTrackingUrls != null) {
            writeKey(nord0, "impressionTrackingUrls");
            writeStringList(feedItem.impressionTrackingUrls);
            nord0++;
        }
        // "clickTrackingUrls"
        if (feedItem.clickTrackingUrls != null) {
            writeKey(nord0, "clickTrackingUrls");
            writeStringList(feedItem.clickTrackingUrls);
            nord0++;
        }
        // "sponsoredCampaign"
        if (feedItem.sponsoredCampaign != null) {
            writeKey(nord0, "sponsoredCampaign");
            writeString(feedItem.sponsoredCampaign);
            nord0++;
        }
        // "disabled"
        if (feedItem.disabled) {
            writeKey(nord0, "disabled");
            writeBoolean(feedItem.disabled);
            nord0++;
        }
        // "videoID"
        if (feedItem.videoID != null) {
            writeKey(nord0, "videoID");
            writeString(feedItem.videoID);
            nord0++;
        }
        // "videoService"
        if (feedItem.videoService != null) {
            writeKey(nord0, "videoService");
            writeString(feedItem.videoService);
            nord0++;
        }
        // "unreadRemoteID"
        if (feedItem.unreadRemoteID != null) {
            writeKey(nord0, "unreadRemoteID");
            writeString(feedItem.unreadRemoteID);
            nord0++;
        }
        // "unreadCount"
        if (feedItem.unreadCount != 0) {
            writeKey(nord0, "unreadCount");
            writeInt(feedItem.unreadCount);
            nord0++;
        }
        // "categoryid"
        if (feedItem.categoryId != null) {
            writeKey(nord0, "categoryid");
            writeString(feedItem.categoryId);
            nord0++;
        }
        // "imageURLHiddenInList"
        if (feedItem.imageURLHiddenInList) {
            writeKey(nord0, "imageURLHiddenInList");
            writeBoolean(feedItem.imageURLHiddenInList);
            nord0++;
        }
        // "preselected"
        if (feedItem.preselected) {
            writeKey(nord0, "preselected");
            writeBoolean(feedItem.preselected);
            nord0++;
        }
        // "notificationType"
        if (feedItem.notificationType != null) {
            writeKey(nord0, "notificationType");
            writeString(feedItem.notificationType);
            nord0++;
        }
        // "contentTitle"
        if (feedItem.contentTitle != null) {
            writeKey(nord0, "contentTitle");
            writeString(feedItem.contentTitle);
            nord0++;
        }
        // "magazineTarget"
        if (feedItem.magazineTarget != null) {
            writeKey(nord0, "magazineTarget");
            writeString(feedItem.magazineTarget);
            nord0++;
        }
        // "originalFlip"
        if (feedItem.originalFlip != null) {
            writeKey(nord0, "originalFlip");
            writeFeedItem(feedItem.originalFlip);
            nord0++;
        }
        // "flipboardSocialId"
        if (feedItem.flipboardSocialId != null) {
            writeKey(nord0, "flipboardSocialId");
            writeString(feedItem.flipboardSocialId);
            nord0++;
        }
        // "hideImageUrl"
        if (feedItem.hideImageUrl) {
            writeKey(nord0, "hideImageUrl");
            writeBoolean(feedItem.hideImageUrl);
            nord0++;
        }
        // "hideContributors"
        if (feedItem.hideContributors) {
            writeKey(nord0, "hideContributors");
            writeBoolean(feedItem.hideContributors);
            nord0++;
        }
        // "leadWithFullPageItem"
        if (feedItem.leadWithFullPageItem != true) {
            writeKey(nord0, "leadWithFullPageItem");
            writeBoolean(feedItem.leadWithFullPageItem);
            nord0++;
        }
        // "socialId"
        if (feedItem.socialId != null) {
            writeKey(nord0, "socialId");
            writeString(feedItem.socialId);
            nord0++;
        }
        // "additionalUsage"
        if (feedItem.additionalUsage != null) {
            writeKey(nord0, "additionalUsage");
            writeObject(feedItem.additionalUsage);
            nord0++;
        }
        // "target"
        if (feedItem.target != null) {
            writeKey(nord0, "target");
            writeString(feedItem.target);
            nord0++;
        }
        // "flipmag"
        if (feedItem.flipmag != null) {
            writeKey(nord0, "flipmag");
            writeObject(feedItem.flipmag);
            nord0++;
        }
        // "flipmagUrl"
        if (feedItem.flipmagUrl != null) {
            writeKey(nord0, "flipmagUrl");
            writeString(feedItem.flipmagUrl);
            nord0++;
        }
        // "meteringEnabled"
        if (feedItem.meteringEnabled) {
            // meteringEnabled is the last key and does not advance nord0.
            writeKey(nord0, "meteringEnabled");
            writeBoolean(feedItem.meteringEnabled);
        }
        writeChar('}');
    }

    /**
     * Public list writer, used by the result writers and by writeFeedItem for nested lists. ptr
     * counts the elements written, so a comma precedes every element after the first, and a null
     * element becomes null.
     */
    public final void writeFeedItems(List<FeedItem> feedItemList) throws IOException {
        if (feedItemList == null) {
            writeBytes(NULL_BYTES);
            return;
        }

        writeChar('[');
        int ptr = 0;
        for (FeedItem feedItem : feedItemList) {
            if (ptr > 0) {
                writeChar(',');
            }
            writeFeedItem(feedItem);
            ptr++;
        }
        writeChar(']');
    }

    /**
     * A location holds a name, a type and two coordinates.
     */
    private void writeLocation(FeedItem$Location location) throws IOException {
        if (location == null) {
            writeBytes(NULL_BYTES);
            return;
        }

        int nord0 = 0;
        writeChar('{');
        // "name"
        if (location.name != null) {
            writeKey(nord0, "name");
            writeString(location.name);
            nord0++;
        }
        // "locationType"
        if (location.locationType != null) {
            writeKey(nord0, "locationType");
            writeString(location.locationType);
            nord0++;
        }
        // "lat"
        if (location.latitude != 0) {
            writeKey(nord0, "lat");
            writeDouble(location.latitude);
            nord0++;
        }
        // "lon"
        if (location.longitude != 0) {
            writeKey(nord0, "lon");
            writeDouble(location.longitude);
        }
        writeChar('}');
    }

    /**
     * A note holds text and section links. The last key does not advance the count.
     */
    private void writeNote(FeedItem$Note note) throws IOException {
        if (note == null) {
            writeBytes(NULL_BYTES);
            return;
        }

        int nord0 = 0;
        writeChar('{');
        // "text"
        if (note.text != null) {
            writeKey(nord0, "text");
            writeString(note.text);
            nord0++;
        }
        // "sectionLinks"
        if (note.sectionLinks != null) {
            writeKey(nord0, "sectionLinks");
            writeFeedSectionLinks(note.sectionLinks);
        }
        writeChar('}');
    }


    /**
     * A feed section holds strings, flags written only when true, and nested author and image
     * objects. The == true tests behave exactly like testing the flag itself.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFeedSection(FeedSection o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.type != null) {
            writeKey(i++, "type");
            writeString(o.type);
        }
        if (o.service != null) {
            writeKey(i++, "service");
            writeString(o.service);
        }
        if (o.sectionId != null) {
            writeKey(i++, "remoteid");
            writeString(o.sectionId);
        }
        if (o.title != null) {
            writeKey(i++, "title");
            writeString(o.title);
        }
        if (o.isPrivate == true) {
            writeKey(i++, "private");
            writeBoolean(o.isPrivate);
        }
        if (o.unreadRemoteid != null) {
            writeKey(i++, "unreadRemoteid");
            writeString(o.unreadRemoteid);
        }
        if (o.campaignTarget != null) {
            writeKey(i++, "campaignTarget");
            writeString(o.campaignTarget);
        }
        if (o.partnerId != null) {
            writeKey(i++, "partnerId");
            writeString(o.partnerId);
        }
        if (o.ecommerceCheckoutURL != null) {
            writeKey(i++, "ecommerceCheckoutURL");
            writeString(o.ecommerceCheckoutURL);
        }
        if (o.description != null) {
            writeKey(i++, "description");
            writeString(o.description);
        }
        if (o.canShare == true) {
            writeKey(i++, "canShare");
            writeBoolean(o.canShare);
        }
        if (o.feedType != null) {
            writeKey(i++, "feedType");
            writeString(o.feedType);
        }
        if (o.image != null) {
            writeKey(i++, "image");
            writeImage(o.image);
        }
        if (o.socialId != null) {
            writeKey(i++, "socialId");
            writeString(o.socialId);
        }
        // author is nested through writeAuthor, and the images below through writeImage.
        if (o.author != null) {
            writeKey(i++, "author");
            writeAuthor(o.author);
        }
        if (o.authorDisplayName != null) {
            writeKey(i++, "authorDisplayName");
            writeString(o.authorDisplayName);
        }
        if (o.authorUsername != null) {
            writeKey(i++, "authorUsername");
            writeString(o.authorUsername);
        }
        if (o.userid != null) {
            writeKey(i++, "userid");
            writeString(o.userid);
        }
        if (o.authorDescription != null) {
            writeKey(i++, "authorDescription");
            writeString(o.authorDescription);
        }
        if (o.authorImage != null) {
            writeKey(i++, "authorImage");
            writeImage(o.authorImage);
        }
        if (o.tileImage != null) {
            writeKey(i++, "tileImage");
            writeImage(o.tileImage);
        }
        if (o.remoteidToShare != null) {
            writeKey(i++, "remoteidToShare");
            writeString(o.remoteidToShare);
        }
        if (o.magazineTarget != null) {
            writeKey(i++, "magazineTarget");
            writeString(o.magazineTarget);
        }
        if (o.magazineVisibility != null) {
            writeKey(i++, "magazineVisibility");
            writeString(o.magazineVisibility);
        }
        if (o.y == true) {
            writeKey(i++, "magazineCanChangeVisibility");
            writeBoolean(o.y);
        }
        if (o.enumerated == true) {
            writeKey(i++, "enumerated");
            writeBoolean(o.enumerated);
        }
        if (o.shouldWaitForSidebar == true) {
            writeKey(i++, "shouldWaitForSidebar");
            writeBoolean(o.shouldWaitForSidebar);
        }
        if (o.showLogotypeImage == true) {
            writeKey(i++, "showLogotypeImage");
            writeBoolean(o.showLogotypeImage);
        }
        if (o.noContentDisplayStyle != null) {
            writeKey(i++, "noContentDisplayStyle");
            writeString(o.noContentDisplayStyle);
        }
        writeChar('}');
    }

    /**
     * A feed section link holds identity strings, flags written only when true, and a nested
     * image.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFeedSectionLink(FeedSectionLink o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.type != null) {
            writeKey(i++, "type");
            writeString(o.type);
        }
        if (o.service != null) {
            writeKey(i++, "service");
            writeString(o.service);
        }
        if (o.remoteId != null) {
            writeKey(i++, "remoteid");
            writeString(o.remoteId);
        }
        if (o.title != null) {
            writeKey(i++, "title");
            writeString(o.title);
        }
        if (o.referringText != null) {
            writeKey(i++, "referringText");
            writeString(o.referringText);
        }
        if (o.imageUrl != null) {
            writeKey(i++, "imageURL");
            writeString(o.imageUrl);
        }
        if (o.sourceURL != null) {
            writeKey(i++, "sourceURL");
            writeString(o.sourceURL);
        }
        if (o.linkType != null) {
            writeKey(i++, "linkType");
            writeString(o.linkType);
        }
        if (o.isPrivate == true) {
            writeKey(i++, "private");
            writeBoolean(o.isPrivate);
        }
        if (o.username != null) {
            writeKey(i++, "username");
            writeString(o.username);
        }
        if (o.userId != null) {
            writeKey(i++, "userID");
            writeString(o.userId);
        }
        // image nests an Image object rather than a URL string.
        if (o.image != null) {
            writeKey(i++, "image");
            writeImage(o.image);
        }
        if (o.description != null) {
            writeKey(i++, "description");
            writeString(o.description);
        }
        if (o.showFollowAction == true) {
            writeKey(i++, "showFollowAction");
            writeBoolean(o.showFollowAction);
        }
        if (o.isFollowingAuthor == true) {
            writeKey(i++, "isFollowingAuthor");
            writeBoolean(o.isFollowingAuthor);
        }
        if (o.subhead != null) {
            writeKey(i++, "subhead");
            writeString(o.subhead);
        }
        writeChar('}');
    }

    /**
     * Writes section links as an array. i++ > 0 compares the value before the increment, so the
     * first link sees 0 and gets no comma, and the second sees 1 and gets one.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFeedSectionLinks(List<FeedSectionLink> o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('[');
        int i = 0;
        for (FeedSectionLink link : o) {
            if (i++ > 0) {
                writeChar(',');
            }
            writeFeedSectionLink(link);
        }
        writeChar(']');
    }

    /**
     * A first-run section holds identity and image strings, two flags written only when true, and
     * three more strings.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFirstRunSection(FirstRunSection o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.remoteid != null) {
            writeKey(i++, "remoteid");
            writeString(o.remoteid);
        }
        if (o.title != null) {
            writeKey(i++, "title");
            writeString(o.title);
        }
        if (o.imageURL != null) {
            writeKey(i++, "imageURL");
            writeString(o.imageURL);
        }
        if (o.unselectedImageName != null) {
            writeKey(i++, "unselectedImageName");
            writeString(o.unselectedImageName);
        }
        if (o.selectedImageName != null) {
            writeKey(i++, "selectedImageName");
            writeString(o.selectedImageName);
        }
        if (o.maskImageName != null) {
            writeKey(i++, "maskImageName");
            writeString(o.maskImageName);
        }
        if (o.selectedBackgroundColor != null) {
            writeKey(i++, "selectedBackgroundColor");
            writeString(o.selectedBackgroundColor);
        }
        if (o.selectedPhotoImageName != null) {
            writeKey(i++, "selectedPhotoImageName");
            writeString(o.selectedPhotoImageName);
        }
        if (o.unselectedPhotoImageName != null) {
            writeKey(i++, "unselectedPhotoImageName");
            writeString(o.unselectedPhotoImageName);
        }
        if (o.preselected == true) {
            writeKey(i++, "preselected");
            writeBoolean(o.preselected);
        }
        if (o.selectedIfNoCategoryPicker == true) {
            writeKey(i++, "selectedIfNoCategoryPicker");
            writeBoolean(o.selectedIfNoCategoryPicker);
        }
        if (o.description != null) {
            writeKey(i++, "description");
            writeString(o.description);
        }
        if (o.keywords != null) {
            writeKey(i++, "keywords");
            writeString(o.keywords);
        }
        if (o.position != null) {
            writeKey(i++, "position");
            writeString(o.position);
        }
        writeChar('}');
    }

    /**
     * Writes first-run sections as an array, using the same post-increment comma test as the
     * section link list.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFirstRunSections(List<FirstRunSection> o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('[');
        int i = 0;
        for (FirstRunSection section : o) {
            if (i++ > 0) {
                writeChar(',');
            }
            writeFirstRunSection(section);
        }
        writeChar(']');
    }

    /**
     * A date result is an object with a single $date string. With a null date it is written as {}.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeDateResult(FlipResponse$DateResult o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.date != null) {
            writeKey(i++, "$date");
            writeString(o.date);
        }
        writeChar('}');
    }

    /**
     * A flip image holds a type, a URL, three ints dropped at 0, and a hints string.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFlipImage(FlipResponse$FlipImage o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.type != null) {
            writeKey(i++, "type");
            writeString(o.type);
        }
        if (o.url != null) {
            writeKey(i++, "url");
            writeString(o.url);
        }
        if (o.length != 0) {
            writeKey(i++, "length");
            writeInt(o.length);
        }
        if (o.width != 0) {
            writeKey(i++, "width");
            writeInt(o.width);
        }
        if (o.height != 0) {
            writeKey(i++, "height");
            writeInt(o.height);
        }
        if (o.hints != null) {
            writeKey(i++, "hints");
            writeString(o.hints);
        }
        writeChar('}');
    }

    /**
     * An image result holds a URL and domain, a fullscreen flag, three image variants, a referrer
     * and two dates.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFlipImagesResult(FlipResponse$FlipImagesResult o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.url != null) {
            writeKey(i++, "url");
            writeString(o.url);
        }
        if (o.domain != null) {
            writeKey(i++, "domain");
            writeString(o.domain);
        }
        if (o.fullscreen == true) {
            writeKey(i++, "fullscreen");
            writeBoolean(o.fullscreen);
        }
        // The three variants each go through writeFlipImage and are skipped when null.
        if (o.original != null) {
            writeKey(i++, "original");
            writeFlipImage(o.original);
        }
        if (o.medium != null) {
            writeKey(i++, "medium");
            writeFlipImage(o.medium);
        }
        if (o.small != null) {
            writeKey(i++, "small");
            writeFlipImage(o.small);
        }
        if (o.referrer != null) {
            writeKey(i++, "referrer");
            writeString(o.referrer);
        }
        if (o.created != null) {
            writeKey(i++, "created");
            writeDateResult(o.created);
        }
        if (o.expires != null) {
            writeKey(i++, "expires");
            writeDateResult(o.expires);
        }
        writeChar('}');
    }

    /**
     * Writes image results as an array, with null elements written as null.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFlipImagesResults(List<FlipResponse$FlipImagesResult> o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('[');
        int i = 0;
        for (FlipResponse$FlipImagesResult result : o) {
            if (i++ > 0) {
                writeChar(',');
            }
            writeFlipImagesResult(result);
        }
        writeChar(']');
    }

    /**
     * Stats carry only a version int, left out at 0, so zero stats serialise as {}.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFlipStats(FlipResponse$FlipStats o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.version != 0) {
            writeKey(i++, "version");
            writeInt(o.version);
        }
        writeChar('}');
    }

    /**
     * An image holds five URL strings, two ints dropped at 0, and three more strings.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeImage(Image o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.originalUrl != null) {
            writeKey(i++, "smallURL");
            writeString(o.originalUrl);
        }
        if (o.largeUrl != null) {
            writeKey(i++, "mediumURL");
            writeString(o.largeUrl);
        }
        if (o.mediumUrl != null) {
            writeKey(i++, "largeURL");
            writeString(o.mediumUrl);
        }
        if (o.smallUrl != null) {
            writeKey(i++, "xlargeURL");
            writeString(o.smallUrl);
        }
        if (o.extraLargeUrl != null) {
            writeKey(i++, "thumbnailURL");
            writeString(o.extraLargeUrl);
        }
        if (o.width != 0) {
            writeKey(i++, "original_width");
            writeInt(o.width);
        }
        if (o.height != 0) {
            writeKey(i++, "original_height");
            writeInt(o.height);
        }
        if (o.imageType != null) {
            writeKey(i++, "original_hints");
            writeString(o.imageType);
        }
        if (o.imageCaption != null) {
            writeKey(i++, "original_features");
            writeString(o.imageCaption);
        }
        if (o.imageCredit != null) {
            writeKey(i++, "attribution");
            writeString(o.imageCredit);
        }
        writeChar('}');
    }

    /**
     * An invite holds eight strings and a nested image, each skipped when null.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeInvite(Invite o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.inviteId != null) {
            writeKey(i++, "service");
            writeString(o.inviteId);
        }
        if (o.inviteUrl != null) {
            writeKey(i++, "authorUsername");
            writeString(o.inviteUrl);
        }
        if (o.inviteMessage != null) {
            writeKey(i++, "authorDisplayName");
            writeString(o.inviteMessage);
        }
        if (o.inviterName != null) {
            writeKey(i++, "authorURL");
            writeString(o.inviterName);
        }
        if (o.inviteeName != null) {
            writeKey(i++, "authorDescription");
            writeString(o.inviteeName);
        }
        if (o.inviteImage != null) {
            writeKey(i++, "authorImage");
            writeImage(o.inviteImage);
        }
        if (o.inviteSubject != null) {
            writeKey(i++, "magazineTarget");
            writeString(o.inviteSubject);
        }
        if (o.inviteStatus != null) {
            writeKey(i++, "inviteToken");
            writeString(o.inviteStatus);
        }
        if (o.inviteCode != null) {
            writeKey(i++, "title");
            writeString(o.inviteCode);
        }
        writeChar('}');
    }

    /**
     * A light box device holds its pages array and an optional parent device nested through this
     * same method. Device chains therefore recurse until the parent is null.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeLightBoxDevice(LightBoxes$Device o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.pages != null) {
            writeKey(i++, "pages");
            List<LightBoxes$Page> pages = o.pages;
            if (pages == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int n = 0;
                for (LightBoxes$Page page : pages) {
                    // n++ > 0 tests the old value, so there is no comma before page 0 and one
                    // before each later page.
                    if (n++ > 0) {
                        writeChar(',');
                    }
                    writeLightBoxPage(page);
                }
                writeChar(']');
            }
        }
        if (o.parentDevice != null) {
            writeKey(i++, "ipad");
            writeLightBoxDevice(o.parentDevice);
        }
        writeChar('}');
    }

    /**
     * A light box holds two devices, each optional, written through writeLightBoxDevice.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeLightBox(LightBoxes$LightBox o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.phoneDevice != null) {
            writeKey(i++, "iphone");
            writeLightBoxDevice(o.phoneDevice);
        }
        if (o.tabletDevice != null) {
            writeKey(i++, "ipad");
            writeLightBoxDevice(o.tabletDevice);
        }
        writeChar('}');
    }

    /**
     * A light box page holds six optional strings.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeLightBoxPage(LightBoxes$Page o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.pageId != null) {
            writeKey(i++, "descriptionKey");
            writeString(o.pageId);
        }
        if (o.pageTitle != null) {
            writeKey(i++, "titleKey");
            writeString(o.pageTitle);
        }
        if (o.pageImageUrl != null) {
            writeKey(i++, "imageFilename");
            writeString(o.pageImageUrl);
        }
        if (o.pageLinkUrl != null) {
            writeKey(i++, "rightButtonTitleKey");
            writeString(o.pageLinkUrl);
        }
        if (o.pageType != null) {
            writeKey(i++, "auxiliaryButtonTitleKey");
            writeString(o.pageType);
        }
        if (o.pageDescription != null) {
            writeKey(i++, "customIdentifier");
            writeString(o.pageDescription);
        }
        writeChar('}');
    }

    /**
     * Serialises one link into a fresh buffer that starts at 600 bytes.
     */
    public static byte[] serializeLink(Link o) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(600);
        JSONSerializer serial = new JSONSerializer(baos);
        serial.writeLink(o);
        return baos.toByteArray();
    }

    /**
     * A link holds three optional strings.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeLink(Link o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.linkUrl != null) {
            writeKey(i++, "type");
            writeString(o.linkUrl);
        }
        if (o.linkTitle != null) {
            writeKey(i++, "id");
            writeString(o.linkTitle);
        }
        if (o.linkType != null) {
            writeKey(i++, "hints");
            writeString(o.linkType);
        }
        writeChar('}');
    }


    /**
     * Serialises one magazine into a fresh buffer that starts at 600 bytes.
     */
    public static byte[] serializeMagazine(Magazine magazine) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(600);
        JSONSerializer serial = new JSONSerializer(baos);
        serial.writeMagazine(magazine);
        return baos.toByteArray();
    }

    /**
     * A magazine holds strings, two flags written only when true, two longs dropped at 0, an int,
     * and a nested author, link and image.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeMagazine(Magazine o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.magazineKey != null) {
            writeKey(i++, "title");
            writeString(o.magazineKey);
        }
        if (o.magazineVisibility != null) {
            writeKey(i++, "magazineVisibility");
            writeString(o.magazineVisibility);
        }
        if (o.magazineId != null) {
            writeKey(i++, "magazineTarget");
            writeString(o.magazineId);
        }
        if (o.magazineTitle != null) {
            writeKey(i++, "remoteid");
            writeString(o.magazineTitle);
        }
        if (o.magazineDescription != null) {
            writeKey(i++, "description");
            writeString(o.magazineDescription);
        }
        if (o.isPrivate == true) {
            writeKey(i++, "magazineCanChangeVisibility");
            writeBoolean(o.isPrivate);
        }
        // Both times are longs dropped at 0L.
        if (o.createdTime != 0L) {
            writeKey(i++, "magazineDateCreated");
            writeLong(o.createdTime);
        }
        if (o.updatedTime != 0L) {
            writeKey(i++, "magazineDateLastPosted");
            writeLong(o.updatedTime);
        }
        if (o.author != null) {
            writeKey(i++, "author");
            writeAuthor(o.author);
        }
        if (o.magazineUrl != null) {
            writeKey(i++, "magazineCoverItemId");
            writeString(o.magazineUrl);
        }
        if (o.magazineOwner != null) {
            writeKey(i++, "feedType");
            writeString(o.magazineOwner);
        }
        if (o.magazineFeedUrl != null) {
            writeKey(i++, "magazineCategory");
            writeString(o.magazineFeedUrl);
        }
        if (o.isFollowing == true) {
            writeKey(i++, "magazineIsDefault");
            writeBoolean(o.isFollowing);
        }
        if (o.isNew == true) {
            writeKey(i++, "isDummyMagazine");
            writeBoolean(o.isNew);
        }
        if (o.magazineSortOrder != 0) {
            writeKey(i++, "defaultMagazineDrawableId");
            writeInt(o.magazineSortOrder);
        }
        // link nests a Link object written by writeLink.
        if (o.magazineLink != null) {
            writeKey(i++, "link");
            writeLink(o.magazineLink);
        }
        if (o.magazineCategory != null) {
            writeKey(i++, "sectionTitle");
            writeString(o.magazineCategory);
        }
        if (o.magazineTopic != null) {
            writeKey(i++, "service");
            writeString(o.magazineTopic);
        }
        if (o.magazineSubtitle != null) {
            writeKey(i++, "imageURL");
            writeString(o.magazineSubtitle);
        }
        if (o.magazineImage != null) {
            writeKey(i++, "image");
            writeImage(o.magazineImage);
        }
        writeChar('}');
    }



    /**
     * A search result category holds a name, the nested result items array, and an id.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeSearchResultCategory(SearchResultCategory o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.name != null) {
            writeKey(i++, "categoryTitle");
            writeString(o.name);
        }
        if (o.items != null) {
            writeKey(i++, "searchResultItems");
            List<SearchResultItem> items = o.items;
            if (items == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int n = 0;
                // n++ > 0 keeps the comma off the first item, and a null item becomes null.
                for (SearchResultItem item : items) {
                    if (n++ > 0) {
                        writeChar(',');
                    }
                    writeSearchResultItem(item);
                }
                writeChar(']');
            }
        }
        if (o.id != null) {
            writeKey(i++, "moreResult");
            writeString(o.id);
        }
        writeChar('}');
    }

    /**
     * A search result item holds strings, a score dropped at exactly 0, and a remote id written as
     * any value.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeSearchResultItem(SearchResultItem o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.title != null) {
            writeKey(i++, "title");
            writeString(o.title);
        }
        if (o.subtitle != null) {
            writeKey(i++, "description");
            writeString(o.subtitle);
        }
        if (o.imageUrl != null) {
            writeKey(i++, "imageURL");
            writeString(o.imageUrl);
        }
        if (o.score != 0) {
            writeKey(i++, "weight");
            writeDouble(o.score);
        }
        if (o.type != null) {
            writeKey(i++, "service");
            writeString(o.type);
        }
        if (o.extra != null) {
            // This value is written with writeValue rather than as a string, so it keeps whatever
            // JSON form it was read in.
            writeKey(i++, "remoteid");
            writeValue(o.extra);
        }
        if (o.url != null) {
            writeKey(i++, "feedType");
            writeString(o.url);
        }
        if (o.sectionId != null) {
            writeKey(i++, "magazineItemCt");
            writeString(o.sectionId);
        }
        if (o.magazineId != null) {
            writeKey(i++, "magazineReaderCt");
            writeString(o.magazineId);
        }
        if (o.sourceId != null) {
            writeKey(i++, "magazineAuthor");
            writeString(o.sourceId);
        }
        if (o.authorId != null) {
            writeKey(i++, "topic");
            writeString(o.authorId);
        }
        if (o.badge != null) {
            writeKey(i++, "partnerId");
            writeString(o.badge);
        }
        if (o.id != null) {
            writeKey(i++, "userid");
            writeString(o.id);
        }
        writeChar('}');
    }

    /**
     * A section list item, which can contain further items through writeSectionItems, so lists
     * nest.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeSectionListItem(SectionListItem o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (o.type != null) {
            writeKey(i++, "type");
            writeString(o.type);
        }
        if (o.title != null) {
            writeKey(i++, "title");
            writeString(o.title);
        }
        if (o.subtitle != null) {
            writeKey(i++, "description");
            writeString(o.subtitle);
        }
        if (o.label != null) {
            writeKey(i++, "icon");
            writeString(o.label);
        }
        if (o.checked == true) {
            writeKey(i++, "isFavicon");
            writeBoolean(o.checked);
        }
        if (o.service != null) {
            writeKey(i++, "service");
            writeString(o.service);
        }
        if (o.remoteId != null) {
            // remoteid may be any JSON value here, so it is written with writeValue rather than as a
            // string.
            writeKey(i++, "remoteid");
            writeValue(o.remoteId);
        }
        if (o.titleSuffix != null) {
            writeKey(i++, "titleSuffix");
            writeString(o.titleSuffix);
        }
        if (o.sectionTitle != null) {
            writeKey(i++, "sectionTitle");
            writeString(o.sectionTitle);
        }
        if (o.unreadRemoteId != null) {
            writeKey(i++, "unreadRemoteid");
            writeString(o.unreadRemoteId);
        }
        if (o.imageURL != null) {
            writeKey(i++, "imageURL");
            writeString(o.imageURL);
        }
        if (o.isVerified == true) {
            writeKey(i++, "verified");
            writeBoolean(o.isVerified);
        }
        if (o.unreadCount != 0) {
            writeKey(i++, "unreadCount");
            writeInt(o.unreadCount);
        }
        if (o.showLogotypeImage == true) {
            writeKey(i++, "showLogotypeImage");
            writeBoolean(o.showLogotypeImage);
        }
        if (o.enumerated == true) {
            writeKey(i++, "enumerated");
            writeBoolean(o.enumerated);
        }
        if (o.isPrivate == true) {
            writeKey(i++, "private");
            writeBoolean(o.isPrivate);
        }
        if (o.header != null) {
            writeKey(i++, "pageKey");
            writeString(o.header);
        }
        if (o.isHeader == true) {
            writeKey(i++, "showInline");
            writeBoolean(o.isHeader);
        }
        if (o.id != null) {
            writeKey(i++, "categoryid");
            writeString(o.id);
        }
        // items recurses through writeSectionItems back to this method.
        if (o.items != null) {
            writeKey(i++, "items");
            writeSectionItems(o.items);
        }
        if (o.disabled == true) {
            writeKey(i++, "disabled");
            writeBoolean(o.disabled);
        }
        if (o.reorderable == true) {
            writeKey(i++, "imageURLHiddenInList");
            writeBoolean(o.reorderable);
        }
        if (o.icon != null) {
            writeKey(i++, "image");
            writeImage(o.icon);
        }
        if (o.isDefault == true) {
            writeKey(i++, "default");
            writeBoolean(o.isDefault);
        }
        // brick and author nest their own writers, and a brick can nest a section in turn.
        if (o.brick != null) {
            writeKey(i++, "brick");
            writeConfigBrick(o.brick);
        }
        if (o.author != null) {
            writeKey(i++, "author");
            writeAuthor(o.author);
        }
        writeChar('}');
    }


    /**
     * Writes section items as an array. length holds the next index while i, the current index,
     * drives the comma test.
     */
    private void writeSectionItems(List<SectionListItem> value) throws IOException {
        if (value == null) {
            writeBytes(NULL_BYTES);
        } else {
            writeChar('[');
            int i = 0;
            for (SectionListItem item : value) {
                int length = i + 1;
                if (i > 0) {
                    writeChar(',');
                }
                writeSectionListItem(item);
                i = length;
            }
            writeChar(']');
        }
    }

    /**
     * A page template area holds four doubles dropped at 0.0, an allowed-types list, and three
     * flags.
     */
    private void writePageTemplateArea(SectionPageTemplate$Area area) throws IOException {
        if (area == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        // An area at the origin, with both coordinates at 0.0, writes neither of its first two
        // keys.
        if (area.left != 0.0) {
            writeKey(i, "x");
            writeDouble(area.left);
            i++;
        }
        if (area.right != 0.0) {
            writeKey(i, "y");
            writeDouble(area.right);
            i++;
        }
        if (area.top != 0.0) {
            writeKey(i, "width");
            writeDouble(area.top);
            i++;
        }
        if (area.bottom != 0.0) {
            writeKey(i, "height");
            writeDouble(area.bottom);
            i++;
        }
        if (area.tags != null) {
            writeKey(i, "allowedTypes");
            writeStringList(area.tags);
            i++;
        }
        if (area.isFull) {
            writeKey(i, "fullBleedPortrait");
            writeBoolean(area.isFull);
            i++;
        }
        if (area.isHidden) {
            writeKey(i, "fullBleedLandscape");
            writeBoolean(area.isHidden);
            i++;
        }
        if (area.isRotated) {
            writeKey(i, "landscapeArea");
            writeBoolean(area.isRotated);
        }
        writeChar('}');
    }

    /**
     * Writes areas as an array; only areas after the first get a comma.
     */
    private void writePageTemplateAreas(List<SectionPageTemplate$Area> areas) throws IOException {
        if (areas == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('[');
        int i = 0;
        for (SectionPageTemplate$Area area : areas) {
            int length = i + 1;
            if (i > 0) {
                writeChar(',');
            }
            writePageTemplateArea(area);
            i = length;
        }
        writeChar(']');
    }

    /**
     * A sidebar group holds identity strings, a flag, render hint and metric arrays, feed items,
     * and two values written through writeValue.
     */
    private void writeSidebarGroup(SidebarGroup group) throws IOException {
        if (group == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (group.type != null) {
            writeKey(i, "type");
            writeString(group.type);
            i++;
        }
        if (group.id != null) {
            writeKey(i, "groupId");
            writeString(group.id);
            i++;
        }
        if (group.isExpanded) {
            writeKey(i, "showInline");
            writeBoolean(group.isExpanded);
            i++;
        }
        if (group.title != null) {
            writeKey(i, "title");
            writeString(group.title);
            i++;
        }
        if (group.renderHints != null) {
            writeKey(i, "renderHints");
            List<SidebarGroup$RenderHints> renderHints = group.renderHints;
            if (renderHints == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int j = 0;
                for (SidebarGroup$RenderHints hints : renderHints) {
                    int length = j + 1;
                    if (j > 0) {
                        writeChar(',');
                    }
                    writeSidebarGroupRenderHints(hints);
                    j = length;
                }
                writeChar(']');
            }
            i++;
        }
        if (group.metrics != null) {
            writeKey(i, "metrics");
            List<SidebarGroup$Metrics> metricsList = group.metrics;
            if (metricsList == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int j = 0;
                for (SidebarGroup$Metrics metrics : metricsList) {
                    int length = j + 1;
                    if (j > 0) {
                        writeChar(',');
                    }
                    writeSidebarGroupMetrics(metrics);
                    j = length;
                }
                writeChar(']');
            }
            i++;
        }
        // items goes through writeFeedItems, which recurses into full feed items.
        if (group.items != null) {
            writeKey(i, "items");
            writeFeedItems(group.items);
            i++;
        }
        // header and footer are written with writeValue, so their JSON form follows their runtime
        // type. footer is last and does not advance i.
        if (group.header != null) {
            writeKey(i, "service");
            writeValue(group.header);
            i++;
        }
        if (group.footer != null) {
            writeKey(i, "impressionValue");
            writeValue(group.footer);
        }
        writeChar('}');
    }

    /**
     * Writes sidebar groups as an array; each group may carry feed items of its own.
     */
    private void writeSidebarGroups(List<SidebarGroup> groups) throws IOException {
        if (groups == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('[');
        int i = 0;
        for (SidebarGroup group : groups) {
            int length = i + 1;
            if (i > 0) {
                writeChar(',');
            }
            writeSidebarGroup(group);
            i = length;
        }
        writeChar(']');
    }

    /**
     * Metrics hold a name, a value written through writeValue, and a format. The last key does not
     * advance i.
     */
    private void writeSidebarGroupMetrics(SidebarGroup$Metrics metrics) throws IOException {
        if (metrics == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (metrics.name != null) {
            writeKey(i, "type");
            writeString(metrics.name);
            i++;
        }
        if (metrics.value != null) {
            writeKey(i, "value");
            writeValue(metrics.value);
            i++;
        }
        if (metrics.format != null) {
            writeKey(i, "displayName");
            writeString(metrics.format);
        }
        writeChar('}');
    }

    /**
     * Render hints hold strings, an int dropped at 0, a nested image, and two flags written only
     * when true.
     */
    private void writeSidebarGroupRenderHints(SidebarGroup$RenderHints hints) throws IOException {
        if (hints == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (hints.type != null) {
            writeKey(i, "type");
            writeString(hints.type);
            i++;
        }
        if (hints.color != 0) {
            writeKey(i, "pageIndex");
            writeInt(hints.color);
            i++;
        }
        if (hints.textStyle != null) {
            writeKey(i, "backgroundColor");
            writeString(hints.textStyle);
            i++;
        }
        if (hints.backgroundColor != null) {
            writeKey(i, "dividerColor");
            writeString(hints.backgroundColor);
            i++;
        }
        if (hints.detail != null) {
            writeKey(i, "textColor");
            writeString(hints.detail);
            i++;
        }
        if (hints.iconName != null) {
            writeKey(i, "titleColor");
            writeString(hints.iconName);
            i++;
        }
        if (hints.image != null) {
            writeKey(i, "logoImage");
            writeImage(hints.image);
            i++;
        }
        if (hints.actionUrl != null) {
            writeKey(i, "highlightedColor");
            writeString(hints.actionUrl);
            i++;
        }
        if (hints.showHeader) {
            writeKey(i, "alwaysShowMore");
            writeBoolean(hints.showHeader);
            i++;
        }
        if (hints.showBorder) {
            writeKey(i, "showImages");
            writeBoolean(hints.showBorder);
            i++;
        }
        if (hints.layout != null) {
            writeKey(i, "style");
            writeString(hints.layout);
        }
        writeChar('}');
    }

    /**
     * Serialises one TOC section into a fresh buffer that starts at 600 bytes.
     */
    public static byte[] serializeTocSection(TOCSection section) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(600);
        JSONSerializer serializer = new JSONSerializer(stream);
        serializer.writeTocSection(section);
        return stream.toByteArray();
    }

    /**
     * A TOC section. Most fields go through writeValue rather than writeString. Flags are written
     * when true and numbers when non-zero, apart from two keys written unconditionally.
     */
    private void writeTocSection(TOCSection section) throws IOException {
        if (section == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (section.type != null) {
            writeKey(i, "type");
            writeValue(section.type);
            i++;
        }
        if (section.brick != null) {
            writeKey(i, "brick");
            writeValue(section.brick);
            i++;
        }
        if (section.campaignTarget != null) {
            writeKey(i, "campaignTarget");
            writeValue(section.campaignTarget);
            i++;
        }
        if (section.category != null) {
            writeKey(i, "category");
            writeValue(section.category);
            i++;
        }
        if (section.categoryList != null) {
            writeKey(i, "categoryList");
            writeValue(section.categoryList);
            i++;
        }
        if (section.categoryTitle != null) {
            writeKey(i, "categoryTitle");
            writeValue(section.categoryTitle);
            i++;
        }
        if (section.description != null) {
            writeKey(i, "description");
            writeValue(section.description);
            i++;
        }
        if (section.icon != null) {
            writeKey(i, "icon");
            writeValue(section.icon);
            i++;
        }
        if (section.imageURL != null) {
            writeKey(i, "imageURL");
            writeValue(section.imageURL);
            i++;
        }
        if (section.image != null) {
            writeKey(i, "image");
            writeValue(section.image);
            i++;
        }
        if (section.keywords != null) {
            writeKey(i, "keywords");
            writeValue(section.keywords);
            i++;
        }
        if (section.remoteId != null) {
            writeKey(i, "remoteid");
            writeValue(section.remoteId);
            i++;
        }
        if (section.sectionTitle != null) {
            writeKey(i, "sectionTitle");
            writeValue(section.sectionTitle);
            i++;
        }
        if (section.service != null) {
            writeKey(i, "service");
            writeValue(section.service);
            i++;
        }
        if (section.title != null) {
            writeKey(i, "title");
            writeValue(section.title);
            i++;
        }
        if (section.titleSuffix != null) {
            writeKey(i, "titleSuffix");
            writeValue(section.titleSuffix);
            i++;
        }
        if (section.unreadRemoteId != null) {
            writeKey(i, "unreadRemoteid");
            writeValue(section.unreadRemoteId);
            i++;
        }
        if (section.version != null) {
            writeKey(i, "version");
            writeValue(section.version);
            i++;
        }
        if (section.isPrivate) {
            writeKey(i, "private");
            writeBoolean(section.isPrivate);
            i++;
        }
        if (section.canFavorite) {
            writeKey(i, "canFavorite");
            writeBoolean(section.canFavorite);
            i++;
        }
        // Always written, even when false
        writeKey(i, "feedFetchingDisabled");
        writeBoolean(section.feedFetchingDisabled);
        i++;
        if (section.isFavicon) {
            writeKey(i, "isFavicon");
            writeBoolean(section.isFavicon);
            i++;
        }
        if (section.verified) {
            writeKey(i, "verified");
            writeBoolean(section.verified);
            i++;
        }
        // The weights are compared exactly with 0.0.
        if (section.categoryListWeight != 0.0) {
            writeKey(i, "categoryListWeight");
            writeDouble(section.categoryListWeight);
            i++;
        }
        if (section.categoryWeight != 0.0) {
            writeKey(i, "categoryWeight");
            writeDouble(section.categoryWeight);
            i++;
        }
        if (section.weight != 0.0) {
            writeKey(i, "weight");
            writeDouble(section.weight);
            i++;
        }
        if (section.count != 0) {
            writeKey(i, "count");
            writeInt(section.count);
            i++;
        }
        // Always written, even when zero
        writeKey(i, "unreadCount");
        writeInt(section.unreadCount);
        i++;
        if (section.time != 0L) {
            writeKey(i, "time");
            writeLong(section.time);
            i++;
        }
        if (section.showLogotypeImage) {
            writeKey(i, "showLogotypeImage");
            writeBoolean(section.showLogotypeImage);
            i++;
        }
        if (section.enumerated) {
            writeKey(i, "enumerated");
            writeBoolean(section.enumerated);
            i++;
        }
        if (section.feedType != null) {
            writeKey(i, "feedType");
            writeValue(section.feedType);
            i++;
        }
        if (section.isLibrarySection) {
            writeKey(i, "isLibrarySection");
            writeBoolean(section.isLibrarySection);
            i++;
        }
        // lastUpdated is a long dropped at 0L.
        if (section.lastUpdated != 0L) {
            writeKey(i, "lastUpdated");
            writeLong(section.lastUpdated);
            i++;
        }
        if (section.userId != null) {
            writeKey(i, "userid");
            writeValue(section.userId);
            i++;
        }
        if (section.magazineTarget != null) {
            writeKey(i, "magazineTarget");
            writeValue(section.magazineTarget);
            i++;
        }
        if (section.magazineVisibility != null) {
            writeKey(i, "magazineVisibility");
            writeValue(section.magazineVisibility);
            i++;
        }
        if (section.authorDisplayName != null) {
            writeKey(i, "authorDisplayName");
            writeValue(section.authorDisplayName);
            i++;
        }
        if (section.isFollowingAuthor) {
            writeKey(i, "isFollowingAuthor");
            writeBoolean(section.isFollowingAuthor);
            i++;
        }
        if (section.prominenceOverrideType != null) {
            writeKey(i, "prominenceOverrideType");
            writeValue(section.prominenceOverrideType);
            i++;
        }
        if (section.shouldWaitForSidebar) {
            writeKey(i, "shouldWaitForSidebar");
            writeBoolean(section.shouldWaitForSidebar);
            i++;
        }
        // Extra entries are written as additional top-level keys of the object
        if (section.extraProperties != null) {
            // feedFetchingDisabled and unreadCount are always written above, so i is at least 2
            // when this loop starts and every extra entry gets a leading comma. An extra key that
            // matches a key above is written again, so the object then holds that name twice.
            for (Map.Entry<String, Object> entry : section.extraProperties.entrySet()) {
                int length = i + 1;
                if (i > 0) {
                    writeChar(',');
                }
                writeString(entry.getKey());
                writeChar(':');
                writeValue(entry.getValue());
                i = length;
            }
        }
        writeChar('}');
    }

    /**
     * Usage event properties hold mostly optional strings, a uid written unconditionally, and two
     * numbers dropped at 0.
     */
    private void writeUsageEventProperties(UsageEventV2$Properties properties) throws IOException {
        if (properties == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (properties.appVersion != null) {
            writeKey(i, "unique_id");
            writeString(properties.appVersion);
            i++;
        }
        if (properties.deviceId != null) {
            writeKey(i, "session_id");
            writeString(properties.deviceId);
            i++;
        }
        // uid has no default test, so a userId of 0 still produces uid 0, and every later key sees
        // a count of at least 1.
        writeKey(i, "uid");
        writeInt(properties.userId);
        i++;
        if (properties.timestamp != 0L) {
            writeKey(i, "time");
            writeLong(properties.timestamp);
            i++;
        }
        if (properties.sessionNumber != 0) {
            writeKey(i, "time_offset");
            writeInt(properties.sessionNumber);
            i++;
        }
        if (properties.installId != null) {
            writeKey(i, "app_version");
            writeString(properties.installId);
            i++;
        }
        if (properties.platform != null) {
            writeKey(i, "os");
            writeString(properties.platform);
            i++;
        }
        if (properties.osBuild != null) {
            writeKey(i, "os_version");
            writeString(properties.osBuild);
            i++;
        }
        if (properties.manufacturer != null) {
            writeKey(i, "device_model");
            writeString(properties.manufacturer);
            i++;
        }
        if (properties.model != null) {
            writeKey(i, "device_version");
            writeString(properties.model);
            i++;
        }
        if (properties.buildNumber != null) {
            writeKey(i, "appmode");
            writeString(properties.buildNumber);
            i++;
        }
        if (properties.locale != null) {
            writeKey(i, "locale");
            writeString(properties.locale);
            i++;
        }
        if (properties.language != null) {
            writeKey(i, "lang");
            writeString(properties.language);
            i++;
        }
        if (properties.deviceUuid != null) {
            writeKey(i, "oem_preload");
            writeString(properties.deviceUuid);
            i++;
        }
        if (properties.experiments != null) {
            writeKey(i, "ab_tests");
            writeString(properties.experiments);
            i++;
        }
        if (properties.region != null) {
            writeKey(i, "variant");
            writeString(properties.region);
            i++;
        }
        if (properties.edition != null) {
            writeKey(i, "user_content_guide");
            writeString(properties.edition);
        }
        writeChar('}');
    }

    /**
     * User info holds the result envelope, identity fields, two service lists, state records, an
     * optional parent user info nested through this same method, magazines, a flag, and a data
     * value.
     */
    private void writeUserInfo(UserInfo userInfo) throws IOException {
        if (userInfo == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (userInfo.success) {
            writeKey(i, "success");
            writeBoolean(userInfo.success);
            i++;
        }
        if (userInfo.statusCode != 0) {
            writeKey(i, "code");
            writeInt(userInfo.statusCode);
            i++;
        }
        if (userInfo.message != null) {
            writeKey(i, "message");
            writeString(userInfo.message);
            i++;
        }
        if (userInfo.timestamp != 0L) {
            writeKey(i, "time");
            writeLong(userInfo.timestamp);
            i++;
        }
        if (userInfo.errorCode != 0) {
            writeKey(i, "errorcode");
            writeInt(userInfo.errorCode);
            i++;
        }
        if (userInfo.errorMessage != null) {
            writeKey(i, "errormessage");
            writeString(userInfo.errorMessage);
            i++;
        }
        if (userInfo.displayMessage != null) {
            writeKey(i, "displaymessage");
            writeString(userInfo.displayMessage);
            i++;
        }
        if (userInfo.type != 0) {
            writeKey(i, "userid");
            writeInt(userInfo.type);
            i++;
        }
        if (userInfo.name != null) {
            writeKey(i, "name");
            writeString(userInfo.name);
            i++;
        }
        // Both service lists share writeUserServiceList, so each element is a full user service
        // object.
        if (userInfo.services != null) {
            writeKey(i, "myServices");
            writeUserServiceList(userInfo.services);
            i++;
        }
        if (userInfo.linkedServices != null) {
            writeKey(i, "myReadLaterServices");
            writeUserServiceList(userInfo.linkedServices);
            i++;
        }
        // State records are written as an array. j counts the records already written, and only
        // later records get a comma.
        if (userInfo.states != null) {
            writeKey(i, "states");
            List<UserState$State> states = userInfo.states;
            if (states == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int j = 0;
                for (UserState$State state : states) {
                    int length = j + 1;
                    if (j > 0) {
                        writeChar(',');
                    }
                    writeUserStateRecord(state);
                    j = length;
                }
                writeChar(']');
            }
            i++;
        }
        // parent recurses into writeUserInfo, so chains of user info nest until a null parent.
        if (userInfo.parent != null) {
            writeKey(i, "userInfo");
            writeUserInfo(userInfo.parent);
            i++;
        }
        // Each magazine goes through writeMagazine, with its nested author, link and image.
        if (userInfo.magazines != null) {
            writeKey(i, "magazines");
            List<Magazine> magazines = userInfo.magazines;
            if (magazines == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int j = 0;
                for (Magazine magazine : magazines) {
                    int length = j + 1;
                    if (j > 0) {
                        writeChar(',');
                    }
                    writeMagazine(magazine);
                    j = length;
                }
                writeChar(']');
            }
            i++;
        }
        // isActive is written only when false.
        if (!userInfo.isActive) {
            writeKey(i, "hasToc");
            writeBoolean(userInfo.isActive);
            i++;
        }
        // data is the last key and is written through writeValue.
        if (userInfo.data != null) {
            writeKey(i, "experiments");
            writeValue(userInfo.data);
        }
        writeChar('}');
    }

    /**
     * Serialises one user service into a fresh buffer that starts at 600 bytes.
     */
    public static byte[] serializeUserService(UserService service) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(600);
        JSONSerializer serializer = new JSONSerializer(stream);
        serializer.writeUserService(service);
        return stream.toByteArray();
    }

    /**
     * A user service holds identity strings, two flags written when true, a cookie array, two
     * values written through writeValue, a flag written when false, and a description.
     */
    private void writeUserService(UserService userService) throws IOException {
        if (userService == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (userService.email != null) {
            writeKey(i, "email");
            writeString(userService.email);
            i++;
        }
        if (userService.displayName != null) {
            writeKey(i, "name");
            writeString(userService.displayName);
            i++;
        }
        if (userService.profileUrl != null) {
            writeKey(i, "profileURL");
            writeString(userService.profileUrl);
            i++;
        }
        if (userService.accessToken != null) {
            writeKey(i, "remoteid");
            writeString(userService.accessToken);
            i++;
        }
        if (userService.username != null) {
            writeKey(i, "screenname");
            writeString(userService.username);
            i++;
        }
        if (userService.serviceId != null) {
            writeKey(i, "service");
            writeString(userService.serviceId);
            i++;
        }
        if (userService.unreadRemoteid != null) {
            writeKey(i, "unreadRemoteid");
            writeString(userService.unreadRemoteid);
            i++;
        }
        if (userService.ownerId != null) {
            writeKey(i, "userid");
            writeString(userService.ownerId);
            i++;
        }
        if (userService.isPublic) {
            writeKey(i, "confirmedEmail");
            writeBoolean(userService.isPublic);
            i++;
        }
        if (userService.isConnected) {
            writeKey(i, "isNew");
            writeBoolean(userService.isConnected);
            i++;
        }
        if (userService.subscriptionLevel != null) {
            writeKey(i, "subscriptionLevel");
            writeString(userService.subscriptionLevel);
            i++;
        }
        if (userService.externalId != null) {
            writeKey(i, "subsectionPageKey");
            writeString(userService.externalId);
            i++;
        }
        if (userService.extra != null) {
            writeKey(i, "subscriptionLevelDisplayName");
            writeString(userService.extra);
            i++;
        }
        if (userService.locale != null) {
            writeKey(i, "profileRemoteid");
            writeString(userService.locale);
            i++;
        }
        // Cookies are written as an array. j counts those already written, so only later cookies
        // get a comma.
        if (userService.cookies != null) {
            writeKey(i, "cookies");
            List<UserService$Cookie> cookies = userService.cookies;
            if (cookies == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int j = 0;
                for (UserService$Cookie cookie : cookies) {
                    int length = j + 1;
                    if (j > 0) {
                        writeChar(',');
                    }
                    writeUserServiceCookie(cookie);
                    j = length;
                }
                writeChar(']');
            }
            i++;
        }
        if (userService.avatar != null) {
            writeKey(i, "profileImage");
            writeValue(userService.avatar);
            i++;
        }
        if (userService.section != null) {
            writeKey(i, "profileSection");
            writeValue(userService.section);
            i++;
        }
        // isEnabled is written only when false.
        if (!userService.isEnabled) {
            writeKey(i, "allowedToSubscribe");
            writeBoolean(userService.isEnabled);
            i++;
        }
        if (userService.description != null) {
            writeKey(i, "description");
            writeString(userService.description);
        }
        writeChar('}');
    }

    /**
     * Writes user services as an array, with null elements written as null.
     */
    private void writeUserServiceList(List<UserService> list) throws IOException {
        if (list == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('[');
        int i = 0;
        for (UserService item : list) {
            int length = i + 1;
            if (i > 0) {
                writeChar(',');
            }
            writeUserService(item);
            i = length;
        }
        writeChar(']');
    }

    /**
     * A cookie holds three optional strings. The last one does not advance i.
     */
    private void writeUserServiceCookie(UserService$Cookie cookie) throws IOException {
        if (cookie == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (cookie.name != null) {
            writeKey(i, "name");
            writeString(cookie.name);
            i++;
        }
        if (cookie.value != null) {
            writeKey(i, "domain");
            writeString(cookie.value);
            i++;
        }
        if (cookie.path != null) {
            writeKey(i, "value");
            writeString(cookie.path);
        }
        writeChar('}');
    }

    /**
     * A user services bundle holds two service lists, a revision string, state revisions, a
     * version int and a data value.
     */
    private void writeUserServiceBundle(UserServices serviceBundle) throws IOException {
        if (serviceBundle == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (serviceBundle.subscribed != null) {
            writeKey(i, "myServices");
            writeUserServiceList(serviceBundle.subscribed);
            i++;
        }
        if (serviceBundle.unsubscribed != null) {
            writeKey(i, "myReadLaterServices");
            writeUserServiceList(serviceBundle.unsubscribed);
            i++;
        }
        if (serviceBundle.revision != null) {
            writeKey(i, "name");
            writeString(serviceBundle.revision);
            i++;
        }
        if (serviceBundle.stateRevisions != null) {
            writeKey(i, "stateRevisions");
            writeStateRevisions(serviceBundle.stateRevisions);
            i++;
        }
        if (serviceBundle.version != 0) {
            writeKey(i, "userid");
            writeInt(serviceBundle.version);
            i++;
        }
        if (serviceBundle.data != null) {
            writeKey(i, "experiments");
            writeValue(serviceBundle.data);
        }
        writeChar('}');
    }

    /**
     * State revisions hold four values, each written through writeValue and skipped when null.
     */
    private void writeStateRevisions(UserServices$StateRevisions revisions) throws IOException {
        if (revisions == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (revisions.magazines != null) {
            writeKey(i, "user");
            writeValue(revisions.magazines);
            i++;
        }
        if (revisions.sections != null) {
            writeKey(i, "coverSections");
            writeValue(revisions.sections);
            i++;
        }
        if (revisions.userState != null) {
            writeKey(i, "flap_curation");
            writeValue(revisions.userState);
            i++;
        }
        if (revisions.feeds != null) {
            writeKey(i, "flap_coverSections");
            writeValue(revisions.feeds);
        }
        writeChar('}');
    }

    /**
     * Serialises one user state into a fresh buffer that starts at 600 bytes.
     */
    public static byte[] serializeUserState(UserState state) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(600);
        JSONSerializer serializer = new JSONSerializer(stream);
        serializer.writeUserState(state);
        return stream.toByteArray();
    }

    /**
     * A user state holds envelope-style fields, an index dropped at 0, a nested state record, and
     * a label.
     */
    private void writeUserState(UserState userState) throws IOException {
        if (userState == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (userState.type != null) {
            writeKey(i, "type");
            writeString(userState.type);
            i++;
        }
        if (userState.success) {
            writeKey(i, "success");
            writeBoolean(userState.success);
            i++;
        }
        if (userState.statusCode != 0) {
            writeKey(i, "code");
            writeInt(userState.statusCode);
            i++;
        }
        if (userState.message != null) {
            writeKey(i, "message");
            writeString(userState.message);
            i++;
        }
        if (userState.timestamp != 0L) {
            writeKey(i, "time");
            writeLong(userState.timestamp);
            i++;
        }
        if (userState.errorCode != 0) {
            writeKey(i, "errorcode");
            writeInt(userState.errorCode);
            i++;
        }
        if (userState.errorMessage != null) {
            writeKey(i, "errormessage");
            writeString(userState.errorMessage);
            i++;
        }
        if (userState.requestId != null) {
            writeKey(i, "displaymessage");
            writeString(userState.requestId);
            i++;
        }
        if (userState.index != 0) {
            writeKey(i, "userid");
            writeInt(userState.index);
            i++;
        }
        // The nested record can carry a data object, which in turn holds TOC sections and muted
        // authors.
        if (userState.state != null) {
            writeKey(i, "state");
            writeUserStateRecord(userState.state);
            i++;
        }
        if (userState.label != null) {
            writeKey(i, "revision");
            writeString(userState.label);
        }
        writeChar('}');
    }


  /**
   * User state data holds lists, a map of muted-author lists, flags and strings, followed by
   * extraData entries written inline.
   */
  private void writeUserStateData(UserState$Data data) throws IOException {
    if (data == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('{');
      int written = 0;
      if (data.keywords != null) {
        writeKey(written, "hiddenURLStrings");
        writeStringList(data.keywords);
        written++;
      }
      if (data.mutedAuthors != null) {
        writeKey(written, "mutedAuthors");
        writeMutedAuthorList(data.mutedAuthors);
        written++;
      }
      if (data.sections != null) {
        writeKey(written, "tocSections");
        // Here written is raised straight after the key, before the array is written. The count
        // only matters for the next key, so the output matches raising it afterwards.
        written++;
        List<TOCSection> sections = data.sections;
        if (sections == null) {
          writeBytes(NULL_BYTES);
        } else {
          writeChar('[');
          // i++ > 0 compares the value before the increment, which keeps the comma off the first
          // TOC section.
          int i = 0;
          for (TOCSection section : sections) {
            if (i++ > 0) {
              writeChar(',');
            }
            writeTocSection(section);
          }
          writeChar(']');
        }
      }
      if (data.mutedAuthorsByService != null) {
        writeKey(written, "mutedAuthorsForSectionIdentifiers");
        written++;
        Map<String, List<UserState$MutedAuthor>> authorsBySection = data.mutedAuthorsByService;
        if (authorsBySection == null) {
          writeBytes(NULL_BYTES);
        } else {
          // The map becomes a nested object keyed by the map keys, and each value is a
          // muted-author array.
          writeChar('{');
          int i = 0;
          for (Map.Entry<String, List<UserState$MutedAuthor>> entry : authorsBySection.entrySet()) {
            if (i++ > 0) {
              writeChar(',');
            }
            writeString(entry.getKey());
            writeChar(':');
            writeMutedAuthorList(entry.getValue());
          }
          writeChar('}');
        }
      }
      if (data.hideAll) {
        writeKey(written, "coverStoriesHidden");
        writeBoolean(data.hideAll);
        written++;
      }
      // extras goes to writeObject from the base class.
      if (data.extras != null) {
        writeKey(written, "pushNotificationSettings");
        writeObject(data.extras);
        written++;
      }
      if (data.pinnedIds != null) {
        writeKey(written, "selectedShareServices");
        writeStringList(data.pinnedIds);
        written++;
      }
      if (data.removedIds != null) {
        writeKey(written, "emailsForBugReporting");
        writeStringList(data.removedIds);
        written++;
      }
      if (data.sortOrder != null) {
        writeKey(written, "prominenceOverrideType");
        writeString(data.sortOrder);
        written++;
      }
      // Extra entries are written inline as further fields of the same object.
      if (data.extraData != null) {
        for (Map.Entry<String, Object> entry : data.extraData.entrySet()) {
          // written++ > 0 uses the count before raising it. If no fixed field was written, the
          // first extra entry gets no comma: with written = 0, entries a and b come out as
          // {"a":...,"b":...}.
          if (written++ > 0) {
            writeChar(',');
          }
          writeString(entry.getKey());
          writeChar(':');
          writeValue(entry.getValue());
        }
      }
      writeChar('}');
    }
  }

  /**
   * A muted author holds four optional strings, followed by metadata entries inline in the same
   * object.
   */
  private void writeMutedAuthor(UserState$MutedAuthor mutedAuthor) throws IOException {
    if (mutedAuthor == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('{');
      int written = 0;
      if (mutedAuthor.userId != null) {
        writeKey(written, "authorID");
        writeString(mutedAuthor.userId);
        written++;
      }
      if (mutedAuthor.profileUrl != null) {
        writeKey(written, "authorUsername");
        writeString(mutedAuthor.profileUrl);
        written++;
      }
      if (mutedAuthor.serviceName != null) {
        writeKey(written, "serviceName");
        writeString(mutedAuthor.serviceName);
        written++;
      }
      if (mutedAuthor.displayName != null) {
        writeKey(written, "authorDisplayName");
        writeString(mutedAuthor.displayName);
        written++;
      }
      // Extra entries are written inline as further fields of the same object.
      if (mutedAuthor.metadata != null) {
        for (Map.Entry<String, Object> entry : mutedAuthor.metadata.entrySet()) {
          // The comma test uses the running count, so metadata written after two fixed fields
          // starts with a comma. An entry whose key repeats a fixed key is written a second time.
          if (written++ > 0) {
            writeChar(',');
          }
          writeString(entry.getKey());
          writeChar(':');
          writeValue(entry.getValue());
        }
      }
      writeChar('}');
    }
  }

  /**
   * Writes muted authors as an array, using a post-increment comma test.
   */
  private void writeMutedAuthorList(List<UserState$MutedAuthor> authors) throws IOException {
    if (authors == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('[');
      int i = 0;
      for (UserState$MutedAuthor author : authors) {
        if (i++ > 0) {
          writeChar(',');
        }
        writeMutedAuthor(author);
      }
      writeChar(']');
    }
  }

  /**
   * A state record holds a tag, a timestamp, an id, nested data, and a flag. The flag is last and
   * does not advance written.
   */
  private void writeUserStateRecord(UserState$State state) throws IOException {
    if (state == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('{');
      int written = 0;
      if (state.tag != null) {
        writeKey(written, "type");
        writeString(state.tag);
        written++;
      }
      if (state.timestamp != 0L) {
        writeKey(written, "dateModified");
        writeLong(state.timestamp);
        written++;
      }
      if (state.stateId != null) {
        writeKey(written, "revision");
        writeString(state.stateId);
        written++;
      }
      if (state.data != null) {
        writeKey(written, "data");
        writeUserStateData(state.data);
        written++;
      }
      if (state.changed) {
        writeKey(written, "unmodified");
        writeBoolean(state.changed);
      }
      writeChar('}');
    }
  }

  /**
   * Serialises one account meta into a fresh buffer that starts at 600 bytes.
   */
  public static byte[] serializeAccountMeta(Account$Meta meta) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(600);
    JSONSerializer serializer = new JSONSerializer(baos);
    serializer.writeAccountMeta(meta);
    return baos.toByteArray();
  }

  /**
   * Account meta holds a flag written when true and share targets handed to writeObject.
   */
  private void writeAccountMeta(Account$Meta accountMeta) throws IOException {
    if (accountMeta == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('{');
      int written = 0;
      if (accountMeta.isReadLaterService) {
        writeKey(written, "isReadLaterService");
        writeBoolean(accountMeta.isReadLaterService);
        written++;
      }
      if (accountMeta.selectedShareTargets != null) {
        writeKey(written, "selectedShareTargets");
        writeObject(accountMeta.selectedShareTargets);
      }
      writeChar('}');
    }
  }

  /**
   * Serialises one section meta into a fresh buffer that starts at 600 bytes.
   */
  public static byte[] serializeSectionMeta(Section$Meta meta) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(600);
    JSONSerializer serializer = new JSONSerializer(baos);
    serializer.writeSectionMeta(meta);
    return baos.toByteArray();
  }

  /**
   * Section meta holds two flags written when true, four strings, sidebar groups, a section link
   * and an image, with the type string last.
   */
  private void writeSectionMeta(Section$Meta meta) throws IOException {
    if (meta == null) {
      writeBytes(NULL_BYTES);
    } else {
      writeChar('{');
      int written = 0;
      if (meta.isPlaceholder) {
        writeKey(written, "isPlaceHolder");
        writeBoolean(meta.isPlaceholder);
        written++;
      }
      if (meta.useUnreadRemoteId) {
        writeKey(written, "isUnreadMode");
        writeBoolean(meta.useUnreadRemoteId);
        written++;
      }
      if (meta.description != null) {
        writeKey(written, "noItemsText");
        writeString(meta.description);
        written++;
      }
      if (meta.partnerId != null) {
        writeKey(written, "partnerId");
        writeString(meta.partnerId);
        written++;
      }
      if (meta.ownerName != null) {
        writeKey(written, "ecommerceCheckoutURL");
        writeString(meta.ownerName);
        written++;
      }
      if (meta.ownerAvatar != null) {
        writeKey(written, "campaignTarget");
        writeString(meta.ownerAvatar);
        written++;
      }
      // Sidebar groups here can carry feed items, so this meta can contain fully written feed
      // items.
      if (meta.sidebarGroups != null) {
        writeKey(written, "sidebarGroups");
        writeSidebarGroups(meta.sidebarGroups);
        written++;
      }
      if (meta.link != null) {
        writeKey(written, "profileSectionLink");
        writeFeedSectionLink(meta.link);
        written++;
      }
      if (meta.image != null) {
        writeKey(written, "profileBackgroundImage");
        writeImage(meta.image);
        written++;
      }
      if (meta.type != null) {
        writeKey(written, "feedType");
        writeString(meta.type);
      }
      writeChar('}');
    }
  }
}
