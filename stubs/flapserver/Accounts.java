// Stand-in for the app's Flap server (a local replacement of its backend): accounts, sign-in (with password, outside services, web pages) and the user's info.
package flapserver;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /v1/flipboard/* account calls and the sign-in pages. Answers are UserInfo records; a refusal is
 * {success:false, errorcode, errormessage} with the codes the app checks: 1101 username taken,
 * 1102 wrong username or password, 1103 sign-in cancelled, 1104-1106 bad username, password or
 * email, 1100 anything else.
 */
final class Accounts {
    static final int TAKEN = 1101;
    static final int WRONG_PASSWORD = 1102;
    static final int CANCELLED = 1103;
    static final int BAD_USERNAME = 1104;
    static final int BAD_PASSWORD = 1105;
    static final int BAD_EMAIL = 1106;
    static final int OTHER = 1100;

    private final FlapServer server;
    private final Store store;
    /** services.json's read-later services: links to these go to myReadLaterServices */
    private final Set<String> readLaterServices = new HashSet<String>();

    Accounts(FlapServer server) {
        this.server = server;
        this.store = server.store;
        try {
            List<Object> list = Json.list(Json.parseObject(store.readData("static/services.json")), "readLaterServices");
            if (list != null) {
                for (Object o : list) {
                    @SuppressWarnings("unchecked")
                    String id = Json.str((Map<String, Object>) o, "id");
                    readLaterServices.add(id);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            FlapServer.log("services.json unreadable, no read-later services: " + e);
        }
    }

    static Map<String, Object> refusal(int code, String message) {
        return Json.obj("success", false, "errorcode", code, "errormessage", message, "displaymessage", message);
    }

    // ------------------------------------------------------------------ the app's own accounts

    /** /v1/flipboard/create: username, password, email, realName, image */
    void create(FlapRequest r) throws IOException {
        String username = r.nonBlank("username");
        String password = r.param("password");
        String email = r.nonBlank("email");
        if (username != null && username.equals(email) && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            // the app's email sign-up (name, email, password) sends the email as the username
            for (Account other : store.accounts.values()) {
                if (email.equalsIgnoreCase(other.email)) {
                    r.json(refusal(TAKEN, "An account with the email " + email + " already exists."));
                    return;
                }
            }
            username = store.freeUsername(email.substring(0, email.indexOf('@')));
        }
        if (username == null || !username.matches("[A-Za-z0-9_.]{3,30}")) {
            r.json(refusal(BAD_USERNAME, "Usernames are 3 to 30 letters, digits, dots or underscores."));
            return;
        }
        if (store.byUsername(username) != null) {
            r.json(refusal(TAKEN, "The username " + username + " is already taken."));
            return;
        }
        if (password == null || password.length() < 6) {
            r.json(refusal(BAD_PASSWORD, "Passwords need at least 6 characters."));
            return;
        }
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            r.json(refusal(BAD_EMAIL, "That email address does not look right."));
            return;
        }
        Account a = store.createAccount(username, password, email, r.nonBlank("realName"));
        String image = r.nonBlank("image");
        if (image != null) {
            a.imageUrl = image;
        }
        answer(r, a);
    }

    /** /v1/flipboard/login: username (or email), password */
    void login(FlapRequest r) throws IOException {
        String username = r.nonBlank("username");
        String password = r.param("password");
        Account a = store.byUsername(username);
        if (a == null && username != null) {
            for (Account candidate : store.accounts.values()) {
                if (username.equalsIgnoreCase(candidate.email)) {
                    a = candidate;
                }
            }
        }
        if (a == null || password == null || a.passwordHash == null || !a.passwordHash.equals(Store.hash(a.username, password))) {
            r.json(refusal(WRONG_PASSWORD, "The username or password is incorrect."));
            return;
        }
        answer(r, a);
    }

    /** /v1/flipboard/checkUsername: whether the name can be taken */
    void checkUsername(FlapRequest r) throws IOException {
        String username = r.nonBlank("username");
        if (username == null || !username.matches("[A-Za-z0-9_.]{3,30}")) {
            r.json(refusal(BAD_USERNAME, "Usernames are 3 to 30 letters, digits, dots or underscores."));
        } else if (store.byUsername(username) != null) {
            r.json(refusal(TAKEN, "The username " + username + " is already taken."));
        } else {
            r.json(Json.obj("success", true, "username", username));
        }
    }

    /** /v1/flipboard/userInfo: the account, its services, magazines and state */
    void userInfo(FlapRequest r) throws IOException {
        Account a = store.account(r.uid);
        if (a == null) {
            r.json(refusal(OTHER, "There is no user " + r.uid + "."));
            return;
        }
        answer(r, a);
    }

    private void answer(FlapRequest r, Account a) throws IOException {
        r.json(server.view(r, a).userInfo(a));
        a.isNew = false;
    }

    /** /v1/flipboard/removeService: signing out of the app's own account, or unlinking an outside service */
    void removeService(FlapRequest r) throws IOException {
        String service = r.nonBlank("service");
        Account a = store.account(r.uid);
        if (service == null) {
            r.json(Json.obj("success", false, "errormessage", "service missing"));
            return;
        }
        if (a != null && !service.equals("flipboard")) {
            a.services.remove(service);
            a.readLaterServices.remove(service);
            for (java.util.Iterator<Map.Entry<String, Integer>> it = store.linkedIdentities.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Integer> e = it.next();
                if (e.getValue() == a.uid && e.getKey().startsWith(service + ":")) {
                    it.remove();
                }
            }
        }
        r.json(Json.obj("success", true, "service", service));
    }

    /** /v1/flipboard/uploadImage?type=Avatar: the body is the picture; answers its URL as result */
    void uploadAvatar(FlapRequest r) throws IOException {
        Account a = store.account(r.uid);
        if (a == null) {
            r.json(Json.obj("success", false, "errormessage", "sign in to upload a picture"));
            return;
        }
        if (r.body.length == 0) {
            r.json(Json.obj("success", false, "errormessage", "no picture was sent"));
            return;
        }
        String path = server.media.keep("/media/upload/" + store.newId("avatar-") + extension(r.header("Content-Type")),
                r.header("Content-Type"), r.body);
        a.imageUrl = "{base}" + path;
        r.json(Json.obj("success", true, "result", r.base(server.baseUrl()) + path));
    }

    /**
     * /v1/flipboard/updateAccountProfile: realName, description, image (a picture's URL, "" for the
     * default picture, left out to keep it); userInfo carries the new values after it
     */
    void updateProfile(FlapRequest r) throws IOException {
        Account a = store.account(r.uid);
        if (a == null) {
            r.json(refusal(OTHER, "Sign in first."));
            return;
        }
        String realName = r.nonBlank("realName");
        if (realName == null || realName.length() > 64) {
            r.json(refusal(OTHER, realName == null ? "A name is needed." : "Names are at most 64 characters."));
            return;
        }
        a.realName = realName;
        String description = r.param("description");
        if (description != null) {
            a.description = description.trim().isEmpty() ? null : description.trim();
        }
        String image = r.param("image");
        if (image != null) {
            String base = r.base(server.baseUrl());
            a.imageUrl = image.isEmpty() ? "{base}/media/img/avatar-" + a.username + ".png?w=200&h=200"
                    : image.startsWith(base + "/") ? "{base}" + image.substring(base.length()) : image;
        }
        r.json(Json.obj("success", true));
    }

    static String extension(String contentType) {
        if (contentType == null) {
            return ".jpg";
        }
        if (contentType.contains("png")) {
            return ".png";
        }
        if (contentType.contains("gif")) {
            return ".gif";
        }
        return ".jpg";
    }

    /** /v1/users/getApiToken: an access and refresh token for the client id */
    void apiToken(FlapRequest r) throws IOException {
        Account a = store.account(r.uid);
        String client = r.nonBlank("client_id");
        if (a == null || client == null) {
            r.json(Json.obj("success", false, "errormessage", a == null ? "sign in first" : "client_id missing"));
            return;
        }
        String token = sha1(client + ":" + a.uid + ":" + store.newId("t"));
        a.apiTokens.put(client, token);
        r.json(Json.obj("success", true, "access_token", token, "refresh_token", sha1(token), "token_type", "bearer",
                "expires_in", 86400, "userid", String.valueOf(a.uid)));
    }

    /** /v1/users/convertToken: the account an api token was handed to */
    void convertToken(FlapRequest r) throws IOException {
        String token = r.nonBlank("token");
        for (Account a : store.accounts.values()) {
            if (token != null && a.apiTokens.containsValue(token)) {
                r.json(Json.obj("success", true, "userid", String.valueOf(a.uid), "udid", r.param("udid"), "tuuid", r.param("tuuid")));
                return;
            }
        }
        r.json(Json.obj("success", false, "errormessage", "unknown token"));
    }

    // ------------------------------------------------------------------ outside services

    /**
     * /v1/flipboard/createWithSSO (serviceId), createWithSSOWithToken and loginWithToken
     * (access_token): the account linked to the outside identity, made on first use. The sign-up
     * screen sends as serviceId the token (remoteid) of the service account that its sign-in page
     * already put on the signed-in account: that account is the answer.
     */
    void withOutsideIdentity(FlapRequest r) throws IOException {
        String service = r.nonBlank("service");
        String identity = outsideIdentity(r);
        if (service == null || identity == null) {
            r.json(refusal(OTHER, "service and token are needed"));
            return;
        }
        Integer uid = store.linkedIdentities.get(service + ":" + identity);
        Account signedIn = store.account(r.uid);
        if (uid == null && signedIn != null && signedIn.services.containsKey(service)
                && identity.equals(signedIn.services.get(service).get("remoteid"))) {
            uid = signedIn.uid;
        }
        Account a = uid == null ? null : store.account(uid);
        if (a == null) {
            a = store.createAccount(store.freeUsername(title(service) + "Reader"), null, null, title(service) + " reader " + identity.substring(0, 4));
            link(a, service, identity, identity, a.realName);
        }
        answer(r, a);
    }

    /**
     * /v1/flipboard/connectWithSSOWithToken: links the outside identity to the signed-in account;
     * signed out (the sign-in screen's Google and Samsung buttons), it signs in with the identity
     */
    void connectWithToken(FlapRequest r) throws IOException {
        String service = r.nonBlank("service");
        String identity = outsideIdentity(r);
        Account a = store.account(r.uid);
        if (a == null) {
            withOutsideIdentity(r);
            return;
        }
        if (service == null || identity == null) {
            r.json(refusal(OTHER, "service and token are needed"));
            return;
        }
        Integer owner = store.linkedIdentities.get(service + ":" + identity);
        if (owner != null && owner != a.uid) {
            r.json(refusal(TAKEN, "That " + title(service) + " account is connected to another account."));
            return;
        }
        link(a, service, identity, identity, a.displayName());
        answer(r, a);
    }

    private String outsideIdentity(FlapRequest r) {
        String id = r.nonBlank("serviceId");
        if (id != null) {
            return id;
        }
        String token = r.nonBlank("access_token");
        // The token is not checked with its service here, unlike a real service, which verifies
        // it: the first 12 characters of its SHA-1 digest stand as the identity, so one token
        // always maps to one identity.
        return token == null ? null : sha1(token).substring(0, 12);
    }

    /** /v1/users/xauthLogin: an outside service's username and password, linked to the account */
    void xauthLogin(FlapRequest r) throws IOException {
        String service = r.nonBlank("loginService");
        if (service == null) {
            service = r.nonBlank("service");
        }
        String password = r.param("password");
        String username = r.nonBlank("username");
        if (username == null) {
            // the app may send the username under the service's own key
            for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
                if (!e.getKey().equals("password") && !e.getKey().equals("loginService") && e.getKey().toLowerCase().contains("user")
                        && !e.getKey().equals("userid") && !e.getValue().isEmpty()) {
                    username = e.getValue().get(0);
                }
            }
        }
        if (service == null || username == null || password == null || password.isEmpty()) {
            r.json(refusal(WRONG_PASSWORD, "The username or password is incorrect."));
            return;
        }
        if (!checkOutsidePassword(service, username, password)) {
            r.json(refusal(WRONG_PASSWORD, "The username or password is incorrect."));
            return;
        }
        Account a = store.account(r.uid);
        if (a == null) {
            r.json(Json.obj("success", true, "userid", 0, "experiments", Json.obj(),
                    "myServices", java.util.Collections.singletonList(server.view(r, null).expand(serviceRecord(service, username, username))),
                    "myReadLaterServices", java.util.Collections.emptyList()));
            return;
        }
        link(a, service, username.toLowerCase(), username, username);
        answer(r, a);
    }

