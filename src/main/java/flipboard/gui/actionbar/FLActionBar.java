/*
 * A custom Android ViewGroup that lays out an action bar. It holds a home logo and other
 * start-side views, an optional centered view, menu item action views on the end side, an overflow
 * button that opens a popover for items that do not fit, and an optional sub bar along the bottom.
 * setMenu adds the menu's action views as children. Each onMeasure pass sorts the menu items into
 * lists and rebuilds leftViews and rightViews, and onLayout places children only from those lists,
 * so layout depends on the measure pass before it. In right-to-left locales the start side is
 * rightViews and the end side is leftViews.
 */
package flipboard.gui.actionbar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$OnBackPressedListener;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.objs.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

public class FLActionBar extends ViewGroup implements FlipboardActivity$OnBackPressedListener {
	/**
	 * Last style passed to updateHomeButton, kept even when the button was removed;
	 * addSectionButton reads it to choose the inverted button layout.
	 */
	private FLActionBar$HomeButtonStyle homeButtonStyle;

	protected View homeButton;
	/**
	 * Bar stacked under the main row, either the group header (group_action_bar) or the plain bar;
	 * onMeasure measures it below the content height and onLayout pins it above the bottom
	 * padding.
	 */
	protected View subBar;
	/**
	 * Top strip of the group header; getSubBarBottom uses its offset so the side views end where
	 * the strip begins.
	 */
	protected View subBarTop;
	/**
	 * Set by the first successful addSectionButton call so that later calls add nothing.
	 */
	private boolean sectionButtonAdded;
	private ImageButton overflowButton;
	/**
	 * When true, onLayout does not take the sub bar's height out of the content height used to
	 * center the center view, so that view is centered over the sub bar too.
	 */
	public boolean subBarOverlay;
	/**
	 * Reset on every measure pass, then set to the last visible child whose gravity is exactly
	 * CENTER.
	 */
	View centerView;

	protected FLActionBarMenu menu;

	/**
	 * Rebuilt in onMeasure: enabled items whose flags include SHOW_AS_ACTION_ALWAYS; their views
	 * are always shown on the end side.
	 */
	private final ArrayList<FLActionBarMenuItem> actionItems;
	/**
	 * Rebuilt in onMeasure: enabled items with other nonzero flags, shown only while they fit and
	 * otherwise moved to overflowItems.
	 */
	private final ArrayList<FLActionBarMenuItem> secondaryItems;
	/**
	 * Enabled items with no show-as-action flags, plus secondary items that did not fit; the
	 * popover is built from this list.
	 */
	List<FLActionBarMenuItem> overflowItems;
	/**
	 * Views laid out from the right edge inward, in list order; index 0 is outermost.
	 */
	final List<View> rightViews;
	/**
	 * Views laid out from the left edge onward, in list order; index 0 is outermost.
	 */
	final List<View> leftViews;

	/**
	 * When true, onMeasure sets the center child GONE and gives it no width.
	 */
	private boolean centerViewHidden;

	/**
	 * Non-null exactly while the popover is open; toggle, back and dismiss use it as the open
	 * flag.
	 */
	FLActionBarPopover overflowPopover;

	FlipboardActivity activity;
	/**
	 * Built once on the first setSectionBar call that shows a follow action, then reused; removed
	 * from the user on detach.
	 */
	private Observer<User, User$Message, Object> userObserver;
	/**
	 * Written only by setSectionBar; getSubBarBottom uses it to choose the group header's strip as
	 * the lower bound of the side views.
	 */
	private boolean subBarShown;

	public FLActionBar(Context context) {
		this(context, null);
	}

	@TargetApi(14)
	public FLActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Any Activity context must be a FlipboardActivity, because the cast throws otherwise; for
		// other contexts attach must supply the activity.
		if (context instanceof Activity) {
			activity = (FlipboardActivity) getContext();
		}

		overflowItems = new ArrayList<FLActionBarMenuItem>();
		// The overflow button is added here when a setting forces it or when the device has no
		// hardware menu key; otherwise setMenu may add it later.
		boolean force = FlipboardManager.instance.settings.getBoolean("always_show_overflow", false);
		final boolean hw = !ViewConfiguration.get(context).hasPermanentMenuKey();
		if (force || hw) {
			addOverflowButton(context);
		}

		actionItems = new ArrayList<FLActionBarMenuItem>();
		secondaryItems = new ArrayList<FLActionBarMenuItem>();
		rightViews = new ArrayList<View>();
		leftViews = new ArrayList<View>();

