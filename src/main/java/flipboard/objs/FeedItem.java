/*
 * A mutable record of one feed entry whose public fields hold the parsed feed values, and whose
 * methods turn those values into what the UI shows: which image and URL to use, titles, hosts and
 * subtitles. Items link downward through children, items, albumItems and relatedItems, and upward
 * through sourceItem, containerItem and parentItem. getPrimaryItem picks the item that holds
 * likes, comments and shares. Commentary changes are asserted to target that primary item and end
 * in notifyCommentaryChanged so observers refresh; most run on the main thread. prepare must run
 * after the fields are filled, so parentItem and the derived link and source data are set.
 */
package flipboard.objs;

import android.util.DisplayMetrics;

import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.gui.section.SectionFragment;
import flipboard.json.FLObject;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.VideoUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a single feed item, which can be a regular article or photo, magazine cover, etc.
 */
public class FeedItem extends HasCommentaryItem implements ContentDrawerListItem, Cloneable {
    /**
     * Holds true when assertions are disabled for this class, so each "!assertionsDisabled && ..."
     * check below only runs, and only throws AssertionError, when assertions are enabled.
     */
    private static final boolean assertionsDisabled = !FeedItem.class.desiredAssertionStatus();

    public String rssId;
    public String sourceName;
    public String dateLabel;
    public String navigateURL;
    public String contentHTML;
    public String linkDomain;
    public Image primaryImage;
    public Image secondaryImage;
    public Image fallbackImage;
    public Image sectionImage;
    public Image coverImage;
    public Image sectionCoverImage;
    public String conversationId;
    public String displayCategory;
    public String mimeType;
    public boolean isSponsored;
    public String partialURL;
    public String reportURL;
    public String magazineId;
    public Image videoImage;
    public String redirectURL;
    public long dateCreated;
    public long dateModified;
    public String itemType;
    public List<String> sourceIds;
    /**
     * Read by getPrimaryItem, whose first element, when non-null, becomes the primary item, and by
     * getSourceDataList.
     */
    public List<FeedItem> children;
    public List<FeedItem> relatedItems;
    /**
     * Searched in order for an image by getImage and getImageUrl when the item is an album, and
     * copied by getChildItems for the content drawer.
     */
    public List<FeedItem> albumItems;
    public FeedArticle article;
    public String sourceLabel;
    public String rankLabel;
    public List<FeedSectionLink> sectionLinks;
    /**
     * The item this one reposts; getOriginalItem follows it before containerItem, and it makes
     * isRepost true.
     */
    public FeedItem sourceItem;
    public List<String> tags;
    public boolean isPartial;
    public String displayURL;
    public int sortIndex;
    public List<FeedItem> relatedStories;
    public boolean hidden;
    public String badgeText;
    public FeedItem$Location location;
    public String extraLink;
    public FLObject rawObject;
    public int numChildren;
    public int numNonPartialChildren;
    public String feedLabel;
    public String searchLabel;
    public String thumbnailText;
    public String canonicalURL;
    public boolean isAppended;
    public String textFormat;
    public boolean isLiked;
    /**
     * Any value above zero makes isNearCenter return false.
     */
    public int lockCount;
    public String sourceURL;
    public boolean isLoaded;
    public boolean isDirty;
    public String captionText;
    public String creditText;
    public String sectionIdentifier;
    public String authorDisplayName;
    public String domainOverride;
    public int accessCount;
    public boolean hasMoreLinks;
    public boolean isHidden;
    public boolean isOwned;
    public boolean isMuted;
    public String title;
    public String appendedFrom;
    public String sectionPath;
    public String descriptionText;
    public FeedItem originalItem;
    public FeedItem quotedItem;
    public String categoryName;
    public String largeImageURL;
    public String imageURL;
    public List<SidebarGroup> sidebarGroups;
    public FeedSectionLink sectionLink;
    public boolean isPinned;
    public String thumbnailURL;
    public String pageURL;
    public String pageId;
    public String pageType;
    public List<String> pageIds;
    public List<String> pageTags;
    public String magazineTitle;
    /**
     * Plain-text form of customTitle, filled on the first call of getCachedDisplayTitle;
     * transient, so Java serialization skips it.
     */
    public transient String cachedDisplayTitle;
    public boolean collapsible;
    public String magazineSectionId;
    public String magazineEnv;
    public String magazineContentTitle;
    public int count;
    public boolean isSingle;
    /**
     * Filled lazily from sourceLink by getHostText and getCachedHost.
     */
    public String cachedHost;
    public String editorName;
    public boolean isFlagged;
    public FeedItem$Note note;
    public String magazineName;
    public String eTag;
    public UserServices userServices;
    public String serviceName;
    public boolean isBlocked;
    public boolean isLocked;
    public boolean isPrivate;
    public boolean isReadOnly;
    public String authorUsername;
    public String serviceKey;
    public String authorURL;
    public String authorImageURL;
    public String publisherName;
    public String publisherURL;
    public String language;
    public String region;
    public String shareURL;
    public String flipURL;
    public String subtitleText;
    public float score;
    public long expiryTime;
    public String kind;
    public String groupId;
    public boolean isAd;
    public boolean isPromoted;
    public String adURL;
    public String trackingId;
    public String impressionId;
    /**
     * Followed by getOriginalItem only when sourceItem is null.
     */
    public FeedItem containerItem;
    /**
     * When non-null it replaces title in getDisplayTitle2 and makes getSourceServiceId report
     * "flipboard".
     */
    public String displayTitleOverride;
    public boolean dismissable;
    public boolean isRead;
    public String ownerId;
    /**
     * Found by findFLObject on this item or on the nearest ancestor reached through parentItem.
     */
    public FLObject flObject;
    /**
     * Set by prepare on each entry of the parent's items; transient, so Java serialization skips
     * it.
     */
    public transient FeedItem parentItem;
    public boolean isExpanded;
    public String contentText;
    public String excerptText;
    public String feedTitle;
    public String sourceTitle;
    public String authorName;
    public String sourceType;
    public FeedSection section;
    public Invite invite;
    public String statusText;
    public boolean isNew;
    public String partnerId;
    public String contentType;
    public String contentURL;
    public int readCount;
    public int viewCount;
    /**
     * Returned unchanged by hashCode.
     */
    public int cachedHash;
    public long timestamp;
    public int defaultWidth;
    public int defaultHeight;
    public String attribution;
    /**
     * Set through setTitle; when non-null it wins in getTitle, getName, getCachedDisplayTitle and
     * getResolvedTitle.
     */
    public String customTitle;
    public String sourceLink;
    public String rssFeedURL;
    public float focusPoint = 0.5F;
    /**
     * These permission flags start true, isFeatured aside, so an item allows each action unless
     * its data sets the flag to false.
     */
    public boolean isEnabled = true;
    public boolean isSharable = true;
    public boolean isSearchable = true;
    public boolean isPersistent = true;
    public boolean isVisibleInMenu = true;
    public boolean isFlippable = true;
    public boolean isLikable = true;
    public boolean isCommentable = true;
    public boolean isFeatured = false;
    public boolean isClickable = true;
    public String serviceId;
    public String linkSectionURL;
    /**
     * Holds the section id when the item is built from a FeedSectionLink; written into source data
     * as id for a child and original_id for the parent.
     */
    public String id;
    /**
     * Holds the link title; used by getPreferredId and getDisplaySubtitle.
     */
    public String linkDisplayId;
    public Image linkImage;
    public boolean eos;
    public String action;
    public String actionTitle;
    public FLObject additionalUsage;
    public String album;
    public Image albumArtImage;
    public boolean allowFullscreenImage;
    public String alertLink;
    public String alertMessage;
    public String algorithm;
    public String articleMarkup;
    public String articleMarkupEscaped;
    public String artist;
    public String author;
    public String audioType;
    public String audioURL;
    public Image authorImage;
    public String authorLocation;
    public String authorDescription;
    public String baseURL;
    public String cssClasses;
    public boolean canAutoplay;
    public boolean canCompose;
    public boolean canLike;
    public boolean canUnlike;
    public boolean canUnread;
    public boolean canFetchCommentary;
    public boolean canRead;
    public boolean canReply;
    public boolean canShareLink;
    public List<String> categories;
    public String categoryId;
    public String clickValue;
    public List<String> clickTrackingUrls;
    public String contentService;
    public String partnerService;
    public String paywallService;
    public String contentTitle;
    public List<FeedItem> crossPosts;
    public float duration;
    public boolean displayNative;
    public boolean disabled;
    public boolean disableFullBleed;
    public String description;
    public String errorMessage;
    public String ecommerceCheckoutURL;
    public String excerpt;
    public boolean eof;
    public String flipboardSocialId;
    public String feedUrl;
    public String franchiseId;
    public String fullText;
    public List<SidebarGroup> groups;
    public int hashCode;
    public boolean hideImageUrl;
    public boolean hideTimelineDate;
    public boolean hideOnCover;
    public boolean hideContributors;
    public String hostDisplayName;
    public String sourceDomain;
    public String h264Url;
    public Image image;
    public String imageAttribution;
    public boolean imageURLHiddenInList;
    public List<String> impressionTrackingUrls;
    public String impressionValue;
    public String inReplyToID;
    public String inlineHTML;
    public Image inlineImage;
    public List<FeedItem> inlineItems;
    public long ingestionTime;
    public boolean isTextHTML;
    public boolean isStarred;
    public List<FeedItem> items;
    public List<FeedItem> childItems;
    public List<FeedItem> subItems;
    public List<FeedItem> groupItems;
    public List<FeedItem> franchiseItems;
    public String itemPrice;
    public boolean leadWithFullPageItem;
    public String license;
    public boolean meteringEnabled;
    public FeedItem mainItem;
    public FeedItem referencedItem;
    public String magazineTarget;
    public FLObject magnetData;
    public int nsfw;
    public String notificationType;
    public String actionType;
    public String noItemsText;
    public boolean neverLoadMore;
    public String nextPageKey;
    public FeedItem originalFlip;
    public String originalHints;
    public int originalHeight;
    public int height;
    public int originalWidth;
    public int width;
    public String pageKey;
    public boolean preselected;
    public FeedSectionLink profileSectionLink;
    public Image profileBackgroundImage;
    public float prominence = 0.5f;
    public String plainText;
    public String postedBy;
    public Image posterImage;
    public int portraitWidth;
    public int portraitHeight;
    public String publisher;
    /**
     * When set, prepare copies its sectionLinks into metaLinks.
     */
    public FeedItem$Note reason;
    public FeedItem$Note sort;
    public FeedItem$Note sectionInfo;
    public String readButtonCaption;
    public List<FeedItem> referredByItems;
    public String releaseDateString;
    public String remoteId;
    public String remoteServiceItemID;
    public String rssCustomClasses;
    public String rssText;
    public String rssBaseURL;
    public String rssUrl;
    public boolean success;
    public String subtitle;
    /**
     * When present, buildExcerpt copies it over excerpt.
     */
    public String strippedExcerptText;
    public String strategy;
    public String sponsoredCampaign;
    public String sourceMagazineURL;
    public long sortValue;
    public String socialId;
    public String sidebarType;
    public String sectionTitle;
    public String sectionId;
    public String sectionIDType;
    public String text;
    public String body;
    public String textColor;
    public boolean topStory;
    public boolean showHeader;
    public String topStoryText;
    public String headerText;
    public int totalCount;
    public int time;
    public Image tileImage;
    public String unreadRemoteID;
    public int unreadCount;
    public String userId;
    public List<String> urls;
    public String version;
    public String viaService;
    public String visibilityDisplayName;
    public String videoID;
    public String videoService;
    public String videoSiteURL;
    public String videoUrl;
    public String videoEmbedHtml;
    public boolean wantsFullPage;
    public boolean wantsTranslucentBackground;
    public String url;
    public boolean canShare;
    public UserServices user;
    public long releaseDate;
    public FeedItem via;

