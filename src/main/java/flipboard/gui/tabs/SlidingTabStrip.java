/*
 * Paints the tab strip's decorations under and between its child tabs: a selection indicator that
 * slides and blends colors between tabs, a thin bottom border, and short vertical dividers. The
 * layout passes the current page and scroll fraction through setScrollPosition, and onDraw reads
 * them back. Colors come from customColorizer when set, otherwise from defaultColorizer. While
 * drawing, it also pushes the indicator's span into each title in tabViews so that title can
 * highlight the covered part of its text.
 */
package flipboard.gui.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.gui.FLMultiColorTextView;
import flipboard.gui.tabs.SlidingTabLayout.TabColorizer;

import java.util.ArrayList;

class SlidingTabStrip extends LinearLayout
{
	private final Paint bottomBorderPaint;
	private final Paint selectedIndicatorPaint;
	private final Paint dividerPaint;
	private final float dividerHeightRatio;
	private final int bottomBorderThickness;
	private final int selectedIndicatorThickness;
	private final int selectedIndicatorColor;
	final SimpleTabColorizer defaultColorizer;
	private int selectedPosition;
	private float selectionOffset;
	TabColorizer customColorizer;
	/**
	 * Titles registered by setViewPager, one per tab; a title may be nested inside an inflated tab
	 * view rather than be the strip's child itself.
	 */
	public ArrayList<FLMultiColorTextView> tabViews = new ArrayList<FLMultiColorTextView>();

	/**
	 * Set the alpha value of the {@code color} to be the given {@code alpha} value.
	 */
	private static int argb(final byte alpha, final int baseColor)
	{
		// Keeps the low 24 color bits and puts alpha above them: alpha 0x26 with base 0xff123456
		// gives 0x26123456.
		int rgb = baseColor & 0x00ffffff;
		return (alpha << 24) | rgb;
	}

	SlidingTabStrip(final Context context)
	{
		super(context);
		// LinearLayout skips onDraw by default; without this the indicator, border and dividers
		// would never be painted.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
		final int themeForegroundcolor = outValue.data;
		// Theme foreground at alpha 0x26, applied below as the bottom border color.
		final int selectedIndicatorColor = argb((byte) 0x26, themeForegroundcolor);
		this.selectedIndicatorColor = selectedIndicatorColor;

		defaultColorizer = new SimpleTabColorizer();
		defaultColorizer.indicatorColors = new int[] { 0xffb01f1e };
		defaultColorizer.dividerColors = new int[] { argb((byte) 0x20, themeForegroundcolor) };

		bottomBorderThickness = (int) (2 * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(selectedIndicatorColor);

		// The indicator is 8 dp tall; the 2 dp border is drawn after it and covers its lowest 2
		// dp.
		selectedIndicatorThickness = (int) (4 * 2 * density);
		selectedIndicatorPaint = new Paint();

		dividerHeightRatio = 0.5F;
		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth((int) (1 * density));
	}

	final void setScrollPosition(final int scrollPosition, final float positionOffset)
	{
		// The layout's pager listener calls this with the page index and the 0..1 fraction toward
		// the next page; invalidate makes onDraw repaint with these values.
		this.selectedPosition = scrollPosition;
		this.selectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		final int height = getHeight();
		final int tabCount = getChildCount();
		// The ratio is clamped to 0..1; at a height of 48 px this gives 24 px dividers, and
		// separatorTop below becomes 12, so the dividers are centered.
		final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
		final TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;

		// Thick colored underline below the current selection
		if (tabCount > 0) {
			// selectedPosition must be a valid child index here.
			View selectedTitle = getChildAt(selectedPosition);
			int selectedIndicatorLeft = selectedTitle.getLeft();
			int selectedIndicatorRight = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(selectedPosition);

			// Only while moving toward a following tab, the color blends channel by channel and
			// the bounds move linearly: tab 1 at 100..200, tab 2 at 200..320 and offset 0.25 give
			// an indicator at 125..230.
			if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					final float inverse = 1f - selectionOffset;
					float r = (inverse * (float) Color.red(color)) + (selectionOffset * (float) Color.red(nextColor));
					float g = (inverse * (float) Color.green(color)) + (selectionOffset * (float) Color.green(nextColor));
					float b = (inverse * (float) Color.blue(color)) + (selectionOffset * (float) Color.blue(nextColor));
					// Color.rgb sets full alpha, so any alpha in the colorizer colors is dropped
					// on blended frames.
					color = Color.rgb((int) r, (int) g, (int) b);
				}

				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(selectedPosition + 1);
				selectedIndicatorLeft = (int) (((selectionOffset * nextTitle.getLeft()) +
					((1.0f - selectionOffset) * selectedIndicatorLeft)));
				selectedIndicatorRight = (int) (((selectionOffset * nextTitle.getRight()) +
					((1.0f - selectionOffset) * selectedIndicatorRight)));
			}

			selectedIndicatorPaint.setColor(color);

			canvas.drawRect(selectedIndicatorLeft, height - selectedIndicatorThickness, selectedIndicatorRight,
				height, selectedIndicatorPaint);

			// Mark the part of each tab title that lies above the indicator
			for (FLMultiColorTextView titleView : tabViews) {
				// Converts the indicator span into the title's own coordinates and clamps it to
				// the title's width: a title at left 100, width 100, under 125..230 gets 25..100.
				int left = selectedIndicatorLeft - titleView.getLeft();
				int right = selectedIndicatorRight - titleView.getLeft();
				if (left < 0) {
					left = 0;
				}
				if (right > titleView.getWidth()) {
					right = titleView.getWidth();
				}
				// The highlight uses this fixed constant, not the colorizer's indicator color.
				final int indicatorColor = 0xffb01f1e;
				titleView.highlightColor = indicatorColor;
				titleView.highlightLeft = left;
				titleView.highlightRight = right;
				titleView.invalidate();
			}
		}

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

		// Vertical separators between the titles
		int separatorTop = (height - dividerHeightPx) / 2;
		// Each divider sits at the right edge of every tab except the last, colored by that tab's
		// index.
		for (int i = 0; i < tabCount - 1; i++) {
			View child = getChildAt(i);
			dividerPaint.setColor(tabColorizer.getDividerColor(i));
			canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx,
				dividerPaint);
		}
	}

	static class SimpleTabColorizer implements TabColorizer
	{
		int[] indicatorColors;
		int[] dividerColors;

		@Override
		public final int getIndicatorColor(final int position)
		{
			// The arrays act as circular lists: with three colors, position 4 uses index 1. An
			// empty array makes the modulo throw.
			return indicatorColors[position % indicatorColors.length];
		}

		@Override
		public final int getDividerColor(final int position)
		{
			return dividerColors[position % dividerColors.length];
		}

	}
}
