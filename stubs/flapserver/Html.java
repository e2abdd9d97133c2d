// Stand-in for the app's Flap server (a local replacement of its backend): the small HTML pages it serves (sign-in forms, articles, section pages).
package flapserver;

/** Escaping and the page frame. */
final class Html {
    private Html() {
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;max-width:640px}"
                + "input{display:block;width:100%;margin:6px 0 12px;padding:8px;box-sizing:border-box}"
                + ".error{color:#b00}.byline{color:#666}</style></head><body>"
                + body + "</body></html>";
    }
}