    public FeedItem() {
    }

    /**
     * Builds a link item from a section link: the service, section URL, section id and title are
     * copied, and the link's image URL becomes the originalURL of an Image.
     */
    public FeedItem(FeedSectionLink link) {
        serviceId = link.service;
        linkSectionURL = link.sectionURL;
        id = link.sectionId;
        linkDisplayId = link.title;
        // linkImage is always null in a newly built item, so a fresh Image is made here.
        if (linkImage == null) {
            linkImage = new Image();
        }
        linkImage.originalURL = link.imageUrl;
    }

    /**
     * Object.clone makes a shallow copy: lists, images and linked items are shared with this item,
     * so changing them through the copy changes the original too. Because the class implements
     * Cloneable, clone does not throw here.
     */
    public final FeedItem copy() {
        FeedItem retval = null;
        try {
            retval = (FeedItem) this.clone();
        } catch (CloneNotSupportedException e) {
        }
        return retval;
    }

    /**
     * Picks the image to show: a video's videoImage first, then for an album the first image any
     * album entry yields by these same rules, then primaryImage, fallbackImage and secondaryImage
     * in that order; null when none is set.
     */
    public final Image getImage() {
        if (itemType != null) {
            if (itemType.equals("video") && videoImage != null) {
                return videoImage;
            }
            if (isAlbum() && albumItems != null && albumItems.size() > 0) {
                for (FeedItem item : albumItems) {
                    Image image = item.getImage();
                    if (image != null) {
                        return image;
                    }
                }
            }
        }
        if (primaryImage != null) {
            return primaryImage;
        } else if (fallbackImage != null) {
            return fallbackImage;
        } else if (secondaryImage != null) {
            return secondaryImage;
        }
        return null;
    }

