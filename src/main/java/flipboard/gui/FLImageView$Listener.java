/*
 * Receives an image view's download status changes and its loaded bitmap handle, or null.
 */
package flipboard.gui;

import flipboard.io.BitmapManager$Handle;
import flipboard.io.Download$Status;

public interface FLImageView$Listener {
    void onStatusChanged(Download$Status status);
    void onBitmapLoaded(BitmapManager$Handle h);
}
