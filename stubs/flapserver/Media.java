// Stand-in for the app's Flap server (a local replacement of its backend): the pictures, sounds, article and video pages its items point at, made here, and the files uploaded to it.
package flapserver;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Items name their pictures by a seed ("/media/img/&lt;seed&gt;.png?w=&amp;h="): each is drawn from its
 * seed, so the same URL always gives the same picture. Audio items play a tone made from their id.
 * Article pages are written from the item's own text. Uploads are served back from memory.
 */
final class Media {
    private final Store store;
    /** drawn pictures by URL, the last 64 */
    private final Map<String, byte[]> drawn = new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
            return size() > 64;
        }
    };

    Media(Store store) {
        this.store = store;
    }

    /** an Image record (Image keys) for a seed picture of the given size; "{base}" is put in when sent */
    static Map<String, Object> image(String seed, int width, int height) {
        String url = "{base}/media/img/" + seed + ".png";
        return Json.obj("smallURL", url + "?w=" + width / 5 + "&h=" + height / 5,
                "mediumURL", url + "?w=" + width / 2 + "&h=" + height / 2,
                "largeURL", url + "?w=" + width + "&h=" + height,
                "original_width", width, "original_height", height);
    }

    /** GET /media/img/&lt;seed&gt;.png, /media/audio/&lt;id&gt;.wav, /media/upload/&lt;name&gt; */
    void serve(FlapRequest r) throws IOException {
        String path = r.path;
        if (path.startsWith("/media/img/") && path.endsWith(".png")) {
            String seed = FlapRequest.decode(path.substring("/media/img/".length(), path.length() - 4));
            int w = clamp(r.intParam("w", 600));
            int h = clamp(r.intParam("h", 400));
            String key = seed + "/" + w + "x" + h;
            byte[] png;
            synchronized (drawn) {
                png = drawn.get(key);
            }
            if (png == null) {
                png = draw(seed, w, h);
                synchronized (drawn) {
                    drawn.put(key, png);
                }
            }
            r.send(200, "image/png", png);
        } else if (path.startsWith("/media/audio/") && path.endsWith(".wav")) {
            r.send(200, "audio/wav", tone(path.substring("/media/audio/".length(), path.length() - 4), 4));
        } else if (path.startsWith("/media/upload/")) {
            Object[] upload;
            synchronized (store) {
                upload = store.uploads.get(path);
            }
            if (upload == null) {
                r.json(404, Json.obj("success", false, "errormessage", "nothing was uploaded to " + path));
            } else {
                r.send(200, (String) upload[0], (byte[]) upload[1]);
            }
        } else {
            r.json(404, Json.obj("success", false, "errormessage", "no such file: " + path));
        }
    }

    private static int clamp(int size) {
        return Math.max(8, Math.min(size, 2000));
    }

    /** a picture drawn from the seed: a two-colour gradient with a few discs */
    static byte[] draw(String seed, int width, int height) throws IOException {
        Random random = new Random(seed.hashCode());
        float hue = random.nextFloat();
        Color from = Color.getHSBColor(hue, 0.55f, 0.85f);
        Color to = Color.getHSBColor((hue + 0.15f) % 1f, 0.65f, 0.45f);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setPaint(new GradientPaint(0, 0, from, width, height, to));
            g.fillRect(0, 0, width, height);
            for (int i = 0; i < 5; i++) {
                g.setColor(new Color(255, 255, 255, 40 + random.nextInt(60)));
                int d = (int) (Math.min(width, height) * (0.15 + random.nextDouble() * 0.5));
                g.fillOval(random.nextInt(Math.max(1, width)) - d / 2, random.nextInt(Math.max(1, height)) - d / 2, d, d);
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** a WAV file (8 kHz, 8 bit, mono) of a tone whose pitch comes from the seed, fading in and out */
    static byte[] tone(String seed, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        double freq = 220 + Math.abs(seed.hashCode() % 440);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate);
        writeShort(out, 1);
        writeShort(out, 8);
        writeAscii(out, "data");
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            double envelope = Math.min(1.0, Math.min(i, samples - i) / (rate * 0.25));
            out.write((int) (128 + 100 * envelope * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    /** keeps an upload and returns the path it is served at */
    String keep(String path, String contentType, byte[] data) {
        store.uploads.put(path, new Object[]{contentType == null ? "application/octet-stream" : contentType, data});
        return path;
    }

    // ------------------------------------------------------------------ pages

    /** GET /articles/&lt;item id&gt;.html: the article, written from the item */
    void article(FlapRequest r, View view) throws IOException {
        String id = FlapRequest.decode(r.path.substring("/articles/".length()).replaceFirst("\\.html$", ""));
        Map<String, Object> item = store.items.get(id);
        if (item == null) {
            r.html(404, Html.page("Not found", "<p>There is no article " + Html.escape(id) + ".</p>"));
            return;
        }
        r.html(200, Html.page(Json.str(item, "title"), articleBody(item, view)));
    }

    /** GET /templates/&lt;name&gt;: a page template of the data folder (the feed template the config names) */
    void template(FlapRequest r, String name) throws IOException {
        File file = new File(new File(store.dataDir, "templates"), name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            r.html(404, Html.page("Not found", "<p>There is no template " + Html.escape(name) + ".</p>"));
            return;
        }
        r.send(200, "text/html; charset=utf-8", Files.readAllBytes(file.toPath()));
    }

    /** GET /watch?v=&lt;video id&gt;: the page of the video item with that id */
    void watch(FlapRequest r, View view) throws IOException {
        String videoId = r.param("v");
        for (Map<String, Object> item : store.items.values()) {
            if (videoId != null && videoId.equals(item.get("videoID"))) {
                r.html(200, Html.page(Json.str(item, "title"), articleBody(item, view)));
                return;
            }
        }
        r.html(404, Html.page("Not found", "<p>There is no video " + Html.escape(videoId) + ".</p>"));
    }

    @SuppressWarnings("unchecked")
    private String articleBody(Map<String, Object> item, View view) {
        StringBuilder sb = new StringBuilder();
        sb.append("<h1>").append(Html.escape(Json.str(item, "title"))).append("</h1>");
        if (item.get("authorDisplayName") != null) {
            sb.append("<p class=\"byline\">By ").append(Html.escape(Json.str(item, "authorDisplayName"))).append("</p>");
        }
        Map<String, Object> image = Json.map(item, "image");
        if (image != null) {
            sb.append("<img src=\"").append(Html.escape((String) view.expand(image.get("largeURL")))).append("\" width=\"100%\">");
        }
        List<Object> body = Json.list(item, "_body");
        if (body != null) {
            for (Object paragraph : body) {
                sb.append("<p>").append(Html.escape(String.valueOf(paragraph))).append("</p>");
            }
        } else if (item.get("excerptText") != null) {
            sb.append("<p>").append(Html.escape(Json.str(item, "excerptText"))).append("</p>");
        }
        if (item.get("audioURL") != null) {
            sb.append("<audio controls src=\"").append(Html.escape((String) view.expand(item.get("audioURL")))).append("\"></audio>");
        }
        return sb.toString();
    }
}
