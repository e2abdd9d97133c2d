/*
 * Keeps one user's accounts, table-of-contents sections, magazines and server-synced state in
 * memory, and mirrors each change into the accounts, sections, magazines and userstate tables
 * keyed by uid. In-memory lists change first on the calling thread, and database writes are handed
 * to flipboardManager.runTask and writeToTable. Every state edit goes through changeState, which
 * applies a User$StateChanger to a copy, makes that copy both userState and pendingUserState,
 * stores it and schedules a delayed push. syncState clears pendingUserState only if no newer
 * change replaced it in the meantime. applyState and setUserState ignore server state while a
 * local change is pending.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.json.JSONSerializer;
import flipboard.objs.ConfigFirstLaunch;
import flipboard.objs.FeedItem;
import flipboard.objs.FirstRunSection;
import flipboard.objs.Magazine;
import flipboard.objs.TOCSection;
import flipboard.objs.UserInfo;
import flipboard.objs.UserService;
import flipboard.objs.UserState;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.objs.UserState$State;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observable;
import flipboard.util.Observer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The person using the app: the uid the server knows them by ("0" until the server gives one), the
 * accounts they have connected, the sections of their table of contents in order, their magazines
 * and their user state (muted authors, share targets, settings), which is kept in step with the
 * server. Everything is stored in the app's database under the uid, and observers hear of each change.
 */
public class User extends Observable<User, User$Message, Object> {
    public static final Log log = Log.getLogger("user");

    /** true to log section and tile changes in detail */
    public static boolean debugLogging;

    /** key of the app setting that remembers that the user removed a section from the TOC */
    static final String REMOVED_SECTION_KEY = "user_removed_section";

    /** id of the section holding the user's notifications */
    static final String NOTIFICATIONS_SECTION_ID = "auth/flipboard/curator/notifications";

    /** id of the user's timeline, the journal of what the user and the people they follow did */
    static final String JOURNAL_SECTION_ID = "auth/flipboard/curator/timeline";

    /** delay before local state changes are sent to the server, so changes in a row go in one request */
    static final int STATE_SYNC_DELAY = 2000;

    /** the server's id for this user, "0" for a user the server does not know yet */
    public String uid;

    /**
     * Taken from FlipboardManager.instance when the user is built; the database tasks, the shared
     * timer and the settings all go through it.
     */
    public final FlipboardManager flipboardManager;

    /** sections of the table of contents, in order; the cover stories section is always the first */
    public final List<Section> sections = new CopyOnWriteArrayList<Section>();

    /** sections the user has but that do not show in the table of contents (added for outside apps) */
    public final List<Section> hiddenSections = new CopyOnWriteArrayList<Section>();

    /** sections opened from links, kept while they are in use so they can be found by id */
    public final List<Section> detachedSections = new CopyOnWriteArrayList<Section>();

    /** connected accounts, keyed by "service:serviceId" */
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();

    /** magazines the user owns */
    public final List<Magazine> magazines = new CopyOnWriteArrayList<Magazine>();

    /** magazines the user contributes to */
    public final List<Magazine> contributorMagazines = new CopyOnWriteArrayList<Magazine>();

    /**
     * A single listener, called by notifyMagazinesChanged before observers hear MAGAZINES_CHANGED;
     * null means there is none.
     */
    public User$MagazineChangeListener magazineChangeListener;

    /** the user's cover stories, the first page of the table of contents and the home feed */
    public final Section coverSection;
    /**
     * The constructor makes coverStoriesSection, homeSection and personalSection the same object
     * as coverSection, so an identity comparison with any of them matches the cover section.
     */
    public final Section coverStoriesSection;
    public final Section homeSection;
    public final Section personalSection;

    /** the user's timeline */
    public final Section journalSection;

    /**
     * Created lazily by getNotificationsSection under the user's lock; findSectionById reads it
     * without the lock and sees null until the first such call.
     */
    private Section notificationsSection;

    /**
     * Written only by refreshUnreadCounts, after the notifications section ends an update; it
     * counts the items whose markedRead flag is false.
     */
    public int unreadNotificationCount;

    /** the state as last agreed with the server, or as changed here since */
    public UserState userState;

    /** the changed state still to be sent to the server, null when there is nothing to send */
    public UserState pendingUserState;

    /** time of the last refresh of all sections */
    public long lastRefreshTime;

    /** time of the last request for the user's info */
    public long lastUserInfoRequestTime;

    /** uid the server said is no longer valid for this device */
    public String expiredUid;

    /**
     * Set true at the end of load.
     */
    boolean loaded;
    /**
     * True once magazines came in through loadMagazines or applyUserInfo; while it is false,
     * getMagazineLoadingIfNeeded starts a fetch on a miss.
     */
    boolean magazinesLoaded;
    /**
     * Stops loadMagazines from starting a second fetch; only the callbacks of the own-magazines
     * request clear it, not the contributor request.
     */
    boolean magazinesLoading;
    /**
     * The one pending delayed push, guarded by the user's lock; scheduleStateSync cancels it and
     * replaces it, and the task clears it when it fires.
     */
    private TimerTask stateSyncTask;

    public User(String uid) {
        this.uid = uid;
        this.flipboardManager = FlipboardManager.instance;
        coverSection = new Section(Section.coverStoriesId, null, "flipboard", null, false);
        coverStoriesSection = coverSection;
        homeSection = coverSection;
        personalSection = coverSection;
        // The cover section is the only entry the list starts with; the journal section below is
        // reached only through findSectionById and is in no list.
        sections.add(coverSection);
        journalSection = new Section(JOURNAL_SECTION_ID, null, "flipboard", null, false);
    }

    // Sign-in state

    /** Sets the uid the server gave this user and remembers it for the next launch */
    public final void setUid(String uid) {
        this.uid = uid;
        // Only the current user writes its uid to the uid preferences, so setting a uid on any
        // other User object leaves the stored value alone.
        if (flipboardManager.currentUser == this) {
            AndroidUtil.applyPreferences(flipboardManager.getUidPrefs().edit().putString("uid", uid));
        }
    }

    /** Remembers a uid the server said has expired; the update that told so then logs the user out */
    public final void setExpiredUid(String expiredUid) {
        this.expiredUid = expiredUid;
        log.warn("uid %s expired", expiredUid);
    }

    /** true once the server knows this user by a uid */
    public final boolean isSignedIn() {
        // Both a null uid and "0" count as not signed in.
        return uid != null && !uid.equals("0");
    }

    /** true if the user has no account of its own */
    public final boolean hasNoFlipboardAccount() {
        // Being logged in means having an account whose service id is "flipboard"; isSignedIn
        // checks the uid instead, so a user can be signed in without being logged in.
        return getAccountByService("flipboard") == null;
    }

    /** true if the user signed in to an account of its own */
    public final boolean isLoggedIn() {
        return !hasNoFlipboardAccount();
    }

    /** true for a user the server does not know, with nothing added yet */
    public final boolean isEmptyAnonymous() {
        // A size of 1 or less means the table of contents holds at most the cover section.
        return !isSignedIn() && sections.size() <= 1 && accounts.isEmpty();
    }

    /** true if the user has connected any account */
    public final boolean hasAccount() {
        return !accounts.isEmpty();
    }

    /** true once the first launch is over */
    public static boolean isNotInLaunch() {
        // The setting defaults to true, so until do_first_launch is written false this reports
        // that the first launch is still going on.
        return !FlipboardManager.instance.settings.getBoolean("do_first_launch", true);
    }

    /** true if the user ever removed a section from the table of contents */
    public static boolean hasRemovedSection() {
        return FlipboardManager.instance.settings.getBoolean(REMOVED_SECTION_KEY, false);
    }

    // Accounts

    /** Returns the account the user connected for the service, or null */
    public final Account getAccountByService(String service) {
        if (service == null) {
            return null;
        }
        // A linear scan that skips accounts without a service; if several accounts share a service
        // id, the first one in the map's unspecified iteration order wins.
        for (Account account : accounts.values()) {
            if (account.service != null && service.equals(account.service.serviceId)) {
                return account;
            }
        }
        return null;
    }

    public final Account getFlipboardAccount() {
        return getAccountByService("flipboard");
    }

    public final boolean hasAccountForService(String service) {
        return getAccountByService(service) != null;
    }

    /** Returns the service of the user's read-later account, or null when there is none */
    public final String getReadLaterServiceId() {
        // Returns the first account flagged isReadLaterService in the map's iteration order.
        for (Account account : accounts.values()) {
            if (account.meta.isReadLaterService && account.service != null) {
                return account.service.serviceId;
            }
        }
        return null;
    }

