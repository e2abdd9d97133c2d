/*
 * Receives the result of a recent-image fetch, which is requested for the cover's section when the
 * item has no primary image.
 */
package flipboard.gui.item;

import flipboard.objs.RecentImage;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;

import java.util.LinkedHashMap;

class SectionItemCoverImage$4 implements Flap$TypedResultObserver {
    final SectionItemCoverImage cover;

    SectionItemCoverImage$4(SectionItemCoverImage image) {
        cover = image;
    }


    public void onError(String s) {

    }

    @Override
    public final void onResult(Object obj) {

        // The result maps section ids to images. A missing entry leaves the image unchanged, and
        // the view update is handed to the main thread.
        RecentImage image = ((LinkedHashMap<String, RecentImage>) obj).get(this.cover.feedItem.section.sectionId);
        if (image != null) {
            FlipboardManager.instance.runOnMainThread(new SectionItemCoverImage$4$1(this, image));
        }
    }

}
