/*
 * Posts a comment on a feed item's activity on a background thread and reports to an observer that
 * can show a relogin prompt. reply stores the text and observer and starts the thread. perform
 * sends the text with the item's activity id and logs a usage event for social card comments. A
 * failed reply becomes either a relogin prompt or an error.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.io.UsageEvent;
import flipboard.json.FLObject;
import flipboard.objs.CommentaryResult$CommentType;
import flipboard.objs.FeedItem;
import flipboard.objs.UserState$TargetAuthor;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

class Flap$ReplyRequest extends Flap$Request {
    final FeedItem item;
    final Section section;
    /**
     * Decides whether a successful reply is also logged as a social usage event.
     */
    CommentaryResult$CommentType commentType;
    String text;
    ServiceReloginObserver observer;

	Flap$ReplyRequest(Flap flap, CommentaryResult$CommentType commentType, User user, Section section, FeedItem item) {
        super(flap, user);
        this.item = item;
        this.section = section;
        this.commentType = commentType;
    }

    public final Flap$ReplyRequest reply(String text, ServiceReloginObserver observer) {
        this.text = text;
        this.observer = observer;
        start();
        return this;
   }

    @Override
    protected final void perform() {
    	// Taken before the request, so the logged duration covers the whole round trip: a start at
    	// 1000 ms and success at 1450 ms logs 450.
    	long start = System.currentTimeMillis();
        final String targetOid = item.getActivityId();
        String url = flap.buildUrl("/v1/social/reply", user, "oid", targetOid, "text", text);
        try {
	        org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(url);
	        get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
           
	        HttpResponse response = flap.execute(get);
 	        StatusLine statusLine = response.getStatusLine();
            Flap$FLObjectInputStream in = new Flap$FLObjectInputStream(getResponseStream(get, response));
            if (statusLine.getStatusCode() != 200) {
                observer.onError("Unexpected response from flap: "+statusLine);
                return;
            }
            FLObject ao = (FLObject)in.readValue();
            if (ao != null) {
				if (ao.getBoolean("success")) {
					// Only SOCIAL_CARD_COMMENT logs a usage event; every other comment type goes
					// straight to onResult.
					switch(commentType) {
					case SOCIAL_CARD_COMMENT:
			            // The target author is the commented item's own user and service.
			            UserState$TargetAuthor targetAuthor = new UserState$TargetAuthor();
                        targetAuthor.userId = item.userId;
                        targetAuthor.serviceName = item.serviceId;

						UsageEvent.logSocial("replied", System.currentTimeMillis()-start, section, item, targetAuthor);
						break;
					default:
						break;
					}
					observer.onResult(ao);
				}
				else {
					String action = ao.getString("action");
					String err = ao.getString("errormessage");
					// Only a failure with an errormessage reaches the observer. An action of
					// relogin calls showRelogin with the reply's service id; anything else calls
					// onError.
					if (err != null) {
						if (action != null && action.equals("relogin")) {
							String sid = ao.getString("service");
							observer.showRelogin(null, sid, err);
						}
						else {
							observer.onError(err);
						}
					}					
				}
			}
            else observer.onError("Unexpected null response from flap");
        }
        catch (NetworkManager$BaseException e) {
        	observer.onError(e.getMessage());
        }
        catch (IOException e) {
        	// I/O failures are logged and reported with the exception's text.
        	Flap.log.errorException(e);
        	observer.onError("unexpected exception: "+e);
        }
        finally {
        	observer = null;
        }
    }
}
