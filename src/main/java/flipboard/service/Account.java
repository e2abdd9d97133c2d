/*
 * A linked external service account that is stored as a row of the "accounts" table and appears as
 * a leaf entry in content drawer lists. Its profile is kept in a UserService and its settings in
 * meta. The database constructor rebuilds both from JSON blobs or from separate columns. Every
 * meta change goes through scheduleMetaSave, which marks meta dirty and fires a timer task that
 * adds the account to the current user once one exists. Static helpers map the two recognised
 * subscription service ids to checks and resource ids, returning false or 0 for any other id.
 */
package flipboard.service;

import flipboard.app.FlipboardApplication;
import flipboard.io.Download;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.objs.Base;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.UserService;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.ProcrastinatingTimerTask;

import java.io.IOException;
import java.util.List;

public class Account implements ContentDrawerListItem, DatabaseRow {
    public UserService service;
    public volatile Download metaDataDownload;
    public volatile Download descriptorDownload;
    /**
     * Row id read from the "id" column; stays 0 for accounts built from a UserService.
     */
    int accountId;

    public Account(UserService service) {
        this.service = service;
    }

    public Account(UserService service, boolean isReadLaterService) {
        this(service);
        // meta already exists here, since field initializers run before constructor bodies even
        // though it is declared further down; a save is scheduled only when the flag actually
        // changes.
        if (meta.isReadLaterService != isReadLaterService) {
            meta.isReadLaterService = isReadLaterService;
            scheduleMetaSave();
        }
    }

    /**
     * A row holds either a JSON descriptor blob or separate columns; with the blob, service and
     * meta are parsed from JSON, and meta keeps its default when the metaData blob is null.
     */
    public Account(DatabaseHandler c) {
        this((UserService)null);
        accountId = c.getInt("id");
        boolean useFlapServiceDescriptor = false;
        byte[] serviceBlob = c.getBlob("descriptor");
        if (serviceBlob != null) {
            useFlapServiceDescriptor = true;
        }
        try {
            if (useFlapServiceDescriptor) {
                service = new JSONParser(serviceBlob).readUserService();
            } else {
                service = new UserService();
                service.serviceId = c.getString("service");
                service.ownerId = c.getString("serviceId");
                service.displayName = c.getString("name");
                service.username = c.getString("screenName");
                service.email = c.getString("email");
                service.setAvatarUrl(c.getString("image"));
                service.profile = c.getString("profile");
            }
            byte[] metaDataBlob = c.getBlob("metaData");
            if (useFlapServiceDescriptor) {
                if (metaDataBlob != null) {
                    meta = new JSONParser(metaDataBlob).parseAccountMeta();
                }
            } else {
                // Without a descriptor, the metadata blob is read through MetaData, its two known
                // keys are copied into meta, and the result is scheduled for saving like any other
                // meta change.
                MetaData md = new MetaData(this);
                md.loadMetaData(metaDataBlob);
                meta.isReadLaterService = md.getMetaData().getBooleanOr("isReadLaterService", false);
                meta.selectedShareTargets = md.getMetaData().getObject("selectedShareTargets");
                scheduleMetaSave();
            }
        } catch (IOException ioe) {
            // Parse failures are rethrown unchecked, so a bad row aborts construction.
            throw new RuntimeException("failed to load account: %-E", ioe);
        }
    }


    @Override
    public final int getRowId() {
        return accountId;
    }

    @Override
    public final String getTableName() {
        return "accounts";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Account) {
            Account a = (Account) obj;
            // Requires a non-null service on this account; meta is compared null-tolerantly.
            return service.equals(a.service) && JavaUtil.objectsEqual(meta, a.meta);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal accounts hash alike; a service hash of 10
        // with null meta gives (10 + 205) * 41 = 8815.
        int hashCode = 0;
        if (service != null) {
            hashCode += service.hashCode();
        }
        hashCode += 205;
        hashCode *= 41;
        if (meta != null) {
            hashCode += meta.hashCode();
        }
        return hashCode;
    }

    public Account$Meta meta = new Account$Meta();

    /** true for the service's name and this account's user id there (an author's, as commentary carries them) */
    public final boolean matchesService(String serviceName, String serviceId) {
        // False when either argument is null.
        return serviceName != null && serviceId != null &&
               serviceName.equals(service.serviceId) &&
               serviceId.equals(service.ownerId);
    }

    public final String getServiceKey() {
        // The key has the form serviceId:ownerId, such as "abc:123".
        return service.serviceId + ":" + service.ownerId;
    }

    @Override
    public String toString() {
        return Format.format("Account[%s:%s: %s: meta=%s]",
                service.serviceId, service.serviceId, service.username, meta);
    }

    @Override
    public final String getDisplayTitle() {
        return service.displayName;
    }

