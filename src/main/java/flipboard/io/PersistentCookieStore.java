/*
 * Keeps cookies in a file as a JSON list of objects and loads them back on a background thread
 * started by the constructor. getCookies blocks for up to 10 seconds until that load finishes, and
 * loadCookies marks loading done and wakes waiters even if it fails. saveCookies writes only
 * lasting, unexpired cookies that have a value and a domain ending in one suffix. It writes
 * through a temporary file and a recovery copy, and loadCookies falls back on that copy when the
 * main file cannot be read.
 */
package flipboard.io;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.json.JSONSerializer;
import flipboard.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class PersistentCookieStore extends BasicCookieStore {
    final File directory;
    final String fileName;
    final File cookieFile;

    boolean loaded;

    public PersistentCookieStore(File directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
        this.cookieFile = new File(directory, fileName);

        // load the cookies on a background thread
        new Thread("load-cookies") {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                loadCookies();
            }
        }.start();
    }

    // waits at most 10 seconds for the cookies to be loaded
    @Override
    public synchronized List<Cookie> getCookies() {
        // wait releases the monitor, letting the synchronized loadCookies run and call notifyAll;
        // after a timeout or interrupt, whatever has been added so far is returned.
        if (!loaded) {
            try {
                this.wait(10000);
            } catch (InterruptedException e) {
                // return what has been loaded so far
            }
        }
        return super.getCookies();
    }

    final synchronized void loadCookies() {
        try {
            // The recovery file is tried only when the main file is unreadable, which is the state
            // saveCookies leaves between renaming the main file away and moving the temp file into
            // its place.
            if (cookieFile.canRead()) {
                if (!loadCookiesFrom(cookieFile)) {
                    Log.mainLog.warn("cookies failed to load: %s", cookieFile);
                }
            } else {
                File recoveryFile = new File(directory, fileName + ".org");
                if (recoveryFile.canRead() && loadCookiesFrom(recoveryFile)) {
                    Log.mainLog.warn("recovered cookies from: %s", recoveryFile);
                }
            }
        } finally {
            // Set in finally so that waiters in getCookies are released even if loading throws.
            loaded = true;
            this.notifyAll();
        }
    }

    private boolean loadCookiesFrom(File from) {
        try {
            FileInputStream in = new FileInputStream(from);
            try {
                JSONParser parser = new JSONParser(in);
                // The file must hold a JSON array of objects with name, value, domain, path and
                // expiry keys.
                List<FLObject> entries = (List<FLObject>) parser.readValue();
                for (FLObject entry : entries) {
                    BasicClientCookie cookie = new BasicClientCookie(entry.getStringOr("name", null), entry.getStringOr("value", null));
                    cookie.setDomain(entry.getStringOr("domain", null));
                    cookie.setPath(entry.getStringOr("path", null));
                    // expiry becomes epoch milliseconds: a Date is used as is; a Double is
                    // seconds, so 1.5e9 becomes 1.5e12; any other Number below one year in seconds
                    // (31536000) is seconds from now, so 3600 becomes now plus 3600000; larger
                    // numbers, as saveCookies writes, are already milliseconds. A missing expiry
                    // stays 0, the epoch.
                    Object expiryObject = entry.getByPath("expiry");
                    long expiry = 0;
                    if (expiryObject != null) {
                        if (expiryObject instanceof Date) {
                            expiry = ((Date) expiryObject).getTime();
                        } else if (expiryObject instanceof Double) {
                            expiry = (long)((Double) expiryObject * 1000);
                        } else if (expiryObject instanceof Number) {
                            expiry = ((Number) expiryObject).longValue();
                            if (expiry > 0 && expiry < 365L*24*60*60)
                                expiry = expiry * 1000 + System.currentTimeMillis();
                        }
                    }
                    cookie.setExpiryDate(new Date(expiry));
                    addCookie(cookie);
                }
                return true;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // reported to the caller as a failed load
        }
        return false;
    }

    /**
     * Calls getCookies, so it may wait for the initial load.
     */
    public final synchronized boolean saveCookies() {
        Date now = new Date();
        List<Cookie> cookies = getCookies();
        List<FLObject> entries = new ArrayList<FLObject>();
        for (Cookie cookie: cookies) {
            // Expiry is saved as epoch milliseconds, which loadCookiesFrom reads back unchanged
            // because it is far above the one-year threshold.
            if (cookie.isPersistent() && !cookie.isExpired(now)) {
                if (cookie.getValue().length() > 0 && cookie.getDomain().endsWith(".feedapp.example")) {
                    FLObject entry = new FLObject("name", cookie.getName(), "value", cookie.getValue(),
                            "domain", cookie.getDomain(), "path", cookie.getPath(),
                            "expiry", cookie.getExpiryDate().getTime());
                    entries.add(entry);
                }
            }
        }

        // The full list is written to a .tmp file first; a failure there leaves the existing
        // cookie file untouched.
        File backupCookieFile = new File(directory, fileName + ".tmp");
        try {
            FileOutputStream out = new FileOutputStream(backupCookieFile);
            try {
                JSONSerializer serializer = new JSONSerializer(out);
                serializer.writeValue((Object) entries);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.mainLog.warnException(e);
            return false;
        }

        // swap the temp file in place, using a temp file for recovery in case we don't finish
        File recoveryFile = new File(directory, fileName + ".org");
        // Rename order: the old file becomes .org, the temp file becomes the main file, then .org
        // is deleted. If the process stops between the two renames, only .org is readable and
        // loadCookies recovers from it.
        recoveryFile.delete();
        cookieFile.renameTo(recoveryFile);
        backupCookieFile.renameTo(cookieFile);
        recoveryFile.delete();

        return true;
    }
}
