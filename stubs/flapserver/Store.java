// Stand-in for the app's Flap server (a local replacement of its backend): everything it knows, loaded from its data folder and kept in memory.
package flapserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server's data: the sections and items of data/content.json, the accounts, magazines,
 * comments, likes and shares, and what came in (uploads, reports). Every handler works on it while
 * holding its lock (FlapServer serialises requests on it).
 */
final class Store {
    static final String COVER_STORIES = "auth/flipboard/coverstories";

    final File dataDir;
    /** server start, seconds; item ages in the data count back from it */
    final long startSeconds = System.currentTimeMillis() / 1000;

    /** canonical section id to the section's record (title, service, description, image, ...) */
    final Map<String, Map<String, Object>> sections = new LinkedHashMap<String, Map<String, Object>>();
    /** canonical section id to its item ids, newest first */
    final Map<String, List<String>> sectionItems = new LinkedHashMap<String, List<String>>();
    /** item id to the item; keys starting with '_' are the server's own and never sent */
    final Map<String, Map<String, Object>> items = new LinkedHashMap<String, Map<String, Object>>();
    /** the sections cover stories are drawn from when the app names none */
    final List<String> defaultCoverSections = new ArrayList<String>();
    /** service id to the lists the user can share to there */
    final Map<String, List<Object>> shareLists = new LinkedHashMap<String, List<Object>>();

    final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
    /** lower-case username to uid */
    final Map<String, Integer> usernames = new HashMap<String, Integer>();
    /** "service:external id" to the uid the outside account is linked to */
    final Map<String, Integer> linkedIdentities = new HashMap<String, Integer>();
    /** "service:lower-case username" to the password hash of an outside account, set at its first sign-in */
    final Map<String, String> outsidePasswords = new HashMap<String, String>();

    final Map<String, Magazine> magazines = new LinkedHashMap<String, Magazine>();

    /** item key (item id, or the oid as sent for items the server does not hold) to comments */
    final Map<String, List<Map<String, Object>>> comments = new HashMap<String, List<Map<String, Object>>>();
    /** item key to the uids that like it and when (seconds) */
    final Map<String, Map<Integer, Long>> likes = new HashMap<String, Map<Integer, Long>>();
    /** item key to its shares */
    final Map<String, List<Map<String, Object>>> shares = new HashMap<String, List<Map<String, Object>>>();

    /** reserved URL path to the uid that reserved it */
    final Map<String, Integer> reserved = new LinkedHashMap<String, Integer>();
    /** uploaded file path ("/media/upload/...") to [content type, bytes] */
    final Map<String, Object[]> uploads = new LinkedHashMap<String, Object[]>();
    /** short link code to the long URL */
    final Map<String, String> shortLinks = new LinkedHashMap<String, String>();
    final List<Map<String, Object>> flags = new ArrayList<Map<String, Object>>();
    /** issue key to the filed issue, with its attachments under "attachments" */
    final Map<String, Map<String, Object>> issues = new LinkedHashMap<String, Map<String, Object>>();
    /** the usage events uploaded (V1 and V2), oldest first */
    final List<Object> usageEvents = new ArrayList<Object>();
    int usageUploads;
    long usageBytes;

