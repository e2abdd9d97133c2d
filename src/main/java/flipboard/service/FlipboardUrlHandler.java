/*
 * Routes an incoming link or notification tap to the right screen and records how the app was
 * entered. onCreate sorts the launching intent into a discovery-source bundle and sets
 * FlipboardManager.instance.appEnterNavFrom. It then hands the URI, that bundle and the intent to
 * handleUrl, tracks the referrer and finishes, so this activity never stays on screen. handleUrl
 * first treats a missing host as a notification tap, then handles the sstream storyitem form,
 * rejects every other non-flipboard scheme, and finally dispatches flipboard links by host,
 * ignoring case. Most branches find or create a Section on the current user before starting an
 * activity, and the method returns whether a route was taken.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.ContentDrawerPhoneActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.SearchTabletActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gui.FLToast;
import flipboard.gui.personal.NotificationsDrawerFragment;
import flipboard.io.AnalyticsService;
import flipboard.io.UsageEvent;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$AppEnterNavFrom;
import flipboard.remoteservice.FLFeedItemContentProvider.ContentType;
import flipboard.remoteservice.RemoteServiceUtil;
import flipboard.util.Log;
import flipboard.util.Log$Level;

import java.util.Locale;

/**
 * Records that the app was opened up, and send the user to different activities based on the URL.
 * Currently handles links from sstream and flipboard urls.
 */
public class FlipboardUrlHandler extends FlipboardFragmentActivity {
    private static Log urlHandlerLog = Log.getLogger("urlhandler");
    /**
     * Compared case-insensitively with the apiPartner extra in the showsection branch; only
     * together with apiVersion 2 does it add extra_launched_from_samsung to the section intent.
     */
    private static String samsungPartnerName = "samsung";

    /**
     * Branch order matters here: a notification usage bundle wins even when the URI is also
     * sstream or carries a from parameter. A URI with neither, including a null URI, falls through
     * to the flipitLink case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();

        Bundle discoverySource;
        // Present only for notification launches; every key in it is copied as an attribute of an
        // outsideapp usage event.
        Bundle u = getIntent().getBundleExtra("extra_notification_usage");
        if (u != null) {
            // launch from notification
            UsageEvent eventInfo = new UsageEvent("outsideapp");
            for (String k : u.keySet()) {
                eventInfo.putAttribute(k, u.get(k));
            }
            // Duration is the delay from receipt to open, e.g. received at 1000 ms and opened at
            // 4500 ms gives 3500. A missing or zero timeReceived leaves duration unset.
            long timeReceived = u.getLong("timeReceived", 0);
            if (timeReceived > 0) {
                eventInfo.duration = System.currentTimeMillis() - timeReceived;
            }
            eventInfo.sendInBackground();

            discoverySource = new Bundle();
            discoverySource.putString("source", "pushNotification");
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.push_notification;
        } else if (data != null && data.getScheme() != null && data.getScheme().equals("sstream")) {
            discoverySource = new Bundle();
            discoverySource.putString("source", "sstream");
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.sstream;
        } else if (data != null && data.getQueryParameter("from") != null) {
            discoverySource = new Bundle();
            discoverySource.putString("source", data.getQueryParameter("from"));
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.flipboard_data_lib;
        } else {
            // otherwise treat it as a FlipIt link
            discoverySource = new Bundle();
            discoverySource.putString("source", "flipitLink");
            // A null URI still yields a flipitLink source; the referrer key is added only when the
            // query actually has one.
            if (data != null) {
                String referrer = data.getQueryParameter("referrer");
                if (referrer != null) {
                    discoverySource.putString("referrer", referrer);
                }
            }
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.web;
        }

        // Routing happens before finish so activities are started from this still-live context;
        // the boolean result is not used here.
        handleUrl(this, data, discoverySource, getIntent());

        // Referrer tracking reads the same launching intent, after routing, whichever branch was
        // taken.
        AnalyticsService.trackReferrer(this.getIntent());
        finish();
    }

    /**
     * Static so other callers can route a URI with their own context. discoverySource is forwarded
     * into launch intents and may be changed, as the showsearch journal path overwrites its
     * source. myIntent supplies extras such as section_title, apiPartner and apiVersion and may be
     * null. Returns true when the link was routed, false for a non-flipboard scheme, an unknown
     * host or invalid parameters.
     */
    @SuppressWarnings("deprecation")
    public static boolean handleUrl(Context context, Uri data, Bundle discoverySource, Intent myIntent) {
        User user = FlipboardManager.instance.currentUser;
        if (user != null) {
            Log.logToApi(Log$Level.DEBUG, "Handle url, app user id is %s, url is %s", Log.maskLast(5, user.uid), data);
        }

        // A null URI or empty host means a notification tap: the app is relaunched with NEW_TASK
        // and CLEAR_TOP, then the notifications drawer is opened.
        if (data == null || data.getHost() == null || data.getHost().length() == 0) {
            // this means the user has tapped a notification
            Intent intent = LaunchActivity.createLaunchIntent(context, UsageEventV2$AppEnterNavFrom.push_notification.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

            // A context that is not an Activity still gets the relaunch but no drawer, since
            // showNotifications takes an Activity.
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                // In Feed_First style the drawer is shown at once; otherwise it is posted to the
                // main thread so it runs after the current work, once the launch is under way.
                if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First) {
                    // just open the notification streamviewer
                    NotificationsDrawerFragment.showNotifications(activity);
                } else {
                    // post to the main thread to open the notifications after the launch
                    FlipboardManager.instance.postToMain(new Runnable () {
                        @Override
                        public void run() {
                            NotificationsDrawerFragment.showNotifications(activity);
                        }
                    });
                }
            }
            return true;
        }

