/*
 * Posts a social message, or a share with comment when the object was built with an item id.
 * compose stores the text, service, targets, link and observer and calls start. perform picks the
 * endpoint, appends the section and target parameters, issues a GET and reads one JSON object from
 * the reply. A successful reply is logged as a usage event, except for one fixed service name, and
 * is then handed to the observer.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.io.UsageEvent;
import flipboard.json.FLObject;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

class Flap$ComposeRequest extends Flap$Request {

  public Flap$ComposeRequest compose(String text, String service, List<String> targets, String url, Flap$JSONResultObserver o) {
    this.text = text;
    this.service = service;
    this.targets = targets;
    this.url = url;
    this.observer = o;
    start();
    return this;
  }

  @Override protected final void perform() {
    // The clock is read before the URL is built, so the logged duration covers URL building as
    // well as the network round trip.
    long startTime = System.currentTimeMillis();
    String postUrl;
    // oid is fixed by the constructor, so the endpoint is chosen once per object and not per
    // compose call. The two endpoints name the message parameter differently.
    if (oid == null) {
      postUrl = flap.buildUrl("/v1/social/compose", user, "message", text, "service", service, "url", url);
    } else {
      postUrl = flap.buildUrl("/v1/social/shareWithComment", user, "text", text, "service", service, "oid", oid, "url", url);
    }

    // A sectionid is added only when the id is non-blank, and it is formatted in after buildUrl
    // has run.
    if (section != null && !JavaUtil.isBlank(section.getSectionId())) {
      postUrl = Format.format("%s&sectionid=%s", postUrl, section.getSectionId());
    }
    // Each target id is URL-encoded and added as its own target parameter: for example, ids a and
    // b give &target=a&target=b. A null or empty list adds nothing.
    if (targets != null) {
      StringBuilder targetParam = new StringBuilder();
      for (String targetId : this.targets) targetParam.append("&target=").append(HttpUtil.urlEncode(targetId));
      postUrl += targetParam.toString();
    }
    try {
      HttpGet get = new HttpGet(postUrl);
      get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
      HttpResponse response = flap.execute(get);
      StatusLine status = response.getStatusLine();
      Flap$FLObjectInputStream is = new Flap$FLObjectInputStream(getResponseStream(get, response));
      if (status.getStatusCode() == 200) {
        FLObject result = (FLObject) is.readNext();
        if (result != null) {
          if (result.getBoolean("success")) {
            // service must be non-null here. The usage log is chosen by the same oid test that
            // picked the endpoint.
            if (!service.equals("flipboard")) {
              if (oid == null) {
                UsageEvent.logCompose(System.currentTimeMillis() - startTime, service, url, section);
              } else {
                UsageEvent.logSocial("shared", System.currentTimeMillis() - startTime, section, null, null);
              }

            }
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


  String text;
  Flap$JSONResultObserver observer;

  private String service;
  private final String oid;
  private List<String> targets;
  private String url = null;
  /**
   * Section may be null. In that case no sectionid is added, and null is passed to the usage log.
   */
  private final Section section;
  final Flap flap;

  Flap$ComposeRequest(Flap flap, User user, String oid, Section section) {
    super(flap, user);
    this.flap = flap;
    this.oid = oid;
    this.section = section;
  }

}
