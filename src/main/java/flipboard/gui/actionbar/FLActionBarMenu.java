/*
 * Implements the platform Menu interface as a plain list of action-bar items, kept in the order
 * they are shown. Every add variant goes through insertItem, and lookups by id scan the list from
 * the front and return the first match. addSocialActions builds the share, like, add and
 * save-image items for one feed item and wires their click listeners. It also registers this menu
 * as an observer of that feed item, so onCommentaryChanged can later resync the like button's
 * checked state.
 */
package flipboard.gui.actionbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.SocialFormatter;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.HasCommentaryItem;
import flipboard.objs.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.ImageSave;
import flipboard.util.JavaUtil;
import flipboard.util.SocialHelper;

import java.util.ArrayList;

/**
 * FLActionBarMenu holds the items shown in the FLActionBar
 */
public class FLActionBarMenu implements Menu, HasCommentaryItem$CommentaryChangedObserver {
    /**
     * Used to build each new item and to turn title resource ids into strings.
     */
    private Context context;

    public FLActionBarMenu(Context context) {
        this.context = context;
    }
    /**
     * Display order, with index 0 at the front; ids need not be unique, so lookups return the
     * earliest match.
     */
    private ArrayList<FLActionBarMenuItem> items = new ArrayList<FLActionBarMenuItem>();

    public MenuItem add(CharSequence title) {
        return addItem(title);
    }

