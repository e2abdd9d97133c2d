/*
 * Stateless static helpers for string-level URL work (encoding, query parsing, host and extension
 * extraction, scheme defaulting), HTML escaping and flattening, and content-type lookup. Content
 * types come from three sources: file signatures read from disk, the extension table built once in
 * the static block, and a HEAD request through Apache HttpClient. getMimeType chains
 * extractExtension into detectMimeType, which tries the file signature before the table. The only
 * shared state is that table, filled at class load and only read afterwards.
 */
package flipboard.util;

import flipboard.io.NetworkManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;

/**
 * URL, query, HTML-text and content-type helpers.
 */
public final class HttpUtil {
    private static final Log log = Log.getLogger("http");

    /** Content types by lower-case file extension. */
    private static final Map<String, String> TYPES_BY_EXTENSION = new HashMap<String, String>();

    static {
        // Flat array of extension and type pairs read two at a time below; an odd length would
        // make the loop index past the end.
        String[] types = {
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp",
                "txt", "text/plain", "html", "text/html", "htm", "text/html", "css", "text/css",
                "js", "application/javascript", "json", "application/json", "xml", "text/xml",
                "mp3", "audio/mpeg", "m4a", "audio/mp4", "ogg", "audio/ogg",
                "mp4", "video/mp4", "3gp", "video/3gpp", "webm", "video/webm",
        };
        for (int i = 0; i < types.length; i += 2) {
            TYPES_BY_EXTENSION.put(types[i], types[i + 1]);
        }
    }

    private HttpUtil() {
    }