    /** an outside account's password is set at its first sign-in and checked after that */
    private boolean checkOutsidePassword(String service, String username, String password) {
        String key = service + ":" + username.toLowerCase();
        String hash = Store.hash(key, password);
        String known = store.outsidePasswords.get(key);
        // Any password is taken the first time a service username is seen, unlike a real outside
        // service, which checks it against its own account.
        if (known == null) {
            store.outsidePasswords.put(key, hash);
            return true;
        }
        return known.equals(hash);
    }

    private void link(Account a, String service, String identity, String screenName, String name) {
        store.linkedIdentities.put(service + ":" + identity, a.uid);
        Map<String, Object> record = serviceRecord(service, identity, screenName);
        record.put("name", name);
        if (readLaterServices.contains(service)) {
            record.put("profileSection", Json.obj("remoteid", service + "/saved%2F" + a.uid, "title", title(service),
                    "service", service, "feedType", "readlater"));
            a.readLaterServices.put(service, record);
        } else {
            a.services.put(service, record);
        }
    }

    private Map<String, Object> serviceRecord(String service, String identity, String screenName) {
        return Json.obj("service", service, "userid", identity, "remoteid", service + "/user%2F" + screenName,
                "screenname", screenName, "name", screenName,
                "profileImage", Media.image("avatar-" + service + "-" + screenName, 200, 200),
                "profileSection", Json.obj("remoteid", service, "title", title(service), "service", service),
                "isNew", true, "subscriptionLevel", "free");
    }

