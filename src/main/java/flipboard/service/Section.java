/*
 * Each section goes through a cycle of fetch and update. fetchNew2, fetchNewWithCallback or
 * fetchMore2 add it to an update request, and setInProgress(true) opens the update. Records then
 * come through Section$UpdateObserver into addNewItem, applyMetaItem and endUpdate or
 * updateFailed, and setInProgress(false) closes the cycle. Items, paging state and the buffer of
 * the running update are guarded by the section's monitor, while inProgress and fetching are
 * atomics read without it. A stored section is written on a background task: saveChanges writes
 * the whole row once markUpdated has flagged it, and scheduleMetaSave writes only the meta after a
 * delay.
 */
package flipboard.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import flipboard.activities.SectionTabletActivity;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.json.JSONSerializer;
import flipboard.json.JSONSerializerBase;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.ConfigSection;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemSection;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSection;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.FirstRunSection;
import flipboard.objs.Magazine;
import flipboard.objs.SearchResult;
import flipboard.objs.SearchResultItem;
import flipboard.objs.TOCSection;
import flipboard.objs.UserService;
import flipboard.objs.UserState;
import flipboard.util.Callback;
import flipboard.util.Log;
import flipboard.util.Observable;
import flipboard.util.ProcrastinatingTimerTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One feed of the app: its identity (tocSection: remote id, title, service, image), its items and
 * the server's metadata about it (meta), and the state of its updates. A section the user follows
 * is a row of the "sections" table (see isInDatabase); others are detached and live in memory.
 * Observers get the Section$Message of every change.
 */
public class Section extends Observable<Section, Section$Message, Object> implements DatabaseRow {
    static final Log logger = Log.getLogger("section");

    public static final String DEFAULT_SERVICE = "flipboard";
    /**
     * Compared by isCoverStories against tocSection.remoteId only, never against the unread id.
     */
    public static final String coverStoriesId = "auth/flipboard/coverstories";
    /** item density values of TOCSection.densityOverride and the user's image density pref */
    public static final String densityHigh = "high";
    public static final String densityLow = "low";
    public static final String densitySmart = "smart";

    /**
     * Most accessors read it without a null check; the row constructor replaces a missing one with
     * an empty TOCSection.
     */
    public TOCSection tocSection;
    /**
     * Starts empty and is replaced as a whole only by a stored metaData blob; otherwise its fields
     * are changed in place.
     */
    public Section$Meta meta = new Section$Meta();
    /** the items, or null while they are not loaded (see getItems) */
    public List<FeedItem> items;
    /** the title the server gave; getTitle falls back to the TOC title */
    public String title;
    /** the item shown for the section in the TOC */
    public FeedItem currentTocItem;
    public FeedItem coverItem;
    /** the magazine's contributors, once fetchContributors has run */
    public List<CommentaryResult$Item$Commentary> commentary;
    /**
     * Taken from the manager's current user at construction and possibly null; getUser falls back
     * to the current user when it is.
     */
    public User user;
    /** the row id in the "sections" table, 0 while the section is not stored */
    public int databaseId;
    /** the section's place in the user's TOC */
    public int position;
    public boolean hidden;
    public boolean wasHidden;
    /** the screen should show the refresh action; cleared when a normal update ends */
    public boolean actionRefresh;
    /** whether the user can add the section */
    public boolean fetchable = true;
    /** the section exists only on this device */
    public boolean isLocal;
    public boolean googleReader;
    /** all items come from one source / one author (see updateMeta) */
    public boolean singleSource;
    public boolean singleAuthor;
    /** the server's strategy for the last update */
    public String strategy;
    /** a meta save is scheduled and not yet written */
    public boolean pendingSave;
    /** an update request holds the section */
    public final AtomicBoolean inProgress = new AtomicBoolean();
    /** a fetch was asked for and has not ended */
    public final AtomicBoolean fetching = new AtomicBoolean();
    public final Section$OccurrenceLog log = new Section$OccurrenceLog();
    public final Section$OccurrenceLog occurrenceLog = new Section$OccurrenceLog();

    /** the key of the next page, null when there is none */
    String nextPageKey;
    /**
     * True when no further page can be fetched. endUpdate sets it from the end record, it is set
     * outright for sections made on the device, and reset and invalidate clear it.
     */
    boolean eof;
    /**
     * Dirty flag for saveChanges: only markUpdated sets it and only saveChanges clears it, and
     * while it is set unloadItems keeps the items.
     */
    private boolean changed;
    /**
     * True only while loadItems reads the row.
     */
    private boolean loading;
    /**
     * Created on the first scheduleMetaSave and then reused, so all pending meta saves share one
     * timer.
     */
    private ProcrastinatingTimerTask metaSaveTask;
    /** state of the running update: items received so far, whether it loads more, whether it ended */
    private List<FeedItem> newItems;
    /**
     * Tells endUpdate whether the received items go after the known ones or replace them; it is
     * set when a fetch passes a page key.
     */
    private boolean loadingMore;
    /**
     * Makes endUpdate and updateFailed run at most once per update; setInProgress(true) clears it.
     */
    private boolean updateEnded;

