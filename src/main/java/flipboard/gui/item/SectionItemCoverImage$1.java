/*
 * Runnable that refreshes the cover's caption text when the cover posts it to the main thread.
 */
package flipboard.gui.item;

import flipboard.util.Log;

class SectionItemCoverImage$1 implements Runnable {

	final SectionItemCoverImage cover;

	SectionItemCoverImage$1(SectionItemCoverImage coverImage) {
		cover = coverImage;
	}

	public void run() {
		Log log = Log.mainLog;
		cover.updateCaption();
	}

}
