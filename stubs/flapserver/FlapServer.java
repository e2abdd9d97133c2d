// Stand-in for the app's Flap server (its backend "Flap", with its static files, ad and usage hosts): a local HTTP server on 127.0.0.1.
package flapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A working replacement of the app's backend, for running the app against: point the app's
 * "server_baseurl" (and "adserver_baseurl") preference in "flipboard_settings" at baseUrl().
 *
 * <pre>
 *   java -cp &lt;classes&gt; flapserver.FlapServer [port [dataDir]]     (port 0 = any free port)
 *   FlapServer s = new FlapServer(0); s.start(); ... s.baseUrl() ... s.stop();
 * </pre>
 *
 * Its content comes from the data folder (stubs/flapserver/data by default; the system property
 * "flapserver.data" or the constructor may name another): content.json (sections, items, users,
 * magazines) and static/*.json (the files under /v1/static/). Everything users do is kept in
 * memory while it runs. Every Flap path takes a trailing "/{uid}" segment; GET and POST alike.
 */
public final class FlapServer {
    final Store store;
    final Media media;
    private final Accounts accounts;
    private final Feeds feeds;
    private final Social social;
    private final Curator curator;
    private final Extras extras;
    private final Map<String, Endpoint> flap = new HashMap<String, Endpoint>();
    private final int requestedPort;
    private HttpServer http;
    private ExecutorService executor;

    public FlapServer(int port) throws IOException {
        this(port, defaultDataDir());
    }

    public FlapServer(int port, File dataDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.requestedPort = port;
        this.store = new Store(dataDir);
        this.media = new Media(store);
        this.accounts = new Accounts(this);
        this.feeds = new Feeds(this);
        this.social = new Social(this);
        this.curator = new Curator(this);
        this.extras = new Extras(this);
        routes();
    }