		// Default end padding, the sum of two dimensions. onMeasure applies it as the right
		// padding of the end-most button on each pass.
		endPadding = (int) getResources().getDimension(R.dimen.menu_padding_right) + (int) getResources().getDimension(R.dimen.overflow_click_extra);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (userObserver != null) {
			FlipboardManager.instance.currentUser.removeObserver(userObserver);
		}
	}

	@SuppressLint("NewApi")
	private void addOverflowButton(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		overflowButton = (ImageButton) inflater.inflate(R.layout.actionbar_overflow_button, null);
		if (AndroidUtil.isRtlLocale()) {
			overflowButton.setScaleX(getResources().getInteger(R.integer.rtl_scale));
		}
		overflowButton.setImageResource(R.drawable.actionbar_overflow_icon);
		overflowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Opens only when there are items and no popover is open. It registers this bar as
				// the back listener so Back closes the popover.
				if (getOverflowItems().size() > 0 && overflowPopover == null) {
					FlipboardManager.instance.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							overflowPopover = new FLActionBarPopover(activity, FLActionBar.this, view, getOverflowItems());
							overflowPopover.show();
							activity.registerOnBackPressedListener(FLActionBar.this);
						}
					});
				}
			}
		});
		addView(overflowButton);
	}

	private int endPadding;

	/**
	 * Takes effect on the next measure pass, which writes it into the end-most button's right
	 * padding.
	 */
	public void setEndPadding(int padding) {
		endPadding = padding;
	}

	public void setCenterViewHidden(boolean hidden) {
		this.centerViewHidden = hidden;
	}

	/**
	 * Opens the popover with no anchor view and does not register for Back here. Any other call
	 * unregisters and closes the popover, and this is a no-op close when nothing is open.
	 */
	public final void toggleOverflowMenu() {
		if (getOverflowItems().size() > 0 && overflowPopover == null) {
			overflowPopover = new FLActionBarPopover(activity, this, null, getOverflowItems());
			overflowPopover.show();
		} else {
			activity.unregisterOnBackPressedListener(this);
			dismissOverflowMenu();
		}
	}

	FLDialogFragment dialogFragment;

	/**
	 * The dialog is checked on home clicks: while it is cancelable on back, the home click is not
	 * forwarded to the activity.
	 */
	public final void attach(FlipboardActivity activity, FLDialogFragment dialog) {
		this.activity = activity;
		this.dialogFragment = dialog;
	}

	@Override
	public final boolean onBackPressed() {
		if (overflowPopover != null) {
			overflowPopover.dismiss();
			overflowPopover = null;
			return true;
		}
		// Back is not consumed when no popover is open.
		return false;
	}

	/**
	 * Returns whether a popover was open and closed, and unregisters the back listener only in
	 * that case.
	 */
	public final boolean dismissOverflowMenu() {
		if (overflowPopover != null) {
			activity.unregisterOnBackPressedListener(this);
			overflowPopover.dismiss();
			overflowPopover = null;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Once the button is removed, onMeasure skips every overflow-button step, and items placed in
	 * overflowItems can be reached only through toggleOverflowMenu.
	 */
	public final void removeOverflowButton() {
		if (overflowButton != null) {
			removeView(overflowButton);
			overflowButton = null;
		}
	}

	public List<FLActionBarMenuItem> getOverflowItems() {
		return overflowItems;
	}

	/**
	 * inverted selects actionbar_color and non-inverted selects actionbar_color_opposite; both the
	 * group header and the plain bar use this mapping.
	 */
	private int resolveBarColor(boolean inverted) {
		if (inverted) {
			return getResources().getColor(R.color.actionbar_color);
		} else {
			return getResources().getColor(R.color.actionbar_color_opposite);
		}
	}
	
	public final void setSectionBarDefault(boolean shown, boolean inverted) {
		setSectionBar(shown, inverted, null, null);
	}

	/**
	 * A blank name falls back to the plain sub bar. Otherwise, showing sets the bottom padding to
	 * 0 so the group header sits on the bottom edge, and hiding restores the bottom padding to
	 * menu_padding_right and removes the sub bar.
	 */
	public final void setSectionBar(boolean shown, boolean inverted, String forceName, final FeedSectionLink forceLink) {
		if (JavaUtil.isBlank(forceName)) {
			setSimpleBar(shown, inverted);
			return;
		}
		subBarShown = shown;
		if (shown) {
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
			// The sub bar is reused only if it is already the group header; its child lookups
			// below assume the group header layout.
			if (subBar == null || subBar.getId() != R.id.group_action_bar) {
				if (subBar != null) {
					removeView(subBar);
				}
				LayoutInflater.from(getContext()).inflate(R.layout.action_bar_group_header, this);
				subBar = findViewById(R.id.group_action_bar);
			}
			int textColor;
			
			// The follow button is shown only when the link asks for a follow action; it stays on
			// the reused header otherwise hidden.
			final FLButton followButton = (FLButton) subBar.findViewById(R.id.group_follow_button);
			if (forceLink != null && forceLink.showFollowAction) {
				followButton.setVisibility(VISIBLE);
				final User user = FlipboardManager.instance.currentUser;
				// The section is built from the link; each click checks its current subscription,
				// so the button follows the section if it is already followed, and unfollows it
				// otherwise.
				final Section section = new Section(forceLink);
				setFollowButtonText(followButton, section.isSubscribed());

				
				followButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!section.isSubscribed()) {
							user.addOrFollowSection(section, true, "groupSectionLink");
						} else {
							user.unfollowSection(section);
						}
					}
				});
				// The observer is created only once, so it keeps the section and button captured
				// by the call that built it.
				if (userObserver == null) {
					userObserver = new Observer<User, User$Message, Object>() {
						@Override
						public final void onUpdate(User o, User$Message arg, Object cookie) {
							// Only SECTIONS_CHANGED matters. The subscription is read on the
							// notifying thread and the label change is posted to the main thread,
							// because views must be changed there.
							if (arg.equals(User$Message.SECTIONS_CHANGED)) {
								final boolean subscribed = section.isSubscribed();
								FlipboardManager.instance.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										setFollowButtonText(followButton, subscribed);
									}
								});
							}
						}
					};
				}
				user.addObserver(userObserver);
			} else {
				followButton.setVisibility(GONE);
			}
			
			int bgColor = resolveBarColor(inverted);
			// Inverted uses opaque white text with the light follow background; otherwise the text
			// is opaque grey with the dark background.
			if (inverted) {
				textColor = 0xFFFFFFFF;
				followButton.setBackgroundResource(R.drawable.status_bar_future_history);
			} else {
				textColor = 0xFF999999;
				followButton.setBackgroundResource(R.drawable.status_bar_future_history_black);				
			}
	
			// Stored in a field because getSubBarBottom needs this strip during layout.
			subBarTop = subBar.findViewById(R.id.group_action_bar_top);
			View subBarBottom = subBar.findViewById(R.id.group_action_bar_bottom);
			FLStaticTextView title = (FLStaticTextView) subBar.findViewById(R.id.group_title);
	
			subBarTop.setBackgroundColor(bgColor);
			subBarBottom.setBackgroundColor(bgColor);
			title.setTextColor(textColor);
			followButton.setTextColor(textColor);
	
			if (forceName != null && forceName.length() > 0) {
				title.setVisibility(VISIBLE);
				title.setText(forceName);
			} else {
				title.setVisibility(GONE);
			}
		} else {
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) getResources().getDimension(R.dimen.menu_padding_right));
			if (subBar != null) {
				removeView(subBar);
			}
			subBar = null;
		}
	}

	/**
	 * Shows or hides the plain sub bar with the same padding rules as setSectionBar. An existing
	 * sub bar of either kind is kept and only recolored; subBarShown is not changed.
	 */
	public final void setSimpleBar(boolean shown, boolean inverted) {
		if (shown) {
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
			if (subBar == null) {
				LayoutInflater.from(getContext()).inflate(R.layout.action_bar_bar_only, this);
				subBar = findViewById(R.id.action_bar_bar_only);
			}
			int bgColor = resolveBarColor(inverted);
			subBar.setBackgroundColor(bgColor);

		} else {
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) getResources().getDimension(R.dimen.menu_padding_right));
			if (subBar != null) {
				removeView(subBar);
			}
			subBar = null;
		}
	}

	/**
	 * Picks the followed or follow string resource from the flag.
	 */
	public final void setFollowButtonText(FLButton followButton, boolean isFollowing) {
		if (isFollowing) {
			followButton.setText(getResources().getString(R.string.followed));
		} else {
			followButton.setText(getResources().getString(R.string.follow));
		}
	}

	/**
	 * The first argument is passed on as the visibility flag, so false removes any home button and
	 * returns null.
	 */
	public final View createHomeButton(boolean iconOnly, boolean inverted) {
		return updateHomeButton(iconOnly, inverted ? FLActionBar$HomeButtonStyle.INVERTED : FLActionBar$HomeButtonStyle.REGULAR, false);
	}

	/**
	 * Always shows the button; the first flag selects INVERTED or REGULAR, and alt selects the
	 * alternate logo.
	 */
	public final View createHomeButtonOverlay(boolean iconOnly, boolean alt) {
		return updateHomeButton(true, iconOnly ? FLActionBar$HomeButtonStyle.INVERTED : FLActionBar$HomeButtonStyle.REGULAR, alt);
	}

	@SuppressLint("NewApi")
	public final View addHomeButton(FLActionBar$HomeButtonStyle style) {
		return updateHomeButton(true, style, false);
	}

	@SuppressLint("NewApi")
	private View updateHomeButton(boolean visible, FLActionBar$HomeButtonStyle style, boolean alt) {
		homeButtonStyle = style;
		if (visible) {
			if (homeButton != null) {
				if (AndroidUtil.isRtlLocale()) {
					rightViews.remove(homeButton);
				} else {
					leftViews.remove(homeButton);
				}
				removeView(homeButton);
			}
			homeButton = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_home_button, null);
			if (AndroidUtil.isRtlLocale()) {
				rightViews.add(0, homeButton);
			} else {
				leftViews.add(0, homeButton);
			}
			addView(homeButton);
			ImageButton logo = (ImageButton) homeButton;

			if (style == FLActionBar$HomeButtonStyle.OVERLAY) {
				logo.setImageResource(R.drawable.actionbar_logo_overlay);
				// The overlay logo gets no padding; the alt flag is ignored for this style.
				homeButton.setPadding(0, 0, 0, 0);
			} else if (style == FLActionBar$HomeButtonStyle.INVERTED) {
				if (alt) {
					logo.setImageResource(R.drawable.actionbar_logo_alt_inv);
				} else {
					logo.setImageResource(R.drawable.actionbar_logo_inv);
				}
			} else {
				if (alt) {
					logo.setImageResource(R.drawable.actionbar_logo_alt);
				} else {
					logo.setImageResource(R.drawable.actionbar_logo);
				}
			}
			if (AndroidUtil.isRtlLocale()) {
				logo.setScaleX(getResources().getInteger(R.integer.rtl_scale));
			}

			homeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// handlingHomeClick stays true only while the home event is dispatched, and
					// the finally block clears it even if the handler throws.
					handlingHomeClick = true;
					try {
						// The activity gets android.R.id.home with a placeholder item unless an
						// attached dialog is cancelable on back.
						final boolean manuallyFire = dialogFragment == null || !dialogFragment.isCancelableOnBack();
						if (manuallyFire) {
							activity.onMenuItemSelected(android.R.id.home, new FLActionBarMenuItem(getContext(), 0, 0, 0, null));
						}
					} finally {
						handlingHomeClick = false;
					}
				}
			});
		} else {
			if (homeButton != null) {
				if (AndroidUtil.isRtlLocale()) {
					rightViews.remove(homeButton);
				} else {
					leftViews.remove(homeButton);
				}
				removeView(homeButton);
			}
			
			homeButton = null;
		}

		return homeButton;
	}

	public FLActionBar$HomeButtonStyle getHomeButtonType() {
		return homeButtonStyle;
	}

	public View getHomeButton() {
		return homeButton;
	}
	
	public final void setOverflowInverted(boolean inverted) {
		setOverflowButtonStyle(inverted ? FLActionBar$FLActionBarButtonStyle.INVERTED : FLActionBar$FLActionBarButtonStyle.NORMAL);
	}
	
	/**
	 * Does nothing without an overflow button. INVERTED and NORMAL change only the icon. GREY
	 * takes the bar's own padding with no start-side padding on the button. SMALL_GRAY pads all
	 * four sides by menu_padding_right.
	 */
	public final void setOverflowButtonStyle(FLActionBar$FLActionBarButtonStyle style) {
		if (overflowButton != null) {
			int buttonResId = R.drawable.actionbar_overflow_icon;
			if (style == FLActionBar$FLActionBarButtonStyle.INVERTED) {
				buttonResId = R.drawable.actionbar_overflow_icon_inv;
			} else if (style == FLActionBar$FLActionBarButtonStyle.GREY) {
				buttonResId = R.drawable.actionbar_overflow_icon_grey;
				if (AndroidUtil.isRtlLocale()) {
					overflowButton.setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
				} else {
					overflowButton.setPadding(0, getPaddingTop(), getPaddingRight(), getPaddingBottom());
				}
			} else if (style == FLActionBar$FLActionBarButtonStyle.SMALL_GRAY) {
				buttonResId = R.drawable.actionbar_overflow_icon_small_grey;
				int padding = getResources().getDimensionPixelSize(R.dimen.menu_padding_right);
				overflowButton.setPadding(padding, padding, padding, padding);
			}
			overflowButton.setImageResource(buttonResId);
		}
	}
	
	public final void setOverflowPadding(int left, int top, int right, int bottom) {
		if (overflowButton != null) {
			overflowButton.setPadding(left, top, right, bottom);
		}
	}
	
	@Override
	protected boolean checkLayoutParams(LayoutParams layoutParams) {
		return layoutParams instanceof FrameLayout.LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {
		return new FrameLayout.LayoutParams(layoutParams);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FrameLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth = 0;
		int contentHeight = 0;
		
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		// Per-pass state is reset. Only the end-side list is cleared, because the start side keeps
		// the home and section buttons inserted elsewhere; the contains checks below keep it free
		// of duplicates.
		centerView = null;
		actionItems.clear();
		secondaryItems.clear();
		if (AndroidUtil.isRtlLocale()) {
			leftViews.clear();
		} else {
			rightViews.clear();
		}
		overflowItems.clear();

		// Sorting example: an enabled item with flags 0 goes to overflow, one with
		// SHOW_AS_ACTION_ALWAYS goes to actionItems, and one with only IF_ROOM goes to
		// secondaryItems. A disabled item's view is hidden.
		if (menu != null) {
			for (int i = 0; i < menu.size(); i++) {
				FLActionBarMenuItem item = menu.getItemAt(i);
				if (item.enabled) {
					if (item.showAsActionFlags == 0) {
						overflowItems.add(item);
					} else if ((item.showAsActionFlags & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS) {
						actionItems.add(item);
					} else {
						secondaryItems.add(item);
					}
				} else {
					if (item.actionView != null) {
						item.actionView.setVisibility(GONE);
					}
				}
			}
		}

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			// Gravity-tagged children other than the home button and sub bar are found here. In
			// right-to-left START goes to rightViews and LEFT to leftViews; in left-to-right both
			// LEFT and START go to leftViews.
			if (child.getVisibility() != GONE && child != homeButton && child != subBar) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
				if (lp.gravity == Gravity.CENTER) {
					centerView = child;
					if (centerViewHidden) {
						centerView.setVisibility(GONE);
					}
				}
				if (AndroidUtil.isRtlLocale()) {
					if (lp.gravity == Gravity.START) {
						if (!rightViews.contains(child)) {
							rightViews.add(child);
						}
					} else if (lp.gravity == Gravity.LEFT) {
						if (!leftViews.contains(child)) {
							leftViews.add(child);
						}
					}
				} else {
					if ((lp.gravity == Gravity.LEFT || lp.gravity == Gravity.START) && !leftViews.contains(child)) {
						leftViews.add(child);
					}
				}
			}
		}

		// At this point rightViewsWidth holds the start-side width: the start padding plus each
		// visible start-side view's width and horizontal margins.
		int rightViewsWidth = AndroidUtil.isRtlLocale() ? getPaddingRight() : getPaddingLeft();
		final List<View> views = AndroidUtil.isRtlLocale() ? rightViews : leftViews;
		if (views.size() > 0) {
			for (View child : views) {
				if (child.getVisibility() != GONE) {
					MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
					measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
					rightViewsWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
					contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
				}
			}
		}
		
		// Apply the end padding to the outermost button
		View lastButton = null;
		// The end-most button gets the end padding: the overflow button when items will be in it,
		// else the first always-shown item.
		if (overflowButton != null && overflowItems.size() > 0) {
			lastButton = overflowButton;
		} else if (actionItems.size() > 0) {
			lastButton = actionItems.get(0).getActionView();
		}
		if (lastButton != null) {
			lastButton.setPadding(lastButton.getPaddingLeft(), lastButton.getPaddingTop(), endPadding, lastButton.getPaddingBottom());
		}
		
		// Give the edge button margin
		if (actionItems.size() > 0) {
			// The last always-shown item, the innermost one, gets a start-side margin that
			// separates the end group from the content before it.
			MarginLayoutParams lp = (MarginLayoutParams) actionItems.get(actionItems.size() - 1).getActionView().getLayoutParams();
			if (AndroidUtil.isRtlLocale()) {
				lp.rightMargin = (int) getResources().getDimension(R.dimen.menu_padding_right);
			} else {
				lp.leftMargin = (int) getResources().getDimension(R.dimen.menu_padding_right);
			}
		}

		// Measure the always show items
		int actionItemsWidth = 0;
		for (FLActionBarMenuItem item : actionItems) {
			View child = item.getActionView();
			child.setVisibility(VISIBLE);
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			actionItemsWidth += child.getMeasuredWidth();
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			contentHeight = Math.max(contentHeight, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);

			if (AndroidUtil.isRtlLocale()) {
				if (!leftViews.contains(child)) {
					leftViews.add(child);
				}
			} else {
				if (!rightViews.contains(child)) {
					rightViews.add(child);
				}
			}
		}

		// Reserve space for the overflow button or a single secondary item
		int actionAndMenuItemsWidth = 0;
		// Room is reserved before the center view is measured. With more than one secondary item,
		// or any overflow item, the overflow button's width is reserved; the button is measured,
		// then kept GONE until it is known to be needed. A single secondary item reserves its own
		// width instead.
		if (overflowButton != null && (secondaryItems.size() > 1 || overflowItems.size() > 0)) {
			overflowButton.setVisibility(VISIBLE);
			measureChildWithMargins(overflowButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
			overflowButton.setVisibility(GONE);
			actionAndMenuItemsWidth = actionItemsWidth + overflowButton.getMeasuredWidth();
		} else if (secondaryItems.size() == 1) {
			View child = secondaryItems.get(0).getActionView();
			child.setVisibility(VISIBLE);
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			actionAndMenuItemsWidth = actionItemsWidth + child.getMeasuredWidth();
		} else {
			actionAndMenuItemsWidth = actionItemsWidth;
		}

		if (centerView != null && !centerViewHidden) {
			MarginLayoutParams lp = (MarginLayoutParams) centerView.getLayoutParams();
			// The center view gets at most the width left after the start side and the reserved
			// end width. After it is measured, rightViewsWidth becomes the space left for end
			// items. Example: width 1000, start 200, reserved 300 gives the center at most 500; if
			// it measures 400, the end items get 400, and with no center they get 800.
			int maxWidth = MeasureSpec.makeMeasureSpec(width - rightViewsWidth - actionAndMenuItemsWidth, MeasureSpec.AT_MOST);
			centerView.measure(maxWidth, heightMeasureSpec);
			contentHeight = Math.max(contentHeight, lp.topMargin + centerView.getMeasuredHeight() + lp.bottomMargin);
			rightViewsWidth = Math.max(0, width - rightViewsWidth - centerView.getMeasuredWidth());
		} else {
			rightViewsWidth = width - rightViewsWidth;
		}

		// Measure the secondary actions, moving those that don't fit to the overflow
		boolean forceOverflow = false;
		// Secondary items are added while they fit; after the first miss every later item goes to
		// overflow. Example: 400 available, overflow button 50, actions 200, two secondaries of
		// 100 each: the first gives 300+50≤400 and is kept; the second gives 400+50>400 and moves
		// to overflow, leaving contentWidth 300.
		for (FLActionBarMenuItem item : secondaryItems) {
			View child = item.getActionView();
			if (forceOverflow) {
				child.setVisibility(GONE);
				overflowItems.add(item);
				continue;
			}
			child.setVisibility(VISIBLE);
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			actionItemsWidth += child.getMeasuredWidth();
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			contentHeight = Math.max(contentHeight, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
			boolean collapseForOverflow = overflowButton != null && overflowButton.getMeasuredWidth() + actionItemsWidth > rightViewsWidth;
			if (collapseForOverflow) {
				child.setVisibility(GONE);
				overflowItems.add(item);
				forceOverflow = true;
				contentWidth = actionItemsWidth - child.getMeasuredWidth();
			} else if (actionItemsWidth > rightViewsWidth) {
				child.setVisibility(GONE);
				overflowItems.add(item);
				forceOverflow = true;
				contentWidth = actionItemsWidth - child.getMeasuredWidth();
			} else {
				if (AndroidUtil.isRtlLocale()) {
					leftViews.add(child);
				} else {
					rightViews.add(child);
				}
				contentWidth = actionItemsWidth;
			}
		}

		// Index 0 of the end list makes onLayout place the overflow button at the outermost edge.
		if (overflowButton != null && overflowItems.size() > 0) {
			if (AndroidUtil.isRtlLocale()) {
				leftViews.add(0, overflowButton);
			} else {
				rightViews.add(0, overflowButton);
			}
			overflowButton.setVisibility(VISIBLE);
			MarginLayoutParams lp = (MarginLayoutParams) overflowButton.getLayoutParams();
			contentHeight = Math.max(contentHeight, lp.topMargin + overflowButton.getMeasuredHeight() + lp.bottomMargin);
		}

		if (subBar != null && subBar.getVisibility() != GONE) {
			MarginLayoutParams lp = (MarginLayoutParams) subBar.getLayoutParams();
			// The sub bar is measured with the content height already counted as used, then
			// stacked below it.
			measureChildWithMargins(subBar, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
			contentHeight += subBar.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
		}
		
		contentHeight += (getPaddingTop() + getPaddingBottom());
		
		int calculatedWidth = width;
		// Use a calculated width in tablet mode when there are no left views
		if (FlipboardApplication.instance.tabletMode && leftViews.size() == 0) {
			// On tablets with nothing on the left, the bar narrows to its content: the kept items
			// plus the overflow button, or the reserved width if that is larger.
			if (overflowButton != null && overflowItems.size() > 0) {
				contentWidth += overflowButton.getMeasuredWidth();
			}
			
			calculatedWidth = Math.max(contentWidth, actionAndMenuItemsWidth);
		}
		final int desiredHeight = Math.max(getSuggestedMinimumHeight(), contentHeight);
		final boolean rtl = AndroidUtil.isRtlLocale();
		// The end-side views are stretched to their measured width and the full desired height; on
		// the start side only the home button is stretched.
		for (View child : rightViews) {
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
			if (!rtl ||  child == homeButton) {
				// makeMeasureSpec takes size then mode.
				child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
			}
		}

		for (View child : leftViews) {
			if (rtl ||  child == homeButton) {
				child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
			}
		}
		setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), calculatedWidth), desiredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int parentLeft = getPaddingLeft();
		final int parentRight = r - l;
		final int parentBottom = b - t;
		int contentHeight = parentBottom - getPaddingTop() - getPaddingBottom();

		if (subBar != null && subBar.getVisibility() != GONE) {
			MarginLayoutParams lp = (MarginLayoutParams) subBar.getLayoutParams();
			int width = subBar.getMeasuredWidth();
			int height = subBar.getMeasuredHeight();
			int x = parentLeft + lp.leftMargin;
			int y = parentBottom - getPaddingBottom() - lp.bottomMargin;
			subBar.layout(x, y - height, x + width, y);
			if (!subBarOverlay) {
				contentHeight -= lp.topMargin + height + lp.bottomMargin;
			}
		}

		int currentX = getPaddingLeft();
		for (View child : leftViews) {
			if (child.getVisibility() != GONE) {
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int width = child.getMeasuredWidth();
				int x = currentX + lp.leftMargin;
				child.layout(x, 0, x + width, getSubBarBottom(t, b));
				
				currentX += width + lp.leftMargin + lp.rightMargin;
			}
		}

		int rightViewsX = parentRight - getPaddingRight();
		for (int i=0; i < rightViews.size(); i++) {
			View child = rightViews.get(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int x = rightViewsX - lp.rightMargin - width;
			child.layout(x, 0, x + width, getSubBarBottom(t, b));

			rightViewsX -= width + lp.leftMargin + lp.rightMargin;
		}

		// Center Item
		if (centerView != null && centerView.getMeasuredWidth() > 0) {
			int centerX = parentRight / 2;
			MarginLayoutParams lp = (MarginLayoutParams) centerView.getLayoutParams();
			int width = centerView.getMeasuredWidth();
			int height = centerView.getMeasuredHeight();
			if (lp.height == LayoutParams.MATCH_PARENT) {
				height = contentHeight;
			}

			// Center horizontally unless that would overlap the right views
			// (then end at them) or the left views (then start after them).
			int x = currentX;
			// Example: parentRight 1000 and a center width 300 give centerX 500. If the right
			// views begin at 600, 500+150>600, so x=300. If the left views end at 400, past 350, x
			// stays 400 so the view starts after them.
			if (centerX + (width / 2) > rightViewsX) {
				x = rightViewsX - width;
			} else if (x <= centerX - (width / 2)) {
				x = centerX - (width / 2);
			}

			// The view is centered vertically within the content height below the top padding; a
			// MATCH_PARENT view fills that height.
			int y = getPaddingTop() + ((contentHeight - height) / 2);
			centerView.layout(x, y, x + width, y + height);
		}
	}

	/**
	 * With the group header shown, side views end where its top strip begins, at the sub bar top
	 * plus the strip offset. With any other visible sub bar they end at its top; otherwise they
	 * take the bar's full height.
	 */
	private int getSubBarBottom(int parentTop, int parentBottom) {
		if (subBarShown && subBarTop != null && subBar != null) {
			return subBar.getTop() + subBarTop.getTop();
		} else if (subBar != null && subBar.getVisibility() != GONE) {
			return subBar.getTop();
		}
		return parentBottom - parentTop;
	}

	/**
	 * Only the first menu triggers setup: tablet share bars get the layout debug items, and other
	 * bars get an overflow button if they lack one. The debug branch needs activity to be set.
	 * Later menus replace the old menu's views, and only items with show-as-action flags get an
	 * added view that forwards clicks to the activity with id -1.
	 */
	public void setMenu(FLActionBarMenu menu) {
		if (this.menu == null) {
			// First menu: optionally add the layout debug items and the overflow button.
			boolean isBottomBar = getId() == R.id.share_bar;
			if (FlipboardManager.instance.isTablet && isBottomBar) {
				activity.getMenuInflater().inflate(R.menu.layout_debug_menu, menu);
				// Clearing the flags sends these debug items to overflowItems on the next measure.
				menu.findItemById(R.id.menu_debug_layout_landscape).setShowAsAction(0);
				menu.findItemById(R.id.menu_debug_layout_portrait).setShowAsAction(0);
				if (FlipboardManager.instance.isInternalBuild) {
					menu.findItemById(R.id.menu_debug_layout_change).setShowAsAction(0);
				} else {
					menu.findItemById(R.id.menu_debug_layout_change).enabled = false;
				}
			}
			if (!isBottomBar) {
				if (overflowButton == null) {
					addOverflowButton(getContext());
				}
			}
		}
		removeMenuViews();
		this.menu = menu;
		for (int i = 0; i < menu.size(); i++) {
			final FLActionBarMenuItem item = menu.getItemAt(i);
			if (item.showAsActionFlags != 0) {
				item.getActionView().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						activity.onMenuItemSelected(-1, item);
					}
				});
				addView(item.getActionView());
			}
		}
	}

	/**
	 * Removes the action view of every item in the current menu from this bar.
	 */
	public final void removeMenuViews() {
		if (menu != null) {
			for (int i = 0; i < menu.size(); i++) {
				removeView(menu.getItemAt(i).getActionView());
			}
		}
	}

	public FLActionBarMenu getMenu() {
		return menu;
	}
	
	public final void updateHints() {
		// Update the menu hints.
		if (menu != null) {
			// Menu ids 1 through 5 are each paired with one hint tag; an id missing from the menu
			// is skipped.
			FLActionBarMenuItem item = menu.findItemById(1);
			if (item != null) {
				HintManager.instance.showHintForTag(item.getActionView(), "likeButton");
			}
			item = menu.findItemById(2);
			if (item != null) {
				HintManager.instance.showHintForTag(item.getActionView(), "shareButton");
			}
			item = menu.findItemById(3);
			if (item != null) {
				HintManager.instance.showHintForTag(item.getActionView(), "commentButton");
			}
			item = menu.findItemById(4);
			if (item != null) {
				HintManager.instance.showHintForTag(item.getActionView(), "actionButton");
			}
			item = menu.findItemById(5);
			if (item != null) {
				HintManager.instance.showHintForTag(item.getActionView(), "humanoidButton");
			}
		}
		
		if (homeButton != null) {
			HintManager.instance.showHintForTag(homeButton, "detailViewBackButton");
		}		
	}
	
	@SuppressLint("InlinedApi")
	public final void addSectionButton(final Section section, final Bundle args, String name) {
		// Runs at most once per bar and only when the config flag is true. A null name falls back
		// to the section title.
		if (!sectionButtonAdded && AndroidUtil.getConfigBoolean()) {
			sectionButtonAdded = true;
			Button sectionButton;
			if (getHomeButtonType() == FLActionBar$HomeButtonStyle.INVERTED) {
				sectionButton = (Button) View.inflate(activity, R.layout.actionbar_section_button_inv, null);
			} else {
				sectionButton = (Button) View.inflate(activity, R.layout.actionbar_section_button, null);
			}
			if (name == null) {
				name = section.getTitle();
			}
			if (name != null) {
				sectionButton.setText(name);
			} else {
				sectionButton.setText(section.getTitle());
			}
			sectionButton.setPadding(sectionButton.getPaddingLeft(), 0, sectionButton.getPaddingRight(), 0);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.menu_padding_right);
			// START|END matches neither LEFT nor START exactly, so onMeasure's gravity scan never
			// adds this button again; it is placed only by the list insert below.
			lp.gravity = Gravity.START | Gravity.END;

			// The button goes right after the home button when that button is attached and
			// visible, otherwise at index 0. The same index is used for the side list and the
			// child order.
			int index = 0;
			if (homeButton != null && homeButton.getParent() != null && homeButton.getVisibility() != GONE) {
				index = 1;
			}
			if (AndroidUtil.isRtlLocale()) {
				rightViews.add(index, sectionButton);
			} else {
				leftViews.add(index, sectionButton);
			}
			addView(sectionButton, index, lp);
			sectionButton.setLayoutParams(lp);
			sectionButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking opens the section with the launch flags, applies the modal
					// transition, and finishes the current activity.
					Intent intent = section.getLaunchIntent(activity, args);

					intent.putExtra("launched_by_flipboard_activity", false);
					intent.putExtra("launched_by_sstream", true);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.modal_menu_enter, R.anim.modal_menu_exit);
					activity.finish();

				}
			});
		}
	}

	/**
	 * True only while a home click is being forwarded to the activity.
	 */
	public boolean handlingHomeClick;

	/**
	 * Sums the measured widths of the rightViews list only, including GONE views and excluding
	 * margins.
	 */
	public int getRightViewsWidth() {
		int len = 0;
		for (View v : rightViews) {
			len += v.getMeasuredWidth();
		}
		return len;
	}
}
