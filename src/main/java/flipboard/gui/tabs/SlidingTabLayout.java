package flipboard.gui.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import flipboard.app.R;
import flipboard.gui.FLMultiColorTextView;
import flipboard.service.FlipboardManager;

/**
 * Horizontally scrolling row of tab titles kept in step with a ViewPager. Its only child is
 * tabStrip, whose children are indexed the same as the pager's pages.
 */
public class SlidingTabLayout extends HorizontalScrollView
{
	/**
	 * Supplies the indicator and divider colors for each tab position.
	 */
	public static interface TabColorizer
	{

		public abstract int getDividerColor(int i);

		public abstract int getIndicatorColor(int i);
	}

	final SlidingTabStrip tabStrip;
	private int tabLayoutResId;
	private int tabTitleResId;
	private int scrollOffset;
	ViewPager viewPager;
	ViewPager.OnPageChangeListener pageChangeListener;

	public SlidingTabLayout(final Context context)
	{
		this(context, null);
	}

	public SlidingTabLayout(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SlidingTabLayout(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		// Offset that keeps a selected tab from sitting flush against the left edge, 24dp in
		// pixels; at density 2 this is 48px.
		scrollOffset = (int) (24 * getResources().getDisplayMetrics().density);

		tabStrip = new SlidingTabStrip(context);
		// scrollToTab and the click listener look up tabs by child index, so the strip must hold
		// exactly one view per page.
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Set the custom {@link SlidingTabLayout.TabColorizer} to be used.
	 *
	 * If you only require simple custmisation then you can use
	 * {@link #setSelectedIndicatorColors(int...)} and
	 * {@link #setDividerColors(int...)} to achieve similar effects.
	 */
	public void setCustomTabColorizer(final TabColorizer tabColorizer)
	{
		final SlidingTabStrip strip = tabStrip;
		strip.customColorizer = tabColorizer;
		strip.invalidate();
	}

	/**
	 * Sets the colors to be used for indicating the selected tab. These colors are treated as a
	 * circular array. Providing one color will mean that all tabs are indicated with the same color.
	 */
	public void setSelectedIndicatorColors(final int... colors)
	{
		final SlidingTabStrip strip = tabStrip;
		// Make sure that the custom colorizer is removed
		strip.customColorizer = null;
		strip.defaultColorizer.indicatorColors = colors;
		strip.invalidate();
	}

	/**
	 * Sets the colors to be used for tab dividers. These colors are treated as a circular array.
	 * Providing one color will mean that all tabs are indicated with the same color.
	 */
	public void setDividerColors(final int... colors)
	{
		final SlidingTabStrip strip = tabStrip;
		// Make sure that the custom colorizer is removed
		strip.customColorizer = null;
		strip.defaultColorizer.dividerColors = colors;
		strip.invalidate();
	}

	/**
	 * Set the {@link android.support.v4.view.ViewPager.OnPageChangeListener}. When using
	 * {@link flipboard.gui.tabs.SlidingTabLayout} you are required to set any {@link android.support.v4.view.ViewPager.OnPageChangeListener} through this method. This is so
	 * that the layout can update it's scroll position correctly.
	 */
	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener)
	{
		this.pageChangeListener = listener;
	}

	/**
	 * Sets the associated view pager. Note that the assumption here is that the pager content
	 * (number of tabs and tab titles) does not change after this call has been made.
	 */
	public void setViewPager(final ViewPager viewPager)
	{
		// The strip's views are dropped before the tabs are rebuilt from the new pager's adapter.
		tabStrip.removeAllViews();

		this.viewPager = viewPager;
		if (viewPager != null) {
			// This replaces any listener already on the pager. Other listeners must be set through
			// setOnPageChangeListener, which this one forwards to.
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());

			// The pager must already have an adapter. Its count and titles are read only once,
			// here.
			final PagerAdapter adapter = this.viewPager.getAdapter();
			final OnClickListener tabClickListener = new TabClickListener();

			for (int i = 0; i < adapter.getCount(); i++) {

				View tabView = null;
				FLMultiColorTextView tabTitleView = null;

				// A custom layout is looked up for its title view by tabTitleResId.
				if (tabLayoutResId != 0) {
					// If there is a custom tab view layout id set, try and inflate it
					tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
					tabTitleView = (FLMultiColorTextView) tabView.findViewById(tabTitleResId);
				}

				if (tabView == null) {
					// Create a default view to be used for tabs
					final Context context = getContext();
					final FLMultiColorTextView textView = new FLMultiColorTextView(context);
					tabView = textView;
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					textView.setTypeface(Typeface.DEFAULT_BOLD);

					if (FlipboardManager.instance.settings.getBoolean("settings_dark_tabs", false)) {
						textView.setTextColor(getResources().getColor(R.color.white));
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// If we're running on Honeycomb or newer, then we can use the Theme's
						// selectableItemBackground to ensure that the View has a pressed state
						final TypedValue outValue = new TypedValue();
						getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
						textView.setBackgroundResource(outValue.resourceId);
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// If we're running on ICS or newer, enable all-caps
						textView.setAllCaps(true);
					}

					// 16dp on every side; at density 1.5 this is 24px.
					int padding = (int) (16 * getResources().getDisplayMetrics().density);
					textView.setPadding(padding, padding, padding, padding);
				}

				// A custom layout must either contain a title view with tabTitleResId or be an
				// FLMultiColorTextView itself, or tabTitleView is still null on the next line.
				if (tabTitleView == null && FLMultiColorTextView.class.isInstance(tabView)) {
					tabTitleView = (FLMultiColorTextView) tabView;
				}
				tabTitleView.setText(adapter.getPageTitle(i));
				tabView.setOnClickListener(tabClickListener);

				// tabViews is kept in the same order as the strip's children; the strip marks each
				// title in this list under the indicator.
				tabStrip.tabViews.add(tabTitleView);
				tabStrip.addView(tabView);

			}
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if (viewPager != null) {
			// Brings the strip's scroll back to the pager's current page when the view is
			// attached.
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * positionOffset is in pixels, not a page fraction. An index outside the strip's children is
	 * ignored.
	 */
	final void scrollToTab(final int tabIndex, final int positionOffset)
	{
		final int tabStripChildCount = tabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}

		final View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			// At rest on the first tab the strip scrolls to 0. Otherwise it is pulled back by
			// scrollOffset so the previous tab stays in sight: a tab left of 300px with an offset
			// of 48px gives scrollX 252.
			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure we obey the offset
				targetScrollX -= scrollOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener
	{
		private int scrollState;

		@Override
		public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
		{
			final int tabStripChildCount = tabStrip.getChildCount();
			if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
				return;
			}

			tabStrip.setScrollPosition(position, positionOffset);

			View selectedTitle = tabStrip.getChildAt(position);
			// Turns the page fraction into pixels: 0.5 across a 200px-wide tab gives 100px.
			int extraOffset = (selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0);
			scrollToTab(position, extraOffset);

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

		}

		@Override
		public final void onPageScrollStateChanged(final int state)
		{
			scrollState = state;

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public final void onPageSelected(final int position)
		{
			// While a drag or settle is in progress, onPageScrolled already moves the indicator,
			// so only an idle selection is handled here.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.setScrollPosition(position, 0);
				scrollToTab(position, 0);
			}

			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

	}

	/**
	 * Finds the clicked view's index by identity and selects that page. Views that are not strip
	 * children do nothing.
	 */
	private class TabClickListener implements OnClickListener
	{
		@Override
		public void onClick(final View v)
		{
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (v == tabStrip.getChildAt(i)) {
					viewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}

}
