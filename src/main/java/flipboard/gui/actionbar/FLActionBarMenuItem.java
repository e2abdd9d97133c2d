/*
 * Backs one entry of the custom action-bar menu with plain fields and a button view that is built
 * lazily. getActionView inflates the button once and picks its layout from the checkable, compact
 * and hasAttribution flags, in that order, so those flags must be set before the first call. The
 * icon is loaded lazily from iconResId and pushed into imageView whenever the resource changes.
 * setCheckedState mirrors the checked flag onto the toggle button. A long press shows the
 * description or title as a toast above the button, or acts as a click when AndroidUtil.isINTV()
 * is true.
 */
package flipboard.gui.actionbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLToggleImageButton;
import flipboard.gui.section.AttributionButtonWithText;
import flipboard.util.AndroidUtil;

@TargetApi(14)
public class FLActionBarMenuItem implements MenuItem {

    Context context;
    int groupId;
    int itemId;
    int order;
    CharSequence title;
    Drawable icon;
    int iconResId;
    char alphabeticShortcut;
    char numericShortcut;
    Intent intent;
    /**
     * Used only until a menu assigns flags; FLActionBarMenu.insertItem overwrites it with
     * SHOW_AS_ACTION_NEVER.
     */
    int showAsActionFlags = SHOW_AS_ACTION_IF_ROOM;
    /**
     * Set by getActionView for the checkable, attribution and default layouts, but stays null for
     * compact items, so icon and checked updates have no view to touch for those.
     */
    ImageView imageView;
    boolean checked;
    public boolean checkable;
    public boolean compact;
    public boolean hasAttribution;
    /**
     * Text for the long-press toast; when null, the title is used instead.
     */
    public CharSequence description;
    public View actionView;
    public MenuItem.OnMenuItemClickListener clickListener;
    public boolean enabled = true;
    public boolean inOverflow;
    /**
     * Colour resource for the attribution label; a value of 0 or less keeps the layout's own
     * colour.
     */
    public int textColorRes = 0;
    private FLLabelTextView labelView;


    public MenuItem setActionProvider(ActionProvider actionProvider) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public MenuItem setActionView(int i) {
        // The inflated root must be an ImageButton or the cast throws ClassCastException. A view
        // set here is returned as is by getActionView, which then adds no id, icon or long-press
        // listener.
        actionView = (ImageButton)View.inflate(context, i, null);
        return this;
    }

    public MenuItem setActionView(View vw) {
        actionView = (ImageButton)vw;
        return this;
    }

    public MenuItem setAlphabeticShortcut(char c) {
        this.alphabeticShortcut = c;
        return this;
    }

    public MenuItem setCheckable(boolean bln) {
        this.checkable = bln;
        return this;
    }

    public MenuItem setChecked(boolean bln) {
        // Delegates to setCheckedState, so the call has no effect on an item that is not
        // checkable.
        return this.setCheckedState(bln);
    }

    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public MenuItem setIcon(int i) {
        return this.setIconResource(i);
    }

    public MenuItem setIcon(Drawable drawable) {
        this.icon = drawable;
        return this;
    }

    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public MenuItem setNumericShortcut(char c) {
        this.numericShortcut = c;
        return this;
    }

