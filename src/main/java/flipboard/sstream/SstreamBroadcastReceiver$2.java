/*
 * Watches the user sync that syncUserState starts after giving the user a new uid, and links the
 * logged-in service to the user, tagged as coming from sstream, once that sync succeeds.
 */
package flipboard.sstream;

import flipboard.service.User$Message;
import flipboard.service.User;
import flipboard.util.Log;
import flipboard.util.Log$Level;
import flipboard.util.Observer;

class SstreamBroadcastReceiver$2 implements Observer {
	final SstreamBroadcastReceiver receiver;
	final User user;
	final String serviceName;

	SstreamBroadcastReceiver$2(final SstreamBroadcastReceiver receiver, User user, final String serviceName) {
		super();
		this.receiver = receiver;
		this.user = user;
		this.serviceName = serviceName;
	}

	@Override
	public final void onUpdate(Object observable, Object message, Object argument) {
		// Any other message is ignored, so the service is added only after a successful sync.
		if (User$Message.SYNC_SUCCEEDED == ((User$Message) message)) {
			Log.logToApi(Log$Level.DEBUG, "App down sync succeeded", new Object[0]);
			receiver.addService(user, this.serviceName, "sstream");
		}
	}
}
