/*
 * Fetches the also-flipped-in result for one object id. send stores the id and the observer and
 * calls start. perform then issues a GET, parses the body into an AlsoFlippedResult, and passes
 * either that result or an error message to the observer.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.JSONParser;
import flipboard.objs.AlsoFlippedResult;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class Flap$AlsoFlippedRequest extends Flap$Request {

  public final Flap$AlsoFlippedRequest send(String oid, Flap$AlsoFlippedObserver o) {
    this.oid = oid;
    this.observer = o;
    start();
    return this;
  }

  @Override protected final void perform() {
    String url = flap.buildUrl("/v1/curator/alsoFlippedIn", user, "oid", oid);
    try {
      HttpGet get = new HttpGet(url);
      get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
      HttpResponse response = flap.execute(get);
      StatusLine status = response.getStatusLine();
      // The body is parsed before the status is checked, so a non-200 reply whose body fails to
      // parse ends in the IOException branch and not in the status message.
      AlsoFlippedResult result = new JSONParser(getResponseStream(get, response)).readAlsoFlippedResult();
      if (status.getStatusCode() == 200) {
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
      // The observer is cleared after every outcome, so a new send must supply one before the
      // object runs again.
      observer = null;
    }
  }


  String oid;
  Flap$AlsoFlippedObserver observer;
  final Flap flap;

  public Flap$AlsoFlippedRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
