/*
 * Describes one connectable service: its endpoints, labels, capabilities and display settings,
 * most of them plain fields. Localised strings are not stored but looked up through
 * FlipboardManager's dynamic strings by key fields. getLabel and getDisplayTitle each pick the
 * first available value from several fields. As a drawer item it reports type 5 and always claims
 * children, and copyService produces a copy through clone.
 */
package flipboard.objs;

import flipboard.service.FlipboardManager;
import flipboard.util.JavaUtil;

import java.util.List;

/**
 * Cloneable lets Object.clone, reached from copyService, copy instances instead of throwing.
 */
public class ConfigService extends ContentDrawerListItemBase implements Cloneable {
    public String authUrl;
    public String faqUrl;
    public String feedUrl;
    public String exportUrl;
    public String followLabel;
    public String helpLabel;
    public String helpUrl;
    public boolean canFollow;
    public String hashtagPrefix;
    public boolean canLike;
    public int sortOrder;
    public boolean canPost;
    public boolean canRead;
    public String iconSmallUrl;
    public String iconUrl;
    public String importLabel;
    /**
     * labelKey, like nameKey below, is a lookup key for getDynamicString rather than display text.
     */
    public String labelKey;
    public String importUrl;
    public String likeLabel;
    public String linkUrl;
    public String loginUrl;
    public String logoutUrl;
    public String maintenanceUrl;
    public String serviceId;
    public boolean connected;
    public boolean hasTrial;
    public String mentionLabel;
    public String privacyLabel;
    public String privacyUrl;
    public String profileUrl;
    public String quotaLabel;
    public String quotaMessage;
    public String quotaUrl;
    public String reconnectLabel;
    public String reshareLabel;
    public String retryMessage;
    public String searchUrl;
    public String shareUrl;
    public String shareUrlTemplate;
    public String premiumUrl;
    public String shortName;
    public String shortenService;
    public String signedInAccountId;
    public String signInMessage;
    public String signInPrompt;
    public String subtitleKey;
    public String tagLabel;
    public String titleKey;
    public String unfollowLabel;
    public String uploadError;
    public boolean hidden;
    public boolean isBeta;
    public boolean isRestricted;
    public String uploadLimitMessage;
    public String subsectionMethodName;
    /**
     * The localized getters also pass signInLabel, signOutLabel, helpText and exportLabel to
     * getDynamicString as keys.
     */
    public String signInLabel;
    public String signOutLabel;
    public String configurationKey;
    public boolean supportsReply;
    public boolean supportsRepost;
    public boolean supportsDirectMessage;
    public boolean supportsShare;
    public String titleResource;
    public String details;
    public String localizedUrl;
    public String localizedTitleUrl;
    public String authorAvatarUrl;
    public String verifiedIconUrl;
    public List<ConfigServiceSetting> settings;
    public String avatarUrl;
    public String helpText;
    public String shortenUrl;
    public boolean signedIn;
    public boolean enabled;
    public String exportLabel;
    public String profileImageUrl;
    public String nameKey;
    public int maxAttempts;
    /**
     * maxLength is held as a String, not as a number.
     */
    public String maxLength;
    public int premiumRank;
    public boolean visible;
    public boolean supportsComments;
    public boolean supportsFacebookLogin;
    /**
     * transient, so Java serialization skips dirty and cachedLoaded.
     */
    public transient boolean dirty;
    public List<String> tags;
    public transient boolean cachedLoaded;
    public String profileBannerUrl;
    public String bannerUrl;
    public String faviconUrl;
    public String notificationTone;
    public String notificationSound;
    public String notificationIcon;
    public String trackingId;
    public String creditsUrl;
    public String shortenProvider;
    public String emailAddress;
    public String streamUrl;
    public String iconMonochromeUrl;
    public String analyticsCategory;
    public String notificationTitle;
    public String notificationBody;
    public String errorMessage;
    public String loadingMessage;
    public String answerKey;
    public String serviceBackgroundUrl;
    public String serviceBackgroundImageUrl;
    public String followUrl;
    public String unfollowUrl;
    public String likeUrl;
    public boolean supportsTwitterLogin;
    public String unlikeUrl;
    public String uploadLimit;
    public String postUrl;
    public List<String> allowedFeeds;
    public List<String> excludedFeeds;
    public boolean isQuotaExceeded;
    public boolean featured;
    public String replyUrl;
    public boolean trending;
    public String description;
    public String summary;
    public String tagline;
    public String footer;
    public String header;
    public String caption;
    public String badge;
    public String commentsUrl;
    public String accountUrl;
    public String settingsUrl;
    public String signUpUrl;
    public String signUpLabel;
    public String connectMessage;
    public String disconnectMessage;
    public String oauthUrl;
    public String repostUrl;
    /**
     * These four flags start true in every new instance, unlike the boolean fields above, which
     * start false.
     */
    public boolean requiresNetwork = true;
    public boolean showInMenu = true;
    public boolean showInSettings = true;
    public boolean showInSearch = true;
    /**
     * refreshPeriod, refreshCount and maxItems start as day, 1 and 3.
     */
    public String refreshPeriod = "day";
    public int refreshCount = 1;
    public int maxItems = 3;
    /**
     * 2592000 seconds is 30 days: 30 × 86400.
     */
    public long ttlSeconds = 2592000L;
    public String fallbackBackgroundUrl = "http://cdn.vendor.example/assets/partner/interstitial.jpg";
    public String fallbackBannerUrl = "http://cdn.vendor.example/assets/partner/roadblock.jpg";
    public List<String> authenticationDomainURLs;
    public String welcomeMessage;
    public String rssUrl;
    public String atomUrl;
    public String rssLabel;
    public String atomLabel;
    public String termsLabel;
    public String callToActionLeadPromptWantFullAccessBoldSubstring;
    public String syncUrl;
    public String opmlUrl;
    public String syncStatusLabel;
    public String syncLabel;
    public boolean canCompose;
    /**
     * enabledByDefault starts true, while enabled starts false.
     */
    public boolean enabledByDefault = true;
    public boolean showDivider;
    public String displayNameKey;
    public String followType;
    public String icon128OpaqueURL;
    public String icon16OpaqueURL;
    public String icon24OpaqueURL;
    public String icon32GrayURL;
    public String icon32OpaqueURL;
    public String icon48GrayURL;
    public String icon48OpaqueURL;
    public String title6;
    public String errorHint;
    public String icon96ActionURL;
    public String icon96OpaqueURL;
    public boolean isPremium;
    public String likeIconStyle;
    public int timeoutSeconds;
    public int retryCount;
    public String statusUrl;
    public String providerCode;
    public String bannerTitle;
    public boolean preserveFSSWhenNavigatingSubsections;
    public String serviceLoginDescription;
    public String reshareIconStyle;
    public boolean sharePictureShouldAttributeAuthor;
    public String learnMoreLabel;
    public String dismissLabel;
    public String rateLimitLabel;
    public String confirmLabel;
    public String cancelLabel;
    public String stateNonAuthenticatedHTML;
    public String disconnectLabel;
    public String failureLabel;
    public String connectLabel;
    public String successLabel;
    public String accountId;
    public boolean treatSharesAsComments;
    public String commentUrl;
    public String commentsLabel;
    public String callToActionButtonLinkForNonAuthenticated;
    public String callToActionButtonLinkForNonSubscriber;
    public String photoUploadUrl;
    public String videoUploadUrl;
    public String fileUploadUrl;
    public String callToActionUpgradePromptForTablet;
    public String uploadMessage;

