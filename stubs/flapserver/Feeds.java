// Stand-in for the app's Flap server (a local replacement of its backend): section feeds (updateFeed), search, section lists, covers and the web pages of sections.
package flapserver;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * updateFeed streams, per requested section, a metadata record, the section's items and an end
 * record (EOS / endOfUpdate, with pageKey / nextPageKey while more items remain), one JSON object a
 * line. Sections: the data set's own, cover stories (drawn from the cover sections), magazines
 * ("flipboard/magazine%2F&lt;target&gt;"), profiles ("flipboard/user%2F&lt;uid&gt;"), the posts of an author
 * who has no account here ("&lt;service&gt;/user%2F&lt;name&gt;") and read-later saves ("&lt;service&gt;/saved%2F&lt;uid&gt;").
 */
final class Feeds {
    private final FlapServer server;
    private final Store store;

    Feeds(FlapServer server) {
        this.server = server;
        this.store = server.store;
    }

    // ------------------------------------------------------------------ sections

    /** the items of a section the viewer may see, newest first; null when the section is unknown */
    List<Map<String, Object>> sectionItems(String sectionId, View view, List<String> coverSections) {
        String c = Store.canonical(sectionId);
        if (c.equals(Store.COVER_STORIES)) {
            return coverStories(sectionId, view, coverSections);
        }
        if (store.sections.containsKey(c)) {
            return view.items(store.sectionItems.get(c), sectionId);
        }
        Magazine m = store.magazine(sectionId);
        if (m != null) {
            if (!m.canSee(view.viewer == null ? -1 : view.viewer.uid)) {
                return null;
            }
            List<String> ids = new ArrayList<String>(m.itemIds);
            Collections.reverse(ids);
            return view.items(ids, sectionId);
        }
        String[] parts = c.split("/");
        if (parts.length == 3 && parts[1].equals("user")) {
            Account a = parts[0].equals("flipboard") ? store.accountOf(parts[2]) : null;
            if (a != null) {
                List<String> ids = new ArrayList<String>();
                for (String id : a.flips) {
                    Object target = store.items.get(id).get("_magazine");
                    Magazine in = target == null ? null : store.magazine((String) target);
                    if (in == null || in.canSee(view.viewer == null ? -1 : view.viewer.uid)) {
                        ids.add(id);
                    }
                }
                store.sortNewestFirst(ids);
                return view.items(ids, sectionId);
            }
            List<String> ids = new ArrayList<String>();
            for (Map<String, Object> item : store.items.values()) {
                if (parts[0].equals(item.get("service")) && parts[2].equalsIgnoreCase(Json.str(item, "authorUsername"))
                        && !item.containsKey("_flippedBy")) {
                    ids.add(Json.str(item, "id"));
                }
            }
            store.sortNewestFirst(ids);
            return view.items(ids, sectionId);
        }
        if (parts.length == 3 && parts[1].equals("saved")) {
            Account a = store.accountOf(parts[2]);
            if (a == null || view.viewer != a) {
                return null;
            }
            List<String> saved = a.saved.get(parts[0]);
            List<String> ids = saved == null ? new ArrayList<String>() : new ArrayList<String>(saved);
            Collections.reverse(ids);
            return view.items(ids, sectionId);
        }
        return null;
    }

