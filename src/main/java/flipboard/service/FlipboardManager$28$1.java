/*
 * Background thread that serializes one chosen locale's dynamic-strings object as JSON into the
 * per-locale cache file it is given, so the write stays off the thread that loaded the strings.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONSerializer;
import flipboard.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class FlipboardManager$28$1 extends Thread {
    final FlipboardManager$28 parent;
    final File file;
    final FLObject dynamicStrings;

    FlipboardManager$28$1(FlipboardManager$28 parent, String threadName, File file, FLObject dynamicStrings) {
        super(threadName);
        this.parent = parent;
        this.file = file;
        this.dynamicStrings = dynamicStrings;
    }

    @Override
    public void run() {
        try {
            FileOutputStream out = new FileOutputStream(this.file);
            new JSONSerializer(out).writeObject(this.dynamicStrings);
            out.close();
        }
        catch(IOException e) {
            // A failed write is only logged; the strings already held in memory are not affected.
            Log.mainLog.warnException(e);
        }
    }
}
