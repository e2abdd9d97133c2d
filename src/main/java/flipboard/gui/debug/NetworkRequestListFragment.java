/*
 * Debug fragment that lists network request log entries newest first and opens a detail fragment
 * for the one tapped. showEntries copies and reverses the given list. It binds that copy to the
 * list view through an adapter that recycles rows, keeping their labels in a tag holder. It also
 * installs a click listener that swaps in a NetworkRequestFragment and adds it to the back stack.
 * After the view is created, two action bar menu items switch the list between the recent and the
 * archived entries.
 */
package flipboard.gui.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.io.NetworkManager;
import flipboard.io.RequestLogEntry;
import flipboard.util.JavaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkRequestListFragment extends FlipboardFragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) View.inflate(inflater.getContext(), R.layout.network_busy_dialog_toc, null);

        // listView must already be assigned, since showEntries sets the adapter and click listener
        // on it.
        showEntries(NetworkManager.instance.recentLogEntries);
        return listView;
    }

    final void showEntries(final List<RequestLogEntry> inEntries) {
        // Copying before reversing leaves the manager's list untouched and keeps this adapter's
        // contents fixed even if new entries are logged. Example: entries A, B, C are shown as C,
        // B, A.
        final ArrayList<RequestLogEntry> entries = new ArrayList<RequestLogEntry>(inEntries);
        Collections.reverse(entries);
        BaseAdapter adapter = new BaseAdapter() {

            @Override
            public Object getItem(int position) {
                return getEntry(position);
            }

            @Override
            public int getCount() {
                return entries.size();
            }

            private RequestLogEntry getEntry(int position) {
                return entries.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id, so ids refer to rows of the current adapter
                // only.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Holder holder;

                // A row is inflated only when no recycled view is offered; its label setup happens
                // once here and carries over when the row is reused.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.two_labels, null);
                    holder = new Holder();
                    convertView.setTag(holder);

                    holder.urlLabel = (FLLabelTextView) convertView.findViewById(R.id.label_a);
                    holder.urlLabel.setTextSize(14);

                    holder.timeLabel = (FLLabelTextView) convertView.findViewById(R.id.label_b);
                    holder.timeLabel.setVisibility(View.VISIBLE);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                RequestLogEntry entry = getEntry(position);
                holder.urlLabel.setText(entry.url);
                // The time label shows the entry's start time in relative form.
                holder.timeLabel.setText(JavaUtil.formatRelativeTime(getActivity(), entry.startTime));

                return convertView;
            }

        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This indexes the same reversed copy the adapter shows, so the position matches
                // the tapped row.
                RequestLogEntry entry = entries.get(position);
                NetworkRequestFragment childFragment = new NetworkRequestFragment();
                childFragment.entry = entry;
                // The detail fragment replaces this one in the same container, and the back stack
                // entry lets Back return to the list.
                getFragmentManager().beginTransaction().replace(getId(), childFragment).addToBackStack("single log entry").commit();
            }

        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FlipboardActivity activity = (FlipboardActivity) getActivity();
        // The activity may be null once the fragment is detached, so the menu is set up only when
        // one is present.
        if (activity != null) {
            FLActionBar bar = activity.getFlActionBar();
            FLActionBarMenu menu = bar.getMenu();
            // A new menu is created when the bar has none; either way, it is set back on the bar
            // after the items are added.
            if (menu == null) {
                menu = new FLActionBarMenu(activity);
            }

            menu.addItem("Show Flipboard api requests").clickListener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each tap rebuilds the adapter and click listener from the current recent
                    // entries.
                    showEntries(NetworkManager.instance.recentLogEntries);
                    return true;
                }
            };

            menu.addItem("Show other requests").clickListener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The archived entries go through the same copy-and-reverse path as the recent
                    // ones.
                    showEntries(NetworkManager.instance.archivedLogEntries);
                    return true;
                }
            };

            bar.setMenu(menu);
        }
    }

    /**
     * Holds one row's two labels in the row's tag, so recycled rows skip the view lookups.
     */
    private static class Holder {
        FLLabelTextView urlLabel;
        FLLabelTextView timeLabel;
    }
}
