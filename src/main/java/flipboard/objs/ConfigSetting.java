/*
 * Holds the app-wide settings model: timeouts, feature flags, URLs, limits and display values,
 * many with defaults set by field initializers. Nested ConfigSetting maps (serverMappings,
 * localeMappings, regionMappings, idioms, stores and variants) hang further settings objects under
 * string keys, each built with the same defaults. FLObject fields keep free-form JSON objects as
 * they are. Initializers run top to bottom when an instance is built, which matters where one
 * default reads another.
 */
package flipboard.objs;

import flipboard.json.FLObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ConfigSetting extends Base {
    public int cacheMaxAge;
    public float alpha;
    public float angle;
    public float flipSpeed;
    public boolean allowAnonymousPosts;
    public boolean autoRefresh;
    public String adServerUrl;
    public String anonymousName;
    public String apiBaseUrl;
    public String analyticsKey;
    public ConfigSetting$EmbeddedVideoHTMLFormats embeddedVideoFormats;
    public String aboutUrl;
    public String appStoreUrl;
    public String emailTemplate;
    public String englishLocaleKey;
    public String facebookAppId;
    public String feedbackUrl;
    public String flurryKey;
    public String helpUrl;
    public String highlightPaper;
    public float imageScale;
    public int httpTimeoutMs;
    public int imageQuality;
    public String hintImageUrl;
    public int imageCacheDuration;
    public String imageServerBaseUrl;
    public boolean debugMode;
    public boolean enableFlipping;
    public boolean enableFlurry;
    public float jpegQuality;
    public String inviteText;
    public String interstitialStaticCondition;
    public String localeEnglishName;
    public String localeLocalName;
    public String nativeCarouselFeed;
    public long interstitialCheckInterval;
    public boolean useHttps;
    public float sharpenAmount;
    /**
     * rawExtras, like debugExtras and the other FLObject fields, holds an untyped JSON object
     * mapping string keys to values.
     */
    public FLObject rawExtras;
    public List<ConfigSetting$MagazineCategory> magazineCategories;
    public int lastVersionAsInt;
    /**
     * Country codes keyed by string; geoCountryCode further down is a separate field of the same
     * type, and nothing here links the two.
     */
    public Map<String, ConfigSetting$GeoCountryCode> geoCountryCodes;
    /**
     * Each ConditionalSection carries its own sectionIndex, which is -1 unless set.
     */
    public List<ConditionalSection> conditionalSections;
    public String navUrl;
    public boolean useProxy;
    public String onboardingTitle;
    public int littleBrotherTimeout;
    public List<String> featuredTopics;
    public boolean enableCrashReports;
    public String pageNavUrl;
    public boolean showTrending;
    public boolean showSponsored;
    /**
     * The values are whole ConfigSetting objects, so each mapped entry is itself a full settings
     * object carrying the defaults below.
     */
    public Map<String, ConfigSetting> serverMappings;
    public Map<String, ConfigSetting> localeMappings;
    public Map<String, ConfigSetting> regionMappings;
    public float scale;
    public String paidHintImageUrl;
    public String privacyUrl;
    public boolean showOnboarding;
    public String localizedStringsVersion;
    public boolean showCoupons;
    public List<String> betaFeatureFlags;
    public FLObject debugExtras;
    public String resetPassword;
    public String supportEmail;
    public boolean videoAutoplay;
    public int maxTabletColumns;
    public String shareUrl;
    public int maxPhoneColumns;
    public int pageSize;
    public String searchHint;
    public String shortenServiceUrl;
    public int sidebarWidth;
    public int onboardingStep;
    public int searchResultLimit;
    public float scrollSpeed;
    public float tileAspectRatio;
    public int topicOlderPopularCount;
    public int uploadMaxDimension;
    public float thumbnailScale;
    public float readingSpeed;
    public int retryDelay;
    public float scaleFactor;
    public float brightness;
    public int headerHeight = 10;
    public int footerHeight = 20;
    public int contentPadding = 30;
    public boolean useCompactLayout = true;
    public String loginHint = "";
    public String logoutHint = "";
    public boolean showTips = true;
    public boolean updateEnabled = true;
    public int shareLimit = 2;
    public float shareDelay = 0.2F;
    /**
     * Comma-separated permission names. The read list's 7 names and the publish list's 2 together
     * are exactly the 9 names in this string, in a different order.
     */
    public String facebookPermissions = "publish_stream,read_stream,user_photos,friends_photos,user_likes,user_groups,read_friendlists,manage_pages,email";
    public String facebookReadPermissions = "read_stream,user_photos,friends_photos,user_likes,user_groups,read_friendlists,email";
    public String facebookPublishPermissions = "publish_stream,manage_pages";
    /**
     * Arrays.asList returns a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException, so replace the whole list to change its length.
     */
    public List<String> blockedDomains = Arrays.asList("www.500px.com");
    public String usageUrl = "https://ue.vendor.example/usage";
    public String usageTestUrl = "https://ue-test.vendor.example/usage";
    public float shadowOpacity = 1.0F;
    public boolean notificationsEnabled = true;
    public String senderId = String.valueOf("YOUR_SENDER_ID");
    /**
     * syncInterval is 12 times refreshInterval (7200 / 600); the daydream fetch pair further down
     * uses the same two values.
     */
    public int refreshInterval = 600;
    public int syncInterval = 7200;
    public int maxConnections = 100;
    /**
     * These three flags are set to false explicitly, which is also Java's default for a boolean
     * field.
     */
    public boolean showDebugMenu = false;
    public boolean isBillingEnabled = false;
    public boolean alertOnPolicy = false;
    public boolean trackingEnabled = true;
    public float tipScale = 1.0F;
    public long pollSeconds = 60L;
    /**
     * Copies pollSeconds at construction. Initializers run in textual order, so this reads 60, but
     * it would read 0 if placed above pollSeconds. Later changes to pollSeconds do not carry over.
     */
    public long retrySeconds = this.pollSeconds;
    public boolean preloadEnabled = true;
    public int preloadCount =  7;
    public int preloadQuality = 70;
    public int preloadDepth =  2;
    public boolean enableSharing = true;
    public int refreshDelay = 0;
    public int refreshRetries = 7;
    public int refreshBatch = 4;
    public int refreshMode =  1;
    public boolean promptOnLaunch = true;
    public boolean skipSplash = false;
    /**
     * 1 * 24 * 60 * 60 is 86400, computed in int and widened to long. longCacheSeconds is four
     * times that, 345600.
     */
    public long cacheDurationSeconds = 1 * 24 * 60 * 60;
    public long longCacheSeconds = 4 * 24 * 60 * 60;
    public int maxRetriesCount = 3;
    public boolean surveyEnabled = false;
    public String surveyUrl = "https://www.surveymonkey.com/s/KH2NQC9";
    /**
     * 5 * 60 is 300.
     */
    public int surveyDelay = 5 * 60;
    public boolean locationEnabled = false;
    public boolean showRating = true;
    public boolean showRecommendations = true;
    public String amazonUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.partner.android&ref=mas_pm_Partner_App";
    public boolean askRating = false;
    public boolean allowFPSTracking = false;
    public boolean accountsEnabledInSettings = true;
    public int askRatingImpressionThreshold = 100;
    public String accountHelpURLString;
    public boolean activeUserHasAccount = true;
    public int activeUserMinimumAppUsesLastPeriod = 4;
    public int activeUserMinimumAppUsesPeriod = 7;
    public int activeUserMinimumMagazineCount = 1;
    public int activityRequestMaxItemsCount;
    public boolean advertiseReferer;
    public boolean advertiseUserAgent;
    public boolean allowBitmapRegionDecoder;
    public boolean allowFourInchRetinaSnapshots;
    public boolean allowMultiCoreRetinaSnapshots;
    public boolean allowRetinaPadFlipmagPreloadedSnapshots;
    public boolean allowRetinaPadFlipmagSnapshots;
    public boolean allowRetinaPadSnapshots;
    public boolean allowSingleCoreFlipmagRetinaSnapshots;
    public float alsoFlippedUserSampleSize = 0.2f;
    public String appDownloadURL;
    public String appDownloadURLChina;
    public String appID;
    public String appLatestVersion;
    public String appMinimumVersion;
    public String appUpdateAlertMessage;
    public String appUpdateAlertTitle;
    public String appUpdateRequiredAlertMessage;
    public String appUpdateRequiredAlertTitle;
    public float audioPlayerPlaybackButtonLifetime;
    public String betaUsageV2Host;
    public List<ConditionalSection> conditionalFirstLaunchSections;
    public String coverStoriesFeedIdentifier;
    /**
     * The same 600 and 7200 as refreshInterval and syncInterval.
     */
    public int daydreamFeedFetchInterval = 600;
    public int daydreamFeedFetchIntervalMax = 7200;
    /**
     * Another raw FLObject, kept untyped like rawExtras; pushNotificationSettingsDefaults below is
     * the same.
     */
    public FLObject defaultTextSizeOverridesForDeviceVersions;
    public boolean disableContentSearch;
    public boolean disableFirstLaunchLightboxes;
    /**
     * disableMagazineLikes starts true, so this negative flag is on by default.
     */
    public boolean disableMagazineLikes = true;
    public boolean disablePeerToPeerSharing;
    public boolean disableShareAddedSections;
    public boolean displayRateMeOnlyIfHappyUser = true;
    public List<String> domainBlacklist;
    public String embeddedHTML5VideoFormatString;
    public ConfigSetting$EmbeddedVideoHTMLFormats embeddedVideoHTMLFormatStrings;
    public String embeddedVimeoHTMLFormatString;
    public String embeddedYoutubeHTMLFormatString;
    public boolean enableCoverStoriesInterstitials = true;
    public boolean helpshiftEnabled = true;
    public String facebookSingleSignOnPermissions;
    public String facebookSingleSignOnPublishPermissions;
    public String facebookSingleSignOnReadPermissions;
    public int feedFetchInitialItemCount = 10;
    public int feedFetchLibraryTimeoutInterval = 100;
    public int feedFetchLoadMoreItemCount = 20;
    public int feedFetchLoadMorePagesFromEndCount;
    public float feedFetchTimeoutInterval;
    public String feedTemplateCSSURLString;
    public String feedTemplateCSSURLStringLarge;
    public String feedTemplateCSSURLStringXLarge;
    public String feedTemplateHTMLURLString;
    public int firstFlipsPerDayLimit = 2;
    public boolean firstRunNotificationEnabled;
    /**
     * 86400 equals 24 * 60 * 60 and the repeat delay 345600 equals 4 * 86400, the same values as
     * cacheDurationSeconds and longCacheSeconds.
     */
    public long firstRunNotificationInitialDelay = 86400L;
    public int firstRunNotificationMaxTimes = 3;
    public long firstRunNotificationRepeatDelay = 345600L;
    public boolean firstRunSurveyNotificationEnabled;
    public String firstRunSurveyNotificationUrl;
    public String flipItLaterFeedIdentifier;
    public int flipboardAccountPullInterval;
    public boolean flipboardAccountRequiredFromFDL = true;
    public String flipboardCDNHost;
    public String flipmagBaseURLMatchString;
    public boolean forceHideFlipButton;
    public float forcedTOCReloadInterval;
    public String googleNotificationSenderID;
    public boolean googleReaderDisabled;
    public int googleReaderMaxDisplayedUnreadCount;
    public boolean happyUserHasOwnLocale = true;
    public int happyUserMinimumConnectedServices;
    public int happyUserMinimumDaysSinceLastCrash = 7;
    public int happyUserMinimumDetailViewsSinceLastCrash = 2;
    public int happyUserMinimumFlipsSinceLastCrash = 70;
    public float heartbeatInterval;
    public String helpURLString;
    public String inStoreLightboxURL;
    public float inactiveAutomaticReloadInterval;
    public float inactiveInStoreResetInterval;
    public String infoPageHTML;
    public String infoPageLandscapeHTML;
    public int infoPageMaxCount;
    public int infoPageVersion;
    public float inlineAMLSampleRate = 1.0f;
    public boolean logStartFlipTime = true;
    public boolean magazineEnabled = true;
    public String magazinesHelpURLString;
    public float markLastPageReadDelay;
    public int maxNumberEmailsPerLookupRequest = 100;
    public int maxSavedItemCount = 30;
    public int maxUpdateAlerts;
    public float mediumSearchDelayInterval;
    public int minLaunchesToDisplayRateMe;
    public int minLaunchesToDisplayUpdate;
    public float minTimeToDisplayRateMe;
    public float minTimeToDisplayRateMeAfterRateLater;
    public boolean modifyUserAgentForTabletServiceLogin = true;
    public String nytSubscribeLinkKindle;
    public boolean nanoInlineAML;
    public long notificationIdRefreshOnServerInterval;
    /**
     * Both backgrounded delays start at 60, the same value as pollSeconds.
     */
    public long pauseNetworkAfterBackgroundedDelay = 60L;
    public long pauseNetworkAfterBackgroundedDelayWifi = 60L;
    public float performanceUsageSample = 1.0f;
    public List<String> photoSaveDomainBlacklist;
    public String privacyPolicyURLString;
    public List<String> pushNotificationSettings;
    public FLObject pushNotificationSettingsDefaults;
    public boolean recycleBitmapRegionDecoder;
    public int refetchSectionsAndConfigJSONBackgroundDuration;
    public int savedSectionStateValidTime = 300;
    public String sectionPickerFlipboardIconImageURLString;
    public String sectionPickerFolderIconImageURLString;
    public int shortenedURLCharacterCount;
    public String termsOfUseURLString;
    public int topLevelAccountSubsectionMaximumAge;
    public int topStoriesLayoutFrequency;
    public int topStoriesRequestCount;
    public String trustedWebViewDomainPattern;
    public String usageHost;
    public float usageSendFirstInterval;
    public float usageSendRepeatInterval;
    public float usageSessionRefreshInterval;
    public String usageV2Host;
    public String webViewRefererString;
    public boolean widgetLogoHintEnabled;
    public boolean forceUpgradeHiddenLauncherIconBuild;
    public int forceUpgradeHiddenLauncherIconBuildAfterViewSectionOrItemCount;
    public Map<String, ConfigSetting$GeoCountryCode> geoCountryCode;
    /**
     * idioms, stores and variants hold nested ConfigSetting objects, like the mapping fields
     * above.
     */
    public Map<String, ConfigSetting> idioms;
    public Map<String, ConfigSetting> stores;
    public Map<String, ConfigSetting> variants;

	/**
	 * Fields from here on have no initializers and start at Java's zero values: 0, false or null.
	 */
	public String buildNumber;
	public float contrast;
	public String defaultLocale;
	public String eulaAddress;
	public List<String> excludedImageHosts;
	public String feedUrl;
	public boolean hideGoogleReader;
	public String linkUrl;
	/**
	 * maxAttempts is declared boolean here, as is retryCount below, while ConfigService declares
	 * int fields with these names.
	 */
	public boolean maxAttempts;
	public int maxVersion;
	public int minConnections;
	public int minVersion;
	public int pageLimit;
	public String privacyAddress;
	public String profileUrl;
	public int refreshSeconds;
	public boolean retryCount;
	public String rssHtml;
	/**
	 * sessionTimeoutMs is a long, whereas httpTimeoutMs near the top is an int.
	 */
	public long sessionTimeoutMs;
	public boolean showGoogleReaderReconnect;
	public String showIcon;
	public boolean showPromo;
	public boolean showSectionHeader;
	public boolean showWidgetLogoHint;
	public boolean simplifiedContentGuide;
	/**
	 * uploadError is an int here but a String in ConfigService.
	 */
	public int uploadError;
	public String url;
	public float usageSampleRate;
	public String versionName;
	public float volume;
	public String weatherApiKey;
}