    public Section(TOCSection tocSection) {
        this.tocSection = tocSection;
        // The null check lets a section be built when no manager instance is set, and user then
        // stays null.
        this.user = FlipboardManager.instance != null ? FlipboardManager.instance.currentUser : null;
    }

    public Section(String remoteId, String title, String service, String imageUrl, boolean isPrivate) {
        this(new TOCSection());
        tocSection.remoteId = remoteId;
        tocSection.title = title;
        tocSection.service = service;
        tocSection.imageURL = imageUrl;
        tocSection.isPrivate = isPrivate;
    }

    public Section(FeedSectionLink link) {
        this(link.remoteId, link.title, link.service, link.imageUrl, link.isPrivate);
        tocSection.image = link.image;
        tocSection.description = link.description;
        tocSection.userId = link.userId;
        if (link.isMagazine()) {
            tocSection.feedType = "magazine";
        }
    }

    /** the section a feed item stands for: the item's section, else its author's */
    public Section(FeedItem item) {
        // When the item carries no section, one is built from its author link; the private
        // constructor then takes each field the chosen source lacks from the item itself.
        this(item.section != null ? item.section : authorSection(item), item);
    }

    /**
     * A section made on the device for an item and the items under it (replies, remarks), shown
     * as they are and never fetched.
     */
    public Section(FeedItem item, FeedItem primaryItem) {
        // The item's id becomes the remote id and the primary item gives the title; there is no
        // image and the section is not private.
        this(item.id, primaryItem.title, item.serviceId, null, false);
        // Copied into a new list, so later changes to the section's items leave the item's own
        // list as it was.
        items = item.items != null ? new ArrayList<FeedItem>(item.items) : new ArrayList<FeedItem>();
        isLocal = true;
        fetchable = false;
        // eof makes canFetchMore false, and updatesDisabled keeps the section out of update
        // requests.
        eof = true;
        meta.updatesDisabled = true;
        // The items are known at once, so the TOC item is picked now rather than after a fetch.
        pickTocItem(null);
    }

    private Section(FeedSection feedSection, FeedItem item) {
        // Every field prefers the feed section's value and falls back to the item's; e.g. a feed
        // section with a title but no id takes its id from item.sectionId.
        this(feedSection.sectionId != null ? feedSection.sectionId : item.sectionId,
                feedSection.title != null ? feedSection.title : item.title,
                feedSection.service != null ? feedSection.service : item.serviceId,
                null, feedSection.isPrivate);
        tocSection.image = feedSection.image != null ? feedSection.image : item.getImage();
        tocSection.description = feedSection.description;
        tocSection.feedType = feedSection.feedType;
        tocSection.userId = feedSection.userid;
        tocSection.magazineTarget = feedSection.magazineTarget;
        tocSection.magazineVisibility = feedSection.magazineVisibility;
        tocSection.unreadRemoteId = feedSection.unreadRemoteid;
        meta.partnerId = feedSection.partnerId;
    }

    /** the section of the item's author, as far as the author link tells it */
    private static FeedSection authorSection(FeedItem item) {
        // Returns an empty FeedSection when the item has no author link, so the caller never gets
        // null.
        FeedSection section = new FeedSection();
        FeedSectionLink link = item.getAuthorLink();
        if (link != null) {
            section.sectionId = link.remoteId;
            section.title = link.title;
            section.service = link.service;
            section.image = link.image;
            section.userid = link.userId;
            section.isPrivate = link.isPrivate;
        }
        return section;
    }

    public Section(Magazine magazine) {
        this(magazine.magazineTitle, magazine.magazineCategory, magazine.magazineTopic, magazine.magazineSubtitle, !magazine.isPublic());
        tocSection.description = magazine.magazineDescription;
        tocSection.magazineTarget = magazine.magazineId;
        tocSection.magazineVisibility = magazine.magazineVisibility;
        tocSection.feedType = "magazine";
    }

    public Section(ConfigSection configSection) {
        // The section data may be any object, and its string form becomes the remote id.
        this(String.valueOf(configSection.sectionData), configSection.title, null, configSection.imageUrl, false);
        tocSection.description = configSection.subtitle;
        tocSection.feedType = configSection.feedType;
        meta.partnerId = configSection.partnerId;
    }

    public Section(SearchResult result) {
        this(String.valueOf(result.sectionData), result.title, result.service, result.imageUrl, false);
        tocSection.description = result.description;
        tocSection.verified = result.verified;
    }

    /** the section of a server search result */
    public Section(SearchResultItem item) {
        // The result's own section id wins, and the item id is used only when it is missing.
        this(item.sectionId != null ? item.sectionId : item.id, item.title, null, item.imageUrl, false);
        tocSection.description = item.subtitle;
    }

    public Section(FirstRunSection firstRunSection, String title) {
        // its service heads its id: "twitter", or "flipboard" of "flipboard/topic%2Fnews"
        this(firstRunSection.remoteid, title, firstRunSection.remoteid.split("/")[0], firstRunSection.imageURL, false);
        tocSection.description = firstRunSection.description;
    }

