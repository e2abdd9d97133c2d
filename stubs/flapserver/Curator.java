// Stand-in for the app's Flap server (a local replacement of its backend): the /v1/curator/* magazine calls.
package flapserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Magazines: listed, created, edited (key/value pairs matched by position), destroyed, moved in
 * the owner's order; contributors listed, removed, and added by accepting an invite token (made by
 * shortenSection with createAction=inviteToContribute).
 */
final class Curator {
    private final FlapServer server;
    private final Store store;

    Curator(FlapServer server) {
        this.server = server;
        this.store = server.store;
    }

    private Account signedIn(FlapRequest r) throws IOException {
        Account a = store.account(r.uid);
        if (a == null) {
            refuse(r, "Sign in first.");
        }
        return a;
    }

    private static void refuse(FlapRequest r, String message) throws IOException {
        r.json(Json.obj("success", false, "errormessage", message));
    }

    /** the magazine named by "target", or null after answering that there is none */
    private Magazine magazine(FlapRequest r, String param) throws IOException {
        Magazine m = store.magazine(r.nonBlank(param));
        if (m == null) {
            refuse(r, "There is no magazine " + r.param(param) + ".");
        }
        return m;
    }

    /** /v1/curator/magazines?ownerid= and /v1/curator/contributorMagazines?contributorid= */
    void magazines(FlapRequest r, boolean contributed) throws IOException {
        Account viewer = store.account(r.uid);
        int whose = r.intParam(contributed ? "contributorid" : "ownerid", r.uid);
        Account a = store.account(whose);
        if (a == null) {
            refuse(r, "There is no user " + whose + ".");
            return;
        }
        View view = server.view(r, viewer);
        List<Object> magazines = new ArrayList<Object>();
        for (Magazine m : store.magazines.values()) {
            boolean match = contributed ? m.contributors.contains(a.uid) : m.owner == a.uid;
            if (match && m.canSee(viewer == null ? -1 : viewer.uid)) {
                magazines.add(view.magazine(m));
            }
        }
        r.json(Json.obj("success", true, "magazines", magazines));
    }

    /** /v1/curator/createMagazine: magazineVisibility, title, description, magazineCategory, link */
    void create(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        String title = r.nonBlank("title");
        if (title == null) {
            refuse(r, "A magazine needs a title.");
            return;
        }
        for (Magazine m : store.magazines.values()) {
            if (m.owner == a.uid && m.title.equalsIgnoreCase(title)) {
                refuse(r, "You already have a magazine called " + title + ".");
                return;
            }
        }
        String visibility = r.nonBlank("magazineVisibility");
        if (visibility != null && !visibility.equals("public") && !visibility.equals("private")) {
            refuse(r, "Visibility is public or private, not " + visibility + ".");
            return;
        }
        Magazine m = store.createMagazine(null, a, title, r.nonBlank("description"), visibility, r.nonBlank("magazineCategory"));
        r.json(Json.obj("success", true, "magazine", server.view(r, a).magazine(m)));
    }

