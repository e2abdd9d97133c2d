/*
 * Callback that TOCActivity.refreshIfStale passes to fetchUserInfo. It refreshes sections when
 * state is loaded, the network is not in on-demand mobile mode and ten minutes have passed;
 * otherwise it updates the no-internet view.
 */
package flipboard.activities;

import flipboard.io.NetworkManager;
import flipboard.service.User;

class TOCActivity$3 implements Runnable {
    final TOCActivity activity;
    final User user;
    final long time;
    TOCActivity$3(TOCActivity activity, User user, long time) {
        this.activity = activity;
        this.user = user;
        this.time = time;
    }

    @Override
    public void run() {
        if (user.hasUserState()
                && !NetworkManager.instance.isOnDemandMobile()
                && (time - user.lastRefreshTime >= 10 * 60 * 1000)) {
            user.refreshSections(false);
        } else if (activity.tocView != null) {
            activity.tocView.updateNoInternetView(NetworkManager.instance.isNetworkUsable());
        }
    }
}
