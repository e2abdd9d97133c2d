/*
 * Loads commentary for a list of object ids. send stores the ids, endpoint, page key and observer
 * and then calls start. perform builds a GET URL, reads the first CommentaryResult from the
 * streamed body, reports it or an error to the observer, and clears the observer afterwards.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.objs.CommentaryResult;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class Flap$CommentaryRequest extends Flap$Request {

  public final Flap$CommentaryRequest send(List<String> oids, String endpoint, String pageKey, Flap$CommentaryObserver o) {
    this.oids = oids;
    this.observer = o;
    this.endpoint = endpoint;
    this.pageKey = pageKey;
    start();
    return this;
  }

  @Override protected final void perform() {
    // The whole list goes in as a single oid argument, leaving its expansion into parameters to
    // buildUrl.
    String url = flap.buildUrl(endpoint, user, "oid", oids, "pageKey", pageKey);

    try {
      HttpGet get = new HttpGet(url);
      get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
      HttpResponse response = flap.execute(get);
      StatusLine status = response.getStatusLine();
      Flap$CommentaryInputStream is = new Flap$CommentaryInputStream(flap, getResponseStream(get, response));
      if (status.getStatusCode() == 200) {
        // Unlike the username check, a null record is passed on as the result and not turned into
        // an error.
        CommentaryResult result = (CommentaryResult) is.readNext();
        observer.onResult(result);
      } else {
        observer.onError("Unexpected response from flap: " + status);
      }
    } catch (NetworkManager$BaseException x) {
      observer.onError(x.getMessage());
    } catch (IOException x) {
      Flap.log.errorException(x);
      observer.onError("Unexpected exception: " + x);
    } finally {
      observer = null;
    }
  }


  private String pageKey;
  List<String> oids;
  Flap$CommentaryObserver observer;
  final Flap flap;
  /**
   * This is only the default, because send always overwrites it, even with a null argument.
   */
  private String endpoint = "/v1/social/commentary";

  Flap$CommentaryRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