    public MenuItem add(int titleRes) {
        return addItemFromResId(titleRes);
    }

    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return addItemWithTitle(groupId, itemId, order, title);
    }

    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return addItemWithTitleRes(groupId, itemId, order, titleRes);
    }

    public void clear() {
        items.clear();
    }

    public void close() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public MenuItem findItem(int id) {
        return findItemById(id);
    }

    /**
     * Linear scan from the front, so with duplicate ids the item nearest index 0 wins; returns
     * null when nothing matches, which removeItem checks for.
     */
    public final FLActionBarMenuItem findItemById(int id) {
        for (FLActionBarMenuItem item : items) {
            if (item.itemId == id) {
                return item;
            }
        }
        return null;
    }

    public int size() {
        return items.size();
    }

    public MenuItem getItem(int index) {
        return getItemAt(index);
    }

    public final FLActionBarMenuItem getItemAt(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..size()-1, as ArrayList.get
        // does.
        return items.get(index);
    }

    public final FLActionBarMenuItem addItem(CharSequence title) {
        return addItemWithTitle(0, 0, 0, title);
    }

    public final FLActionBarMenuItem addItemFromResId(int titleRes) {
        return addItemWithTitleRes(0, 0, 0, titleRes);
    }

    /**
     * Add an item in the provided position. If positionInActionBar=-1, add the item at the end. If positionInActionBar=0, insert it in front.
     */
    public final FLActionBarMenuItem insertItem(int groupId, int itemId, int order, CharSequence title, int positionInActionBar) {
        FLActionBarMenuItem item = new FLActionBarMenuItem(context, groupId, itemId, order, title);
        // Every new item starts with SHOW_AS_ACTION_NEVER; callers that want a visible button
        // raise it to SHOW_AS_ACTION_IF_ROOM afterwards.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        // With items [A, B], -1 appends to give [A, B, new] and 0 gives [new, A, B]; any other
        // value must lie in 0..size() or ArrayList.add throws.
        if (positionInActionBar == -1) {
            items.add(item);
        } else {
            items.add(positionInActionBar, item);
        }
        return item;
    }

    public final FLActionBarMenuItem addItemWithTitle(int groupId, int itemId, int order, CharSequence title) {
        return insertItem(groupId, itemId, order, title, -1);
    }

    public final FLActionBarMenuItem addItemWithIdAndResTitle(int itemId, int titleRes) {
        // Unlike the other add helpers, this one inserts at the front, position 0, with group and
        // order fixed at 0.
        return insertItem(0, itemId, 0, context.getString(titleRes), 0);
    }

    public final FLActionBarMenuItem addItemWithTitleRes(int groupId, int itemId, int order, int titleRes) {
        CharSequence title = context.getString(titleRes);
        return addItemWithTitle(groupId, itemId, order, title);

    }

    public SubMenu addSubMenu(CharSequence title) {
        return null;
    }

    public SubMenu addSubMenu(int titleRes) {
        return null;
    }

    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return null;
    }

    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return null;
    }

    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeItem(int id) {
        // Removes only the first item with this id; any later duplicates stay in the list.
        FLActionBarMenuItem item = findItemById(id);
        if (item != null) {
            this.items.remove(item);
        }
    }

    public void removeGroup(int groupId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setGroupVisible(int group, boolean visible) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setGroupEnabled(int group, boolean enabled) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean hasVisibleItems() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean performIdentifierAction(int id, int flags) {
        return false;
    }

    public void setQwertyMode(boolean isQwerty) {
    }

    /**
     * Read in addSocialActions for the current user's launch state.
     */
    public final FlipboardManager flipboardManager = FlipboardManager.instance;

    /**
     * Chooses the config service from feedItem but checks share rights on shareItem. Because each
     * button is inserted at position 0, the last one added ends up first: on an empty menu with
     * every condition true, the result is [add (6), like (1), share (2), repost (2), save image].
     * Items already in the menu end up after all the inserted buttons.
     */
    public final void addSocialActions(final FlipboardActivity activity, final Section section, final FeedItem feedItem,
                                 FLActionBar$FLActionBarButtonStyle theme, final boolean showOnlyInDetailView, final FeedItem shareItem) {
        ConfigService service;
        // Service and status items use their own service's config; every other item uses the
        // default service config.
        if (feedItem.isServiceItem() || feedItem.isServiceStatus()) {
            service = FlipboardManager.instance.getConfigService(feedItem.serviceId);
        } else {
            service = FlipboardManager.instance.getConfigService("flipboard");
        }

        // subscribe to observe changes
        feedItem.addObserver(this);
        // The repost and like buttons need both a user past launch and the detail view; the share,
        // add and save-image buttons ignore this flag.
        final boolean addItems = flipboardManager.currentUser.isNotInLaunch() && showOnlyInDetailView;
        if (addItems && shareItem.canShare(service)) {
            // Id 2 is shared with the share item added by addItemWithIdAndResTitle(0, ...) below,
            // so findItemById(2) cannot tell them apart.
            FLActionBarMenuItem item = insertItem(0, 2, 0,
                    JavaUtil.capitalize(service.getLocalizedSignInLabel()), 0);
            // The icon is set before getActionView runs, so the button picks it up when it is
            // first inflated.
            int resId = AndroidUtil.getRepostIconIdForStyle(service, theme);
            item.setIconResource(resId);
            item.clickListener = new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    SocialHelper.shareOrLogin(activity, section, shareItem);
                    return true;
                }
            };
            item.enabled = true;
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            item.getActionView().setContentDescription("Share");
        }

        if (shareItem.canShare) {
            // Inserted at position 0, so it lands in front of the repost item added above, if that
            // item was added.
            FLActionBarMenuItem item = addItemWithIdAndResTitle(0, 2131493583);
            // getActionView builds the default button here, so the setIconResource call below
            // refreshes its image directly.
            item.getActionView().setContentDescription("Share");
            item.clickListener = new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    SocialHelper.showActionChoices(shareItem, section, activity, null);
                    return true;
                }
            };
            // Default icon for any theme other than INVERTED or GREY.
            int resId = 2130838136;
            switch (theme) {
                case INVERTED:
                    resId = 2130838138;
                    break;
                case GREY:
                    resId = 2130838137;
                    break;
            }
            item.setIconResource(resId);
            item.enabled = true;
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        if (addItems && feedItem.canLike(service)) {
            FLActionBarMenuItem item = insertItem(0, 1, 0, JavaUtil.capitalize(SocialFormatter.getFavoriteVerb(activity, service)), 0);
            int resId = AndroidUtil.getLikeIconIdForStyle(service, theme);
            item.setIconResource(resId);
            // Must come before the getActionView call below, because the view is inflated only
            // once, and only checkable items get the toggle-button layout that setCheckedState
            // updates.
            item.setCheckable(true);
            item.setCheckedState(feedItem.isLiked);
            item.enabled = true;
            item.getActionView().setContentDescription(context.getString(2131493327));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            item.clickListener = new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    SocialHelper.toggleLike(feedItem, activity, section);
                    // Updates the button from feedItem.isLiked after the toggle call returns.
                    findItemById(1).setCheckedState(feedItem.isLiked);
                    return true;
                }
            };
        }
        // Needs the same share right as the share button, and is skipped while the manager reports
        // that the widget hint should show.
        if (shareItem.canShare && !FlipboardManager.shouldShowWidgetHint()) {
            FLActionBarMenuItem item = insertItem(0, 6, 0, JavaUtil.capitalize(activity.getResources().getString(2131492893)), 0);
            item.getActionView().setContentDescription("Add");
            int resId = 2130837812;
            switch (theme) {
                case INVERTED:
                    resId = 2130837815;
                    break;
                case GREY:
                    resId = 2130837813;
                    break;
            }
            item.setIconResource(resId);
            item.clickListener = new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // The nav-from value records whether the flip started in the detail view or on
                    // a social card.
                    if (showOnlyInDetailView) {
                        SocialHelper.shareToFlipboard(activity, section, shareItem, UsageEventV2$FlipItemNavFrom.detail);
                    } else {
                        SocialHelper.shareToFlipboard(activity, section, shareItem, UsageEventV2$FlipItemNavFrom.social_card);
                    }
                    return true;
                }
            };
            item.enabled = true;
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        if (shareItem.isImageSaveable()) {
            // Appended at the end with ids 0, and it keeps the default SHOW_AS_ACTION_NEVER from
            // insertItem.
            addItemFromResId(2131493482)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            ImageSave.saveImageToDevice(activity, shareItem, section);
                            return true;
                        }
                    });
        }
    }

    @Override
    public final void onCommentaryChanged(HasCommentaryItem item) {
        // Fired by the feed item observed in addSocialActions; only the first item with id 1, the
        // like button, is resynced, and nothing happens if that item was never added or the
        // changed item is not a FeedItem.
        FLActionBarMenuItem likeItem = this.findItemById(1);
        if (likeItem != null) {
            if (item instanceof FeedItem) {
                likeItem.setCheckedState(((FeedItem)item).isLiked);
            }
        }
    }
}
