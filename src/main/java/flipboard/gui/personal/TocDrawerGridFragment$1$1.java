/*
 * Hides the fragment's drop button after it has slid off screen; the drop listener posts this one
 * second after a drop.
 */
package flipboard.gui.personal;

import android.view.View;

class TocDrawerGridFragment$1$1 implements Runnable {

    final TocDrawerGridFragment$1 dropListener;

    TocDrawerGridFragment$1$1(TocDrawerGridFragment$1 dropListener)
    {
        this.dropListener = dropListener;
    }

    @Override
    public void run() {
        dropListener.dropButton.setVisibility(View.INVISIBLE);
    }
}
