/*
 * Drag state lives in dragView, dragBitmap, dragParams, dragPosition and dragPointOffset.
 * startDrag fills them on a down over a row's handle, onTouchEvent moves the picture and reports
 * the drop, and stopDrag clears them. stopDrag itself never calls the listener.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list with an edit mode. In edit mode its adapter shows editing rows (EditableAdapter), and a
 * row can be dragged to a new place by its handle, the square at the end of the row: a picture of
 * the row follows the finger in a window of its own, placed by gravity, and the drop is reported
 * to the drag listener.
 */
public class EditableListView extends ListView {
    /** Whether the list is in edit mode; change it with setEditing. */
    public boolean editing;
    /** Gravity of the window that shows the dragged row. */
    public int gravity = Gravity.TOP | Gravity.LEFT;

    private EditableListView$DragListener dragListener;
    /**
     * Non-null exactly while a drag runs; onTouchEvent branches on it.
     */
    private ImageView dragView;
    private WindowManager.LayoutParams dragParams;
    private Bitmap dragBitmap;
    private int dragPosition = INVALID_POSITION;
    /**
     * Distance from the row's top to the touch point, so the grab point stays under the finger.
     */
    private int dragPointOffset;

    public EditableListView(Context context) {
        super(context);
    }

    public EditableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(EditableListView$DragListener listener) {
        dragListener = listener;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof EditableAdapter) {
            ((EditableAdapter) adapter).setEditable(editing);
        }
        // Leaving edit mode drops any drag in progress without an onDragEnd call.
        if (!editing) {
            stopDrag();
        }
        invalidateViews();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof EditableAdapter) {
            ((EditableAdapter) adapter).setEditable(editing);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (editing && dragListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION) {
                View row = getChildAt(position - getFirstVisiblePosition());
                // The handle is a square of the row's height, but never wider than a quarter of
                // the row: a 400x80 row has an 80px handle, and a 160x80 row a 40px one.
                int handleWidth = Math.min(row.getHeight(), row.getWidth() / 4);
                if (event.getX() >= row.getRight() - handleWidth) {
                    startDrag(position, row, (int) event.getY());
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only y follows the finger. With the list at screen y 100, a row top of 40 and a
                // touch at 60, the offset is 20 and the window starts at 140; a raw y of 200 moves
                // it to 180.
                dragParams.y = (int) event.getRawY() - dragPointOffset;
                getWindowManager().updateViewLayout(dragView, dragParams);
                break;
            case MotionEvent.ACTION_UP:
                // The drop row is looked up at the list's horizontal middle. A drop above the list
                // counts as the first visible row, and any other miss counts as the last.
                int dropPosition = pointToPosition(getWidth() / 2, (int) event.getY());
                if (dropPosition == INVALID_POSITION) {
                    dropPosition = event.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                int from = dragPosition;
                // Read before stopDrag, which resets dragPosition.
                Object item = getItemAtPosition(from);
                stopDrag();
                // onItemMoved fires only for a real move; onDragEnd fires either way, and then the
                // rows are redrawn.
                if (dropPosition != INVALID_POSITION && dropPosition != from) {
                    dragListener.onItemMoved(from, dropPosition);
                }
                dragListener.onDragEnd(item);
                invalidateViews();
                break;
            case MotionEvent.ACTION_CANCEL:
                Object cancelled = getItemAtPosition(dragPosition);
                stopDrag();
                dragListener.onDragEnd(cancelled);
                invalidateViews();
                break;
            default:
                break;
        }
        // Every event is consumed while dragging, so the list neither scrolls nor clicks.
        return true;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private void startDrag(int position, View row, int touchY) {
        // Releases any earlier drag window and bitmap before building new ones.
        stopDrag();
        dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragBitmap));

        int[] listLocation = new int[2];
        getLocationOnScreen(listLocation);
        dragPointOffset = touchY - row.getTop();
        dragParams = new WindowManager.LayoutParams();
        dragParams.gravity = gravity;
        // Only left gravity uses the list's screen x; any other horizontal gravity puts the window
        // at offset 0.
        dragParams.x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? listLocation[0] : 0;
        dragParams.y = listLocation[1] + row.getTop();
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window takes no focus and no touches, so the gesture keeps reaching the list. It may
        // also extend past the screen edges.
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.token = getWindowToken();

        dragView = new ImageView(getContext());
        dragView.setImageBitmap(dragBitmap);
        getWindowManager().addView(dragView, dragParams);

        dragPosition = position;
        dragListener.onDragStart(getItemAtPosition(position));
    }

    private void stopDrag() {
        // Harmless when no drag runs. The bitmap is detached from the view before it is recycled.
        if (dragView != null) {
            getWindowManager().removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        dragPosition = INVALID_POSITION;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the picture window before the list's window token goes away.
        stopDrag();
        super.onDetachedFromWindow();
    }
}