    /**
     * Same search as getImage, but for URLs. Within the item's own images it prefers size over
     * image: every largeURL is tried across primary, fallback and secondary before any mediumURL,
     * then any originalURL. For example, if primary has only a mediumURL and secondary has a
     * largeURL, the secondary's largeURL wins.
     */
    public final String getImageUrl() {
        if (itemType != null) {
            if (itemType.equals("video") && videoImage != null) {
                return videoImage.getBestUrl();
            }
            if (isAlbum() && albumItems != null && albumItems.size() > 0) {
                String albumUrl;
                for (FeedItem item : albumItems) {
                    albumUrl = item.getImageUrl();
                    if (albumUrl != null) {
                        return albumUrl;
                    }
                }
            }
        }
        if (primaryImage != null && primaryImage.largeURL != null) {
            return primaryImage.largeURL;
        } else if (fallbackImage != null && fallbackImage.largeURL != null) {
            return fallbackImage.largeURL;
        } else if (secondaryImage != null && secondaryImage.largeURL != null) {
            return secondaryImage.largeURL;
        } else if (primaryImage != null && primaryImage.mediumURL != null) {
            return primaryImage.mediumURL;
        } else if (fallbackImage != null && fallbackImage.mediumURL != null) {
            return fallbackImage.mediumURL;
        } else if (secondaryImage != null && secondaryImage.mediumURL != null) {
            return secondaryImage.mediumURL;
        } else if (primaryImage != null && primaryImage.originalURL != null) {
            return primaryImage.originalURL;
        } else if (fallbackImage != null && fallbackImage.originalURL != null) {
            return fallbackImage.originalURL;
        } else if (secondaryImage != null && secondaryImage.originalURL != null) {
            return secondaryImage.originalURL;
        }
        return null;
    }

    /**
     * True if any of the three own images reports isLargeEnough; unlike getImage, this never looks
     * at videoImage or album entries.
     */
    public final boolean hasImage() {
        return (primaryImage != null && primaryImage.isLargeEnough()) ||
                (fallbackImage != null && fallbackImage.isLargeEnough()) ||
                (secondaryImage != null && secondaryImage.isLargeEnough());
    }

