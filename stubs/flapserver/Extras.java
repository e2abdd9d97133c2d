// Stand-in for the app's Flap server (a local replacement of its backend): its static files, the ad service (no ads), usage uploads and the issue tracker that takes bug reports and screenshots.
package flapserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Everything beside the Flap calls proper. */
final class Extras {
    /** the static files the app asks for by name (Flap.staticJsonFiles) */
    static final List<String> STATIC_FILES = java.util.Arrays.asList("config.json", "services.json", "contentGuide.json",
            "dynamicStrings.json", "hints.json", "apiClients.json", "popularSearches.json", "externalLibraryFeeds.json");

    private final FlapServer server;
    private final Store store;

    Extras(FlapServer server) {
        this.server = server;
        this.store = server.store;
    }

    // ------------------------------------------------------------------ static files

    /**
     * GET /v1/static/&lt;name&gt;: the file from data/static, with "{base}" put in. Honours
     * If-Modified-Since (304) as the app's cache asks.
     */
    void staticFile(FlapRequest r, String name) throws IOException {
        File file = new File(new File(store.dataDir, "static"), name);
        if (!STATIC_FILES.contains(name) || !file.isFile()) {
            r.json(404, Json.obj("success", false, "errormessage", "no static file " + name));
            return;
        }
        long modified = file.lastModified() / 1000 * 1000;
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        String since = r.header("If-Modified-Since");
        if (since != null) {
            try {
                Date date = http.parse(since);
                if (modified <= date.getTime()) {
                    r.exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(modified)));
                    r.send(304, null, new byte[0]);
                    return;
                }
            } catch (ParseException e) {
                // an unreadable date: the file is sent
            }
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String edition = r.nonBlank("locale_cg");
        if (name.equals("contentGuide.json") && edition != null) {
            text = currentEdition(text, edition);
        }
        r.exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(modified)));
        r.send(200, "application/json; charset=utf-8", text.replace("{base}", r.base(server.baseUrl())).getBytes(StandardCharsets.UTF_8));
    }

    /** the content guide with the edition of the asked locale marked current, when the guide has that edition */
    @SuppressWarnings("unchecked")
    private static String currentEdition(String guideText, String locale) {
        Map<String, Object> guide = Json.parseObject(guideText);
        List<Object> editions = Json.list(guide, "editions");
        boolean known = false;
        for (Object e : editions) {
            known |= locale.equals(Json.str((Map<String, Object>) e, "locale"));
        }
        if (!known) {
            return guideText;
        }
        for (Object e : editions) {
            ((Map<String, Object>) e).put("currentEdition", locale.equals(Json.str((Map<String, Object>) e, "locale")));
        }
        return Json.write(guide);
    }

    // ------------------------------------------------------------------ ad service

    /** POST /query, /impression, /metric, /click, /int/userstore/deleteAll: an ad service that has no ads */
    void ads(FlapRequest r) throws IOException {
        if (r.path.equals("/query")) {
            r.json(Json.obj("success", false, "errormessage", "no ad"));
        } else {
            r.json(Json.obj("success", true));
        }
    }

    // ------------------------------------------------------------------ usage

    /**
     * POST /v1/usage/up (json=&lt;upload&gt;, usage V1) and /usage or /usagemonitor (data=[events],
     * usage V2), bodies zlib-deflated when sent with Content-Encoding deflate: the events are kept,
     * answered 200. GET /usagemonitor: the events taken so far, oldest first.
     */
    @SuppressWarnings("unchecked")
    void usage(FlapRequest r) throws IOException {
        if (r.method.equals("GET")) {
            List<Object> taken;
            synchronized (store.usageEvents) {
                taken = new ArrayList<Object>(store.usageEvents);
            }
            r.json(Json.obj("success", true, "events", taken));
            return;
        }
        List<Object> events = new ArrayList<Object>();
        String json = r.param("json");
        String data = r.param("data");
        try {
            if (json != null) {
                List<Object> list = Json.list(Json.parseObject(json), "usageData");
                if (list != null) {
                    events.addAll(list);
                }
            } else if (data != null) {
                Object list = Json.parse(data);
                if (list instanceof List) {
                    events.addAll((List<Object>) list);
                } else {
                    events.add(list);
                }
            }
        } catch (IllegalArgumentException e) {
            r.json(400, Json.obj("success", false, "errormessage", "usage upload is not JSON: " + e.getMessage()));
            return;
        }
        synchronized (store.usageEvents) {
            store.usageEvents.addAll(events);
            store.usageUploads++;
            store.usageBytes += r.body.length;
        }
        r.json(Json.obj("success", true, "events", events.size()));
    }

    // ------------------------------------------------------------------ help, terms, privacy

    /** GET /help (the help centre; its topics are anchors), /terms, /privacy: the pages config.json names */
    void infoPage(FlapRequest r) throws IOException {
        String name = r.path.substring(1);
        String title = name.equals("help") ? "Help" : name.equals("terms") ? "Terms of use" : "Privacy policy";
        String body = !name.equals("help") ? "<p>" + title + " of the Flap stand-in.</p>"
                : "<h2 id=\"accounts\">Accounts</h2><p>Sign in from the settings.</p>"
                + "<h2 id=\"magazines\">Magazines</h2><p>Flip items into a magazine from an item's menu.</p>";
        r.html(200, Html.page(title, "<h1>" + title + "</h1>" + body));
    }

    // ------------------------------------------------------------------ issue tracker

    /**
     * The issue tracker ReportIssueActivity files to (FlipboardManager.jiraApiUrl() = this server
     * + "/rest/api/2"): GET /user/search?username=&lt;email&gt;, POST /issue (JSON {fields}), POST
     * /issue/&lt;key&gt;/attachments (multipart), GET /issue/&lt;key&gt;.
     */
    @SuppressWarnings("unchecked")
    void issues(FlapRequest r) throws IOException {
        String rest = r.path.substring("/rest/api/2".length());
        if (rest.equals("/user/search")) {
            String who = r.nonBlank("username");
            List<Object> users = new ArrayList<Object>();
            for (Account a : store.accounts.values()) {
                if (who != null && (who.equalsIgnoreCase(a.email) || who.equalsIgnoreCase(a.username))) {
                    users.add(Json.obj("name", a.username, "emailAddress", a.email, "displayName", a.displayName()));
                }
            }
            r.json(users);
            return;
        }
        if (rest.equals("/issue") && "POST".equals(r.method)) {
            Map<String, Object> fields;
            try {
                fields = Json.map(Json.parseObject(new String(r.body, StandardCharsets.UTF_8)), "fields");
            } catch (IllegalArgumentException e) {
                fields = null;
            }
            Map<String, Object> project = Json.map(fields, "project");
            // Only the project key and the summary are checked here, unlike Jira, which also
            // refuses to create an issue that has no issuetype.
            if (project == null || Json.str(project, "key") == null || Json.str(fields, "summary") == null) {
                r.json(400, Json.obj("errorMessages", java.util.Collections.singletonList("project key and summary are required")));
                return;
            }
            // The number counts every stored issue, so keys run on across projects (ABC-1 and then
            // XYZ-2), unlike Jira, which numbers each project's issues separately.
            String number = String.valueOf(store.issues.size() + 1);
            String key = Json.str(project, "key") + "-" + number;
            // The attachments list sits at the top level of the stored issue, so GET /issue/<key>
            // returns it there, unlike Jira, which returns attachments under fields.attachment.
            Map<String, Object> issue = Json.obj("id", String.valueOf(10000 + store.issues.size() + 1), "key", key,
                    "self", r.base(server.baseUrl()) + "/rest/api/2/issue/" + key, "fields", fields,
                    "attachments", new ArrayList<Object>());
            store.issues.put(key, issue);
            r.json(201, Json.obj("id", issue.get("id"), "key", key, "self", issue.get("self")));
            return;
        }
        if (rest.startsWith("/issue/")) {
            String[] parts = rest.substring("/issue/".length()).split("/");
            Map<String, Object> issue = store.issues.get(FlapRequest.decode(parts[0]));
            if (issue == null) {
                r.json(404, Json.obj("errorMessages", java.util.Collections.singletonList("no issue " + parts[0])));
                return;
            }
            // Uploads are accepted without the X-Atlassian-Token: no-check header, unlike Jira,
            // which refuses attachment posts that lack it with 403.
            if (parts.length == 2 && parts[1].equals("attachments") && "POST".equals(r.method)) {
                List<Object> added = multipart(r);
                if (added.isEmpty()) {
                    r.json(400, Json.obj("errorMessages", java.util.Collections.singletonList("no file was attached")));
                    return;
                }
                ((List<Object>) issue.get("attachments")).addAll(added);
                r.json(added);
                return;
            }
            if (parts.length == 1) {
                r.json(issue);
                return;
            }
        }
        r.json(404, Json.obj("errorMessages", java.util.Collections.singletonList("no such tracker call " + rest)));
    }

    /** the file parts of a multipart/form-data body, each kept as an upload: [{filename, mimeType, size, content}] */
    private List<Object> multipart(FlapRequest r) {
        List<Object> files = new ArrayList<Object>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return files;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 keeps every byte as one char, so the parts can be cut as text and turned back
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int pos = body.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (body.startsWith("--", start)) {
                break;
            }
            int next = body.indexOf(boundary, start);
            if (next < 0) {
                break;
            }
            String part = body.substring(start, next);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String headers = part.substring(0, headersEnd);
                String content = part.substring(headersEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String filename = headerValue(headers, "filename=\"");
                String mime = headerLine(headers, "Content-Type:");
                if (filename != null) {
                    byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                    String path = server.media.keep("/media/upload/" + store.newId("att-") + "-" + filename.replaceAll("[^A-Za-z0-9._-]", "_"), mime, bytes);
                    // Each entry carries only filename, mimeType, size and content, unlike Jira's
                    // attachment records, which also have an id, self, author and created time.
                    files.add(Json.obj("filename", filename, "mimeType", mime, "size", bytes.length,
                            "content", r.base(server.baseUrl()) + path));
                }
            }
            pos = next;
        }
        return files;
    }

    private static String headerValue(String headers, String prefix) {
        int at = headers.indexOf(prefix);
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + prefix.length());
        return end < 0 ? null : headers.substring(at + prefix.length(), end);
    }

    private static String headerLine(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            if (line.regionMatches(true, 0, name, 0, name.length())) {
                return line.substring(name.length()).trim();
            }
        }
        return null;
    }
}
