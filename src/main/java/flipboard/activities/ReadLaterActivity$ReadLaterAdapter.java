/*
 * Lists every configured service for choosing the read-later account, showing the signed-in
 * username and a marker on the primary read-later service. Rows are rebuilt from user state on
 * each getView, so ReadLaterActivity only calls notifyDataSetChanged after a login or sign-out.
 * Tapping a signed-in service opens the sign-out screen with request code 2. Tapping any other
 * service with an id opens the login screen with request code 1 and records that id as pending,
 * for onActivityResult to use.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.objs.ConfigService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

class ReadLaterActivity$ReadLaterAdapter extends ArrayAdapter<ReadLaterActivity$Service> implements AdapterView.OnItemClickListener {
    final ReadLaterActivity activity;

    ReadLaterActivity$ReadLaterAdapter(ReadLaterActivity activity) {
        super(activity, 0, 0);
        this.activity = activity;

        // One row per service, in the order the manager holds them.
        for (ConfigService s : FlipboardManager.instance.services) {
            ReadLaterActivity$Service service = new ReadLaterActivity$Service(activity);
            service.title = s.getDisplayTitle();
            service.serviceId = s.serviceId;
            this.add(service);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReadLaterActivity$Service service = this.getItem(position);
        // Views are reused, so every visibility below is set in both branches to clear state left
        // by the previous row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.profile_service_item, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.profile_service_title);
        title.setText(service.title);
        Account account = this.activity.user.getAccountByService(service.serviceId);
        String primaryServiceId = this.activity.user.getReadLaterServiceId();
        ImageView primaryIcon = (ImageView) convertView.findViewById(R.id.profile_service_primary_icon);

        // The marker shows only when the user has an account for this service and its id matches
        // the read-later service id.
        if (account != null && account.service.serviceId.equals(primaryServiceId)) {
            if (primaryIcon.getVisibility() != View.VISIBLE) {
                primaryIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE keeps the icon's space so titles stay aligned, while the username below
            // uses GONE and collapses.
            if (primaryIcon.getVisibility() != View.INVISIBLE) {
                primaryIcon.setVisibility(View.INVISIBLE);
            }
        }

        TextView username = (TextView) convertView.findViewById(R.id.profile_service_username);
        if (account != null) {
            if (username.getVisibility() != View.VISIBLE) {
                username.setVisibility(View.VISIBLE);
            }
            username.setText(account.service.username);
        } else {
            if (username.getVisibility() != View.GONE) {
                username.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // Guards against positions past the adapter's items, such as extra list rows.
        if (position < this.getCount()) {
            ReadLaterActivity$Service service = this.getItem(position);
            Account account = this.activity.user.getAccountByService(service.serviceId);
            Intent intent;
            if (account != null) {
                intent = new Intent(this.activity, ReadLaterSignOutActivity.class);
                intent.putExtra("account_name", service.title);
                intent.putExtra("account_username", account.service.username);
                intent.putExtra("account_id", service.serviceId);
                // Request code 2 makes ReadLaterActivity refresh the rows whatever the result is.
                this.activity.startActivityForResult(intent, 2);
            } else if (service.serviceId != null) {
                intent = new Intent(this.activity, ServiceLoginActivity.class);
                intent.putExtra("service", service.serviceId);
                intent.putExtra("viewSectionAfterSuccess", false);
                intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSettings");
                // Stored before starting login so onActivityResult knows which service became the
                // read-later one.
                activity.pendingServiceId = service.serviceId;
                activity.startActivityForResult(intent, 1);
            }
        }
    }
}
