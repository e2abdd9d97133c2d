/*
 * Settings row built with a title and subtitle for one service, whose tap opens that service's
 * settings screen through the fragment's static helper.
 */
package flipboard.activities;

import flipboard.objs.ConfigService;
import flipboard.service.Account;

/**
 * Settings row for one configured service, carrying the service config and the user's account for
 * it.
 */
class SettingsFragment$ServiceAccountRow extends SettingsFragment$RowItem {
    /**
     * The account is passed on to the service settings screen unchanged.
     */
    final Account account;
    final ConfigService config;
    final SettingsFragment fragment;
    SettingsFragment$ServiceAccountRow(final SettingsFragment fragment, final String title, final String subtitle, final ConfigService config, final Account account) {
        // Uses the base constructor that also takes a subtitle.
        super(fragment, title, subtitle);
        this.fragment = fragment;
        this.config = config;
        this.account = account;
    }
    
    @Override
    public final void onSelected() {
        // The title and service id come from the config captured when the row was built, not read
        // again on tap.
        SettingsFragment.startServiceSettings(this.fragment.getActivity(), this.config.getDisplayTitle(), this.config.serviceId, this.account);
    }
}
