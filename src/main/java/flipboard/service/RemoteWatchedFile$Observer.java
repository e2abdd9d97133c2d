/*
 * Callback interface through which a watched remote file reports its loaded contents, load
 * failures and maintenance rejections; only onMaintenance has a default body.
 */
package flipboard.service;

import java.io.IOException;

/**
 * Observes a RemoteWatchedFile: onLoaded gets the file's contents (freshlyDownloaded is false when
 * they come from the local copy), onError a failure to load them, onMaintenance a fetch the server
 * rejected while down for maintenance. An IOException from onLoaded means the contents are bad, and
 * the local copy is dropped.
 */
public interface RemoteWatchedFile$Observer {
    void onLoaded(String name, byte[] data, boolean freshlyDownloaded) throws IOException;

    void onError(String message);

    /** A rejected fetch is a failure to load for observers that don't tell maintenance apart. */
    default void onMaintenance(String message) {
        // An observer that overrides only onError still hears about maintenance, with the same
        // message.
        onError(message);
    }
}
