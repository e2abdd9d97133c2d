/*
 * Deletes a reply on the server on a background thread. The item and target are fixed by the
 * constructor, and removeReply only supplies the observer and starts the thread. perform sends a
 * GET with the item's activity id and maps the JSON reply to onResult or onError.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

class Flap$ReplyRemoveRequest extends Flap$Request {
    final FeedItem item;
    final String target;
    Flap$JSONResultObserver observer;

	Flap$ReplyRemoveRequest(Flap flap, User user, FeedItem item, String target) {
        super(flap, user);
        this.item = item;
        this.target = target;
    }

	public final Flap$ReplyRemoveRequest removeReply(Flap$JSONResultObserver observer) {
        this.observer = observer;
        start();
        return this;
   }

    @Override
    protected final void perform() {
        // The reply is identified by the item's activity id, not by its item id.
        String url = flap.buildUrl("/v1/social/replyRemove", user, "oid", item.getActivityId(), "target", target);
        try {
	        org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(url);
	        get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
           
	        HttpResponse response = flap.execute(get);
 	        StatusLine statusLine = response.getStatusLine();
            Flap$FLObjectInputStream in = new Flap$FLObjectInputStream(getResponseStream(get, response));
            // A non-200 status is reported before the body is read. The stream opened above is
            // still closed by run.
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
        	// I/O failures are logged with the exception and reported with its text. Network
        	// failures pass on only their message.
        	Flap.log.errorException(e);
        	observer.onError("unexpected exception: "+e);
        }
        finally {
        	// Clears the observer after the one call, on every path.
        	observer = null;
        }
    }
}