    private int nextUid = 1001;
    private int nextId = 1;

    Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        load(Json.parseObject(readData("content.json")));
    }

    String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ------------------------------------------------------------------ loading

    @SuppressWarnings("unchecked")
    private void load(Map<String, Object> content) {
        for (Object o : listOf(content, "sections")) {
            Map<String, Object> section = (Map<String, Object>) o;
            String id = Json.str(section, "remoteid");
            List<String> ids = new ArrayList<String>();
            for (Object i : listOf(section, "items")) {
                Map<String, Object> item = (Map<String, Object>) i;
                prepareItem(item, section);
                items.put(Json.str(item, "id"), item);
                ids.add(Json.str(item, "id"));
            }
            section.remove("items");
            if (Json.bool(section, "defaultCover")) {
                defaultCoverSections.add(id);
            }
            section.remove("defaultCover");
            sections.put(canonical(id), section);
            sectionItems.put(canonical(id), ids);
            sortNewestFirst(ids);
        }
        for (Object o : listOf(content, "users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            Account a = createAccount(Json.str(u, "username"), Json.str(u, "password"), Json.str(u, "email"), Json.str(u, "realName"));
            a.description = Json.str(u, "description");
            a.isNew = false;
        }
        for (Object o : listOf(content, "follows")) {
            List<Object> pair = (List<Object>) o;
            Account from = byUsername((String) pair.get(0));
            Account to = byUsername((String) pair.get(1));
            from.follows.add("flipboard:" + to.uid);
        }
        for (Object o : listOf(content, "magazines")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Account owner = byUsername(Json.str(m, "owner"));
            Magazine mag = createMagazine(Json.str(m, "target"), owner, Json.str(m, "title"), Json.str(m, "description"),
                    Json.str(m, "visibility"), Json.str(m, "category"));
            for (Object c : listOf(m, "contributors")) {
                mag.contributors.add(byUsername((String) c).uid);
            }
            for (Object i : listOf(m, "items")) {
                Map<String, Object> ref = (Map<String, Object>) i;
                Account by = ref.containsKey("by") ? byUsername(Json.str(ref, "by")) : owner;
                Map<String, Object> flip = flip(by, items.get(Json.str(ref, "item")), null, Json.str(ref, "caption"), mag);
                flip.put("dateCreated", startSeconds - 60 * Json.num(ref, "ageMinutes", 0));
            }
            sortNewestFirst(mag.itemIds);
            if (!mag.itemIds.isEmpty()) {
                mag.lastPosted = Json.num(items.get(mag.itemIds.get(0)), "dateCreated", mag.lastPosted);
                mag.created = Json.num(items.get(mag.itemIds.get(mag.itemIds.size() - 1)), "dateCreated", mag.created);
            }
            Collections.reverse(mag.itemIds);
        }
        for (Object o : listOf(content, "comments")) {
            Map<String, Object> c = (Map<String, Object>) o;
            Account by = byUsername(Json.str(c, "by"));
            Map<String, Object> comment = addComment(by, Json.str(c, "item"), Json.str(c, "text"));
            comment.put("dateCreated", startSeconds - 60 * Json.num(c, "ageMinutes", 0));
        }
        for (Object o : listOf(content, "likes")) {
            List<Object> pair = (List<Object>) o;
            Account by = byUsername((String) pair.get(0));
            like(by, (String) pair.get(1), true);
        }
        Map<String, Object> lists = Json.map(content, "shareLists");
        if (lists != null) {
            for (Map.Entry<String, Object> e : lists.entrySet()) {
                shareLists.put(e.getKey(), (List<Object>) e.getValue());
            }
        }
    }

    private static List<Object> listOf(Map<String, Object> map, String key) {
        List<Object> list = Json.list(map, key);
        return list == null ? Collections.emptyList() : list;
    }

    /** fills what the data leaves out: times from "ageMinutes", images from seeds, authors' handles, posts' text, the article URL */
    private void prepareItem(Map<String, Object> item, Map<String, Object> section) {
        String id = Json.str(item, "id");
        item.put("dateCreated", startSeconds - 60 * Json.num(item, "ageMinutes", 0));
        item.remove("ageMinutes");
        if (!item.containsKey("service")) {
            item.put("service", Json.str(section, "service"));
        }
        Object image = item.get("image");
        if (image instanceof String) {
            item.put("image", Media.image((String) image, 1200, 800));
        }
        if (item.get("authorImage") instanceof String) {
            item.put("authorImage", Media.image((String) item.get("authorImage"), 200, 200));
        }
        if (item.get("authorDisplayName") != null && !item.containsKey("authorUsername")) {
            // the author's handle: the name in lower case, letters and digits only
            item.put("authorUsername", Json.str(item, "authorDisplayName").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""));
        }
        String type = Json.str(item, "type");
        if ("post".equals(type) && !item.containsKey("text") && item.containsKey("excerptText")) {
            // a post's text is its summary
            item.put("text", item.get("excerptText"));
        }
        if ("video".equals(type) && item.containsKey("videoID") && !item.containsKey("sourceURL")) {
            item.put("sourceURL", "{base}/watch?v=" + Json.str(item, "videoID"));
        }
        if (!item.containsKey("sourceURL") && !"status".equals(type)) {
            item.put("sourceURL", "{base}/articles/" + id + ".html");
        }
        if ("audio".equals(type) && !item.containsKey("audioURL")) {
            item.put("audioURL", "{base}/media/audio/" + id + ".wav");
        }
    }

    void sortNewestFirst(List<String> ids) {
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(Json.num(items.get(b), "dateCreated", 0), Json.num(items.get(a), "dateCreated", 0));
            }
        });
    }

    /** a section id with its encoded slashes decoded, so "flipboard/topic%2Fnews" and "flipboard/topic/news" are one */
    static String canonical(String sectionId) {
        return sectionId == null ? null : sectionId.replace("%2F", "/").replace("%2f", "/");
    }

    // ------------------------------------------------------------------ accounts

    static String hash(String salt, String password) {
        return digest("SHA-256", salt.toLowerCase() + ":" + password);
    }

    /** the text's digest by the algorithm, in lower-case hex */
    static String digest(String algorithm, String s) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    Account createAccount(String username, String password, String email, String realName) {
        Account a = new Account(nextUid++);
        a.username = username;
        a.passwordHash = password == null ? null : hash(username, password);
        a.email = email;
        a.realName = realName;
        a.imageUrl = "{base}/media/img/avatar-" + username + ".png?w=200&h=200";
        accounts.put(a.uid, a);
        usernames.put(username.toLowerCase(), a.uid);
        return a;
    }

    Account byUsername(String username) {
        Integer uid = username == null ? null : usernames.get(username.toLowerCase());
        return uid == null ? null : accounts.get(uid);
    }

    /** the account with the uid, or else with the user name */
    Account accountOf(String uidOrName) {
        try {
            return account(Integer.parseInt(uidOrName));
        } catch (NumberFormatException e) {
            return byUsername(uidOrName);
        }
    }

    Account account(int uid) {
        return accounts.get(uid);
    }

    /** an unused username made from a wish ("Ada Park" gives "AdaPark", then "AdaPark2", ...) */
    String freeUsername(String wish) {
        String base = wish == null ? "" : wish.replaceAll("[^A-Za-z0-9_]", "");
        if (base.length() < 3) {
            base = "reader" + base;
        }
        if (base.length() > 24) {
            base = base.substring(0, 24);
        }
        String name = base;
        for (int n = 2; usernames.containsKey(name.toLowerCase()); n++) {
            name = base + n;
        }
        return name;
    }

    // ------------------------------------------------------------------ items, flips, magazines

    /** finds an item by id, social id or source URL (the app sends any of them as "oid") */
    Map<String, Object> findItem(String oid) {
        if (oid == null) {
            return null;
        }
        Map<String, Object> item = items.get(oid);
        if (item != null) {
            return item;
        }
        for (Map<String, Object> candidate : items.values()) {
            if (oid.equals(candidate.get("socialId")) || sameUrl(candidate.get("sourceURL"), oid)) {
                return candidate;
            }
        }
        return null;
    }

    /** the key commentary for an oid is kept under: the item's id, or the oid itself */
    String itemKey(String oid) {
        Map<String, Object> item = findItem(oid);
        return item != null ? Json.str(item, "id") : oid;
    }

    /** the item a URL stands for: one the server holds with that source URL, or null */
    Map<String, Object> itemForUrl(String url) {
        if (url == null) {
            return null;
        }
        for (Map<String, Object> item : items.values()) {
            if (sameUrl(item.get("sourceURL"), url) && !item.containsKey("_flippedBy")) {
                return item;
            }
        }
        for (Map<String, Object> item : items.values()) {
            if (sameUrl(item.get("sourceURL"), url)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Whether a stored URL (which may begin with "{base}", this server's address) is the URL: the
     * app only knows the address it reached the server by.
     */
    static boolean sameUrl(Object stored, String url) {
        if (!(stored instanceof String) || url == null) {
            return false;
        }
        String s = (String) stored;
        if (!s.startsWith("{base}")) {
            return s.equals(url);
        }
        int scheme = url.indexOf("://");
        int pathStart = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        return pathStart > 0 && s.substring("{base}".length()).equals(url.substring(pathStart));
    }

    /**
     * A new item flipped (or posted) by an account: a copy of the original when there is one,
     * otherwise a post for the URL. It lands in the magazine (when given) and on the account's
     * profile.
     */
    Map<String, Object> flip(Account by, Map<String, Object> original, String url, String caption, Magazine magazine) {
        Map<String, Object> item;
        if (original != null) {
            item = Json.copyObject(original);
            // a flip of a flip refers back to the first item; the copy belongs to no magazine yet
            item.put("_original", original.containsKey("_original") ? Json.str(original, "_original") : Json.str(original, "id"));
            item.remove("_magazine");
        } else {
            item = new LinkedHashMap<String, Object>();
            item.put("type", "post");
            String title = url;
            if (url != null) {
                String stripped = url.replaceFirst("^[a-z]+://", "").replaceFirst("^www\\.", "");
                title = stripped.length() > 80 ? stripped.substring(0, 80) : stripped;
            }
            item.put("title", title != null ? title : caption);
            if (url != null) {
                item.put("sourceURL", url);
            }
            item.put("authorDisplayName", by.displayName());
            item.put("authorUsername", by.username);
        }
        String id = newId("flip-");
        item.put("id", id);
        item.remove("socialId");
        item.put("service", "flipboard");
        item.put("dateCreated", now());
        item.put("_flippedBy", by.uid);
        if (caption != null && !caption.isEmpty()) {
            item.put("plainText", caption);
            if ("status".equals(item.get("type"))) {
                item.put("text", caption);
            }
        }
        if (magazine != null) {
            item.put("_magazine", magazine.target);
            magazine.itemIds.add(id);
            magazine.lastPosted = now();
        }
        items.put(id, item);
        by.flips.add(id);
        return item;
    }

    /** a new magazine; target null makes a fresh key */
    Magazine createMagazine(String target, Account owner, String title, String description, String visibility, String category) {
        Magazine m = new Magazine(target != null ? target : newId("mag-"), owner.uid);
        m.title = title;
        m.description = description;
        if (visibility != null) {
            m.visibility = visibility;
        }
        m.category = category;
        boolean first = true;
        for (Magazine other : magazines.values()) {
            if (other.owner == owner.uid) {
                first = false;
            }
        }
        m.isDefault = first;
        magazines.put(m.target, m);
        return m;
    }

    /** a magazine by its target key or its section remote id */
    Magazine magazine(String targetOrId) {
        if (targetOrId == null) {
            return null;
        }
        Magazine m = magazines.get(targetOrId);
        if (m == null) {
            String canonical = canonical(targetOrId);
            if (canonical.startsWith("flipboard/magazine/")) {
                m = magazines.get(canonical.substring("flipboard/magazine/".length()));
            }
        }
        return m;
    }

    /** the magazines holding the item or a flip of it, newest first */
    List<Magazine> magazinesWith(Map<String, Object> item) {
        String original = item.containsKey("_original") ? Json.str(item, "_original") : Json.str(item, "id");
        String url = Json.str(item, "sourceURL");
        List<Magazine> found = new ArrayList<Magazine>();
        for (Magazine m : magazines.values()) {
            for (String id : m.itemIds) {
                Map<String, Object> held = items.get(id);
                if (held != null && (original.equals(held.get("_original")) || original.equals(held.get("id"))
                        || (url != null && url.equals(held.get("sourceURL"))))) {
                    found.add(m);
                    break;
                }
            }
        }
        Collections.reverse(found);
        return found;
    }

    // ------------------------------------------------------------------ social

    Map<String, Object> addComment(Account by, String oid, String text) {
        String key = itemKey(oid);
        List<Map<String, Object>> list = comments.get(key);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            comments.put(key, list);
        }
        Map<String, Object> comment = Json.obj("id", newId("c"), "type", "comment", "text", text,
                "userid", String.valueOf(by.uid), "service", "flipboard", "dateCreated", now());
        list.add(comment);
        return comment;
    }

    void like(Account by, String oid, boolean like) {
        String key = itemKey(oid);
        Map<Integer, Long> set = likes.get(key);
        if (set == null) {
            set = new LinkedHashMap<Integer, Long>();
            likes.put(key, set);
        }
        if (like) {
            set.put(by.uid, now());
            by.liked.add(key);
        } else {
            set.remove(by.uid);
            by.liked.remove(key);
        }
    }

    void addShare(Account by, String oid, String service, String text) {
        String key = itemKey(oid);
        List<Map<String, Object>> list = shares.get(key);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            shares.put(key, list);
        }
        list.add(Json.obj("id", newId("s"), "type", "share", "service", service, "text", text,
                "userid", String.valueOf(by.uid), "dateCreated", now()));
    }
}
