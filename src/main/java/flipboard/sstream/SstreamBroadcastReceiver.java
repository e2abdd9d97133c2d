/*
 * Brings the app's current user in line with the identity carried by an sstream broadcast.
 * onReceive either converts an OAuth token into ids through a network request whose callback calls
 * syncUserState, or calls syncUserState directly with a supplied uid and tuuid. syncUserState
 * gives an unsigned user the new identity, or, for a signed-in user, adds the logged-in service or
 * broadcasts the app's own userid back. Adding a service is asynchronous: addService fetches user
 * info first, and a runnable adds the section afterwards.
 */
package flipboard.sstream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import flipboard.app.FlipboardApplication;
import flipboard.objs.ConfigFirstLaunch;
import flipboard.objs.FirstRunSection;
import flipboard.service.Flap$ConvertTokenRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;
import flipboard.util.Log$Level;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SstreamBroadcastReceiver extends BroadcastReceiver {
    public static final Log log = Log.getLogger("sstream");

    /**
     * The OAuth token from the last received broadcast, or null.
     */
    private String oauthToken = null;

    /**
     * Sync sstream user state to local user state when the user logs in to a new service.
     * @param user The current local user object.
     * @param uid The userid of the user.
     * @param udid The udid to sync.
     * @param tuuid The trackingUuid to sync.
     * @param serviceName The name of the service that the user logs in, e.g facebook
     * @param categories The sstream categories that the user is interested in.
     */
    final void syncUserState(final User user, final String uid, String udid, String tuuid, String serviceName, List<String> categories) {

        // An unsigned user adopts the broadcast identity; this branch always returns, so the code
        // below runs only for a user who is already signed in.
        if (!user.isSignedIn()) {

            Log.logToApi(Log$Level.DEBUG, "App does not have userid yet. Setting it up ...");

            // oauthToken is the field set by the latest onReceive. It is null only on the direct
            // uid path, so first-launch state is cleared there but kept when the ids came from a
            // token conversion.
            if (oauthToken == null) {
                FlipboardManager.instance.clearFirstLaunch();
            }

            // A null uid or "0" skips setting the identity and starting the sync, but the category
            // sections below are still added.
            if (uid != null && !uid.equals("0")) {
                FlipboardManager.instance.setCurrentUser(user);
                // The tuuid and udid are saved in the "uid-prefs" file and also set on the
                // manager, so the stored and in-memory values both match the broadcast.
                final SharedPreferences prefs = FlipboardApplication.instance.getSharedPreferences("uid-prefs", 0);
                prefs.edit().putString("tuuid", tuuid).commit();
                prefs.edit().putString("udid", udid).commit();
                FlipboardManager.instance.trackingUuid = tuuid;
                FlipboardManager.instance.udid = udid;

                user.setUid(uid);

                // The observer adds the logged-in service only after this sync reports success.
                user.sync(new SstreamBroadcastReceiver$2(this, user, serviceName));
            }

            if (categories != null && categories.size() > 0) {
                try {
                    ConfigFirstLaunch sectionConfig = FlipboardManager.instance.loadFirstLaunchSections();
                    int addedSectionCount = 0;
                    if (!categories.isEmpty()) {
                        // Adds each first-launch section whose lowercased title is among the
                        // categories, which onReceive already lowercased. For example, categories
                        // [news, sports] that match two titles give addedSectionCount 2, which is
                        // below 3, so the fallback below runs.
                        for (FirstRunSection section : sectionConfig.sections) {
                            if (categories.contains(section.title.toLowerCase())) {
                                Section addedSection = new Section(section, section.title);
                                user.addSection(addedSection, true, "sstream");
                                addedSection.wasHidden = true;
                                addedSectionCount++;
                            }
                        }
                        // Three or more matches are enough, so the first-launch defaults are
                        // skipped.
                        if (addedSectionCount >= 3) {
                            return;
                        }
                    }
                    //If we have less than three matching sections at this point,
                    //fall back to the first launch defaults.
                    user.addFirstRunSections(sectionConfig, addedSectionCount, "sstreamFallbackDefault");
                } catch (IOException e) {
                    // ignored
                }
            }
            return;
        }

        //Received user id from API.
        if(uid != null && user.uid.equals(uid)) {
            addService(user, serviceName, "sstream");
            Log.logToApi(Log$Level.DEBUG, "Userid synced from api is the same as app userid. Add new service %s", serviceName);
        } else {
            // A different uid, or a null one, lands here. The app keeps its own userid and
            // broadcasts it with its tracking uuid instead of adopting the received one.
            String maskedUid = Log.maskLast(3, uid);
            Log.logToApi(Log$Level.DEBUG, "Userid synced from api is %s, but app already has userid %s, fire SStream intent to sync app userid %s",  maskedUid, user.uid, user.uid);

            AndroidUtil.sendSyncUserBroadcast(user.uid, FlipboardManager.instance.trackingUuid, null);
        }
    }

    /**
     * Does nothing for a null service name. Otherwise the section is added only after the user
     * info fetch completes, by the runnable, under the origin tag from.
     */
    final void addService(final User user, final String serviceName, final String from) {
        if (serviceName != null) {
            user.fetchUserInfo(new SstreamBroadcastReceiver$3(this, user, serviceName, from));
        }
    }

    /**
     * Syncs the user state from the sstream API broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String uid = intent.getStringExtra("uid");
        String tuuid = intent.getStringExtra("tuuid");
        String serviceName = intent.getStringExtra("logged_in_to_service");
        // Overwritten on every broadcast, even with null; syncUserState reads it later to decide
        // whether to clear first-launch state.
        oauthToken = intent.getStringExtra("oauth_token");

        boolean syncCategories = intent.getBooleanExtra("sync_categories", false);

        List<String> categories = new ArrayList<String>();
        // Categories are collected only when sync_categories is true, and they are lowercased with
        // Locale.US so that matching against section titles ignores case. Otherwise the list stays
        // empty and no category sections are added.
        if (syncCategories) {
            ArrayList<String> inputCategories = intent.getStringArrayListExtra("news_stream_categories");
            if (inputCategories != null) {
                for (String category: inputCategories) {
                    categories.add(category.toLowerCase(Locale.US));
                }
            }
        }
        String maskedTuuid = Log.maskLast(6, tuuid);
        String oauthToken2 = Log.maskLast(6, oauthToken);
        Log.logToApi(Log$Level.DEBUG,  "api broadcast received, uid: %s, tuuid %s, serviceName %s, oauthToken %s", uid, maskedTuuid, serviceName, oauthToken2);
        User user = FlipboardManager.instance.currentUser;

        // A token takes priority over a direct uid. The request and its callback both capture the
        // current user as it is at this moment.
        if (oauthToken != null) {
            Log.logToApi(Log$Level.DEBUG, "Converting token to userid, session id tuple ...");

            // The token is converted to the user's userid before syncing.
            new Flap$ConvertTokenRequest(FlipboardManager.instance, user).send(oauthToken, new SstreamBroadcastReceiver$1(this, user, serviceName, categories));
        } else if (uid != null && tuuid != null) {
            Log.logToApi(Log$Level.DEBUG, "Received userid without authtoken, session id tuple, now sync user ...");

            // The direct path has no udid in the broadcast, so the manager's existing udid is
            // passed through.
            syncUserState(user, uid, FlipboardManager.instance.udid, tuuid, serviceName, categories);
        } else {
            Log.logToApi(Log$Level.ERROR, "no user info found to sync user state");
        }
    }
}
