/*
 * Shows the current user's sections as a reorderable grid in a drawer and keeps a cache of image
 * URLs per section. It observes the user for section changes. When the left drawer opens it
 * fetches images at most every ten minutes, unless a reload is pending. It refreshes tiles when a
 * selected section supplies a new first image. Outside Feed_First the first user section is left
 * out, and adapter positions are shifted when mapped back to the user's list; in Feed_First the
 * fragment registers as the tablet activity's left drawer listener.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import flipboard.activities.SectionTabletActivity;
import flipboard.activities.SectionTabletActivity$LeftDrawerListener;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.AndroidUtil;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.askerov.dynamicgid.DynamicGridView;

public class TocDrawerGridFragment extends Fragment implements SectionTabletActivity$LeftDrawerListener, Observer {

    TocDrawerGridFragment$SubscriptionsAdapter adapter;
    DynamicGridView gridView;
    /**
     * Adapter position where the current long press began; the drop listener uses it as the
     * section to move or remove.
     */
    int pressedPosition;
    /**
     * Latest drop target position, updated by the adapter on each swap.
     */
    int dragPosition;
    /**
     * elapsedRealtime of the last image request; the error handler also pushes it back to allow an
     * early retry.
     */
    long lastRefreshTime;
    private boolean needsReload = false;
    /**
     * Image URL per section id, written by fetch results and onSectionSelected and read by the
     * adapter; as a ConcurrentHashMap it rejects null keys and values.
     */
    Map<String, String> sectionImages = new ConcurrentHashMap<String, String>();

    /**
     * Set when the root screen style is not Feed_First.
     */
    boolean omitFirstSection;

    @Override
    public final void onUpdate(Object sender, Object message, final Object arg) {
        final User newUser = (User) sender;
        // needsReload makes the next loadSectionImages call fetch even inside the ten-minute
        // window.
        if ((User$Message) message == User$Message.SECTIONS_CHANGED && adapter != null) {
            needsReload = true;
            FlipboardManager.instance.runOnMainThread(new TocDrawerGridFragment$4(this, newUser));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlipboardManager.instance.currentUser.addObserver(this);

        if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First) {
            SectionTabletActivity activity = (SectionTabletActivity) getActivity();
            if (activity != null) {
                activity.leftDrawerListener = this;
            }
        } else {
            omitFirstSection = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final View v = View.inflate(context, 2130903199, null);

        final ImageButton dropButton = (ImageButton) v.findViewById(R.id.tab_tray_button_drop);
        gridView = (DynamicGridView) v.findViewById(R.id.grid);

        ArrayList<Section> otherSections = null;
        // Copying keeps the user's own list intact. This assumes at least one section, since
        // remove(0) on an empty list throws IndexOutOfBoundsException.
        if (omitFirstSection) {
            otherSections = new ArrayList<Section>(FlipboardManager.instance.currentUser.sections);
            otherSections.remove(0);
        }
        adapter = new TocDrawerGridFragment$SubscriptionsAdapter(this, context, omitFirstSection ? otherSections : FlipboardManager.instance.currentUser.sections);
        gridView.setAdapter(adapter);
        gridView.setOnDropListener(new TocDrawerGridFragment$1(this, dropButton));
        loadSectionImages();

        gridView.setOnItemLongClickListener(new TocDrawerGridFragment$2(this));
        gridView.setOnItemClickListener(new TocDrawerGridFragment$3(this));

        FlipboardManager.instance.currentUser.addObserver(this);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlipboardManager.instance.currentUser.removeObserver(this);
        if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First) {
            SectionTabletActivity activity = (SectionTabletActivity) getActivity();
            if (activity != null) {
                activity.leftDrawerListener = null;
            }
        }
    }

    private void loadSectionImages() {
        // 10 * 60 * 1000 is ten minutes in milliseconds.
        if (SystemClock.elapsedRealtime() - lastRefreshTime > 10 * 60 * 1000 || needsReload) {
            lastRefreshTime = SystemClock.elapsedRealtime();
            needsReload = false;
            List<String> sectionIds = new ArrayList<String>();
            for (Section section : FlipboardManager.instance.currentUser.sections) {
                sectionIds.add(section.getSectionId());
            }
            // Ids are sent in pages of 50; for example, 120 sections make requests for 0–49, 50–99
            // and 100–119, each with its own result observer.
            int pageSize = 50;
            for (int fromIndex = 0; fromIndex < sectionIds.size(); fromIndex += pageSize) {
                List<String> pageIds = sectionIds.subList(fromIndex, Math.min(fromIndex + pageSize, sectionIds.size()));
                FlipboardManager.instance.fetchImages(FlipboardManager.instance.currentUser, pageIds, new TocDrawerGridFragment$5(this));
            }
        }
    }

    @Override
    public final void onDrawerOpened() {
        loadSectionImages();
    }

    @Override
    public final void onSectionSelected(String sectionId) {
        Section section = FlipboardManager.instance.currentUser.findSectionById(sectionId);
        if (section != null && section.hasItems()) {
            String url = AndroidUtil.getFirstImageUrl(section.items);
            // Only a changed URL is stored and triggers a redraw.
            if (url != null && !url.equals(sectionImages.get(sectionId))) {
                sectionImages.put(sectionId, url);
                FlipboardManager.instance.runOnMainThread(new TocDrawerGridFragment$7(this));
            }
        }
    }
}