    /**
     * Passes Integer.MAX_VALUE for both sides, so the size-based pick is made for the largest
     * possible request; an animated GIF URL may be returned instead, as in getImageUrl(int, int).
     */
    public final String getActivityUsageId() {
        return getImageUrl(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * An image that Image.isUnavailable reports as unavailable counts as no image.
     */
    public final boolean hasAvailableImage() {
        Image image = getImage();
        return image != null && !image.isUnavailable();
    }

    /**
     * The item's own available image counts as the first; the method returns true as soon as a
     * second one is seen among related items of type "image" whose image is available. With an own
     * image, the first such related item gives true; without one, two are needed. Null entries are
     * skipped.
     */
    public final boolean hasMultipleImages() {
        boolean first = hasAvailableImage();
        if (relatedItems != null) {
            int size = relatedItems.size();
            for (int k = 0; k < size; k++) {
                FeedItem item = relatedItems.get(k);
                if (item != null && item.isImageType() && item.hasAvailableImage()) {
                    if (first) {
                        return true;
                    }
                    first = true;
                }
            }
        }
        return false;
    }

    /**
     * The item's own image goes first and is added before maxCount is checked. Related "image"
     * items are then added while the list holds fewer than maxCount, skipping any whose image
     * isHighRes. With maxCount 3, an own image and four eligible related items, the result is the
     * own image and the first two related ones.
     */
    public final List<Image> getImages(int maxCount) {
        List<Image> images = new ArrayList<Image>(maxCount);
        if (hasAvailableImage()) {
            images.add(getImage());
        }
        if (relatedItems != null) {
            int size = relatedItems.size();
            for (int k = 0; images.size() < maxCount && k < size; k++) {
                FeedItem item = relatedItems.get(k);
                if (item != null && item.isImageType() && item.hasAvailableImage() && !item.getImage().isHighRes()) {
                    images.add(item.getImage());
                }
            }
        }
        return images;
    }

    /**
     * Returns the medium URL unchanged when it is a GIF, so the animation is kept; otherwise asks
     * the image for the URL that fits width by height. The content type is looked up only when the
     * animate_gifs setting is on, whose default is SettingsFragment.isDebugBuild; with the setting
     * off, GIFs get the size-based URL like any image. Returns null when getImage finds nothing.
     */
    public final String getImageUrl(int width, int height) {
        String animatedGifUrl = null;
        Image image = getImage();
        if (image != null) {
            String gifUrl = image.mediumURL;
            if (gifUrl != null) {
                String contentType = null;
                if (FlipboardManager.instance.settings.getBoolean("animate_gifs", SettingsFragment.isDebugBuild)) {
                    contentType = HttpUtil.fetchContentType(null, HttpUtil.normalizeUrl(gifUrl));
                }

                // contains("gif") accepts any content type that holds that text, such as
                // image/gif.
                if (contentType != null && contentType.contains("gif")) {
                    animatedGifUrl = gifUrl;
                }
            }
            if (animatedGifUrl == null) {
                return image.selectUrlForSize(width, height);
            }
        }
        return animatedGifUrl;
    }

    public final String getSourceDomain() {
        String host = null;
        if (domainOverride != null) {
            host = domainOverride;
        } else if (sourceURL != null) {
            host = HttpUtil.extractHost(sourceURL);
            if (host != null && host.startsWith("www.")) {
                host = host.substring(4);
            } else if (host != null && host.startsWith("api.")) {
                host = host.substring(4);
            }
        }
        return host;
    }

    /**
     * Both the service-wide switch and this item's own isEnabled flag must be on.
     */
    public final boolean isEnabledFor(ConfigService service) {
        return service.itemActionsEnabled && isEnabled;
    }

    public final String getDisplayTitle2() {
        return displayTitleOverride != null ? displayTitleOverride : title;
    }

    /**
     * Needs persistence on in the service, the item's isPersistent flag, and a persistence URL or
     * persistence service configured.
     */
    public final boolean isVisibleFor(ConfigService service) {
        return service.persistenceEnabled && isPersistent && (service.persistenceURL != null || service.persistenceService != null);
    }

    /**
     * Walks up the parentItem chain that prepare sets and returns the first flObject found, or
     * null once an item without a parent is reached.
     */
    public final FLObject findFLObject() {
        FeedItem item = this;
        while (item.flObject == null) {
            if (item.parentItem != null) {
                item = item.parentItem;
            } else {
                return null;
            }
        }
        return item.flObject;
    }

    /**
     * Builds one FLObject per non-null child: the child's id and service id under the id and
     * service_id keys, and this item's own id and service id under original_id and
     * original_service_id. Keys are the enum constant names, and null values are left out. Returns
     * null, not an empty list, when there are no children.
     */
    public final List<FLObject> getSourceDataList() {
        List<FLObject> sourceDataArray = null;
        if (children != null && children.size() > 0) {
            sourceDataArray = new ArrayList<FLObject>();
            for (FeedItem item : children) {
                if (item != null) {
                    FLObject sourceData = new FLObject();
                    if (item.id != null) {
                        sourceData.putByPath(UsageEventV2$SourceData.id.name(), (Object) item.id);
                    }
                    if (item.serviceId != null) {
                        sourceData.putByPath(UsageEventV2$SourceData.service_id.name(), (Object) item.serviceId);
                    }
                    if (id != null) {
                        sourceData.putByPath(UsageEventV2$SourceData.original_id.name(), (Object) id);
                    }
                    if (serviceId != null) {
                        sourceData.putByPath(UsageEventV2$SourceData.original_service_id.name(), (Object) serviceId);
                    }
                    sourceDataArray.add(sourceData);
                }
            }
        }
        return sourceDataArray;
    }

    /**
     * The first non-empty value of domainOverride and linkDisplayId, else linkSectionURL, which
     * may itself be null or empty.
     */
    public final String getPreferredId() {
        return domainOverride != null && domainOverride.length() > 0 ? domainOverride : (linkDisplayId != null && linkDisplayId.length() > 0 ? linkDisplayId : linkSectionURL);
    }

    /**
     * Returns the first section link of type "author". When this item's own sectionLinks list is
     * non-null, it is the only one searched, even if nothing matches. Only when it is null is the
     * primary item's list tried.
     */
    public final FeedSectionLink getAuthorLink() {
        if (sectionLinks != null) {
            for (FeedSectionLink link : sectionLinks) {
                if (link.type != null && link.type.equals("author")) {
                    return link;
                }
            }
            return null;
        } else if (getPrimaryItem() != this &&
                getPrimaryItem().sectionLinks != null) {
            for (FeedSectionLink link : getPrimaryItem().sectionLinks) {
                if (link.type != null && link.type.equals("author")) {
                    return link;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * First section link typed "link", or null; prepare stores the result in linkSectionLink.
     */
    public final FeedSectionLink getLinkSectionLink() {
        if (sectionLinks != null) {
            for (FeedSectionLink link : sectionLinks) {
                if (link.type != null && link.type.equals("link")) {
                    return link;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Stores the plain text of sourceLink in cachedHost on first use; once cachedHost is set,
     * later changes to sourceLink are not seen.
     */
    public final String getHostText() {
        if (cachedHost == null && sourceLink != null) {
            cachedHost = String.valueOf(HttpUtil.toPlainText(sourceLink));
        }
        return cachedHost;
    }

    /**
     * The item that carries commentary is the first child, but only for types other than magazine,
     * sectionCover, status and notification, and only when children has a non-null first entry. In
     * every other case, including a null itemType, it is this item.
     */
    public final FeedItem getPrimaryItem() {
        if (itemType == null || itemType.equals("magazine") || itemType.equals("sectionCover")
                || itemType.equals("status") || itemType.equals("notification") ||
                children == null || children.size() < 1 || children.get(0) == null) {
            return this;
        }
        return children.get(0);
    }

    /**
     * Follows sourceItem links first and containerItem links otherwise, one step at a time, until
     * an item has neither. That last item is returned, which is this item when it has neither
     * link.
     */
    public final FeedItem getOriginalItem() {
        FeedItem item = this;
        while (true) {
            if (item.sourceItem != null) {
                item = item.sourceItem;
            } else if (item.containerItem != null) {
                item = item.containerItem;
            } else {
                break;
            }
        }
        return item;
    }

    /**
     * item is never null here, since getPrimaryItem returns this as its fallback. The domain is
     * checked on and returned from the primary item.
     */
    public final String getResolvedTitle() {
        // A non-blank title set on the device wins over anything taken from links.
        if (!JavaUtil.isBlank(customTitle)) {
            return customTitle;
        }

        String host = null;
        FeedItem item = getPrimaryItem();
        if (item != null) {
            host = item.getHostText();
            if (!JavaUtil.isBlank(host)) {
                return host;
            }
        }
        // Falls back to the primary item's link domain, which comes from its navigateURL.
        if (!JavaUtil.isBlank(item.getLinkDomain())) {
            host = item.getLinkDomain();
        } else {
            host = null;
        }
        return host;
    }

    /**
     * Like getHostText, stores the plain text of sourceLink in cachedHost; returns null when both
     * are null.
     */
    public final String getCachedHost() {
        if (cachedHost != null) {
            return this.cachedHost;
        } else if (sourceLink != null) {
            String host = HttpUtil.toPlainText(sourceLink);
            cachedHost = String.valueOf(host);
            return host;
        }
        return null;
    }

    /**
     * Derives and keeps the plain text of navigateURL on the first call; stays null while
     * navigateURL is null.
     */
    public final String getLinkDomain() {
        if (linkDomain == null && navigateURL != null) {
            linkDomain = HttpUtil.toPlainText(navigateURL);
        }
        return linkDomain;
    }

    /**
     * Joins up to three parts. The first is "source / id" from getSourceDomain and linkDisplayId,
     * or whichever of the two exists; the link domain follows after a bullet. For example, source
     * "example.com", id "news" and link domain "news.example.com" give "example.com / news •
     * news.example.com". With only a link domain, that value alone is returned.
     */
    public final String getDisplaySubtitle() {
        String linkDomain = getLinkDomain();
        String sourceDomain = getSourceDomain();
        String subtitle;

        if (linkDisplayId != null) {
            if (sourceDomain != null) {
                subtitle = sourceDomain + " / " + linkDisplayId;
            } else {
                subtitle = linkDisplayId;
            }
        } else {
            subtitle = sourceDomain;
        }

        if (subtitle != null) {
            if (linkDomain != null) {
                subtitle = subtitle + " \u2022 " + linkDomain;
            }
        } else {
            subtitle = linkDomain;
        }
        return subtitle;
    }

    /**
     * Returns the cached plain text of customTitle, computing it on the first call; null when
     * neither is set.
     */
    public final String getCachedDisplayTitle() {
        if (this.cachedDisplayTitle != null) {
            return this.cachedDisplayTitle;
        } else if (customTitle != null) {
            this.cachedDisplayTitle = HttpUtil.toPlainText(customTitle);
            return this.cachedDisplayTitle;
        }
        return null;
    }

    @Override
    public final int getItemType() {
        // Fixed at 11 for every FeedItem, whatever its itemType.
        return 11;
    }

    /** the title set on the device, else the item's own title from the feed */
    @Override
    public final String getTitle() {
        return customTitle != null ? customTitle : title;
    }

    @Override
    public final void setTitle(String newTitle) {
        this.customTitle = newTitle;
    }

    /**
     * Returns subtitleText, not description or descriptionText.
     */
    public final String getDescription() {
        return subtitleText;
    }

    public final String getIconUrl() {
        return getImageUrl();
    }

    /**
     * customTitle, else the raw sourceLink.
     */
    public final String getName() {
        if (customTitle != null) {
            return customTitle;
        }
        return sourceLink;
    }

    public final String getDetailText() {
        return null;
    }

    public final String getService() {
        return serviceId;
    }

    public final boolean isHeader() {
        return false;
    }

    public final boolean isFolder() {
        return itemType != null && itemType.equals("folder");
    }

    public final boolean isPlaceholder() {
        return false;
    }

    @Override
    public final boolean isCollapsible() {
        return collapsible;
    }

    @Override
    public final boolean isDismissable() {
        return dismissable;
    }

    public final boolean isSelected() {
        return false;
    }

    /**
     * Selection is not kept for feed items: this always throws, and isSelected always returns
     * false.
     */
    public final void setSelected(boolean value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final int getCount() {
        return count;
    }

    /**
     * Copies albumItems into a new list, so adding to or removing from the result leaves
     * albumItems alone. Returns null, not an empty list, when there are no album items;
     * hasChildren tests for that null.
     */
    public final List<ContentDrawerListItem> getChildItems() {
        List<ContentDrawerListItem> result = null;
        if (albumItems != null && !albumItems.isEmpty()) {
            result = new ArrayList<ContentDrawerListItem>(albumItems.size());
            result.addAll(albumItems);
        }
        return result;
    }

    /**
     * Always throws, while setChildren silently ignores its input.
     */
    public final void setChildItems(List<ContentDrawerListItem> listItems) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Cover image first, then the section's tile image, this item's sectionImage, the section's
     * image, and last the image chosen by getImage.
     */
    public final Image getDisplayImage() {
        if (coverImage != null) {
            return coverImage;
        } else if (section != null && section.tileImage != null) {
            return section.tileImage;
        } else if (sectionImage != null) {
            return sectionImage;
        } else if (section != null && section.image != null) {
            return section.image;
        } else {
            return getImage();
        }
    }

    /**
     * Uses the chosen image's width when it is positive, else defaultWidth; getDisplayHeight does
     * the same with heights.
     */
    public final int getDisplayWidth() {
        Image image = getImage();
        return (image != null && image.width > 0) ? image.width : defaultWidth;
    }

    public final int getDisplayHeight() {
        Image image = getImage();
        return (image != null && image.height > 0) ? image.height : defaultHeight;
    }

    /**
     * First section link whose type is "magazine", or null.
     */
    public final FeedSectionLink getMagazineLink() {
        if (sectionLinks != null && sectionLinks.size() > 0) {
            for (FeedSectionLink link : sectionLinks) {
                if (link.type.equals("magazine")) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * Requires a non-null itemType; unlike isGroup and isAlbum, a null one throws
     * NullPointerException here.
     */
    public final boolean isSectionCover() {
        return itemType.equals("sectionCover");
    }

    public final boolean isGroup() {
        return itemType != null && itemType.equals("group");
    }

    public final boolean isAlbum() {
        return itemType != null && itemType.equals("album");
    }

    /**
     * Calls equals on the literal, so a null itemType gives false.
     */
    private boolean isImageType() {
        return "image".equals(itemType);
    }

    public final boolean isSyntheticClientAppCover() {
        return itemType.equals("synthetic-client-app-cover");
    }

    /**
     * Records the current user's like or unlike in the local commentary. It must be called on the
     * primary item, and the work runs through runOnMainThread. The account comes from
     * getSourceServiceId, so an item with a displayTitleOverride uses the flipboard account.
     * Nothing changes when the user has no account for that service.
     */
    public final void setLiked(final boolean wantLiked) {
        if (!assertionsDisabled && this != getPrimaryItem()) {
            throw new AssertionError();
        }
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Captured before any change, so observers are told only when the liked state
                // actually flips.
                final boolean wasLiked = isLiked;
                ensureCommentaryItem();

                Account account = FlipboardManager.instance.currentUser.getAccountByService(getSourceServiceId());
                if (account != null) {
                    // Adds or removes only when the wanted state differs from what the commentary
                    // already shows, so repeated calls don't duplicate or over-remove likes.
                    if (wantLiked != commentaryItem.hasLiked(account)) {
                        if (wantLiked) {
                            CommentaryResult$Item$Commentary localComment = new CommentaryResult$Item$Commentary().fillFromAccount("like", null, account);
                            // New local entries go at the front of the list.
                            commentaryItem.commentaries.add(0, localComment);
                            commentaryItem.likeCount++;
                        } else {
                            // Removes only the first like by this account and lowers likeCount by
                            // one.
                            for (Iterator<CommentaryResult$Item$Commentary> iterator = commentaryItem.commentaries.iterator(); iterator.hasNext(); ) {
                                CommentaryResult$Item$Commentary item = iterator.next();
                                if ("like".equals(item.type) && account.matchesService(item.service, item.authorId)) {
                                    iterator.remove();
                                    commentaryItem.likeCount--;
                                    break;
                                }
                            }
                        }
                    }
                    // isLiked is read back from the commentary rather than set from wantLiked, so
                    // it matches what the list holds.
                    isLiked = commentaryItem.hasLiked(account);
                    if (wasLiked != isLiked) {
                        notifyCommentaryChanged();
                    }
                }
            }
        });
    }

    @Override
    public final void updateCommentary(final CommentaryResult$Item item, final long timestamp) {
        if (!assertionsDisabled && this != getPrimaryItem()) {
            throw new AssertionError();
        }
        if (item == null) {
            return;
        }

        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ensureCommentaryItem();
                commentaryTimestamp = timestamp;
                // hasChanged must be asked before the merge, because the merge result replaces
                // commentaryItem.
                boolean changed = commentaryItem.hasChanged(item);
                commentaryItem = commentaryItem.mergeCommentsFrom(item);
                if (changed) {
                    notifyCommentaryChanged();
                }
            }
        });
    }

    @Override
    public final void setCommentary(final CommentaryResult$Item item) {
        if (!assertionsDisabled && this != getPrimaryItem()) {
            throw new AssertionError();
        }
        if (item == null) {
            return;
        }

        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                commentaryItem = item;
                Account account = FlipboardManager.instance.currentUser.getAccountByService(getSourceServiceId());
                isLiked = item.hasLiked(account);
                notifyCommentaryChanged();
            }
        });
    }

    /**
     * True when itemType is one of SectionFragment.pageTypes.
     */
    public final boolean isPageType() {
        return SectionFragment.pageTypes.contains(itemType);
    }

    /**
     * Inclusive: a commentaryTimestamp equal to the given time counts as before it, while
     * needsActivityUpdate uses a strict comparison.
     */
    public final boolean isCommentaryBefore(long timestamp) {
        if (!assertionsDisabled && this != getPrimaryItem()) {
            throw new AssertionError();
        }
        return commentaryTimestamp <= timestamp;
    }

    @Override
    public final void addObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
        if (!assertionsDisabled && this != getPrimaryItem()) {
            throw new AssertionError();
        }
        super.addObserver(observer);
    }

    @Override
    public final void removeObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
        if (!assertionsDisabled && this != getPrimaryItem()) {
            throw new AssertionError();
        }
        super.removeObserver(observer);
    }

    /**
     * Adds the user's comment at the front of the list, raises commentCount and notifies
     * observers. It must be called on the primary item and on the main thread. The account is
     * looked up by serviceId, not getSourceServiceId. With no account nothing is added and null is
     * returned.
     */
    public final CommentaryResult$Item$Commentary addCommentary(String comment) {
        if (!assertionsDisabled && this != getPrimaryItem()) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && !FlipboardManager.instance.isOnMainThread()) {
            throw new AssertionError();
        }
        ensureCommentaryItem();
        Account account = FlipboardManager.instance.currentUser.getAccountByService(serviceId);
        CommentaryResult$Item$Commentary localComment = null;
        if (account != null) {
            localComment = new CommentaryResult$Item$Commentary().fillFromAccount("comment", comment, account);
            localComment.edited = false;
            commentaryItem.commentaries.add(0, localComment);
            commentaryItem.commentCount++;
            notifyCommentaryChanged();
        }
        return localComment;
    }

    /**
     * commentCount drops only when the entry was in the list, but observers are notified whenever
     * commentary exists; this method does not check for the primary item.
     */
    public final void removeCommentary(CommentaryResult$Item$Commentary commentary) {
        if (!assertionsDisabled && !FlipboardManager.instance.isOnMainThread()) {
            throw new AssertionError();
        }
        if (commentaryItem != null) {
            if (commentaryItem.commentaries.remove(commentary)) {
                commentaryItem.commentCount--;
            }
            notifyCommentaryChanged();
        }
    }

    /**
     * True when the four counts sum above zero or any entry exists, or when any related story has
     * commentary, checked recursively from the last story to the first.
     */
    public final boolean hasCommentary() {
        if (commentaryItem != null &&
                (commentaryItem.likeCount + commentaryItem.commentCount + commentaryItem.shareCount + commentaryItem.repostCount > 0 || commentaryItem.commentaries.size() > 0)) {
            return true;
        }

        if (relatedStories != null) {
            int size = relatedStories.size();
            for (int k = size - 1; k >= 0; k--) {
                if (relatedStories.get(k).hasCommentary()) {
                    return true;
                }
            }
        }

        return false;
    }

    public final String getTitleText() {
        if (title == null) {
            return null;
        } else {
            return String.valueOf(title);
        }
    }

    /**
     * Decides whether the image suits a cell whose sides are given as fractions of the screen:
     * each is multiplied by the screen size in pixels and divided by density. The image must be at
     * least half the cell's width and a third of its height, usable, and within 0.5 of the cell's
     * aspect ratio. For example, 0.5 of a 1080-pixel width at density 3 is 180 and 0.5 of 1920 is
     * 320, so width 90 and height about 106.7 are the minimums. Locked items and items without an
     * image give false.
     */
    public final boolean isNearCenter(float width, float height) {
        Image i = getImage();
        if (i == null || lockCount > 0) {
            return false;
        }
        DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();
        float widthInDp = width * AndroidUtil.getScreenWidth() / metrics.density;
        float heightInDp = height * AndroidUtil.getScreenHeight() / metrics.density;

        if (i.width < widthInDp / 2 || i.height < heightInDp / 3) {
            return false;
        }
        if (!i.isUsable())
            return false;
        float imageAspectRatio = i.getAspectRatio();
        float cellAspectRatio = (widthInDp / heightInDp);
        float aspectRatioDelta = Math.abs(imageAspectRatio - cellAspectRatio);
        // With the 180 by 320 cell, a ratio of 0.5625, an image ratio of 0.9 differs by 0.3375 and
        // passes, while 1.2 differs by 0.6375 and fails.
        return aspectRatioDelta < 0.5;
    }

    public final String getDescriptionText() {
        // The article's description wins over this item's descriptionText.
        if (article != null && article.description != null) {
            return article.description;
        }
        return descriptionText;
    }

    /**
     * True when the primary item's getOriginalItem chain leads to another item and the primary
     * item's serviceId is "flipboard".
     */
    public final boolean isSharedFromFlipboard() {
        FeedItem primary = getPrimaryItem();
        boolean isShared = primary.getOriginalItem() != primary;
        boolean isFlipboardSource = primary.serviceId != null && primary.serviceId.equals("flipboard");
        return isShared && isFlipboardSource;
    }

    /**
     * A section item's own section title when it has one; otherwise displayTitleOverride for items
     * reporting "flipboard", else title. isSection needs a non-null itemType.
     */
    public final String getSectionName() {
        String title;
        if (isSection() && section != null && section.title != null) {
            title = section.title;
        } else {
            String serviceName = getSourceServiceId();
            if (serviceName != null && serviceName.equals("flipboard") && displayTitleOverride != null) {
                title = displayTitleOverride;
            } else {
                title = this.title;
            }
        }
        return title;
    }

    /**
     * Since getSourceServiceId reports "flipboard" whenever displayTitleOverride is set, this
     * returns displayTitleOverride whenever it is non-null and title otherwise.
     */
    public final String getFlipboardTitle() {
        String serviceName = getSourceServiceId();
        if (serviceName != null && serviceName.equals("flipboard") && displayTitleOverride != null) {
            return displayTitleOverride;
        } else {
            return title;
        }
    }

    public final boolean isSection() {
        return itemType.equals("section");
    }

    public final String getDisplayName() {
        return feedTitle != null ? feedTitle : title;
    }

    public final boolean isStatusOrHasChildren() {
        return itemType.equals("status") || (children != null && children.size() > 0);
    }

    /**
     * Needs serviceId "googlereader" and a sourceType that is exactly "googlereader" or starts
     * with "auth/googlereader".
     */
    public final boolean isGoogleReader() {
        return serviceId != null && serviceId.equals("googlereader") &&
               ((sourceType != null && sourceType.equals("googlereader")) ||
                (sourceType != null && sourceType.startsWith("auth/googlereader")));
    }

    /**
     * getDisplayTitle2 returns displayTitleOverride whenever it is non-null, so the comparison
     * always holds then: any item with an override reports "flipboard", and all others report
     * serviceId.
     */
    public final String getSourceServiceId() {
        if (getDisplayTitle2() != null && displayTitleOverride != null && getDisplayTitle2().equals(displayTitleOverride)) {
            return "flipboard";
        } else {
            return serviceId;
        }
    }

    /**
     * Looked up by serviceKey, not serviceId; null when serviceKey is unset.
     */
    public final ConfigService getConfigService() {
        if (serviceKey != null) {
            return FlipboardManager.instance.getConfigService(serviceKey);
        }
        return null;
    }

    public final boolean isContentItem() {
        return true;
    }

    // An image is shown only when the item has one and its source host is not excluded by the config.
    public final boolean shouldShowImage() {
        // Computed first, but the host check below can still return false even when an image
        // exists.
        boolean showImage = getImage() != null;
        URL sourceURLAsURL;
        try {
            sourceURLAsURL = new URL(sourceURL);
        } catch (MalformedURLException e) {
            Log.mainLog.warn("Unable to parse sourceURL as String %s", sourceURL);
            sourceURLAsURL = null;
        }
        String sourceHost = sourceURLAsURL != null ? sourceURLAsURL.getHost() : null;
        if (sourceHost != null && FlipboardManager.instance.getConfigSetting().excludedImageHosts != null) {
            String cleanedHost = sourceHost.toLowerCase().replaceFirst("www.", "");
            for (String excludedHost : FlipboardManager.instance.getConfigSetting().excludedImageHosts) {
                if (cleanedHost.equals(excludedHost.replaceFirst("www.", ""))) {
                    return false;
                }
            }
        }
        return showImage;
    }

    /**
     * Items are equal by title; an untitled item equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FeedItem) {
            FeedItem o = (FeedItem) obj;
            return o == this || title != null && o.title != null && o.title.equals(title);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns the cachedHash field unchanged.
        return cachedHash;
    }

    /**
     * Checks in order: a magazineId gives "magazine", an image item "image", an item with both
     * rssFeedURL and rssId "rss", a video "video_" plus the name VideoUtil gives for its video
     * type, and anything else "embeddedWebview".
     */
    public final String getTypeLabel() {
        if (magazineId != null) {
            return "magazine";
        }
        if (isImageType()) {
            return "image";
        }
        if (rssFeedURL != null && rssId != null) {
            return "rss";
        }
        if ("video".equals(itemType)) {
            return "video_" + VideoUtil.getVideoTypeName(VideoUtil.getVideoType(this));
        }
        return "embeddedWebview";
    }

    public String actionButtonText;
    public String actionText;
    public String alertType;
    public String authorTwitterName;
    public String clickTrackingUrl;
    public String fallbackUrl;
    public String feedType;
    public String flipmagUrl;
    public String helpTopic;
    public String itemId;
    public String itemSource;
    public String labelText;
    public String linkId;
    public String magazinePartnerId;
    public String mediaUrl;
    public String moreButtonText;
    public String openInService;
    public String pageboxType;
    public String sectionUrl;
    public String sourceId;
    public String sourceSubtitle;
    public String sourceTag;
    public String sponsoredActionText;
    public String sponsoredText;
    public String target;
    public String rawValue;
    public Map<String, String> parsedValue;
    public boolean curatable;
    public boolean excluded;
    public boolean flagged;
    public boolean fullBleed;
    public boolean hasAction;
    public boolean hasSponsoredAction;
    public boolean hasVideo;
    public boolean hideBorder;
    public boolean isReadLater;
    public transient boolean markedRead;
    public boolean playable;
    public boolean showIndicator;
    public int excludeCount;
    public int exclusionCount;
    public int flipCount;
    public int status;
    public float density;
    public long serverTime;
    public long sortDate;
    public List<String> textParts;
    public List<FeedItem> attachments;
    public List<FeedItem> referenceItems;
    public List<FeedSectionLink> socialLinks;
    public List<FeedSectionLink> metaLinks;
    public FeedItem coverSourceItem;
    public Image badgeImage;
    public FeedSectionLink linkSectionLink;
    public FLObject flipmag;
    public FLObject purchaseInfo;
    public FLObject meteringInfo;
    public FLObject usageAttributes;
    public FLObject usageData;
    public FLObject pendingChange;
    public List<FLObject> sourceDataList;
    public FeedItem$Metadata metadata;
    public FeedItem$FlipmagMeta flipmagMeta;
    public FeedItem$ReferenceInfo referenceInfo;
    public transient boolean dragging;

    /**
     * How long commentary fetched for an item stays fresh.
     */
    private static final long COMMENTARY_REFRESH_MS = 5 * 60 * 1000L;

    /**
     * Fills the excerpt from the stripped excerpt, or else from the plain text of excerptText, when
     * the server sent none.
     */
    public final void buildExcerpt() {
        // The stripped text replaces even an excerpt that is already set; excerptText is converted
        // only when no excerpt exists yet.
        if (strippedExcerptText != null) {
            excerpt = strippedExcerptText;
        } else if (excerpt == null && excerptText != null) {
            excerpt = HttpUtil.toPlainText(excerptText);
        }
    }

    /**
     * Links each child back to this item and fills the values derived from the parsed fields:
     * the "link" section link, the source data of the children and the links of the reason.
     */
    public final void prepare() {
        // Uses items, not children; the parent links let findFLObject climb to an ancestor's
        // flObject.
        if (items != null) {
            for (FeedItem item : items) {
                if (item != null) {
                    item.parentItem = this;
                }
            }
        }
        linkSectionLink = getLinkSectionLink();
        sourceDataList = getSourceDataList();
        if (reason != null) {
            metaLinks = reason.sectionLinks;
        }
    }

    public final void addCommentaryObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
        // Routes to the primary item, which holds the commentary and asserts that it is the
        // target.
        getPrimaryItem().addObserver(observer);
    }

    public final void removeCommentaryObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
        getPrimaryItem().removeObserver(observer);
    }

