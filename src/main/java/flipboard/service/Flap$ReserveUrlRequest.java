/*
 * Asks the server to reserve a URL on a background thread. reserveUrl stores the observer and
 * starts the thread. perform posts to /v1/social/reserveURL and passes the JSON reply to onResult
 * or onError.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

class Flap$ReserveUrlRequest extends Flap$Request {
	Flap$JSONResultObserver observer;
	
	Flap$ReserveUrlRequest(Flap flap, User user) {
        super(flap, user);
    }
	
    public final Flap$ReserveUrlRequest reserveUrl(Flap$JSONResultObserver observer) {
    	this.observer = observer;
    	start();
    	return this;
    }

	@Override
	protected final void perform() {
		String url = flap.buildUrl("/v1/social/reserveURL", user);
	    try {
	        // The POST carries no body and no Content-Type header; only the URL built above is
	        // sent.
	        org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(url);
	        
            HttpResponse response = flap.execute(post);
 	        StatusLine statusLine = response.getStatusLine();
            Flap$FLObjectInputStream in = new Flap$FLObjectInputStream(getResponseStream(post, response));
            // Non-200 statuses are reported without reading the body.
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
			// I/O failures are logged and reported with the exception text. Network failures pass
			// on only their message.
			Flap.log.errorException(e);
	    	observer.onError("unexpected exception: "+e);
		}
		finally {
			// Clears the observer after the one call, on every path.
			observer = null;
		}
	}
	
}