    /** the profile section of a service account */
    public Section(Account account) {
        // Delegates to the UserService constructor with the account's service.
        this(account.service);
    }

    /** the feed of a service account */
    public Section(UserService service) {
        // The service's own section id is preferred; without one the service id serves as the
        // remote id.
        this(service.section != null && service.section.sectionId != null ? service.section.sectionId : service.serviceId,
                service.displayName, service.serviceId, service.getAvatarUrl(), false);
        tocSection.userId = service.ownerId;
        // True exactly when the service id was used as the remote id above.
        meta.isService = service.section == null || service.section.sectionId == null;
    }

    /**
     * Loads a row of the "sections" table: its id, its TOC section ("descriptor", or the separate
     * columns of rows written before it) and its meta ("metaData"). The items ("items") are loaded
     * when asked for (see getItems).
     */
    public Section(DatabaseHandler c) {
        // The delegated constructor also takes the current user; the TOC section is filled in from
        // the row below.
        this((TOCSection) null);
        databaseId = c.getInt("id");
        try {
            // A descriptor blob takes precedence, and the separate columns are read only when it
            // is null.
            byte[] descriptor = c.getBlob("descriptor");
            if (descriptor != null) {
                tocSection = new JSONParser(descriptor).readTOCSection();
            } else {
                tocSection = new TOCSection();
                tocSection.remoteId = c.getString("remoteId");
                tocSection.title = c.getString("title");
                tocSection.service = c.getString("service");
                tocSection.imageURL = c.getString("image");
                tocSection.isPrivate = c.getBoolean("private");
                tocSection.unreadRemoteId = c.getString("unreadRemoteId");
                // Flags the section as changed, so the next saveChanges writes a descriptor for
                // the row.
                markUpdated(true);
            }
            byte[] metaBlob = c.getBlob("metaData");
            if (metaBlob != null) {
                // A meta blob that parses to null leaves the default empty meta in place.
                Section$Meta loaded = new JSONParser(metaBlob).parseSectionMeta();
                if (loaded != null) {
                    meta = loaded;
                }
            }
        } catch (IOException e) {
            // A corrupt descriptor or meta blob stops the whole load with an unchecked exception
            // that carries the row id.
            throw new RuntimeException("failed to load section " + databaseId, e);
        }
        // Covers a descriptor blob that the parser turned into null.
        if (tocSection == null) {
            tocSection = new TOCSection();
        }
    }

    /**
     * The section of a content guide, search or drawer item: the user's own section with the
     * item's id if there is one, else a new section from the item. Null for items that stand for
     * no section.
     */
    public static Section fromListItem(ContentDrawerListItem item) {
        // Items that stand for no section id give null here, and so does the whole method.
        String id = getListItemId(item);
        if (id == null) {
            return null;
        }
        User user = FlipboardManager.instance.currentUser;
        // Returning the user's own instance keeps a single Section object, with its stored items
        // and observers, for each followed section.
        Section section = user != null ? user.findSectionById(id) : null;
        if (section != null) {
            return section;
        }
        if (item instanceof ConfigSection) {
            return new Section((ConfigSection) item);
        } else if (item instanceof SearchResult) {
            return new Section((SearchResult) item);
        } else if (item instanceof FeedItem) {
            return new Section((FeedItem) item);
        } else if (item instanceof Account) {
            return new Section((Account) item);
        }
        // Any other item type with an id gets a bare section with only that id and the item's
        // title.
        return new Section(id, item.getTitle(), null, null, false);
    }