    public final boolean canLike(ConfigService service) {
        // Only checks that a service was given, together with the item's own flag; the other can*
        // checks below follow the same pattern.
        return service != null && canLike;
    }

    public final boolean canShare(ConfigService service) {
        return service != null && canShare;
    }

    public final boolean canShareTo(ConfigService service) {
        // True when either link sharing or sharing is allowed.
        return service != null && (canShareLink || canShare);
    }

    public final boolean canPostTo(ConfigService service) {
        return service != null && canCompose;
    }

    public final boolean isImageSaveable() {
        // Needs a best URL for the chosen image and that image not being reported unavailable.
        return hasValidImage() && hasAvailableImage();
    }

    public final boolean hasValidImage() {
        Image image = getImage();
        return image != null && image.getBestUrl() != null;
    }

    /**
     * The id of the item's social activity, which keys its commentary.
     */
    public final String getActivityId() {
        return socialId;
    }

    public final boolean hasSocialActivity() {
        return getActivityId() != null;
    }

    /**
     * True when the commentary was fetched before fetchTime.
     */
    public final boolean needsActivityUpdate(long fetchTime) {
        // Strict: a commentaryTimestamp equal to fetchTime needs no update.
        return commentaryTimestamp < fetchTime;
    }

    /**
     * True when the item has commentary to fetch and none was fetched in the last five minutes.
     */
    public final boolean needsCommentary(long now) {
        // For example, with now at 1,000,000 ms the cutoff is 700,000, so a timestamp of 650,000
        // needs a fetch and one of 750,000 does not. A non-null socialId qualifies even when
        // canFetchCommentary is false.
        return (canFetchCommentary || socialId != null) && commentaryTimestamp < now - COMMENTARY_REFRESH_MS;
    }

