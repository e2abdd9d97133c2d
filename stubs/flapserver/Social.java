// Stand-in for the app's Flap server (a local replacement of its backend): the /v1/social/* calls (likes, comments, shares, flips, follows, reads, saves, the user's state, links and uploads).
package flapserver;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What users do to items and each other. Everything is stored and shows in later answers: likes,
 * comments and shares in commentary and counts, flips in magazines and profiles, reads and likes
 * on items, follows in author links and follow lists, flags and muted authors by hiding items.
 */
final class Social {
    private final FlapServer server;
    private final Store store;

    Social(FlapServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** the signed-in account, or null after answering that there is none */
    private Account signedIn(FlapRequest r) throws IOException {
        Account a = store.account(r.uid);
        if (a == null) {
            r.json(Json.obj("success", false, "errorcode", Accounts.OTHER, "errormessage", "Sign in first."));
        }
        return a;
    }

    private static void ok(FlapRequest r, Object... more) throws IOException {
        Map<String, Object> answer = Json.obj(more);
        Map<String, Object> out = Json.obj("success", true);
        out.putAll(answer);
        r.json(out);
    }

    private static void refuse(FlapRequest r, String message) throws IOException {
        r.json(Json.obj("success", false, "errormessage", message));
    }

    // ------------------------------------------------------------------ likes, comments, shares

    /** /v1/social/like and /unlike: oid */
    void like(FlapRequest r, boolean like) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        String oid = r.nonBlank("oid");
        if (oid == null) {
            refuse(r, "oid missing");
            return;
        }
        store.like(a, oid, like);
        Map<Integer, Long> likes = store.likes.get(store.itemKey(oid));
        ok(r, "oid", oid, "likeCount", likes == null ? 0 : likes.size());
    }

    /** /v1/social/reply: oid, text (an empty comment is refused) */
    void reply(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        String oid = r.nonBlank("oid");
        String text = r.nonBlank("text");
        if (oid == null) {
            refuse(r, "oid missing");
            return;
        }
        if (text == null) {
            refuse(r, "A comment needs some text.");
            return;
        }
        Map<String, Object> comment = store.addComment(a, oid, text);
        ok(r, "oid", oid, "id", comment.get("id"), "comment", server.view(r, a).commentAuthor(comment));
    }

    /** /v1/social/replyRemove: oid, target (the comment id); only its writer or the item's flipper may */
    void replyRemove(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        String key = store.itemKey(r.nonBlank("oid"));
        String target = r.nonBlank("target");
        List<Map<String, Object>> comments = store.comments.get(key);
        Map<String, Object> item = store.items.get(key);
        boolean itemOwner = item != null && Integer.valueOf(a.uid).equals(item.get("_flippedBy"));
        if (comments != null) {
            for (Iterator<Map<String, Object>> it = comments.iterator(); it.hasNext(); ) {
                Map<String, Object> c = it.next();
                if (c.get("id").equals(target)) {
                    if (!itemOwner && !String.valueOf(a.uid).equals(c.get("userid"))) {
                        refuse(r, "Only its writer can remove this comment.");
                        return;
                    }
                    it.remove();
                    ok(r, "id", target);
                    return;
                }
            }
        }
        refuse(r, "There is no comment " + target + ".");
    }

    /** /v1/social/share: oid, service */
    void share(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        String oid = r.nonBlank("oid");
        String service = r.nonBlank("service");
        if (oid == null) {
            refuse(r, "oid missing");
            return;
        }
        if (service != null && !service.equals("flipboard") && !a.services.containsKey(service)) {
            r.json(Json.obj("success", false, "errormessage", "Sign in to " + Accounts.title(service) + " to share there.",
                    "action", "relogin", "service", service));
            return;
        }
        store.addShare(a, oid, service == null ? "flipboard" : service, null);
        ok(r, "oid", oid);
    }