    /** the id of the section a list item stands for, or null */
    public static String getListItemId(ContentDrawerListItem item) {
        if (item instanceof ContentDrawerListItemSection) {
            Object data = ((ContentDrawerListItemSection) item).sectionData;
            // Section data that is not a string is turned into its string form, and null data
            // means the entry stands for no section.
            return data != null ? String.valueOf(data) : null;
        } else if (item instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) item;
            // The nested section's id wins over the item's own sectionId, the same order
            // Section(FeedItem) uses.
            return feedItem.section != null && feedItem.section.sectionId != null ? feedItem.section.sectionId : feedItem.sectionId;
        } else if (item instanceof Account) {
            Account account = (Account) item;
            return account.service.section != null ? account.service.section.sectionId : account.service.serviceId;
        }
        return null;
    }

    /** the intent of the section screen for the section with this id */
    public static Intent createIntent(Context context, String sectionId, Bundle extras) {
        Intent intent = new Intent(context, SectionTabletActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Put after the extras, so a "sid" in the extras is overwritten by this id.
        intent.putExtra("sid", sectionId);
        return intent;
    }

    /** the intent of the section screen showing this section */
    public final Intent getLaunchIntent(Context context, Bundle extras) {
        return createIntent(context, getSectionId(), extras);
    }

    // ------------------------------------------------------------------ identity

    /** the id the server knows the section's feed by */
    public final String getSectionId() {
        // The unread id is used only when meta asks for it and one exists; e.g. with
        // useUnreadRemoteId set and unreadRemoteId null, remoteId is still returned.
        if (meta.useUnreadRemoteId && tocSection.unreadRemoteId != null) {
            return tocSection.unreadRemoteId;
        }
        return tocSection.remoteId;
    }

    public final String getTitle() {
        return title != null ? title : tocSection.title;
    }

    public final String getDescription() {
        return tocSection.description;
    }

    public final String getImageUrl() {
        // The plain URL is preferred and the image object is asked only when there is none; with
        // neither, the result is null.
        if (tocSection.imageURL != null) {
            return tocSection.imageURL;
        }
        return tocSection.image != null ? tocSection.image.getBestUrl() : null;
    }

    public final String getServiceId() {
        return tocSection.service;
    }

    /**
     * The item density to lay the section out with: its own override, or else the user's
     * setting (null when neither is set).
     */
    public final String getTocTitle() {
        if (tocSection.densityOverride != null) {
            return tocSection.densityOverride;
        }
        // the user's setting is kept in the user state (see User$44)
        User u = getUser();
        UserState state = u != null ? u.getUserState() : null;
        // Each link of the user state chain may be missing, and any gap gives null.
        if (state != null && state.state != null && state.state.data != null) {
            return state.state.data.sortOrder;
        }
        return null;
    }

    public final User getUser() {
        // Falls back to whoever is current at call time, so a section built with no user follows
        // the user who is current later.
        return user != null ? user : FlipboardManager.instance.currentUser;
    }

    public final boolean isCoverStories() {
        return coverStoriesId.equals(tocSection.remoteId);
    }

    public final boolean isMagazine() {
        // Either a magazine target or the "magazine" feed type is enough.
        return tocSection.magazineTarget != null || "magazine".equals(tocSection.feedType);
    }

    public final boolean isPublic() {
        // Public needs both: not private, and a visibility that is unset or exactly "public"; e.g.
        // isPrivate false with visibility "private" is not public.
        return !tocSection.isPrivate && (tocSection.magazineVisibility == null || tocSection.magazineVisibility.equals("public"));
    }

    /** the user owns the section (a magazine or profile of theirs) */
    public final boolean isOwnedBy(User u) {
        // Needs both a user and a set owner id, which is compared with the user's uid as an exact
        // string match.
        return u != null && tocSection.userId != null && tocSection.userId.equals(u.uid);
    }

    /** the link points at this section */
    public final boolean matchesLink(FeedSectionLink link) {
        String id = getSectionId();
        // Uses getSectionId, so a section read through its unread id matches links by that id; the
        // link may name the section by remoteId or by sectionId.
        return id != null && (id.equals(link.remoteId) || id.equals(link.sectionId));
    }

    /** the user follows the section: it is stored among the user's sections */
    public final boolean isSubscribed() {
        // A stored section is subscribed by definition, and a detached copy is subscribed when the
        // user holds a stored section with the same id.
        if (isInDatabase()) {
            return true;
        }
        User u = getUser();
        Section own = u != null ? u.findSectionById(getSectionId()) : null;
        return own != null && own.isInDatabase();
    }

    public final boolean isInDatabase() {
        // 0, the default, and negative ids mean the section is not stored.
        return databaseId > 0;
    }

    /** whether the user can add the section */
    public final boolean canFetch() {
        return fetchable;
    }

    public final boolean hasSidebar() {
        return meta.sidebarGroups != null && !meta.sidebarGroups.isEmpty();
    }

    public final boolean hasProfileSidebar() {
        return "profile".equals(meta.type);
    }

    public final boolean hasCover() {
        return coverItem != null;
    }

    @Override
    public final int getRowId() {
        return databaseId;
    }

    @Override
    public final String getTableName() {
        return "sections";
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setPlaceHolder(boolean placeHolder) {
        meta.isPlaceholder = placeHolder;
        // Only the meta changes, so the delayed meta-only save is used rather than saveChanges.
        scheduleMetaSave();
    }

    public final void setCoverItem(FeedItem item) {
        coverItem = item;
    }

    /** takes the new details of an edited magazine */
    public final void updateMagazine(Magazine magazine) {
        // The category serves as the magazine's title, as in Section(Magazine); both the TOC title
        // and the server title are set, so getTitle shows the new name.
        tocSection.title = magazine.magazineCategory;
        title = magazine.magazineCategory;
        tocSection.description = magazine.magazineDescription;
        tocSection.magazineVisibility = magazine.magazineVisibility;
        tocSection.isPrivate = !magazine.isPublic();
        // saveChanges writes only stored sections, so a detached magazine section keeps the edit
        // in memory only.
        markUpdated(true);
        saveChanges();
    }

    // ------------------------------------------------------------------ items

    /** the items, loaded from the database first when they are not in memory; never null */
    public final List<FeedItem> getItems() {
        if (items == null) {
            // Whenever items are still null after loading, a fresh empty list is handed out that
            // is not kept in the section.
            loadItems();
        }
        return items != null ? items : new ArrayList<FeedItem>(0);
    }

    /** the items the section screen starts with */
    public final List<FeedItem> getInitialItems() {
        // A copy, so the screen's list and the section's list can change independently.
        return new ArrayList<FeedItem>(getItems());
    }

    public final boolean hasItems() {
        // Does not load anything: a stored section whose items are not in memory reports no items.
        return items != null && !items.isEmpty();
    }

    public final boolean isLoading() {
        return loading;
    }

    /** reads the items of a stored section from its row, once */
    public final synchronized void loadItems() {
        // The method is synchronized, so a caller that waited on another's load sees its items
        // here and returns without reading the row again.
        if (items != null) {
            return;
        }
        // A detached section has no row to read, so it just starts empty.
        if (!isInDatabase()) {
            items = new ArrayList<FeedItem>();
            return;
        }
        // loading stays true only for the read itself, and the finally block clears it even when
        // the transaction throws.
        loading = true;
        try {
            // screens ask for the items, so this may run on the main thread
            FlipboardManager.instance.runTableTransaction(getTableName(), true, new DatabaseHandler() {
                @Override
                public void prepare() {
                    // Only the items column is read here; the rest of the row was loaded by the
                    // row constructor.
                    executeQuery("SELECT items FROM sections WHERE id = ?", String.valueOf(databaseId));
                    List<FeedItem> loaded = null;
                    if (cursor.moveToFirst()) {
                        byte[] blob = getBlob("items");
                        if (blob != null) {
                            try {
                                loaded = new JSONParser(blob).parseFeedItems();
                            } catch (IOException e) {
                                // A corrupt items blob is logged and treated as no items, where a
                                // corrupt descriptor makes the row constructor throw.
                                logger.warn("failed to load items of %s: %s", getSectionId(), e);
                            }
                        }
                    }
                    // An empty list is used when the row is missing or the blob is null or
                    // unreadable.
                    items = loaded != null ? loaded : new ArrayList<FeedItem>();
                }
            });
        } finally {
            loading = false;
        }
        // The TOC item follows from the freshly loaded items.
        pickTocItem(null);
    }

    /**
     * Drops the items from memory; they are read again from the database when asked for. Only
     * stored sections that are not updating drop them.
     */
    public final synchronized void unloadItems() {
        // endUpdate needs the items of an updating section, and unsaved items are not yet in the
        // row, so in both cases they stay in memory.
        if (isInDatabase() && !inProgress.get() && !changed) {
            items = null;
        }
    }

    /**
     * Forgets what the section holds in memory (items, TOC item, paging), leaving its stored row;
     * a stored section reads its items again when asked for.
     */
    public final synchronized void reset() {
        // A detached section gets an empty list, since it has no row to read its items from again.
        items = isInDatabase() ? null : new ArrayList<FeedItem>();
        currentTocItem = null;
        coverItem = null;
        nextPageKey = null;
        eof = false;
    }

    /** drops the items and the paging state, for a signed-out service; saves the emptied section when asked */
    public final synchronized void invalidate(boolean save) {
        items = new ArrayList<FeedItem>();
        currentTocItem = null;
        coverItem = null;
        nextPageKey = null;
        eof = false;
        // Flagged as changed, so saveChanges writes the empty item list over the stored one.
        markUpdated(true);
        if (save) {
            saveChanges();
        }
    }

    /** the item with this id, looking into groups and albums too; null when there is none */
    public final FeedItem findItem(String id) {
        if (id == null) {
            return null;
        }
        // Goes through getItems, so it may first load the items of a stored section from the
        // database.
        for (FeedItem item : getItems()) {
            if (id.equals(item.id)) {
                return item;
            }
            // Looks one level down only; items nested deeper are not found.
            if (item.items != null) {
                for (FeedItem child : item.items) {
                    // Null children are skipped.
                    if (child != null && id.equals(child.id)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the item that stands for the section in the TOC: the first item with an image, else
     * the first item. The runnable, if any, runs afterwards.
     */
    public final void pickTocItem(Runnable done) {
        FeedItem picked = null;
        // Reads the field once, so the loop works on one list even if another thread sets a new
        // one.
        List<FeedItem> list = items;
        if (list != null) {
            // E.g. items [A without image, B with image, C with image] picks B, [A, C] both
            // without image picks A, and an empty or null list picks nothing.
            for (FeedItem item : list) {
                FeedItem primary = item.getPrimaryItem();
                // The image is looked for on the primary item, but the outer item is what gets
                // picked.
                if (primary != null && primary.hasImage()) {
                    picked = item;
                    break;
                }
                if (picked == null) {
                    picked = item;
                }
            }
        }
        // Set even when nothing was found, so an empty section clears its old TOC item.
        currentTocItem = picked;
        if (done != null) {
            done.run();
        }
    }

    /** works out singleSource and singleAuthor from the items */
    public final void updateMeta() {
        Set<String> sources = new HashSet<String>();
        Set<String> authors = new HashSet<String>();
        for (FeedItem item : getItems()) {
            FeedItem primary = item.getPrimaryItem();
            if (primary == null) {
                continue;
            }
            // String.valueOf turns a missing value into "null", so all items lacking a domain or
            // author count as one shared value.
            sources.add(String.valueOf(primary.getSourceDomain()));
            authors.add(String.valueOf(primary.authorDisplayName));
        }
        // Exactly one distinct value is needed; no items, or only items without a primary item,
        // give false for both.
        singleSource = sources.size() == 1;
        singleAuthor = authors.size() == 1;
    }

    // ------------------------------------------------------------------ saving

    /** notes that the section changed, so that saveChanges writes it */
    public final void markUpdated(boolean updated) {
        // Only ever sets the flag: markUpdated(false) does nothing, and only saveChanges clears
        // it.
        if (updated) {
            changed = true;
        }
    }

    /** writes a changed stored section (its TOC section, meta and items) to its row */
    public final void saveChanges() {
        // An unchanged or detached section writes nothing, and for a detached one the flag stays
        // set.
        if (!changed || !isInDatabase()) {
            return;
        }
        // Cleared before serialising, so a change flagged while this save is running gets flagged
        // again for the next save.
        changed = false;
        final ContentValues values = new ContentValues();
        try {
            values.put("descriptor", JSONSerializer.serializeTocSection(tocSection));
            values.put("metaData", JSONSerializer.serializeSectionMeta(meta));
            if (items != null) {
                // Serialises a copy of the current list; when the items are not in memory the
                // stored items column is left as it is.
                values.put("items", JSONSerializer.serializeFeedItems(new ArrayList<FeedItem>(items)));
            }
        } catch (IOException e) {
            logger.warn("failed to save section %s: %s", getSectionId(), e);
            return;
        }
        // The row is written on a background task, not before this returns.
        writeRow(values);
    }

    /**
     * Saves the meta a little later, once changes have stopped coming; repeated calls share one
     * save.
     */
    public final void scheduleMetaSave() {
        // Set at once so callers can see that a save is due; the timer clears it when it fires.
        pendingSave = true;
        if (metaSaveTask == null) {
            metaSaveTask = new ProcrastinatingTimerTask() {
                @Override
                public void onFire() {
                    pendingSave = false;
                    // The stored-row test is made when the timer fires, not when the save is
                    // scheduled.
                    if (isInDatabase()) {
                        ContentValues values = new ContentValues();
                        try {
                            values.put("metaData", JSONSerializer.serializeSectionMeta(meta));
                        } catch (IOException e) {
                            logger.warn("failed to save meta of %s: %s", getSectionId(), e);
                            return;
                        }
                        writeRow(values);
                    }
                }
            };
        }
        // Each call pushes the firing back, so a burst of meta changes ends in one write of the
        // latest meta.
        metaSaveTask.reschedule();
    }

    private void writeRow(final ContentValues values) {
        // The id is read now, so the task updates the row the section had when the write was asked
        // for.
        final int id = databaseId;
        FlipboardManager.instance.executeTask("Section:save", new Runnable() {
            @Override
            public void run() {
                FlipboardManager.instance.writeToTable("sections", new DatabaseHandler() {
                    @Override
                    public void prepare() {
                        // Only the given columns are updated, so a meta-only save leaves the
                        // descriptor and items columns untouched.
                        updateRows(values, "id = ?", new String[]{String.valueOf(id)});
                    }
                });
            }
        });
    }

    // ------------------------------------------------------------------ fetching

    /** no more pages can be fetched */
    public final boolean isFinished() {
        return eof;
    }

    public final boolean hasMorePages() {
        return !eof;
    }

    public final boolean canFetchMore() {
        // Needs a page key and no running update; e.g. after an end record with eof false and a
        // next page key, with no request holding the section, it is true.
        return !eof && nextPageKey != null && !inProgress.get();
    }

    /** fetches the first page of the section */
    public final boolean fetchNew2(boolean userInitiated) {
        return fetchNewWithCallback(userInitiated, null, false, null);
    }

    /**
     * Fetches the first page of the section. The maintenance callback, if any, runs when the
     * service is down for maintenance; a silent fetch sends no usage event; the extras go to the
     * server as parameters.
     */
    public final boolean fetchNewWithCallback(boolean userInitiated, Callback<Object> maintenanceCallback, boolean silent, Bundle extras) {
        Flap$UpdateRequest request = FlipboardManager.instance.createUpdateRequest(getUser(), userInitiated, silent);
        request.maintenanceCallback = maintenanceCallback;
        // A null page key marks a first-page fetch, so endUpdate replaces the items instead of
        // appending to them.
        return startFetch(request, null, extras);
    }

    /** fetches the page after the items the section has; pageKey null means the section's own */
    public final boolean fetchMore2(boolean userInitiated, String pageKey, Bundle extras) {
        // An explicit key wins, and without one the key from the last end record is used; with
        // neither nothing is fetched and false is returned.
        if (pageKey == null) {
            pageKey = nextPageKey;
        }
        if (pageKey == null) {
            return false;
        }
        Flap$UpdateRequest request = FlipboardManager.instance.createUpdateRequest(getUser(), userInitiated, false);
        // Never silent, unlike fetchNewWithCallback, and no maintenance callback is set.
        return startFetch(request, pageKey, extras);
    }

    private boolean startFetch(Flap$UpdateRequest request, String pageKey, Bundle extras) {
        // false when another request holds the section, whose update is left as it is
        boolean added = request.addSection(this, pageKey, extras);
        if (added) {
            synchronized (this) {
                // Set under the same monitor endUpdate reads it under, and before the request
                // starts.
                loadingMore = pageKey != null;
            }
            // Only set when the section was added, so that the end of its update, through
            // setInProgress(false), clears it.
            fetching.set(true);
        }
        // started even when empty, so that the request unregisters itself
        request.start();
        return added;
    }

    /**
     * Marks the section as held (or released) by an update request and tells the observers.
     * Returns false when the section already was in that state.
     */
    public final boolean setInProgress(boolean value) {
        // compareAndSet makes each start and each end happen once; e.g. a second
        // setInProgress(true) while the section is held returns false and sends nothing.
        if (!inProgress.compareAndSet(!value, value)) {
            return false;
        }
        if (value) {
            synchronized (this) {
                // A fresh buffer and a cleared end flag for the new update, so endUpdate or
                // updateFailed can run once for it.
                newItems = new ArrayList<FeedItem>();
                updateEnded = false;
            }
        } else {
            boolean unfinished;
            synchronized (this) {
                // Unfinished means the buffer still exists and neither endUpdate nor updateFailed
                // ran; updateFailed nulls the buffer, so a failed update is not ended a second
                // time here.
                unfinished = newItems != null && !updateEnded;
            }
            // a stream that ended without the section's end record still delivers what came
            if (unfinished) {
                // Called outside the monitor, since endUpdate notifies the observers.
                endUpdate(null);
            }
            synchronized (this) {
                // Items that arrive after this start a new buffer in addNewItem instead of joining
                // the update that just ended.
                newItems = null;
                loadingMore = false;
            }
            fetching.set(false);
        }
        // Observers get false only after the received items were applied by endUpdate.
        notifyObservers(Section$Message.IN_PROGRESS, value);
        return true;
    }

    /** a content item of the running update */
    final synchronized void addNewItem(FeedItem item) {
        // A content item can arrive before setInProgress(true), so a buffer is made when needed.
        if (newItems == null) {
            newItems = new ArrayList<FeedItem>();
        }
        newItems.add(item);
    }

    /** a metadata record of the running update: what the server tells about the section */
    final void applyMetaItem(FeedItem item) {
        // A relogin record goes only to the observers; none of its data is applied and nothing is
        // saved.
        if ("relogin".equals(item.action)) {
            notifyObservers(Section$Message.RELOGIN, item);
            return;
        }
        // Only non-null values overwrite, so a record that lacks a field keeps what earlier
        // records set.
        FeedSection feedSection = item.section;
        if (feedSection != null) {
            if (feedSection.feedType != null) {
                meta.type = feedSection.feedType;
            }
            if (feedSection.partnerId != null) {
                meta.partnerId = feedSection.partnerId;
            }
            if (feedSection.remoteidToShare != null) {
                meta.shareUrl = feedSection.remoteidToShare;
            }
            if (feedSection.magazineTarget != null) {
                tocSection.magazineTarget = feedSection.magazineTarget;
            }
            if (feedSection.magazineVisibility != null) {
                tocSection.magazineVisibility = feedSection.magazineVisibility;
            }
            if (feedSection.userid != null) {
                tocSection.userId = feedSection.userid;
            }
        }
        // The record's own partner id is applied after the nested section's, so it wins when both
        // are present.
        if (item.partnerId != null) {
            meta.partnerId = item.partnerId;
        }
        if (item.noItemsText != null) {
            meta.description = item.noItemsText;
        }
        if (item.profileSectionLink != null) {
            meta.link = item.profileSectionLink;
        }
        if (item.profileBackgroundImage != null) {
            meta.image = item.profileBackgroundImage;
        }
        // Any metadata record ends the placeholder state, and the meta is saved after a delay.
        meta.isPlaceholder = false;
        scheduleMetaSave();
        // Sidebar groups replace the old list and are announced at once; the scheduled meta save
        // serialises meta when it fires, so it includes them.
        if (item.groups != null) {
            meta.sidebarGroups = item.groups;
            notifyObservers(Section$Message.NEW_SIDEBAR_DATA, item.groups);
        }
    }

    /**
     * Ends the running update: the items received replace the section's items (or follow them
     * when loading more), the paging state comes from the end record (null when the stream ended
     * without one), and the observers get END_UPDATE.
     */
    final void endUpdate(FeedItem end) {
        boolean changes;
        boolean refresh;
        // Read before the monitor is taken, so a cover change made below can be detected and
        // announced.
        FeedItem oldCover = coverItem;
        synchronized (this) {
            // Guards against a second end, since both the stream's end record and
            // setInProgress(false) can call here.
            if (updateEnded) {
                return;
            }
            updateEnded = true;
            List<FeedItem> received = newItems != null ? newItems : new ArrayList<FeedItem>();
            // A fresh buffer, so items that arrive after the end are not mixed into what is
            // applied now.
            newItems = new ArrayList<FeedItem>();
            if (items == null) {
                // Loads a stored section whose items were dropped from memory, so new items are
                // merged with or compared to its saved items rather than an empty list.
                loadItems();
            }
            // E.g. setInProgress(false) after a stream that brought nothing: items, paging and the
            // stored row stay as they were, and END_UPDATE still goes out with changes false.
            if (end == null && received.isEmpty()) {
                // the stream ended without telling anything about the section
                changes = false;
                refresh = false;
            } else if (loadingMore) {
                Set<String> known = new HashSet<String>();
                for (FeedItem item : items) {
                    known.add(item.id);
                }
                List<FeedItem> merged = new ArrayList<FeedItem>(items);
                for (FeedItem item : received) {
                    // known.add returns false for an id already seen, which also drops duplicates
                    // within the received page.
                    if (item.id == null || known.add(item.id)) {
                        merged.add(item);
                    }
                }
                changes = merged.size() > items.size();
                refresh = false;
                items = merged;
            } else {
                // A first page replaces the items only when they differ, and refresh equals
                // changes here; when paging, refresh is always false.
                changes = !sameItems(items, received);
                refresh = changes;
                if (changes) {
                    items = received;
                }
            }
            // The last sectionCover item among the received ones becomes the cover; when none was
            // received the old cover stays.
            for (FeedItem item : received) {
                if ("sectionCover".equals(item.itemType)) {
                    coverItem = item;
                }
            }
            if (end != null) {
                // nextPageKey is preferred over pageKey, and with neither the section is at its
                // end.
                nextPageKey = end.nextPageKey != null ? end.nextPageKey : end.pageKey;
                // E.g. eof false, neverLoadMore false and a next page key "k2" means more pages
                // remain; the same record with both keys null means the end.
                eof = end.eof || end.neverLoadMore || nextPageKey == null;
                strategy = end.strategy;
            }
        }
        // The TOC pick and the save run outside the monitor; saveChanges writes only when the
        // section is stored.
        if (changes) {
            pickTocItem(null);
            markUpdated(true);
            saveChanges();
        }
        // Compared by reference, so a newly received cover object is announced even if it equals
        // the old one.
        if (coverItem != oldCover) {
            notifyObservers(Section$Message.NEW_COVER_ITEM, coverItem);
        }
        FLObject o = new FLObject();
        o.put("changes", changes);
        o.put("refresh", refresh);
        o.put("EOF", eof);
        o.putOrRemove("strategy", strategy);
        notifyObservers(Section$Message.END_UPDATE, o);
    }

    /** the running update failed: the observers get EXCEPTION, then END_UPDATE without changes */
    final void updateFailed(Exception e) {
        // Nulling the buffer drops what this update had received, and the section's items are not
        // touched.
        synchronized (this) {
            if (updateEnded) {
                return;
            }
            updateEnded = true;
            newItems = null;
        }
        // EXCEPTION comes first, so observers know why the END_UPDATE that follows reports no
        // changes.
        notifyObservers(Section$Message.EXCEPTION, e);
        FLObject o = new FLObject();
        o.put("changes", false);
        o.put("refresh", false);
        o.put("EOF", eof);
        o.putOrRemove("strategy", strategy);
        notifyObservers(Section$Message.END_UPDATE, o);
    }

    private static boolean sameItems(List<FeedItem> a, List<FeedItem> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            FeedItem x = a.get(i);
            FeedItem y = b.get(i);
            // Items match when they are the same object, or when they share a non-null id and
            // creation date; e.g. the same ids in a new order count as different.
            if (x != y && (x.id == null || !x.id.equals(y.id) || x.dateCreated != y.dateCreated)) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ magazines

    /** fetches the magazine's contributors into commentary, then tells the observer if any */
    public final void fetchContributors(final Flap$JSONResultObserver observer) {
        FlipboardManager flap = FlipboardManager.instance;
        // Asks for the contributors of the section's current id, which may be its unread id.
        new Flap$MagazineContributorsRequest(flap, getUser()).fetchContributors(getSectionId(), new Flap$JSONResultObserver() {
            @Override
            public void onResult(FLObject result) {
                Object list = result.get("items");
                if (list != null) {
                    try {
                        // The items value is turned back into JSON text and parsed as a commentary
                        // list; a parse failure keeps the old commentary.
                        commentary = new JSONParser(JSONSerializerBase.toJsonString(list)).readCommentaryList();
                    } catch (IOException e) {
                        logger.warn("bad contributors for %s: %s", getSectionId(), e);
                    }
                }
                // The caller's observer, which may be null, gets the raw result whether or not
                // parsing worked.
                if (observer != null) {
                    observer.onResult(result);
                }
            }

            @Override
            public void onError(String message) {
                if (observer != null) {
                    observer.onError(message);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "Section[" + getSectionId() + ": " + getTitle() + "]";
    }
}