    /** Returns the subscription level of the user's account at the service, or null without one */
    public final String getServiceStatus(String service) {
        Account account = getAccountByService(service);
        return account != null && account.service != null ? account.service.subscriptionLevel : null;
    }

    /** Returns "subscriber", "registered" or "anonymous" for the user's standing at a paywalled partner */
    public final String getPaywallStatus(String service) {
        // With no account at all the result is anonymous; otherwise hasSubscriptionLevel chooses
        // between subscriber and registered.
        Account account = getAccountByService(service);
        if (account == null) {
            return "anonymous";
        }
        return account.hasSubscriptionLevel() ? "subscriber" : "registered";
    }

    /**
     * Adds the account, or stores its changes if the user has it already. Also called by the account
     * itself to save its meta data.
     */
    public final void addAccount(final Account account) {
        if (account.service == null) {
            // an account the server sent no service for cannot be told apart from others
            log.warn("ignoring an account without a service");
            return;
        }
        // put replaces any account under the same service key, and added is true only when the key
        // was new. Saving an account the user already has therefore stores it but sends no
        // ACCOUNT_ADDED.
        final String key = account.getServiceKey();
        final boolean added = accounts.put(key, account) == null;
        // The row is written inside a runTask job, so accountId may still be unset when this
        // method returns and observers are told.
        flipboardManager.runTask("User:addAccount", new Runnable() {
            @Override
            public void run() {
                flipboardManager.writeToTable("accounts", new DatabaseHandler() {
                    @Override
                    public void prepare() {
                        ContentValues values = accountValues(account);
                        // An accountId of 0 or less means no row yet. An update that touches no
                        // row also falls back to an insert, and the new row id goes back into the
                        // account so that later saves update that row.
                        if (account.accountId <= 0 || !updateRows(values, "id = ?", new String[]{String.valueOf(account.accountId)})) {
                            account.accountId = insertRow(values);
                        }
                    }
                });
            }
        });
        if (added) {
            notifyObservers(User$Message.ACCOUNT_ADDED, account);
        }
    }