    /** the newest two items of each cover section, newest first */
    private List<Map<String, Object>> coverStories(String coverId, View view, List<String> coverSections) {
        List<String> from = new ArrayList<String>();
        for (String id : coverSections) {
            if (!Store.canonical(id).equals(Store.COVER_STORIES)) {
                from.add(id);
            }
        }
        if (from.isEmpty() && view.viewer != null) {
            Map<String, Object> data = View.stateData(view.viewer);
            List<Object> toc = data == null ? null : Json.list(data, "tocSections");
            if (toc != null) {
                for (Object o : toc) {
                    if (o instanceof Map) {
                        @SuppressWarnings("unchecked")
                        String id = Json.str((Map<String, Object>) o, "remoteid");
                        if (id != null && !Store.canonical(id).equals(Store.COVER_STORIES)) {
                            from.add(id);
                        }
                    }
                }
            }
        }
        if (from.isEmpty()) {
            from.addAll(store.defaultCoverSections);
        }
        List<Map<String, Object>> cover = new ArrayList<Map<String, Object>>();
        for (String id : from) {
            List<Map<String, Object>> items = sectionItems(id, view, Collections.<String>emptyList());
            if (items == null) {
                continue;
            }
            int taken = 0;
            for (Map<String, Object> item : items) {
                if (taken == 2) {
                    break;
                }
                if ("status".equals(item.get("type"))) {
                    continue;
                }
                item.put("sectionID", coverId);
                cover.add(item);
                taken++;
            }
        }
        View.removeDuplicates(cover);
        Collections.sort(cover, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(Json.num(b, "dateCreated", 0), Json.num(a, "dateCreated", 0));
            }
        });
        return cover;
    }

    /** the section's description (FeedSection keys) */
    Map<String, Object> sectionRecord(String sectionId, View view) {
        String c = Store.canonical(sectionId);
        Map<String, Object> data = store.sections.get(c);
        if (data != null) {
            Map<String, Object> out = view.expandObject(data);
            out.put("remoteid", sectionId);
            if (data.get("image") instanceof String) {
                out.put("image", view.expand(Media.image((String) data.get("image"), 1200, 800)));
            }
            out.put("canShare", true);
            return out;
        }
        Magazine m = store.magazine(sectionId);
        if (m != null) {
            Map<String, Object> mag = view.magazine(m);
            Account owner = store.account(m.owner);
            return Json.obj("title", m.title, "description", m.description, "remoteid", sectionId, "service", "flipboard",
                    "type", "magazine", "feedType", "magazine", "magazineTarget", m.target, "magazineVisibility", m.visibility,
                    "magazineCanChangeVisibility", view.viewer != null && view.viewer.uid == m.owner,
                    "private", !m.isPublic(), "image", mag.get("image"), "canShare", m.isPublic(),
                    "authorDisplayName", owner == null ? null : owner.displayName(),
                    "authorUsername", owner == null ? null : owner.username,
                    "authorImage", owner == null ? null : view.avatar(owner),
                    "userid", owner == null ? null : String.valueOf(owner.uid));
        }
        String[] parts = c.split("/");
        if (parts.length == 3 && parts[0].equals("flipboard") && parts[1].equals("user")) {
            Account a = store.accountOf(parts[2]);
            if (a != null) {
                return Json.obj("title", a.displayName(), "description", a.description, "remoteid", sectionId,
                        "service", "flipboard", "type", "profile", "feedType", "profile", "userid", String.valueOf(a.uid),
                        "authorDisplayName", a.displayName(), "authorUsername", a.username, "authorImage", view.avatar(a),
                        "image", view.avatar(a), "canShare", true);
            }
        }
        if (parts.length == 3 && parts[1].equals("user")) {
            return Json.obj("title", parts[2], "remoteid", sectionId, "service", parts[0], "type", "profile", "feedType", "profile",
                    "authorUsername", parts[2], "authorDisplayName", parts[2]);
        }
        if (parts.length == 3 && parts[1].equals("saved")) {
            return Json.obj("title", Accounts.title(parts[0]), "remoteid", sectionId, "service", parts[0], "feedType", "readlater");
        }
        return Json.obj("title", sectionId, "remoteid", sectionId);
    }

    /** POST /v1/users/updateFeed: sections, limit, pageKey (for the last section), coverSections */
    void updateFeed(FlapRequest r) throws IOException {
        View view = server.view(r, store.account(r.uid));
        List<String> sectionIds = split(r.param("sections"));
        int limit = r.intParam("limit", 10);
        if (limit <= 0) {
            limit = 10;
        }
        List<String> coverSections = split(r.param("coverSections"));
        String pageKey = r.nonBlank("pageKey");
        List<Object> records = new ArrayList<Object>();
        for (int s = 0; s < sectionIds.size(); s++) {
            String id = sectionIds.get(s);
            List<Map<String, Object>> items = sectionItems(id, view, coverSections);
            Map<String, Object> record = sectionRecord(id, view);
            Map<String, Object> meta = Json.obj("type", "metadata", "sectionID", id, "section", record);
            Map<String, Object> data = store.sections.get(Store.canonical(id));
            if (data != null && data.get("_groups") != null) {
                // the section's sidebar groups (its sub-sections), which the data keeps out of its description
                meta.put("groups", view.expand(data.get("_groups")));
            }
            if (items == null) {
                items = new ArrayList<Map<String, Object>>();
                meta.put("noItemsText", "There is nothing in " + id + ".");
            } else if (items.isEmpty()) {
                meta.put("noItemsText", "Nothing here yet.");
            }
            int offset = 0;
            if (s == sectionIds.size() - 1 && pageKey != null) {
                offset = offsetOf(pageKey, items);
            }
            records.add(meta);
            Magazine m = store.magazine(id);
            if (m != null && offset == 0 && !items.isEmpty()) {
                // a magazine's feed opens with its cover, which the app shows on the first page
                records.add(Json.obj("type", "sectionCover", "id", "cover-" + m.target, "sectionID", id, "title", m.title,
                        "image", record.get("image"), "section", record));
            }
            int end = Math.min(items.size(), offset + limit);
            for (int i = offset; i < end; i++) {
                records.add(items.get(i));
            }
            Map<String, Object> last = Json.obj("type", "metadata", "sectionID", id, "EOS", true, "endOfUpdate", true);
            if (end < items.size()) {
                String next = "after:" + items.get(end - 1).get("id") + ":" + end;
                last.put("pageKey", next);
                last.put("nextPageKey", next);
            } else {
                last.put("eof", true);
                last.put("neverLoadMore", true);
            }
            records.add(last);
        }
        r.lines(records);
    }

    /** where a page key ("after:&lt;item id&gt;:&lt;offset&gt;") continues: after that item, or at the offset */
    private static int offsetOf(String pageKey, List<Map<String, Object>> items) {
        String[] parts = pageKey.split(":");
        if (parts.length >= 3 && parts[0].equals("after")) {
            String after = pageKey.substring("after:".length(), pageKey.lastIndexOf(':'));
            for (int i = 0; i < items.size(); i++) {
                if (after.equals(items.get(i).get("id"))) {
                    return i + 1;
                }
            }
            try {
                return Math.min(items.size(), Integer.parseInt(parts[parts.length - 1]));
            } catch (NumberFormatException e) {
                return items.size();
            }
        }
        try {
            return Math.min(items.size(), Math.max(0, Integer.parseInt(pageKey)));
        } catch (NumberFormatException e) {
            return items.size();
        }
    }

    static List<String> split(String commaList) {
        List<String> out = new ArrayList<String>();
        if (commaList != null) {
            for (String s : commaList.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ search

    /** sectionSearch results by category: topics and sources, magazines, people */
    private Map<String, List<Map<String, Object>>> search(String query, View view) {
        Map<String, List<Map<String, Object>>> found = new LinkedHashMap<String, List<Map<String, Object>>>();
        found.put("topic", new ArrayList<Map<String, Object>>());
        found.put("magazine", new ArrayList<Map<String, Object>>());
        found.put("profile", new ArrayList<Map<String, Object>>());
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (Map.Entry<String, Map<String, Object>> e : store.sections.entrySet()) {
            Map<String, Object> s = e.getValue();
            if (e.getKey().equals(Store.COVER_STORIES)) {
                continue;
            }
            int w = weight(words, Json.str(s, "title"), Json.str(s, "description"), Json.str(s, "keywords"));
            if (w > 0) {
                found.get("topic").add(Json.obj("title", s.get("title"), "description", s.get("description"),
                        "remoteid", s.get("remoteid"), "service", s.get("service"), "feedType", s.get("feedType"),
                        "imageURL", s.get("image") instanceof String ? view.expand(Media.image((String) s.get("image"), 200, 200).get("mediumURL")) : null,
                        "weight", w, "_weight", w));
            }
        }
        int viewerUid = view.viewer == null ? -1 : view.viewer.uid;
        for (Magazine m : store.magazines.values()) {
            if (!m.canSee(viewerUid)) {
                continue;
            }
            Account owner = store.account(m.owner);
            int w = weight(words, m.title, m.description, m.category);
            if (w > 0) {
                Map<String, Object> mag = view.magazine(m);
                found.get("magazine").add(Json.obj("title", m.title, "description", m.description, "remoteid", m.remoteId(),
                        "service", "flipboard", "feedType", "magazine", "imageURL", mag.get("imageURL"),
                        "magazineAuthor", owner == null ? null : owner.displayName(), "magazineItemCt", String.valueOf(m.itemIds.size()),
                        "weight", w, "_weight", w));
            }
        }
        for (Account a : store.accounts.values()) {
            int w = weight(words, a.username, a.realName, a.description);
            if (w > 0) {
                found.get("profile").add(Json.obj("title", a.displayName(), "description", a.description,
                        "remoteid", a.profileSectionId(), "service", "flipboard", "feedType", "profile",
                        "imageURL", view.expand(a.imageUrl), "userid", String.valueOf(a.uid), "weight", w, "_weight", w));
            }
        }
        for (List<Map<String, Object>> list : found.values()) {
            Collections.sort(list, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Long.compare(Json.num(b, "_weight", 0), Json.num(a, "_weight", 0));
                }
            });
            for (Map<String, Object> result : list) {
                result.remove("_weight");
            }
        }
        return found;
    }

    /** how well the words match the fields: 3 a word in the first field, 1 in the others */
    private static int weight(String[] words, String... fields) {
        int total = 0;
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            int best = 0;
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] != null && fields[i].toLowerCase(Locale.ROOT).contains(word)) {
                    best = Math.max(best, i == 0 ? 3 : 1);
                }
            }
            if (best == 0) {
                return 0;
            }
            total += best;
        }
        return total;
    }

    private static String categoryTitle(String category) {
        if (category.equals("topic")) {
            return "Topics";
        }
        if (category.equals("magazine")) {
            return "Magazines";
        }
        return "People";
    }

    /**
     * GET /v1/social/sectionSearch: q; categories=medium (3 a category), or nostream=true (one
     * record holding the categories as "stream"), see_more=&lt;category&gt; (all of one category).
     */
    void sectionSearch(FlapRequest r) throws IOException {
        String q = r.nonBlank("q");
        View view = server.view(r, store.account(r.uid));
        Map<String, List<Map<String, Object>>> found = q == null ? search("", view) : search(q, view);
        if (q == null) {
            for (List<Map<String, Object>> list : found.values()) {
                list.clear();
            }
        }
        boolean medium = r.param("categories") != null;
        int perCategory = medium ? 3 : Integer.MAX_VALUE;
        String seeMore = r.nonBlank("see_more");
        if (r.flag("nostream")) {
            List<Object> categories = new ArrayList<Object>();
            for (Map.Entry<String, List<Map<String, Object>>> e : found.entrySet()) {
                if (seeMore != null && !seeMore.equals(e.getKey())) {
                    continue;
                }
                List<Map<String, Object>> list = e.getValue();
                if (list.isEmpty()) {
                    continue;
                }
                int shown = seeMore != null ? list.size() : Math.min(perCategory, list.size());
                categories.add(Json.obj("categoryTitle", categoryTitle(e.getKey()), "category", e.getKey(),
                        "moreResult", shown < list.size() ? e.getKey() : null,
                        "searchResultItems", new ArrayList<Object>(list.subList(0, shown))));
            }
            r.json(Json.obj("success", true, "stream", categories, "time", store.now(), "code", categories.size()));
            return;
        }
        List<Object> records = new ArrayList<Object>();
        float categoryWeight = found.size();
        for (Map.Entry<String, List<Map<String, Object>>> e : found.entrySet()) {
            List<Map<String, Object>> list = e.getValue();
            int shown = Math.min(perCategory, list.size());
            for (int i = 0; i < shown; i++) {
                Map<String, Object> result = list.get(i);
                // the app tells medium results by their category's "medium:" prefix
                result.put("category", medium ? "medium:" + e.getKey() : e.getKey());
                result.put("categoryTitle", categoryTitle(e.getKey()));
                result.put("categoryWeight", categoryWeight);
                // the list of categories the result is in, which heads them in the app's results
                result.put("categoryList", "Reader");
                result.put("categoryListWeight", 1);
                if (i == shown - 1 && shown < list.size()) {
                    result.put("moreResult", e.getKey());
                }
                records.add(result);
            }
            categoryWeight--;
        }
        r.lines(records);
    }

    // ------------------------------------------------------------------ section lists

    /**
     * GET /v1/social/sectionList[/&lt;service&gt;]/{uid}?pageKey=: "friends" lists the people the user
     * follows; a content guide folder id lists its sections; otherwise the service's sections (or
     * the content guide's folders for the app's own service).
     */
    @SuppressWarnings("unchecked")
    void sectionList(FlapRequest r) throws IOException {
        Account viewer = store.account(r.uid);
        View view = server.view(r, viewer);
        String pageKey = r.nonBlank("pageKey");
        String service = r.extraSegments.size() > 1 ? r.extraSegments.get(0) : r.nonBlank("service");
        List<Object> results = new ArrayList<Object>();
        if ("friends".equals(pageKey)) {
            if (viewer != null) {
                for (String follow : viewer.follows) {
                    if (follow.startsWith("flipboard:")) {
                        Account a = store.accountOf(follow.substring("flipboard:".length()));
                        if (a != null) {
                            results.add(Json.obj("title", a.displayName(), "type", "profile", "service", "flipboard",
                                    "remoteid", a.profileSectionId(), "description", a.description, "imageURL", view.expand(a.imageUrl)));
                        }
                    } else {
                        int sep = follow.indexOf(':');
                        String s = follow.substring(0, sep);
                        String name = follow.substring(sep + 1);
                        results.add(Json.obj("title", name, "type", "profile", "service", s, "remoteid", s + "/user%2F" + name));
                    }
                }
            }
            r.json(Json.obj("success", true, "results", results));
            return;
        }
        Map<String, Object> guide = Json.parseObject(store.readData("static/contentGuide.json"));
        List<Object> folders = Json.list(guide, "sections");
        if (pageKey != null && folders != null) {
            for (Object f : folders) {
                Map<String, Object> folder = (Map<String, Object>) f;
                if (pageKey.equals(folder.get("groupid"))) {
                    for (Object s : Json.list(folder, "sections")) {
                        Map<String, Object> section = (Map<String, Object>) s;
                        results.add(Json.obj("title", section.get("title"), "type", "section", "service", section.get("service"),
                                "remoteid", section.get("remoteid"), "description", section.get("description"),
                                "imageURL", view.expand(section.get("imageURL"))));
                    }
                    r.json(Json.obj("success", true, "results", results));
                    return;
                }
            }
        }
        if (service == null || service.equals("flipboard")) {
            if (folders != null) {
                for (Object f : folders) {
                    Map<String, Object> folder = (Map<String, Object>) f;
                    results.add(Json.obj("title", folder.get("title"), "type", "folder", "categoryid", folder.get("groupid"),
                            "pageKey", folder.get("groupid"), "description", folder.get("description"), "service", "flipboard"));
                }
            }
        } else {
            for (Map<String, Object> s : store.sections.values()) {
                if (service.equals(s.get("service"))) {
                    results.add(Json.obj("title", s.get("title"), "type", "section", "service", service,
                            "remoteid", s.get("remoteid"), "description", s.get("description")));
                }
            }
            Map<String, Object> linked = viewer == null ? null : viewer.services.get(service);
            if (linked != null) {
                results.add(Json.obj("title", "Your posts", "type", "profile", "service", service,
                        "remoteid", linked.get("remoteid")));
            }
        }
        r.json(Json.obj("success", true, "results", results));
    }

    /** GET /v1/social/getMyShareLists?service=: the app's own service's are the magazines the user may flip into */
    @SuppressWarnings("unchecked")
    void shareLists(FlapRequest r) throws IOException {
        Account viewer = store.account(r.uid);
        String service = r.nonBlank("service");
        List<Object> results = new ArrayList<Object>();
        if ("flipboard".equals(service)) {
            if (viewer != null) {
                View view = server.view(r, viewer);
                for (Magazine m : store.magazines.values()) {
                    if (m.canEdit(viewer.uid)) {
                        Map<String, Object> mag = view.magazine(m);
                        results.add(Json.obj("title", m.title, "type", "magazine", "service", "flipboard", "remoteid", m.target,
                                "description", m.description, "imageURL", mag.get("imageURL"), "private", !m.isPublic(),
                                "default", m.isDefault && m.owner == viewer.uid));
                    }
                }
            }
        } else if (service != null && store.shareLists.containsKey(service)) {
            for (Object o : store.shareLists.get(service)) {
                Map<String, Object> list = Json.copyObject((Map<String, Object>) o);
                list.put("service", service);
                results.add(list);
            }
        }
        r.json(Json.obj("success", true, "results", results));
    }

    /** GET /v1/users/sectionCover?sections=..: each section's picture (its newest item's, or its own) */
    void sectionCover(FlapRequest r) throws IOException {
        View view = server.view(r, store.account(r.uid));
        Map<String, Object> result = Json.obj();
        for (String value : r.params("sections")) {
            for (String id : split(value)) {
                Object image = null;
                List<Map<String, Object>> items = sectionItems(id, view, Collections.<String>emptyList());
                if (items != null) {
                    for (Map<String, Object> item : items) {
                        if (item.get("image") != null) {
                            image = item.get("image");
                            break;
                        }
                    }
                }
                if (image == null) {
                    image = sectionRecord(id, view).get("image");
                }
                if (image instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> img = (Map<String, Object>) image;
                    result.put(id, Json.obj("smallURL", img.get("smallURL"), "mediumURL", img.get("mediumURL"),
                            "largeURL", img.get("largeURL"), "xlargeURL", img.get("largeURL")));
                }
            }
        }
        r.json(Json.obj("success", true, "result", result));
    }

    // ------------------------------------------------------------------ items elsewhere

    /** GET /v1/curator/alsoFlippedIn?oid=: the other magazines the item was flipped into */
    void alsoFlippedIn(FlapRequest r) throws IOException {
        Account viewer = store.account(r.uid);
        View view = server.view(r, viewer);
        Map<String, Object> item = store.findItem(r.nonBlank("oid"));
        List<Object> results = new ArrayList<Object>();
        if (item != null) {
            for (Magazine m : store.magazinesWith(item)) {
                if (!m.isPublic() || (viewer != null && m.owner == viewer.uid)) {
                    continue;
                }
                Map<String, Object> mag = view.magazine(m);
                Map<String, Object> section = sectionRecord(m.remoteId(), view);
                results.add(Json.obj("type", "section", "id", "section-" + m.target, "title", m.title,
                        "service", "flipboard", "sectionID", m.remoteId(), "remoteid", m.remoteId(), "image", mag.get("image"),
                        "authorDisplayName", section.get("authorDisplayName"), "section", section,
                        "sectionLinks", Collections.singletonList(Json.obj("type", "magazine", "title", m.title,
                                "remoteid", m.remoteId(), "service", "flipboard"))));
            }
        }
        r.json(Json.obj("success", true, "results", results, "time", store.now()));
    }

    /** GET /v1/content/flipus?url=: what flipping the URL gives (FlipResponse under flip.&lt;url&gt;) */
    void flipus(FlapRequest r) throws IOException {
        String url = r.nonBlank("url");
        URI uri;
        try {
            uri = url == null ? null : new URI(url);
        } catch (Exception e) {
            uri = null;
        }
        if (uri == null || uri.getHost() == null || uri.getScheme() == null || !uri.getScheme().startsWith("http")) {
            r.json(Json.obj("flus", Json.obj("ok", false), "errormessage", "That is not a web address: " + url));
            return;
        }
        View view = server.view(r, store.account(r.uid));
        Map<String, Object> item = store.itemForUrl(url);
        String domain = uri.getHost().replaceFirst("^www\\.", "");
        Map<String, Object> flip = Json.obj("url", url, "domain", domain, "type", item != null ? item.get("type") : "article",
                "display", "article", "language", "en", "fullscreen", false,
                "title", item != null ? item.get("title") : domain + uri.getPath(),
                "author", item != null ? item.get("authorDisplayName") : null,
                "created", Json.obj("$date", String.valueOf(System.currentTimeMillis())),
                "itemcreated", Json.obj("$date", String.valueOf(item != null ? 1000 * Json.num(item, "dateCreated", 0) : System.currentTimeMillis())),
                "stats", Json.obj("version", 1));
        if (item != null && item.get("image") instanceof Map) {
            Map<String, Object> image = view.expandObject(Json.map(item, "image"));
            flip.put("images", Collections.singletonList(Json.obj("url", image.get("largeURL"), "domain", domain, "referrer", url,
                    "small", Json.obj("url", image.get("smallURL"), "type", "image/png"),
                    "medium", Json.obj("url", image.get("mediumURL"), "type", "image/png"),
                    "original", Json.obj("url", image.get("largeURL"), "type", "image/png",
                            "width", image.get("original_width"), "height", image.get("original_height")))));
        }
        Map<String, Object> flips = Json.obj();
        flips.put(url, flip);
        r.json(Json.obj("flus", Json.obj("ok", true), "flip", flips));
    }

    /** POST /v1/users/sourceMagazineURL?url=: the web page of a magazine the URL was flipped into */
    void sourceMagazineUrl(FlapRequest r) throws IOException {
        String url = r.nonBlank("url");
        Map<String, Object> item = store.itemForUrl(url);
        if (item != null) {
            for (Magazine m : store.magazinesWith(item)) {
                if (m.isPublic()) {
                    r.json(Json.obj("success", true, "sourceMagazineURL", r.base(server.baseUrl()) + "/web/section/" + FlapRequest.encode(m.remoteId())));
                    return;
                }
            }
        }
        r.json(Json.obj("success", false, "errormessage", "not flipped into a public magazine: " + url));
    }

    // ------------------------------------------------------------------ web pages

    /** GET /web/section/&lt;encoded section id&gt;: the section as a page */
    void webSection(FlapRequest r) throws IOException {
        String id = FlapRequest.decode(r.path.substring("/web/section/".length()));
        View view = server.view(r, null);
        List<Map<String, Object>> items = sectionItems(id, view, Collections.<String>emptyList());
        if (items == null) {
            r.html(404, Html.page("Not found", "<p>There is no section " + Html.escape(id) + ".</p>"));
            return;
        }
        Map<String, Object> section = sectionRecord(id, view);
        StringBuilder sb = new StringBuilder("<h1>").append(Html.escape(Json.str(section, "title"))).append("</h1>");
        if (section.get("description") != null) {
            sb.append("<p>").append(Html.escape(Json.str(section, "description"))).append("</p>");
        }
        sb.append("<ul>");
        for (Map<String, Object> item : items) {
            String title = item.get("title") != null ? Json.str(item, "title") : Json.str(item, "text");
            sb.append("<li><a href=\"").append(Html.escape(Json.str(item, "sourceURL"))).append("\">")
                    .append(Html.escape(title)).append("</a></li>");
        }
        sb.append("</ul>");
        r.html(200, Html.page(Json.str(section, "title"), sb.toString()));
    }

    /** GET /web/profile/&lt;username&gt;: the account's profile page */
    void webProfile(FlapRequest r) throws IOException {
        Account a = store.byUsername(FlapRequest.decode(r.path.substring("/web/profile/".length())));
        if (a == null) {
            r.html(404, Html.page("Not found", "<p>There is no such person.</p>"));
            return;
        }
        r.redirect(r.base(server.baseUrl()) + "/web/section/" + FlapRequest.encode(a.profileSectionId()));
    }
}