    /**
     * /v1/curator/editMagazine: target, key repeated, value repeated, paired by position (keys:
     * magazineVisibility, title, description, magazineCategory, coverItemId, imageURL).
     */
    void edit(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        Magazine m = magazine(r, "target");
        if (m == null) {
            return;
        }
        List<String> keys = r.params("key");
        List<String> values = r.params("value");
        if (keys.isEmpty() || keys.size() != values.size()) {
            refuse(r, keys.size() + " keys and " + values.size() + " values do not pair up.");
            return;
        }
        boolean coverOnly = true;
        for (String key : keys) {
            coverOnly &= key.equals("coverItemId") || key.equals("imageURL");
        }
        if (m.owner != a.uid && !(coverOnly && m.canEdit(a.uid))) {
            refuse(r, "Only the owner can change " + m.title + ".");
            return;
        }
        for (int i = 0; i < keys.size(); i++) {
            String value = values.get(i);
            String key = keys.get(i);
            if (key.equals("title") && value.trim().isEmpty()) {
                refuse(r, "A magazine needs a title.");
                return;
            }
            if (key.equals("magazineVisibility") && !value.equals("public") && !value.equals("private")) {
                refuse(r, "Visibility is public or private, not " + value + ".");
                return;
            }
            if (key.equals("coverItemId") && !m.itemIds.contains(value)) {
                refuse(r, "The cover must be an item of the magazine.");
                return;
            }
        }
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = values.get(i);
            if (key.equals("title")) {
                m.title = value.trim();
            } else if (key.equals("description")) {
                m.description = value;
            } else if (key.equals("magazineVisibility")) {
                m.visibility = value;
            } else if (key.equals("magazineCategory")) {
                m.category = value;
            } else if (key.equals("coverItemId")) {
                m.coverItemId = value;
            } else if (key.equals("imageURL")) {
                m.imageUrl = value;
            } else {
                refuse(r, "A magazine has no setting " + key + ".");
                return;
            }
        }
        r.json(Json.obj("success", true, "magazine", server.view(r, a).magazine(m)));
    }

    /** /v1/curator/destroyMagazine: target; its flips go with it */
    void destroy(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        Magazine m = magazine(r, "target");
        if (m == null) {
            return;
        }
        if (m.owner != a.uid) {
            refuse(r, "Only the owner can delete " + m.title + ".");
            return;
        }
        store.magazines.remove(m.target);
        for (String id : m.itemIds) {
            store.items.remove(id);
            for (Account other : store.accounts.values()) {
                other.flips.remove(id);
            }
        }
        if (m.isDefault) {
            for (Magazine other : store.magazines.values()) {
                if (other.owner == a.uid) {
                    other.isDefault = true;
                    break;
                }
            }
        }
        r.json(Json.obj("success", true, "target", m.target));
    }

    /** /v1/curator/moveMagazineAfterMagazine: moveId after anchorId (first when there is no anchor) */
    void move(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        Magazine move = magazine(r, "moveId");
        if (move == null) {
            return;
        }
        Magazine anchor = null;
        if (r.nonBlank("anchorId") != null) {
            anchor = magazine(r, "anchorId");
            if (anchor == null) {
                return;
            }
        }
        if (move.owner != a.uid || (anchor != null && anchor.owner != a.uid)) {
            refuse(r, "You can only order your own magazines.");
            return;
        }
        if (anchor == move) {
            refuse(r, "A magazine cannot follow itself.");
            return;
        }
        List<Magazine> order = new ArrayList<Magazine>(store.magazines.values());
        order.remove(move);
        int at = 0;
        if (anchor != null) {
            at = order.indexOf(anchor) + 1;
        } else {
            for (int i = 0; i < order.size(); i++) {
                if (order.get(i).owner == a.uid) {
                    at = i;
                    break;
                }
            }
        }
        order.add(at, move);
        Map<String, Magazine> reordered = new LinkedHashMap<String, Magazine>();
        for (Magazine m : order) {
            reordered.put(m.target, m);
        }
        store.magazines.clear();
        store.magazines.putAll(reordered);
        r.json(Json.obj("success", true));
    }

    /** /v1/curator/magazineContributors: sectionid; the owner and contributors as commentary entries */
    void contributors(FlapRequest r) throws IOException {
        Magazine m = magazine(r, "sectionid");
        if (m == null) {
            return;
        }
        Account viewer = store.account(r.uid);
        View view = server.view(r, viewer);
        List<Object> items = new ArrayList<Object>();
        List<Integer> people = new ArrayList<Integer>();
        people.add(m.owner);
        people.addAll(m.contributors);
        for (int uid : people) {
            Map<String, Object> entry = view.commentAuthor(Json.obj("id", "contributor-" + m.target + "-" + uid,
                    "type", uid == m.owner ? "owner" : "contributor", "userid", String.valueOf(uid), "service", "flipboard"));
            entry.put("canDelete", viewer != null && uid != m.owner && (viewer.uid == m.owner || viewer.uid == uid));
            items.add(entry);
        }
        r.json(Json.obj("success", true, "items", items));
    }

    /** /v1/curator/removeContributor: target, contributorid (the owner, or contributors themselves) */
    void removeContributor(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        Magazine m = magazine(r, "target");
        if (m == null) {
            return;
        }
        int who = r.intParam("contributorid", -1);
        if (a.uid != m.owner && a.uid != who) {
            refuse(r, "Only the owner can remove contributors.");
            return;
        }
        if (!m.contributors.remove(who)) {
            refuse(r, "User " + who + " does not contribute to " + m.title + ".");
            return;
        }
        r.json(Json.obj("success", true));
    }

    /** /v1/curator/acceptContributorInvite: target, inviteToken */
    void acceptInvite(FlapRequest r) throws IOException {
        Account a = signedIn(r);
        if (a == null) {
            return;
        }
        Magazine m = magazine(r, "target");
        if (m == null) {
            return;
        }
        String token = r.nonBlank("inviteToken");
        if (token == null || !m.invites.containsKey(token)) {
            refuse(r, "This invite is not valid any more.");
            return;
        }
        if (a.uid == m.owner) {
            refuse(r, "You own " + m.title + " already.");
            return;
        }
        m.invites.remove(token);
        m.contributors.add(a.uid);
        r.json(Json.obj("success", true, "magazine", server.view(r, a).magazine(m)));
    }
}
