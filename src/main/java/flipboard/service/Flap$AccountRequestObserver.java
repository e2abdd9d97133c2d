/*
 * Lets callers implement only the coded onError: plain-message errors and the maintenance signal
 * both arrive there with code 1100, and subclasses may override onMaintenance.
 */
package flipboard.service;

import flipboard.objs.UserInfo;

public abstract class Flap$AccountRequestObserver implements Flap$TypedResultObserver<UserInfo> {
    /** forwarded to {@code onError(1100, msg)} */
    @Override
    public final void onError(String msg) {
        onError(1100, msg);
    }
    
    public void onMaintenance() {
        onError(1100, "Down for maintenance");
    }
    
    public abstract void onError(int code, String msg); 
}
