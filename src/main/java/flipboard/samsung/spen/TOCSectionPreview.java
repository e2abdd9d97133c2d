/*
 * A table-of-contents preview tile that shows a section's title, preview image and item rows, and
 * turns taps and stylus hover into navigation and hover-exit callbacks. onTouchEvent stores the
 * raw screen point of each touch event before normal click dispatch. onClick then hit-tests that
 * stored point against the whole view, the item container and each item row to choose between
 * opening the detail screen, opening the section at an item, or opening the section itself.
 * onHoverEvent tracks whether hover moves stay inside the view's screen rectangle and reports
 * leaving to hoverListener. onFinishInflate must run before setIsCoverStories or any fade, since
 * it binds the child views they use.
 */
package flipboard.samsung.spen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import flipboard.activities.DetailActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.toc.CoverStoryTileContainerTablet;
import flipboard.gui.toc.TOCView;
import flipboard.objs.FeedItem;
import flipboard.service.Section;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TOCSectionPreview extends FLRelativeLayout implements View.OnClickListener {
	private static final Log sectionLog = Log.getLogger("sectionpreview");

    /**
     * Tile this preview belongs to; setIsCoverStories copies provenance text from it only when it
     * is a CoverStoryTileContainerTablet, so it must be assigned before that call.
     */
    public View anchor;
    public Section section;
	/**
	 * Must be set before any click, because onClick reads its current view index into the
	 * "pageIndex" extra.
	 */
	public TOCView tocView;
    public FLStaticTextView titleView;
	public FLImageView previewImage;
	public LinearLayout itemContainer;
	/**
	 * Set true by each in-bounds hover move and false only when an exit is reported to
	 * hoverListener.
	 */
	public boolean hovering = false;
	/**
	 * Chooses whether fadeIn and fadeOut swap the header and items against the provenance views or
	 * against the footer.
	 */
	public boolean isCoverStories;

	private View headerView;
	private View footerView;
	private FLStaticTextView provenanceText;
	private View provenanceContainer;

	/**
	 * When null, hover exits are not reported and hovering is left unchanged by them.
	 */
	public OnSamsungViewListener hoverListener;
	public TOCSectionPreview(Context context) {
		super(context);
	}

	public TOCSectionPreview(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		previewImage = (FLImageView) findViewById(R.id.section_preview_image);
		itemContainer = (LinearLayout) findViewById(R.id.item_container);
	}

	public TOCSectionPreview(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public View getAnchor() {
		return anchor;
	}

    public void setSection(Section section) {
        this.section = section;
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		previewImage = (FLImageView) findViewById(R.id.section_preview_image);
		previewImage.setAllowPreloadOnUIThread(true);
		itemContainer = (LinearLayout) findViewById(R.id.item_container);
		titleView = (FLStaticTextView) findViewById(R.id.title);

		// The dimension is scaled by 1.5 and truncated, so 21 becomes 31.
		int titleTextSize = getResources().getDimensionPixelSize(2131296537);
		titleView.setTextSize(0, (int) (titleTextSize * 1.5f));

		headerView = findViewById(R.id.header);
		footerView = findViewById(R.id.description_footer);
		
		this.provenanceText = (FLStaticTextView) findViewById(R.id.cover_story_attribution_text);
		this.provenanceContainer = findViewById(R.id.provenance_container);
		// The view handles its own clicks; onClick depends on the touch point captured in
		// onTouchEvent.
		setOnClickListener(this);
	}

	public void setSPenHoverListener(OnSamsungViewListener l) {
		hoverListener = l;
	}

    @Override
    public void onClick(View v) {
		// Ignores clicks whose last stored touch point lies outside this view's screen rectangle.
		if (!isTouchWithin(this)) {
			return;
		}
        // These extras go only into section launch intents; the tablet detail path does not use
        // them.
        Bundle extras = new Bundle();
        extras.putString("source", "toc");
        extras.putInt("pageIndex", tocView.getCurrentViewIndex());
		if (isTouchWithin(itemContainer)) {
			List<FeedItem> items = section.items;
			// Row index i maps to items index i; a tapped row with no matching item opens nothing
			// but still ends the method.
			for (int i = 0; i < itemContainer.getChildCount(); i++) {
				if (isTouchWithin(itemContainer.getChildAt(i))) {
					// Clicked on an item
					if (items != null && items.size() > i) {
						// In tablet mode the detail screen is opened with every item id of the
						// section and the tapped one marked as current.
						if (FlipboardApplication.instance.tabletMode) {
							// first build the list of item ids to send with launch intent
							FeedItem item = items.get(i);
							String current_item = null;
							// For an album the first sub-item becomes current; an empty or null
							// album leaves current_item null, which blocks the launch below.
							if (item.isAlbum()) {
								if (item.items != null && !item.items.isEmpty()) {
									current_item = item.items.get(0).id;
								} else {
									sectionLog.error("Clicked a section preview item of type album but has no sub items");
								}
							} else {
								current_item = item.id;
							}
							// Flattens the section: albums contribute their sub-item ids in order,
							// empty albums nothing, other items their own id, so [A, album{B1,B2},
							// C] gives [A, B1, B2, C].
							ArrayList<String> ids = new ArrayList<String>();
							for (FeedItem it : items) {
								if (it.isAlbum()) {
									if (it.items == null || it.items.isEmpty()) {
										continue;
									}
									for (FeedItem subItem : it.items) {
										ids.add(subItem.id);
									}
								} else {
									ids.add(it.id);
								}
							}
							// Launches only when both the id list and the current id exist.
							if (!ids.isEmpty() && current_item != null) {
								Context context = getContext();
								Intent detailIntent = new Intent(context, DetailActivity.class);
								detailIntent.putExtra("sid", section.getSectionId());
								detailIntent.putExtra("extra_item_ids", ids.toArray(new String[ids.size()]));
								detailIntent.putExtra("extra_current_item", current_item);
								context.startActivity(detailIntent);
							}
						} else {
							Context context = getContext();
							Intent i1 = section.getLaunchIntent(context, extras);
							// Outside tablet mode the tapped item's own id is passed, even for an
							// album.
							i1.putExtra("item", items.get(i).id);
							context.startActivity(i1);
						}
					}
					// Stops at the first row containing the point, so overlapping rows resolve to
					// the lowest index.
					return;
				}
			}
		} else {
			// A tap inside the view but outside the item container, such as on the header, opens
			// the section itself.
			Context context = getContext();
			context.startActivity(section.getLaunchIntent(context, extras));
		}
    }


	/**
	 * Raw screen coordinates of the latest touch event, compared against getLocationOnScreen
	 * results; both stay 0 until the first touch.
	 */
	private float touchX;
	private float touchY;

	/**
	 * Records the raw screen position, then passes the gesture on to the normal click handling,
	 * which onClick then uses.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = ev.getRawX();
		touchY = ev.getRawY();
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onHoverEvent(MotionEvent ev) {
		boolean handled = false;
		if (ev.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
			// a move reported at the screen origin is treated as inside
			boolean currentlyHovering = true;
			if (ev.getRawX() != 0 || ev.getRawY() != 0) {
				int location[] = {0, 0};
				getLocationOnScreen(location);
				// Bounds are inclusive: with the view at x 100 and width 200, raw x from 100
				// through 300 counts as inside.
				currentlyHovering = ev.getRawX() >= location[0] && ev.getRawX() <= (location[0] + getWidth()) &&
						ev.getRawY() >= location[1] && ev.getRawY() <= (location[1] + getHeight());
			}
			// An out-of-bounds move is not marked handled, so the method returns false for it.
			if (!currentlyHovering) {
				// this hover event occurred outside the bounds of this section
				if (hoverListener != null) {
					sectionLog.debug(" Section Preview send calculated hover exit event at Section " + section.getTitle());
					hovering = false;
					hoverListener.onHoverExit(TOCSectionPreview.this);
				}
			} else {
				hovering = true;
				handled = true;
			}

		} else if (ev.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
			if (hoverListener != null) {
				sectionLog.debug(" Section Preview send hover exit event at Section " + section.getTitle());
				hovering = false;
				hoverListener.onHoverExit(TOCSectionPreview.this);
			}
			handled = true;
		}

		// True for in-bounds moves and for exits; every other hover action returns false.
		return handled;
	}

	/**
	 * Tests the stored touch point, not a live event, against the view's current screen rectangle,
	 * edges included.
	 */
	private boolean isTouchWithin(View view) {
		int location[] = { 0, 0 };
		view.getLocationOnScreen(location);
		return touchX >= location[0] && touchX <= location[0] + view.getWidth() &&
				touchY >= location[1] && touchY <= location[1] + view.getHeight();
	}
	
	/**
	 * Cover stories hide the footer at once and fade the provenance views out in half the time, so
	 * 300 ms gives 150 ms; otherwise the footer fades out.
	 */
	public void fadeIn(int duration) {
		fadeInView(headerView, duration);
		fadeInView(itemContainer, duration);
		if (isCoverStories) {
			footerView.setVisibility(View.GONE);
			fadeOutView(this.provenanceText, duration / 2);
			fadeOutView(this.provenanceContainer, duration / 2);
		} else {
			fadeOutView(footerView, duration);
		}
	}

	/**
	 * In the cover-story case the footer hidden by fadeIn is left as it is.
	 */
	public void fadeOut(int duration) {
		fadeOutView(headerView, duration);
		fadeOutView(itemContainer, duration);
		if (isCoverStories) {
			fadeInView(this.provenanceText, duration);
			fadeInView(this.provenanceContainer, duration);
		} else {
			fadeInView(footerView, duration);
		}
	}

	/**
	 * Fill-before makes the view start from fully transparent.
	 */
	static void fadeInView(View view, int duration) {
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		animation.setFillBefore(true);
		view.startAnimation(animation);
	}

	/**
	 * Fill-after keeps the view drawn transparent once the animation ends, while its visibility
	 * flag stays unchanged.
	 */
	static void fadeOutView(View view, int duration) {
		Animation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	
	/**
	 * Needs titleView from onFinishInflate and, for the provenance copy, anchor already set.
	 */
	public void setIsCoverStories(boolean isCoverStories) {
        this.isCoverStories = isCoverStories;
        if (this.isCoverStories) {
        	int titleTextSize = getResources().getDimensionPixelSize(2131296326);
    		titleView.setTextSize(0, (int) (titleTextSize * 1.5f));
    		// Converts 15 dp to pixels for the current density, so a density of 2.0 gives 30 px of
    		// padding on every side.
    		int padding = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics()));
    		titleView.setPadding(padding, padding, padding, padding);
    		if (anchor instanceof CoverStoryTileContainerTablet) {
    			CoverStoryTileContainerTablet cstc = (CoverStoryTileContainerTablet) anchor;
    			this.provenanceText.setText(cstc.getCoverStoryProvenanceView().getText());
    			this.provenanceText.setVisibility(View.VISIBLE);
    			titleTextSize = getResources().getDimensionPixelSize(2131296325);
    			this.provenanceText.setTextSize(0, (int) (titleTextSize * 1.5f));
    			this.provenanceContainer.setVisibility(View.VISIBLE);
            }
        }
	}
}
