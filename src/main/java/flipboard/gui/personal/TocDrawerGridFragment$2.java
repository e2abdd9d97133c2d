/*
 * Records a long-pressed grid position as both the pressed and the drag position, so a drop with
 * no move has the same source and target; returning true consumes the long click.
 */
package flipboard.gui.personal;

import android.view.View;
import android.widget.AdapterView;

class TocDrawerGridFragment$2 implements AdapterView.OnItemLongClickListener
{

    final TocDrawerGridFragment fragment;

    TocDrawerGridFragment$2(TocDrawerGridFragment tocdrawergridfragment)
    {
        fragment = tocdrawergridfragment;
    }

    public boolean onItemLongClick(AdapterView adapterview, View view, int position, long id)
    {
        fragment.pressedPosition = position;
        fragment.dragPosition = position;
        return true;
    }
}
