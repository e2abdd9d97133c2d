/*
 * Pair of hover callbacks, each given the view the pen moved onto or off.
 */
package flipboard.samsung.spen;

import android.view.View;

/**
 * Told when the S Pen starts or stops hovering over a TOC tile or a section preview.
 */
public interface OnSamsungViewListener {
    void onHoverEnter(View view);

    void onHoverExit(View view);
}