    public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener mtoal) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener li) {
        this.clickListener = li;
        return this;
    }

    public MenuItem setShortcut(char c, char c1) {
        this.numericShortcut = c;
        this.alphabeticShortcut = c1;
        return this;
    }

    public MenuItem setShowAsActionFlags(int i) {
        this.showAsActionFlags = i;
        return this;
    }

    public MenuItem setTitle(int i) {
        this.title = context.getString(i);
        return this;
    }

    public MenuItem setTitle(CharSequence cs) {
        this.title = cs;
        return this;
    }

    public MenuItem setTitleCondensed(CharSequence cs) {
        return this;
    }

    public MenuItem setVisible(boolean bln) {
        return this;
    }

    public FLActionBarMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
        this.context = context;
    }

    public int getItemId() {
        return itemId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getOrder() {
        return order;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getTitleCondensed() {
        // Returns the full title, since setTitleCondensed stores nothing.
        return title;
    }

    /**
     * Changing the resource id clears any icon that is already cached, so getIcon() loads the
     * icon again from the new iconResId.
     */
    public final FLActionBarMenuItem setIconResource(int id) {
        iconResId = id;
        icon = null;
        // Refreshes only a view that already exists; otherwise getActionView applies the icon when
        // it builds the view.
        if (imageView != null) {
            imageView.setImageDrawable(getIcon());
        }

        return this;
    }

    public Drawable getIcon() {
        if (icon == null) {
            // Zero means no resource, so the icon stays null and no lookup is made. A drawable
            // given to setIcon(Drawable) is returned unchanged until setIconResource clears it.
            if (iconResId != 0) {
                icon = context.getResources().getDrawable(iconResId);
            }
        }
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }

    public char getNumericShortcut() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public final FLActionBarMenuItem setCheckedState(boolean checked) {
        // Items that are not checkable ignore the call entirely and leave checked unchanged.
        if (checkable) {
            this.checked = checked;
            if (imageView != null) {
                ((FLToggleImageButton)imageView).setChecked(checked);
            }
        }
        return this;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean hasSubMenu() {
        return false;
    }

    public SubMenu getSubMenu() {
        return null;
    }

    public ContextMenu.ContextMenuInfo getMenuInfo() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setShowAsAction(int i) {
        showAsActionFlags = i;
    }

    public View getActionView() {
        // Built once and cached, so later changes to checkable, compact or hasAttribution do not
        // affect a layout that is already inflated.
        if (actionView == null) {
            // When several flags are set, checkable wins, then compact, then hasAttribution, and
            // the plain image button is used otherwise.
            if (checkable) {
                actionView = View.inflate(context, 2130903051, null);
                imageView = (ImageView)actionView;
                ((FLToggleImageButton)imageView).setChecked(checked);
            } else if (compact) {
                actionView = View.inflate(context, 2130903047, null );
            } else if (hasAttribution) {
                actionView = View.inflate(context, 2130903041, null);
                AttributionButtonWithText actionViewWithText = (AttributionButtonWithText)actionView;
                imageView = actionViewWithText.icon;
                labelView = actionViewWithText.label;
                if (textColorRes > 0) {
                    labelView.setTextColor(context.getResources().getColor(textColorRes));
                }
                actionViewWithText.label.setText(title);
                actionViewWithText.label.setVisibility(View.VISIBLE);

            } else {
                actionView = View.inflate(context, 2130903045, null);
                imageView = (ImageButton)actionView;

            }

            // The compact branch leaves imageView null, so compact items get no icon here.
            if (getIcon() != null && imageView != null) {
                imageView.setImageDrawable(getIcon());
            }
            // Gives the view the same id as the item, for example 1 for the like button built by
            // FLActionBarMenu.
            actionView.setId(itemId);
            actionView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    if (AndroidUtil.isINTV()) {
                        // When AndroidUtil.isINTV() is true, a long press performs the item's
                        // click instead of showing the toast.
                        clickListener.onMenuItemClick(FLActionBarMenuItem.this);
                        return true;
                    }
                    Context context = actionView.getContext();
                    if (context == null) {
                        return false;
                    }
                    final String description;

                    // An explicit description takes priority over the title as the toast text.
                    if (FLActionBarMenuItem.this.description != null) {
                        description = FLActionBarMenuItem.this.description.toString();
                    } else {
                        description = FLActionBarMenuItem.this.title.toString();
                    }

                    // don't show tooltip when the view is offscreen
                    Rect r = new Rect();
                    if (!actionView.getGlobalVisibleRect(r)) {
                        return false;
                    }

                    ActionBar.showToastAbove(view, description);
                    return true;
                }
            });
        }
        return actionView;
    }

    public final ImageView getImageView() {
        // Forces the view to be built so that imageView gets set; for compact items the result is
        // still null.
        if (imageView == null) {
            getActionView();
        }
        return imageView;
    }

    public final FLLabelTextView getLabelView() {
        // Only attribution items ever get a label, so other items return null without inflating
        // anything.
        if (hasAttribution && labelView == null) {
            getActionView();
        }
        return labelView;
    }

    @TargetApi(14)
    public ActionProvider getActionProvider() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean expandActionView() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean collapseActionView() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isActionViewExpanded() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
