/*
 * Asks the server to check a username. perform issues a GET with the name and reads the first JSON
 * object from the streamed body. It passes that object to the observer only if its success flag is
 * set. Every other outcome, whether a bad HTTP status, a null record, or a network or parse
 * failure, becomes an onError message, and the observer is then dropped.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class Flap$CheckUsernameRequest extends Flap$Request {

  public final Flap$CheckUsernameRequest send(String username, Flap$JSONResultObserver o) {
    this.username = username;
    this.observer = o;
    start();
    return this;
  }

  @Override protected final void perform() {
    String url = flap.buildUrl("/v1/flipboard/checkUsername", user, "username", username);
    try {
      HttpGet get = new HttpGet(url);
      get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
      HttpResponse response = flap.execute(get);
      StatusLine status = response.getStatusLine();
      Flap$FLObjectInputStream is = new Flap$FLObjectInputStream(getResponseStream(get, response));
      if (status.getStatusCode() == 200) {
        // Only the first object in the stream is read; an empty stream yields null, which is
        // handled below.
        FLObject result = (FLObject) is.readNext();
        if (result != null) {
          // A reply with success set to false goes to onError with the server's errormessage, so
          // the observer receives either a successful object or a message, never a failed object.
          if (result.getBoolean("success")) {
            observer.onResult(result);
          } else {
            observer.onError(result.getString("errormessage"));
          }
        } else {
          observer.onError("Unexpected null response from flap");
        }
      } else {
        observer.onError("Unexpected response from flap: " + status);
      }
    } catch (NetworkManager$BaseException x) {
      observer.onError(x.getMessage());
    } catch (IOException x) {
      Flap.log.errorException(x);
      observer.onError("unexpected exception: " + x);
    } finally {
      observer = null;
    }
  }


  Flap$JSONResultObserver observer;
  private String username;
  final Flap flap;

  public Flap$CheckUsernameRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