    /**
     * The serviceId column holds the service's ownerId, and the service column holds its
     * serviceId. A serializer failure only logs and leaves that JSON column out, so the row is
     * still written with the plain columns.
     */
    final ContentValues accountValues(Account account) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        UserService service = account.service;
        if (service != null) {
            values.put("service", service.serviceId);
            values.put("serviceId", service.ownerId);
            values.put("name", service.displayName);
            values.put("screenName", service.username);
            values.put("image", service.getAvatarUrl());
            try {
                values.put("descriptor", JSONSerializer.serializeUserService(service));
            } catch (IOException e) {
                log.warn("failed to store account %s: %-E", account, e);
            }
        }
        try {
            values.put("metaData", JSONSerializer.serializeAccountMeta(account.meta));
        } catch (IOException e) {
            log.warn("failed to store account meta %s: %-E", account, e);
        }
        return values;
    }

    /** Removes the accounts and their stored rows */
    public final void removeAccounts(List<Account> removed) {
        // Only accounts actually removed from the map go into gone, so unknown or repeated entries
        // in the argument are ignored and send no ACCOUNT_REMOVED.
        final List<Account> gone = new ArrayList<Account>();
        for (Account account : removed) {
            if (accounts.remove(account.getServiceKey()) != null) {
                gone.add(account);
            }
        }
        // When nothing was removed there is no database task and no notification.
        if (gone.isEmpty()) {
            return;
        }
        flipboardManager.runTask("User:removeAccounts", new Runnable() {
            @Override
            public void run() {
                flipboardManager.writeToTable("accounts", new DatabaseHandler() {
                    @Override
                    public void prepare() {
                        for (Account account : gone) {
                            // A known row id is deleted directly; otherwise the row is matched on
                            // its uid and service columns.
                            if (account.accountId > 0) {
                                deleteRows("id = ?", new String[]{String.valueOf(account.accountId)});
                            } else if (account.service != null && account.service.serviceId != null && account.service.serviceId != null) {
                                deleteRows("uid = ? AND service = ? AND serviceId = ?", new String[]{uid, account.service.serviceId, account.service.serviceId});
                            }
                        }
                    }
                });
            }
        });
        for (Account account : gone) {
            notifyObservers(User$Message.ACCOUNT_REMOVED, account);
        }
    }

    /** Drops the service from the user's share targets once the user has signed out of it */
    public final void removeService(final String service) {
        changeState(new User$StateChanger() {
            @Override
            public boolean changeState(UserState$State state) {
                // pinnedIds holds the share-target service ids that getSectionOrderIds returns. A
                // null list or an absent id gives false, so changeState skips the save and the
                // push.
                return state.data.pinnedIds != null && state.data.pinnedIds.remove(service);
            }
        });
    }

    /**
     * Makes the user's accounts those of the services, the read-later services marked as such.
     * Accounts of services no longer listed are removed.
     */
    public final void setServices(List<UserService> services, List<UserService> readLaterServices) {
        // Builds the wanted accounts keyed by service key; read-later entries go in second and
        // overwrite a regular entry with the same key. Example: stored {a, b} and server {b, c}
        // removes a, adds c, and stores b again only if it differs.
        Map<String, Account> current = new HashMap<String, Account>();
        addServiceAccounts(current, services, false);
        addServiceAccounts(current, readLaterServices, true);
        List<Account> removed = new ArrayList<Account>();
        for (Map.Entry<String, Account> entry : accounts.entrySet()) {
            if (!current.containsKey(entry.getKey())) {
                removed.add(entry.getValue());
            }
        }
        removeAccounts(removed);
        for (Account account : current.values()) {
            Account old = accounts.get(account.getServiceKey());
            if (old == null || !old.equals(account)) {
                // A changed account keeps the old row id, so addAccount updates that row instead
                // of inserting one, and it keeps the user's selected share targets from the old
                // account.
                if (old != null) {
                    account.accountId = old.accountId;
                    account.meta.selectedShareTargets = old.meta.selectedShareTargets;
                }
                addAccount(account);
            }
        }
    }

    /**
     * A null list adds nothing, and a later entry with the same service key replaces an earlier
     * one.
     */
    private static void addServiceAccounts(Map<String, Account> into, List<UserService> services, boolean readLater) {
        if (services != null) {
            for (UserService service : services) {
                Account account = new Account(service);
                account.meta.isReadLaterService = readLater;
                into.put(account.getServiceKey(), account);
            }
        }
    }

    /** Fetches the sections of the account's service again, after signing in to it anew */
    public final void updateAccountSections(Account account) {
        // Sections match when tocSection.service equals the account's serviceId, which is
        // dereferenced directly and so must be non-null. Each match calls fetchNew2(true).
        if (account == null || account.service == null) {
            return;
        }
        for (Section section : sections) {
            if (account.service.serviceId.equals(section.tocSection.service)) {
                section.fetchNew2(true);
            }
        }
    }

    /** Removes the sections of a service, after a different account signed in to it */
    public final void removeSectionsByRemoteId(String service) {
        // Iterating the CopyOnWriteArrayList walks a snapshot, so removeSection can drop entries
        // during the loop without a ConcurrentModificationException.
        for (Section section : sections) {
            if (service != null && service.equals(section.tocSection.service)) {
                removeSection(section);
            }
        }
    }

    // Sections

    /** Returns the user's section with the id, in or out of the table of contents, or null */
    public final Section findSectionById(String sectionId) {
        // The search goes through the table of contents, then the hidden and detached sections,
        // then the fixed cover, journal and notifications sections. The first match wins, so a
        // section in the table of contents shadows any other with the same id.
        if (sectionId == null) {
            return null;
        }
        for (Section section : sections) {
            if (sectionId.equals(section.getSectionId())) {
                return section;
            }
        }
        for (Section section : hiddenSections) {
            if (sectionId.equals(section.getSectionId())) {
                return section;
            }
        }
        for (Section section : detachedSections) {
            if (sectionId.equals(section.getSectionId())) {
                return section;
            }
        }
        if (sectionId.equals(coverSection.getSectionId())) {
            return coverSection;
        }
        if (sectionId.equals(journalSection.getSectionId())) {
            return journalSection;
        }
        Section notifications = notificationsSection;
        if (notifications != null && sectionId.equals(notifications.getSectionId())) {
            return notifications;
        }
        return null;
    }

    /** The sections the drawers show: a list of their own holding those of the table of contents */
    public final List<Section> getFilteredSections() {
        // Returns a copy, so callers may change it without touching sections; nothing is filtered
        // out here.
        return new ArrayList<Section>(sections);
    }

    public final Section addSection(Section section) {
        return addSection(section, true, null);
    }

    public final Section addSection(Section section, String from) {
        return addSection(section, true, from);
    }

    /**
     * Adds the section to the end of the table of contents, or to the hidden sections when it is
     * only there for outside apps, and stores it. A section the user has already is not added
     * twice; that one is returned instead. With logUsage the subscription is reported as coming
     * from the given place.
     */
    public final Section addSection(Section section, boolean logUsage, String from) {
        Section existing = findSectionById(section.getSectionId());
        // If the section is already in the table of contents or hidden, nothing is stored or
        // reported. The caller's object is dropped and the existing one is returned.
        if (existing != null && (sections.contains(existing) || hiddenSections.contains(existing))) {
            return existing;
        }
        if (existing != null) {
            // a section opened from a link now joins the table of contents
            detachedSections.remove(existing);
            // existing can also be the journal or notifications section, which findSectionById
            // finds although they are in no list; that same object is then the one added.
            section = existing;
        }
        // availableInLibrary makes the section hidden. Hidden sections get no position and are
        // stored with pos -1, and load reads a negative pos back as hidden.
        final boolean hidden = section.tocSection.availableInLibrary;
        if (hidden) {
            hiddenSections.add(section);
        } else {
            // The position is the index where the section lands. Example: with the cover and three
            // other sections the size is 4, so the new section gets position 4.
            section.position = sections.size();
            sections.add(section);
        }
        final Section added = section;
        // The position is captured now because later moves renumber the sections; the row is
        // inserted with this value.
        final int pos = hidden ? -1 : section.position;
        flipboardManager.runTask("User:addSection", new Runnable() {
            @Override
            public void run() {
                insertSectionRow(added, pos);
            }
        });
        if (logUsage) {
            UsageEvent.logConfigure("subscribe", from, 0L, section.tocSection.service, section, null, null);
        }
        // Hidden sections stay out of the state's section list and send no SECTIONS_CHANGED.
        if (!hidden) {
            storeSectionsInState();
            notifyObservers(User$Message.SECTIONS_CHANGED, section);
        }
        return section;
    }

    /** Follows the section: it joins the table of contents */
    public final Section addOrFollowSection(Section section, boolean logUsage, String from) {
        // addSection may return an existing section rather than the argument; observers get
        // whichever object is now in the list.
        Section added = addSection(section, logUsage, from);
        notifyObservers(User$Message.FOLLOWING_CHANGED, added);
        return added;
    }

    /** Stops following the section: it leaves the table of contents */
    public final void unfollowSection(Section section) {
        removeSection(section);
        notifyObservers(User$Message.FOLLOWING_CHANGED, section);
    }

    /** Keeps a section opened from a link so that it can be found by id while it is in use */
    public final void addDetachedSection(Section section) {
        // Only unknown ids are kept. A section already in the table of contents, hidden, detached
        // or fixed is not added again.
        if (findSectionById(section.getSectionId()) == null) {
            detachedSections.add(section);
        }
    }

    /** Returns the section of the user's notifications */
    public final synchronized Section getNotificationsSection() {
        // Created on first use; the synchronized method keeps two callers from each creating one.
        if (notificationsSection == null) {
            notificationsSection = new Section(NOTIFICATIONS_SECTION_ID, null, "flipboard", null, true);
        }
        return notificationsSection;
    }

    /** Removes the section from the user's sections and its stored row */
    public final void removeSection(final Section section) {
        // The section is taken out of all three lists. One that was only detached, or in none of
        // them, causes no delete, no usage log and no notification.
        boolean wasInToc = sections.remove(section);
        boolean wasHidden = hiddenSections.remove(section);
        detachedSections.remove(section);
        if (!wasInToc && !wasHidden) {
            return;
        }
        flipboardManager.runTask("User:removeSection", new Runnable() {
            @Override
            public void run() {
                deleteSectionRow(section);
            }
        });
        UsageEvent.logConfigure("unsubscribe", null, 0L, section.tocSection.service, section, null, null);
        // Only a removal from the table of contents sets the removed-section flag, renumbers
        // positions in memory, rewrites the state's section list and notifies observers; stored
        // positions are left as they are.
        if (wasInToc) {
            AndroidUtil.applyPreferences(flipboardManager.settings.edit().putBoolean(REMOVED_SECTION_KEY, true));
            updatePositions();
            storeSectionsInState();
            notifyObservers(User$Message.SECTIONS_CHANGED, section);
        }
    }

    /** Removes the user's section with the id; returns true if there was one */
    public final boolean removeSectionById(String sectionId) {
        Section section = findSectionById(sectionId);
        // Detached and fixed sections found by id are not removed, and the result is false.
        if (section != null && (sections.contains(section) || hiddenSections.contains(section))) {
            removeSection(section);
            return true;
        }
        return false;
    }

    /** Empties the table of contents but for the cover stories section */
    public final void removeAllSections() {
        if (sections.size() <= 1) {
            return;
        }
        final List<Section> removed = new ArrayList<Section>(sections);
        // retainAll keeps just the cover section. Unlike removeSection, this leaves hidden and
        // detached sections alone and logs no usage and no removed-section flag.
        removed.remove(coverSection);
        sections.retainAll(Collections.singletonList(coverSection));
        flipboardManager.runTask("User:removeAllSections", new Runnable() {
            @Override
            public void run() {
                for (Section section : removed) {
                    deleteSectionRow(section);
                }
            }
        });
        storeSectionsInState();
        notifyObservers(User$Message.SECTIONS_CHANGED, null);
    }

    /** Moves the section at one place of the table of contents to another; with save the new order is stored */
    public final void moveSection(int from, int to, boolean save) {
        // Equal or out-of-range indexes are ignored. Example: with 5 sections, moveSection(4, 1,
        // true) takes the last one out and reinserts it at index 1, and the ones at 1 to 3 move to
        // 2 to 4.
        if (from == to || from < 0 || to < 0 || from >= sections.size() || to >= sections.size()) {
            return;
        }
        Section section = sections.remove(from);
        sections.add(to, section);
        updatePositions();
        // Without save only memory and observers change; the new order reaches the database at a
        // later save or saveSectionPositions.
        if (save) {
            saveSectionPositions();
            storeSectionsInState();
        }
        notifyObservers(User$Message.SECTIONS_CHANGED, section);
    }

    /**
     * Makes each section's position equal its index in sections, starting at 0.
     */
    private void updatePositions() {
        int position = 0;
        for (Section section : sections) {
            section.position = position++;
        }
    }

    /**
     * Adds the sections the first launch picks by default that the user does not have yet, after
     * the given number of sections the caller already added.
     */
    public final void addFirstRunSections(ConfigFirstLaunch config, int alreadyAdded, String from) {
        // Only preselected entries whose remoteid is not yet a known section id are added. Each
        // goes through addSection with usage logging and is then flagged wasHidden. alreadyAdded
        // appears only in the debug log.
        if (config == null || config.sections == null) {
            return;
        }
        int added = 0;
        for (FirstRunSection firstRunSection : config.sections) {
            if (firstRunSection.preselected && findSectionById(firstRunSection.remoteid) == null) {
                Section section = addSection(new Section(firstRunSection, firstRunSection.title), true, from);
                section.wasHidden = true;
                added++;
            }
        }
        log.debug("added %d default sections after %d", added, alreadyAdded);
    }

    /** Loads the stored items of the section unless it has them in memory */
    public final void loadSectionItems(Section section) {
        section.loadItems();
    }

    /** Fetches the section's newest items */
    public final void updateSection(Section section) {
        loadSectionItems(section);
        section.fetchNew2(true);
    }

    /** Removes the item from the section */
    public static void removeItemFromSection(FeedItem item, Section section) {
        // The section is marked updated and saved only when the item was really in its list; a
        // null section or a null items list does nothing.
        if (section != null && section.items != null && section.items.remove(item)) {
            section.markUpdated(true);
            section.saveChanges();
        }
    }

    /** Fetches all sections of the table of contents; without force not within ten minutes of the last refresh */
    public final void refreshSections(boolean force) {
        long now = System.currentTimeMillis();
        // Throttles non-forced refreshes to once every ten minutes. Example: a refresh 5 minutes
        // ago with force false returns here, while a lastRefreshTime of 0 always passes.
        if (!force && now - lastRefreshTime < 10 * 60 * 1000L) {
            return;
        }
        Flap$UpdateRequest request = flipboardManager.createUpdateRequest(this, false, false);
        request.addSection(coverSection, null, null);
        for (Section section : sections) {
            request.addSection(section, null, null);
        }
        request.setCoverSections(sections);
        // The refresh time is recorded before the request starts, so a failed request still holds
        // off non-forced refreshes for ten minutes.
        saveLastRefresh();
        request.start();
    }

    /** Refreshes the sections if the last refresh is older than maxAge milliseconds */
    public final void refreshIfStale(long maxAge) {
        if (!isUpdatedWithin(maxAge)) {
            // Forces the refresh, since this method has already checked the age against maxAge.
            refreshSections(true);
        }
    }

    /** true if the sections were refreshed within the last given milliseconds */
    public final boolean isUpdatedWithin(long milliseconds) {
        return System.currentTimeMillis() - lastRefreshTime < milliseconds;
    }

    /** Fetches the user's info again, with accounts, magazines and state */
    public final void refresh() {
        // Does nothing for a user who is not signed in, because fetchUserInfo returns early.
        fetchUserInfo(null);
    }

    /** Records that the sections were refreshed now */
    public final void saveLastRefresh() {
        lastRefreshTime = System.currentTimeMillis();
        // The time is copied so the queued write stores this call's value. The userstate row is
        // updated, or created with just uid and lastRefresh when it does not exist yet.
        final long time = lastRefreshTime;
        flipboardManager.runTask("User:saveLastRefresh", new Runnable() {
            @Override
            public void run() {
                flipboardManager.writeToTable("userstate", new DatabaseHandler() {
                    @Override
                    public void prepare() {
                        ContentValues values = new ContentValues();
                        values.put("lastRefresh", time);
                        if (!updateRows(values, "uid = ?", new String[]{uid})) {
                            values.put("uid", uid);
                            insertRow(values);
                        }
                    }
                });
            }
        });
    }

    /** Fetches the notifications and counts those not read yet */
    public final void refreshUnreadCounts() {
        // Needs a signed-in user and a connection; otherwise the count stays as it was.
        if (!isSignedIn() || !NetworkManager.instance.isOnline()) {
            return;
        }
        Section notifications = getNotificationsSection();
        notifications.addObserver(new Observer<Section, Section$Message, Object>() {
            @Override
            public void onUpdate(Section section, Section$Message message, Object arg) {
                // A one-shot observer that detaches on the first END_UPDATE or EXCEPTION. Only
                // END_UPDATE recounts, and an exception keeps the old count.
                if (message == Section$Message.END_UPDATE || message == Section$Message.EXCEPTION) {
                    section.removeObserver(this);
                    if (message == Section$Message.END_UPDATE) {
                        int unread = 0;
                        List<FeedItem> items = section.items;
                        if (items != null) {
                            // Example: items that are read, unread and unread give 2, which is
                            // stored and sent as the message argument.
                            for (FeedItem item : items) {
                                if (!item.markedRead) {
                                    unread++;
                                }
                            }
                        }
                        unreadNotificationCount = unread;
                        notifyObservers(User$Message.UNREAD_NOTIFICATIONS_UPDATED, unread);
                    }
                }
            }
        });
        notifications.fetchNew2(false);
    }

    // Magazines

    /** The magazines the user owns */
    public final List<Magazine> getMagazines() {
        // Returns the live CopyOnWriteArrayList, not a copy; iterating it sees a snapshot.
        return magazines;
    }

    /** The magazines the user owns followed by those the user contributes to */
    public final List<Magazine> getAllMagazines() {
        // Owned magazines come first, so findMagazineByKey prefers an owned magazine when both
        // lists match.
        List<Magazine> all = new ArrayList<Magazine>(magazines);
        all.addAll(contributorMagazines);
        return all;
    }

    /** Returns the user's magazine with the section id or key, or null */
    public final Magazine findMagazineByKey(String key) {
        if (key == null) {
            return null;
        }
        for (Magazine magazine : getAllMagazines()) {
            // A key matches either magazineTitle or magazineId.
            if (key.equals(magazine.magazineTitle) || key.equals(magazine.magazineId)) {
                return magazine;
            }
        }
        return null;
    }

    /** Returns the magazine, or null after starting to load the magazines if they are not loaded yet */
    public final Magazine getMagazineLoadingIfNeeded(String key) {
        Magazine magazine = findMagazineByKey(key);
        // A miss returns null. The loaded result arrives later through setMagazines and the change
        // listeners, not through this call.
        if (magazine == null && !magazinesLoaded) {
            loadMagazines();
        }
        return magazine;
    }

    /** Fetches the user's own magazines and those the user contributes to */
    public final void loadMagazines() {
        // magazinesLoading guards only the own-magazines request; the contributor request below
        // starts every time this guard is passed.
        if (!isSignedIn() || magazinesLoading) {
            return;
        }
        magazinesLoading = true;
        new Flap$UserMagazinesRequest(flipboardManager, this).fetch(false, new Flap$TypedResultObserver<List<Magazine>>() {
            @Override
            public void onResult(List<Magazine> result) {
                // The flags are set before setMagazines runs the listeners, so a listener sees the
                // loading state as finished.
                magazinesLoading = false;
                magazinesLoaded = true;
                setMagazines(result);
            }

            @Override
            public void onError(String message) {
                magazinesLoading = false;
                log.warn("failed to load magazines: %s", message);
            }
        });
        // This request's result goes into contributorMagazines and does not set magazinesLoaded.
        new Flap$UserMagazinesRequest(flipboardManager, this).fetch(true, new Flap$TypedResultObserver<List<Magazine>>() {
            @Override
            public void onResult(List<Magazine> result) {
                replaceMagazines(contributorMagazines, result, true);
            }

            @Override
            public void onError(String message) {
                log.warn("failed to load contributor magazines: %s", message);
            }
        });
    }

    /** Makes the magazines the user's own magazines */
    public final void setMagazines(List<Magazine> newMagazines) {
        // A null list is ignored and keeps the current magazines; an empty list clears them.
        if (newMagazines == null) {
            return;
        }
        replaceMagazines(magazines, newMagazines, false);
    }

    private void replaceMagazines(List<Magazine> list, List<Magazine> newMagazines, final boolean contributor) {
        // clear and addAll are two separate steps on the CopyOnWriteArrayList, so a reader in
        // between can briefly see an empty list.
        list.clear();
        list.addAll(newMagazines);
        // A private copy for the queued write, so later changes to newMagazines do not alter what
        // is stored.
        final List<Magazine> stored = new ArrayList<Magazine>(newMagazines);
        flipboardManager.runTask("User:saveMagazines", new Runnable() {
            @Override
            public void run() {
                flipboardManager.writeToTable("magazines", new DatabaseHandler() {
                    @Override
                    public void prepare() {
                        // All stored rows of this user and kind (contributor 1 or 0) are deleted
                        // and then rewritten in list order, so the table mirrors the list. A
                        // magazine that fails to serialize is logged and skipped.
                        deleteRows("uid = ? AND contributor = ?", new String[]{uid, contributor ? "1" : "0"});
                        for (Magazine magazine : stored) {
                            try {
                                ContentValues values = new ContentValues();
                                values.put("uid", uid);
                                values.put("contributor", contributor ? 1 : 0);
                                values.put("descriptor", JSONSerializer.serializeMagazine(magazine));
                                insertRow(values);
                            } catch (IOException e) {
                                log.warn("failed to store magazine: %-E", e);
                            }
                        }
                    }
                });
            }
        });
        notifyMagazinesChanged();
    }

    private void notifyMagazinesChanged() {
        User$MagazineChangeListener listener = magazineChangeListener;
        if (listener != null) {
            listener.onMagazinesChanged();
        }
        notifyObservers(User$Message.MAGAZINES_CHANGED, null);
    }

    /** Adds a magazine the user just created */
    public final void addMagazine(Magazine magazine) {
        // Works on a copy, because passing magazines itself would empty it: replaceMagazines
        // clears the target list before adding.
        List<Magazine> list = new ArrayList<Magazine>(magazines);
        list.add(magazine);
        setMagazines(list);
    }

    /** Replaces the user's magazine with the same key by the changed one */
    public final void updateMagazine(Magazine magazine) {
        List<Magazine> list = new ArrayList<Magazine>(magazines);
        boolean replaced = false;
        // The first magazine matching by title or by id is replaced; with no match the magazine is
        // appended, so this also adds new ones.
        for (int i = 0; i < list.size(); i++) {
            Magazine old = list.get(i);
            if ((old.magazineTitle != null && old.magazineTitle.equals(magazine.magazineTitle))
                    || (old.magazineId != null && old.magazineId.equals(magazine.magazineId))) {
                list.set(i, magazine);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            list.add(magazine);
        }
        setMagazines(list);
    }

    // User state

    public final boolean hasUserState() {
        return userState != null;
    }

    /** The user's state; an empty one while none is loaded */
    public final UserState getUserState() {
        UserState state = userState;
        // While none is loaded, each call returns a new empty state, and changes to it are not
        // kept.
        return state != null ? state : new UserState((UserState) null);
    }

    /** A copy of the user's state that may be changed freely */
    public final UserState copyUserState() {
        return copyState(userState);
    }

    /** Copies the state, with everything it holds */
    static UserState copyState(UserState source) {
        // After the constructor, type, label, index and hideAll are set from the source. The
        // sections, pinnedIds, removedIds and extras containers are replaced by new ones holding
        // the same elements, so a changer can add or remove entries without touching the source's
        // containers.
        UserState copy = new UserState(source);
        if (source != null) {
            copy.type = source.type;
            copy.label = source.label;
            copy.index = source.index;
            if (source.state != null && source.state.data != null) {
                if (source.state.data.sections != null) {
                    copy.state.data.sections = new ArrayList<TOCSection>(source.state.data.sections);
                }
                if (source.state.data.pinnedIds != null) {
                    copy.state.data.pinnedIds = new ArrayList<String>(source.state.data.pinnedIds);
                }
                if (source.state.data.removedIds != null) {
                    copy.state.data.removedIds = new ArrayList<String>(source.state.data.removedIds);
                }
                if (source.state.data.extras != null) {
                    copy.state.data.extras = new FLObject(source.state.data.extras);
                }
                copy.state.data.hideAll = source.state.data.hideAll;
                // Each value list of the copy's per-section muted-author map becomes a new list
                // with the same authors.
                Map<String, List<UserState$MutedAuthor>> bySection = copy.state.data.mutedAuthorsByService;
                for (Map.Entry<String, List<UserState$MutedAuthor>> entry : bySection.entrySet()) {
                    entry.setValue(new ArrayList<UserState$MutedAuthor>(entry.getValue()));
                }
            }
        }
        return copy;
    }

    /**
     * Applies the change to a copy of the state. If it changed anything, the copy becomes the
     * user's state, is stored and goes to the server shortly.
     */
    public final void changeState(User$StateChanger changer) {
        if (changer == null) {
            return;
        }
        UserState changed;
        synchronized (this) {
            // The copy starts from pendingUserState when there is one, so unsent changes are kept
            // and built on. The read and the swap happen under one lock, so each of two changers
            // in a row sees the other's result. A changer returning false drops the copy with
            // nothing saved or scheduled.
            changed = copyState(pendingUserState != null ? pendingUserState : userState);
            if (!changer.changeState(changed.state)) {
                return;
            }
            changed.dirty = true;
            changed.state.changed = true;
            // Both fields point to the same new object: userState is what readers see, and
            // pendingUserState marks it as still to send. syncState compares against this object
            // by identity.
            pendingUserState = changed;
            userState = changed;
        }
        // Runs outside the lock; saveState reads userState again, so a later change may be the one
        // that gets stored.
        saveState();
        // A user who is not signed in keeps the change locally with pendingUserState set. It goes
        // up once load runs for a signed-in user or sync is called.
        if (isSignedIn()) {
            scheduleStateSync(STATE_SYNC_DELAY);
        }
    }

    /** The custom data (notification settings, feature flags) of the user's state, as a copy */
    public final FLObject getCustomData() {
        // Returns a copy, so callers cannot change the stored extras outside changeState; the
        // result is null when any level is missing.
        UserState state = userState;
        if (state == null || state.state == null || state.state.data == null || state.state.data.extras == null) {
            return null;
        }
        return new FLObject(state.state.data.extras);
    }

    public final void setCustomData(final FLObject customData) {
        changeState(new User$StateChanger() {
            @Override
            public boolean changeState(UserState$State state) {
                // Equal data gives false, so nothing is saved or pushed. Otherwise a copy of the
                // argument is stored, and null clears the extras.
                if (JavaUtil.objectsEqual(state.data.extras, customData)) {
                    return false;
                }
                state.data.extras = customData == null ? null : new FLObject(customData);
                return true;
            }
        });
    }

    /** Keeps the addresses the user reports issues from */
    public final void setEmailAddresses(final List<String> emailAddresses) {
        changeState(new User$StateChanger() {
            @Override
            public boolean changeState(UserState$State state) {
                // The addresses are kept in the state's removedIds field; an equal list is not
                // stored again.
                if (JavaUtil.objectsEqual(state.data.removedIds, emailAddresses)) {
                    return false;
                }
                state.data.removedIds = emailAddresses == null ? null : new ArrayList<String>(emailAddresses);
                return true;
            }
        });
    }

    /** The services the user last shared to, most recent first */
    public final List<String> getSectionOrderIds() {
        // Reads the current state's pinnedIds as a copy, or gives an empty list when there is
        // none.
        UserState state = userState;
        if (state == null || state.state == null || state.state.data == null || state.state.data.pinnedIds == null) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(state.state.data.pinnedIds);
    }

    public final void setSectionOrderIds(final List<String> ids) {
        changeState(new User$StateChanger() {
            @Override
            public boolean changeState(UserState$State state) {
                if (JavaUtil.objectsEqual(state.data.pinnedIds, ids)) {
                    return false;
                }
                // Stores a copy, so later changes the caller makes to ids do not reach the state.
                state.data.pinnedIds = new ArrayList<String>(ids);
                return true;
            }
        });
    }

    /** Adds a link to the user's share list */
    public final void addShareUrl(final String shareUrl) {
        changeState(new User$StateChanger() {
            @Override
            public boolean changeState(UserState$State state) {
                // shareURLs lives in extraData, and a stored value is kept only if it is a List. A
                // URL already present gives false. Example: stored [a] plus b puts a new list [a,
                // b], and adding a again changes nothing.
                if (state.data.extraData == null) {
                    state.data.extraData = new FLObject();
                }
                List<Object> urls = new ArrayList<Object>();
                Object stored = state.data.extraData.get("shareURLs");
                if (stored instanceof List) {
                    urls.addAll((List<?>) stored);
                }
                if (urls.contains(shareUrl)) {
                    return false;
                }
                urls.add(shareUrl);
                state.data.extraData.put("shareURLs", urls);
                return true;
            }
        });
    }

    /** Puts the table of contents into the state, for the server to keep */
    final void storeSectionsInState() {
        // The list is built on the caller's thread from sections, cover section included, and
        // compared with the state's list, so a call that changes nothing neither saves nor pushes.
        final List<TOCSection> tocSections = new ArrayList<TOCSection>(sections.size());
        for (Section section : sections) {
            tocSections.add(section.tocSection);
        }
        changeState(new User$StateChanger() {
            @Override
            public boolean changeState(UserState$State state) {
                if (JavaUtil.objectsEqual(state.data.sections, tocSections)) {
                    return false;
                }
                state.data.sections = tocSections;
                return true;
            }
        });
    }

    // Muted authors

    /** Mutes the authors everywhere, or only in the section with the id */
    public final void muteAuthors(final List<UserState$MutedAuthor> authors, final String sectionId) {
        changeState(new User$StateChanger() {
            @Override
            public boolean changeState(UserState$State state) {
                // The list is created on demand. changed is true only if at least one author was
                // new, so muting authors who are already muted skips the save, though observers
                // still hear MUTED_AUTHORS_CHANGED.
                List<UserState$MutedAuthor> muted = mutedAuthorList(state, sectionId, true);
                boolean changed = false;
                for (UserState$MutedAuthor author : authors) {
                    if (!muted.contains(author)) {
                        muted.add(author);
                        changed = true;
                    }
                }
                return changed;
            }
        });
        notifyObservers(User$Message.MUTED_AUTHORS_CHANGED, sectionId);
    }

    /** Unmutes the authors everywhere, or only in the section with the id */
    public final void unmuteAuthors(final List<UserState$MutedAuthor> authors, final String sectionId) {
        changeState(new User$StateChanger() {
            @Override
            public boolean changeState(UserState$State state) {
                List<UserState$MutedAuthor> muted = mutedAuthorList(state, sectionId, false);
                // With no list there is nothing to unmute; removeAll matches authors by
                // UserState$MutedAuthor equality.
                return muted != null && muted.removeAll(authors);
            }
        });
        notifyObservers(User$Message.MUTED_AUTHORS_CHANGED, sectionId);
    }

    /** Mutes the author of the item everywhere, or only in the section */
    public final void muteAuthor(FeedItem item, Section section) {
        // A null section mutes the author everywhere; otherwise the mute applies only under that
        // section's id.
        muteAuthors(Collections.singletonList(authorOf(item)), section == null ? null : section.getSectionId());
    }

    /** true if the author of the item is muted everywhere or in the section with the id */
    public final boolean isAuthorMuted(FeedItem item, String sectionId) {
        UserState state = userState;
        if (state == null || state.state == null || state.state.data == null) {
            return false;
        }
        // The global list is checked before the section's list. The lookup passes create false, so
        // the live state is never changed by it.
        UserState$MutedAuthor author = authorOf(item);
        List<UserState$MutedAuthor> everywhere = state.state.data.mutedAuthors;
        if (everywhere != null && everywhere.contains(author)) {
            return true;
        }
        List<UserState$MutedAuthor> inSection = mutedAuthorList(state.state, sectionId, false);
        return inSection != null && inSection.contains(author);
    }

    /**
     * Muting and lookups both match on this author built from the item's serviceId, authorUsername
     * and authorDisplayName, compared by UserState$MutedAuthor.equals.
     */
    static UserState$MutedAuthor authorOf(FeedItem item) {
        UserState$MutedAuthor author = new UserState$MutedAuthor();
        author.serviceName = item.serviceId;
        author.profileUrl = item.authorUsername;
        author.displayName = item.authorDisplayName;
        return author;
    }

    /** The list of authors muted everywhere (null section id) or in the section, made if asked */
    static List<UserState$MutedAuthor> mutedAuthorList(UserState$State state, String sectionId, boolean create) {
        if (state.data == null) {
            return null;
        }
        // A null sectionId means the global mutedAuthors list; otherwise the list lives in
        // mutedAuthorsByService under the section id. With create false nothing is allocated and a
        // missing list gives null. With create true the missing map or list is put into the state,
        // which only the changer in muteAuthors does, on a copy.
        if (sectionId == null) {
            if (state.data.mutedAuthors == null && create) {
                state.data.mutedAuthors = new ArrayList<UserState$MutedAuthor>();
            }
            return state.data.mutedAuthors;
        }
        if (state.data.mutedAuthorsByService == null) {
            if (!create) {
                return null;
            }
            state.data.mutedAuthorsByService = new HashMap<String, List<UserState$MutedAuthor>>();
        }
        List<UserState$MutedAuthor> list = state.data.mutedAuthorsByService.get(sectionId);
        if (list == null && create) {
            list = new ArrayList<UserState$MutedAuthor>();
            state.data.mutedAuthorsByService.put(sectionId, list);
        }
        return list;
    }

    // Keeping in step with the server

    /** Sends the changed state to the server after the delay in milliseconds */
    public final synchronized void scheduleStateSync(int delay) {
        // Each call cancels the pending push and restarts the delay, so changes closer together
        // than the delay go out in one request. Example: with the 2000 ms delay, changes at 0 ms
        // and 1500 ms push once, at about 3500 ms.
        if (stateSyncTask != null) {
            stateSyncTask.cancel();
        }
        stateSyncTask = new TimerTask() {
            @Override
            public void run() {
                // The task clears its own reference under the lock before pushing, so a change
                // during the push schedules a new task rather than cancelling this one.
                synchronized (User.this) {
                    stateSyncTask = null;
                }
                syncState(null);
            }
        };
        flipboardManager.sharedTimer.schedule(stateSyncTask, delay);
    }

    /**
     * Sends the changed state to the server. The server's copy, with its new revision, becomes the
     * user's state. The observer (if any) and the user's observers then hear SYNC_SUCCEEDED or
     * SYNC_FAILED.
     */
    final void syncState(final Observer<User, User$Message, Object> observer) {
        // sent is read once. With nothing pending the result is SYNC_SUCCEEDED; a pending change
        // without sign-in gives SYNC_FAILED.
        final UserState sent = pendingUserState;
        if (sent == null || !isSignedIn()) {
            report(observer, sent == null ? User$Message.SYNC_SUCCEEDED : User$Message.SYNC_FAILED);
            return;
        }
        new Flap$UserStateRequest(flipboardManager, this).updateUser(sent, new Flap$TypedResultObserver<UserState>() {
            @Override
            public void onResult(UserState result) {
                synchronized (User.this) {
                    // This is an identity check: if changeState replaced pendingUserState while
                    // the request was out, the newer change stays pending and the server copy does
                    // not overwrite it.
                    if (pendingUserState == sent) {
                        pendingUserState = null;
                        if (result.state != null) {
                            // the server's copy carries the new revision
                            userState = result;
                        } else if (sent.state != null) {
                            // A reply without state leaves the sent object in place as userState,
                            // unless something replaced it, and only marks it clean.
                            sent.dirty = false;
                        }
                    } else if (result.state != null && pendingUserState != null && pendingUserState.state != null) {
                        // changed again meanwhile; the next push builds on the new revision
                        pendingUserState.state.stateId = result.state.stateId;
                    }
                }
                // saveState stores whatever userState is now, with syncNeeded 0 only if nothing is
                // pending.
                saveState();
                report(observer, User$Message.SYNC_SUCCEEDED);
            }

            @Override
            public void onError(String message) {
                // pendingUserState stays set and nothing is rescheduled here; the next
                // changeState, load or sync sends it again.
                log.warn("failed to send user state: %s", message);
                report(observer, User$Message.SYNC_FAILED);
            }
        });
    }

    /** Tells the user's observers, then the one observer given, how a sync ended */
    final void report(Observer<User, User$Message, Object> observer, User$Message message) {
        // The user's own observers hear first, then the one-off observer; both get a null
        // argument.
        notifyObservers(message, null);
        if (observer != null) {
            observer.onUpdate(this, message, null);
        }
    }

    /**
     * Fetches the user's state from the server. The observer (if any) and the user's observers then
     * hear SYNC_SUCCEEDED or SYNC_FAILED.
     */
    public final void loadUserState(final Observer<User, User$Message, Object> observer) {
        if (!isSignedIn()) {
            report(observer, User$Message.SYNC_FAILED);
            return;
        }
        new Flap$UserStateRequest(flipboardManager, this).fetchUser(-1, new Flap$TypedResultObserver<UserState>() {
            @Override
            public void onResult(UserState result) {
                // A reply without state still counts as success, and setUserState ignores the
                // reply while a local change is pending.
                if (result.state != null) {
                    setUserState(result);
                }
                report(observer, User$Message.SYNC_SUCCEEDED);
            }

            @Override
            public void onError(String message) {
                log.warn("failed to load user state: %s", message);
                report(observer, User$Message.SYNC_FAILED);
            }
        });
    }

    /**
     * Syncs the user with the server: the changed state goes up first, then the user's accounts,
     * magazines and state come down. The observer (if any) and the user's observers then hear
     * SYNC_SUCCEEDED or SYNC_FAILED.
     */
    public final void sync(final Observer<User, User$Message, Object> observer) {
        if (!isSignedIn()) {
            report(observer, User$Message.SYNC_FAILED);
            return;
        }
        // With a pending change the push goes first, and the info fetch follows whatever the
        // push's outcome. The user's observers then hear two sync messages, one from each step,
        // while the given observer hears only the last.
        if (pendingUserState != null) {
            syncState(new Observer<User, User$Message, Object>() {
                @Override
                public void onUpdate(User user, User$Message message, Object arg) {
                    fetchUserInfoForSync(observer);
                }
            });
        } else {
            fetchUserInfoForSync(observer);
        }
    }

    private void fetchUserInfoForSync(final Observer<User, User$Message, Object> observer) {
        // The timestamp is taken when the request starts, not when it returns.
        lastUserInfoRequestTime = System.currentTimeMillis();
        // Sends the current state's revision, -1 when unknown.
        new Flap$UserInfoRequest(flipboardManager, this).fetch(revision(), new Flap$TypedResultObserver<UserInfo>() {
            @Override
            public void onResult(UserInfo info) {
                applyUserInfo(info);
                report(observer, User$Message.SYNC_SUCCEEDED);
            }

            @Override
            public void onError(String message) {
                log.warn("failed to fetch user info: %s", message);
                report(observer, User$Message.SYNC_FAILED);
            }
        });
    }

    /** Fetches the user's accounts, magazines and state, then runs the runnable (if any) */
    public final void fetchUserInfo(final Runnable whenDone) {
        // whenDone runs only after a successful reply has been applied; it does not run when the
        // user is not signed in or the request fails.
        if (!isSignedIn()) {
            return;
        }
        lastUserInfoRequestTime = System.currentTimeMillis();
        new Flap$UserInfoRequest(flipboardManager, this).fetch(revision(), new Flap$TypedResultObserver<UserInfo>() {
            @Override
            public void onResult(UserInfo info) {
                applyUserInfo(info);
                if (whenDone != null) {
                    whenDone.run();
                }
            }

            @Override
            public void onError(String message) {
                log.warn("failed to fetch user info: %s", message);
            }
        });
    }

    private int revision() {
        UserState state = userState;
        // Example: a stateId of "12" gives 12; a missing state or a non-numeric id gives -1.
        return state != null && state.state != null ? parseRevision(state.state.stateId) : -1;
    }

    /** The revision a state id stands for, -1 for none */
    static int parseRevision(String stateId) {
        if (stateId == null) {
            return -1;
        }
        try {
            return Integer.parseInt(stateId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Takes the accounts, magazines and state the server sent */
    final void applyUserInfo(UserInfo info) {
        // Accounts are replaced only if the reply carried a service list. When only one list is
        // null it counts as empty, which removes those accounts.
        if (info.services != null || info.myReadLaterServices != null) {
            setServices(info.services, info.myReadLaterServices);
        }
        if (info.magazines != null) {
            // A magazines list in the reply also marks magazines loaded, so
            // getMagazineLoadingIfNeeded stops starting fetches.
            magazinesLoaded = true;
            setMagazines(info.magazines);
        }
        // Only the first state in the list is used.
        if (info.states != null && !info.states.isEmpty() && info.states.get(0) != null) {
            UserState$State state = info.states.get(0);
            applyState(state, parseRevision(state.stateId));
        }
    }

    /**
     * Takes a state the server sent, unless the user changed the state here and the change has not
     * gone up yet (it then goes up and wins), or it is the revision the user has already.
     */
    public final void applyState(UserState$State state, int revision) {
        if (state == null) {
            return;
        }
        synchronized (this) {
            // A pending local change wins, and server state is ignored until a push clears
            // pendingUserState.
            if (pendingUserState != null) {
                return;
            }
            // A state with the revision the user holds is skipped. A negative revision never
            // counts as the same, so a state without a numeric id is always taken.
            if (userState != null && userState.state != null && revision >= 0
                    && revision == parseRevision(userState.state.stateId)) {
                return;
            }
        }
        // The checks are repeated in setUserState because the lock is released in between.
        UserState newState = new UserState();
        newState.state = state;
        setUserState(newState);
    }

    /** Makes the state the user's, rebuilding the table of contents from it */
    final void setUserState(UserState newState) {
        boolean mutedChanged;
        synchronized (this) {
            if (pendingUserState != null) {
                return;
            }
            UserState old = userState;
            // Any missing level, or a difference in either muted collection, makes mutedChanged
            // true, so the first state ever set always sends MUTED_AUTHORS_CHANGED.
            mutedChanged = old == null || old.state == null || old.state.data == null || newState.state.data == null
                    || !JavaUtil.objectsEqual(old.state.data.mutedAuthors, newState.state.data.mutedAuthors)
                    || !JavaUtil.objectsEqual(old.state.data.mutedAuthorsByService, newState.state.data.mutedAuthorsByService);
            userState = newState;
        }
        // An absent or empty section list leaves the table of contents as it is rather than
        // clearing it.
        if (newState.state.data != null && newState.state.data.sections != null && !newState.state.data.sections.isEmpty()) {
            applyTocSections(newState.state.data.sections);
        }
        // Stored with syncNeeded 0, since this point is reached only when nothing is pending.
        saveState();
        if (mutedChanged) {
            notifyObservers(User$Message.MUTED_AUTHORS_CHANGED, null);
        }
    }

    /** Makes the table of contents the cover stories section and the sections of the state, keeping the sections the user has already */
    private void applyTocSections(List<TOCSection> tocSections) {
        // Rebuilds the table of contents in the state's order with the cover section first. An
        // existing Section is reused when it holds the same TOCSection object or the same
        // remoteId, which keeps its items and row; otherwise a new Section is made. The contains
        // check drops duplicates, including the cover section if the state lists it.
        List<Section> newSections = new ArrayList<Section>(tocSections.size() + 1);
        newSections.add(coverSection);
        for (TOCSection tocSection : tocSections) {
            Section section = null;
            for (Section old : sections) {
                if (old.tocSection == tocSection || JavaUtil.equalsSafe(old.tocSection.remoteId, tocSection.remoteId)) {
                    section = old;
                    break;
                }
            }
            if (section == null) {
                section = new Section(tocSection);
            }
            if (!newSections.contains(section)) {
                newSections.add(section);
            }
        }
        // removed and added are set differences by Section equality. With both empty and the order
        // unchanged, there is no task and no notification.
        final List<Section> removed = new ArrayList<Section>(sections);
        removed.removeAll(newSections);
        final List<Section> added = new ArrayList<Section>(newSections);
        added.removeAll(sections);
        if (removed.isEmpty() && added.isEmpty() && newSections.equals(sections)) {
            return;
        }
        // Cleared and refilled in two steps, so a reader may briefly see an empty list;
        // storeSectionsInState is not called because the sections came from the state.
        sections.clear();
        sections.addAll(newSections);
        updatePositions();
        flipboardManager.runTask("User:applyTocSections", new Runnable() {
            @Override
            public void run() {
                // Deletes go first, then inserts at the new positions; saveSectionPositions then
                // renumbers every row and inserts rows for any section still lacking one.
                for (Section section : removed) {
                    deleteSectionRow(section);
                }
                for (Section section : added) {
                    insertSectionRow(section, section.position);
                }
                saveSectionPositions();
            }
        });
        notifyObservers(User$Message.SECTIONS_CHANGED, null);
    }

    /** Signs the user out after the server said the user is no longer valid; the app goes back to an anonymous user */
    public final void logout(Observer observer) {
        log.warn("user %s is no longer valid, signing out", uid);
        // Only the current user triggers resetUser. The observer then gets ACCOUNT_REMOVED with
        // whatever flipboardManager.currentUser is after that as the argument.
        if (flipboardManager.currentUser == this) {
            flipboardManager.resetUser();
        }
        if (observer != null) {
            observer.onUpdate(this, User$Message.ACCOUNT_REMOVED, flipboardManager.currentUser);
        }
    }

    // Observers

    // Storage

    /**
     * Loads the user from the database: accounts, sections in order, magazines and state. Runs off
     * the main thread.
     */
    public final void load() {
        // Reads the four tables one after another, each in its own transaction. Accounts go
        // straight into the map, while sections and magazines are swapped in only after all reads,
        // so observers see the old lists until then.
        flipboardManager.runTableTransaction("accounts", true, new DatabaseHandler() {
            @Override
            public void prepare() {
                executeQuery("SELECT * FROM accounts WHERE uid = ?", uid);
                while (cursor.moveToNext()) {
                    Account account = new Account(this);
                    // Rows that yield no service are skipped, the same rule addAccount applies.
                    if (account.service != null) {
                        accounts.put(account.getServiceKey(), account);
                    }
                }
            }
        });
        final List<Section> loadedSections = new ArrayList<Section>();
        loadedSections.add(coverSection);
        final List<Section> loadedHidden = new ArrayList<Section>();
        flipboardManager.runTableTransaction("sections", true, new DatabaseHandler() {
            @Override
            public void prepare() {
                // Rows come in pos order, so the table of contents keeps its stored order, and a
                // negative pos marks a hidden section as addSection wrote it.
                executeQuery("SELECT * FROM sections WHERE uid = ? ORDER BY pos", uid);
                while (cursor.moveToNext()) {
                    Section section = new Section(this);
                    if (section.isCoverStories()) {
                        // the stored row of the cover stories section, which is already first
                        coverSection.databaseId = section.databaseId;
                    } else if (getInt("pos") < 0) {
                        loadedHidden.add(section);
                    } else {
                        loadedSections.add(section);
                    }
                }
            }
        });
        final List<Magazine> own = new ArrayList<Magazine>();
        final List<Magazine> contributed = new ArrayList<Magazine>();
        flipboardManager.runTableTransaction("magazines", true, new DatabaseHandler() {
            @Override
            public void prepare() {
                executeQuery("SELECT * FROM magazines WHERE uid = ? ORDER BY id", uid);
                while (cursor.moveToNext()) {
                    Magazine magazine = Magazine.loadFromDatabase(this);
                    // A nonzero contributor column sends the magazine to the contributed list;
                    // rows that fail to load are skipped.
                    if (magazine != null) {
                        (getInt("contributor") != 0 ? contributed : own).add(magazine);
                    }
                }
            }
        });
        flipboardManager.runTableTransaction("userstate", true, new DatabaseHandler() {
            @Override
            public void prepare() {
                executeQuery("SELECT * FROM userstate WHERE uid = ?", uid);
                if (cursor.moveToFirst()) {
                    lastRefreshTime = cursor.getLong(cursor.getColumnIndexOrThrow("lastRefresh"));
                    byte[] data = getBlob("state");
                    if (data != null) {
                        try {
                            UserState state = new JSONParser(data).parseUserState();
                            if (state != null && state.state != null) {
                                userState = state;
                                // A row saved with syncNeeded set restores pendingUserState as the
                                // same object as userState, as changeState would have left it, so
                                // the change still goes up.
                                if (getInt("syncNeeded") != 0) {
                                    pendingUserState = state;
                                }
                            }
                        } catch (IOException e) {
                            log.warn("failed to load the state of %s: %-E", uid, e);
                        }
                    }
                }
            }
        });
        sections.clear();
        sections.addAll(loadedSections);
        // Positions are renumbered from 0 in the loaded order, so gaps in the stored pos values do
        // not appear in memory.
        updatePositions();
        hiddenSections.clear();
        hiddenSections.addAll(loadedHidden);
        magazines.clear();
        magazines.addAll(own);
        contributorMagazines.clear();
        contributorMagazines.addAll(contributed);
        loaded = true;
        notifyObservers(User$Message.SECTIONS_CHANGED, null);
        notifyMagazinesChanged();
        // An unsent change from before goes up after the usual delay; for a user who is not signed
        // in it waits.
        if (pendingUserState != null && isSignedIn()) {
            scheduleStateSync(STATE_SYNC_DELAY);
        }
    }

    /** Stores the state and the order of the sections */
    public final void save() {
        // The state and the section positions are written by separate tasks.
        saveState();
        flipboardManager.runTask("User:save", new Runnable() {
            @Override
            public void run() {
                saveSectionPositions();
            }
        });
    }

    /** Stores the state, marked for the server while it has changes the server lacks */
    final void saveState() {
        // userState and pendingUserState are read at call time, and the queued write stores that
        // snapshot. syncNeeded 1 is what makes load restore the pending change next time.
        final UserState state = userState;
        if (state == null) {
            return;
        }
        final boolean syncNeeded = pendingUserState != null;
        flipboardManager.runTask("User:saveState", new Runnable() {
            @Override
            public void run() {
                flipboardManager.writeToTable("userstate", new DatabaseHandler() {
                    @Override
                    public void prepare() {
                        ContentValues values = new ContentValues();
                        try {
                            values.put("state", JSONSerializer.serializeUserState(state));
                        } catch (IOException e) {
                            log.warn("failed to store the state of %s: %-E", uid, e);
                            // A serialize failure writes nothing at all, not even the syncNeeded
                            // flag.
                            return;
                        }
                        values.put("syncNeeded", syncNeeded ? 1 : 0);
                        // Updates the row first and inserts one with the uid when none exists yet.
                        if (!updateRows(values, "uid = ?", new String[]{uid})) {
                            values.put("uid", uid);
                            insertRow(values);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the row of a section the user just got, with what it holds so far; a position below
     * 0 keeps it out of the table of contents. The section then knows its row.
     */
    final void insertSectionRow(final Section section, final int pos) {
        // Writes through writeToTable directly, so callers wrap it in runTask themselves. A
        // section with no row id first adopts an existing row with the same uid and sectionId. The
        // row is then updated or else inserted, and databaseId takes the new id. A serializer
        // failure leaves the JSON columns out, but the row is still written.
        flipboardManager.writeToTable("sections", new DatabaseHandler() {
            @Override
            public void prepare() {
                String sectionId = section.getSectionId();
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("sectionId", sectionId);
                values.put("service", section.tocSection.service);
                values.put("remoteId", section.tocSection.remoteId);
                values.put("title", section.getTitle());
                values.put("pos", pos);
                try {
                    values.put("descriptor", JSONSerializer.serializeTocSection(section.tocSection));
                    values.put("metaData", JSONSerializer.serializeSectionMeta(section.meta));
                    List<FeedItem> items = section.items;
                    if (items != null) {
                        values.put("items", JSONSerializer.serializeFeedItems(new ArrayList<FeedItem>(items)));
                    }
                } catch (IOException e) {
                    log.warn("failed to store section %s: %-E", sectionId, e);
                }
                if (section.databaseId <= 0 && sectionId != null) {
                    // a row left from before (the section was added again) is taken over
                    executeQuery("SELECT id FROM sections WHERE uid = ? AND sectionId = ?", uid, sectionId);
                    if (cursor.moveToFirst()) {
                        section.databaseId = getInt("id");
                    }
                }
                if (section.databaseId <= 0 || !updateRows(values, "id = ?", new String[]{String.valueOf(section.databaseId)})) {
                    section.databaseId = insertRow(values);
                }
            }
        });
    }

    /** Deletes the stored row of a section the user no longer has */
    final void deleteSectionRow(final Section section) {
        // The id is read and reset to 0 on the caller's thread, so a later insertSectionRow for
        // the same object looks the row up again rather than updating a deleted id.
        final String sectionId = section.getSectionId();
        final int databaseId = section.databaseId;
        section.databaseId = 0;
        flipboardManager.writeToTable("sections", new DatabaseHandler() {
            @Override
            public void prepare() {
                // When the id is unknown, the delete falls back to matching uid and sectionId.
                if (databaseId > 0) {
                    deleteRows("id = ?", new String[]{String.valueOf(databaseId)});
                } else if (sectionId != null) {
                    deleteRows("uid = ? AND sectionId = ?", new String[]{uid, sectionId});
                }
            }
        });
    }

    /** Stores the place of each section of the table of contents, adding rows that are missing */
    final void saveSectionPositions() {
        // Works on a snapshot of sections and renumbers rows 0, 1, 2 in that order. Sections
        // without a row, or whose update touched nothing, are inserted afterwards with their index
        // as pos. Example: [cover, A, B] with B lacking a row updates cover to 0 and A to 1, then
        // inserts B at 2.
        final List<Section> ordered = new ArrayList<Section>(sections);
        final List<Section> missing = new ArrayList<Section>();
        flipboardManager.writeToTable("sections", new DatabaseHandler() {
            @Override
            public void prepare() {
                int pos = 0;
                for (Section section : ordered) {
                    ContentValues values = new ContentValues();
                    values.put("pos", pos++);
                    if (section.databaseId <= 0 || !updateRows(values, "id = ?", new String[]{String.valueOf(section.databaseId)})) {
                        missing.add(section);
                    }
                }
            }
        });
        for (Section section : missing) {
            insertSectionRow(section, ordered.indexOf(section));
        }
    }

    /** Deletes everything stored for this user */
    public final void delete() {
        // Removes this uid's rows from all four tables but leaves the in-memory lists and fields
        // as they are; uid is read when each delete runs.
        flipboardManager.runTask("User:delete", new Runnable() {
            @Override
            public void run() {
                for (String table : new String[]{"sections", "accounts", "userstate", "magazines"}) {
                    flipboardManager.writeToTable(table, new DatabaseHandler() {
                        @Override
                        public void prepare() {
                            deleteRows("uid = ?", new String[]{uid});
                        }
                    });
                }
            }
        });
    }

    @Override
    public String toString() {
        // The section count covers only the table of contents, cover section included.
        return "User[uid=" + uid + ": " + sections.size() + " sections, " + accounts.size() + " accounts]";
    }
}
