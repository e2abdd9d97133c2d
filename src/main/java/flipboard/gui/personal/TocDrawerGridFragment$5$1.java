/*
 * Posted to the main thread once image results arrive, so the grid redraws its tiles with the new
 * URLs.
 */
package flipboard.gui.personal;

class TocDrawerGridFragment$5$1 implements Runnable {
    final TocDrawerGridFragment$5 listener;

    TocDrawerGridFragment$5$1(TocDrawerGridFragment$5 listener)
    {
        this.listener = listener;
    }

    public void run() {
        listener.fragment.adapter.notifyDataSetChanged();
    }
}
