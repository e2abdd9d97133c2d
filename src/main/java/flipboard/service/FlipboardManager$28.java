/*
 * Handles each load of the remote dynamic-strings file by picking one locale's strings and storing
 * them on the manager. A load that isn't a fresh download reads the per-locale cache file when it
 * exists. Otherwise the full file is parsed, a locale is chosen through a chain of fallbacks, and
 * the chosen object is written to the cache file on a separate thread while it is already in use.
 * Parse failures are logged and rethrown.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

class FlipboardManager$28 implements RemoteWatchedFile$Observer {
    final FlipboardManager manager;

    FlipboardManager$28(FlipboardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onLoaded(String name, byte[] data, boolean freshlyDownloaded) throws IOException {
        try {
            Locale locale = Locale.getDefault();
            String localeLanguage = locale.getLanguage();
            String localeKey = locale.toString();
            String localeToLoad = FlipboardManager.resolveLocale(localeLanguage, localeKey);
            // The cache path is the watched file's local path with the locale key appended
            // directly, with no separator; a key of en_US turns a path P into Pen_US.
            File f = new File(this.manager.remoteFiles.get(name).localFile.getAbsolutePath() + localeKey);
            FLObject dynamicStrings;
            // The local copy is read from the per-locale cache file when it exists; a fresh download
            // always goes through the full file.
            if(!freshlyDownloaded && f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                try {
                    dynamicStrings = new JSONParser(fis).readObject();
                }
                finally {
                    fis.close();
                }
            }
            else {
                FLObject allLanguages = new JSONParser(data).readObject();
                // Lookup order: the full locale key (for example en_US), then the key
                // resolveLocale returned, then the release default, then an empty object.
                if(allLanguages.hasKey(localeKey)) {
                    dynamicStrings = allLanguages.getObject(localeKey);
                }
                else if(allLanguages.hasKey(localeToLoad)) {
                    dynamicStrings = allLanguages.getObject(localeToLoad);
                }
                else {
                    String fallback = FlipboardManager.isChinaRelease ? "zh-Hans" : "en";
                    if(allLanguages.hasKey(fallback)) {
                        dynamicStrings = allLanguages.getObject(fallback);
                    }
                    else {
                        Log.mainLog.warn("unable to find dynamic strings for %s: keys=%s", new Object[]{localeToLoad, allLanguages.keySet()});
                        // The empty object is also written to the cache file, so later loads that
                        // aren't fresh read it back.
                        dynamicStrings = new FLObject();
                    }
                }

                // store the strings of the chosen locale in the background
                new FlipboardManager$28$1(this, "write-localized-dynamicstrings", f, dynamicStrings).start();
            }

            // Set on both paths without waiting for the background write to finish.
            this.manager.dynamicStrings = dynamicStrings;
        }
        catch(IOException e) {
            FlipboardManager.serviceLog.warn("failed to parse dynamicStrings.json: %-E", e);
            throw e;
        }
    }

    @Override
    public final void onError(String name) {
        FlipboardManager.serviceLog.warn("fail loading dynamicStrings: %s", name);
    }

    @Override
    public final void onMaintenance(String name) {
        FlipboardManager.serviceLog.warn("fail loading dynamicStrings, maintenance: %s", name);
    }
}
