/*
 * Helpers for the share flow: sending posts and images to magazines, reacting to the server's
 * compose result, and managing magazines and share targets. After a compose, the observer from
 * createObserver reads per-target flags from the result and picks one follow-up: an also-flipped
 * screen, a first-flip toast, a magazine-share screen, or a plain success toast. Prompt counts and
 * window start times are kept in FlipboardManager.instance.settings, so these prompts are capped
 * across calls within a 24-hour window. Magazine edits (remove, promote, delete, move) each build
 * a Flap request with the current user, send it, and handle the reply in an observer. Share-target
 * selections travel between screens as a flat key/value string list inside an Intent.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import flipboard.abtest.testcase.ABTestCases;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.ShareActivity;
import flipboard.activities.SharePromoteActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.ShareDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.io.UsageManager;
import flipboard.json.FLObject;
import flipboard.objs.AlsoFlippedResult;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigSetting;
import flipboard.objs.FeedItem;
import flipboard.objs.Magazine;
import flipboard.objs.SectionListItem;
import flipboard.objs.SectionListResult;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventDataType;
import flipboard.objs.UsageEventV2$EventDataDisplayStyle;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.service.Account;
import flipboard.service.Flap$AlsoFlippedObserver;
import flipboard.service.Flap$AlsoFlippedRequest;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.Flap$DeleteMagazineRequest;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Flap$MoveMagazineRequest;
import flipboard.service.Flap$PromoteToCoverRequest;
import flipboard.service.Flap$RemoveFromMagazineRequest;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.Flap$UploadImageRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareHelper {
    /**
     * Shares ShareActivity's logger, so messages from these helpers show up under the share
     * screen's log.
     */
    public static final Log log = ShareActivity.log;

    /**
     * Passes the arguments straight to FlipboardManager.compose, reordered to match its signature.
     * This is the same call that composeMagazinePost makes; the outcome is delivered only to the
     * given observer.
     */
    public static void addToMagazine(String text, String magazineFeedbackString, String mimeType2, List<String> selectedTargets,
                                     String reference, Section section, Flap$JSONResultObserver observer) {
        FlipboardManager.instance.compose(text, magazineFeedbackString, mimeType2, selectedTargets, reference, section, observer);
    }

    /**
     * Captures the event, magazine and ids in an anonymous observer. On success it sends the event
     * (if any), and the follow-up logic runs only when a magazine is given. For that magazine it
     * reads keys of the form
     * "targetResponses.<magazineId>.firstFlip/.id/.canPromote/.numberOfItems" from the result.
     */
    public static Flap$CancellableJSONResultObserver createObserver(final UsageEventV2 event, final Magazine magazine, final String sectionId, final String itemId) {
        return new Flap$CancellableJSONResultObserver() {
            @Override
            public void onResult(final FLObject result) {
                log.debug("compose result: %s", result);
                if (event != null) {
                    event.sendInBackground();
                }
                if (magazine != null) {
                    final String magazineId = magazine.magazineId;
                    SharedPreferences settings = FlipboardManager.instance.settings;
                    final int shareLimit = FlipboardManager.instance.getConfigSetting().shareLimit;
                    // Both values default to zero, so on first use the elapsed time equals the
                    // current epoch millis. That exceeds the day limit below, so the window starts
                    // out reset.
                    int alsoFlipSeenCount = settings.getInt("also.flip.seen.count", 0);
                    long alsoFlipTimestamp = settings.getLong("first.also.flip.timestamp", 0L);
                    long timeSinceLastShared = System.currentTimeMillis() - alsoFlipTimestamp;
                    // 86400000 ms is 24 hours. Example: shareLimit 3, seen count 3, first prompt
                    // 25 hours ago. The count resets to 0 and elapsed time to 0, so the prompt may
                    // show again.
                    if (timeSinceLastShared > 86400000L) {
                        // campaign has ended, start again
                        alsoFlipSeenCount = 0;
                        timeSinceLastShared = 0L;
                    }
                    // Copied into a final local so the anonymous AlsoFlippedObserver below can
                    // read the count, possibly after the reset above.
                    final int numberOfItemsSeen = alsoFlipSeenCount;

                    // check if we can show the prompt
                    final boolean firstFlip = result.getBoolean("targetResponses." + magazineId + ".firstFlip");
                    final String possibleTargetId = result.getString("targetResponses." + magazineId + ".id");
                    boolean alreadyPromotedToCover = result.getBoolean("targetResponses." + magazineId + ".canPromote");
                    ConfigSetting configSetting = FlipboardManager.instance.getConfigSetting();
                    // Variant 1 rules the prompt out entirely, and only variant 2 shows it. With
                    // any other variant canPrompt can still be true while the prompt stays off, so
                    // only a "hide" event is logged.
                    final int alsoFlippedVariant = ABTestCases.getVariant(35, configSetting.shareDelay);
                    // Needs a repeat flip (not the first) that the server returned an item id for,
                    // with the variant not 1 and the magazine public.
                    final boolean canPrompt = !firstFlip && possibleTargetId != null && alsoFlippedVariant != 1 && magazine.isPublic();
                    // Adds the cap conditions to canPrompt: count below shareLimit, still inside
                    // the 24-hour window, canPromote not set, and variant exactly 2.
                    boolean alsoFlippedEnabled = canPrompt && numberOfItemsSeen < shareLimit && timeSinceLastShared < 86400000L && !alreadyPromotedToCover && alsoFlippedVariant == 2;
                    int timesDrawerOpened = UsageManager.instance.getEventCount("hint-firstFlipDrawer");
                    // Forcing alreadyPromotedToCover to false here also keeps displayDialog false
                    // further down, so the magazine-share screen does not open either.
                    if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First && timesDrawerOpened == 0) {
                        // the drawer hint has not been seen yet, so no promotion is shown
                        alreadyPromotedToCover = false;
                        alsoFlippedEnabled = false;
                    }
                    if (alsoFlippedEnabled) {
                        // Runs when the also-flipped fetch returns. The seen count and window
                        // start are stored only when the fetch brings back at least one item, so
                        // empty or failed fetches do not use up the cap.
                        Flap$AlsoFlippedObserver temp = new Flap$AlsoFlippedObserver() {
                            @Override
                            public void onResult(AlsoFlippedResult result) {
                                log.debug("also flipped fetch result: %s", result);
                                if (result != null && result.feedItems != null && !result.feedItems.isEmpty()) {
                                    Bundle args = new Bundle();
                                    // Each feed item is stored as its toString() form in a String
                                    // array so it can be passed in a Bundle.
                                    String[] feedItemsArray = new String[result.feedItems.size()];
                                    for (int i = 0; i < feedItemsArray.length; i++) {
                                        feedItemsArray[i] = result.feedItems.get(i).toString();
                                    }

                                    // The window start is written only when the first prompt is
                                    // shown, so the 24 hours are measured from that prompt, not
                                    // from later ones.
                                    if (numberOfItemsSeen == 0) {
                                        // set the first timestamp to mark campaign start
                                        FlipboardManager.instance.settings.edit().putLong("first.also.flip.timestamp", System.currentTimeMillis()).apply();
                                    }
                                    FlipboardManager.instance.settings.edit().putInt("also.flip.seen.count", numberOfItemsSeen + 1).apply();
                                    AndroidUtil.applyPreferences(FlipboardManager.instance.settings.edit());

                                    args.putStringArray("flipboard.extra.feeditem.result", feedItemsArray);
                                    args.putBoolean("flipboard.extra.show.also.flipped", true);
                                    args.putString("flipboard.extra.from.section.remote.id", sectionId);
                                    args.putString("flipboard.extra.from.item.remote.id", itemId);
                                    // Opens SharePromoteActivity in its also-flipped mode, passing
                                    // the item strings and the section and item the flip came
                                    // from.
                                    FlipboardManager.instance.startActivityFromApp(SharePromoteActivity.class, args);

                                    // Records that the also-flipped prompt was displayed for this
                                    // item.
                                    UsageEventV2 eventLog = new UsageEventV2(UsageEventV2$EventAction.flip_response_dialog, UsageEventV2$EventCategory.alert);
                                    eventLog.setCommonValue(UsageEventV2$CommonEventData.type, UsageEventV2$EventDataType.also_flipped);
                                    eventLog.setCommonValue(UsageEventV2$CommonEventData.display_style, UsageEventV2$EventDataDisplayStyle.display);
                                    eventLog.setCommonValue(UsageEventV2$CommonEventData.item_id, itemId);
                                    eventLog.sendInBackground();
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
                                // A failed fetch is logged as "hide" for the item and leaves the
                                // stored counters unchanged.
                                log.debug("failed to fetch also flipped: %s", errorMessage);

                                UsageEventV2 eventLog = new UsageEventV2(UsageEventV2$EventAction.flip_response_dialog, UsageEventV2$EventCategory.alert);
                                eventLog.setCommonValue(UsageEventV2$CommonEventData.type, UsageEventV2$EventDataType.also_flipped);
                                eventLog.setCommonValue(UsageEventV2$CommonEventData.display_style, UsageEventV2$EventDataDisplayStyle.hide);
                                eventLog.setCommonValue(UsageEventV2$CommonEventData.item_id, itemId);
                                eventLog.sendInBackground();
                            }
                        };

                        // Fetches also-flipped items for the id the server returned for this flip;
                        // temp handles the reply.
                        new Flap$AlsoFlippedRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser).send(possibleTargetId, temp);
                    } else if (canPrompt) {
                        UsageEventV2 eventLog = new UsageEventV2(UsageEventV2$EventAction.flip_response_dialog, UsageEventV2$EventCategory.alert);
                        eventLog.setCommonValue(UsageEventV2$CommonEventData.type, UsageEventV2$EventDataType.also_flipped);
                        eventLog.setCommonValue(UsageEventV2$CommonEventData.display_style, UsageEventV2$EventDataDisplayStyle.hide);
                        eventLog.setCommonValue(UsageEventV2$CommonEventData.item_id, itemId);
                        eventLog.sendInBackground();
                    }

                    // check with first flip prompt
                    int firstFlipSeenCount = settings.getInt("first.flip.seen", 0);
                    long firstFlipTimestamp = settings.getLong("first.flip.timestamp", 0L);
                    long timeSinceFirstFlip = System.currentTimeMillis() - firstFlipTimestamp;
                    if (timeSinceFirstFlip > 86400000L) {
                        // campaign has ended, start again
                        firstFlipSeenCount = 0;
                        timeSinceFirstFlip = 0L;
                    }

                    int firstFlippedVariant = ABTestCases.getVariant(36, configSetting.shareDelay);
                    // Needs firstFlip true, while canPrompt needs it false. So for any one result
                    // at most one of the two prompts can apply.
                    final boolean canPromptForFirstFlip = firstFlip && possibleTargetId == null && firstFlippedVariant != 1;
                    final boolean firstFlipEnabled = canPromptForFirstFlip && firstFlipSeenCount < FlipboardManager.instance.getConfigSetting().shareLimit && timeSinceFirstFlip < 86400000L && !alreadyPromotedToCover && firstFlippedVariant == 2;
                    // Unlike the also-flipped path, the counters here are stored right away,
                    // before the toast is shown.
                    if (firstFlipEnabled) {
                        if (firstFlipSeenCount == 0) {
                            // set the first timestamp to mark campaign start
                            settings.edit().putLong("first.flip.timestamp", System.currentTimeMillis()).apply();
                        }
                        settings.edit().putInt("first.flip.seen", firstFlipSeenCount + 1).apply();
                        AndroidUtil.applyPreferences(settings.edit());
                        // The toast and its "display" event are posted through runOnMainThread;
                        // the application context is used because no activity is at hand.
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Context c = FlipboardApplication.instance;
                                String message = c.getResources().getString(R.string.share_dialog_promote_first_flip_to_user);
                                new FLToast(c, message).show();

                                UsageEventV2 eventLog = new UsageEventV2(UsageEventV2$EventAction.flip_response_dialog, UsageEventV2$EventCategory.alert);
                                eventLog.setCommonValue(UsageEventV2$CommonEventData.type, UsageEventV2$EventDataType.first_flip);
                                eventLog.setCommonValue(UsageEventV2$CommonEventData.display_style, UsageEventV2$EventDataDisplayStyle.display);
                                eventLog.setCommonValue(UsageEventV2$CommonEventData.item_id, itemId);
                                eventLog.sendInBackground();
                            }
                        });
                    } else if (canPromptForFirstFlip) {
                        UsageEventV2 eventLog = new UsageEventV2(UsageEventV2$EventAction.flip_response_dialog, UsageEventV2$EventCategory.alert);
                        eventLog.setCommonValue(UsageEventV2$CommonEventData.type, UsageEventV2$EventDataType.first_flip);
                        eventLog.setCommonValue(UsageEventV2$CommonEventData.display_style, UsageEventV2$EventDataDisplayStyle.hide);
                        eventLog.setCommonValue(UsageEventV2$CommonEventData.item_id, itemId);
                        eventLog.sendInBackground();
                    }

                    // Opens the magazine-share screen only when the target reported canPromote, at
                    // least one account is logged in, and the magazine is public.
                    boolean displayDialog = alreadyPromotedToCover && !FlipboardManager.instance.getLoggedInAccounts().isEmpty() && magazine.isPublic();
                    if (displayDialog) {
                        // The item count from the result is passed on to the share screen as its
                        // item-count extra.
                        final int numberOfMagazineItems = result.getInt("targetResponses." + magazineId + ".numberOfItems");
                        log.debug("Number of items in the magazine: %s", numberOfMagazineItems);

                        shareMagazine(magazine, numberOfMagazineItems);
                    }

                    // The success toast appears only when none of the three follow-ups was chosen.
                    // When an also-flipped fetch was started but later returns nothing, no toast
                    // appears for that compose.
                    if (!displayDialog && !alsoFlippedEnabled && !firstFlipEnabled) {
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Context c = FlipboardApplication.instance;
                                String message = c.getResources().getString(R.string.share_dialog_success_1);
                                // Fills the magazine's key into the success message pattern.
                                message = Format.format(message, magazine.magazineKey);
                                new FLToast(c).showWithIcon(R.drawable.toast_icon_success, message);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                log.debug("error from server: %s", errorMessage);
                // Uses context2 rather than the application context; when it is null, the failure
                // is only logged and no toast appears.
                final Context c = FlipboardManager.instance.context2;
                if (c != null) {
                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String message;
                            // The network check runs when the toast is posted, choosing between
                            // the connectivity message and the retry message.
                            if (!NetworkManager.instance.isNetworkUsable()) {
                                message = c.getString(R.string.share_dialog_failed_connectivities);
                            } else {
                                message = c.getString(R.string.share_dialog_retry_upon_kavan_failure);
                            }
                            new FLToast(c).showWithIcon(R.drawable.toast_icon_failure, message);
                        }
                    });
                }
            }

            @Override
            public void cancel() {
                log.debug("TODO - we need to cancel the API transaction in flight");
            }
        };
    }

    /**
     * Picks a byte cap from the release type and whether Wi-Fi is connected, then returns what
     * AndroidUtil.resizeImageFile returns for that cap. An IOException is logged and turned into
     * null. Example: non-China on cellular gives 589824; China on Wi-Fi gives the same 589824.
     */
    public static String readCappedContent(Activity activity, String imageFilePath) {
        if (FlipboardManager.isChinaRelease) {
            // China releases cap image byte sizes lower than other locales.
            final int MAX_IMAGE_SIZE_BYTES_CELL = 262144;
            final int MAX_IMAGE_SIZE_BYTES_WIFI = 589824;

            // The cap is chosen on each call, so switching between Wi-Fi and cellular changes the
            // cap for the next image.
            int maxSizeInKbytes = NetworkManager.instance.isConnectedWifi() ? MAX_IMAGE_SIZE_BYTES_WIFI : MAX_IMAGE_SIZE_BYTES_CELL;

            try {
                return AndroidUtil.resizeImageFile(activity, imageFilePath, maxSizeInKbytes);
            } catch (IOException e) {
                Log.mainLog.warnException(e);
                return null;
            }
        } else {
            final int MAX_IMAGE_SIZE_BYTES_CELL = 589824;
            final int MAX_IMAGE_SIZE_BYTES_WIFI = 2097152;

            int maxSizeInKbytes = NetworkManager.instance.isConnectedWifi() ? MAX_IMAGE_SIZE_BYTES_WIFI : MAX_IMAGE_SIZE_BYTES_CELL;

            try {
                return AndroidUtil.resizeImageFile(activity, imageFilePath, maxSizeInKbytes);
            } catch (IOException e) {
                Log.mainLog.warnException(e);
                return null;
            }
        }
    }

    /**
     * Only one of the two observers is used per call. With a non-empty posts map, one image is
     * uploaded and only imageObserver hears back; otherwise the text is composed and only
     * commentObserver hears back.
     */
    public static void sendMagazinePost(final Flap$JSONResultObserver imageObserver, final Flap$JSONResultObserver commentObserver,
                                        final Map<String, String> posts, final List<String> selectedTargets,
                                        String magazineFeedbackString, String text, String mimeType2, String reference,
                                        Section section, FlipboardActivity activity) {

        // send the photo if there is one, otherwise the comment
        if (posts != null && posts.size() > 0) {
            // get target and photo path
            String target = null;
            String imageUri = null;
            // Takes just the first entry the map's iterator yields and stops. Any other entries
            // are ignored, and which entry comes first depends on the map's iteration order.
            for (Map.Entry<String, String> entry : posts.entrySet()) {
                target = entry.getKey();
                imageUri = entry.getValue();
                break;
            }
            // Checked only when assertions are enabled; otherwise the loop above always sets both
            // values for a non-empty map.
            assert target != null && imageUri != null;
            // Without a usable network a failure toast is shown and nothing is sent, so
            // imageObserver is not called.
            if (!NetworkManager.instance.isNetworkUsable()) {
                FLToast.showFailureToast(activity, activity.getString(R.string.image_cancelled_connectivity_error));
            } else {
                File imageFile = new File(imageUri);
                if (imageFile.exists()) {
                    String path = imageFile.getAbsolutePath();
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    try {
                        // decode just to see the dimensions, not to the pixels
                        BitmapFactory.decodeFile(path, opt);
                    } catch (OutOfMemoryError e) {
                        // load failed, give up on the upload
                        Log.mainLog.errorException(e);
                        return;
                    }
                    // With inJustDecodeBounds only the header is read. If BitmapFactory cannot
                    // decode the file it reports -1 here, and these values are still passed on.
                    int photoWidth = opt.outWidth;
                    int photoHeight = opt.outHeight;
                    String mimetype = HttpUtil.detectImageMimetype(imageFile);
                    // Falls back to "image/jpeg" when HttpUtil cannot detect a type from the file.
                    mimetype = (mimetype == null ? "image/jpeg" : mimetype);
                    // Uploads to the target key from posts, sending the detected type and
                    // dimensions along with the file.
                    new Flap$UploadImageRequest(FlipboardManager.instance.getFlap(), FlipboardManager.instance.currentUser).upload(target, imageFile, mimetype, photoWidth, photoHeight, imageObserver);
                } else {
                    // A missing file is only logged; neither observer is called.
                    log.warn("Could not get bitmap for path %s - image cancelled", imageFile.getAbsolutePath());
                }
            }
        } else {
            ShareHelper.composeMagazinePost(commentObserver, selectedTargets,
                    magazineFeedbackString, text, mimeType2, reference, section);
        }
    }

    /**
     * Same forwarding as addToMagazine, used when there is no image to upload.
     */
    public static void composeMagazinePost(final Flap$JSONResultObserver commentObserver, final List<String> selectedTargets,
                                           String magazineFeedbackString, String text, String mimeType2, String reference,
                                           Section section) {
        FlipboardManager.instance.compose(text, magazineFeedbackString, mimeType2, selectedTargets, reference, section, commentObserver);
    }

    /**
     * Sends the removal only when the current user owns the section and its tocSection has a
     * magazineTarget. Otherwise it logs an error and the observer is never called.
     */
    public static void removeItemFromMagazine(final Section section, final FeedItem feedItemToRemove, final Flap$JSONResultObserver observer) {
        final FlipboardManager fm = FlipboardManager.instance;
        String remoteId = section.tocSection.magazineTarget;
        if (section.isOwnedBy(fm.currentUser) && remoteId != null) {
            new Flap$RemoveFromMagazineRequest(fm, fm.currentUser).removeFromMagazine(remoteId, feedItemToRemove, observer);
        } else {
            Log.mainLog.error("can't remove item %s from magazine %s", feedItemToRemove.id, remoteId);
        }
    }

    /**
     * The magazineTarget is read without a null check and passed as is. When the item is null,
     * tablets get an IllegalArgumentException while phones return quietly without calling the
     * observer.
     */
    public static void promoteItemToCover(final Section section, final FeedItem feedItemToPromote, final Flap$JSONResultObserver observer) {
        assert feedItemToPromote != null;
        FlipboardManager fm = FlipboardManager.instance;
        String remoteId = section.tocSection.magazineTarget;

        if (feedItemToPromote != null) {
            new Flap$PromoteToCoverRequest(fm, fm.currentUser).promoteToCover(remoteId, feedItemToPromote, observer);
        } else {
            if (FlipboardManager.instance.isTablet) {
                throw new IllegalArgumentException("Item is null");
            }
        }
    }

    /** opens the magazine's share screen (SharePromoteActivity) once a short link to it is made */
    public static void shareMagazine(final Magazine magazine, final int numberOfMagazineItems) {
        // Passes the magazine's title, key and subtitle, plus empty strings and false, to
        // shortenSection.
        FlipboardManager.instance.shortenSection(magazine.magazineTitle, magazine.magazineKey, magazine.magazineSubtitle, "", "", false, new Flap$JSONResultObserver() {
            @Override
            public void onResult(FLObject result) {
                log.debug("Got result: %s", result);
                // The short link comes from the "result" key. A missing or empty link means no
                // screen opens, and errors are only logged.
                final String reference = result.getString("result");
                if (reference != null && reference.length() > 0) {
                    Bundle args = new Bundle();
                    args.putString("flipboard.extra.magazine.target", magazine.magazineId);
                    args.putInt("flipboard.extra.magazine.num.items", numberOfMagazineItems);
                    args.putString("flipboard.extra.reference.link", reference);
                    args.putBoolean("flipboard.extra.show.share.magazine", true);
                    // Opens SharePromoteActivity in its share-magazine mode with the magazine id,
                    // item count and link.
                    FlipboardManager.instance.startActivityFromApp(SharePromoteActivity.class, args);
                }
            }

            @Override
            public void onError(String errorMessage) {
                log.debug("Got error: %s", errorMessage);
            }
        });
    }

    /** Asks for a short link to the section's share id, then opens the share dialog with it. */
    public static void shareSection(final Section section, final FlipboardActivity activity) {
        // Passes the section's share URL and title, plus empty strings and false, to
        // shortenSection.
        FlipboardManager.instance.shortenSection(section.meta.shareUrl, section.getTitle(), "", "", "", false, new Flap$JSONResultObserver() {
            @Override
            public void onResult(FLObject result) {
                final String reference = result.getString("result");
                if (reference != null && reference.length() > 0) {
                    // The dialog is built inside runOnMainThread. showIfActive receives the
                    // activity captured when shareSection was called.
                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Bundle args = new Bundle();
                            args.putString("extra_section_id", section.tocSection.remoteId);
                            args.putString("flipboard.extra.reference.title", section.getTitle());
                            args.putString("flipboard.extra.reference.link", reference);
                            ShareDialogFragment shareDialog = new ShareDialogFragment();
                            shareDialog.setArguments(args);
                            shareDialog.showIfActive(activity, "share");
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMessage) {
                log.debug("Got error: %s", errorMessage);
            }
        });
    }

    public static void confirmDeleteMagazine(final FlipboardActivity activity, final Section section) {
        // Looks the magazine up in the current user's list by the section's magazineTarget. A null
        // target makes the method do nothing.
        final String sectionId = section.tocSection.magazineTarget;
        if (sectionId != null) {
            final Magazine magazine = FlipboardManager.instance.currentUser.findMagazineByKey(sectionId);
            // When the magazine is not in the list, the magazines are reloaded and no dialog is
            // shown, so the user has to ask again.
            if (magazine == null) {
                FlipboardManager.instance.currentUser.loadMagazines();
            } else {
                FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                fragment.title = activity.getString(R.string.dialog_delete_magazine_title);
                fragment.message = Format.format(activity.getString(R.string.dialog_delete_magazine_message), magazine.magazineKey);
                fragment.setPositiveButtonRes(R.string.delete);
                // The positive "delete" button carries the delete action; the negative one, labelled
                // by magazine_confirm_delete_message, keeps the magazine.
                fragment.setNegativeButtonRes(R.string.magazine_confirm_delete_message);
                fragment.response = new FLDialogAdapter() {
                    @Override
                    public void onPositive(DialogFragment fragment) {
                        super.onPositive(fragment);
                        // Sends the delete request before leaving the screen. The request
                        // completes asynchronously, and local data changes only in
                        // deleteMagazine's observer.
                        deleteMagazine(sectionId);
                        // Navigation changes only while the activity is resumed. In Feed_First
                        // mode the cast requires the activity to be a SectionTabletActivity.
                        if (activity.resumed) {
                            if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First) {
                                SectionTabletActivity sectionActivity = (SectionTabletActivity) activity;
                                // If the section fragment is showing, the tablet activity switches
                                // to the user's cover section instead of finishing.
                                if (sectionActivity.sectionFragment != null && sectionActivity.sectionFragment.isShowing) {
                                    ((SectionTabletActivity) activity).showSection(FlipboardManager.instance.currentUser.coverSection, "SectionTabletActivity");
                                    return;
                                }
                            }
                            activity.finish();
                        }
                    }
                };
                fragment.showIfActive(activity.fragmentManager, "delete_magzine_dialog");
            }
        }
    }

    /**
     * Sends the delete request. The in-memory magazine list changes only after the server replies
     * with success; on error the local state is left as it was.
     */
    public static void deleteMagazine(final String remoteSectionId) {
        final FlipboardManager fm = FlipboardManager.instance;
        Flap$JSONResultObserver observer = new Flap$JSONResultObserver() {
            @Override
            public void onResult(FLObject result) {
                log.debug("delete magazine result: %s", result);

                // update in memory after delete was processed successfully
                User user = fm.currentUser;
                Magazine magazine = user.findMagazineByKey(remoteSectionId);
                if (magazine != null) {
                    user.magazines.remove(magazine);
                    // Passes the magazine's title as the section id, and logs only when
                    // removeSectionById reports a removal.
                    if (user.removeSectionById(magazine.magazineTitle)) {
                        User.log.debug("remove section: %s", magazine.magazineTitle);
                    }
                }

                // Observers and the change listener are told of a change even when no matching
                // magazine was found locally.
                user.notifyObservers(User$Message.MAGAZINES_CHANGED, null);

                if (user.magazineChangeListener != null) {
                    user.magazineChangeListener.onMagazinesChanged();
                }
            }

            @Override
            public void onError(String errorMessage) {
                log.debug("error deleting magazine: %s", errorMessage);
            }
        };
        new Flap$DeleteMagazineRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser).send(remoteSectionId, observer);
    }

    /**
     * Opens the editor only when the section has a magazineTarget and getMagazineLoadingIfNeeded
     * returns a magazine; otherwise nothing happens.
     */
    public static void openMagazine(final Section section, final FlipboardActivity activity) {
        String sectionId = section.tocSection.magazineTarget;
        if (sectionId != null) {
            final Magazine magazine = FlipboardManager.instance.currentUser.getMagazineLoadingIfNeeded(sectionId);
            if (magazine != null) {
                ShareActivity.launchEditMagazine(activity, magazine, section);
            }
        }
    }

    /**
     * Asks the server to place moveSectionId after anchorSectionId. The reply is only logged and
     * no local list is reordered here.
     */
    public static void moveMagazine(String anchorSectionId, String moveSectionId) {
        final FlipboardManager fm = FlipboardManager.instance;
        Flap$JSONResultObserver observer = new Flap$JSONResultObserver() {
            @Override
            public void onResult(FLObject result) {
                Log.mainLog.debug("move magazine result: %s", result);
            }

            @Override
            public void onError(String errorMessage) {
                Log.mainLog.debug("move magazine error: %s", errorMessage);
            }
        };

        new Flap$MoveMagazineRequest(fm, fm.currentUser).moveAfterMagazine(anchorSectionId, moveSectionId, observer);
    }

    /**
     * Stores the share targets as the account's meta object, mapping target id to title. For
     * non-beta services this is a single entry: the service id mapped to account.service.trending.
     * Beta services fetch their section list first.
     */
    public static void fetchShareTargets(final ConfigService serviceConfig, final Account account) {
        if (!serviceConfig.isBeta) {
            FLObject meta = new FLObject();
            meta.put(serviceConfig.serviceId, account.service.trending);
            account.setMetaObject(meta);
        } else {
            final FlipboardManager fm = FlipboardManager.instance;
            fm.fetchSectionList(fm.currentUser, serviceConfig, null, new Flap$SectionListObserver() {
                @Override
                public void onResult(SectionListResult result) {
                    FLObject meta = new FLObject();
                    // Example with items [A, B(preferred), C(preferred)]: when isRestricted is
                    // false, meta becomes {B}; when it is true, {B, C}. If no item is preferred,
                    // {A}.
                    if (result.items != null && result.items.size() > 0) {
                        // preferred targets are taken
                        for (SectionListItem item : result.items) {
                            if (item.preferred) {
                                meta.put(JavaUtil.stringOrNull(item.remoteId), item.getTitle());
                                if (!serviceConfig.isRestricted) { // without the flag only the first preferred target is taken
                                    break;
                                }
                            }
                        }
                        // If no items marked with `preferred` flag are found, use the first item in the list.
                        if (meta.size() == 0) {
                            SectionListItem item = result.items.get(0);
                            meta.put(JavaUtil.stringOrNull(item.remoteId), item.getTitle());
                        }
                    }
                    // An empty meta is still stored on the account after the warning. A fetch
                    // error, by contrast, leaves the account's meta unchanged.
                    if (meta.isEmpty()) {
                        log.warn("unable to fetch share targets for %s: %s", serviceConfig.getDisplayTitle(), result);
                    }
                    account.setMetaObject(meta);
                }

                @Override
                public void onError(String errorMessage) {
                    log.warn("failed to fetch share targets for %s: %s", serviceConfig.getDisplayTitle(), errorMessage);
                }
            });
        }
    }

    /**
     * Flattens the map into alternating key and value strings. For example, {"a":"X","b":"Y"}
     * becomes ["a","X","b","Y"]. A null or empty map puts no extra on the intent.
     */
    public static void putSelectedShareTargets(Intent intent, FLObject selectedShareTargets) {
        if (selectedShareTargets != null && selectedShareTargets.size() > 0) {
            ArrayList<String> values = new ArrayList<String>(selectedShareTargets.size() * 2);
            for (Map.Entry<String, Object> entry : selectedShareTargets.entrySet()) {
                values.add(entry.getKey());
                values.add(entry.getValue().toString());
            }
            intent.putStringArrayListExtra("flipboard.extra.selectedShareTargets", values);
        }
    }

    /**
     * Rebuilds the map from the alternating list. It returns null when the extra is missing or
     * empty, skips pairs with a null value, and drops an unpaired last key in an odd-length list.
     */
    public static FLObject getSelectedShareTargets(Intent intent) {
        FLObject selectedShareTargets = null;
        List<String> list = intent.getStringArrayListExtra("flipboard.extra.selectedShareTargets");
        if (list != null && list.size() > 0) {
            selectedShareTargets = new FLObject();
            for (int i = 0; i < list.size() - 1; i += 2) {
                String key = list.get(i);
                String value = list.get(i + 1);
                if (value != null) {
                    selectedShareTargets.put(key, value);
                }
            }
        }
        return selectedShareTargets;
    }
}
