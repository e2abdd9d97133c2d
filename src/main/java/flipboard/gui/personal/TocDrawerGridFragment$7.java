/*
 * Posted by onSectionSelected to redraw the grid after a section's cached image URL changed.
 */
package flipboard.gui.personal;

class TocDrawerGridFragment$7
    implements Runnable
{

    final TocDrawerGridFragment fragment;

    TocDrawerGridFragment$7(TocDrawerGridFragment tocdrawergridfragment)
    {
        fragment = tocdrawergridfragment;
    }

    public void run()
    {
        fragment.adapter.notifyDataSetChanged();
    }
}