    public final String getAttributionText() {
        return imageAttribution;
    }

    public final String getAuthorDisplayName() {
        return authorDisplayName;
    }

    /**
     * The display name, or the user name when there is none.
     */
    public final String getAuthorName() {
        return authorDisplayName != null ? authorDisplayName : authorUsername;
    }

    public final boolean showsAuthor() {
        return getAuthorName() != null;
    }

    @Override
    public final String getDisplayTitle() {
        return getDisplayTitle2();
    }

    public final String getExcerpt() {
        // Falls back to the plain text of text, which is converted again on each call.
        return excerpt != null ? excerpt : getPlainText();
    }

    public final String getExcerptText() {
        return excerpt;
    }

    public final String getStrippedExcerptText() {
        // strippedExcerptText, else excerpt, with no plain-text conversion.
        return strippedExcerptText != null ? strippedExcerptText : excerpt;
    }

    public final String getPlainText() {
        // plainText wins; otherwise text is converted on each call and the result is not stored.
        if (plainText != null) {
            return plainText;
        }
        return text != null ? HttpUtil.toPlainText(text) : null;
    }

    public final String getText() {
        return text;
    }

    public final String getSecondaryText() {
        // description, then excerpt, then the plain text of text.
        return description != null ? description : getExcerpt();
    }

