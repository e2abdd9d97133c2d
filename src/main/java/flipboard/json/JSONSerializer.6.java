package flipboard.json;
import flipboard.objs.FeedSection;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.FirstRunSection;
import flipboard.objs.FlipResponse;
import flipboard.objs.Image;
import flipboard.objs.Invite;
import flipboard.objs.LightBoxes;
import flipboard.objs.Link;
import flipboard.objs.Magazine;
import flipboard.objs.SearchResultCategory;
import flipboard.objs.SearchResultItem;
import flipboard.objs.SectionListItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Writes model objects as JSON by hand, one private writer per type, so the key names and their
 * order are fixed here rather than taken from field names. Each writer emits NULL_BYTES for a null
 * object. A null list is written the same way, and an empty list becomes [].
 */
public final class JSONSerializer extends JSONSerializerBase {

    /**
     * The suppressions keep the explicit "== true" tests and the repeated null checks from raising
     * warnings.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFeedSection(FeedSection o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        // i counts the keys written so far and goes up only when a member is emitted. Every
        // writeKey call gets that count, so with all fields unset the output is just {}.
        int i = 0;
        if (o.type != null) {
            writeKey(i++, "type");
            writeString(o.type);
        }
        if (o.service != null) {
            writeKey(i++, "service");
            writeString(o.service);
        }
        if (o.remoteid != null) {
            writeKey(i++, "remoteid");
            writeString(o.remoteid);
        }
        if (o.title != null) {
            writeKey(i++, "title");
            writeString(o.title);
        }
        // The field isPrivate goes out under the JSON key "private", not under its Java name.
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
        // Nested images are written inline through writeImage rather than as separate documents.
        if (o.image != null) {
            writeKey(i++, "image");
            writeImage(o.image);
        }
        if (o.socialId != null) {
            writeKey(i++, "socialId");
            writeString(o.socialId);
        }
        if (o.author != null) {
            writeKey(i++, "author");
            writeString(o.author);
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
        if (o.magazineCanChangeVisibility == true) {
            writeKey(i++, "magazineCanChangeVisibility");
            writeBoolean(o.magazineCanChangeVisibility);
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
        // The closing brace is written even when no key was emitted, so the result is always a
        // complete object or null.
        writeChar('}');
    }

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
        if (o.remoteid != null) {
            writeKey(i++, "remoteid");
            writeString(o.remoteid);
        }
        if (o.title != null) {
            writeKey(i++, "title");
            writeString(o.title);
        }
        if (o.referringText != null) {
            writeKey(i++, "referringText");
            writeString(o.referringText);
        }
        if (o.imageURL != null) {
            writeKey(i++, "imageURL");
            writeString(o.imageURL);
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
        if (o.userID != null) {
            writeKey(i++, "userID");
            writeString(o.userID);
        }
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

    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFeedSectionLinks(List<FeedSectionLink> o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('[');
        int i = 0;
        for (FeedSectionLink link : o) {
            // The comma goes before every element except the first. With three links the output is
            // [a,b,c], with no trailing comma.
            if (i++ > 0) {
                writeChar(',');
            }
            writeFeedSectionLink(link);
        }
        writeChar(']');
    }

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
        // A false preselected is omitted rather than written as false.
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

    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeDateResult(FlipResponse.DateResult o) throws IOException {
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

    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFlipImage(FlipResponse.FlipImage o) throws IOException {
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
        // A length of 0 is skipped. Any other value, including a negative one, is written.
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

    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFlipImagesResult(FlipResponse.FlipImagesResult o) throws IOException {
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
        // Only a true fullscreen is written.
        if (o.fullscreen == true) {
            writeKey(i++, "fullscreen");
            writeBoolean(o.fullscreen);
        }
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

    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFlipImagesResults(List<FlipResponse.FlipImagesResult> o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('[');
        int i = 0;
        for (FlipResponse.FlipImagesResult result : o) {
            if (i++ > 0) {
                writeChar(',');
            }
            writeFlipImagesResult(result);
        }
        writeChar(']');
    }

    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeFlipStats(FlipResponse.FlipStats o) throws IOException {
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
        // The dimensions are written only when they are nonzero.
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

    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeLightBoxDevice(LightBoxes.Device o) throws IOException {
        if (o == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        // The outer test already makes pages non-null, so the null branch below never runs here.
        if (o.pages != null) {
            writeKey(i++, "pages");
            List<LightBoxes.Page> pages = o.pages;
            if (pages == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int n = 0;
                for (LightBoxes.Page page : pages) {
                    // n separates the array elements and is kept apart from i, which counts the
                    // object's keys.
                    if (n++ > 0) {
                        writeChar(',');
                    }
                    writeLightBoxPage(page);
                }
                writeChar(']');
            }
        }
        // The parent device is written recursively under "ipad", so the output nests one level
        // deeper for each parent in the chain.
        if (o.parentDevice != null) {
            writeKey(i++, "ipad");
            writeLightBoxDevice(o.parentDevice);
        }
        writeChar('}');
    }

    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeLightBox(LightBoxes.LightBox o) throws IOException {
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

    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    private void writeLightBoxPage(LightBoxes.Page o) throws IOException {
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
     * Serializes a single Link to UTF JSON bytes. A null link yields NULL_BYTES. The 600-byte
     * buffer is only an initial capacity and grows as needed.
     */
    public static byte[] serializeLink(Link o) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(600);
        JSONSerializer serial = new JSONSerializer(baos);
        // All output goes into baos, so the bytes are complete once writeLink returns.
        serial.writeLink(o);
        return baos.toByteArray();
    }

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
     * Has the same pattern as serializeLink: it uses a fresh serializer per call, so no state is
     * shared between calls.
     */
    public static byte[] serializeMagazine(Magazine magazine) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(600);
        JSONSerializer serial = new JSONSerializer(baos);
        serial.writeMagazine(magazine);
        return baos.toByteArray();
    }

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
        // Timestamps equal to 0 are treated as unset and omitted.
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
            writeString(o.author);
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
        // A sort order of 0 is omitted, so 0 and unset look the same to a reader.
        if (o.magazineSortOrder != 0) {
            writeKey(i++, "defaultMagazineDrawableId");
            writeInt(o.magazineSortOrder);
        }
        // The link is nested as an object through writeLink.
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
        // The outer test already makes items non-null, so the inner null branch never runs here.
        if (o.items != null) {
            writeKey(i++, "searchResultItems");
            List<SearchResultItem> items = o.items;
            if (items == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int n = 0;
                for (SearchResultItem item : items) {
                    // Commas go only between items, and a null item is written as null.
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
        // The comparison is made as a double, so both 0.0 and -0.0 are omitted.
        if (o.score != 0) {
            writeKey(i++, "weight");
            writeDouble(o.score);
        }
        if (o.type != null) {
            writeKey(i++, "service");
            writeString(o.type);
        }
        if (o.extra != null) {
            // This value is nested as a Link object rather than written as a string.
            writeKey(i++, "remoteid");
            writeLink(o.extra);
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
        if (o.description != null) {
            writeKey(i++, "description");
            writeString(o.description);
        }
        if (o.iconURL != null) {
            writeKey(i++, "icon");
            writeString(o.iconURL);
        }
        if (o.isFavicon == true) {
            writeKey(i++, "isFavicon");
            writeBoolean(o.isFavicon);
        }
        if (o.service != null) {
            writeKey(i++, "service");
            writeString(o.service);
        }
        if (o.remoteid != null) {
            // remoteid is a Link here, so it becomes a nested object rather than a string.
            writeKey(i++, "remoteid");
            writeLink(o.remoteid);
        }
        if (o.titleSuffix != null) {
            writeKey(i++, "titleSuffix");
            writeString(o.titleSuffix);
        }
        if (o.sectionTitle != null) {
            writeKey(i++, "sectionTitle");
            writeString(o.sectionTitle);
        }
        if (o.unreadRemoteid != null) {
            writeKey(i++, "unreadRemoteid");
            writeString(o.unreadRemoteid);
        }
        if (o.imageURL != null) {
            writeKey(i++, "imageURL");
            writeString(o.imageURL);
        }
        if (o.verified == true) {
            writeKey(i++, "verified");
            writeBoolean(o.verified);
        }
        // An unreadCount of 0 is omitted.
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
        // The child list is written through the shared list writer, where null elements become
        // null.
        if (o.items != null) {
            writeKey(i++, "items");
            writeSectionListItems(o.items);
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
        if (o.brick != null) {
            writeKey(i++, "brick");
            writeString(o.brick);
        }
        if (o.author != null) {
            writeKey(i++, "author");
            writeString(o.author);
        }
        writeChar('}');
    }

}
