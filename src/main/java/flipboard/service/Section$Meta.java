/*
 * Plain holder of section metadata that is serialised as a whole into the row's metaData column
 * and filled mostly from the metadata records of updates (see Section.applyMetaItem).
 */
package flipboard.service;

import flipboard.objs.Base;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.Image;
import flipboard.objs.SidebarGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server tells about a section besides its items (its metadata records), kept with the
 * section's row and saved through Section.scheduleMetaSave.
 */
public class Section$Meta extends Base {
    /** the section's feed type; "profile" for a user's profile section */
    public String type;
    /**
     * Set from the source object when the section is built, and overwritten by any partner id a
     * metadata record carries.
     */
    public String partnerId;
    public String ownerName;
    public String ownerAvatar;
    /** the section's sidebar groups, empty until the server sends some */
    public List<SidebarGroup> sidebarGroups = new ArrayList<SidebarGroup>();
    /** the section stands in the TOC before it has been fetched */
    public boolean isPlaceholder;
    /** the section is fetched through its unread remote id */
    public boolean useUnreadRemoteId;
    /** the profile this section belongs to */
    public FeedSectionLink link;
    /** the profile background image */
    public Image image;
    /** shown when the section has no items */
    public String description;
    /** the section is a service's own feed */
    public boolean isService;
    /** the section is never added to an update request */
    public boolean updatesDisabled;
    /** set when the section can be shared */
    public String shareUrl;
}
