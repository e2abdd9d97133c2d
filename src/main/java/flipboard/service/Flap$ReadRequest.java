/*
 * Marks a set of feed items read or unread within a section, on a background thread. markRead and
 * markUnread fill the shared fields and start the thread. perform posts the item ids as a form
 * body to /v1/social/read or /v1/social/unread and reports the JSON reply to the observer.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.util.HttpUtil;

import java.io.IOException;
import java.util.Collection;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

class Flap$ReadRequest extends Flap$Request {
	String sectionId, service;
	String action;
	Collection<FeedItem> items;
	Flap$JSONResultObserver observer;
	
	Flap$ReadRequest(Flap flap, User user) {
        super(flap, user);
    }
	
    public final void markRead(String sectionId, String service, Collection<FeedItem> items, Flap$JSONResultObserver observer) {
    	action = "read";
    	this.sectionId = sectionId;
    	this.service = service;
    	this.items = items;
    	this.observer = observer;
    	start();
    }

    /**
     * service is not assigned here, so an unread request builds its URL with a null service.
     */
    public final void markUnread(String sectionId, Collection<FeedItem> items, Flap$JSONResultObserver observer) {
    	action = "unread";
    	this.sectionId = sectionId;
    	this.items = items;
    	this.observer = observer;
    	start();
    }

	@Override
	protected final void perform() {
		String url = flap.buildUrl("/v1/social/"+action, user, "sectionid", sectionId, "service", service);
		// Builds the body as repeated oid parameters: items with ids x and y give oid=x&oid=y. A
		// null or empty collection gives an empty body.
		StringBuilder sb = new StringBuilder();
		if (items != null) {
		    for (FeedItem item : items) {
		        // The separator goes only between entries, never before the first.
		        if (sb.length() > 0) sb.append("&");
		        sb.append("oid=");
		        sb.append(HttpUtil.urlEncode(item.id));
		    }
		}
		String args = sb.toString();
		try {
		    org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(url);
	        post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		    post.setEntity(new org.apache.http.entity.ByteArrayEntity(args.getBytes()));
		    
	        HttpResponse response = flap.execute(post);
 	        StatusLine statusLine = response.getStatusLine();
            Flap$FLObjectInputStream in = new Flap$FLObjectInputStream(getResponseStream(post, response));
            // Any status other than 200 ends the call with onError before the body is read.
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
			// Clears the observer after the one call, whatever the outcome.
			observer = null;
		}
	}
	
}