    @Override
    public final String getSubtitle() {
        return service.username;
    }

    public final String getImageUrl() {
        return service.getAvatarUrl();
    }

    /**
     * Replaces the selected share targets and persists them through scheduleMetaSave.
     */
    public final void setMetaObject(FLObject object) {
        meta.selectedShareTargets = object;
        scheduleMetaSave();
    }

    @Override
    public final int getItemType() {
        return 2;
    }

    public final boolean hasSubscriptionLevel() {
        if ("nytimes".equals(service.serviceId)) {
            assert "nytimes".equals(service.serviceId);
            // A null subscription level counts as subscribed here, because only the exact string
            // "none" returns false.
            return !"none".equals(service.subscriptionLevel);
        }
        if ("ft".equals(service.serviceId)) {
            assert "ft".equals(service.serviceId);
            return !"none".equals(service.subscriptionLevel);
        }
        return false;
    }

    public final boolean isPremium() {
        if ("nytimes".equals(service.serviceId)) {
            // For the first service premium means digital access for the current device mode.
            return hasDigitalAccess();
        }
        if ("ft".equals(service.serviceId)) {
            assert "ft".equals(service.serviceId);
            return "premium".equals(service.subscriptionLevel);
        }
        return false;
    }

    public static int getIconResId(String service) {
        return "nytimes".equals(service) ? 2131493400 :
               "ft".equals(service) ? 2131493206 :
               0;
    }

    public static int getBadgeResId(String service) {
        return "nytimes".equals(service) ? 2131493407 :
               "ft".equals(service) ? 2131493207 :
               0;
    }

    public static int getLogoResId(String service) {
        return "nytimes".equals(service) ? 2131493400 :
               "ft".equals(service) ? 2131493208 :
               0;
    }

    /**
     * Only the second service picks a different layout depending on loggedIn.
     */
    public static int getLayoutResId(String service, boolean loggedIn) {
        return "nytimes".equals(service) ?
                2131493408 :
                "ft".equals(service) ?
                    (loggedIn ? 2131493210 : 2131493209) :
                    0;
    }

    public final boolean hasDigitalAccess() {
        assert "nytimes".equals(service.serviceId);
        boolean phoneAccess = "smartphone".equals(service.subscriptionLevel);
        boolean tabletAccess = "tablet".equals(service.subscriptionLevel);
        boolean allAccess = "all".equals(service.subscriptionLevel);
        if (FlipboardApplication.instance.isPhoneMode()) {
            // "all" grants access in both modes; otherwise the level must match the mode, so phone
            // mode with "tablet" returns false.
            return allAccess || phoneAccess;
        } else {
            return allAccess || tabletAccess;
        }
    }

    public static boolean isSubscriptionService(String service) {
        return "nytimes".equals(service) || "ft".equals(service);
    }

    /**
     * In drawer lists an account is a fixed leaf: no children, never expanded, checked or
     * selectable, always visible.
     */
    @Override
    public final List<ContentDrawerListItem> getChildren() {
        return null;
    }

    @Override
    public final void setChildren(List<ContentDrawerListItem> children) {
    }

    @Override
    public final int getCount() {
        return 0;
    }

    @Override
    public final boolean isExpanded() {
        return false;
    }

    @Override
    public final boolean isChecked() {
        return false;
    }

    @Override
    public final boolean hasChildren() {
        return false;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final void setExpanded(boolean expanded) {
    }

    @Override
    public final String getDetail() {
        return null;
    }

    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final void setTitle(String title) {
        // Titles come from the service's display name and cannot be changed here.
        throw new RuntimeException("Cannot set title on an account!");
    }

    @Override
    public final String getTitle() {
        return service.displayName;
    }

    @Override
    public final boolean isDismissable() {
        return false;
    }

    @Override
    public final boolean isCollapsible() {
        return false;
    }

    @Override
    public final String getSectionTitle() {
        return service.serviceId;
    }


    /**
     * Created lazily on the first save request and reused for all later ones.
     */
    private ProcrastinatingTimerTask metaSaveTask;

    public final void scheduleMetaSave() {
        meta.dirty = true;
        if (metaSaveTask == null) {
            metaSaveTask = new ProcrastinatingTimerTask() {
                @Override
                public final void onFire() {
                    FlipboardManager.instance.runTask("Account:metaChanged", new Runnable() {
                        @Override
                        public void run() {
                            // Without a current user the task is rescheduled and meta stays dirty,
                            // so the save is retried later.
                            User user = FlipboardManager.instance.currentUser;
                            if (user != null) {
                                user.addAccount(Account.this);
                                // dirty is cleared only after the account has been handed to the
                                // user.
                                meta.dirty = false;
                            } else {
                                metaSaveTask.reschedule();
                            }
                        }
                    });
                }
            };
        }
        metaSaveTask.reschedule();
    }

}
