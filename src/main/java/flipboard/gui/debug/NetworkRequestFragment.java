/*
 * Debug fragment that shows one request log entry as text inside a scroll view that scrolls both
 * ways. A placeholder message appears at once. An AsyncTask then builds the entry's toString text
 * off the main thread and puts it in the text view when done.
 */
package flipboard.gui.debug;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.io.RequestLogEntry;

public class NetworkRequestFragment extends FlipboardFragment {
    /**
     * Set directly by the list fragment after construction rather than through arguments.
     */
    RequestLogEntry entry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Resources resources = context.getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.dropdown_pad_edge);

        ScrollView scroller = new ScrollView(context);
        scroller.setPadding(padding, padding, padding, padding);
        // Filling the viewport lets short text still span the visible area.
        scroller.setFillViewport(true);

        final HorizontalScrollView horizontalScroller = new HorizontalScrollView(context);
        scroller.addView(horizontalScroller);

        final FLTextView body = new FLTextView(context);
        body.setText("Parsing and formatting json...");
        horizontalScroller.addView(body);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                RequestLogEntry current = entry;
                // The field is read once into a local, and a null entry yields an empty body.
                return current == null ? "" : current.toString();
            }

            @Override
            protected void onPostExecute(String s) {
                body.setText(s);
            }
        }.execute(new Void[]{null});

        return scroller;
    }
}
