/*
 * Background task that loads five typefaces from the app's font assets and stores them on the
 * manager; it always returns null.
 */
package flipboard.service;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;

class FlipboardManager$4 extends AsyncTask {
    final FlipboardManager manager;
    final AssetManager assetManager;

    FlipboardManager$4(FlipboardManager manager, AssetManager assetManager) {
        super();
        this.manager = manager;
        this.assetManager = assetManager;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Assigned in order on the background thread, so until the task finishes the later fields
        // may still be unset.
        this.manager.boldTypeface = Typeface.createFromAsset(this.assetManager, "fonts/HelveticaNeueLTW1G-BdCn.otf");
        this.manager.lightTypeface = Typeface.createFromAsset(this.assetManager, "fonts/HelveticaNeueLTW1G-LtCn.otf");
        this.manager.normalSerifTypeface = Typeface.createFromAsset(this.assetManager, "fonts/GeorgiaPro-Regular.otf");
        this.manager.normalItalicSerifTypeface = Typeface.createFromAsset(this.assetManager, "fonts/GeorgiaPro-Italic.otf");
        this.manager.boldSerifTypeface = Typeface.createFromAsset(this.assetManager, "fonts/GeorgiaPro-Bold.otf");
        return null;
    }
}
