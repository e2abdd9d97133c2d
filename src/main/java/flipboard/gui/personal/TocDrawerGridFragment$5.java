/*
 * Receives image lookup results for one page of section ids, stores one image URL per section in
 * the fragment's sectionImages, and then posts a grid refresh to the main thread.
 */
package flipboard.gui.personal;

import android.os.SystemClock;

import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;

import java.util.List;

class TocDrawerGridFragment$5 implements Flap$JSONResultObserver {
    final TocDrawerGridFragment fragment;

    TocDrawerGridFragment$5(TocDrawerGridFragment fragment) {
        this.fragment = fragment;
    }

    public final void onResult(FLObject result) {
        // Each of the user's current sections is checked against this result by its section id.
        for (Section section : FlipboardManager.instance.currentUser.sections) {
            FLObject imageWrapper = (FLObject) result.getByPath(section.getSectionId());
            String url = null;
            // Sizes are tried in the order medium, large, xlarge, small; the first non-null entry
            // wins.
            if (imageWrapper != null) {
                url = imageWrapper.getStringOr("mediumURL", null);
                if (url == null) {
                    url = imageWrapper.getStringOr("largeURL", null);
                }
                if (url == null) {
                    url = imageWrapper.getStringOr("xlargeURL", null);
                } if (url == null) {
                url = imageWrapper.getStringOr("smallURL", null);
            } } if (JavaUtil.isBlank(url)) {
                List<FeedItem> items = section.getItems();  if (!items.isEmpty()) {
                url = AndroidUtil.getFirstImageUrl(items);
            } }
            // Blank URLs are not stored, which also keeps nulls out of the ConcurrentHashMap,
            // since it rejects them.
            if (!JavaUtil.isBlank(url)) {
                fragment.sectionImages.put(section.getSectionId(), url);
            }
        }
        FlipboardManager.instance.runOnMainThread(new TocDrawerGridFragment$5$1(this));
    }

    /**
     * lastRefreshTime becomes now minus 590000 ms, so the 600000 ms check in loadSectionImages
     * passes 10 s later.
     */
    public final void onError(String errorMessage) {
        // if the request failed, allow a retry after 10 seconds
        fragment.lastRefreshTime = SystemClock.elapsedRealtime() - 10 * 60 * 1000 + 10000;
    }
}
