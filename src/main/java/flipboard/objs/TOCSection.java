package flipboard.objs;

import flipboard.json.FLObject;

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
    public String remoteid;
    public String sectionTitle;
    public String service;
    public String title;
    public String titleSuffix;
    public String type;
    public String unreadRemoteid;
    public String version;
    public boolean isPrivate;
    public boolean canFavorite;
    public boolean feedFetchingDisabled;
    public boolean isFavicon;
    public boolean verified;
    public float categoryListWeight;
    public float categoryWeight;
    public float weight;
    public int count;
    public int unreadCount;
    public long time;
    public boolean showLogotypeImage;
    public boolean enumerated;
    public String feedType;
    public boolean isLibrarySection;
    public long lastUpdated;
    public String userid;
    public String magazineTarget;
    public String magazineVisibility;
    public String authorDisplayName;
    public boolean isFollowingAuthor;
    public String prominenceOverrideType;
    public boolean shouldWaitForSidebar;
    public Object brick;
    public FLObject extraProperties;
}
