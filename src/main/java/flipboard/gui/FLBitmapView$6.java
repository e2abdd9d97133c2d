/*
 * Hands a decoded movie to its view on the main thread, but only if the view's movie generation
 * still matches the one captured before decoding. A movie with a positive duration is played, and
 * a zero-length one is shown as a still bitmap.
 */
package flipboard.gui;

import android.graphics.Movie;

import flipboard.io.BitmapManager;

class FLBitmapView$6 implements Runnable {
	final FLBitmapView view;
	final int currentGen;
	final Movie finalMovie;

	FLBitmapView$6(final FLBitmapView view, int currentGen, Movie finalMovie) {
		this.view = view;
		this.currentGen = currentGen;
		this.finalMovie = finalMovie;
	}

	@Override
	public void run() {
		if (view.movieGeneration.get() == currentGen) {
		    if (finalMovie.duration() > 0) {
		        view.setMovie(finalMovie);
		    } else if (view.movieDownload != null) {
                // if the movie should actually be static, just draw it
                view.setBitmap(BitmapManager.instance.getHandle(view.movieDownload, false));
                // Clearing the download lets onDraw use its bitmap branch, which runs only while
                // movieDownload is null.
                view.movieDownload = null;
		    }
		}
	}
}