    public final String getLocalizedName() {
        // Resolves nameKey through getDynamicString; getDisplayTitle uses this result when title
        // is null.
        return FlipboardManager.instance.getDynamicString(this.nameKey);
    }

    public final String getLocalizedLabel() {
        return FlipboardManager.instance.getDynamicString(this.labelKey);
    }

    public final String getLocalizedSignInLabel() {
        return FlipboardManager.instance.getDynamicString(this.signInLabel);
    }

    public final String getLocalizedSignOutLabel() {
        return FlipboardManager.instance.getDynamicString(this.signOutLabel);
    }

    public final String getLocalizedHelp() {
        return FlipboardManager.instance.getDynamicString(this.helpText);
    }

    public final String getLocalizedExportLabel() {
        return FlipboardManager.instance.getDynamicString(this.exportLabel);
    }

    @Override
    public final String getLabel() {
        // Returns the first non-null of label, badge, caption, header, footer, tagline, summary
        // and description, in that order, or null if all are null. An empty string counts as
        // present. Example: label and badge are null and caption is New, so the result is New.
        if (this.label != null) {
            return this.label;
        }
        if (this.badge != null) {
            return this.badge;
        }
        if (this.caption != null) {
            return this.caption;
        }
        if (this.header != null) {
            return this.header;
        }
        if (this.footer != null) {
            return this.footer;
        }
        if (this.tagline != null) {
            return this.tagline;
        }
        if (this.summary != null) {
            return this.summary;
        }
        if (this.description != null) {
            return this.description;
        }
        return null;
    }

    @Override
    public final String getDisplayTitle() {
        // Falls back from title to the localized name. If that lookup returns null, it uses
        // serviceId passed through JavaUtil.capitalize.
        if (this.title != null) {
            return this.title;
        }
        String localizedName = getLocalizedName();
        if (localizedName == null) {
            return JavaUtil.capitalize(this.serviceId);
        }
        return localizedName;
    }

    @Override
    public final boolean hasChildren() {
        // Reports children regardless of any field value.
        return true;
    }

    public final String getVerifiedIconUrl() {
        // Returns verifiedIconUrl when set, otherwise a fixed default icon URL.
        if (this.verifiedIconUrl != null) {
            return this.verifiedIconUrl;
        }
        return "http://cdn.vendor.example/serviceIcons/twitter-verified-small.png";
    }

    @Override
    public final int getItemType() {
        // Drawer item type code 5.
        return 5;
    }

    public final ConfigService copyService() {
        // Returns clone() cast to ConfigService, or null if it throws CloneNotSupportedException.
        // Object.clone copies field references, so lists such as settings and tags would be shared
        // between copy and original.
        try {
            return (ConfigService)clone();
        } catch (CloneNotSupportedException ignored) {
            return null;
        }
    }

    /**
     * canAddSection and itemActionsEnabled start true; persistenceEnabled starts false.
     */
    public boolean canAddSection = true;
    public boolean itemActionsEnabled = true;
    public boolean persistenceEnabled;
    public String persistenceService;
    public String persistenceURL;

    /**
     * The service's icon URL.
     */
    public final String getIcon() {
        return tagline;
    }
}
