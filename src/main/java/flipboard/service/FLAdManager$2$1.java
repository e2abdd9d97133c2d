/*
 * Watches the download of a newly received ad's image; once the download reports Timeout, Failed,
 * Ready or NotFound it calls release on it, and any other status update is ignored.
 */
package flipboard.service;

import flipboard.io.Download$Data;
import flipboard.io.Download;
import flipboard.io.Download$Observer;
import flipboard.io.Download$Status;

class FLAdManager$2$1 extends Download$Observer {
    final FLAdManager$2 outer;

    @Override
    public final void onUpdate(Download object, Download$Status source, Download$Data changedData) {
        Download d = (Download) object;
        Download$Status status = (Download$Status) source;
        switch (status) {
            case Timeout:
            case Failed:
            case Ready:
            case NotFound:
                d.addObserver(this);
                d.release();
                break;
            default:
                break;
        }
    }

    FLAdManager$2$1(FLAdManager$2 fladmanager2) {
        outer = fladmanager2;
    }
}
