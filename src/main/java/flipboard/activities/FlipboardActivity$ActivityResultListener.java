/*
 * Gets only the request and result codes. The result Intent is not passed on.
 */
package flipboard.activities;

/**
 * Receives the result of a screen started with FlipboardActivity.startActivityForResultWithListener.
 */
public interface FlipboardActivity$ActivityResultListener {
    void onResult(int requestCode, int resultCode);
}
