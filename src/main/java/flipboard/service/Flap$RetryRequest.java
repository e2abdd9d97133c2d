/*
 * Base for calls that repeat on server errors. A subclass supplies the URL and overrides onSuccess
 * and onError, which do nothing by default. perform sends a POST carrying the ab_test form values,
 * or a bare GET when useGet is set, and retries 5xx responses with a growing pause. The loop stops
 * at the first response that is not retried, ending in a single onSuccess or onError call.
 */
package flipboard.service;

import flipboard.abtest.Experiments;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public abstract class Flap$RetryRequest extends Flap$Request {
    /**
     * False by default; when true, no body and no ab_test values are sent.
     */
    public boolean useGet;

    Flap$RetryRequest(Flap flap, User user) {
        super(flap, user);
        this.useGet = false;
    }

    protected void onSuccess(FLObject resultObject) {

    }
    protected void onError(String errorMessage) {

    }

    protected abstract String buildUrl();

    @Override
    protected final void perform() {
        String url = buildUrl();
        try {
        	// The pause before the next attempt, doubling from 1000 ms.
        	int sleepInterval = 1000; // ms
        	// Counts attempts. It is raised before the status check, so the first response sees 2.
        	int tryCount = 1;
            while(true) {
                org.apache.http.client.methods.HttpRequestBase get;
                if (this.useGet) {
                	get = new org.apache.http.client.methods.HttpGet(url);
                }
                else {
                	get = new org.apache.http.client.methods.HttpPost(url);
                    get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    String ab_param = Experiments.getExperimentsParam();
                    if (!JavaUtil.isBlank(ab_param)) {
                    	// Each comma-separated entry becomes its own ab_test field: "a,b" gives
                    	// ab_test=a&ab_test=b in the body. A blank value sends no body.
                    	String[] parts = ab_param.split(",");
                    	List<NameValuePair> pairs = new ArrayList<NameValuePair>(parts.length);
                    	for (String entry : parts) {
                    		pairs.add(new BasicNameValuePair("ab_test", entry));
                    	}
                        UrlEncodedFormEntity e = new UrlEncodedFormEntity(pairs);
                        ((HttpPost)get).setEntity(e);
                    }
               }
                
                HttpResponse response = flap.execute(get);
 	            StatusLine statusLine = response.getStatusLine();
                Flap$FLObjectInputStream in = new Flap$FLObjectInputStream(getResponseStream(get, response));
                try {
                	tryCount++;
                    // server errors are retried, doubling the wait after each successful sleep
                    int statusCode = statusLine.getStatusCode();
                    // Trace: the first 5xx has tryCount 2 and sleeps 1000 ms, and the second has 3
                    // and sleeps 2000 ms. The third has 4 and falls through to onError, so at most
                    // three requests are made.
                    if (statusCode >= 500 && statusCode < 600 && tryCount <= 3) {
                        try {
                            Thread.sleep(sleepInterval);
                        }
                        catch (Throwable ex) {
                            // An interrupted or failed sleep retries at once and leaves the pause
                            // undoubled.
                            Log.mainLog.warnException(ex);
                            continue;
                        }
                        sleepInterval = sleepInterval * 2;
                        continue;
                    }
                    // Reached by any non-200 status that is not retried, including a 5xx on the
                    // third attempt.
                    if (statusCode != 200) {
                        onError("Unexpected response: "+statusLine);
                        break;
                    }
                    FLObject ao = (FLObject)in.readValue();
                    if (ao != null) {
                        onSuccess(ao);
                    }
                    else onError("Unexpected null response from "+url);
                    break;
                } finally {
                    // Runs on the retry path too, so each attempt's stream is closed before the
                    // next request.
                    in.close();
                }
            }
        }
        catch (NetworkManager$BaseException e) {
            onError(e.getMessage());
        }
        catch (IOException e) {
            Flap.log.errorException(e);
            onError("unexpected exception: "+e);
        }
    }

}
