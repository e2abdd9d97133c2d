/*
 * Builds every URL the app sends to its API server, static-file host, ad server and usage monitor,
 * and starts the typed request objects that use them. Each builder prepends fixed device, version,
 * user and locale parameters, then appendParams adds caller key/value pairs plus the tablet and
 * china flags. executeJson is the shared GET path for requests whose reply is one JSON object with
 * a success field. The instance casts itself to FlipboardManager, whose settings, ids and current
 * user the builders read, while a preference listener keeps the server base URLs current.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;
import flipboard.objs.CommentaryResult$CommentType;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.Magazine;
import flipboard.objs.UserInfo;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class Flap {
	/**
	 * Shared logger; the request classes log unexpected IOExceptions through it.
	 */
	public final static Log log = Log.getLogger("flap");

	/**
	 * The user id appears twice, as a path segment and as userid, and is 0 without a user; for
	 * path "/v1/users/getApiToken" and uid 7 the URL starts with the base, then
	 * "/v1/users/getApiToken/7?userid=7&udid=". Of the fixed values only the device info is
	 * URL-encoded.
	 */
	public final String buildUrl(String path, User user, Object... extra) {
		// Falls back to the current default locale, e.g. "en_US", when no content guide locale was
		// saved.
		String contentGuideLocale = flipboardManager.settings.getString("content_guide_locale", Locale.getDefault().toString());
        String language = Locale.getDefault().getLanguage();
        String localeString = Locale.getDefault().toString();
		// Chinese locales map to script tags, so zh_TW sends lang=zh-Hant while en_US sends
		// lang=en.
		String lang = resolveLocale(language, localeString);
		
        StringBuilder builder = new StringBuilder(128)
            .append(serverBaseUrl)
            .append(path)
            .append("/")
            .append(user == null ? 0 : user.uid)
            .append(Format.format("?userid=%s&udid=%s&tuuid=%s&ver=%s&device=%s&lang=%s&locale=%s&screensize=%.1f&locale_cg=%s",
                             user == null ? 0 : user.uid,
                             flipboardManager.udid,
                             flipboardManager.trackingUuid,
                             getVersionNumber(),
                             HttpUtil.urlEncode(getDeviceInfo()),
                             lang,
                             localeString,
                             FlipboardApplication.instance.getScreenDiagonal(),
                             contentGuideLocale
                             ));
        return appendParams(builder, extra);
	}

	/**
	 * The url of the path for the current user.
	 */
	public final String buildUrl(String path) {
		// With no current user this yields uid 0 in both places.
		return buildUrl(path, flipboardManager.currentUser);
	}

	String buildStaticUrl(String fileName, User user, Object... extra) {
		// Only names listed in staticJsonFiles are accepted; any other name throws before a URL is
		// built.
		if (!staticJsonFiles.contains(fileName)) {
			throw new IllegalArgumentException("flap static files must be one of Flap.{SECTIONS,SERVICES,CONFIG,POPULAR_SEARCHES}_JSON");
		}
		StringBuilder builder = new StringBuilder(128);
		builder.append(serverBaseUrl);
		builder.append("/v1/static/");
		builder.append(fileName);
		// "0" without a user, otherwise the uid's string form.
		String userId = String.valueOf(user == null ? (Object) Integer.valueOf(0) : (Object) user.uid);
		SharedPreferences prefs = flipboardManager.settings;
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String localeString = locale.toString();
		String lang = resolveLocale(language, localeString);
		// Unlike buildUrl, this default is the locale string computed above, so both agree when
		// nothing is saved.
		String contentGuideLocale = prefs.getString("content_guide_locale", localeString);
		// the content guide uses its own language and locale settings
		if (fileName == "contentGuide.json") {
			// Falls back to the resolved device language when no content guide language is saved.
			lang = prefs.getString("content_guide_language", lang);
			localeString = contentGuideLocale;
		}
		builder.append(Format.format("?ver=%s&userid=%s&udid=%s&tuuid=%s&device=%s&lang=%s&locale=%s&screensize=%.1f&locale_cg=%s",
				getVersionNumber(), userId, flipboardManager.udid, flipboardManager.trackingUuid, HttpUtil.urlEncode(getDeviceInfo()), lang, localeString,
				FlipboardApplication.instance.getScreenDiagonal(), contentGuideLocale));
		// Appended before the extras, so it sits between the fixed query and the caller's pairs.
		if (FlipboardManager.useBundledFiles) {
			builder.append("&bundled=true");
		}
		return appendParams(builder, extra);
	}

	/**
	 * The user must be non-null, since its uid is read directly; the ad base URL and
	 * manufacturer-model string are looked up once and cached, and the listener replaces the base
	 * URL when its preference changes.
	 */
	public final String buildAdUrl(String path, User user, Object... extra) {
		StringBuilder builder = new StringBuilder(128);
		if (adServerBaseUrl == null) {
			adServerBaseUrl = context.getSharedPreferences("flipboard_settings", 0).getString("adserver_baseurl", SettingsFragment.getAdServerUrl());
		}
		if (manufacturerModel == null) {
			manufacturerModel = Format.format("%s-%s", android.os.Build.MANUFACTURER, android.os.Build.MODEL);
		}
		builder.append(adServerBaseUrl).append(path).append(Format.format("?device=%s&user_id=%s&model=%s&ver=%s",
				                                                      HttpUtil.urlEncode(getDeviceInfo()), user.uid, HttpUtil.urlEncode(manufacturerModel), HttpUtil.urlEncode(getVersionNumber())));
		// The advertising id is looked up until one attempt succeeds, but never after three
		// failures: with advertisingErrorCount at 0, 1 or 2 another attempt runs, at 3 URLs go out
		// without advertising parameters. The advertising id client refuses this call on the main
		// thread, which also counts as a failure.
		if (advertisingParams == null && advertisingErrorCount < 3) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                advertisingParams =
                		Format.format("&advertising_id=%s&limit_ad_tracking=%s", adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
            } catch (Exception e) {
            	Log.mainLog.warnException(e);
            	advertisingErrorCount++;
            }
		}
		if (advertisingParams != null) {
			builder.append(advertisingParams);
		}
		return appendParams(builder, extra);
	}

	/**
	 * Extra parameters are key/value pairs. A Boolean in key position guards the pair that follows
	 * it. FALSE skips two slots (its key and value), and TRUE uses the next two
	 * slots as key and value. A null value drops its pair. An array or List value repeats the key
	 * once per element, for example "oid", [a,b] gives &oid=a&oid=b. Keys are appended without
	 * encoding.
	 */
	private String appendParams(StringBuilder builder, Object... extra) {
        // The index moves inside the body, one step per key or value read, so extra must hold
        // whole pairs; a key with no value, or a TRUE in last place, throws
        // ArrayIndexOutOfBoundsException. Trace: {"a",1,FALSE,"b",2,"c",null} appends "&a=1",
        // skips b, then drops c for its null value.
        for (int i = 0; i < extra.length; ) {
            Object key = extra[i++], value;
            if (key instanceof Boolean) {
                if (Boolean.FALSE.equals(key)) {
                    // The index has already moved past the Boolean, so skipping two more steps
                    // over the guarded key and its value.
                    i += 2;
                    continue;
                } else {
                    key = extra[i++];
                }
            }

            value = extra[i++];
            if (value == null) {
                continue;
            }
            if (value instanceof Object[]) {
                for (Object o : (Object[])value) {
                    // Elements must be non-null, as each is converted with toString().
                    builder.append("&").append(key).append('=').append(HttpUtil.urlEncode(o.toString()));
                }
            } else if (value instanceof List<?>) {
                for (Object o : (List<?>)value) {
                    builder.append("&").append(key).append('=').append(HttpUtil.urlEncode(o.toString()));
                }
            } else {
                builder.append("&").append(key).append('=').append(HttpUtil.urlEncode(value.toString()));
            }
        }

		// Added to every URL that passes through here, including the usage monitor URL built with
		// no extras.
		if (flipboardManager.isTablet) {
			builder.append("&flipster=1");
		}

		if (FlipboardManager.isChinaRelease) {
			builder.append("&variant=china");
		}
		
		return builder.toString();
	}

	/**
	 * Once the stream exists it is closed in the inner finally on every path, including the early
	 * non-200 return. A reply whose success is false reports its errormessage field; a missing
	 * record reports the URL. NetworkManager$BaseException reports just its message without
	 * logging, while other IOExceptions are logged and reported with their text.
	 */
	void executeJson(Flap$JSONResultObserver observer, String url, Flap$Request request, boolean useCache) {
        try {
			HttpGet get = new HttpGet(url);
			get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse netResponse = execute(get, useCache);
			StatusLine status = netResponse.getStatusLine();
			Flap$FLObjectInputStream jsonStream
			= new Flap$FLObjectInputStream(request.getResponseStream(get, netResponse));


			try {
				if (status.getStatusCode() != 200) {
					observer.onError("Unexpected response from flap: " + status);
					return;
				}

				FLObject json = jsonStream.readNext();
				if (json != null) {
                    if (json.getBoolean("success")) {
                        observer.onResult(json);
                    } else {
                        observer.onError(json.getString("errormessage"));
                    }
				} else {
					observer.onError("Unexpected null response for: " + url);
				}
			} finally {
				jsonStream.close();
			}
		} catch (NetworkManager$BaseException ex) {
			observer.onError(ex.getMessage());
		} catch (IOException ex) {
			log.errorException(ex);
			observer.onError("unexpected exception: " + ex);
		}
	}

    /**
     * The allow-list for buildStaticUrl and isStaticFile; Arrays.asList gives a fixed-size list,
     * so it cannot grow at runtime.
     */
    static final List<String> staticJsonFiles = Arrays.asList(
            "contentGuide.json",
            "services.json",
            "config.json",
            "dynamicStrings.json",
            "popularSearches.json",
            "hints.json",
            "externalLibraryFeeds.json",
            "apiClients.json"
    );

    public static boolean isStaticFile(String fileName) {
        return staticJsonFiles.contains(fileName);
    }

    static final ByteArrayInputStream emptyStream = new ByteArrayInputStream(new byte[0]);

    /**
     * The cast runs during construction, so constructing a Flap that is not a FlipboardManager
     * throws ClassCastException.
     */
    public final FlipboardManager flipboardManager = (FlipboardManager) this;

    /**
     * "apad" in tablet mode, else "aphone"; used as the first part of getDeviceInfo.
     */
    public final String deviceType;

	public final Context context;
	/**
	 * May be null; createHttpContext then builds contexts without a cookie store.
	 */
	final CookieStore cookieStore;
	/**
	 * serverBaseUrl is read in the constructor, adServerBaseUrl on the first buildAdUrl; the
	 * preference listener overwrites either when its key changes.
	 */
	String serverBaseUrl, adServerBaseUrl;
	private final SharedPreferences.OnSharedPreferenceChangeListener baseUrlListener;
	/**
	 * Lazily filled caches; manufacturerModel is set in buildAdUrl, the rest in their getters.
	 */
	private String manufacturerModel, deviceInfo, versionName, versionNumber;
	public String sessionToken;
    int retryCount;
    /**
     * cancelUpdates locks on this list while it reads and removes entries.
     */
    final List<Flap$UpdateRequest> updateRequests = new ArrayList<Flap$UpdateRequest>();

	/**
	 * Once set, reused for every later ad URL with no fresh lookup.
	 */
	private String advertisingParams;
	private int advertisingErrorCount;

	Flap(Context context, CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		this.context = context;
		// Decided once from the application's tablet mode; later changes are not picked up.
		deviceType = FlipboardApplication.instance.tabletMode ? "apad" : "aphone";
		
		SharedPreferences prefs = context.getSharedPreferences("flipboard_settings", 0);
		serverBaseUrl = prefs.getString("server_baseurl", SettingsFragment.serverBaseUrl);
		// Read once; later changes to enable_audio do not reach this field here.
		audioEnabled = prefs.getBoolean("enable_audio", true);
		// Kept in a field: the preferences hold their listeners only weakly.
		prefs.registerOnSharedPreferenceChangeListener(baseUrlListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				if (key.equals("server_baseurl")) {
					// URLs built after this use the new host; URLs already built keep the old one.
					serverBaseUrl = sharedPreferences.getString("server_baseurl", SettingsFragment.serverBaseUrl);
				}
				else if (key.equals("adserver_baseurl")) {
					adServerBaseUrl = sharedPreferences.getString("adserver_baseurl", SettingsFragment.getAdServerUrl());
				}
			}
		});
	}

    /**
     * A fresh context per request, all sharing the one cookie store, so cookies from one response
     * are available to later requests.
     */
    public final HttpContext createHttpContext() {
        HttpContext context = new BasicHttpContext();
        if (cookieStore != null)
            context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        return context;
    }

    /**
     * Built once, e.g. "aphone-<manufacturer>-<model>-19" on SDK level 19.
     */
    public final String getDeviceInfo() {
		if (deviceInfo == null) {
            deviceInfo = Format.format("%s-%s-%s-%s",
                                  deviceType, android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.VERSION.SDK_INT);
		}
		return deviceInfo;
	}

    /**
     * Keeps the version name up to its first space and appends the version code, e.g. "2.3.1 beta"
     * with code 1234 gives "2.3.1.1234"; a space at index 0 leaves the name whole.
     */
    public final String getVersionNumber() {
        if (versionNumber == null) {
            PackageInfo pi = null;
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.mainLog.warnException(e);
            }
            if (pi == null) {
                Log.mainLog.warn("unable to build version number. defaulting to %s", "1.8.4.0");
                // The fallback is returned but not cached, so the next call tries the package
                // lookup again.
                return "1.8.4.0";
            } else {
                String versionName = pi.versionName;
                int firstSpace = versionName.indexOf(' ');
                if (firstSpace > 0) {
                    versionName = versionName.substring(0, firstSpace);
                }
                versionNumber = versionName + "." + pi.versionCode;
            }
        }
        return versionNumber;
    }

    /**
     * Same trimming as getVersionNumber without the version code, e.g. "2.3.1 beta" gives "2.3.1".
     */
    public final String getVersionName() {
        if (versionName == null) {
            PackageInfo pi = null;
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.mainLog.warnException(e);
            }
            if (pi == null) {
                Log.mainLog.warn("unable to build version number. defaulting to %s", "1.8.4.0");
                return "1.8.4.0";
            } else {
                String versionName = pi.versionName;
                int firstSpace = versionName.indexOf(' ');
                if (firstSpace > 0) {
                    versionName = versionName.substring(0, firstSpace);
                }
                // The local of the same name shadows the field, hence the explicit this.
                this.versionName = versionName;
            }
        }
        return versionName;
    }

    /**
     * Settings may redirect the monitor host; appendParams with no extras still adds the tablet
     * and china flags.
     */
    public final String getUsageMonitorUrl() {
        StringBuilder builder = new StringBuilder(128)
                .append(flipboardManager.settings.getString("usage_redirect_monitor_baseurl", "http://usage-monitor.example:8080"))
                .append("/usagemonitor")
                .append(Format.format("?userid=%s&deviceid=%s&device=%s", flipboardManager.currentUser == null ? 0 : flipboardManager.currentUser.uid, flipboardManager.udid, HttpUtil.urlEncode(getDeviceInfo())));
        return appendParams(builder);
    }

    /**
     * A null user is rejected here; unlike createAccount and search, the request is returned
     * without start() being called.
     */
    public final Flap$UpdateRequest createUpdateRequest(User user, boolean trickle, boolean backgroundService) {
        if (user == null)
            throw new IllegalArgumentException("null user is not supported!");
		return new Flap$UpdateRequest(this, user, trickle, backgroundService);
	}

    public Flap$CreateAccountRequest createAccount(User user, String username, String password, String email, String realname, String profileImagePath, Flap$AccountRequestObserver observer) {
        // All fields are filled before start() is called on the request.
        Flap$CreateAccountRequest request = new Flap$CreateAccountRequest(this, user);
        request.observer = observer;
        request.username = username;
        request.password = password;
        request.email = email;
        request.realName = realname;
        request.image = profileImagePath;
        request.start();
        return request;
	}

    /**
     * loginWithToken and createWithToken share one request class and differ only in the endpoint
     * path passed to login().
     */
    public final Flap$LoginOrCreateRequestWithServiceWithTokenRequest loginWithToken(String service, String token, Flap$TypedResultObserver<UserInfo> observer) {
		return new Flap$LoginOrCreateRequestWithServiceWithTokenRequest(this, flipboardManager.currentUser).login(service, token, "/v1/flipboard/loginWithToken", observer);
	}

    public final Flap$LoginOrCreateRequestWithServiceWithTokenRequest createWithToken(String service, String token, Flap$TypedResultObserver<UserInfo> observer) {
		return new Flap$LoginOrCreateRequestWithServiceWithTokenRequest(this, flipboardManager.currentUser).login(service, token, "/v1/flipboard/createWithSSOWithToken", observer);
	}

    public final void fetchUserMagazines(boolean curated, Flap$TypedResultObserver<List<Magazine>> observer) {
        new Flap$UserMagazinesRequest(this, FlipboardManager.instance.currentUser).fetch(curated, observer);
    }

	/**
	 * Only the locale string decides: zh_TW and zh_HK give "zh-Hant", any other locale starting
	 * with "zh" (zh_CN, plain zh) gives "zh-Hans", and every other locale returns the language
	 * argument unchanged.
	 */
	public static String resolveLocale(String language, String localeString) {
		if (localeString.startsWith("zh")) {
			if (localeString.equals("zh_TW") || localeString.equals("zh_HK")) {
				language = "zh-Hant";
			} else {
				language = "zh-Hans";
			}
		}
		return language;
	}

	public final Flap$SearchRequest search(User user, String query, Flap$SearchObserver observer) {
		Flap$SearchRequest request = new Flap$SearchRequest(this, user);
        request.query = query;
        request.observer = observer;
        request.start();
        return request;
	}

	public final void reply(CommentaryResult$CommentType commentType, User user, Section section, FeedItem item, String comment, ServiceReloginObserver observer) {
		new Flap$ReplyRequest(this, commentType, user, section, item).reply(comment, observer);
	}
	/**
	 * Wraps the section id in a bare FeedItem and passes no Section, so reply() sees only the id.
	 */
	public final void replyToChannel(CommentaryResult$CommentType commentType, User user, String sectionId, String comment, ServiceReloginObserver observer) {
		FeedItem item = new FeedItem();
		item.sectionId = sectionId;
		reply(commentType, user, null, item, comment, observer);
	}

	public final void removeReply(FeedItem item, String oid, Flap$JSONResultObserver observer) {
        new Flap$ReplyRemoveRequest(this, FlipboardManager.instance.currentUser, item, oid).removeReply(observer);
	}

	public final Flap$CommentaryRequest fetchCommentary(User user, List<String> oids, Flap$CommentaryObserver observer) {
		// Both commentary fetches share Flap$CommentaryRequest; this one sends no page, while
		// fetchComments passes a page for the comments endpoint.
		return new Flap$CommentaryRequest(this, user).send(oids, "/v1/social/commentary", null, observer);
	}

    public final Flap$CommentaryRequest fetchComments(User user, List<String> oids, String page, Flap$CommentaryObserver observer) {
        return new Flap$CommentaryRequest(this, user).send(oids, "/v1/social/comments", page, observer);
    }

	public final void follow(User user, FeedItem item, Section section, Flap$JSONResultObserver observer) {
		Flap$FollowRequest.begin(new Flap$FollowRequest(this, user, section, item, true), observer);
	}

	public void compose(String serviceName, String text, String url, List<String> sections, String endorseFlipId, Section section, Flap$JSONResultObserver observer) {
		// As the callers pass them: the first argument is the oid of the item flipped or commented
		// on (it makes this a share with comment; null for a plain post), the third the service
		// posted to and the fifth the url.
		Flap$ComposeRequest req = new Flap$ComposeRequest(this, FlipboardManager.instance.currentUser, serviceName, section);
		// The service name and section go to the constructor, the rest to compose().
		req.compose(text, url, sections, endorseFlipId, observer);
	}

    public final void markRead(User user, String serviceName, Collection<FeedItem> items, Flap$JSONResultObserver observer) {
		// An empty collection sends no request, and the observer is never called.
		if (items.size() > 0) {
			Flap$ReadRequest request = new Flap$ReadRequest(this, user);
			request.markUnread(serviceName, items, observer);
		}
	}

	public final Flap$ImageRequest fetchImages(User user, List<String> requests, Flap$JSONResultObserver observer) {
		Flap$ImageRequest req = new Flap$ImageRequest(this, user);
		return req.fetch(requests, observer);
	}

	public final void fetchSectionList(User user, ConfigService service, String url, Flap$SectionListObserver observer) {
		Flap$SectionListRequest req = new Flap$SectionListRequest(this, user);
		// The service must be non-null; its subsectionMethodName is what goes to the request.
		req.fetch(service.subsectionMethodName, url, observer);
	}

	public final void fetchSections(User user, Flap$SectionListObserver observer) {
		Flap$SectionListRequest req = new Flap$SectionListRequest(this, user);
		req.fetchFriends(observer);
	}

	public final Flap$ShareListRequest fetchShareList(User user, ConfigService service, Flap$SectionListObserver observer) {
		return new Flap$ShareListRequest(this, user).fetch(service, observer);
	}

	public final void flag(User user, Section section, FeedItem item, String messageSuffix, Flap$JSONResultObserver observer) {
        // Both section and item must be non-null; a missing source URL is passed on as null.
        new Flap$FlagRequest(this, user).flag(section.getSectionId(), item.getActivityId(), item.sourceURL == null ? null : item.sourceURL, messageSuffix, observer);
	}

    public final HttpResponse execute(HttpRequest request) throws IOException {
        // This overload never asks for a cached reply; the second one lets the caller choose.
        return NetworkManager.instance.executeRequest(request, createHttpContext(), true, false);
    }

    public final HttpResponse execute(HttpRequest request, boolean useCache) throws IOException {
        return NetworkManager.instance.executeRequest(request, createHttpContext(), true, useCache);
    }

    /**
     * Read from enable_audio at construction, default true.
     */
    protected boolean audioEnabled;

    public final void cancelUpdates(User user) {
        // The size test outside the lock only skips locking when the list is empty.
        if (updateRequests.size() > 0) {
            synchronized (updateRequests) {
                // Walking backwards means removing index i leaves every lower index, still to be
                // visited, unchanged.
                for (int i = updateRequests.size(); --i >= 0;) {
                    Flap$UpdateRequest request = updateRequests.get(i);
                    // Requests match by identity, not equals, and cancel() runs while the list
                    // stays locked.
                    if (request.user == user) {
                        updateRequests.remove(i);
                        request.cancel();
                    }
                }
            }
        }
	}
}