    /**
     * /v1/social/compose (message, service, url) and /v1/social/shareWithComment (text, service,
     * oid, url), both with sectionid and target (magazines) repeated: flips into each magazine, or a
     * post on the service (the app's own service: the profile) when there is no target.
     */
    void compose(FlapRequest r, boolean withItem) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        String service = r.nonBlank("service");
        if (service == null) {
            service = "flipboard";
        }
        String text = r.nonBlank(withItem ? "text" : "message");
        String url = r.nonBlank("url");
        Map<String, Object> original = withItem ? store.findItem(r.nonBlank("oid")) : null;
        if (original == null) {
            original = store.itemForUrl(url);
        }
        if (original == null && url == null && text == null) {
            refuse(r, "There is nothing to post.");
            return;
        }
        if (url != null && original == null) {
            try {
                URI uri = new URI(url);
                if (uri.getScheme() == null || uri.getHost() == null) {
                    throw new IllegalArgumentException();
                }
            } catch (Exception e) {
                refuse(r, "That is not a web address: " + url);
                return;
            }
        }
        List<String> targets = new ArrayList<String>();
        for (String t : r.params("target")) {
            targets.addAll(Feeds.split(t));
        }
        List<Magazine> magazines = new ArrayList<Magazine>();
        // magazines are the targets of a flip; a target naming the service itself (the app's post
        // to a service) is the service's own place, and another service's lists are its own
        for (String t : service.equals("flipboard") ? targets : java.util.Collections.<String>emptyList()) {
            if (t.equals(service)) {
                continue;
            }
            Magazine m = store.magazine(t);
            if (m == null) {
                refuse(r, "There is no magazine " + t + ".");
                return;
            }
            if (!m.canEdit(a.uid)) {
                refuse(r, "You cannot flip into " + m.title + ".");
                return;
            }
            magazines.add(m);
        }
        if (!service.equals("flipboard")) {
            Map<String, Object> linked = a.services.get(service);
            if (linked == null) {
                r.json(Json.obj("success", false, "errormessage", "Sign in to " + Accounts.title(service) + " to post there.",
                        "action", "relogin", "service", service));
                return;
            }
            String post = text == null ? "" : text;
            if (url != null && !post.contains(url)) {
                post = post.isEmpty() ? url : post + " " + url;
            }
            if (service.equals("twitter") && post.length() > 140) {
                refuse(r, "Posts to Twitter are limited to 140 characters.");
                return;
            }
            Map<String, Object> status = Json.obj("id", store.newId("status-"), "type", "status", "service", service,
                    "text", post, "authorDisplayName", linked.get("name"), "authorUsername", linked.get("screenname"),
                    "authorImage", linked.get("profileImage"), "dateCreated", store.now());
            if (url != null) {
                status.put("sourceURL", url);
            }
            store.items.put((String) status.get("id"), status);
            List<String> serviceItems = store.sectionItems.get(Store.canonical(service));
            if (serviceItems != null) {
                serviceItems.add(0, (String) status.get("id"));
            }
            if (original != null) {
                store.addShare(a, Json.str(original, "id"), service, post);
            }
            ok(r, "result", status.get("id"));
            return;
        }
        Map<String, Object> responses = Json.obj();
        String first = null;
        if (magazines.isEmpty()) {
            Map<String, Object> flip = store.flip(a, original, url, text, null);
            first = Json.str(flip, "id");
        }
        for (Magazine m : magazines) {
            boolean firstFlip = m.itemIds.isEmpty();
            Map<String, Object> flip = store.flip(a, original, url, text, m);
            if (first == null) {
                first = Json.str(flip, "id");
            }
            responses.put(m.target, Json.obj("firstFlip", firstFlip, "id", flip.get("id"), "canPromote", m.owner == a.uid,
                    "numberOfItems", m.itemIds.size()));
        }
        ok(r, "result", first, "targetResponses", responses);
    }

    /** /v1/social/flagItem: oid, section, url, type; the item is hidden from the flagger */
    void flag(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        String oid = r.nonBlank("oid");
        Map<String, Object> item = store.findItem(oid);
        if (item == null) {
            item = store.itemForUrl(r.nonBlank("url"));
        }
        if (item == null) {
            refuse(r, "There is no item " + oid + ".");
            return;
        }
        a.flagged.add(Json.str(item, "id"));
        store.flags.add(Json.obj("uid", a.uid, "item", item.get("id"), "section", r.param("section"),
                "url", r.param("url"), "type", r.param("type"), "time", store.now()));
        ok(r, "oid", oid);
    }

    // ------------------------------------------------------------------ follows

    /** /v1/social/follow and /unfollow: serviceUserid repeated, service */
    void follow(FlapRequest r, boolean follow) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        String service = r.nonBlank("service");
        if (service == null) {
            service = "flipboard";
        }
        List<String> ids = r.params("serviceUserid");
        if (ids.isEmpty()) {
            refuse(r, "serviceUserid missing");
            return;
        }
        for (String id : ids) {
            if (service.equals("flipboard")) {
                Account other = store.accountOf(id);
                if (other == null) {
                    refuse(r, "There is no user " + id + ".");
                    return;
                }
                if (other == a) {
                    refuse(r, "You cannot follow yourself.");
                    return;
                }
                id = String.valueOf(other.uid);
            }
            if (follow) {
                a.follows.add(service + ":" + id);
            } else {
                a.follows.remove(service + ":" + id);
            }
        }
        ok(r);
    }

    /**
     * /v1/social/followers, /follows, /suggestedFollows, /suggestedFollowsFromEmail: pageKey,
     * service, serviceUserid (default: the user), email (hashed) repeated. UserListResult answers.
     */
    void followList(FlapRequest r, String which) throws IOException {
        Account viewer = store.account(r.uid);
        View view = server.view(r, viewer);
        String about = r.nonBlank("serviceUserid");
        Account subject = about != null ? store.accountOf(about) : viewer;
        List<Account> people = new ArrayList<Account>();
        if (which.equals("followers")) {
            if (subject != null) {
                for (Account other : store.accounts.values()) {
                    if (other.follows.contains("flipboard:" + subject.uid)) {
                        people.add(other);
                    }
                }
            }
        } else if (which.equals("follows")) {
            if (subject != null) {
                for (String f : subject.follows) {
                    if (f.startsWith("flipboard:")) {
                        Account other = store.accountOf(f.substring("flipboard:".length()));
                        if (other != null) {
                            people.add(other);
                        }
                    }
                }
            }
        } else if (which.equals("suggestedFollowsFromEmail")) {
            List<String> hashes = r.params("email");
            for (Account other : store.accounts.values()) {
                if (other.email != null && other != viewer && hashes.contains(Accounts.sha1(other.email.toLowerCase() + "friend"))) {
                    people.add(other);
                }
            }
        } else {
            for (Account other : store.accounts.values()) {
                if (other != viewer && (viewer == null || !viewer.follows.contains("flipboard:" + other.uid))) {
                    people.add(other);
                }
            }
            java.util.Collections.sort(people, new java.util.Comparator<Account>() {
                @Override
                public int compare(Account x, Account y) {
                    return Integer.compare(followers(y), followers(x));
                }
            });
        }
        int offset = Math.max(0, r.intParam("pageKey", 0));
        int end = Math.min(people.size(), offset + 20);
        List<Object> items = new ArrayList<Object>();
        for (int i = offset; i < end; i++) {
            Map<String, Object> link = view.authorLink(people.get(i));
            link.put("type", "user");
            items.add(link);
        }
        ok(r, "items", items, "pageKey", end < people.size() ? String.valueOf(end) : null);
    }

    private int followers(Account a) {
        int n = 0;
        for (Account other : store.accounts.values()) {
            if (other.follows.contains("flipboard:" + a.uid)) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ reads and saves

    /** /v1/social/read and /unread: oid repeated (form body), sectionid, service */
    void read(FlapRequest r, boolean read) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        List<String> oids = r.params("oid");
        for (String oid : oids) {
            if (read) {
                a.read.add(store.itemKey(oid));
            } else {
                a.read.remove(store.itemKey(oid));
            }
        }
        ok(r, "count", oids.size());
    }

    /** /v1/social/save: url, service, title, oid; kept in the user's read-later list of the service */
    void save(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        String service = r.nonBlank("service");
        String url = r.nonBlank("url");
        if (service == null) {
            refuse(r, "service missing");
            return;
        }
        if (!service.equals("flipboard") && !a.readLaterServices.containsKey(service)) {
            r.json(Json.obj("success", false, "errormessage", "Sign in to " + Accounts.title(service) + " to save stories.",
                    "action", "relogin", "service", service));
            return;
        }
        Map<String, Object> item = store.findItem(r.nonBlank("oid"));
        if (item == null) {
            item = store.itemForUrl(url);
        }
        if (item == null) {
            if (url == null) {
                refuse(r, "url missing");
                return;
            }
            String title = r.nonBlank("title");
            item = Json.obj("id", store.newId("saved-"), "type", "post", "title", title != null ? title : url,
                    "sourceURL", url, "service", service, "dateCreated", store.now());
            store.items.put((String) item.get("id"), item);
        }
        List<String> list = a.saved.get(service);
        if (list == null) {
            list = new ArrayList<String>();
            a.saved.put(service, list);
        }
        String id = Json.str(item, "id");
        list.remove(id);
        list.add(id);
        ok(r, "id", id, "section", service + "/saved%2F" + a.uid);
    }

    /** /v1/social/destroy: url, oid, target: takes the item out of the magazine */
    void removeFromMagazine(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        Magazine m = store.magazine(r.nonBlank("target"));
        if (m == null) {
            refuse(r, "There is no magazine " + r.param("target") + ".");
            return;
        }
        String oid = r.nonBlank("oid");
        String url = r.nonBlank("url");
        for (Iterator<String> it = m.itemIds.iterator(); it.hasNext(); ) {
            String id = it.next();
            Map<String, Object> item = store.items.get(id);
            if (id.equals(oid) || (item != null && oid == null && Store.sameUrl(item.get("sourceURL"), url))) {
                boolean flipper = item != null && Integer.valueOf(a.uid).equals(item.get("_flippedBy"));
                if (m.owner != a.uid && !flipper) {
                    refuse(r, "Only the magazine's owner or the flipper can remove this.");
                    return;
                }
                it.remove();
                if (id.equals(m.coverItemId)) {
                    m.coverItemId = null;
                }
                if (item != null) {
                    item.remove("_magazine");
                }
                ok(r, "id", id);
                return;
            }
        }
        refuse(r, "That item is not in " + m.title + ".");
    }

    // ------------------------------------------------------------------ commentary

    /** /v1/social/commentary, /comments, /likes, /activity: oid repeated; CommentaryResult answers */
    void commentary(FlapRequest r, String which) throws IOException {
        View view = server.view(r, store.account(r.uid));
        boolean all = which.equals("commentary") || which.equals("activity");
        List<Object> items = new ArrayList<Object>();
        for (String value : r.params("oid")) {
            for (String oid : Feeds.split(value)) {
                items.add(view.commentary(oid, all || which.equals("comments"), all || which.equals("likes"), all));
            }
        }
        ok(r, "items", items, "time", store.now());
    }

    // ------------------------------------------------------------------ uploads and links

    /** /v1/social/reserveURL: a URL an image may be uploaded to later */
    void reserveUrl(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        String path = "/media/upload/" + store.newId("r") + ".jpg";
        store.reserved.put(path, a.uid);
        ok(r, "result", r.base(server.baseUrl()) + path);
    }

    /** /v1/social/imageURL: width, height, reserved; the body is the image; answers the URL it is served at */
    void uploadImage(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        if (r.body.length == 0) {
            refuse(r, "no image was sent");
            return;
        }
        String reserved = r.nonBlank("reserved");
        String path;
        if (reserved != null) {
            path = URI.create(reserved).getPath();
            if (!Integer.valueOf(a.uid).equals(store.reserved.get(path))) {
                refuse(r, "That URL was not reserved by you: " + reserved);
                return;
            }
            store.reserved.remove(path);
        } else {
            path = "/media/upload/" + store.newId("i") + Accounts.extension(r.header("Content-Type"));
        }
        server.media.keep(path, r.header("Content-Type"), r.body);
        String url = reserved != null ? reserved : r.base(server.baseUrl()) + path;
        ok(r, "result", url, "width", r.intParam("width", 0), "height", r.intParam("height", 0));
    }

    /** /v1/social/shortenSection: sectionid, title, imageUrl, description, message, createAction */
    void shortenSection(FlapRequest r) throws IOException {
        String sectionId = r.nonBlank("sectionid");
        if (sectionId == null) {
            refuse(r, "sectionid missing");
            return;
        }
        String base = r.base(server.baseUrl());
        String permalink = base + "/web/section/" + FlapRequest.encode(sectionId);
        String inviteToken = null;
        if ("inviteToContribute".equals(r.param("createAction"))) {
            Account a = signedIn(r);
            if (a == null) {
                return;
            }
            Magazine m = store.magazine(sectionId);
            if (m == null || m.owner != a.uid) {
                refuse(r, "Only a magazine's owner can invite contributors.");
                return;
            }
            inviteToken = Accounts.sha1(m.target + ":" + store.newId("invite")).substring(0, 16);
            m.invites.put(inviteToken, a.uid);
            permalink = permalink + "?inviteToken=" + inviteToken;
        }
        String code = store.newId("s");
        store.shortLinks.put(code, permalink);
        ok(r, "result", base + "/s/" + code, "meta", Json.obj("permalink", permalink, "sectionid", sectionId,
                "title", r.param("title"), "description", r.param("description"), "imageUrl", r.param("imageUrl"),
                "message", r.param("message"), "inviteToken", inviteToken));
    }

    /** /v1/social/shortenURL: url */
    void shortenUrl(FlapRequest r) throws IOException {
        String url = r.nonBlank("url");
        if (url == null) {
            refuse(r, "url missing");
            return;
        }
        String code = store.newId("s");
        store.shortLinks.put(code, url);
        String base = r.base(server.baseUrl());
        ok(r, "result", base + "/s/" + code, "meta", Json.obj("url", url, "shortURL", base + "/s/" + code));
    }

    /** GET /s/&lt;code&gt;: a short link goes to its long URL */
    void followShortLink(FlapRequest r) throws IOException {
        String url = store.shortLinks.get(r.path.substring("/s/".length()));
        if (url == null) {
            r.html(404, Html.page("Not found", "<p>There is no such link.</p>"));
        } else {
            r.redirect(url);
        }
    }

    /** /v1/social/registerNotification and /unregisterNotification: registrationId */
    void notifications(FlapRequest r, boolean register) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        String id = r.nonBlank("registrationId");
        if (id == null) {
            refuse(r, "registrationId missing");
            return;
        }
        if (register) {
            a.registrations.add(id);
        } else {
            a.registrations.remove(id);
        }
        ok(r, "registrationId", id);
    }

    // ------------------------------------------------------------------ the user's state

    /** /v1/social/getState: type=user, revision; the stored state (none before the first putState) */
    void getState(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        if (!"user".equals(r.param("type"))) {
            refuse(r, "unknown state type " + r.param("type"));
            return;
        }
        Map<String, Object> answer = Json.obj("success", true, "type", "user", "userid", a.uid, "time", store.now());
        if (a.stateRevision > 0) {
            answer.put("revision", String.valueOf(a.stateRevision));
            answer.put("state", server.view(r, a).state(a));
        }
        r.json(answer);
    }

    /**
     * POST /v1/social/putState: type=user, revision; body data=&lt;state JSON&gt; (zlib). The state is
     * stored under the next revision and sent back.
     */
    void putState(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        if (!"user".equals(r.param("type"))) {
            refuse(r, "unknown state type " + r.param("type"));
            return;
        }
        String data = r.param("data");
        try {
            if (data == null) {
                throw new IllegalArgumentException("no data");
            }
            Json.parseObject(data);
        } catch (IllegalArgumentException e) {
            refuse(r, "The state is not a JSON object: " + e.getMessage());
            return;
        }
        int sentRevision = r.intParam("revision", -1);
        if (sentRevision >= 0 && sentRevision < a.stateRevision) {
            FlapServer.log("user " + a.uid + " put state on revision " + sentRevision + " over " + a.stateRevision + "; the newer put wins");
        }
        a.stateData = data;
        a.stateRevision++;
        a.stateModified = System.currentTimeMillis();
        r.json(Json.obj("success", true, "type", "user", "userid", a.uid, "revision", String.valueOf(a.stateRevision),
                "state", server.view(r, a).state(a), "time", store.now()));
    }
}