        boolean success = false;

        if (data.getScheme().equals("sstream") && data.getHost() != null && data.getHost().equals("storyitem")) {
            Log.logToApi(Log$Level.DEBUG, "Handle url from sstream/fliplib: %s", data.toString());

            String bareItemID = data.getLastPathSegment();
            String origin_section_id = data.getQueryParameter("source");
            String sectionId = data.getQueryParameter("item_section_id");
            // item_section_id falls back to source; when the two are equal, no origin button is
            // set up further down.
            if (sectionId == null) {
                sectionId = origin_section_id;
            }

            // For a fresh anonymous user, take the account id (uid), device id (udid)
            // and tracking UUID from the link.
            User currentUser = FlipboardManager.instance.currentUser;
            // Only a fresh anonymous user takes on the identity carried in the link; a signed-in
            // or used account keeps its own.
            if (currentUser.isEmptyAnonymous()) {
                String uid = data.getQueryParameter("uid");
                String udid = data.getQueryParameter("udid");
                String tuuid = data.getQueryParameter("tuuid");

                FlipboardManager fm = FlipboardManager.instance;

                // The link identity replaces the current one only when its uid differs. For
                // example, uid=123 over a current uid of 456 stores uid, udid, tuuid and
                // uidFrom=sstream in the uid prefs, sets udid and trackingUuid on the manager,
                // then installs new User(123). A matching uid changes nothing.
                if (uid != null && fm.currentUser != null && fm.currentUser.uid != null && !uid.equals(fm.currentUser.uid)) {

                    SharedPreferences pref = fm.getUidPrefs();
                    fm.udid = udid;
                    fm.trackingUuid = tuuid;

                    pref.edit().putString("uid", uid).commit();
                    pref.edit().putString("udid", udid).commit();
                    pref.edit().putString("tuuid", tuuid).commit();
                    pref.edit().putString("uidFrom", "sstream").commit();

                    fm.setCurrentUser(new User(uid));
                }

                // First-launch state is cleared for every fresh anonymous user, whether or not the
                // uid was replaced.
                FlipboardManager.instance.clearFirstLaunch();
                Log.logToApi(Log$Level.DEBUG, "app user is fresh. Obtain userid from uri [userid: %s]", uid);
            }

            // Create a Section object for this section ID, if we don't already have one.
            Section section = FlipboardManager.instance.currentUser.findSectionById(sectionId);
            // An unknown section is added as a detached section so DetailActivity can find it by
            // sid; its service name depends on isChinaRelease.
            if (section == null) {
                String serviceName = FlipboardManager.isChinaRelease ? "weibo" : "twitter";
                section = new Section(sectionId, data.getQueryParameter("title"), serviceName, data.getQueryParameter("imageURL"), "true".equals(data
                        .getQueryParameter("private")));
                FlipboardManager.instance.currentUser.addDetachedSection(section);
            }

            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("sid", sectionId);
            intent.putExtra("extra_current_item", bareItemID);
            intent.putExtra("section_fetch_new", true);
            intent.putExtra("launched_by_sstream", true);
            intent.putExtra("launched_by_flipboard_activity", true);
            intent.putExtra("extra_content_discovery_from_source", discoverySource);

            // When the item belongs to a section other than the one it was opened from, the origin
            // id and the optional button title are passed along, and the origin section is
            // registered too if missing.
            if (!sectionId.equals(origin_section_id)) {
                // Create a Section object for this origin section ID, if we don't already have one,
                // and add a button for going to the origin section.
                intent.putExtra("extra_origin_section_id", origin_section_id);
                String sectionTitle = data.getQueryParameter("section_title");
                String flipboardButtonTitle = data.getQueryParameter("title");
                if (flipboardButtonTitle != null) {
                    intent.putExtra("extra_flipboard_button_title", flipboardButtonTitle);
                }
                // Title precedence is section_title, then title, then a string resource.
                if (sectionTitle == null) {
                    sectionTitle = (flipboardButtonTitle == null) ? context.getString(2131493035) : flipboardButtonTitle;
                }
                Section originSection = FlipboardManager.instance.currentUser.findSectionById(origin_section_id);
                if (originSection == null) {
                    section = new Section(origin_section_id, sectionTitle, "twitter", data.getQueryParameter("imageURL"), "true".equals(data
                            .getQueryParameter("private")));
                    FlipboardManager.instance.currentUser.addDetachedSection(section);
                }
            }

            context.startActivity(intent);
            // Overwrites whatever onCreate set, so every caller reaching this branch records
            // sstream as the entry point.
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.sstream;
            success = true;

        } else if (!"flipboard".equalsIgnoreCase(data.getScheme())) {
            // Anything that is neither the sstream storyitem form nor the flipboard scheme is
            // rejected without starting an activity.
            Log.mainLog.warn("not a flipboard:// scheme; %s", data);
            return false;

        } else {
            // Host names are matched ignoring case; a host matching none of the branches leaves
            // success false.
            String host = data.getHost();
            if (host.equalsIgnoreCase("showsearch")) {
                // showsearch needs an Activity; from any other context nothing starts, yet the
                // method still returns true.
                if (context instanceof Activity) {
                    Activity activity = (Activity)context;

                    // In TOC style the app is launched first and the search screen is started
                    // after it, so search sits on top. Tablets get SearchTabletActivity, phones
                    // the content drawer.
                    if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TOC) {
                        String source = "notification";

                        // make sure flipboard is launched
                        Intent intent = LaunchActivity.createLaunchIntent(context, source);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("search_requested", true);
                        activity.startActivity(intent);

                        // create an intent to go to the search activity
                        if (FlipboardApplication.instance.tabletMode)
                            intent = new Intent(activity, SearchTabletActivity.class);
                        else
                            intent = new Intent(activity, ContentDrawerPhoneActivity.class);
                        intent.putExtra("search_requested", true);
                        intent.putExtra("search_term", data.getQueryParameter("term"));
                        activity.startActivity(intent);

                    } else {
                        // open the streamviewer for the journal section
                        Section journal = FlipboardManager.instance.currentUser.journalSection;
                        // This writes into the caller's bundle, so the caller sees source changed
                        // to notification afterwards.
                        discoverySource.putString("source", "notification");
                        Intent intent = journal.getLaunchIntent(context, discoverySource);
                        intent.putExtra("extra_is_top_level", true);
                        intent.putExtra("search_requested", true);
                        intent.putExtra("search_term", data.getQueryParameter("term"));
                        activity.startActivity(intent);
                    }
                }
                return true;
            } else if (host.equalsIgnoreCase("showsection")) {
                Log.logToApi(Log$Level.DEBUG, "Handle url open section from flipboard:// link: %s", data);
                String path = data.getPath();
                // The section id is the path without its leading slash, e.g. /abc gives abc; a
                // bare slash or empty path is logged as a bad URI.
                if (path.length() > 1) {
                    String sectionId = path.substring(1, path.length());

                    Section section = FlipboardManager.instance.currentUser.findSectionById(sectionId);
                    if (section == null) {
                        // Whenever an intent is passed, the title comes from its section_title
                        // extra even if that extra is absent; the URI title is used only when
                        // myIntent is null.
                        String sectionTitle = (myIntent != null) ? myIntent.getStringExtra("section_title") : data.getQueryParameter("title");
                        section = new Section(sectionId, sectionTitle, "twitter", data.getQueryParameter("imageURL"), "true".equals(data
                                .getQueryParameter("private")));
                        FlipboardManager.instance.currentUser.addDetachedSection(section);
                    }

                    Intent intent = section.getLaunchIntent(context, discoverySource);

                    String partnerName = null;
                    String from = null;
                    if (myIntent != null) {
                        partnerName = myIntent.getStringExtra("apiPartner");
                        // A missing apiVersion reads as 0, so the partner flag needs an explicit
                        // version 2.
                        int partnerVersion = myIntent.getIntExtra("apiVersion", 0);
                        Log.logToApi(Log$Level.DEBUG, "Handle url [apiVersion: %s] [apiPartner: %s]", partnerVersion, partnerName);

                        // Any apiPartner at all marks the entry as coming through the data
                        // library, not just the one held in samsungPartnerName.
                        if (partnerName != null) {
                            if (partnerName.equalsIgnoreCase(samsungPartnerName) && partnerVersion == 2) {
                                intent.putExtra("extra_launched_from_samsung", true);
                            }
                            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.flipboard_data_lib;
                        }
                    }

                    // The from parameter is consulted only when no apiPartner extra was given, so
                    // an intent partner takes precedence over the URI.
                    if (partnerName == null && data != null) {
                        from = data.getQueryParameter("from");
                        if (from != null) {
                            if (from.equals("samsung_my_magazine")) {
                                FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.flipboard_data_lib;
                                intent.putExtra("extra_launched_from_samsung", true);
                            }
                        }
                    }

                    context.startActivity(intent);

                    // If the app is still in first-launch mode, a settings flag is stored so the
                    // smart-link message can be shown later.
                    if (LaunchActivity.isFirstLaunch()) {
                        Log.logToApi(Log$Level.DEBUG, "Handle url: opened section but still in first launch mode");
                        FlipboardManager.instance.settings.edit().putBoolean("show_firstlaunch_smartlink_message", true).commit();
                    }
                    success = true;
                } else {
                    Log.mainLog.warn("Bad flipboard URI: uri=%s", data);
                }
            } else if (host.equalsIgnoreCase("addSection")) {
                String path = data.getPath();
                // Only a section not already on the user is followed, with from defaulting to
                // app_link. An existing section just gets the toast, and both paths count as
                // success.
                if (path.length() > 1) {
                    String sectionId = path.substring(1, path.length());

                    Section section = FlipboardManager.instance.currentUser.findSectionById(sectionId);
                    if (section == null) {
                        section = new Section(sectionId, data.getQueryParameter("title"), "flipboard",
                                data.getQueryParameter("imageURL"), "true".equals(data
                                        .getQueryParameter("private")));

                        String from = data.getQueryParameter("from");
                        if (from == null) {
                            from = "app_link";
                        }

                        // add/follow the section
                        FlipboardManager.instance.currentUser.addOrFollowSection(section, true, from);
                    }

                    // The confirmation toast is shown only when the context is a
                    // FlipboardActivity; other callers still get success.
                    if (context instanceof FlipboardActivity) {
                        FLToast.showToast((FlipboardActivity)context, context.getResources().getString(2131492904));	
                    }
                    success = true;
                } else {
                    Log.mainLog.warn("Bad flipboard URI: uri=%s", data);
                }
            } else if (host.equalsIgnoreCase("showSignIn")) {
                // A sign-in link without a service parameter is logged and leaves success false.
                String service = data.getQueryParameter("service");
                if (service == null) {
                    Log.mainLog.warn("No service launching sign in activity: uri=%s", data);
                } else {
                    String subscribeParam = data.getQueryParameter("subscribe");
                    boolean subscribe = "true".equalsIgnoreCase(subscribeParam);
                    Intent intent = new Intent(context, ServiceLoginActivity.class);
                    intent.putExtra("service", service);
                    // The from value, or a fixed placeholder when absent, is put under
                    // extra_content_discovery_from_source as a plain string, unlike the Bundle
                    // other branches put under that key.
                    String usageSocialOriginURL = data.getQueryParameter("from");
                    if (usageSocialOriginURL == null) {
                        usageSocialOriginURL = "usageSocialLoginOriginUrl";
                    }
                    intent.putExtra("extra_content_discovery_from_source", usageSocialOriginURL);
                    // The subscribe extra is added only when the parameter equals true ignoring
                    // case, so its absence and false look the same.
                    if (subscribe) {
                        intent.putExtra("subscribe", subscribe);
                    }

                    // For the service in that literal, arriving from flipmagEndOfArticleHTML, the
                    // calling DetailActivity is finished before the sign-in screen starts.
                    if ("nytimes".equalsIgnoreCase(service)) {
                        String from = data.getQueryParameter("from");
                        if ("flipmagEndOfArticleHTML".equalsIgnoreCase(from)) {
                            if (context instanceof DetailActivity) {
                                ((DetailActivity) context).finish();
                            }
                        }
                    }

                    context.startActivity(intent);
                    success = true;
                }
            } else if (host.equalsIgnoreCase("showContentGuide")) {
                String selectionPath = data.getQueryParameter("selectionPath");
                // From the TOC or a section on tablet, open the content drawer directly;
                // otherwise relaunch the app with the selection path
                if (context instanceof TOCActivity || context instanceof SectionTabletActivity) {
                    // From the TOC or a tablet section screen the content drawer opens in place;
                    // any other context relaunches the app with the selection path as an extra.
                    ContentDrawerActivity.openSelectionPath((Activity) context, selectionPath);
                } else {
                    String source = "notification";
                    Intent intent = LaunchActivity.createLaunchIntent(context, source);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // CLEAR_TASK only takes effect together with NEW_TASK, so the relaunch starts
                    // from a fresh task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("selection_path", selectionPath);
                    context.startActivity(intent);
                }
                success = true;
            } else if (host.equalsIgnoreCase("showLibraryItem")) {
                // Called by fliplib to open an item.
                String category = data.getQueryParameter("category");
                String localeString = data.getQueryParameter("locale");
                String contentType = data.getQueryParameter("contentType");
                String itemId = data.getQueryParameter("itemId");

                Log.logToApi(Log$Level.DEBUG, "Handle url from fliplib showLibraryItem  [category: %s]  [contentType: %s]  [locale: %s]  [itemId: %s]", category, contentType, localeString,
                        itemId);

                // All four parameters are required; if any is missing, only a warning is logged.
                if (category != null && localeString != null && contentType != null && itemId != null) {
                    try {
                        // A locale splits on underscore, e.g. en_US gives language en and country
                        // US; a language-only value such as en gives an empty country.
                        String[] words = localeString.split("_");
                        // A language-only locale such as "en" has no country.
                        Locale locale = new Locale(words[0], words.length > 1 ? words[1] : "");
                        // valueOf needs an exact constant name and throws IllegalArgumentException
                        // otherwise, which the catch below turns into a warning.
                        ContentType type = ContentType.valueOf(contentType);

                        // A null result means no feed matched category, locale and type; it is
                        // logged and success stays false.
                        String sectionId = RemoteServiceUtil.findSectionId(category, locale, type);
                        Log.logToApi(Log$Level.DEBUG, "Handle url from fliplib get section [sectionId %s]  [itemId: %s]", sectionId, itemId);

                        if (sectionId != null) {
                            Intent intent = new Intent(context, DetailActivity.class);
                            intent.putExtra("sid", sectionId);
                            intent.putExtra("extra_current_item", itemId);
                            context.startActivity(intent);
                            success = true;
                        }
                        else {
                            Log.logToApi(Log$Level.WARN, "Could not find the feed this item belongs to. The parameters are invalid or there is a configuration issue on the Flipboard servers."
                                    + " category: %s, locale: %s, contentType: %s, itemId: %s"
,
                                    category, localeString, contentType, itemId);
                        }

                    } catch (IllegalArgumentException e) {
                        Log.logToApi(Log$Level.WARN, "Can't open item, not a valid ContentType: %s or Locale: %s", contentType, localeString);
                    }
                } else {
                    Log.logToApi(Log$Level.WARN, "Can't open item, parameters are not valid: category: %s, locale: %s, contentType: %s, itemId: %s", category, localeString, contentType, itemId);
                }

            } else if (host.equalsIgnoreCase("openUrl")) {
                // The url parameter is handed to the system as an ACTION_VIEW intent, so whichever
                // app handles that URI opens it.
                String url = data.getQueryParameter("url");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                success = true;
            }
        }

        // True only when a branch above started its target or recorded the action; unmatched hosts
        // and invalid parameters return false.
        return success;
    }
}
