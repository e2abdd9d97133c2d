/*
 * Saves a feed item's image into the device's public Downloads directory and registers it with the
 * media store, driven by a download observer. saveImageToDevice looks up the image's Download,
 * shows a cancellable progress dialog tagged "saving_image" when the download is not yet ready,
 * and attaches an observer. When the observer sees Ready, it detaches, copies the downloaded file,
 * inserts a MediaStore row and shows a toast on the main thread. On a failure status it swaps the
 * progress dialog for a retry/cancel alert. The observer, the progress dialog and the alert share
 * one Download and one observer, and the cancel path of either dialog detaches the observer.
 */
package flipboard.util;

import flipboard.app.R;

import flipboard.io.Download$Status;
import flipboard.io.Download$Observer;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.Download;
import flipboard.io.Download$Data;
import flipboard.io.DownloadManager;
import flipboard.io.UsageEvent;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ImageSave {
    public static Log log = Log.getLogger("imageSave");

    /**
     * Returns a dot plus the trimmed text after the last '/', so the content type "image/jpeg"
     * gives ".jpeg". A string with no '/' gives null, and one ending in '/' gives just ".".
     */
    public static String getFileExtension(String url) {
        int lastSlash = url.lastIndexOf('/');
        String ext = null;
        if (lastSlash >= 0) {
            ext = '.' + url.substring(lastSlash + 1, url.length()).trim();
        }
        return ext;
    }

    /**
     * Entry point for saving. section may be null; it only adds the section id to the usage event.
     */
    public static void saveImageToDevice(final FlipboardActivity activity,
                                         final FeedItem item,
                                         Section section) {
        // For an item without a valid image, the attempt is only counted in usage stats, and
        // nothing is downloaded or shown.
        if (!item.hasValidImage()) {
            UsageEvent.logCount("unwanted.try_save_invalid_image");
            return;
        }
        UsageEvent usageEvent = new UsageEvent("event");
        usageEvent.putAttribute("id", "saveImageToDevice");
        if (section != null) {
            usageEvent.putAttribute("sectionIdentifier", section.getSectionId());
        }
        usageEvent.send();

        final FlipboardManager fm = FlipboardManager.instance;

        String imageUrl = item.getImageUrl();
        assert imageUrl != null;
        // The observer, the retry handler and both dialogs all use this same Download object
        // through the captured final variable.
        final Download download =
                DownloadManager.instance.getDownload(imageUrl, true, false);

        // The observer is created with priority 500. Its own priority field mirrors that value so
        // that each retry can raise it by one (501, 502, ...) through setPriority.
        final Download$Observer o = new Download$Observer(500) {
            int priority = 500;

            @Override
            public final void onUpdate(Download download, Download$Status status, Download$Data data) {
                // On Ready, the observer detaches first so that later updates for this download do
                // not repeat the copy, then it copies and registers the file.
                if (status == Download$Status.Ready) {
                    download.removeObserver(this);
                    FileChannel sourceChannel = null;
                    FileChannel destChannel = null;
                    try {
                        // The target is the public Downloads directory. If it is missing and
                        // cannot be created, the copy and the media insert are skipped.
                        File pictures = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS);
                        if (pictures.exists() || pictures.mkdirs()) {
                            // The saved name is the cached file's name plus a suffix from the
                            // content type when that type contains "image/". For example, a file
                            // "abc" served as "image/png" becomes "abc.png". Other or absent types
                            // leave the name unchanged.
                            String imageName = data.getFile().getName();

                            String mimeType = data.getContentType();
                            String mimeSuffix;

                            if (mimeType != null && mimeType.contains("image/")) {
                                mimeSuffix = getFileExtension(mimeType);
                            } else {
                                mimeSuffix = null;
                            }
                            if (mimeSuffix != null) {
                                imageName = imageName + mimeSuffix;
                            }
                            File newFile = new File(pictures, imageName);
                            //noinspection ResultOfMethodCallIgnored
                            newFile.createNewFile();
                            sourceChannel = new FileInputStream(data.getFile()).getChannel();
                            destChannel = new FileOutputStream(newFile).getChannel();
                            // Writes sourceChannel.size() bytes from the cached file, starting at
                            // position 0 of the new file.
                            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
                            // Title and display name come from the item's title. The MIME type is
                            // read from the cached file, not from data's content type. DATA points
                            // at the new file's absolute path.
                            ContentValues content = new ContentValues();
                            content.put(MediaStore.Images.ImageColumns.TITLE, item.getTitle());
                            content.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, item.getTitle());
                            content.put(MediaStore.Images.ImageColumns.DESCRIPTION, item.description);
                            content.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                                    HttpUtil.getMimeType(data.getFile()));
                            File dir = newFile.getParentFile();
                            String path = dir.getAbsolutePath().toLowerCase();
                            String name = dir.getName().toLowerCase();
                            // Bucket id and name come from the lowercased parent directory (the
                            // hashCode of its absolute path, and its name), so every image saved
                            // here falls into one bucket.
                            content.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
                            content.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
                            content.put(MediaStore.Images.ImageColumns.SIZE, newFile.length());
                            content.put(MediaStore.MediaColumns.DATA, newFile.getAbsolutePath());
                            // The row is inserted through the application's content resolver, so
                            // this step does not depend on the activity.
                            FlipboardApplication.instance.getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
                        }

                        // Dialog and toast work is posted through runOnMainThread, because UI
                        // objects belong on the main thread.
                        fm.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment manager is touched only while the activity is
                                // resumed. The success toast below is shown either way.
                                if (activity.resumed) {
                                    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("saving_image");
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                                activity.getToast().showWithIcon(R.drawable.status_copy,
                                        activity.getString(R.string.detail_save_image_success));
                            }
                        });
                    } catch (IOException e) {
                        // An I/O failure while creating or copying the file is logged and reported
                        // with a warning toast. This path offers no retry.
                        Log.mainLog.warnException(e);
                        fm.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.getToast().showWithIcon(R.drawable.popup_toast_warning,
                                        activity.getString(R.string.detail_save_image_fail));
                            }
                        });
                    } finally {
                        // Closing errors are only logged and do not change the toast already
                        // posted.
                        try {
                            sourceChannel.close();
                            destChannel.close();
                        } catch (Exception e) {
                            Log.mainLog.warnException(e);
                        }
                    }
                } else if (status == Download$Status.Failed ||
                        status == Download$Status.NotFound ||
                        status == Download$Status.Timeout) {
                    // Captured here because inside the Runnable and the dialog adapter below, this
                    // refers to those anonymous objects, not to the observer.
                    final Download$Observer observer = this;
                    fm.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.resumed) {
                                FLDialogFragment dialog = (FLDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("saving_image");
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Replaces the progress dialog with an alert that offers Retry and
                                // Cancel, cannot be dismissed by touching outside, and is tagged
                                // "save_failed".
                                FLAlertDialogFragment newDialog = new FLAlertDialogFragment();
                                newDialog.setTitleRes(R.string.detail_save_image_fail);
                                newDialog.cancelOnTouchOutside = false;
                                newDialog.setPositiveButtonRes(R.string.retry);
                                newDialog.setNegativeButtonRes(R.string.cancel);
                                newDialog.response = new FLDialogAdapter() {

                                    @Override
                                    public final void onPositive(DialogFragment dialog) { // Retry
                                        // Retry raises the observer's priority by one and shows
                                        // the progress dialog again. The observer was never
                                        // removed, so it needs no re-registration.
                                        observer.setPriority(++priority);
                                        showSaveProgress(activity, download, observer);
                                    }

                                    @Override
                                    public final void onCancel(DialogFragment dialog) {
                                        // Cancel and the negative button both detach the observer,
                                        // which ends this save attempt.
                                        if (download != null) {
                                            download.removeObserver(observer);
                                        }
                                    }

                                    @Override
                                    public final void onNegative(DialogFragment dialog) {
                                        if (download != null) {
                                            download.removeObserver(observer);
                                        }
                                    }
                                };
                                newDialog.show(activity.getSupportFragmentManager(), "save_failed");
                            }
                        }
                    });
                }
            }
        };

        // The progress dialog appears only when the download is not already ready.
        if (!download.isReady()) {
            showSaveProgress(activity, download, o);
        }
        // From here on, the observer alone drives the rest of the save.
        download.addObserver(o);
    }

    /**
     * Shows a cancellable progress dialog tagged "saving_image", the tag the observer later looks
     * up to dismiss it. Cancelling the dialog detaches o from download, so later updates are no
     * longer handled.
     */
    static void showSaveProgress(final FlipboardActivity activity, final Download download, final Download$Observer o) {
        FLProgressDialogFragment progressDialog = new FLProgressDialogFragment();
        progressDialog.setMessageRes(R.string.detail_save_image_dialog);
        progressDialog.setCancelable(true);
        progressDialog.cancelOnTouchOutside = false;
        progressDialog.response = new FLDialogAdapter() {
            @Override
            public final void onCancel(DialogFragment dialog) {
                download.removeObserver(o);
            }};
        // Skipped when the activity is not resumed; the observer still runs, just without a
        // visible dialog.
        if (activity.resumed) {
            progressDialog.show(activity.getSupportFragmentManager(), "saving_image");
        }
    }

}
