/*
 * Registers or unregisters a device registration id for notifications on a background thread.
 * register and unregister set the action word and start the thread. perform turns that word into
 * the endpoint name and sends a GET. The JSON reply goes to onResult on success. onError gets a
 * non-200 status, a null or unsuccessful reply, or a network or I/O failure.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

class Flap$NotificationRequest extends Flap$Request {
	String registrationId;
	String action;
	Flap$JSONResultObserver observer;
	
	Flap$NotificationRequest(Flap flap, User user) {
		super(flap, user);
	}
	
    public final void register(String registrationId, Flap$JSONResultObserver observer) {
    	action = "register";
    	this.registrationId = registrationId;
    	this.observer = observer;
    	start();
    }

    public final void unregister(String registrationId, Flap$JSONResultObserver observer) {
    	action = "unregister";
    	this.registrationId = registrationId;
    	this.observer = observer;
    	start();
    }
    
	@Override
	protected final void perform() {
		// The action forms the path: "register" gives /v1/social/registerNotification, and
		// "unregister" gives /v1/social/unregisterNotification.
		String url = flap.buildUrl("/v1/social/" + action + "Notification", user, "registrationId", registrationId);
	    try {
	        org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(url);
	        get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
	        
            HttpResponse response = flap.execute(get);
 	        StatusLine statusLine = response.getStatusLine();
            // The stream is opened before the status check, so the response headers are processed
            // for every status. Flap$Request.run closes the underlying stream after perform
            // returns.
            Flap$FLObjectInputStream in = new Flap$FLObjectInputStream(getResponseStream(get, response));
            if (statusLine.getStatusCode() != 200) {
                observer.onError("Unexpected response from flap: "+statusLine);
                return;
            }
            FLObject ao = (FLObject)in.readValue();
            if (ao != null) {
            	if (ao.getBoolean("success")) {
                    observer.onResult(ao);
            	}
                else {
                	String err = ao.getString("errormessage");
                	observer.onError(err);
                }
            }
            else observer.onError("Unexpected null response from flap");
	    }
		catch (NetworkManager$BaseException e) {
	    	observer.onError(e.getMessage());
		}
		catch (IOException e) {
	    	observer.onError(e.getMessage());
		}
		finally {
			// Drops the observer reference after the single call, on every path, including the
			// early return.
			observer = null;
		}
	}
	
}
