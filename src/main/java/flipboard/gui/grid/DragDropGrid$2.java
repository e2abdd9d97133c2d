/*
 * Builds every item view from the grid's adapter in the background, then swaps them in as the
 * grid's children on the UI thread and starts their recent-image loads. doInBackground walks pages
 * and items in order, so the views list is flat and page by page. onPostExecute must run after
 * that list exists, since it replaces all current children with it.
 */
package flipboard.gui.grid;

import android.os.AsyncTask;
import android.view.View;

import flipboard.objs.RecentImage;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

class DragDropGrid$2 extends AsyncTask {
    
    @Override
    protected Object doInBackground(Object[] params) {
        // The capacity is only a starting size; the list grows to the total item count across all
        // pages.
        List<View> views = new ArrayList<View>(this.grid.adapter.getPageCount());
        for (int page = 0; page < this.grid.adapter.getPageCount(); page++) {
            for (int item = 0; item < this.grid.adapter.getItemCount(page); item++) {
                views.add(this.grid.adapter.getView(page, item));
            }
        }
        return views;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        List<View> views = (List<View>) result;
        super.onPostExecute(views);
        this.grid.removeAllViews();
        List<Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>> observers = new ArrayList<Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>>(30);
        List<String> sectionIds = new ArrayList<String>(30);
        int i = 0;
        // Sections are read from page 0 with the running index, so the index counts across every
        // view in the flat list.
        for (View view : views) {
            Section section = this.grid.adapter.getSection(0, i);
            observers.add(this.grid.adapter.createRecentImageObserver(view, section));
            sectionIds.add(section.getSectionId());
            this.grid.addView(view);
            i++;
            // Image loads go out in batches of 30 section ids, and the remainder is sent after the
            // loop; e.g. 65 views give loads of 30, 30 and 5.
            if (observers.size() == 30) {
                this.grid.loadRecentImages(observers, sectionIds);
                observers = new ArrayList<Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>>(30);
                sectionIds = new ArrayList<String>(30);
            }
        }
        if (!observers.isEmpty()) {
            this.grid.loadRecentImages(observers, sectionIds);
        }
        // Keeps the trash button drawn above the newly added children.
        this.grid.trashButton.bringToFront();
    }
    
    DragDropGrid$2(DragDropGrid grid) {
        super();
        this.grid = grid;
    }
    
    final DragDropGrid grid;
}