    static String title(String service) {
        if (service == null || service.isEmpty()) {
            return "Service";
        }
        if (service.equals("googleplus")) {
            return "Google+";
        }
        if (service.equals("readitlater")) {
            return "Pocket";
        }
        return Character.toUpperCase(service.charAt(0)) + service.substring(1);
    }

    static String sha1(String s) {
        return Store.digest("SHA-1", s);
    }

    // ------------------------------------------------------------------ sign-in web pages

    /** where a web sign-in ends: the app reads the UserInfo off this address */
    static String yoyo(Map<String, Object> userInfo) {
        // spaces as %20: the app's decoder may not take '+' for a space
        return "flipboard://yoyo?json=" + FlapRequest.encode(Json.write(userInfo)).replace("+", "%20");
    }

    /**
     * /v1/users/services?loginService=&lt;svc&gt; (ServiceLoginActivity): a sign-in form for the outside
     * service; a good sign-in links the service to the account and ends at flipboard://yoyo.
     */
    void servicesPage(FlapRequest r) throws IOException {
        String service = r.nonBlank("loginService");
        if (service == null) {
            r.html(400, Html.page("Sign in", "<p class=\"error\">No service was named.</p>"));
            return;
        }
        if (!"POST".equals(r.method) || r.param("password") == null) {
            r.html(200, form("Sign in to " + title(service), r, service, null));
            return;
        }
        String username = r.nonBlank("username");
        String password = r.param("password");
        if (username == null || password.isEmpty() || !checkOutsidePassword(service, username, password)) {
            r.html(200, form("Sign in to " + title(service), r, service, "The username or password is incorrect."));
            return;
        }
        Account a = store.account(r.uid);
        Map<String, Object> info;
        if (a != null) {
            link(a, service, username.toLowerCase(), username, username);
            info = server.view(r, a).userInfo(a);
        } else {
            info = Json.obj("success", true, "userid", 0, "experiments", Json.obj(),
                    "myServices", java.util.Collections.singletonList(server.view(r, null).expand(serviceRecord(service, username, username))));
        }
        r.redirect(yoyo(info));
    }

