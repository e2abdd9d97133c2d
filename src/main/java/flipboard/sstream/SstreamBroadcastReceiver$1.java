/*
 * Serves as the callback for the token-conversion request sent by onReceive. A successful result
 * yields userid, udid and tuuid, which are passed to syncUserState along with the user, service
 * name and categories captured when the request was sent. A failure is only logged, so no user
 * state changes.
 */
package flipboard.sstream;

import flipboard.json.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.User;
import flipboard.util.Log;
import flipboard.util.Log$Level;

import java.util.List;

class SstreamBroadcastReceiver$1 implements Flap$JSONResultObserver {
	final SstreamBroadcastReceiver receiver;
	final User user;
	final String serviceName;
	final List categories;

	SstreamBroadcastReceiver$1(final SstreamBroadcastReceiver receiver, User user, final String serviceName, final List categories) {
		super();
		this.receiver = receiver;
		this.user = user;
		this.serviceName = serviceName;
		this.categories = categories;
	}

	@Override
	public final void onResult(FLObject data) {
		String uid = data.getString("userid");
		String udid = data.getString("udid");
		String tuuid = data.getString("tuuid");
		Log.logToApi(Log$Level.DEBUG, "ConvertToken success. Userid is %s", uid);
		// The captured values come from the broadcast that started this request, not from any
		// broadcast received later.
		receiver.syncUserState(this.user, uid, udid, tuuid, this.serviceName, this.categories);
	}

	@Override
	public final void onError(String errorMessage) {
		Log.mainLog.error("ConvertToken failure %s", errorMessage);
		Log.logToApi(Log$Level.ERROR, "ConvertToken failure %s", errorMessage);
	}
}
