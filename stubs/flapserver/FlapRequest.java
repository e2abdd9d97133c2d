// Stand-in for the app's Flap server (a local replacement of its backend): one request as its handlers see it, and the ways to answer it.
package flapserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/**
 * A request: its method, path, the parameters of its query string and of a form body (a body sent
 * with Content-Encoding deflate or gzip is inflated first), the uid of the "/{uid}" path segment,
 * and the answer helpers. Parameters may repeat ("oid=a&oid=b").
 */
final class FlapRequest {
    final HttpExchange exchange;
    final String method;
    /** the raw (still encoded) path with repeated slashes collapsed, e.g. "/v1/social/like/1001" */
    final String path;
    /** the path segments (decoded) after the endpoint's own, the uid segment included */
    List<String> extraSegments = Collections.emptyList();
    /** the user id the request is made for; 0 when there is none */
    int uid;
    /** the body, inflated */
    final byte[] body;
    final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    private boolean answered;

    FlapRequest(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        // kept encoded, so that an encoded "/" (%2F) inside a segment does not split it
        this.path = rawPath == null ? "/" : rawPath.replaceAll("/{2,}", "/");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, params);
        }
        this.body = readBody(exchange);
        String type = header("Content-Type");
        if (body.length > 0 && type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
        }
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        byte[] raw = readAll(in);
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (raw.length == 0 || encoding == null) {
            return raw;
        }
        encoding = encoding.trim().toLowerCase();
        if (encoding.equals("gzip")) {
            return readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        }
        if (encoding.equals("deflate")) {
            // the app's JavaUtil.compress makes a zlib stream; a raw deflate stream is taken too
            try {
                return inflate(raw, false);
            } catch (DataFormatException notZlib) {
                try {
                    return inflate(raw, true);
                } catch (DataFormatException e) {
                    throw new IOException("body is not deflated: " + e.getMessage());
                }
            }
        }
        return raw;
    }

    private static byte[] inflate(byte[] raw, boolean nowrap) throws DataFormatException {
        Inflater inflater = new Inflater(nowrap);
        try {
            inflater.setInput(raw);
            ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length * 4);
            byte[] buf = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            inflater.end();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, List<String>> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = into.get(key);
            if (values == null) {
                values = new ArrayList<String>();
                into.put(key, values);
            }
            values.add(value);
        }
    }

    /** URL-decodes; a value that is not well-formed (some extras are sent unencoded) stays as sent */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ reading

    String param(String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** the parameter, or null when it is missing or blank */
    String nonBlank(String key) {
        String v = param(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    List<String> params(String key) {
        List<String> values = params.get(key);
        return values == null ? Collections.<String>emptyList() : values;
    }

    int intParam(String key, int fallback) {
        String v = param(key);
        if (v == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    boolean flag(String key) {
        return "true".equalsIgnoreCase(param(key)) || "1".equals(param(key));
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** the address the app reached this server by, e.g. "http://127.0.0.1:8123" */
    String base(String fallback) {
        String host = header("Host");
        return host == null || host.isEmpty() ? fallback : "http://" + host;
    }

    // ------------------------------------------------------------------ answering

    boolean answered() {
        return answered;
    }

    void json(Object value) throws IOException {
        send(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    void json(int status, Object value) throws IOException {
        send(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** a stream of records, one compact JSON object a line */
    void lines(List<? extends Object> records) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object record : records) {
            Json.write(sb, record);
            sb.append('\n');
        }
        send(200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    void html(int status, String page) throws IOException {
        send(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    void redirect(String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        html(302, "<html><body><a href=\"" + Html.escape(location) + "\">continue</a></body></html>");
    }

    void send(int status, String contentType, byte[] data) throws IOException {
        if (answered) {
            throw new IllegalStateException("answered twice: " + path);
        }
        answered = true;
        Headers headers = exchange.getResponseHeaders();
        if (contentType != null) {
            headers.set("Content-Type", contentType);
        }
        String country = country();
        if (country != null) {
            headers.set("X-Flipboard-GEOIP_COUNTRY_CODE", country);
        }
        boolean noBody = status == 204 || status == 304 || "HEAD".equals(method);
        exchange.sendResponseHeaders(status, noBody ? -1 : data.length);
        if (!noBody) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    /** the country of the locale the app sends ("en_US" gives "US") */
    private String country() {
        String locale = param("locale");
        if (locale == null) {
            return null;
        }
        int sep = locale.indexOf('_');
        String cc = sep < 0 ? null : locale.substring(sep + 1);
        return cc != null && cc.length() == 2 ? cc.toUpperCase() : null;
    }
}