    /**
     * Encodes a query parameter value as a form does (UTF-8, a space becomes '+').
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this cannot happen; the AssertionError
            // keeps the method free of checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * Decodes a form-encoded value (UTF-8, '+' becomes a space).
     */
    public static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Percent-encodes the UTF-8 bytes of every character except the unreserved ones (letters,
     * digits and "-._~"), so a space becomes %20.
     */
    public static String encode(String value) {
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        StringBuilder out = new StringBuilder(bytes.length + 16);
        for (byte b : bytes) {
            // Masking undoes Java's signed bytes: 0xC3 would otherwise be -61 and fail every range
            // test.
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~') {
                out.append((char) c);
            } else {
                // High nibble then low nibble, upper-cased because forDigit yields lower case: 'é'
                // is the UTF-8 bytes C3 A9 and becomes %C3%A9, and a space becomes %20.
                out.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return out.toString();
    }

    /**
     * Parses a query string ("a=1&b=x%20y", with or without a leading '?') into its decoded
     * names and values, in order; a name without '=' gets an empty value and a repeated name keeps
     * its last value.
     */
    public static Map<String, String> parse(String query) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        // The query must not be null; an empty string yields an empty map.
        if (query.startsWith("?")) {
            query = query.substring(1);
        }
        // Example: "?a=1&&b&a=2" gives a=2 then b="": the empty piece is skipped, and the
        // LinkedHashMap keeps a in its first position while taking its later value.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first '=' splits, so "x=a=b" maps x to "a=b".
            int eq = pair.indexOf('=');
            if (eq < 0) {
                result.put(urlDecode(pair), "");
            } else {
                result.put(urlDecode(pair.substring(0, eq)), urlDecode(pair.substring(eq + 1)));
            }
        }
        return result;
    }

    /**
     * Escapes &amp;, &lt;, &gt;, double and single quotes, so the text can go into HTML content
     * and attribute values.
     */
    public static String escapeHtml(String text) {
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&#39;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * The text of an HTML fragment: tags dropped, character references decoded, runs of white
     * space collapsed to one space and the ends trimmed. Null stays null.
     */
    public static String toPlainText(String html) {
        if (html == null) {
            return null;
        }
        // Tags become a space rather than nothing so words on either side of a tag like <br> do
        // not run together; the extra spaces are collapsed at the end.
        String text = html.replaceAll("<[^>]*>", " ");
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '&') {
                int semi = text.indexOf(';', i);
                // Only a name of 1 to 9 characters between '&' and ';' is tried: in "&amp;" semi
                // is i+4; a lone '&' or a far-off ';' leaves the '&' as text.
                if (semi > i + 1 && semi - i <= 10) {
                    String decoded = decodeEntity(text.substring(i + 1, semi));
                    if (decoded != null) {
                        out.append(decoded);
                        i = semi + 1;
                        continue;
                    }
                }
            }
            out.append(c);
            i++;
        }
        // Collapses runs including the non-breaking space, which Java's \s does not match, and the
        // spaces decoded from &nbsp;.
        return out.toString().replaceAll("[\\s\\u00a0]+", " ").trim();
    }

    private static String decodeEntity(String name) {
        if (name.startsWith("#")) {
            try {
                // "#x41" and "#65" both give "A"; a bad number or an out-of-range code point
                // throws an IllegalArgumentException (NumberFormatException is one), and the null
                // return leaves the reference as literal text.
                int code = name.startsWith("#x") || name.startsWith("#X")
                        ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
                return new String(Character.toChars(code));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        if (name.equals("amp")) {
            return "&";
        } else if (name.equals("lt")) {
            return "<";
        } else if (name.equals("gt")) {
            return ">";
        } else if (name.equals("quot")) {
            return "\"";
        } else if (name.equals("apos")) {
            return "'";
        } else if (name.equals("nbsp")) {
            // Decoded to a plain space here, so toPlainText collapses it with its neighbours.
            return " ";
        }
        return null;
    }

    /**
     * The lower-case host of a URL, with or without a scheme ("http://User@Host:80/x", "//host/x"
     * and "host/x" all give "host"), or null when there is none.
     */
    public static String extractHost(String url) {
        if (url == null) {
            return null;
        }
        // A "://" anywhere is taken as the scheme end; otherwise a leading "//" is skipped and a
        // bare "host/x" starts at 0.
        int start = url.indexOf("://");
        if (start >= 0) {
            start += 3;
        } else {
            start = url.startsWith("//") ? 2 : 0;
        }
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String host = url.substring(start, end);
        // lastIndexOf drops all user info, even user info that itself holds an '@'.
        int at = host.lastIndexOf('@');
        if (at >= 0) {
            host = host.substring(at + 1);
        }
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        return host.length() > 0 ? host.toLowerCase(Locale.US) : null;
    }

    /**
     * The host of a URL without a leading "www.", for showing where something comes from; null
     * when there is no host.
     */
    public static String getDomain(String url) {
        String host = extractHost(url);
        if (host != null && host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host;
    }

    /**
     * The lower-case extension of the last path segment of a URL or file name ("gif" for
     * "http://a/b.GIF?x=1"), or null when it has none.
     */
    public static String extractExtension(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        // Whichever of '?' and '#' comes first ends the path, so a '.' in the query or fragment is
        // never taken for an extension.
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String path = url.substring(0, end);
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            // the host is not part of the path
            int pathStart = path.indexOf('/', scheme + 3);
            if (pathStart < 0) {
                return null;
            }
            path = path.substring(pathStart);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // Example "/b.GIF": slash 0, dot 2, giving "gif". A dot right after the slash
        // ("/.profile"), a dot at the end ("/b.") or no dot at all (dot -1) gives null.
        if (dot <= slash + 1 || dot == path.length() - 1) {
            return null;
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Adds a scheme to a URL that lacks one ("//host/x" and "host/x" become http URLs) and trims
     * white space.
     */
    public static String normalizeUrl(String url) {
        url = url.trim();
        if (url.startsWith("//")) {
            // Scheme-relative URLs get only "http:" so the slashes are not doubled.
            return "http:" + url;
        } else if (url.indexOf("://") < 0) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * Asks the server for a URL's content type with a HEAD request, through the given client or,
     * when it is null, the app's. Returns the type without parameters ("image/gif"), or null when
     * the request fails or the server names none.
     */
    public static String fetchContentType(HttpClient client, String url) {
        if (client == null) {
            // Without a client the shared NetworkManager client is used, so the caller need not
            // own one.
            client = NetworkManager.instance.httpClient;
        }
        try {
            HttpResponse response = client.execute(new HttpHead(url));
            try {
                Header header = response.getFirstHeader("Content-Type");
                if (header == null) {
                    return null;
                }
                String type = header.getValue();
                int semicolon = type.indexOf(';');
                // "image/gif; charset=x" gives "image/gif": the parameters after ';' are cut and
                // the rest trimmed.
                return (semicolon >= 0 ? type.substring(0, semicolon) : type).trim();
            } finally {
                // Consuming the body in finally, on every return path, lets the client release the
                // connection for reuse; a HEAD response normally has no body, hence the null
                // check.
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            }
        } catch (IOException e) {
            log.warn("content type of %s: %s", url, e);
            return null;
        }
    }

    /**
     * The content type of a file: from its first bytes when it is a known image format,
     * otherwise from the extension; null when neither tells. Either may be null.
     */
    public static String detectMimeType(File file, String extension) {
        // The signature wins over the extension: a PNG named x.jpg is reported as image/png.
        String type = file != null ? detectImageMimetype(file) : null;
        if (type == null && extension != null) {
            // The extension is lower-cased, so "JPG" matches; it is looked up without a dot.
            type = TYPES_BY_EXTENSION.get(extension.toLowerCase(Locale.US));
        }
        return type;
    }

    /**
     * The content type of a file, from its contents or else its name's extension.
     */
    public static String getMimeType(File file) {
        // The file must be non-null here, since its name is read before detectMimeType's null
        // check.
        return detectMimeType(file, extractExtension(file.getName()));
    }

    /**
     * The image type a file's first bytes show (JPEG, PNG, GIF, WebP or BMP), or null when it is
     * none of these or cannot be read.
     */
    public static String detectImageMimetype(File file) {
        byte[] head = new byte[12];
        int n = 0;
        try {
            InputStream in = new FileInputStream(file);
            try {
                int r;
                // read may return fewer bytes than asked, so this loops until 12 bytes are in or
                // the stream ends; n then tells how many are valid.
                while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
                    n += r;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable file means no known image type rather than an error.
            return null;
        }
        // Each test first checks n so a short file never matches on the array's zero fill; the
        // bytes compared are each format's fixed signature, and WebP also needs its tag at offset
        // 8 after the RIFF header.
        if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return "image/jpeg";
        } else if (n >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "image/png";
        } else if (n >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "image/gif";
        } else if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "image/webp";
        } else if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "image/bmp";
        }
        return null;
    }
}
