/*
 * Saves a feed item to a service for the user on a background thread. save stores the service,
 * section, item and observer and starts the thread. perform sends the item's source URL, title and
 * id as a GET, logs a save usage event on success, and reports the JSON reply to the observer.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.io.UsageEvent;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class Flap$SaveRequest extends Flap$Request {
	String service;
	/**
	 * A non-200 status is logged and reported to the observer as an error.
	 */
	FeedItem item;
	Flap$JSONResultObserver observer;
	Section section;

	public Flap$SaveRequest(Flap flap, User user) {
		super(flap, user);
	}

	public final Flap$SaveRequest save(String service, Section section, FeedItem item, Flap$JSONResultObserver observer) {
		this.service = service;
		this.item = item;
		this.section = section;
		this.observer = observer;
		start();
		return this;
	}

	@Override
	protected final void perform() {
		// Start time for the usage event's duration, taken before the request.
		long start = System.currentTimeMillis();
		String id = item.id;
		String url = flap.buildUrl("/v1/social/save", user, "url", item.sourceURL, "service", service, "title", item.title, "oid", id);
		try {
			org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(url);
			get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			HttpResponse response = flap.execute(get);
			StatusLine statusLine = response.getStatusLine();
			Flap$FLObjectInputStream in = new Flap$FLObjectInputStream(getResponseStream(get, response));
			if (statusLine.getStatusCode() != 200) {
				Flap.log.warn("Unexpected response from flap: "+statusLine);
				observer.onError("Unexpected response from flap: "+statusLine);
				return;
			}
			FLObject ao = (FLObject)in.readValue();
			if (ao != null) {
				if (ao.getBoolean("success")) {
					// The usage event is logged before onResult and names no target author.
					UsageEvent.logSocial("save", System.currentTimeMillis()-start, section, item, null);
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
		catch (IOException ex) {
			// I/O failures are logged with the exception and reported with its text. Network
			// failures pass on only their message.
			Flap.log.errorException(ex);
			observer.onError("unexpected exception: "+ex);
		}
		finally {
			// Clears the observer after the one call, on every path.
			observer = null;
		}
	}

}
