/*
 * Handles the next button: it shows the following lightbox page while one remains, and otherwise
 * dismisses the dialog.
 */
package flipboard.gui.hints;

import android.view.View;

class LightBoxFragment$1 implements View.OnClickListener {
    final LightBoxFragment fragment;

    LightBoxFragment$1(LightBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With 3 pages on index 2, 3 < 3 fails and the dialog closes.
        if (this.fragment.pageIndex + 1 < this.fragment.pageCount) {
            this.fragment.showNextPage();
        }
        else {
            this.fragment.dismiss();
        }
    }
}