    public final String getHeaderText() {
        return getDisplayTitle();
    }

    public final String getMetaText() {
        return getStrippedExcerptText();
    }

    public final String getItemId() {
        return id;
    }

    public final String getRemoteId() {
        return remoteId;
    }

    public final String getPageKey() {
        return pageKey;
    }

    public final String getPartnerId() {
        return partnerId;
    }

    public final Image getPrimaryImage() {
        // primaryImage when set, else the getImage search, which may return a video, album,
        // fallback or secondary image, or null.
        return primaryImage != null ? primaryImage : getImage();
    }

    /**
     * The usage values the server attached to the item.
     */
    public final FLObject getServerProperties() {
        return additionalUsage;
    }

    /**
     * The item this one was shared from, or the item itself.
     */
    public final FeedItem getSourceItem() {
        return sourceItem != null ? sourceItem : this;
    }

    /**
     * The section link of type "source", or the author link when there is none.
     */
    public final FeedSectionLink getSourceLink() {
        if (sectionLinks != null) {
            for (FeedSectionLink link : sectionLinks) {
                if ("source".equals(link.type)) {
                    return link;
                }
            }
        }
        return getAuthorLink();
    }

    public final String getSourceName() {
        // The sourceDomain field when set, else the value derived from domainOverride or
        // sourceURL.
        return sourceDomain != null ? sourceDomain : getSourceDomain();
    }

