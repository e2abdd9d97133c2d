package flipboard.json;

import flipboard.objs.Magazine;
import flipboard.objs.SectionListItem;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$Metrics;
import flipboard.objs.SidebarGroup$RenderHints;
import flipboard.objs.TOCSection;
import flipboard.objs.UsageEventV2$Properties;
import flipboard.objs.UserInfo;
import flipboard.objs.UserService;
import flipboard.objs.UserService$Cookie;
import flipboard.objs.UserServices;
import flipboard.objs.UserServices$StateRevisions;
import flipboard.objs.UserState;
import flipboard.objs.UserState$State;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Writes model objects as compact JSON by hand, one writer per type. Each object writer skips
 * fields that hold their default (null, zero or false), so a reader must treat a missing key as
 * that default. Key names are fixed by the wire format and often differ from the Java field names,
 * so renaming a field does not change the output.
 */
public final class JSONSerializer extends JSONSerializerBase {

    /**
     * Writes a JSON array of section items, or the null literal for a null list. An empty list
     * gives "[]".
     */
    private void writeSectionItems(List<SectionListItem> value) throws IOException {
        if (value == null) {
            writeBytes(NULL_BYTES);
        } else {
            writeChar('[');
            int i = 0;
            for (SectionListItem item : value) {
                int length = i + 1;
                // The comma goes before every element except the first, so there is never a
                // trailing comma.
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
     * Writes one page-template area object. Zero coordinates and false flags are left out, so an
     * area with all defaults becomes "{}".
     */
    private void writePageTemplateArea(Area area) throws IOException {
        if (area == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        // i counts how many members have been written so far. It is passed to writeKey so the next
        // member knows whether it comes first; every branch that writes must bump it.
        int i = 0;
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
            // i is not advanced here because nothing is written after this member.
            writeBoolean(area.isRotated);
        }
        writeChar('}');
    }

    /**
     * Writes a JSON array of areas; null elements become the null literal through
     * writePageTemplateArea.
     */
    private void writePageTemplateAreas(List<Area> areas) throws IOException {
        if (areas == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('[');
        int i = 0;
        for (Area area : areas) {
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
     * Writes a sidebar group object. The nested render-hint and metric arrays are written inline
     * rather than through a list helper.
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
        // A false flag is left out, so readers must take an absent "showInline" as false.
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
            List<RenderHints> renderHints = group.renderHints;
            // This branch is only reached when the list is non-null, so the array form is what
            // gets written.
            if (renderHints == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int j = 0;
                for (RenderHints hints : renderHints) {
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
            List<Metrics> metricsList = group.metrics;
            if (metricsList == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int j = 0;
                for (Metrics metrics : metricsList) {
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
        if (group.items != null) {
            writeKey(i, "items");
            writeFeedItems(group.items);
            i++;
        }
        if (group.header != null) {
            writeKey(i, "service");
            writeValue(group.header);
            i++;
        }
        // The last member does not advance i because no key follows it.
        if (group.footer != null) {
            writeKey(i, "impressionValue");
            writeValue(group.footer);
        }
        writeChar('}');
    }

    /**
     * Writes a JSON array of sidebar groups, or the null literal when the list itself is null.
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
     * Writes a metric object with up to three members. An entry whose members are all null becomes
     * "{}".
     */
    private void writeSidebarGroupMetrics(Metrics metrics) throws IOException {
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
     * Writes a render-hints object. An int of 0 and false booleans are left out, so they cannot be
     * told apart from absent values.
     */
    private void writeSidebarGroupRenderHints(RenderHints hints) throws IOException {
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
     * Serializes one TOC section to UTF-8 JSON bytes. The initial capacity of 600 is only a sizing
     * hint, because the stream grows as needed. An IOException from the writer passes up to the
     * caller.
     */
    public static byte[] serializeTocSection(TOCSection section) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(600);
        JSONSerializer serializer = new JSONSerializer(stream);
        serializer.writeTocSection(section);
        return stream.toByteArray();
    }

    /**
     * Writes a TOC section object. Most members are written only when set. "feedFetchingDisabled"
     * and "unreadCount" are always present, so every output object holds at least those two keys
     * and i is at least 2 before extras are written.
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
        if (section.imageUrl != null) {
            writeKey(i, "imageURL");
            writeValue(section.imageUrl);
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
        // A time of 0 is treated as unset and left out.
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
        if (section.extras != null) {
            for (Map.Entry<String, Object> entry : section.extras.entrySet()) {
                int length = i + 1;
                // i already counts the fixed members, so the first extra gets a leading comma
                // whenever any fixed member was written, which is always the case given the two
                // unconditional keys.
                if (i > 0) {
                    writeChar(',');
                }
                writeString(entry.getKey());
                writeChar(':');
                writeJsonValue(entry.getValue());
                i = length;
            }
        }
        writeChar('}');
    }

    /**
     * Writes usage-event properties. "uid" is the only member written unconditionally; all other
     * members are skipped when null or zero.
     */
    private void writeUsageEventProperties(Properties properties) throws IOException {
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
        // Always written, whatever userId holds, so every event carries a "uid" key.
        writeKey(i, "uid");
        writeString(properties.userId);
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
     * Writes a user-info object. The parent member is written by a recursive call to this method,
     * so the nesting depth follows the chain of parents until one is null.
     */
    private void writeUserInfo(UserInfo userInfo) throws IOException {
        if (userInfo == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        // success is written only when true; readers must take an absent "success" as false.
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
        if (userInfo.states != null) {
            writeKey(i, "states");
            List<State> states = userInfo.states;
            if (states == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int j = 0;
                for (State state : states) {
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
        // Nested user info goes through this same writer, including its own parent, if any.
        if (userInfo.parent != null) {
            writeKey(i, "userInfo");
            writeUserInfo(userInfo.parent);
            i++;
        }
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
        // Inverted check: "hasToc" is written only when isActive is false, so its absence means
        // true.
        if (!userInfo.isActive) {
            writeKey(i, "hasToc");
            writeBoolean(userInfo.isActive);
            i++;
        }
        if (userInfo.data != null) {
            writeKey(i, "experiments");
            writeValue(userInfo.data);
        }
        writeChar('}');
    }

    /**
     * Serializes one user service to JSON bytes, writing the null literal for a null service.
     */
    public static byte[] serializeUserService(UserService service) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(600);
        JSONSerializer serializer = new JSONSerializer(stream);
        serializer.writeUserService(service);
        return stream.toByteArray();
    }

    /**
     * Writes a user-service object. Null strings are skipped, and the cookie array is written
     * inline.
     */
    private void writeUserService(UserService userService) throws IOException {
        if (userService == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        if (userService.serviceId != null) {
            writeKey(i, "email");
            writeString(userService.serviceId);
            i++;
        }
        if (userService.displayName != null) {
            writeKey(i, "name");
            writeString(userService.displayName);
            i++;
        }
        if (userService.username != null) {
            writeKey(i, "profileURL");
            writeString(userService.username);
            i++;
        }
        if (userService.accessToken != null) {
            writeKey(i, "remoteid");
            writeString(userService.accessToken);
            i++;
        }
        if (userService.refreshToken != null) {
            writeKey(i, "screenname");
            writeString(userService.refreshToken);
            i++;
        }
        if (userService.secret != null) {
            writeKey(i, "service");
            writeString(userService.secret);
            i++;
        }
        if (userService.profileUrl != null) {
            writeKey(i, "unreadRemoteid");
            writeString(userService.profileUrl);
            i++;
        }
        if (userService.ownerId != null) {
            writeKey(i, "userid");
            writeString(userService.ownerId);
            i++;
        }
        // Written only when true; an absent "confirmedEmail" or "isNew" means false.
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
        if (userService.accountName != null) {
            writeKey(i, "subscriptionLevel");
            writeString(userService.accountName);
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
        if (userService.cookies != null) {
            writeKey(i, "cookies");
            List<Cookie> cookies = userService.cookies;
            if (cookies == null) {
                writeBytes(NULL_BYTES);
            } else {
                writeChar('[');
                int j = 0;
                for (Cookie cookie : cookies) {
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
        // Inverted check: "allowedToSubscribe" is written only when isEnabled is false, so its
        // absence means true.
        if (!userService.isEnabled) {
            writeKey(i, "allowedToSubscribe");
            writeBoolean(userService.isEnabled);
            i++;
        }
        if (userService.shareUrl != null) {
            writeKey(i, "description");
            writeString(userService.shareUrl);
        }
        writeChar('}');
    }

    /**
     * Writes a JSON array of user services; shared by user info and the services bundle for both
     * service lists.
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
     * Writes a cookie object with at most three string members, each omitted when null.
     */
    private void writeUserServiceCookie(Cookie cookie) throws IOException {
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
     * Writes the services bundle. It reuses the "myServices", "myReadLaterServices", "userid" and
     * "experiments" keys that writeUserInfo also uses.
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
        // A version of 0 is left out, so readers must take an absent "userid" as 0.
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
     * Writes the state-revision map. Each value goes through the generic writeValue, so its JSON
     * shape depends on the runtime type.
     */
    private void writeStateRevisions(StateRevisions revisions) throws IOException {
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
     * Serializes one user state to JSON bytes using the same 600-byte starting buffer as the other
     * entry points.
     */
    public static byte[] serializeUserState(UserState state) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(600);
        JSONSerializer serializer = new JSONSerializer(stream);
        serializer.writeUserState(state);
        return stream.toByteArray();
    }

    /**
     * Writes a user-state object. It shares the status members ("success", "code", "message",
     * "time", error fields) with writeUserInfo under the same keys and default-skipping rules.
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
        if (userState.displayMessage != null) {
            writeKey(i, "displaymessage");
            writeString(userState.displayMessage);
            i++;
        }
        // An index of 0 is left out, so readers must take an absent "userid" as 0.
        if (userState.index != 0) {
            writeKey(i, "userid");
            writeInt(userState.index);
            i++;
        }
        if (userState.state != null) {
            writeKey(i, "state");
            writeString(userState.state);
            i++;
        }
        if (userState.label != null) {
            writeKey(i, "revision");
            writeString(userState.label);
        }
        writeChar('}');
    }
}
