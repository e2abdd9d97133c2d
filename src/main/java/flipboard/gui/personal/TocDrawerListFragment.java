/*
 * Shows the current user's sections as an editable, drag-reorderable list and opens a section when
 * it is tapped. onCreateView builds the list view and adapter, and the listener objects read them
 * back through the listView and adapter fields. The fragment observes the signed-in user and, when
 * sections change, refreshes the adapter on the main thread. Long press toggles editing;
 * backPressedListener ends editing and is exposed for the host to register.
 */
package flipboard.gui.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import flipboard.activities.FlipboardActivity$OnBackPressedListener;
import flipboard.activities.SectionTabletActivity;
import flipboard.app.R;
import flipboard.gui.EditableListView;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Observer;

/**
 * Drawer list of user's sections
 * use for Tablet only
 */
public class TocDrawerListFragment extends Fragment implements AdapterView.OnItemClickListener, Observer {

    TocDrawerListFragment$SectionAdapter adapter;
    EditableListView listView;

    /**
     * Registration happens at construction and only for a signed-in user, so a fragment created
     * before sign-in gets no section updates.
     */
    public TocDrawerListFragment() {
        // get notified when the user object changes
        User user = FlipboardManager.instance.currentUser;
        if (user != null && user.isSignedIn()) {
            user.addObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of the inflated layout is itself the EditableListView.
        listView = (EditableListView) View.inflate(inflater.getContext(), R.layout.toc_drawer_list, null);
        adapter = new TocDrawerListFragment$SectionAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new TocDrawerListFragment$1(this));
        listView.setDragListener(new TocDrawerListFragment$2(this));
        listView.gravity = Gravity.TOP | Gravity.LEFT;
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter turns a later posted refresh into a no-op once the view is gone.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeObserver is called whether or not the constructor registered this fragment.
        FlipboardManager.instance.currentUser.removeObserver(this);
    }

    /* AdapterView.OnItemClickListener */

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the live user list, so the position must be in range; the tile click passes 0. The
        // host activity must be a SectionTabletActivity for the cast to work.
        Section section = adapter.getSection(position);
        SectionTabletActivity flipboardActivity = (SectionTabletActivity) getActivity();
        flipboardActivity.showSection(section, UsageEventV2$SectionNavFrom.user_section_list.toString());
    }

    /* Observer */

    @Override
    public final void onUpdate(Object instance, Object object, Object message) {
        // Only SECTIONS_CHANGED triggers a refresh. The refresh is posted to the main thread
        // because adapter updates must run there.
        if (((User$Message) object) == User$Message.SECTIONS_CHANGED) {
            FlipboardManager.instance.runOnMainThread(new TocDrawerListFragment$5(this));
        }
    }

    /**
     * One listener shared by every row's remove button. It reads the section from the clicked
     * button's tag.
     */
    View.OnClickListener removeClickListener = new TocDrawerListFragment$3(this);

    /**
     * Ends editing on back press while the list is editing.
     */
    FlipboardActivity$OnBackPressedListener backPressedListener = new TocDrawerListFragment$4(this);

}
