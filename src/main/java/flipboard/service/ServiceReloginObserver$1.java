/*
 * Main-thread task queued by ServiceReloginObserver.showRelogin that asks the user to sign in to a
 * service again. For the "facebook" id it adds a FacebookAuthenticateFragment over the activity's
 * content, wired back to the observer so onRelogin can be reported. Any other service opens
 * ServiceLoginActivity with the service id. If the activity is null or not resumed nothing is
 * shown and the request is dropped.
 */
package flipboard.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import flipboard.activities.FacebookAuthenticateFragment;
import flipboard.activities.FacebookAuthenticateFragment$FragmentAction;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;

class ServiceReloginObserver$1 implements Runnable {
    final ServiceReloginObserver observer;
    final FlipboardActivity activity;
    final String service;
    final String errorMessage;

    ServiceReloginObserver$1(ServiceReloginObserver observer, FlipboardActivity activity, String service, String errorMessage) {
        this.observer = observer;
        this.activity = activity;
        this.service = service;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if ((this.activity != null) && (this.activity.resumed)) {
            Fragment fragment = null;
            if (this.service.equals("facebook")) {
                Bundle bundle = new Bundle();
                // The action and error message travel in the arguments bundle.
                bundle.putSerializable("fragmentAction", FacebookAuthenticateFragment$FragmentAction.RELOGIN_TO_FACEBOOK_SERVICE);
                bundle.putSerializable("errorMessage", this.errorMessage);
                fragment = new FacebookAuthenticateFragment();
                ((FacebookAuthenticateFragment) fragment).setArguments(bundle);
                FacebookAuthenticateFragment facebookFragment = (FacebookAuthenticateFragment) fragment;
                // The observer is handed over only as a field, not through the arguments bundle.
                facebookFragment.reloginObserver = this.observer;
                facebookFragment.errorMessage = this.errorMessage;
            }
            if (fragment != null) {
                // 16908290 is android.R.id.content
                this.activity.fragmentManager.beginTransaction().add(16908290, (Fragment) fragment).commit();
            } else {
                Intent intent = new Intent(this.activity, ServiceLoginActivity.class);
                intent.putExtra("service", this.service);
                // Marks the login as coming from a relogin request.
                intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginRelogin");
                this.activity.startActivity(intent);
            }
        }
    }
}
