/*
 * Runnable that runs on the main thread and sets a grid cell's image to the URL the RecentImage
 * picks for the cell's measured width, so the result depends on the cell having been measured.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.gui.FLImageView;
import flipboard.objs.RecentImage;

class PageboxGrid$1$1 implements Runnable {
    final PageboxGrid$1 observer;
    final View view;
    final RecentImage image;
    PageboxGrid$1$1(PageboxGrid$1 o, View view, RecentImage image) {
        this.observer = o;
        this.view = view;
        this.image = image;
    }
    @Override
    public void run() {
        FLImageView imageView = (FLImageView) this.view.findViewById(2131099698);
        imageView.setImage(this.image.pickImageUrl(this.view.getMeasuredWidth()));
    }
}
