/*
 * Lists the push-notification settings named in the app config as toggle rows backed by the
 * activity's settings object. The constructor pairs each config path with the value stored at that
 * path. getView and onItemClick read the live value with that stored value as the default, or true
 * when none was stored. A click flips the stored boolean, updates the row's checkbox, and flags
 * the activity so it saves the settings on destroy.
 */
package flipboard.activities;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

class NotificationSettingsActivity$NotificationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final NotificationSettingsActivity activity;
    List<Pair<String, Boolean>> items;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public NotificationSettingsActivity$NotificationAdapter(NotificationSettingsActivity activity) {
        super();
        this.activity = activity;
        // Each entry is a settings path that is used both as a storage key and as the key for its
        // label string.
        List<String> exportUrls = FlipboardManager.instance.getConfigSetting().pushNotificationSettings;
        int n = exportUrls != null ? exportUrls.size() : 0;
        this.items = new ArrayList<Pair<String, Boolean>>(n);
        if (exportUrls != null) {
            for (String url : exportUrls) {
                // The value read here is kept as the fallback default; a path with nothing stored
                // yields null, which later reads treat as on.
                items.add(new Pair<String, Boolean>(url, (Boolean) activity.settings.getByPath(url)));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private Pair<String, Boolean> getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pair<String, Boolean> item = getItemAt(position);
        NotificationSettingsActivity$ViewHolder holder;
        // Recycled rows carry their holder as a tag, so only new rows are inflated and looked up.
        if (convertView != null) {
            holder = (NotificationSettingsActivity$ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(activity, R.layout.notification_settings_item, null);
            holder = new NotificationSettingsActivity$ViewHolder(activity);
            holder.label = (FLLabelTextView) convertView.findViewById(R.id.custom_toggle_title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.custom_toggle_checkbox);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox ignores touches so a tap reaches the list row and goes through
            // onItemClick, which keeps settings and box in step.
            holder.checkBox.setClickable(false);
            convertView.setTag(holder);
        }
        String label = FlipboardManager.instance.getDynamicString(item.first);
        holder.label.setText(label);
        // For example, a path with nothing stored and a null pair value shows checked, because the
        // default becomes true.
        boolean checked = activity.settings.getBooleanOr(item.first, item.second == null ? true : item.second);
        holder.checkBox.setChecked(checked);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Pair<String, Boolean> item = getItemAt(position);
        // Uses the same default rule as getView so the flip starts from the state the user sees.
        boolean defVal = item.second == null ? true : item.second;
        boolean prev = activity.settings.getBooleanOr(item.first, defVal);
        boolean checked = !prev;
        // The row view's holder is updated directly so the box flips without rebuilding the list.
        // Put, not putOrRemove: that drops a false, which would read back as the default on.
        activity.settings.putByPath(item.first, Boolean.valueOf(checked));
        NotificationSettingsActivity$ViewHolder holder = (NotificationSettingsActivity$ViewHolder) view.getTag();
        holder.checkBox.setChecked(checked);
        // Only marks the settings dirty; the activity writes them to the user in onDestroy.
        activity.settingsChanged = true;
    }
}