    public final String getStatusTitle() {
        return title != null ? title : getPlainText();
    }

    public final boolean isDisplayable() {
        // Displayable when there is a display title or some plain text.
        return getDisplayTitle() != null || getPlainText() != null;
    }

    public final boolean isExcludedFromLayout() {
        // Any one of the three exclusion markers is enough.
        return excluded || excludeCount > 0 || exclusionCount > 0;
    }

    public final boolean isRepost() {
        return sourceItem != null;
    }

    public final boolean isSocialPost() {
        return "post".equals(itemType);
    }

    public final boolean isSocialStatus() {
        return "status".equals(itemType);
    }

    public final boolean isSocial() {
        // A post, a status, or any item that reposts another.
        return isSocialPost() || isSocialStatus() || isRepost();
    }

    public final boolean isServiceItem() {
        // Any item with a service other than "flipboard"; a null serviceId gives false.
        return serviceId != null && !"flipboard".equals(serviceId);
    }

    public final boolean isServiceStatus() {
        return isServiceItem() && "status".equals(itemType);
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final boolean hasChildren() {
        // True only when albumItems is non-empty, because getChildItems returns null otherwise.
        return getChildren() != null;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final boolean isChecked() {
        return false;
    }

    @Override
    public final String getDetail() {
        return null;
    }

    @Override
    public final boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public final String getSectionTitle() {
        // An explicit sectionTitle first, then the linked section's title, else null.
        if (sectionTitle != null) {
            return sectionTitle;
        }
        return section != null ? section.title : null;
    }

    @Override
    public final List<ContentDrawerListItem> getChildren() {
        return getChildItems();
    }

    /**
     * A feed item's children come from the feed, so the list handed in is not kept.
     */
    @Override
    public final void setChildren(List<ContentDrawerListItem> children) {
    }

    @Override
    public final boolean isVisible() {
        // Two separate hidden flags; either one hides the item.
        return !hidden && !isHidden;
    }

    @Override
    public final void setDragging(boolean dragging) {
        this.dragging = dragging;
    }
}