    /** the data folder: -Dflapserver.data, else stubs/flapserver/data found from here or from the classes upward */
    static File defaultDataDir() {
        String property = System.getProperty("flapserver.data");
        if (property != null) {
            return new File(property);
        }
        List<File> starts = new ArrayList<File>();
        starts.add(new File("").getAbsoluteFile());
        try {
            starts.add(new File(FlapServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception e) {
            // no code source: the working directory is searched alone
        }
        for (File start : starts) {
            for (File dir = start; dir != null; dir = dir.getParentFile()) {
                File candidate = new File(dir, "stubs/flapserver/data");
                if (new File(candidate, "content.json").isFile()) {
                    return candidate;
                }
            }
        }
        return new File("stubs/flapserver/data");
    }

    private void routes() {
        // accounts
        flap.put("/v1/flipboard/create", accounts::create);
        flap.put("/v1/flipboard/login", accounts::login);
        flap.put("/v1/flipboard/checkUsername", accounts::checkUsername);
        flap.put("/v1/flipboard/userInfo", accounts::userInfo);
        flap.put("/v1/flipboard/removeService", accounts::removeService);
        flap.put("/v1/flipboard/uploadImage", accounts::uploadAvatar);
        flap.put("/v1/flipboard/updateAccountProfile", accounts::updateProfile);
        flap.put("/v1/flipboard/createWithSSO", accounts::withOutsideIdentity);
        flap.put("/v1/flipboard/createWithSSOWithToken", accounts::withOutsideIdentity);
        flap.put("/v1/flipboard/loginWithToken", accounts::withOutsideIdentity);
        flap.put("/v1/flipboard/connectWithSSOWithToken", accounts::connectWithToken);
        flap.put("/v1/users/xauthLogin", accounts::xauthLogin);
        flap.put("/v1/users/getApiToken", accounts::apiToken);
        flap.put("/v1/users/convertToken", accounts::convertToken);
        flap.put("/v1/users/services", accounts::servicesPage);
        flap.put("/v1/flipboard/loginWithSSO", accounts::ssoPage);
        flap.put("/v1/users/nytimesCallback", accounts::nytimesCallback);
        // feeds and lists
        flap.put("/v1/users/updateFeed", feeds::updateFeed);
        flap.put("/v1/social/sectionSearch", feeds::sectionSearch);
        flap.put("/v1/social/sectionList", feeds::sectionList);
        flap.put("/v1/social/getMyShareLists", feeds::shareLists);
        flap.put("/v1/users/sectionCover", feeds::sectionCover);
        flap.put("/v1/users/sourceMagazineURL", feeds::sourceMagazineUrl);
        flap.put("/v1/curator/alsoFlippedIn", feeds::alsoFlippedIn);
        flap.put("/v1/content/flipus", feeds::flipus);
        // social
        flap.put("/v1/social/like", r -> social.like(r, true));
        flap.put("/v1/social/unlike", r -> social.like(r, false));
        flap.put("/v1/social/reply", social::reply);
        flap.put("/v1/social/replyRemove", social::replyRemove);
        flap.put("/v1/social/share", social::share);
        flap.put("/v1/social/compose", r -> social.compose(r, false));
        flap.put("/v1/social/shareWithComment", r -> social.compose(r, true));
        flap.put("/v1/social/flagItem", social::flag);
        flap.put("/v1/social/follow", r -> social.follow(r, true));
        flap.put("/v1/social/unfollow", r -> social.follow(r, false));
        for (String list : new String[]{"followers", "follows", "suggestedFollows", "suggestedFollowsFromEmail"}) {
            flap.put("/v1/social/" + list, r -> social.followList(r, list));
        }
        flap.put("/v1/social/read", r -> social.read(r, true));
        flap.put("/v1/social/unread", r -> social.read(r, false));
        flap.put("/v1/social/save", social::save);
        flap.put("/v1/social/destroy", social::removeFromMagazine);
        for (String kind : new String[]{"commentary", "comments", "likes", "activity"}) {
            flap.put("/v1/social/" + kind, r -> social.commentary(r, kind));
        }
        flap.put("/v1/social/reserveURL", social::reserveUrl);
        flap.put("/v1/social/imageURL", social::uploadImage);
        flap.put("/v1/social/shortenSection", social::shortenSection);
        flap.put("/v1/social/shortenURL", social::shortenUrl);
        flap.put("/v1/social/registerNotification", r -> social.notifications(r, true));
        flap.put("/v1/social/unregisterNotification", r -> social.notifications(r, false));
        flap.put("/v1/social/getState", social::getState);
        flap.put("/v1/social/putState", social::putState);
        // magazines
        flap.put("/v1/curator/magazines", r -> curator.magazines(r, false));
        flap.put("/v1/curator/contributorMagazines", r -> curator.magazines(r, true));
        flap.put("/v1/curator/createMagazine", curator::create);
        flap.put("/v1/curator/editMagazine", curator::edit);
        flap.put("/v1/curator/destroyMagazine", curator::destroy);
        flap.put("/v1/curator/moveMagazineAfterMagazine", curator::move);
        flap.put("/v1/curator/magazineContributors", curator::contributors);
        flap.put("/v1/curator/removeContributor", curator::removeContributor);
        flap.put("/v1/curator/acceptContributorInvite", curator::acceptInvite);
        // usage
        flap.put("/v1/usage/up", extras::usage);
    }

    // ------------------------------------------------------------------ running

    public synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 50);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable task) {
                Thread t = new Thread(task, "flapserver-" + (n++));
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                dispatch(exchange);
            }
        });
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            executor = null;
        }
    }

    /** the port it listens on (the one chosen when it was given 0) */
    public synchronized int getPort() {
        return http != null ? http.getAddress().getPort() : requestedPort;
    }

    /** its address, for the app's server_baseurl / adserver_baseurl: "http://127.0.0.1:&lt;port&gt;" */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    View view(FlapRequest r, Account viewer) {
        return new View(store, r.base(baseUrl()), viewer);
    }

    static void log(String message) {
        System.err.println("[flapserver] " + message);
    }

    private void dispatch(HttpExchange exchange) {
        FlapRequest r = null;
        try {
            r = new FlapRequest(exchange);
            if (Boolean.getBoolean("flapserver.log")) {
                log(r.method + " " + exchange.getRequestURI());
            }
            // one request at a time works on the store
            synchronized (store) {
                route(r);
            }
        } catch (Throwable t) {
            log("failed " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + t);
            if (!Boolean.getBoolean("flapserver.quiet")) {
                t.printStackTrace();
            }
            try {
                if (r != null && !r.answered()) {
                    r.json(500, Json.obj("success", false, "errorcode", Accounts.OTHER, "errormessage", "server error: " + t));
                } else if (r == null) {
                    exchange.sendResponseHeaders(400, -1);
                }
            } catch (IOException ignored) {
                // the app has gone
            }
        } finally {
            if (r != null && !r.answered()) {
                try {
                    r.json(500, Json.obj("success", false, "errormessage", "no answer for " + r.path));
                } catch (IOException ignored) {
                    // the app has gone
                }
            }
            exchange.close();
        }
    }

    private void route(FlapRequest r) throws IOException {
        String path = r.path;
        if (path.startsWith("/v1/static/")) {
            extras.staticFile(r, FlapRequest.decode(path.substring("/v1/static/".length())));
        } else if (path.startsWith("/v1/")) {
            Endpoint endpoint = findFlapEndpoint(r);
            if (endpoint == null) {
                r.json(404, Json.obj("success", false, "errorcode", Accounts.OTHER, "errormessage", "no such call: " + path));
            } else {
                endpoint.handle(r);
            }
        } else if (path.equals("/query") || path.equals("/impression") || path.equals("/metric") || path.equals("/click")
                || path.equals("/int/userstore/deleteAll")) {
            extras.ads(r);
        } else if (path.equals("/usage") || path.equals("/usagemonitor")) {
            extras.usage(r);
        } else if (path.startsWith("/rest/api/2/")) {
            extras.issues(r);
        } else if (path.equals("/help") || path.equals("/terms") || path.equals("/privacy")) {
            extras.infoPage(r);
        } else if (path.startsWith("/media/")) {
            media.serve(r);
        } else if (path.startsWith("/articles/")) {
            media.article(r, view(r, null));
        } else if (path.startsWith("/templates/")) {
            media.template(r, FlapRequest.decode(path.substring("/templates/".length())));
        } else if (path.equals("/watch")) {
            media.watch(r, view(r, null));
        } else if (path.startsWith("/web/section/")) {
            feeds.webSection(r);
        } else if (path.startsWith("/web/profile/")) {
            feeds.webProfile(r);
        } else if (path.startsWith("/s/")) {
            social.followShortLink(r);
        } else if (path.equals("/")) {
            r.html(200, Html.page("Flap stand-in", "<h1>Flap stand-in</h1><p>Serving " + store.sections.size()
                    + " sections, " + store.items.size() + " items and " + store.accounts.size() + " accounts.</p>"));
        } else {
            r.json(404, Json.obj("success", false, "errormessage", "no such path: " + path));
        }
    }

    /**
     * The endpoint for a /v1 path: the longest registered path the request path begins with. The
     * segments after it go to extraSegments; the last, when it is a number, is the uid (else the
     * "userid" parameter is).
     */
    private Endpoint findFlapEndpoint(FlapRequest r) {
        String[] raw = r.path.substring(1).split("/");
        for (int n = raw.length; n > 0; n--) {
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < n; i++) {
                key.append('/').append(raw[i]);
            }
            Endpoint endpoint = flap.get(key.toString());
            if (endpoint != null) {
                List<String> extra = new ArrayList<String>();
                for (int i = n; i < raw.length; i++) {
                    extra.add(FlapRequest.decode(raw[i]));
                }
                r.extraSegments = extra;
                String uid = !extra.isEmpty() && extra.get(extra.size() - 1).matches("\\d{1,9}") ? extra.get(extra.size() - 1) : r.param("userid");
                try {
                    r.uid = uid == null ? 0 : Integer.parseInt(uid.trim());
                } catch (NumberFormatException e) {
                    r.uid = 0;
                }
                return endpoint;
            }
        }
        return null;
    }

    /** java flapserver.FlapServer [port [dataDir]]: runs until stopped */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final FlapServer server = args.length > 1 ? new FlapServer(port, new File(args[1])) : new FlapServer(port);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("Flap stand-in listening on " + server.baseUrl() + " (data: " + server.store.dataDir.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }
}
