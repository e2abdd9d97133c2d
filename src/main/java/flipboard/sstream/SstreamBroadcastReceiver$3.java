/*
 * Runs after addService's fetchUserInfo call completes. If the refreshed user now has an account
 * for the named service, a hidden section for that service is added under the given origin tag;
 * otherwise nothing happens.
 */
package flipboard.sstream;

import flipboard.service.Account;
import flipboard.service.Section;
import flipboard.service.User;

class SstreamBroadcastReceiver$3 implements Runnable {
	final SstreamBroadcastReceiver receiver;
	final User user;
	final String serviceName;
	final String from;

	SstreamBroadcastReceiver$3(final SstreamBroadcastReceiver receiver, User user, final String serviceName, final String from) {
		super();
		this.receiver = receiver;
		this.user = user;
		this.serviceName = serviceName;
		this.from = from;
	}

	@Override
	public void run() {
		Account account = user.getAccountByService(this.serviceName);
		if (account != null) {
			Section service = new Section(account.service);
			service.wasHidden = true;
			user.addSection(service, this.from);
		}
	}
}
