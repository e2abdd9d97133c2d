/*
 * Lists the current user's magazines in the drawer: the user's own magazines first, then, when
 * there are any, a header row followed by magazines the user contributes to. The fragment observes
 * the current user from onCreate until onDestroy; a MAGAZINES_CHANGED message rebuilds the
 * adapter's items on the main thread, but only while a view exists. A tap maps the list position
 * to an item, skipping the profile header that TAB style adds, and opens that magazine's section
 * in the activity that matches the root screen style.
 */
package flipboard.gui.personal;

import flipboard.service.User$Message;
import flipboard.service.FlipboardManager$RootScreenStyle;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import flipboard.activities.MainActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.objs.ConfigSection;
import flipboard.objs.ConfigService;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.objs.Magazine;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Fragment} listing the current user's magazines, refreshed when they change.
 */
public class MagazinesDrawerFragment extends Fragment implements ListView.OnItemClickListener, Observer {

    /**
     * Non-null only between onCreateView and onDestroyView; change notifications use that to tell
     * whether a list exists.
     */
    MagazineAdapter adapter;

    /**
     * Caches the row subviews in the row's tag. Header rows fill only title, so their other fields
     * stay null.
     */
    static class Holder {
        FLImageView image;
        FLTextIntf title;
        FLTextIntf subtitle;
        ImageButton actionButton;
        ImageView icon;
    }

    class MagazineAdapter extends BaseAdapter {
        /**
         * Null when the user was not signed in, which getCount reports as an empty list.
         */
        List<ContentDrawerListItem> items;
        final MagazinesDrawerFragment fragment;

        private MagazineAdapter(MagazinesDrawerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public final ContentDrawerListItem getItemAt(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            ContentDrawerListItem item = getItemAt(position);
            // Item type 4 (a magazine row) maps to view type 0, type 1 (a header) to view type 1,
            // and any other type falls back to the default view type.
            switch (item.getItemType()) {
                case 4:
                    return 0;
                case 1:
                    return 1;
            }

            return super.getItemViewType(position);
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            View convertView = null;
            Holder vh;
            ContentDrawerListItem item = getItemAt(i);
            if (item.getItemType() == 4) {
                if (view != null) {
                    vh = (Holder) view.getTag();
                    // Clears the image left from the previous row so it does not show while the
                    // new image loads.
                    vh.image.reset();
                } else {
                    view = View.inflate(fragment.getActivity(), 2130903108, null);
                    vh = new Holder();
                    view.setTag(vh);
                    vh.title = (FLTextIntf) view.findViewById(R.id.drawer_groups_row_title);
                    vh.subtitle = (FLTextIntf) view.findViewById(R.id.drawer_groups_row_subtitle);
                    vh.image = (FLImageView) view.findViewById(R.id.drawer_groups_row_image);
                    vh.actionButton = (ImageButton) view.findViewById(R.id.drawer_groups_row_action_button);
                    vh.icon = (ImageView) view.findViewById(R.id.drawer_groups_row_service_icon);

                    // Width and height get the same dimension, giving a square image. This is set
                    // only on first inflation; recycled rows keep it.
                    ViewGroup.LayoutParams layoutParams = vh.image.getLayoutParams();
                    layoutParams.width = FlipboardApplication.instance.getResources().getDimensionPixelSize(2131296423);
                    layoutParams.height = FlipboardApplication.instance.getResources().getDimensionPixelSize(2131296423);
                }

                vh.title.setText(item.getDisplayTitle());
                // A null or empty subtitle hides the subtitle view, so rows without one take no
                // space for it.
                if (item.getSubtitle() != null && !item.getSubtitle().equals("")) {
                    vh.subtitle.setVisibility(View.VISIBLE);
                    vh.subtitle.setText(item.getSubtitle());
                } else {
                    vh.subtitle.setVisibility(View.GONE);
                }

                String label = item.getLabel();
                // A label equal to the text "null" is treated as missing. In that case a
                // ConfigSection with a remoteId shows the label of the config service looked up by
                // that id, and one without a remoteId gets a cleared image.
                if (label != null && !label.equals("null")) {
                    vh.image.setImage(label);
                } else if (item instanceof ConfigSection) {
                    ConfigSection section = (ConfigSection) item;
                    if (section.remoteId != null) {
                        ConfigService service = FlipboardManager.instance.getConfigService(String.valueOf(section.remoteId));
                        vh.image.setImage(service.getLabel());
                    } else {
                        vh.image.reset();
                    }
                }

                convertView = view;
            } else if (item.getItemType() == 1) {
                if (view != null) {
                    vh = (Holder) view.getTag();
                } else {
                    view = View.inflate(fragment.getActivity(), 2130903110, null);
                    vh = new Holder();
                    vh.title = (FLTextIntf) view.findViewById(R.id.drawer_header_row_title);
                    view.setTag(vh);
                }

                String title = ((ContentDrawerListItemHeader) item).title;
                String summary = ((ContentDrawerListItemHeader) item).summary;
                final String resource = FlipboardApplication.instance.getResources().getString(2131492899);
                // A header whose summary matches this resource text (ignoring case) shows the
                // flipboard account's service name, falling back to its tags when the name is
                // empty; with no flipboard account its title view is hidden instead.
                if (summary != null && summary.equalsIgnoreCase(resource)) {
                    User user = FlipboardManager.instance.currentUser;
                    if (user.hasAccountForService("flipboard")) {
                        Account flipboard = user.getAccountByService("flipboard");
                        String nameResource = flipboard.service.nameResource;
                        if (nameResource == null || nameResource.length() == 0)
                            nameResource = flipboard.service.tags;
                        title = nameResource;
                        vh.title.setText(title.toUpperCase());
                    } else {
                        vh.title.setVisibility(View.GONE);
                    }
                } else {
                    vh.title.setText(title.toUpperCase());
                }
                convertView = view;
            }
            return convertView;
        }
    }

