/*
 * Runs a section search against the Flap service and reports to a search observer. perform builds
 * one of four sectionSearch URLs from searchType, sends a GET through Flap.execute, and on a 200
 * reply wraps the body in a SearchResultStreamer. MEDIUM2 and MORE replies are parsed whole into
 * category lists, while every other type is read as a stream of single results. Callers set query,
 * searchType and observer, plus seeMoreKey and pageSize for MORE, before the request runs; the
 * observer is dropped once perform ends.
 */
package flipboard.service;

import flipboard.objs.SearchResult;
import flipboard.objs.SearchResultCategory;
import flipboard.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class Flap$SearchRequest extends Flap$Request {
    public String query;
    /**
     * Not sent to the server; only handed to onCategoriesPage for MORE searches.
     */
    public int pageSize;
    public String seeMoreKey;
    public Flap$SearchObserver observer;
    public Flap$SearchType searchType;
    final Flap flap;

    public Flap$SearchRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    @Override
    protected final void perform() {
        // MEDIUM adds categories=medium; MEDIUM2 asks for medium2 with nostream=true; MORE repeats
        // MEDIUM2's parameters and adds see_more=seeMoreKey; any other type sends only q.
        String url = this.searchType == Flap$SearchType.MEDIUM?this.flap.buildUrl("/v1/social/sectionSearch", this.user, new Object[]{"q", this.query, "categories", "medium"}):(this.searchType == Flap$SearchType.MEDIUM2?this.flap.buildUrl("/v1/social/sectionSearch", this.user, new Object[]{"q", this.query, "categories", "medium2", "nostream", "true"}):(this.searchType == Flap$SearchType.MORE?this.flap.buildUrl("/v1/social/sectionSearch", this.user, new Object[]{"q", this.query, "categories", "medium2", "nostream", "true", "see_more", this.seeMoreKey}):this.flap.buildUrl("/v1/social/sectionSearch", this.user, new Object[]{"q", this.query})));

        try {
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = this.flap.execute(get);
            StatusLine statusLine = response.getStatusLine();
            if(statusLine.getStatusCode() != 200) {
                this.observer.onError(new IOException("Unexpected response from flap: " + statusLine));
            } else {
                Flap$SearchResultStreamer streamer;
                // MEDIUM2 and MORE both read the whole body into categories, and MORE also passes
                // pageSize along; MEDIUM falls through to the streaming branch with the default
                // type.
                if(this.searchType == Flap$SearchType.MEDIUM2) {
                    streamer = new Flap$SearchResultStreamer(this.flap, super.getResponseStream(get, response));
                    List<SearchResultCategory> categories = streamer.readCategories();
                    this.observer.onCategories(categories);
                } else if(this.searchType == Flap$SearchType.MORE) {
                    streamer = new Flap$SearchResultStreamer(this.flap, super.getResponseStream(get, response));
                    this.observer.onCategoriesPage(streamer.readCategories(), this.pageSize);
                } else {
                    streamer = new Flap$SearchResultStreamer(this.flap, super.getResponseStream(get, response));

                    // results are streamed one at a time until the stream runs out
                    while(true) {
                        SearchResult result = (SearchResult)streamer.readNext();
                        if(result == null) {
                            break;
                        }

                        // Each result gets its own guard, so an observer that throws is logged and
                        // the remaining results are still delivered; onCategories and
                        // onCategoriesPage have no such guard.
                        try {
                            this.observer.onResult(result);
                        } catch (Throwable t) {
                            Log.mainLog.warn("error in flap notify: %3E", t);
                        }
                    }
                }

                // Reached on every 200 reply after the branch above, so onStart comes after the
                // results or categories have been delivered.
                this.observer.onStart();
            }
        } catch (IOException e) {
            this.observer.onError(e);
        } finally {
            // Runs on success, on error and on an escaping throwable alike, so the request never
            // keeps its observer after perform.
            this.observer = null;
        }

    }
}
