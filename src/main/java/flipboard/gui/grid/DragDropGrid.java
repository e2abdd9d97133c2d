/*
 * Lays out adapter-supplied item views three to a row across side-by-side pages and lets the user
 * long-press one to drag it to a new slot or onto a trash button. A long press picks the child
 * under the last ACTION_DOWN point, hides it and floats a separate copy from the adapter. Moves
 * then slide displaced children with animations, while indexMap records which child is shown in
 * which slot and the adapter is told of each step. On release the children are rebuilt from the
 * adapter and the move is committed, or, over the trash, a confirmation dialog decides between
 * removal and commit. The adapter and container must be set before any measure, layout or touch,
 * since those paths call them.
 */
package flipboard.gui.grid;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.RecentImage;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class DragDropGrid extends ViewGroup implements View.OnLongClickListener, View.OnTouchListener {

  public PagedDragDropGridAdapter adapter;


    public ImageButton trashButton;
  /**
   * Host that reports the current page and is asked to stop or resume intercepting touches around
   * a drag; set through setContainer.
   */
  PagedContainer container;
  /**
   * Size of one grid slot, set in onMeasure: a third of a page's width, and the grid height
   * divided by adapter.getColumnCount().
   */
  private int cellWidth, cellHeight;
  /**
   * Measured size of the last child measured; used as the pivot for the lift and shrink scale
   * animations.
   */
  int itemWidth, itemHeight;
  /**
   * touchRawX and touchRawY hold the screen point of the last ACTION_DOWN, which indexUnderTouch
   * uses on a long press; dragX and dragY hold the latest finger position in this view's
   * coordinates during a drag.
   */
  private int touchRawX, touchRawY, dragX, dragY;
  /**
   * Floating copy of the dragged item, added as an extra child for the drag and removed on
   * ACTION_UP; null otherwise.
   */
  View dragView;
  /**
   * Receives taps that did not become drags; they are delivered from ACTION_UP rather than by
   * View's own click handling.
   */
  private View.OnClickListener clickListener = null;

  /**
   * Set by a long press and cleared on ACTION_UP; moves are only handled while both this and
   * isDragging() hold.
   */
  private boolean dragActive;
  /**
   * Maps a slot index to the child index currently shown there after animated swaps. A missing key
   * means the slot still shows its own child, hence the get(key, key) lookups. Cleared when the
   * children are rebuilt.
   */
  private SparseIntArray indexMap = new SparseIntArray();

  /**
   * Length in milliseconds of each slide animation.
   */
  private static int animationDuration = 250;

  /**
   * gridWidth is one page's width and gridHeight the full height, both from onMeasure;
   * draggedIndex is the child being dragged and targetIndex the slot it now occupies, each -1 when
   * no drag is on.
   */
  private int gridWidth = 0, gridHeight = 0, spacing, draggedIndex = -1, targetIndex = -1;

  public DragDropGrid(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public DragDropGrid(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public DragDropGrid(Context context) {
    super(context);
    init();
  }

  private void init() {
    // Spacing is the gap around and between cells; the grid listens to its own touches and long
    // clicks so it can tell taps from drags.
    spacing = getResources().getDimensionPixelSize(R.dimen.global_padding_narrow);
    setOnTouchListener(this);
    setOnLongClickListener(this);
  }

  /**
   * Keeps the listener here instead of passing it to View, so a tap is reported from onTouch only
   * when it did not start a drag.
   */
  @Override
  public void setOnClickListener(View.OnClickListener cl) {
    clickListener = cl;
  }

  // Fetch the recent images of the given sections and hand the result to every observer
  final void loadRecentImages(final List<Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>> observers, List<String> sectionIds) {
    // One fetch covers all the ids, and each observer is handed the whole result map, or the same
    // error message, not just its own section's entry.
    AndroidUtil.fetchRecentImages(sectionIds, new Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>() {
      @Override
      public void onResult(LinkedHashMap<String, RecentImage> result) {
        for (Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer : observers) {
          observer.onResult(result);
        }
      }

      @Override
      public void onError(String errorMessage) {
        for (Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer : observers) {
          observer.onError(errorMessage);
        }
      }
    });
  }

  /**
   * Stops any running slide animation on every child other than the one at draggedIndex.
   */
  private void clearAnimationsExceptDragged() {
    for (int i = 0; i < getItemViewCount(); i++) {
      if (i != draggedIndex) {
        getChildAt(i).clearAnimation();
      }
    }
  }

  /**
   * Routes intercepted events through onTouch, so once a drag has started and onTouch returns
   * true, later events go to this grid instead of its children.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return onTouch(null, ev);
  }

  /**
   * ACTION_DOWN records the press point for a later long press, ACTION_MOVE drives the floating
   * copy and slot swaps, and ACTION_UP either ends a drag or reports a tap.
   */
  @Override
  public boolean onTouch(View v, final MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_MOVE:
        // Nothing happens on a move until onLongClick has started a drag.
        if (dragActive && isDragging()) {
          // Local coordinates span all pages, since the grid is as wide as every page together.
          dragX = (int) event.getX();
          dragY = (int) event.getY();

            int currentY = (int) event.getRawY();
          moveDragView(dragX, dragY);

          // Slot under the finger, or -1 when no item exists there.
          int targetItemIndex = indexAt(dragX, dragY);
          boolean indexIsInBounds = targetItemIndex != -1;
          if (indexIsInBounds && targetItemIndex != targetIndex) {
            // Child currently shown in that slot, which differs from the slot number once earlier
            // swaps have moved children.
            int displacedViewIndex = indexMap.get(targetItemIndex, targetItemIndex);
            if (displacedViewIndex != draggedIndex) {   // make sure we're not swapping out the dragged item

                // First swap of this drag: the dragged item still sits in its own slot.
                if(this.targetIndex == -1) {
                    this.targetIndex = draggedIndex;
                }

                View displacedView = getChildAt(displacedViewIndex);     //the view we are interchanging with

                // Calculate the translations needed to already swap the item being dragged with the item we are interchanging with
                Point originalPos = positionOf(displacedViewIndex);
                // Reverse lookup of the slot whose entry names the dragged child; if no entry
                // does, the dragged child is still in its own slot.
                int originalDragViewIndex = draggedIndex;
                for (int i = 0; i < indexMap.size(); i++) {
                  if (indexMap.valueAt(i) == originalDragViewIndex) {
                    originalDragViewIndex = indexMap.keyAt(i);
                    break;
                  }
                }
                Point draggedViewPos = positionOf(originalDragViewIndex);
                // Both offsets are measured from the displaced child's drawn position: one to the
                // finger's slot, the other to the dragged item's slot.
                Point displacedViewEndPosition = computeOffset(targetItemIndex, displacedViewIndex, originalPos);
                Point draggedViewEndPosition = new Point(draggedViewPos.x - originalPos.x, draggedViewPos.y - originalPos.y);

                // Different rows: every slot between the old and new positions moves one step.
                // E.g. dragging from slot 1 to slot 4 gives a zero displaced offset and a dragged
                // offset one row up, so shiftItem(1, 2), (2, 3) and (3, 4) slide the children at
                // slots 2, 3 and 4 each one slot back.
                if (displacedViewEndPosition.y > draggedViewEndPosition.y) {
                  for(int i = targetIndex; i < targetItemIndex; i++) {
                    shiftItem(i, i + 1);
                  }
                } else if (displacedViewEndPosition.y < draggedViewEndPosition.y) {
                  for(int i = targetIndex; i > targetItemIndex; i--) {
                    shiftItem(i, i - 1);
                  }
                } else {
                  animateSlide(displacedView, displacedViewEndPosition, draggedViewEndPosition);

                  // Swap the view indices with each other to mark the move
                  indexMap.put(targetItemIndex, indexMap.get(targetIndex, targetIndex));
                  indexMap.put(targetIndex, displacedViewIndex);

                  // The adapter is told of the same trade so its order matches what is drawn.
                  adapter.moveItem(container.getCurrentPage(), targetItemIndex, targetIndex);
                }

              // Swap the target index with the current index so that when we move again
              // we swap with the right icon.
              targetIndex = targetItemIndex;
            }
          }

          // Reports the finger's raw screen Y to the container on every move, whether or not a
          // swap happened.
          container.notifyPageChanged(currentY);

            // Trash detection uses raw screen coordinates to match trashScreenRect; the one-pixel
            // rect tests a single point.
            int touchRawX = (int) event.getRawX();
            Rect deleteHitRect = trashScreenRect();
            if (deleteHitRect.intersect(touchRawX, currentY, touchRawX + 1, currentY + 1)) {
                // Over the trash, both the button and the floating copy's foreground switch to the
                // removal look; otherwise the dragging look is restored.
                trashButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_delete_tab));
                ((FLImageView)dragView.findViewById(R.id.drag_section_image)).setForeground(getResources().getDrawable(R.color.section_foreground_items));
            } else {
                trashButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_delete));
                ((FLImageView)dragView.findViewById(R.id.drag_section_image)).setForeground(getResources().getDrawable(R.drawable.section_foreground_item_dragging));
            }

          if (targetIndex == -1) {
            targetIndex = draggedIndex;
          }
        }
        break;

      case MotionEvent.ACTION_DOWN:
        // Saved for indexUnderTouch, since onLongClick receives no coordinates.
        touchRawX = (int) event.getRawX();
        touchRawY = (int) event.getRawY();
        // Adds the current page's offset; ACTION_MOVE overwrites this from event.getX().
        dragX = ((int) event.getRawX()) + (gridWidth * container.getCurrentPage());
        dragY = (int) event.getRawY();
        break;

      case MotionEvent.ACTION_UP:
        // The floating copy is removed first so it is not among the children detachChildren
        // collects afterwards.
        if (dragView != null) {
          dragView.setVisibility(GONE);
          removeView(dragView);
          dragView = null;
        }
        if (isDragging()) {       // if an item was being dragged
          // Captured as finals because the dialog callbacks run after the fields below have been
          // reset to -1.
          final int startIndex = draggedIndex;
          if(targetIndex == -1) {
              targetIndex = draggedIndex;
          }
          final int finalIndex = targetIndex;

          int touchRawX = (int) event.getRawX();
          int currentY = (int) event.getRawY();
          Rect hitRect = trashScreenRect();
          boolean isHittingTrash = false;
          if (hitRect.intersect(touchRawX, currentY, touchRawX + 1, currentY + 1)) {
              trashButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_delete_tab));
              isHittingTrash = true;
          }

          // Dropped on the trash: nothing changes until the user answers the dialog, and
          // cancelling commits the move as if the item had been dropped elsewhere.
          if (isHittingTrash) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.title = getContext().getString(R.string.remove);
            fragment.message = Format.format(getContext().getString(R.string.confirm_remove_section_text), adapter.getSection(0, finalIndex).getTitle());
            fragment.setNegativeButtonRes(R.string.cancel);
            fragment.setPositiveButtonRes(R.string.remove);

            fragment.response = new FLDialogAdapter() {

              @Override
              public void onPositive(DialogFragment fragment) {
                super.onPositive(fragment);

                // Create and run animation of the dragged item shrinking to 0
                ScaleAnimation animation = new ScaleAnimation(1.4f, 0, 1.4f, 0, itemWidth / 2, itemHeight / 2);
                animation.setDuration(200);
                animation.setFillAfter(true);
                animation.setFillEnabled(true);
                getChildAt(startIndex).setVisibility(VISIBLE);
                getChildAt(startIndex).clearAnimation();
                getChildAt(startIndex).startAnimation(animation);

                // Children are rebuilt from the adapter before the item is removed from it, then
                // the child at finalIndex is dropped to match.
                reattachChildren(detachChildren());

                adapter.removeItem(container.getCurrentPage(), finalIndex);
                removeViewAt(finalIndex);

                invalidate();
              }

              @Override
              public void onNegative(DialogFragment fragment) {
                super.onNegative(fragment);
                commitMove(startIndex, finalIndex);
              }
            };
            // The context must be a FragmentActivity, or this cast throws.
            fragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "remove_subscription");
          } else {
            commitMove(startIndex, finalIndex);
          }
            // Every drag ends by hiding the trash, resetting the drag state and letting the
            // container intercept again, paired with disallowInterception in onLongClick.
            trashButton.setVisibility(GONE);
          // Reset other values
          dragActive = false;
          draggedIndex = -1;
          targetIndex = -1;

          container.allowInterception();

          // draggedIndex is already -1 here, so every child's animation is cleared.
          clearAnimationsExceptDragged();

        } else if (!isDragging()) {
          if (clickListener != null) {     // if a regular click and not a drag
            View maybeTheItemThatGotClicked = getChildAt(indexAt((int) event.getX(), (int) event.getY()));
            if (maybeTheItemThatGotClicked != null) {        // if the click didn't miss the icons
              clickListener.onClick(maybeTheItemThatGotClicked);
            }
          }
        }
          break;
    }
    // After ACTION_UP this is false, since the drag state was just reset.
    return isDragging();
  }

  // Reattach the item views and commit the move to the adapter
  @SuppressWarnings("ConstantConditions")
  private void commitMove(int startIndex, int finalIndex) {
    // Rebuilding from the adapter drops the slide animations and the indexMap swaps, so what is
    // drawn follows adapter order again.
    reattachChildren(detachChildren());

    View theView = getChildAt(startIndex);
    theView.setVisibility(VISIBLE);

    // The adapter is only told when the item ended in a different slot.
    if(finalIndex != -1 && startIndex != finalIndex) {
      container.getCurrentPage();
      adapter.addItem(startIndex, finalIndex);
    }
  }

  // Move the dragged view to the point
  final void moveDragView(int x, int y) {
    View target = getChildAt(draggedIndex);

    int itemWidth = target.getMeasuredWidth();
    int itemHeight = target.getMeasuredHeight();

    // Centres the item on the point and clamps it inside the grid; e.g. with gridWidth 720 and a
    // 224-pixel item, x = 700 gives 588, which is clamped to 496.
    int xPos = x - (itemWidth * 1 / 2);
    int yPos = y - (itemHeight * 1 / 2);
    xPos = xPos < 0 ? 0 : xPos;
    xPos = xPos > gridWidth - itemWidth ? gridWidth - itemWidth : xPos;
    yPos = yPos < 0 ? 0 : yPos;
    yPos = yPos > gridHeight - itemHeight ? gridHeight - itemHeight : yPos;

    // The redraw area is the union of the old and new bounds, widened 20 pixels on the left and
    // top, so both where the copy was and where it is now get repainted.
    int p = 20;
    Rect rect = new Rect();
    rect.union(dragView.getLeft() - p, dragView.getTop() - p, dragView.getRight(), dragView.getBottom());
    // The hidden original and the floating copy are both moved to the same bounds.
    target.layout(xPos, yPos, xPos + itemWidth, yPos + itemHeight);
    dragView.layout(xPos, yPos, xPos + itemWidth, yPos + itemHeight);
    rect.union(dragView.getLeft() - p, dragView.getTop() - p, dragView.getRight(), dragView.getBottom());
    invalidate(rect);
  }

  // This animates the swapping
  private void shiftItem(int from, int to) {
    // Get the drawn position of the dragged view and the view that is being displaced.
    int displacedViewIndex = indexMap.get(to, to);
    // The child shown at slot to slides to slot from's position; the two slots' map entries are
    // then traded and the adapter moves the same item, which leaves the dragged item mapped at to.
    View displacedView = getChildAt(displacedViewIndex);
    Point originalPos = positionOf(displacedViewIndex);
    Point draggedViewPos = positionOf(from);
    Point displacedViewEndPosition = computeOffset(to, displacedViewIndex, originalPos);
    Point draggedViewEndPosition = new Point(draggedViewPos.x - originalPos.x, draggedViewPos.y - originalPos.y);

    animateSlide(displacedView, displacedViewEndPosition, draggedViewEndPosition);


    indexMap.put(to, indexMap.get(from, from));
    indexMap.put(from, displacedViewIndex);

    adapter.moveItem(container.getCurrentPage(), to, from);
  }

  /**
   * Offset from the displaced child's drawn position to slot targetItemIndex; zero when the child
   * already belongs to that slot, so it starts its slide from where it is drawn.
   */
  private Point computeOffset(int targetItemIndex, int displacedViewIndex, Point originalPos) {
    Point displacedViewEndPosition;

    if (displacedViewIndex != targetItemIndex) {    // if we are interchanging with a different viewIndex
      Point endPos = positionOf(targetItemIndex);                    // this the new position of the displaced View
      displacedViewEndPosition = new Point(endPos.x - originalPos.x, endPos.y - originalPos.y);
    } else {
      displacedViewEndPosition = new Point(0, 0);
    }
    return displacedViewEndPosition;
  }

  // start the slide animation between the two viewIndices
  private static void animateSlide(View displacedView, Point displacedViewEndPosition, Point draggedViewEndPosition) {
    AnimationSet set = new AnimationSet(true); // inner animations of the item slide

    // Create the rotate animation
    Animation rotateAnimation = new RotateAnimation(0, 0,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
    rotateAnimation.setRepeatMode(Animation.REVERSE);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    rotateAnimation.setDuration(60);
    rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

    // Create the translate animation
    Animation translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, displacedViewEndPosition.x,
        TranslateAnimation.ABSOLUTE, draggedViewEndPosition.x,
        TranslateAnimation.ABSOLUTE, displacedViewEndPosition.y,
        TranslateAnimation.ABSOLUTE, draggedViewEndPosition.y);
    // Runs from the first offset to the second in absolute pixels relative to the view's layout
    // position; fill-after keeps the view drawn at the end point, though its layout does not move.
    translateAnimation.setDuration(animationDuration);
    translateAnimation.setFillEnabled(true);
    translateAnimation.setFillAfter(true);
    translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

    set.addAnimation(rotateAnimation);
    set.addAnimation(translateAnimation);

    displacedView.clearAnimation();
    displacedView.startAnimation(set);
  }

  /**
   * Top-left pixel of a slot on the current page, three slots per row; e.g. slot 7 on page 1 with
   * 240-pixel cells and a 720-pixel page is row 2, column 1, giving (960, 480).
   */
  private Point positionOf(int viewIndex) {
    container.getCurrentPage();
    DragDropGrid$ItemPosition viewLocation = new DragDropGrid$ItemPosition(this, viewIndex);
    // three columns per page
    int rowNumber = viewLocation.index / 3;
    int pageOffset = container.getCurrentPage() * gridWidth;
    int colNumber = viewLocation.index - (rowNumber * 3);
    return new Point(cellWidth * colNumber + pageOffset, cellHeight * rowNumber);
  }

  // pass in the centre x and y and get which view location in our array we have hit
  private int indexAt(int x, int y) {
    int col = 0;
    int row = 0;
    int currentPage = container.getCurrentPage();
    x -= (currentPage * gridWidth);

    // Counts how many column boundaries x has passed; e.g. x = 500 with 240-pixel cells passes 240
    // and 480, so col is 2.
    for (int i = 1; i <= 3; i++) {
      if (x >= cellWidth * i) {
        col++;
      }
    }

    // Rows are counted the same way, up to adapter.getColumnCount(), which this grid uses as its
    // number of rows.
    for (int i = 1; i <= adapter.getColumnCount(); i++) {
      if (y >= cellHeight * i) {
        row++;
      }
    }
    // Maps the slot on the current page to a child index, or -1 when the page has no item at that
    // slot.
    return flatIndex(currentPage, col + (row * 3));
  }

  /**
   * Clears each child's animation, removes every child and returns them in order; reattachChildren
   * uses only the list's size.
   */
  final List<View> detachChildren() {
    List<View> views = new ArrayList<View>(getItemViewCount());
    for (View v : views) {
      if (v == null) {
        views.remove(v);
      }
    }

    for (int i = 0; i < getItemViewCount(); i++) {
      View view = getChildAt(i);
      if (view != null) {
        view.clearAnimation();
        views.add(view);
      }
    }
    for (View v : views) {
      removeView(v);
    }
    return views;
  }

  /**
   * Asks the adapter for fresh views at positions 0 to count - 1 and starts their recent-image
   * loads in batches of 30 ids.
   */
  private void reattachChildren(List<View> views) {
    View[] itemViews = new View[views.size()];
    List<Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>> observers = new ArrayList<Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>>(30);
    List<String> sectionIds = new ArrayList<String>(30);
    for (int i = 0; i < views.size(); i++) {
      itemViews[i] = adapter.getView(container.getCurrentPage(), i);
      Section section = adapter.getSection(0, i);
      Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer = adapter.createRecentImageObserver(itemViews[i], section);
      observers.add(observer);
      sectionIds.add(section.getSectionId());

      if (observers.size() == 30) {
        loadRecentImages(observers, sectionIds);
        observers = new ArrayList<Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>>(30);
        sectionIds = new ArrayList<String>(30);
      }
    }
    if (!observers.isEmpty()) {
      loadRecentImages(observers, sectionIds);
    }
    List<View> itemViewsList = new ArrayList<View>(Arrays.asList(itemViews));
    // Cleared because the fresh views are in adapter order, so every slot again shows its own
    // child.
    indexMap.clear();
    for (View v : itemViewsList) {
      if (v != null) {
        addView(v);
      }
    }
    trashButton.bringToFront();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // gridWidth is one page's width; children get four gaps of spacing around three columns, e.g.
    // (720 - 4 × 12) / 3 = 224 pixels.
    gridWidth = MeasureSpec.getSize(widthMeasureSpec);
    int desiredCellWidth = (gridWidth - spacing * 4) / 3;
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      // Every child is forced to a square of that size.
      view.measure(MeasureSpec.makeMeasureSpec(desiredCellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(desiredCellWidth, MeasureSpec.EXACTLY));
      itemWidth = view.getMeasuredWidth();
      itemHeight = view.getMeasuredHeight();
    }

    cellWidth = gridWidth / 3;
    // For 3 rows: 3*224 + 4*12 = 720 total, so each row cell is 240. getColumnCount must not be zero.
    int cellHeight = desiredCellWidth * adapter.getColumnCount();
    cellHeight += (adapter.getColumnCount() + 1) * spacing;

    // The local holds the total height; the field keeps one row's share of it.
    this.cellHeight = cellHeight / adapter.getColumnCount();
    gridHeight = cellHeight;

    // Pages sit side by side, so the measured width is one page width per page.
    setMeasuredDimension(gridWidth * adapter.getPageCount(), cellHeight);
  }

  @SuppressWarnings("SuspiciousNameCombination")
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Equals one page width when l is 0; it offsets each page, while this.cellWidth places columns
    // within a page.
    int cellWidth = (l + r) / adapter.getPageCount();

    // Items are placed row-major, three per row, each centred in its cell and shifted right by
    // half the spacing; e.g. page 1, item 4 with 720-pixel pages, 240-pixel cells and 224-pixel
    // items gives left 974 and top 248.
    for (int page = 0; page < adapter.getPageCount(); page++) {
      int col = 0;
      int row = 0;

      for (int i = 0; i < adapter.getItemCount(page); i++) {
        // Children are looked up through flatIndex, so they must be in the adapter's page-by-page
        // order; a missing child is skipped but still takes up its slot.
        View maybeView = getChildAt(flatIndex(page, i));
        if (maybeView != null) {
          int left;
          if (AndroidUtil.isRtlLocale()) {
            left = (page * cellWidth) + (this.cellWidth * col) + (this.cellWidth - maybeView.getMeasuredWidth()) / 2 + (spacing / 2);
          } else {
            left = (page * cellWidth) + (this.cellWidth * col) + (this.cellWidth - maybeView.getMeasuredWidth()) / 2 + (spacing / 2);
          }
          int top = (row * this.cellHeight) + (this.cellHeight - maybeView.getMeasuredHeight()) / 2;
          maybeView.layout(left, top, left + maybeView.getMeasuredWidth(), top + maybeView.getMeasuredHeight());
        }
        col++;
        if (col == 3) {
          col = 0;
          row++;
        }
      }
    }
  }

  private int getItemViewCount() {
    return getChildCount();
  }

  @Override
  public boolean onLongClick(View view) {
    boolean longClickHandled = false;
    if (indexUnderTouch() != -1) {
      // Paired with allowInterception on ACTION_UP.
      container.disallowInterception();
      dragActive = true;
        trashButton.setVisibility(INVISIBLE);

      draggedIndex = indexUnderTouch();

      View targetView = getChildAt(draggedIndex);

      // Create a copy of the dragged view
      dragView = adapter.getView(0, draggedIndex);
      // The copy loads its own recent image with a single-id fetch.
      Section section = adapter.getSection(0, draggedIndex);
      Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer = adapter.createRecentImageObserver(dragView, section);
      AndroidUtil.fetchRecentImages(Collections.singletonList(section.getSectionId()), observer);
      dragView.layout(targetView.getLeft(), targetView.getTop(), targetView.getRight(), targetView.getBottom());
      dragView.setVisibility(INVISIBLE);
      addView(dragView);

      // Scale up the dragged copy
      Animation resizeAnimation = new ScaleAnimation(1.0f, 1.15f, 1.0f, 1.15f, itemWidth / 2, itemHeight / 2);
      // A 2-millisecond scale that stays applied, so the copy appears at 115% almost at once.
      resizeAnimation.setDuration(2);
      resizeAnimation.setFillAfter(true);
      resizeAnimation.setFillEnabled(true);
      if (isDragging()) {
        dragView.clearAnimation();
        dragView.startAnimation(resizeAnimation);
      }

      // Reposition the drag view shortly after it was added
      FlipboardManager.instance.postToMainAfter(20, new Runnable() {
        public void run() {
          // The drag may have ended within those 20 milliseconds, which nulls dragView.
          if (dragView != null) {
            // The point is one pixel up and left of the copy's centre, so moveDragView leaves the
            // copy nearly in place but also lays the hidden original out there.
            moveDragView(dragView.getLeft() + dragView.getMeasuredWidth() / 2 - 1, dragView.getTop() + dragView.getMeasuredHeight() / 2 - 1);
          }
        }
      });
      dragView.setVisibility(VISIBLE);

      // The original stays hidden until the children are rebuilt on release.
      targetView.setVisibility(INVISIBLE);

      int[] position = new int[2];
      view.getLocationOnScreen(position);
      // Places the trash button two-thirds of the pressed view's height above that view's screen
      // top. Its margin counts from its parent's top, so the parent's screen top is taken off.
      int[] parentPosition = new int[2];
      ((View) trashButton.getParent()).getLocationOnScreen(parentPosition);
      // E.g. a view at screen Y 900 that is 240 tall, in a parent at screen Y 100, gives a top
      // margin of 900 - 160 - 100 = 640.
      position[1] -= view.getHeight() * 2 / 3 + parentPosition[1];

      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) trashButton.getLayoutParams();
      params.setMargins(0, position[1], 0, 0);
        trashButton.setVisibility(VISIBLE);

      longClickHandled = true;

    }

    return longClickHandled;
  }

  // The trash button's hit rect in screen coordinates, the frame of the raw touch points.
  private Rect trashScreenRect() {
    Rect rect = new Rect();
    trashButton.getHitRect(rect);
    int[] parentPosition = new int[2];
    ((View) trashButton.getParent()).getLocationOnScreen(parentPosition);
    rect.offset(parentPosition[0], parentPosition[1]);
    return rect;
  }

  /**
   * A drag is in progress whenever draggedIndex is set, independent of dragActive.
   */
  private boolean isDragging() {
    return draggedIndex != -1;
  }

  // get the view location that we hit in our array, this is calculated from the touch position
  private int indexUnderTouch() {
    boolean gotIt = false;
    int returnVal = -1;
    for (int i = 0; i < getItemViewCount(); i++) {
      View view = getChildAt(i);


      float touchX = touchRawX;
      float touchY = touchRawY;
      int[] loc = new int[2];
      view.getLocationOnScreen(loc);
      int viewX = loc[0];
      int viewY = loc[1];

      // The comparisons are strict, so a point exactly on a view's edge misses it; the first child
      // containing the point wins.
      gotIt = touchX > viewX && touchX < viewX + view.getWidth() && touchY > viewY && touchY < viewY + view.getHeight();

      if (gotIt) {
        returnVal = i;
        break;
      }
    }
    return returnVal;
  }

  /**
   * Every measure, layout and touch path reads the page from this host.
   */
  public void setContainer(PagedDragDropGrid container) {
    this.container = container;
  }

  /**
   * Counts the items of all earlier pages, then adds item; e.g. pages of 5 and 4 items map (1, 2)
   * to 7. Returns -1 when page or item is past the adapter's counts.
   */
  private int flatIndex(int page, int item) {
    int count = 0;
    for (int i = 0; i < adapter.getPageCount(); i++) {
      int size = adapter.getItemCount(i);
      for (int j = 0; j < size; j++) {
        if (page == i && item == j) {
          return count;
        }
        count++;
      }
    }
    return -1;
  }


}
