/*
 * Lets the user pick one read-later service and keeps only that one signed in. The adapter starts
 * login or sign-out screens, and onActivityResult reacts to them. A successful login, request 1,
 * signs out every other account flagged as read-later, then refreshes the list and finishes when
 * the caller asked for that. Request 2 only refreshes.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.service.Account;
import flipboard.service.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReadLaterActivity extends FlipboardActivity {
    ReadLaterActivity$ReadLaterAdapter adapter;
    String pendingServiceId;
    User user;
    /**
     * Set from the launching intent; when true, a successful login returns RESULT_OK to the caller
     * and closes this screen.
     */
    boolean finishOnSuccessfulLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isFinishing()) {
            return;
        }

        this.user = flipboardManager.currentUser;
        this.finishOnSuccessfulLogin = this.getIntent().getBooleanExtra("finishOnSuccessfulLogin", false);

        this.setContentView(R.layout.custom_list);
        ((FLActionBar) this.findViewById(R.id.action_bar)).createHomeButton(true, true);

        ((FLLabelTextView) this.findViewById(R.id.header_title)).setText(this.getText(R.string.social_menu_label));

        ListView listView = (ListView) this.findViewById(R.id.list_view);
        this.adapter = new ReadLaterActivity$ReadLaterAdapter(this);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this.adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Without a recorded service the result is ignored, since there is no account to keep.
            if (this.pendingServiceId != null) {
                User user = this.user;
                String serviceId = this.pendingServiceId;
                // sign out of every other account flagged as a read-later service
                List<Account> otherAccounts = new ArrayList<Account>();
                for (Map.Entry entry : user.accounts.entrySet()) {
                    Account value = (Account) entry.getValue();
                    if (value.meta.isReadLaterService && !value.service.serviceId.equals(serviceId)) {
                        otherAccounts.add((Account) entry.getValue());
                    }
                }
                for (Account account : otherAccounts) {
                    user.flipboardManager.logout(account.service.serviceId);
                }
                // Cleared so a later result cannot reuse a stale service id.
                this.pendingServiceId = null;
                adapter.notifyDataSetChanged();

                if (finishOnSuccessfulLogin) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else if (requestCode == 2) {
            adapter.notifyDataSetChanged();
        }
    }
}
