/*
 * Builds and maintains the content drawer's item list: a header, a Flipboard folder of the user's
 * magazines and sections, a services folder of connected accounts and addable services, optional
 * notifications and friends folders, and the recommended guide folders. The constructor subscribes
 * to FlipboardManager section and account messages, rebuilds the affected parts, and relays its
 * own messages to registered observers. refreshTopLevel runs a background thread that fills the
 * Flipboard folder, watches contentGuide.json and services.json, and then waits on drawerItems
 * until guideLoaded and servicesLoaded are both set before broadcasting TOPLEVEL_INVALIDATED.
 * drawerItems is both the shared list and the monitor for every structural edit and for that
 * wait/notify handshake.
 */
package flipboard.service;

import flipboard.util.Observable$Proxy;
import android.content.Context;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.json.JSONParser;
import flipboard.objs.ConfigContentGuide;
import flipboard.objs.ConfigFolder;
import flipboard.objs.ConfigSection;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigServices;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.objs.DualBrick;
import flipboard.objs.GuideSwitch;
import flipboard.objs.Magazine;
import flipboard.objs.TripleBrick;
import flipboard.util.Log;
import flipboard.util.Observable;
import flipboard.util.Observer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentDrawerHandler {
    /**
     * Shared logger; used here only for warnings when a remote file fails to load or is under
     * maintenance.
     */
    public static final flipboard.util.Log logger;
    /**
     * Starts true and is cleared by the ADD_ACCOUNT and FLIPBOARD_ACCOUNT_LOGGED_IN messages;
     * nothing in this class reads it.
     */
    public boolean loginPending;
    Context context;
    /**
     * Its children come from buildTopLevelItems; refreshTopLevel swaps in a new titled instance
     * and places it at index 1 of drawerItems.
     */
    public ConfigFolder flipboardFolder;
    /**
     * Fans handler messages out to observers, with this handler passed as the subject.
     */
    final Observable$Proxy<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object> observers;
    /**
     * Created lazily by ensureNotificationsFolder and set back to null when refreshServiceItems
     * removes it from the drawer.
     */
    public ConfigFolder notificationsFolder;
    /**
     * Completion flag for services.json; it is set true on success (at the end of
     * refreshServiceItems) and on every failure path, so the waiting loader thread is always
     * released.
     */
    boolean servicesLoaded;
    /**
     * Completion flag for contentGuide.json, set true on success and on every failure path for the
     * same reason.
     */
    boolean guideLoaded;
    public List<ContentDrawerListItem> drawerItems;
    /**
     * Parsed services.json; it stays null until that file loads, which is why every observer
     * branch checks it before refreshing service items.
     */
    public ConfigServices services;
    /**
     * Created on demand by refreshServiceItems and cleared when it is removed from the drawer.
     */
    ConfigFolder friendsFolder;

    static {
        logger = flipboard.util.Log.getLogger("contentdrawerhandler");
    }

    public ContentDrawerHandler(Context context) {
        super();
        this.loginPending = true;
        this.context = context;
        this.observers = new Observable$Proxy<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object>(this);
        // The synchronized wrapper locks on itself, so the synchronized(drawerItems) blocks below
        // exclude the list's own methods and also hold the monitor that wait and notify require.
        this.drawerItems = Collections.synchronizedList(new ArrayList<ContentDrawerListItem>());
        // In the Feed_First layout no header sits at index 0, and later positional inserts are
        // skipped for the same layout.
        if (FlipboardManager.instance.getRootScreenStyle() != FlipboardManager$RootScreenStyle.Feed_First) {
            this.drawerItems.add(0, new ContentDrawerListItemHeader(context.getResources().getString(R.string.all_articles_topic_name), context.getResources().getString(R.string.all_articles_topic_name)));
        }
        this.flipboardFolder = new ConfigFolder();
        // The observer is registered for the handler's lifetime; nothing here removes it.
        FlipboardManager.instance.addObserver(new Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object>() {
            @Override
            public final void onUpdate(FlipboardManager flipboardManager, FlipboardManager$SectionsAndAccountMessage message, Object o) {
                switch (message) {
                    // A reset sends SECTIONS_RESET with a null payload, whereas SECTIONS_CHANGED
                    // and MAGAZINES_CHANGED pass drawerItems.
                    case RESET_SECTIONS: {
                        synchronized (ContentDrawerHandler.this.drawerItems) {
                            // Assigns a freshly built list instead of editing the old one, so
                            // anyone still holding the previous children list keeps the stale
                            // content.
                            flipboardFolder.children = buildTopLevelItems();
                            if (services != null) {
                                refreshServiceItems(ContentDrawerHandler.this, services.services);
                            }
                            observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.SECTIONS_RESET, null);
                        }

                        break;
                    }
                    case SECTIONS_CHANGED: {
                        synchronized (ContentDrawerHandler.this.drawerItems) {
                            flipboardFolder.children = buildTopLevelItems();
                            if (services != null) {
                                refreshServiceItems(ContentDrawerHandler.this, services.services);
                            }
                            observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.SECTIONS_INVALIDATED, drawerItems);
                        }

                        break;
                    }
                    // Only the services folder depends on accounts, so the Flipboard folder is
                    // left alone; if services.json has not loaded, no message is sent.
                    case ADD_ACCOUNT: {
                        loginPending = false;
                        synchronized (ContentDrawerHandler.this.drawerItems) {
                            if (services != null) {
                                refreshServiceItems(ContentDrawerHandler.this, services.services);
                                observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.SERVICES_INVALIDATED, services);
                            }
                        }

                        break;
                    }
                    case REMOVE_ACCOUNT: {
                        synchronized (ContentDrawerHandler.this.drawerItems) {
                            if (ContentDrawerHandler.this.services != null) {
                                refreshServiceItems(ContentDrawerHandler.this, services.services);
                                observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.SERVICES_INVALIDATED, services);
                            }
                        }

                        break;
                    }
                    // Clears and refills the existing children list in place, so holders of that
                    // list see the new items. The notification is sent after the lock is released.
                    case FLIPBOARD_ACCOUNT_UPDATED: {
                        synchronized (ContentDrawerHandler.this.drawerItems) {
                            flipboardFolder.getChildren().clear();
                            flipboardFolder.children.addAll(buildTopLevelItems());
                        }
                        observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.FLIPBOARD_ACCOUNT_UPDATED, o);
                        break;
                    }
                    // Reported as FLIPBOARD_ACCOUNT_UPDATED, but without rebuilding the folder.
                    case FLIPBOARD_ACCOUNT_CREATED: {
                        observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.FLIPBOARD_ACCOUNT_UPDATED, o);
                        break;
                    }
                    case FLIPBOARD_ACCOUNT_LOGGED_IN: {
                        loginPending = false;
                        observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.FLIPBOARD_ACCOUNT_LOGGED_IN, o);
                        break;
                    }
                    // Magazines sit at the top of the Flipboard folder, so this case follows the
                    // same rebuild path as SECTIONS_CHANGED.
                    case MAGAZINES_CHANGED: {
                        synchronized (ContentDrawerHandler.this.drawerItems) {
                            flipboardFolder.children = buildTopLevelItems();
                            if (services != null) {
                                refreshServiceItems(ContentDrawerHandler.this, services.services);
                            }
                            observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.SECTIONS_INVALIDATED, drawerItems);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Splits the services into an accounts group and a content library group, then rebuilds the
     * drawer slots from index 2 onward. Example: for [flipboard, twitter (in menu, connected), rss
     * (in menu)], the children become [Accounts header, twitter clone, Content library header,
     * rss]. manager.services must already be non-null, because its fields are written
     * unconditionally.
     */
    static void refreshServiceItems(ContentDrawerHandler manager,  List<ConfigService> serviceConfigs) {
        // Starts as every service shown in the menu except flipboard; connected and hidden
        // services are removed below, leaving the library list.
        List<ConfigService> allServices = new ArrayList<ConfigService>(serviceConfigs.size());
        for (ConfigService s: serviceConfigs) {
            if (s.showInMenu && !s.serviceId.equals("flipboard")) {
                allServices.add(s);
            }
        }
        List<ContentDrawerListItem> serviceConfigItems = new ArrayList<ContentDrawerListItem>(serviceConfigs.size());
        User user = FlipboardManager.instance.currentUser;
        boolean hideGoogleReader =  FlipboardManager.instance.getConfigSetting().hideGoogleReader;
        boolean inserted_header = false;
        // This loop covers all configs, not just those shown in the menu, so a connected service
        // with showInMenu false still appears under the accounts header.
        for (ConfigService config: serviceConfigs) {
            Account account = user.getAccountByService(config.serviceId);
            // When the setting is on, the googlereader entry is dropped unless the user already
            // has an account for it.
            if (hideGoogleReader && account == null && config.serviceId.equals("googlereader")) {
                allServices.remove(config);
                continue;
            }
            if (account != null && !config.serviceId.equals("flipboard")) {
                // A copy is edited so the shared config entry in the library list stays unchanged.
                // String.valueOf turns a null avatar URL or tags value into the text "null".
                ConfigService clone = config.copyService();
                clone.label = String.valueOf(account.service.getAvatarUrl());
                clone.hidden = true;
                clone.subtitle = String.valueOf(account.service.tags);
                // The accounts header is added once, just before the first connected service.
                if (!inserted_header) {
                    serviceConfigItems.add(new ContentDrawerListItemHeader(String.valueOf(manager.context.getString(R.string.content_drawer_accounts_title)), null));
                    inserted_header = true;
                }
                serviceConfigItems.add(clone);

                allServices.remove(config);
            }
        }
        if (allServices.size() > 0) {
            serviceConfigItems.add(new ContentDrawerListItemHeader(String.valueOf(manager.context.getString(R.string.content_drawer_content_library_title)), null));
            serviceConfigItems.addAll(allServices);
        }
        manager.services.children = serviceConfigItems;
        manager.services.title = String.valueOf(manager.context.getString(R.string.add_accounts));
        manager.services.label = "content_guide_accounts";

        synchronized (manager.drawerItems)
        {
            // Finds the first header at or after index 2; the items between 2 and that header are
            // the previous services, notifications and friends entries. If no header is found,
            // servicesIndex stays 2 and nothing is removed.
            int servicesIndex = 2;
            for (int i = 2; i < manager.drawerItems.size(); i++) {
                if (manager.drawerItems.get(i) instanceof ContentDrawerListItemHeader) {
                    servicesIndex = i;
                    break;
                }
            }
            // remove all items up to the next header from the current index
            for (int i = servicesIndex - 1; i >= 2; --i) {
                // Identity checks; clearing the references forces the folders to be recreated or
                // recreated lazily when they are reinserted below.
                if (manager.drawerItems.get(i) == manager.notificationsFolder) {
                    manager.notificationsFolder = null;
                } else if (manager.drawerItems.get(i) == manager.friendsFolder) {
                    manager.friendsFolder = null;
                }
                manager.drawerItems.remove(i);
            }
            FlipboardManager$RootScreenStyle rootScreenStyle = FlipboardManager.instance.getRootScreenStyle();
            // first insert the services folder
            if (!manager.drawerItems.contains(manager.services)
                    && (rootScreenStyle != FlipboardManager$RootScreenStyle.Feed_First)) {
                manager.drawerItems.add(2, manager.services);
            }
            // then insert notification folder
            if (user.isSignedIn() &&
                    !user.hasNoFlipboardAccount() &&
                    !manager.drawerItems.contains(manager.notificationsFolder) &&
                    (rootScreenStyle != FlipboardManager$RootScreenStyle.Feed_First) &&
                    !FlipboardManager.shouldShowWidgetHint()) {
                manager.ensureNotificationsFolder();
                manager.drawerItems.add(3, manager.notificationsFolder);
            }
            // then finally the friends folder
            if (!manager.drawerItems.contains(manager.friendsFolder) &&
                    (rootScreenStyle != FlipboardManager$RootScreenStyle.Feed_First) &&
                    !FlipboardManager.shouldShowWidgetHint()) {
                if (manager.friendsFolder == null) {
                    manager.friendsFolder = new ConfigFolder();
                    manager.friendsFolder.title = manager.context.getResources().getString(R.string.content_guide_friends_title);
                    manager.friendsFolder.label = "content_guide_friends";
                }
                // Friends go directly after notifications when that folder is present (index 4);
                // otherwise they go at index 3.
                if (manager.drawerItems.contains(manager.notificationsFolder)) {
                    manager.drawerItems.add(4, manager.friendsFolder);
                } else {
                    manager.drawerItems.add(3, manager.friendsFolder);
                }
            }

            // Setting the flag and calling notify while holding the list's monitor wakes the
            // loader thread in refreshTopLevel that is waiting for both files.
            manager.servicesLoaded = true;
            manager.drawerItems.notify();
        }
    }

    /**
     * Applies bindServiceToSections for every filtered section of the current user against the
     * given item list.
     */
    static void bindAllServices(List<ContentDrawerListItem> sectionItems, ConfigServices services) {
        for (Section section: FlipboardManager.instance.currentUser.getFilteredSections()) {
            bindServiceToSections(section, sectionItems, services);
        }
    }

    public final void addObserver(Observer<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object> observer) {
        this.observers.addObserver(observer);
    }

    public final void removeObserver(Observer<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object> observer) {
        this.observers.removeObserver(observer);
    }

    /**
     * Registers the observer first, so it also receives the broadcast from any load started here.
     * It then replies at once with the list if both files are loaded, or with a null payload
     * before starting a load.
     */
    public final void observeTopLevel(Observer<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object> observer) {
        this.addObserver(observer);
        if (this.guideLoaded && this.servicesLoaded) {
            observer.onUpdate(this, ContentDrawerHandler$ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED, drawerItems);
        } else {
            observer.onUpdate(this, ContentDrawerHandler$ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED, null);
            this.refreshTopLevel();
        }
    }

    /**
     * If both files are loaded, this only rebroadcasts the current list. Otherwise it does the
     * loading on a new thread, because the final step blocks until both remote files report back.
     */
    public final void refreshTopLevel() {
        if (this.guideLoaded && this.servicesLoaded) {
            this.observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED, drawerItems);
        } else {
            new Thread() {
                public void run() {
                    // Index 1 holds the previous Flipboard folder; it is removed so the rebuilt
                    // one can take its place.
                    if (drawerItems.size() > 1) {
                        if (drawerItems.get(1) != null) {
                            drawerItems.remove(1);
                        }
                    }
                    flipboardFolder = new ConfigFolder();
                    // title5 marks this folder as the favorites folder; guide folders use the same
                    // field for their own markers below.
                    flipboardFolder.title5 = "_favorites_";
                    flipboardFolder.title = String.valueOf(context.getString(R.string.content_guide_flipboard_title));
                    flipboardFolder.label = "content_guide_flipboard";

                    flipboardFolder.children = buildTopLevelItems();
                    if (FlipboardManager.instance.getRootScreenStyle() != FlipboardManager$RootScreenStyle.Feed_First) {
                        drawerItems.add(1, flipboardFolder);
                    }

                    // Each watcher is registered only while its file is still unloaded, so a
                    // repeated call does not fetch a file that is already loaded.
                    if (!guideLoaded) {
                        FlipboardManager.instance.watchRemoteFile("contentGuide.json", new RemoteWatchedFile$Observer() {
                            @Override
                            public final void onLoaded(String id, byte[] data, boolean freshlyDownloaded) throws IOException {
                                try {
                                    // data could be invalid here, handle the exception cases
                                    guideLoaded = false;
                                    ConfigContentGuide guide = new JSONParser(data).parseContentGuide();
                                    if (guide != null && guide.folders != null) {
                                        List<ConfigFolder> folders = guide.folders;
                                        FlipboardManager.instance.setCurrentEdition(guide.editions);
                                        // Folders marked "new" move to the front, and only when
                                        // more than one edition exists they gain a GuideSwitch
                                        // child. Example: for [a, b, new, c] at i=2 the list
                                        // becomes [new, a, b, c]; i then moves to 3 (c), and the
                                        // shifted items at 1 and 2 have already been seen. Folders
                                        // marked "simplifiedui" are removed.
                                        for (int i = 0; i < folders.size(); i++) {
                                            ConfigFolder configFolder = folders.get(i);
                                            if (configFolder.title5 != null && configFolder.title5.equals("new") &&
                                                    guide.editions.size() > 1) {
                                                folders.remove(i);
                                                GuideSwitch guideSwitch = new GuideSwitch();
                                                configFolder.getChildren().add(guideSwitch);

                                                folders.add(0, configFolder); // move to top of first screen
                                            } else if (configFolder.title5 != null && configFolder.title5.equals("simplifiedui")) {
                                                folders.remove(i);
                                            }
                                        }

                                        synchronized (ContentDrawerHandler.this.drawerItems) {
                                            // The system entries take four slots (header,
                                            // Flipboard, services, friends), or five when
                                            // notifications are present; everything after them is
                                            // an old guide entry and is removed.
                                            int index = 4;
                                            if (drawerItems.contains(notificationsFolder)) {
                                                index++;
                                            }
                                            // keep only the system items, four or five with notifications
                                            for (int i = drawerItems.size() - 1; i >= index; --i) {
                                                drawerItems.remove(i);
                                            }

                                            // insert at an existing recommended header, if any
                                            index = Math.min(drawerItems.size(), index);
                                            String recommended = context.getResources().getString(R.string.content_drawer_recommended_title);
                                            // If a kept item's title matches the recommended
                                            // title, ignoring case, the insertion point moves to
                                            // that item; the last match wins.
                                            for (int i = 0; i < index; i++) {
                                                ContentDrawerListItem item = drawerItems.get(i);
                                                if (recommended.equalsIgnoreCase(item.getTitle())) {
                                                    index = i;
                                                }
                                            }
                                            drawerItems.add(index, new ContentDrawerListItemHeader(recommended, null));
                                            drawerItems.addAll(index + 1, folders);

                                            // groupBricks returns the same list object it
                                            // receives, so drawerItems still refers to the
                                            // synchronized wrapper whose monitor is held here.
                                            drawerItems = groupBricks(drawerItems);
                                            guideLoaded = true;
                                            drawerItems.notify();
                                            // Tablets are told that the sections changed, while
                                            // other devices get a top-level invalidation.
                                            ContentDrawerHandler$ContentDrawerHandlerMessage msg = FlipboardApplication.instance.tabletMode
                                                    ? ContentDrawerHandler$ContentDrawerHandlerMessage.SECTIONS_INVALIDATED
                                                    : ContentDrawerHandler$ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED;
                                            observers.notifyObservers(msg, drawerItems);
                                        }
                                    } else {
                                        // An empty or folderless guide still counts as loaded, so
                                        // the waiting thread is released and the drawer keeps its
                                        // current items.
                                        Log.mainLog.error("Failed to load valid content guide, it or its sections is null");
                                        guideLoaded = true;
                                        synchronized (ContentDrawerHandler.this.drawerItems) {
                                            drawerItems.notify();
                                        }
                                    }
                                } catch(IOException e){
                                    Log.mainLog.error("failed to parse sections.json: %-E", e);
                                    observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.FAIL_PARSE_SECTIONS, e);
                                    guideLoaded = true;
                                    synchronized (ContentDrawerHandler.this.drawerItems) {
                                        drawerItems.notify();
                                    }
                                    throw e;
                                }
                            }

                            @Override
                            public final void onError(String id) {
                                logger.warn("fail loading sections.json: %s", id);
                                guideLoaded = true;
                                synchronized (ContentDrawerHandler.this.drawerItems) {
                                    drawerItems.notify();
                                }
                                observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.FAIL_FETCH_SECTIONS, id);
                            }

                            @Override
                            public final void onMaintenance(String id) {
                                logger.warn("fail loading sections.json, maintenance: %s", id);
                                guideLoaded = true;
                                synchronized (ContentDrawerHandler.this.drawerItems) {
                                    drawerItems.notify();
                                }
                                observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.FAIL_FETCH_SECTIONS, id);
                            }
                        });
                    }

                    if (!servicesLoaded) {
                        FlipboardManager.instance.watchRemoteFile("services.json", new RemoteWatchedFile$Observer() {
                            @Override
                            public final void onLoaded(String id, byte[] data, boolean freshlyDownloaded) throws IOException {
                                try {
                                    // Missing data counts as loaded, so the waiter is released,
                                    // and the condition is reported as a parse failure.
                                    if (data == null) {
                                        servicesLoaded = true;
                                        synchronized (ContentDrawerHandler.this.drawerItems) {
                                            drawerItems.notify();
                                        }
                                        RuntimeException e = new RuntimeException("data is null for " + id);
                                        Log.mainLog.errorException(e);
                                        observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.FAIL_PARSE_SERVICES, e);
                                    } else {
                                        // The flag stays false until refreshServiceItems sets it
                                        // true and notifies at the end of its locked block.
                                        servicesLoaded = false;
                                        services = new JSONParser(data).readConfigServices();
                                        services.services = FlipboardManager.filterServices(services.services);
                                        refreshServiceItems(ContentDrawerHandler.this, services.services);
                                        // Once service configs exist, the sections already in the
                                        // Flipboard folder get their service labels.
                                        bindAllServices(flipboardFolder.children, services);
                                    }
                                } catch(IOException e){
                                    Log.mainLog.error("failed to parse services.json: %-E", e);
                                    servicesLoaded = true;
                                    synchronized (ContentDrawerHandler.this.drawerItems) {
                                        drawerItems.notify();
                                    }
                                    observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.FAIL_PARSE_SERVICES, e);
                                    throw e;
                                }
                            }

                            @Override
                            public final void onError(String id) {
                                logger.warn("fail loading services: %s", id);
                                servicesLoaded = true;
                                synchronized (ContentDrawerHandler.this.drawerItems) {
                                    drawerItems.notify();
                                }
                                observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.FAIL_FETCH_SERVICES, id);
                            }

                            @Override
                            public final void onMaintenance(String id) {
                                logger.warn("fail loading services, maintenance: %s", id);
                                servicesLoaded = true;
                                synchronized (ContentDrawerHandler.this.drawerItems) {
                                    drawerItems.notify();
                                }
                                observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.FAIL_FETCH_SERVICES, id);
                            }
                        });
                    }

                    synchronized (ContentDrawerHandler.this.drawerItems) {
                        // The while loop rechecks both flags, because either file's notify wakes
                        // this thread and only both together end the wait. wait releases the
                        // monitor so the callbacks can enter their own synchronized blocks. An
                        // interrupt is printed and the loop keeps waiting.
                        while (!guideLoaded || !servicesLoaded) {
                            try {
                                drawerItems.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (drawerItems != null) {
                            observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED, drawerItems);
                        }
                    }

                }
            }.start();
        }
    }

    /**
     * Merges runs of section items (item type 4) that carry bricks. An order-2 brick pairs with
     * the next order-2 section in a DualBrick, and an order-3 brick takes up to two following
     * order-3 sections in a TripleBrick. Example: [A2, B2, C3, D3, E3, F3] becomes [A, C, F],
     * where A holds B, C holds D and E, and F stands alone. The list is edited in place and
     * returned.
     */
    public static List<ContentDrawerListItem> groupBricks(List<ContentDrawerListItem> listItems) {
        List<ContentDrawerListItem> configSectionsToRemove = new ArrayList<ContentDrawerListItem>();
        // group consecutive bricks: order 2 into pairs, order 3 into triples
        for (int i = 0; i < listItems.size(); i++) {
            ContentDrawerListItem item = listItems.get(i);
            ContentDrawerListItem nextItem = i + 1 < listItems.size() ? listItems.get(i + 1) : null;
            if (item != null && item.getItemType() == 4) {
                ConfigSection section = (ConfigSection) item;
                if (section.brick != null) {
                    if (section.brick.order == 2) {
                        DualBrick dualBrick = new DualBrick();
                        // The wrapper copies the first section's brick and then replaces it on
                        // that section.
                        dualBrick.copyFrom(section.brick);
                        if (nextItem != null && nextItem.getItemType() == 4) {
                            ConfigSection nextSection = (ConfigSection) nextItem;
                            if (nextSection.brick != null && nextSection.brick.order == 2) {
                                dualBrick.nextBrick = nextSection.brick;
                                dualBrick.nextBrick.configSection = nextSection;
                                configSectionsToRemove.add(nextItem);
                                // Skips the absorbed section so it is not grouped again as a
                                // leader.
                                i++;
                            }
                        }
                        section.brick = dualBrick;
                    } else if (section.brick.order == 3) {
                        TripleBrick tripleBrick = new TripleBrick();
                        tripleBrick.copyFrom(section.brick);
                        if (nextItem != null && nextItem.getItemType() == 4) {
                            ConfigSection nextSection = (ConfigSection) nextItem;
                            if (nextSection.brick != null && nextSection.brick.order == 3) {
                                tripleBrick.second = nextSection.brick;
                                tripleBrick.second.configSection = nextSection;
                                configSectionsToRemove.add(nextItem);
                                i++;
                            }
                        }
                        // This is read after i may have advanced, so it is the item after the
                        // second brick. If there was no second brick, it is the same item already
                        // rejected, which means a third brick is only taken after a second.
                        ContentDrawerListItem nextNextItem = i + 1 < listItems.size() ? listItems.get(i + 1) : null;
                        if ((nextNextItem != null && nextNextItem.getItemType() == 4)) {
                            ConfigSection nextSection = (ConfigSection) nextNextItem;
                            if (nextSection.brick != null && nextSection.brick.order == 3) {
                                tripleBrick.third = nextSection.brick;
                                tripleBrick.third.configSection = nextSection;
                                configSectionsToRemove.add(nextNextItem);
                                i++;
                            }
                        }
                        section.brick = tripleBrick;
                    }
                }
            }
            // Folder items (type 3) have their children grouped recursively, and the grouped list
            // is set back on the folder.
            if (item.getItemType() == 3 && item.getChildren() != null) {
                item.setChildren(groupBricks(item.getChildren()));
            }
        }

        // Absorbed sections are removed only after the scan, so indices stay stable while
        // grouping.
        listItems.removeAll(configSectionsToRemove);
        return listItems;
    }

    /**
     * Returns null when no user is signed in, and otherwise a list that may be empty. The user's
     * own magazines become visible section items. Contributed magazines follow under an uppercase
     * header, and both that header and those sections report isVisible false.
     */
    public final List<ContentDrawerListItem> buildMagazineItems() {
        List<ContentDrawerListItem> result = null;
        User user = FlipboardManager.instance.currentUser;
        if (user != null && user.isSignedIn()) {
            result = new ArrayList<ContentDrawerListItem>();
            List<Magazine> magazines = user.getMagazines();
            if (magazines != null && magazines.size() > 0) {
                for (Magazine magazine : magazines) {
                    ConfigSection section = new ConfigSection();
                    section.applyMagazine(magazine);
                    result.add(section);
                }
            }

            List<Magazine> contributedMagazines = FlipboardManager.instance.currentUser.contributorMagazines;
            if (contributedMagazines != null && !contributedMagazines.isEmpty()) {
                String contributedMagazinesStr = FlipboardApplication.instance.getString(R.string.magazine_browsing_contributed).toUpperCase();
                result.add(new ContentDrawerListItemHeader(contributedMagazinesStr, null) {
                    @Override
                    public boolean isVisible() {
                        return false;
                    }
                });

                for (Magazine magazine : contributedMagazines) {
                    ConfigSection section = new ConfigSection() {
                        @Override
                        public boolean isVisible() {
                            return false;
                        }
                    };
                    section.applyMagazine(magazine);
                    result.add(section);
                }
            }
        }
        return result;
    }

    /**
     * The "your magazines" header appears only when at least one magazine item exists. The
     * all-articles header and the user's sections always follow. Example: two magazines give
     * [magazines header, m1, m2, articles header, sections...].
     */
    public final List<ContentDrawerListItem> buildTopLevelItems() {
        List<ContentDrawerListItem> items = new ArrayList<ContentDrawerListItem>();
        List<ContentDrawerListItem> magazines = buildMagazineItems();
        if (magazines != null && magazines.size() > 0) {
            items.add(new ContentDrawerListItemHeader(String.valueOf(context.getString(R.string.content_drawer_your_magazines_title)), null));
            items.addAll(magazines);
        }

        items.add(new ContentDrawerListItemHeader(String.valueOf(context.getString(R.string.all_articles_topic_name)), null));
        items.addAll(buildSectionItems());
        return items;
    }


    /**
     * Each filtered section becomes a ConfigSection whose sectionData is the section id and whose
     * sectionLabel is its description. Once services have loaded, labels are bound against the
     * items built so far, which include the one just added.
     */
    private List<ContentDrawerListItem> buildSectionItems() {
        List<ContentDrawerListItem> items = new ArrayList<ContentDrawerListItem>();
        for (Section section: FlipboardManager.instance.currentUser.getFilteredSections()) {
            ConfigSection configSection;
            configSection = new ConfigSection();
            configSection.sectionData = section.getSectionId();
            configSection.title = section.getTitle();
            configSection.sectionLabel = section.getDescription();
            items.add(configSection);
            if (this.services != null) {
                bindServiceToSections(section, items, services);
            }
        }
        return items;
    }

    /**
     * Only for service sections: finds the service config whose serviceId equals the section's toc
     * service, then copies that config's label into each unlabeled ConfigSection whose sectionData
     * equals that service id.
     */
    static void bindServiceToSections(Section section, List<ContentDrawerListItem> sectionItems, ConfigServices services) {
        if (section.meta.isService) {
            for (ContentDrawerListItem config: services.getChildren()) {
                if (config instanceof ConfigService && ((ConfigService) config).serviceId.equals(section.tocSection.service)) {
                    for (ContentDrawerListItem configItem: sectionItems) {
                        if (configItem instanceof ConfigSection && configItem.getLabel() == null && ((ConfigSection) configItem).sectionData.equals(section.tocSection.service)) {
                            ((ConfigSection)configItem).sectionLabel = String.valueOf(((ConfigService)config).getLabel());
                        }
                    }
                }
            }
        }
    }

    /**
     * Idempotent: the folder is created and titled only while the field is null, so repeated calls
     * keep the same instance.
     */
    public final void ensureNotificationsFolder() {
        if (notificationsFolder == null) {
            notificationsFolder = new ConfigFolder();
            notificationsFolder.title = context.getResources().getString(R.string.content_guide_notifications_title);
            notificationsFolder.label = "content_guide_notifications";
        }
    }
}
