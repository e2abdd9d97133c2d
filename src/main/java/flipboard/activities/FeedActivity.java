/*
 * Resolves the section and the current item from the intent once in onCreate. A saved item id
 * takes precedence over the extra, so a recreated screen returns to the item it showed last.
 * Subclasses read section and currentItem3 after calling super.onCreate, and report later changes
 * through onItemChanged. The flag and removal actions finish the screen when they concern the item
 * it shows. populateActionMenu and the static addItemActions build the item's part of the action
 * bar, and any FlipboardActivity can use the static one.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.MenuItem;

import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.io.NetworkManager;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.SocialHelper;

/**
 * Base of the screens that show a section or items of one (detail, social card, video): it finds
 * the section from the "sid" extra and the current item from "extra_current_item", and holds the
 * item actions they share.
 */
public class FeedActivity extends FlipboardActivity {
    /** The section shown, from the "sid" extra; null when the user has no such section. */
    public Section section;
    /** Id of the item the screen was opened on ("extra_current_item"). */
    public String currentItemId;
    /** The item the screen was opened on, or the last one reported by onItemChanged. */
    public FeedItem currentItem3;
    /** Set once the user flagged the current item; the screen reports it when it finishes. */
    public boolean flagged;
    /** Opened from outside the app on a section link, so a button leads to the origin section. */
    boolean hasNavSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class finishes a screen that was recreated in a fresh process. Nothing is
        // resolved in that case, so section and the current item stay null.
        if (isFinishing()) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        // Without extras, every field stays unset, hasNavSection included.
        if (extras == null) {
            return;
        }
        hasNavSection = extras.getBoolean("launched_by_sstream", false);
        String sectionId = extras.getString("sid");
        if (sectionId != null) {
            section = flipboardManager.currentUser.findSectionById(sectionId);
        }
        // The saved id wins over the intent's id, so after recreation the screen keeps the item it
        // last showed rather than the one it was opened on.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_current_item")) {
            currentItemId = savedInstanceState.getString("extra_current_item");
        } else {
            currentItemId = extras.getString("extra_current_item");
        }
        if (section != null && currentItemId != null) {
            // The item is looked up only when both the section and the id are known. Otherwise
            // currentItem3 stays null.
            currentItem3 = section.findItem(currentItemId);
        }
    }

    @Override
    public Section getCurrentSection() {
        return section;
    }

    /** The item shown changed, e.g. a new cover was picked: it becomes the current item. */
    public void onItemChanged(FeedItem item) {
        currentItem3 = item;
    }

    /**
     * The user flagged the item (inappropriate, or its author reported): it is remembered for the
     * result, and a screen showing that item closes.
     */
    public void shareItem(FeedItem item) {
        flagged = true;
        // The comparison is by reference, so an equal copy of the current item does not close the
        // screen.
        if (item == currentItem3) {
            finish();
        }
    }

    /**
     * The item was removed from the section (a magazine of the user's): it goes from the local
     * copy too, and a screen showing that item closes.
     */
    public void shareItemInSection(FeedItem item, Section section) {
        // The local copy is updated even when the screen stays open because another item was
        // removed.
        User.removeItemFromSection(item, section);
        if (item == currentItem3) {
            finish();
        }
    }

    /**
     * Adds the item actions that follow like and social on a detail screen's bar: share, flip
     * into a magazine, and the item's other options. inverted picks the light icons for dark
     * (image) pages.
     */
    protected void populateActionMenu(FLActionBarMenu menu, final FeedItem item, ConfigService service, boolean inverted) {
        // An item that cannot be shared gets neither the share entry nor the add entry, only the
        // overflow entry added at the end.
        if (item.canShare) {
            FLActionBarMenuItem shareItem = menu.addItemWithIdAndResTitle(2, 2131493583);
            // inverted selects the first icon of each pair, for pages drawn on a dark background.
            shareItem.setIconResource(inverted ? 2130838138 : 2130838136);
            shareItem.clickListener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    SocialHelper.showActionChoices(item, section, FeedActivity.this, null);
                    return true;
                }
            };
            shareItem.enabled = true;
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // Content descriptions go on the action views so that accessibility services can
            // announce the icon-only buttons.
            shareItem.getActionView().setContentDescription("Share");

            // The add entry is left out entirely while the widget hint should still show.
            if (!FlipboardManager.shouldShowWidgetHint()) {
                FLActionBarMenuItem addItem = menu.addItemWithIdAndResTitle(6, 2131492893);
                addItem.setIconResource(inverted ? 2130837815 : 2130837812);
                addItem.clickListener = new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        SocialHelper.shareToFlipboard(FeedActivity.this, section, item, UsageEventV2$FlipItemNavFrom.detail);
                        return true;
                    }
                };
                addItem.enabled = true;
                addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                addItem.getActionView().setContentDescription("Add");
            }
        }
        // The overflow entry is added for every item, shareable or not.
        addItemActions(menu, item, section, this);
    }

    /**
     * Adds the overflow entry that opens the item's options (read later, flag, remove from a
     * magazine, make cover, save image).
     */
    public static void addItemActions(FLActionBarMenu menu, final FeedItem item, final Section section, final FlipboardActivity activity) {
        FLActionBarMenuItem moreItem = menu.addItemFromResId(2131493681);
        moreItem.clickListener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The nav-from value is always detail, whichever screen added the entry.
                SocialHelper.showItemOptions(activity, section, item, UsageEventV2$FlipItemNavFrom.detail);
                return true;
            }
        };
        moreItem.enabled = true;
        // SHOW_AS_ACTION_NEVER keeps this entry in the overflow menu, never on the bar.
        moreItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    /**
     * Offers the update the config announces when it is newer than this version; checked on
     * Wi-Fi, so the download is cheap.
     */
    protected void checkHiddenVersionPrompt() {
        // Both conditions must hold, so nothing is offered while off Wi-Fi even if an update is
        // required. The running version name is parsed before it is compared.
        if (NetworkManager.instance.isConnectedWifi() && flipboardManager.isUpdateRequired(FlipboardManager.parseVersion(flipboardManager.getVersionName()))) {
            flipboardManager.showUpdateDialog(this);
        }
    }
}