    @Override
    public final void onUpdate(Object source, Object obj, Object arg) {
        // Assumes every message from the observed User is a User$Message.
        User$Message message = (User$Message) obj;
        // Every other user message is ignored.
        if (message == User$Message.MAGAZINES_CHANGED) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A null adapter means the view is destroyed; the update is dropped, and
                    // onCreateView rebuilds the items anyway.
                    if (adapter != null) {
                        adapter.items = getMagazineItems();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = FlipboardManager.instance.currentUser;
        // Registers only for a user who is signed in at creation; onDestroy removes the observer
        // either way.
        if (user != null && user.isSignedIn()) {
            user.addObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ListView listView = (ListView) View.inflate(inflater.getContext(), 2130903197, null);

        // In TAB style a profile header occupies list position 0, which shifts every item by one;
        // onItemClick undoes that offset.
        if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TAB) {
            UserProfile userProfile = (UserProfile) inflater.inflate(2130903310, null);
            listView.addHeaderView(userProfile);
        }

        adapter = new MagazineAdapter(this);
        List<ContentDrawerListItem> items = getMagazineItems();
        adapter.items = items;
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlipboardManager.instance.currentUser.removeObserver(this);
    }

    /**
     * Returns null when there is no signed-in user; otherwise a list, which may be empty. Example:
     * 2 own magazines and 1 contributor magazine give 4 items: section, section, header, section.
     */
    public final List<ContentDrawerListItem> getMagazineItems() {

        List<ContentDrawerListItem> items = null;
        User currentUser = FlipboardManager.instance.currentUser;
        if ((currentUser != null) && (currentUser.isSignedIn())) {
            items = new ArrayList<ContentDrawerListItem>();
            List<Magazine> magazines = currentUser.getMagazines();
            if (magazines != null && magazines.size() > 0) {
                for (Magazine m : magazines) {
                    ConfigSection section = new ConfigSection();
                    section.applyMagazine(m);
                    items.add(section);
                }
            }
            List<Magazine> contributorMagazines = FlipboardManager.instance.currentUser.contributorMagazines;
            if (contributorMagazines != null && !contributorMagazines.isEmpty()) {
                final String title = FlipboardApplication.instance.getString(2131493038).toUpperCase();
                items.add(new ContentDrawerListItemHeader(title, null));
                for (Magazine magazine : contributorMagazines) {
                    // Contributor entries override isVisible to return false; own-magazine entries
                    // keep the default.
                    final ConfigSection configSection = new ConfigSection() {
                        @Override
                        public final boolean isVisible() {
                            return false;
                        }
                    };
                    configSection.applyMagazine(magazine);
                    items.add(configSection);
                }
            }
        }
        return items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FlipboardManager$RootScreenStyle style = FlipboardManager.instance.getRootScreenStyle();

        // the TAB style adds a header row in front of the items
        int pos = i;
        if (style == FlipboardManager$RootScreenStyle.TAB) {
            pos = i - 1;
        }
        // A tap on the TAB-style header gives pos -1 and is ignored. Example: TAB style with i = 3
        // reads item 2.
        if (pos < 0) {
            return;
        }

        ContentDrawerListItem item = adapter.getItemAt(pos);
        // Only magazine rows open something; header rows do nothing.
        if (item.getItemType() == 4) {
            ConfigSection section = (ConfigSection) item;
            User user = FlipboardManager.instance.currentUser;
            // Reuses the user's existing section with the same id when there is one, otherwise
            // creates a section from the entry and attaches it as detached.
            Section detailSection = user.findSectionById((String) section.remoteId);
            if (detailSection == null) {
                detailSection = new Section(section);
                user.addDetachedSection(detailSection);
            }
            // The activity is cast to the type its style implies; root styles other than
            // Feed_First and TAB open nothing.
            if (style == FlipboardManager$RootScreenStyle.Feed_First) {
                SectionTabletActivity stactivity = (SectionTabletActivity) getActivity();
                stactivity.showSection(detailSection, UsageEventV2$SectionNavFrom.user_section_list.toString());
            } else if (style == FlipboardManager$RootScreenStyle.TAB) {
                MainActivity activity = (MainActivity) getActivity();
                activity.openSection(detailSection, UsageEventV2$SectionNavFrom.user_section_list.toString());
            }
        }
    }
}
