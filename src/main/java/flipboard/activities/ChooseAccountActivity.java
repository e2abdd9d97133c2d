/*
 * Builds a single-choice list from the logged-in services. It keeps only featured services for
 * which the current user has an account, and checks the account whose key came in the intent. Row
 * positions match indexes into accounts, and onItemClick relies on this to map a tap back to an
 * account.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.json.FLObject;
import flipboard.objs.ConfigService;
import flipboard.service.Account;
import flipboard.util.Format;
import flipboard.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The compose screen's account chooser: the signed-in featured services' accounts, the current one
 * checked. A tap returns RESULT_OK with the chosen account's key in "flipboard.extra.selectedAccount";
 * the share targets that came in go back with it when the chosen account is the one they belong
 * to (ShareHelper.putSelectedShareTargets), so another account starts with none. Started for
 * request 7801.
 */
public class ChooseAccountActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * In the same order as the list rows, and filled once in onCreate.
     */
    final List<Account> accounts = new ArrayList<Account>();
    String selectedKey;
    FLObject shareTargets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already be finishing the screen, for example when it was recreated in
        // a fresh process, so nothing is built in that case.
        if (isFinishing()) {
            return;
        }
        setTitle(R.string.compose_choose_account);
        selectedKey = getIntent().getStringExtra("flipboard.extra.selectedAccount");
        shareTargets = ShareHelper.getSelectedShareTargets(getIntent());

        List<String> labels = new ArrayList<String>();
        // Stays INVALID_POSITION when no listed account matches selectedKey, including when the
        // intent carries no key, so no row starts checked.
        int checked = ListView.INVALID_POSITION;
        for (ConfigService service : flipboardManager.getLoggedInServices()) {
            Account account = flipboardManager.currentUser.getAccountByService(service.serviceId);
            if (account != null && service.featured) {
                if (account.getServiceKey().equals(selectedKey)) {
                    // The size before the add is the index this account is about to get. For
                    // example, the third account listed gets 2.
                    checked = accounts.size();
                }
                accounts.add(account);
                // The display name is preferred over the username. With neither, the row shows
                // only the service title, otherwise "Title (name)".
                String name = account.service.displayName != null ? account.service.displayName : account.service.username;
                labels.add(name == null ? service.getDisplayTitle() : Format.format("%s (%s)", service.getDisplayTitle(), name));
            }
        }

        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, labels));
        if (checked != ListView.INVALID_POSITION) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes accounts directly, because rows and accounts were added together.
        String key = accounts.get(position).getServiceKey();
        Intent result = new Intent();
        result.putExtra("flipboard.extra.selectedAccount", key);
        if (key.equals(selectedKey)) {
            ShareHelper.putSelectedShareTargets(result, shareTargets);
        }
        // Finishing right after the tap returns the result at once. Leaving with Back gives the
        // caller RESULT_CANCELED and no extras.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public final String getActivityUsageId() {
        return "choose_account";
    }
}