    /**
     * /v1/flipboard/loginWithSSO?service=&lt;svc&gt; (SSOLoginActivity): signs in to the app's own account with an
     * outside account, making that account on first use; ends at flipboard://yoyo.
     */
    void ssoPage(FlapRequest r) throws IOException {
        String service = r.nonBlank("service");
        if (service == null) {
            service = "facebook";
        }
        if (!"POST".equals(r.method) || r.param("password") == null) {
            r.html(200, form("Sign in with " + title(service), r, service, null));
            return;
        }
        String username = r.nonBlank("username");
        String password = r.param("password");
        if (username == null || password.isEmpty() || !checkOutsidePassword(service, username, password)) {
            r.html(200, form("Sign in with " + title(service), r, service, "The username or password is incorrect."));
            return;
        }
        String identity = username.toLowerCase();
        Integer uid = store.linkedIdentities.get(service + ":" + identity);
        Account a = uid == null ? null : store.account(uid);
        if (a == null) {
            a = store.createAccount(store.freeUsername(username), null, null, username);
            link(a, service, identity, username, username);
        }
        Map<String, Object> info = server.view(r, a).userInfo(a);
        a.isNew = false;
        r.redirect(yoyo(info));
    }

    /** /v1/users/nytimesCallback?url=: the subscription flow's return; ends at flipboard://yoyo */
    void nytimesCallback(FlapRequest r) throws IOException {
        Account a = store.account(r.uid);
        r.redirect(yoyo(a != null ? server.view(r, a).userInfo(a) : Json.obj("success", true, "userid", 0)));
    }

    private String form(String title, FlapRequest r, String service, String error) {
        StringBuilder sb = new StringBuilder();
        sb.append("<h2>").append(Html.escape(title)).append("</h2>");
        if (error != null) {
            sb.append("<p class=\"error\">").append(Html.escape(error)).append("</p>");
        }
        // the form posts back to the same address, query string and all
        String action = r.exchange.getRequestURI().toString();
        sb.append("<form method=\"post\" action=\"").append(Html.escape(action)).append("\">");
        sb.append("<label>Username<input type=\"text\" name=\"username\" autocomplete=\"off\" value=\"")
                .append(Html.escape(r.param("username"))).append("\"></label>");
        sb.append("<label>Password<input type=\"password\" name=\"password\"></label>");
        sb.append("<input type=\"hidden\" name=\"loginService\" value=\"").append(Html.escape(service)).append("\">");
        sb.append("<input type=\"submit\" value=\"Sign in\"></form>");
        sb.append("<p><a href=\"").append(Html.escape(yoyo(refusal(CANCELLED, "cancelled")))).append("\">Cancel</a></p>");
        return Html.page(title, sb.toString());
    }
}
