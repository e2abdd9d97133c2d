// Stand-in for the app's Flap server (a local replacement of its backend): how its records look on the wire (the keys the app's JSONParser reads).
package flapserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Renders stored records for one answer: items for a section and a viewer, accounts as UserInfo /
 * UserService, magazines, commentary. "{base}" in stored strings becomes the address the app used.
 */
final class View {
    final Store store;
    final String base;
    /** the account the answer is for, or null */
    final Account viewer;

    View(Store store, String base, Account viewer) {
        this.store = store;
        this.base = base;
        this.viewer = viewer;
    }

    /** a deep copy with "{base}" put in and the server's own ("_") keys left out */
    @SuppressWarnings("unchecked")
    Object expand(Object value) {
        if (value instanceof String) {
            return ((String) value).replace("{base}", base);
        }
        if (value instanceof Map) {
            Map<String, Object> copy = Json.obj();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    copy.put(e.getKey(), expand(e.getValue()));
                }
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<Object>();
            for (Object o : (List<Object>) value) {
                copy.add(expand(o));
            }
            return copy;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> expandObject(Map<String, Object> value) {
        return (Map<String, Object>) expand(value);
    }

    // ------------------------------------------------------------------ items

    /** the item as the section's stream sends it to the viewer */
    Map<String, Object> item(Map<String, Object> stored, String sectionId) {
        Map<String, Object> item = expandObject(stored);
        String id = Json.str(stored, "id");
        item.put("sectionID", sectionId);
        item.put("socialId", id);
        item.put("canLike", true);
        item.put("canUnlike", true);
        item.put("canReply", true);
        item.put("canShare", true);
        item.put("canShareLink", !"status".equals(stored.get("type")));
        item.put("canRead", true);
        item.put("canUnread", true);
        item.put("isLiked", viewer != null && viewer.liked.contains(id));
        item.put("isRead", viewer != null && viewer.read.contains(id));
        List<Object> links = new ArrayList<Object>();
        Object flippedBy = stored.get("_flippedBy");
        Account author = flippedBy instanceof Integer ? store.account((Integer) flippedBy) : null;
        if (author != null) {
            Map<String, Object> link = authorLink(author);
            links.add(link);
            item.put("postedBy", author.displayName());
        } else if (stored.get("authorUsername") != null) {
            String service = Json.str(stored, "service");
            String username = Json.str(stored, "authorUsername");
            links.add(Json.obj("type", "author", "title", stored.get("authorDisplayName"), "username", username,
                    "service", service, "remoteid", service + "/user%2F" + username,
                    "userID", username, "isFollowingAuthor", viewer != null && viewer.follows.contains(service + ":" + username),
                    "showFollowAction", true));
        }
        Object target = stored.get("_magazine");
        Magazine magazine = target == null ? null : store.magazine((String) target);
        if (magazine != null) {
            links.add(Json.obj("type", "magazine", "title", magazine.title, "remoteid", magazine.remoteId(),
                    "service", "flipboard", "private", !magazine.isPublic(), "description", magazine.description));
        }
        if (!links.isEmpty()) {
            // the app reads a link's kind under "type" (topic tags) and "linkType" (attributions)
            for (Object link : links) {
                @SuppressWarnings("unchecked")
                Map<String, Object> l = (Map<String, Object>) link;
                l.put("linkType", l.get("type"));
            }
            item.put("sectionLinks", links);
        }
        List<Object> body = Json.list(stored, "_body");
        if (body != null) {
            // the article's text comes inline, for the app's feed template (rssText, with the page it is from)
            StringBuilder html = new StringBuilder();
            for (Object paragraph : body) {
                html.append("<p>").append(Html.escape(String.valueOf(paragraph))).append("</p>");
            }
            item.put("rssText", html.toString());
            item.put("rssBaseURL", item.get("sourceURL"));
        }
        Map<String, Object> counts = commentCounts(store.itemKey(id));
        item.putAll(counts);
        return item;
    }

    private Map<String, Object> commentCounts(String key) {
        List<Map<String, Object>> c = store.comments.get(key);
        Map<Integer, Long> l = store.likes.get(key);
        List<Map<String, Object>> s = store.shares.get(key);
        return Json.obj("commentCount", c == null ? 0 : c.size(), "likeCount", l == null ? 0 : l.size(),
                "shareCount", s == null ? 0 : s.size());
    }

    Map<String, Object> authorLink(Account a) {
        return Json.obj("type", "author", "title", a.displayName(), "username", a.username, "service", "flipboard",
                "remoteid", a.profileSectionId(), "userID", String.valueOf(a.uid), "imageURL", expand(a.imageUrl),
                "description", a.description,
                "isFollowingAuthor", viewer != null && viewer.follows.contains("flipboard:" + a.uid),
                "showFollowAction", viewer == null || viewer.uid != a.uid);
    }

    /** whether the viewer hides the item: flagged it, or muted its author (in the section or everywhere) */
    boolean hidden(Map<String, Object> item, String sectionId) {
        if (viewer == null) {
            return false;
        }
        if (viewer.flagged.contains(Json.str(item, "id"))) {
            return true;
        }
        Map<String, Object> data = stateData(viewer);
        if (data == null) {
            return false;
        }
        if (mutedIn(Json.list(data, "mutedAuthors"), item)) {
            return true;
        }
        Map<String, Object> bySection = Json.map(data, "mutedAuthorsForSectionIdentifiers");
        return bySection != null && sectionId != null && bySection.get(sectionId) instanceof List
                && mutedIn(Json.list(bySection, sectionId), item);
    }

    @SuppressWarnings("unchecked")
    private boolean mutedIn(List<Object> muted, Map<String, Object> item) {
        if (muted == null) {
            return false;
        }
        String username = Json.str(item, "authorUsername");
        String display = Json.str(item, "authorDisplayName");
        String service = Json.str(item, "service");
        for (Object o : muted) {
            if (!(o instanceof Map)) {
                continue;
            }
            Map<String, Object> m = (Map<String, Object>) o;
            String mutedService = Json.str(m, "serviceName");
            if (mutedService != null && service != null && !mutedService.equals(service)) {
                continue;
            }
            String mutedUser = Json.str(m, "authorUsername");
            String mutedId = Json.str(m, "authorID");
            String mutedName = Json.str(m, "authorDisplayName");
            if ((mutedUser != null && mutedUser.equals(username)) || (mutedId != null && mutedId.equals(username))
                    || (mutedUser == null && mutedId == null && mutedName != null && mutedName.equals(display))) {
                return true;
            }
        }
        return false;
    }

    static Map<String, Object> stateData(Account a) {
        if (a.stateData == null) {
            return null;
        }
        try {
            return Json.parseObject(a.stateData);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** the stored items of the ids the viewer may see, rendered for the section */
    List<Map<String, Object>> items(List<String> ids, String sectionId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (String id : ids) {
            Map<String, Object> stored = store.items.get(id);
            if (stored != null && !hidden(stored, sectionId)) {
                out.add(item(stored, sectionId));
            }
        }
        return out;
    }

    static void removeDuplicates(List<Map<String, Object>> items) {
        java.util.Set<Object> seen = new java.util.HashSet<Object>();
        for (Iterator<Map<String, Object>> it = items.iterator(); it.hasNext(); ) {
            if (!seen.add(it.next().get("id"))) {
                it.remove();
            }
        }
    }

    // ------------------------------------------------------------------ accounts

    Map<String, Object> avatar(Account a) {
        String url = (String) expand(a.imageUrl);
        return Json.obj("smallURL", url, "mediumURL", url, "largeURL", url, "original_width", 200, "original_height", 200);
    }

    /** the account's own service record ("flipboard") (UserService keys) */
    Map<String, Object> flipboardService(Account a) {
        return Json.obj("service", "flipboard", "userid", String.valueOf(a.uid), "remoteid", a.profileSectionId(),
                "name", a.displayName(), "screenname", a.username, "email", a.email, "description", a.description,
                "profileImage", avatar(a), "profileURL", base + "/web/profile/" + a.username,
                "profileSection", Json.obj("remoteid", a.profileSectionId(), "title", a.displayName(), "service", "flipboard",
                        "type", "profile", "feedType", "profile", "userid", String.valueOf(a.uid), "image", avatar(a)),
                "confirmedEmail", a.email != null, "isNew", a.isNew);
    }

    /** the whole UserInfo answer of a sign-in or userInfo */
    Map<String, Object> userInfo(Account a) {
        List<Object> services = new ArrayList<Object>();
        services.add(flipboardService(a));
        for (Map<String, Object> s : a.services.values()) {
            services.add(expand(s));
        }
        List<Object> readLater = new ArrayList<Object>();
        for (Map<String, Object> s : a.readLaterServices.values()) {
            readLater.add(expand(s));
        }
        List<Object> states = new ArrayList<Object>();
        if (a.stateRevision > 0) {
            states.add(state(a));
        }
        return Json.obj("success", true, "userid", a.uid, "name", a.displayName(), "hasToc", a.stateRevision > 0,
                "experiments", Json.obj(), "myServices", services, "myReadLaterServices", readLater,
                "magazines", magazinesOf(a, false), "states", states, "time", store.now());
    }

    /** the state record (UserState$State keys) */
    Map<String, Object> state(Account a) {
        Object data;
        try {
            data = a.stateData == null ? Json.obj() : Json.parse(a.stateData);
        } catch (IllegalArgumentException e) {
            data = Json.obj();
        }
        return Json.obj("type", "user", "revision", String.valueOf(a.stateRevision), "dateModified", a.stateModified, "data", data);
    }

    /** the account's own magazines, or those it contributes to */
    List<Object> magazinesOf(Account a, boolean contributed) {
        List<Object> out = new ArrayList<Object>();
        for (Magazine m : store.magazines.values()) {
            boolean match = contributed ? m.contributors.contains(a.uid) : m.owner == a.uid;
            if (match) {
                out.add(magazine(m));
            }
        }
        return out;
    }

    /** a magazine (Magazine keys) */
    Map<String, Object> magazine(Magazine m) {
        Account owner = store.account(m.owner);
        String cover = m.imageUrl;
        Map<String, Object> coverItem = m.coverItemId != null ? store.items.get(m.coverItemId) : null;
        for (int i = m.itemIds.size() - 1; coverItem == null && i >= 0; i--) {
            Map<String, Object> candidate = store.items.get(m.itemIds.get(i));
            if (candidate != null && candidate.get("image") != null) {
                coverItem = candidate;
            }
        }
        Object image = null;
        if (cover != null) {
            image = Json.obj("smallURL", cover, "mediumURL", cover, "largeURL", cover);
        } else if (coverItem != null && coverItem.get("image") != null) {
            image = coverItem.get("image");
        }
        Map<String, Object> author = owner == null ? null : Json.obj("authorDisplayName", owner.displayName(),
                "authorUsername", owner.username, "userid", String.valueOf(owner.uid), "service", "flipboard",
                "authorImage", avatar(owner));
        Map<String, Object> out = Json.obj("title", m.title, "description", m.description, "service", "flipboard",
                "sectionTitle", m.title, "remoteid", m.remoteId(), "magazineTarget", m.target,
                "magazineVisibility", m.visibility, "magazineIsDefault", m.isDefault, "magazineCategory", m.category,
                "magazineCoverItemId", m.coverItemId, "magazineDateCreated", m.created,
                "magazineDateLastPosted", m.lastPosted, "magazineCanChangeVisibility", true,
                "image", image, "feedType", "magazine", "author", author,
                "link", Json.obj("id", m.target, "type", "magazine"));
        if (image != null) {
            out.put("imageURL", ((Map<?, ?>) expand(image)).get("mediumURL"));
        }
        return expandObject(out);
    }

    // ------------------------------------------------------------------ commentary

    /** a commentary entry's author keys, filled from the account; its image is the one avatar URL, as a small one */
    Map<String, Object> commentAuthor(Map<String, Object> entry) {
        Map<String, Object> out = expandObject(entry);
        Account a = store.account((int) Json.num(entry, "userid", -1));
        if (a != null) {
            out.put("authorDisplayName", a.displayName());
            out.put("authorUsername", a.username);
            out.put("authorImage", Json.obj("smallURL", expand(a.imageUrl)));
            out.put("authorURL", base + "/web/profile/" + a.username);
            if (a.description != null) {
                out.put("authorDescription", a.description);
            }
            out.put("sectionLinks", java.util.Collections.singletonList(authorLink(a)));
        }
        return out;
    }

    /**
     * The commentary of one item (CommentaryResult item keys), answered under the oid the app sent.
     * kinds: "comment", "like", "share" (flips count as shares, with a link to the magazine).
     */
    Map<String, Object> commentary(String oid, boolean withComments, boolean withLikes, boolean withShares) {
        String key = store.itemKey(oid);
        List<Object> entries = new ArrayList<Object>();
        if (withLikes) {
            Map<Integer, Long> l = store.likes.get(key);
            if (l != null) {
                for (Map.Entry<Integer, Long> e : l.entrySet()) {
                    entries.add(commentAuthor(Json.obj("id", "like-" + key + "-" + e.getKey(), "type", "like",
                            "userid", String.valueOf(e.getKey()), "service", "flipboard", "dateCreated", e.getValue())));
                }
            }
        }
        if (withComments) {
            List<Map<String, Object>> c = store.comments.get(key);
            if (c != null) {
                for (Map<String, Object> comment : c) {
                    Map<String, Object> out = commentAuthor(comment);
                    out.put("canDelete", viewer != null && String.valueOf(viewer.uid).equals(comment.get("userid")));
                    entries.add(out);
                }
            }
        }
        if (withShares) {
            List<Map<String, Object>> s = store.shares.get(key);
            if (s != null) {
                for (Map<String, Object> share : s) {
                    entries.add(commentAuthor(share));
                }
            }
            Map<String, Object> item = store.items.get(key);
            if (item != null) {
                for (Magazine m : store.magazinesWith(item)) {
                    if (!m.canSee(viewer == null ? -1 : viewer.uid)) {
                        continue;
                    }
                    Map<String, Object> flip = commentAuthor(Json.obj("id", "flip-" + m.target + "-" + key, "type", "share",
                            "userid", String.valueOf(m.owner), "service", "flipboard", "dateCreated", m.lastPosted));
                    flip.put("sectionLinks", java.util.Collections.singletonList(Json.obj("type", "magazine",
                            "title", m.title, "remoteid", m.remoteId(), "service", "flipboard")));
                    entries.add(flip);
                }
            }
        }
        Map<String, Object> counts = commentCounts(key);
        Map<String, Object> out = Json.obj("id", oid, "commentary", entries);
        out.putAll(counts);
        return out;
    }
}
