package flipboard.json;
import flipboard.objs.ConfigSetting$GeoCountryCode;
import flipboard.objs.ConfigSetting$MagazineCategory;
import flipboard.objs.FeedArticle;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedItem$Location;
import flipboard.objs.FeedItem$Note;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Serializes objects to JSON text. Each object writer counts the fields written so far in
 * nord0 and passes that count to writeKey; fields holding their default value are skipped.
 */
public final class JSONSerializer extends JSONSerializerBase {

    /**
     * Writes null for a null argument; otherwise an object with at most one key, so the counter is
     * never incremented.
     */
    private void writeGeoCountryCode(ConfigSetting$GeoCountryCode geoCountryCode) throws IOException {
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

    /**
     * Writes null for a null argument. The counter goes up only after the first key, because the
     * second key is the last one.
     */
    private void writeMagazineCategory(ConfigSetting$MagazineCategory magazineCategory) throws IOException {
        if (magazineCategory == null) {
            writeBytes(NULL_BYTES);
            return;
        }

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

    /**
     * Writes null for a null argument. Keys are written in fixed order, each only when non-null;
     * the last key does not bump the counter.
     */
    private void writeFeedArticle(FeedArticle feedArticle) throws IOException {
        if (feedArticle == null) {
            writeBytes(NULL_BYTES);
            return;
        }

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
     * The 600-byte initial capacity is only a sizing hint for the buffer; output longer than that
     * still serializes, the stream just grows.
     */
    public static byte[] serializeFeedItem(FeedItem item) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(600);
        JSONSerializer jss = new JSONSerializer(out);
        jss.writeFeedItem(item);
        return out.toByteArray();
    }

    /**
     * A null list fails here on items.size() before anything is written, unlike writeFeedItems,
     * which writes null for a null list. An empty list gets a zero-capacity buffer and yields
     * "[]".
     */
    public static byte[] serializeFeedItems(List<FeedItem> items) throws IOException {
        // Capacity is 600 bytes per item, so 10 items start with a 6000-byte buffer; this is only
        // a hint and the int product can overflow for very large lists.
        ByteArrayOutputStream out = new ByteArrayOutputStream(items.size() * 600);
        JSONSerializer jss = new JSONSerializer(out);
        jss.writeFeedItems(items);
        return out.toByteArray();
    }

    /**
     * Fields are written in a fixed order and each is skipped when it holds its default: null for
     * objects, 0 for numbers, false for most booleans, 0.5 for prominence, and true for the can*
     * flags and leadWithFullPageItem. A reader must therefore supply the same defaults for absent
     * keys.
     */
    private void writeFeedItem(FeedItem feedItem) throws IOException {
        // Counts the fields written so far; writeKey gets this count, so the first key written
        // sees 0 whichever field it happens to be.
        int nord0 = 0;
        // A null item becomes the JSON literal null, not an empty object, so list entries and
        // nested mainItem values may be null.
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
        if (feedItem.sectionIdType != null) {
            writeKey(nord0, "sectionIDType");
            writeString(feedItem.sectionIdType);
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
            writeKey(nord0, "section");
            writeString(feedItem.section);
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
        if (feedItem.imageUrl != null) {
            writeKey(nord0, "imageURL");
            writeString(feedItem.imageUrl);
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
        if (feedItem.titleText != null) {
            writeKey(nord0, "title");
            writeString(feedItem.titleText);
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
        if (feedItem.rssBaseUrl != null) {
            writeKey(nord0, "rssBaseURL");
            writeString(feedItem.rssBaseUrl);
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
        if (feedItem.inlineHtml != null) {
            writeKey(nord0, "inlineHTML");
            writeString(feedItem.inlineHtml);
            nord0++;
        }
        // "baseURL"
        if (feedItem.baseUrl != null) {
            writeKey(nord0, "baseURL");
            writeString(feedItem.baseUrl);
            nord0++;
        }
        // "wantsTranslucentBackground"
        if (feedItem.wantsTranslucentBackground) {
            writeKey(nord0, "wantsTranslucentBackground");
            writeBoolean(feedItem.wantsTranslucentBackground);
            nord0++;
        }
        // "service"
        if (feedItem.service != null) {
            writeKey(nord0, "service");
            writeString(feedItem.service);
            nord0++;
        }
        // "remoteServiceItemID"
        if (feedItem.remoteServiceItemId != null) {
            writeKey(nord0, "remoteServiceItemID");
            writeString(feedItem.remoteServiceItemId);
            nord0++;
        }
        // "readButtonCaption"
        if (feedItem.readButtonCaption != null) {
            writeKey(nord0, "readButtonCaption");
            writeString(feedItem.readButtonCaption);
            nord0++;
        }
        // "sourceMagazineURL"
        if (feedItem.sourceMagazineUrl != null) {
            writeKey(nord0, "sourceMagazineURL");
            writeString(feedItem.sourceMagazineUrl);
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
        if (feedItem.sourceUrl != null) {
            writeKey(nord0, "sourceURL");
            writeString(feedItem.sourceUrl);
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
        if (feedItem.authorUrl != null) {
            writeKey(nord0, "authorURL");
            writeString(feedItem.authorUrl);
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
            writeKey(nord0, "urls");
            writeStringList(feedItem.urls);
            nord0++;
        }
        // "referredByItems"
        if (feedItem.referredByItems != null) {
            // Nested item lists recurse through writeFeedItems and writeFeedItem; a cycle of items
            // referring back to each other would recurse without end.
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
            writeKey(nord0, "sectionLinks");
            writeFeedSectionLinks(feedItem.sectionLinks);
            nord0++;
        }
        // "original"
        if (feedItem.original != null) {
            writeKey(nord0, "original");
            writeLink(feedItem.original);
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
            writeKey(nord0, "score");
            writeInt(feedItem.score);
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
            writeKey(nord0, "magnetData");
            writeString(feedItem.magnetData);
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
        if (feedItem.videoSiteUrl != null) {
            writeKey(nord0, "videoSiteURL");
            writeString(feedItem.videoSiteUrl);
            nord0++;
        }
        // "videoEmbedHTML"
        if (feedItem.videoEmbedHtml != null) {
            writeKey(nord0, "videoEmbedHTML");
            writeString(feedItem.videoEmbedHtml);
            nord0++;
        }
        // "inReplyToID"
        if (feedItem.inReplyToId != null) {
            writeKey(nord0, "inReplyToID");
            writeString(feedItem.inReplyToId);
            nord0++;
        }
        // "license"
        if (feedItem.license != null) {
            writeKey(nord0, "license");
            writeString(feedItem.license);
            nord0++;
        }
        // "isTextHTML"
        if (feedItem.isTextHtml) {
            writeKey(nord0, "isTextHTML");
            writeBoolean(feedItem.isTextHtml);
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
            writeKey(nord0, "reason");
            writeString(feedItem.reason);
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
            writeKey(nord0, "user");
            writeString(feedItem.user);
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
        if (feedItem.ecommerceCheckoutUrl != null) {
            writeKey(nord0, "ecommerceCheckoutURL");
            writeString(feedItem.ecommerceCheckoutUrl);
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
        if (feedItem.audioUrl != null) {
            writeKey(nord0, "audioURL");
            writeString(feedItem.audioUrl);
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
            writeKey(nord0, "duration");
            writeDouble(feedItem.duration);
            nord0++;
        }
        // "releaseDate"
        if (feedItem.releaseDate != 0) {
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
            // Recursive call for a nested item; a null mainItem is skipped by the test above,
            // never written as null.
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
            writeLink(feedItem.via);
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
            writeKey(nord0, "groups");
            writeSidebarGroups(feedItem.groups);
            nord0++;
        }
        // "profileSectionLink"
        if (feedItem.profileSectionLink != null) {
            writeKey(nord0, "profileSectionLink");
            writeFeedSectionLink(feedItem.profileSectionLink);
            nord0++;
        }
        // "sponsored"
        if (feedItem.sponsored) {
            writeKey(nord0, "sponsored");
            writeBoolean(feedItem.sponsored);
            nord0++;
        }
        // "clickValue"
        if (feedItem.clickValue != null) {
            writeKey(nord0, "clickValue");
            writeAdMetricValues(feedItem.clickValue);
            nord0++;
        }
        // "impressionValue"
        if (feedItem.impressionValue != null) {
            writeKey(nord0, "impressionValue");
            writeAdMetricValues(feedItem.impressionValue);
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
        if (feedItem.videoId != null) {
            writeKey(nord0, "videoID");
            writeString(feedItem.videoId);
            nord0++;
        }
        // "videoService"
        if (feedItem.videoService != null) {
            writeKey(nord0, "videoService");
            writeString(feedItem.videoService);
            nord0++;
        }
        // "unreadRemoteID"
        if (feedItem.unreadRemoteId != null) {
            writeKey(nord0, "unreadRemoteID");
            writeString(feedItem.unreadRemoteId);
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
        if (feedItem.imageUrlHiddenInList) {
            writeKey(nord0, "imageURLHiddenInList");
            writeBoolean(feedItem.imageUrlHiddenInList);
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
            writeMagazine(feedItem.originalFlip);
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
            writeString(feedItem.additionalUsage);
            nord0++;
        }
        // "meteringEnabled"
        if (feedItem.meteringEnabled) {
            writeKey(nord0, "meteringEnabled");
            writeBoolean(feedItem.meteringEnabled);
        }
        writeChar('}');
    }

    /**
     * A null list writes null; an empty list writes "[]". Items are comma-separated and null
     * entries become null.
     */
    public final void writeFeedItems(List<FeedItem> feedItemList) throws IOException {
        if (feedItemList == null) {
            writeBytes(NULL_BYTES);
            return;
        }

        writeChar('[');
        int ptr = 0;
        for (FeedItem feedItem : feedItemList) {
            // The separator goes before every item but the first, so no trailing comma is left
            // before the closing bracket.
            if (ptr > 0) {
                writeChar(',');
            }
            writeFeedItem(feedItem);
            ptr++;
        }
        writeChar(']');
    }

    /**
     * Writes null for a null argument. Coordinates equal to exactly 0 are omitted, so a point on
     * the equator or prime meridian loses that key.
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
     * Writes null for a null argument; text comes before sectionLinks, and each is omitted when
     * null.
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

}
