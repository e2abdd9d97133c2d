/*
 * Public fields set directly, with no logic of their own. Numbers and booleans left unset stay 0
 * and false, and objects stay null. options and extraProperties keep untyped JSON objects whose
 * properties are read by name.
 */
package flipboard.objs;

import flipboard.json.FLObject;

/**
 * The identity of a section in the table of contents: its remote id, title, service, image and
 * display options.
 */
public class TOCSection extends Base {
    public String campaignTarget;
    public String category;
    public String categoryList;
    public String categoryTitle;
    public String description;
    public String icon;
    public String imageURL;
    public Image image;
    public String keywords;
    public String remoteId;
    public String sectionTitle;
    public String service;
    public String sourceType;
    public String title;
    public String titleSuffix;
    public String type;
    public String unreadRemoteId;
    public String version;
    public boolean isPrivate;
    public boolean canFavorite;
    public boolean feedFetchingDisabled;
    public boolean isFavicon;
    public boolean verified;
    /**
     * The weights are floats that stay 0 when not set.
     */
    public float categoryListWeight;
    public float categoryWeight;
    public float weight;
    public int count;
    /**
     * Both counts are plain ints and stay 0 when not set.
     */
    public int unreadCount;
    public long time;
    public boolean showLogotypeImage;
    public boolean enumerated;
    public String feedType;
    public boolean isLibrarySection;
    /**
     * lastUpdated and time are longs that stay 0 when not set.
     */
    public long lastUpdated;
    public String userId;
    public String magazineTarget;
    public String magazineVisibility;
    public String authorDisplayName;
    public boolean isFollowingAuthor;
    public String prominenceOverrideType;
    public boolean shouldWaitForSidebar;
    public Brick brick;
    public FLObject extraProperties;

    public boolean actionRefresh;
    public boolean availableInLibrary;
    public String densityOverride;
    public boolean disableImageRightLayout;
    public int flags;
    public FLObject options;
    public String label;
    public String linkId;
    public String searchable;
    public boolean showPartnerLogo;
    public String sidebarPending;
    public String token;
    /**
     * Stays 0 until assigned.
     */
    public long updateRequestTime;
}
