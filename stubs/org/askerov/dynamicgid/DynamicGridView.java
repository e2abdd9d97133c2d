// Stand-in for the DynamicGrid library (org.askerov.dynamicgid, a drag-and-drop GridView), which no
// registry serves, under the obfuscated names the app calls. Written for this project: not the
// library's code.
package org.askerov.dynamicgid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView whose items can be dragged to new places. A long press on an item the adapter lets
 * move (BaseDynamicGridAdapter.c(int)) enters edit mode: a is set (the drop listener clears it
 * once it has handled the drop) and b is true while the item is dragged. The dragged item's tile is
 * hidden; as the finger passes over another movable item, the adapter moves the dragged item there.
 * Lifting the finger drops it.
 */
public class DynamicGridView extends GridView {
    public boolean a;
    public boolean b;
    private BaseDynamicGridAdapter adapter;
    private DynamicGridView$OnDropListener dropListener;
    private AdapterView.OnItemLongClickListener longClickListener;
    private int draggedPosition = INVALID_POSITION;
    private View hiddenTile;

    public DynamicGridView(Context context) {
        super(context);
        listenForLongClicks();
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenForLongClicks();
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listenForLongClicks();
    }

    private void listenForLongClicks() {
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean handled = longClickListener != null && longClickListener.onItemLongClick(parent, view, position, id);
                if (adapter != null && adapter.c(position)) {
                    startDrag(position);
                    return true;
                }
                return handled;
            }
        });
    }

    /** The listener hears long clicks first; a long click on a movable item then starts a drag. */
    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter instanceof BaseDynamicGridAdapter ? (BaseDynamicGridAdapter) adapter : null;
    }

    public void setOnDropListener(DynamicGridView$OnDropListener listener) {
        this.dropListener = listener;
    }

    private void startDrag(int position) {
        a = true;
        b = true;
        draggedPosition = position;
        hideDraggedTile();
        if (dropListener != null) {
            dropListener.b();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!b) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dropListener != null) {
                    dropListener.a(event);
                }
                // The dragged item moves to the hovered slot at once, and the grid never scrolls
                // when the finger nears its edge, unlike the library, which animates the shifting
                // tiles and scrolls during a drag.
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != draggedPosition && adapter.c(target)) {
                    adapter.a(draggedPosition, target);
                    draggedPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drop();
                break;
        }
        return true;
    }

    private void drop() {
        b = false;
        draggedPosition = INVALID_POSITION;
        if (hiddenTile != null) {
            hiddenTile.setVisibility(View.VISIBLE);
            hiddenTile = null;
        }
        if (dropListener != null) {
            dropListener.a();
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (b) {
            hideDraggedTile();
        }
    }

    /** Hides the tile now showing the dragged item, and shows again the one hidden before. */
    private void hideDraggedTile() {
        // This stub only hides the tile and draws nothing under the finger, unlike the library,
        // which draws a bitmap copy of the dragged item that follows the touch.
        View tile = getChildAt(draggedPosition - getFirstVisiblePosition());
        if (hiddenTile != null && hiddenTile != tile) {
            hiddenTile.setVisibility(View.VISIBLE);
        }
        hiddenTile = tile;
        if (tile != null) {
            tile.setVisibility(View.INVISIBLE);
        }
    }
}
