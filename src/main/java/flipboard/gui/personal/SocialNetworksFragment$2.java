/*
 * Runnable that rebuilds the service rows after SocialNetworksFragment.onUpdate sees an account
 * added or removed. It uses the services list last parsed from services.json.
 */
package flipboard.gui.personal;

import flipboard.gui.ContentDrawerListItemAdapter;

class SocialNetworksFragment$2 implements Runnable {
    final SocialNetworksFragment fragment;

    SocialNetworksFragment$2(SocialNetworksFragment socialNetworksFragment) {
        fragment = socialNetworksFragment;
    }

    @Override
    public void run() {
        ContentDrawerListItemAdapter adapter = this.fragment.adapter;
        SocialNetworksFragment socialNetworksFragment = this.fragment;
        // services stays null until services.json has loaded, so an account change that comes
        // earlier has nothing to rebuild.
        if (this.fragment.services == null) {
            return;
        }
        adapter.setItems(SocialNetworksFragment.buildServiceList(this.fragment.services));
    }
}
