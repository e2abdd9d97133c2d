package flipboard.json;
import flipboard.objs.ConditionalSection;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigServiceSetting;
import flipboard.objs.ConfigSetting;
import flipboard.objs.ConfigSetting$MagazineCategory;
import flipboard.objs.ConfigSetting$GeoCountryCode;
import flipboard.objs.ConfigSetting$EmbeddedVideoHTMLFormats;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Writes the config model objects as JSON text through the base class primitives. Every writer
 * emits the null literal for a null argument instead of throwing. Each object field is written
 * only when it differs from the value the writer skips, so the output does not carry every field.
 */
public final class JSONSerializer extends JSONSerializerBase {

    /**
     * Writes the services as a JSON array in list iteration order. An empty list gives "[]" and a
     * null list gives the null literal, so readers can tell the two apart.
     */
    private void writeConfigServices(List<ConfigService> p_list) throws IOException {
        if (p_list == null) writeBytes(NULL_BYTES);
        else {
            writeChar('[');
            int i2 = 0;
            for (ConfigService item : p_list) {
                // The counter is bumped before the test, so the separator goes before every
                // element except the first. For three items the output is "[a,b,c]".
                ++i2;
                if (i2 > 1
                ) writeChar(',');
                writeConfigService(item);
            }
            writeChar(']');
        }
    }

    /**
     * Null or false fields are left out. The three string lists are written whenever they are
     * non-null, so an empty list still appears as "[]".
     */
    private void writeConfigServiceSetting(ConfigServiceSetting p_item) throws IOException {
        if (p_item == null) writeBytes(NULL_BYTES);
        else {
            writeChar('{');
            int i1 = 0;
            if (p_item.type != null) {
                // writeKey receives how many fields have already gone out. Every emitted field
                // must bump the counter straight after its value, so the next key sees the right
                // count.
                writeKey(i1, "type");
                writeString(p_item.type);
                i1++;
            }
            if (p_item.titleKey != null) {
                writeKey(i1, "titleKey");
                writeString(p_item.titleKey);
                i1++;
            }
            if (p_item.key != null) {
                writeKey(i1, "key");
                writeString(p_item.key);
                i1++;
            }
            if (p_item.valueTitleKeys != null) {
                writeKey(i1, "valueTitleKeys");
                writeStringList(p_item.valueTitleKeys);
                i1++;
            }
            if (p_item.idioms != null) {
                writeKey(i1, "idioms");
                writeStringList(p_item.idioms);
                i1++;
            }
            if (p_item.values != null) {
                writeKey(i1, "values");
                writeStringList(p_item.values);
                i1++;
            }
            if (p_item.pastTenseShareAlertTitle != null) {
                writeKey(i1, "pastTenseShareAlertTitle");
                writeString(p_item.pastTenseShareAlertTitle);
                i1++;
            }
            if (p_item.tocSignInText != null) {
                writeKey(i1, "tocSignInText");
                writeString(p_item.tocSignInText);
                i1++;
            }
            // The boolean is written only when true. A false value does not appear in the output,
            // so a reader must treat a missing key as false.
            if (p_item.hideSharedByPrefix) {
                writeKey(i1, "hideSharedByPrefix");
                // Last field of this object, so the counter is not advanced. A new field placed
                // after it needs an increment added here first.
                writeBoolean(p_item.hideSharedByPrefix);
            }
            writeChar('}');
        }
    }

    /**
     * Each field is compared with one fixed value and left out when equal. For most numbers that
     * value is 0. Some have other values (10, 20, 30, 2, 0.2, 1.0, 600, 7200, 100, 60, 86400,
     * 345600, 7, 70, 4, 1, 3, 300). Changing one of those comparison constants changes which
     * values disappear from the output, so a reader must assume the same value for a missing key.
     * Field order here is the order of keys in the output.
     */
    private void writeConfigSetting(ConfigSetting p_item) throws IOException {
        if (p_item == null) writeBytes(NULL_BYTES);
        else {
            writeChar('{');
            // Same field counter as the other object writers. The value passed to each writeKey is
            // the number of fields already emitted in this object, not the field's position in the
            // source.
            int i1 = 0;
            if (p_item.appLatestVersion != null) {
                // Key spellings are written exactly as given and are mixed case. Most start with a
                // capital, but "idioms", "variants", "stores" and "geoCountryCode" do not.
                // Renaming one changes the JSON key that readers must match.
                writeKey(i1, "AppLatestVersion");
                writeString(p_item.appLatestVersion);
                i1++;
            }
            if (p_item.appMinimumVersion != null) {
                writeKey(i1, "AppMinimumVersion");
                writeString(p_item.appMinimumVersion);
                i1++;
            }
            if (p_item.appDownloadURL != null) {
                writeKey(i1, "AppDownloadURL");
                writeString(p_item.appDownloadURL);
                i1++;
            }
            if (p_item.appDownloadURLChina != null) {
                writeKey(i1, "AppDownloadURLChina");
                writeString(p_item.appDownloadURLChina);
                i1++;
            }
            if (p_item.forceUpgradeHiddenLauncherIconBuild) {
                writeKey(i1, "forceUpgradeHiddenLauncherIconBuild");
                writeBoolean(p_item.forceUpgradeHiddenLauncherIconBuild);
                i1++;
            }
            if (p_item.forceUpgradeHiddenLauncherIconBuildAfterViewSectionOrItemCount != 0) {
                writeKey(i1, "forceUpgradeHiddenLauncherIconBuildAfterViewSectionOrItemCount");
                writeInt(p_item.forceUpgradeHiddenLauncherIconBuildAfterViewSectionOrItemCount);
                i1++;
            }
            if (p_item.appID != null) {
                writeKey(i1, "AppID");
                writeString(p_item.appID);
                i1++;
            }
            if (p_item.minLaunchesToDisplayUpdate != 0) {
                writeKey(i1, "MinLaunchesToDisplayUpdate");
                writeInt(p_item.minLaunchesToDisplayUpdate);
                i1++;
            }
            if (p_item.maxUpdateAlerts != 0) {
                writeKey(i1, "MaxUpdateAlerts");
                writeInt(p_item.maxUpdateAlerts);
                i1++;
            }
            if (p_item.infoPageHTML != null) {
                writeKey(i1, "InfoPageHTML");
                writeString(p_item.infoPageHTML);
                i1++;
            }
            if (p_item.infoPageLandscapeHTML != null) {
                writeKey(i1, "InfoPageLandscapeHTML");
                writeString(p_item.infoPageLandscapeHTML);
                i1++;
            }
            if (p_item.infoPageVersion != 0) {
                writeKey(i1, "InfoPageVersion");
                writeInt(p_item.infoPageVersion);
                i1++;
            }
            if (p_item.infoPageMaxCount != 0) {
                writeKey(i1, "InfoPageMaxCount");
                writeInt(p_item.infoPageMaxCount);
                i1++;
            }
            if (p_item.refetchSectionsAndConfigJSONBackgroundDuration != 0) {
                writeKey(i1, "RefetchSectionsAndConfigJSONBackgroundDuration");
                writeInt(p_item.refetchSectionsAndConfigJSONBackgroundDuration);
                i1++;
            }
            // Double fields use an exact != comparison. Negative zero compares equal to 0d and is
            // left out, while NaN compares unequal and is written.
            if (p_item.usageSessionRefreshInterval != 0d) {
                writeKey(i1, "UsageSessionRefreshInterval");
                writeDouble(p_item.usageSessionRefreshInterval);
                i1++;
            }
            if (p_item.inactiveAutomaticReloadInterval != 0d) {
                writeKey(i1, "InactiveAutomaticReloadInterval");
                writeDouble(p_item.inactiveAutomaticReloadInterval);
                i1++;
            }
            if (p_item.topLevelAccountSubsectionMaximumAge != 0) {
                writeKey(i1, "TopLevelAccountSubsectionMaximumAge");
                writeInt(p_item.topLevelAccountSubsectionMaximumAge);
                i1++;
            }
            if (p_item.minLaunchesToDisplayRateMe != 0) {
                writeKey(i1, "MinLaunchesToDisplayRateMe");
                writeInt(p_item.minLaunchesToDisplayRateMe);
                i1++;
            }
            if (p_item.minTimeToDisplayRateMe != 0d) {
                writeKey(i1, "MinTimeToDisplayRateMe");
                writeDouble(p_item.minTimeToDisplayRateMe);
                i1++;
            }
            if (p_item.minTimeToDisplayRateMeAfterRateLater != 0d) {
                writeKey(i1, "MinTimeToDisplayRateMeAfterRateLater");
                writeDouble(p_item.minTimeToDisplayRateMeAfterRateLater);
                i1++;
            }
            // Left out only when exactly 10, so 10 and a missing key mean the same to a reader.
            // Any other value, including 0, is written.
            if (p_item.feedFetchInitialItemCount != 10) {
                writeKey(i1, "FeedFetchInitialItemCount");
                writeInt(p_item.feedFetchInitialItemCount);
                i1++;
            }
            if (p_item.feedFetchLoadMoreItemCount != 20) {
                writeKey(i1, "FeedFetchLoadMoreItemCount");
                writeInt(p_item.feedFetchLoadMoreItemCount);
                i1++;
            }
            if (p_item.maxSavedItemCount != 30) {
                writeKey(i1, "MaxSavedItemCount");
                writeInt(p_item.maxSavedItemCount);
                i1++;
            }
            if (p_item.feedFetchLoadMorePagesFromEndCount != 0) {
                writeKey(i1, "FeedFetchLoadMorePagesFromEndCount");
                writeInt(p_item.feedFetchLoadMorePagesFromEndCount);
                i1++;
            }
            if (p_item.feedFetchTimeoutInterval != 0d) {
                writeKey(i1, "FeedFetchTimeoutInterval");
                writeDouble(p_item.feedFetchTimeoutInterval);
                i1++;
            }
            if (p_item.forcedTOCReloadInterval != 0d) {
                writeKey(i1, "ForcedTOCReloadInterval");
                writeDouble(p_item.forcedTOCReloadInterval);
                i1++;
            }
            if (p_item.googleReaderMaxDisplayedUnreadCount != 0) {
                writeKey(i1, "GoogleReaderMaxDisplayedUnreadCount");
                writeInt(p_item.googleReaderMaxDisplayedUnreadCount);
                i1++;
            }
            if (p_item.usageSendFirstInterval != 0d) {
                writeKey(i1, "UsageSendFirstInterval");
                writeDouble(p_item.usageSendFirstInterval);
                i1++;
            }
            if (p_item.usageSendRepeatInterval != 0d) {
                writeKey(i1, "UsageSendRepeatInterval");
                writeDouble(p_item.usageSendRepeatInterval);
                i1++;
            }
            if (p_item.mediumSearchDelayInterval != 0d) {
                writeKey(i1, "MediumSearchDelayInterval");
                writeDouble(p_item.mediumSearchDelayInterval);
                i1++;
            }
            if (p_item.advertiseUserAgent) {
                writeKey(i1, "AdvertiseUserAgent");
                writeBoolean(p_item.advertiseUserAgent);
                i1++;
            }
            if (p_item.advertiseReferer) {
                writeKey(i1, "AdvertiseReferer");
                writeBoolean(p_item.advertiseReferer);
                i1++;
            }
            if (p_item.webViewRefererString != null) {
                writeKey(i1, "WebViewRefererString");
                writeString(p_item.webViewRefererString);
                i1++;
            }
            if (p_item.embeddedYoutubeHTMLFormatString != null) {
                writeKey(i1, "EmbeddedYoutubeHTMLFormatString");
                writeString(p_item.embeddedYoutubeHTMLFormatString);
                i1++;
            }
            if (p_item.embeddedVimeoHTMLFormatString != null) {
                writeKey(i1, "EmbeddedVimeoHTMLFormatString");
                writeString(p_item.embeddedVimeoHTMLFormatString);
                i1++;
            }
            if (p_item.embeddedHTML5VideoFormatString != null) {
                writeKey(i1, "EmbeddedHTML5VideoFormatString");
                writeString(p_item.embeddedHTML5VideoFormatString);
                i1++;
            }
            if (p_item.embeddedVideoHTMLFormatStrings != null) {
                writeKey(i1, "EmbeddedVideoHTMLFormatStrings");
                writeEmbeddedVideoHTMLFormats(p_item.embeddedVideoHTMLFormatStrings);
                i1++;
            }
            if (p_item.sectionPickerFolderIconImageURLString != null) {
                writeKey(i1, "SectionPickerFolderIconImageURLString");
                writeString(p_item.sectionPickerFolderIconImageURLString);
                i1++;
            }
            if (p_item.sectionPickerFlipboardIconImageURLString != null) {
                writeKey(i1, "SectionPickerFlipboardIconImageURLString");
                writeString(p_item.sectionPickerFlipboardIconImageURLString);
                i1++;
            }
            if (p_item.feedTemplateHTMLURLString != null) {
                writeKey(i1, "FeedTemplateHTMLURLString");
                writeString(p_item.feedTemplateHTMLURLString);
                i1++;
            }
            if (p_item.feedTemplateCSSURLString != null) {
                writeKey(i1, "FeedTemplateCSSURLString");
                writeString(p_item.feedTemplateCSSURLString);
                i1++;
            }
            if (p_item.feedTemplateCSSURLStringLarge != null) {
                writeKey(i1, "FeedTemplateCSSURLStringLarge");
                writeString(p_item.feedTemplateCSSURLStringLarge);
                i1++;
            }
            if (p_item.feedTemplateCSSURLStringXLarge != null) {
                writeKey(i1, "FeedTemplateCSSURLStringXLarge");
                writeString(p_item.feedTemplateCSSURLStringXLarge);
                i1++;
            }
            // This boolean is inverted compared with the ones above: it is written only when
            // false. A reader must treat a missing key as true. The same holds for every field
            // tested with "!".
            if (!p_item.enableHelpshift) {
                writeKey(i1, "EnableHelpshift");
                writeBoolean(p_item.enableHelpshift);
                i1++;
            }
            if (p_item.helpURLString != null) {
                writeKey(i1, "HelpURLString");
                writeString(p_item.helpURLString);
                i1++;
            }
            if (p_item.termsOfUseURLString != null) {
                writeKey(i1, "TermsOfUseURLString");
                writeString(p_item.termsOfUseURLString);
                i1++;
            }
            if (p_item.privacyPolicyURLString != null) {
                writeKey(i1, "PrivacyPolicyURLString");
                writeString(p_item.privacyPolicyURLString);
                i1++;
            }
            if (p_item.accountHelpURLString != null) {
                writeKey(i1, "AccountHelpURLString");
                writeString(p_item.accountHelpURLString);
                i1++;
            }
            if (p_item.inStoreLightboxURL != null) {
                writeKey(i1, "InStoreLightboxURL");
                writeString(p_item.inStoreLightboxURL);
                i1++;
            }
            if (p_item.inactiveInStoreResetInterval != 0d) {
                writeKey(i1, "InactiveInStoreResetInterval");
                writeDouble(p_item.inactiveInStoreResetInterval);
                i1++;
            }
            if (p_item.topStoriesRequestCount != 0) {
                writeKey(i1, "TopStoriesRequestCount");
                writeInt(p_item.topStoriesRequestCount);
                i1++;
            }
            if (p_item.topStoriesLayoutFrequency != 0) {
                writeKey(i1, "TopStoriesLayoutFrequency");
                writeInt(p_item.topStoriesLayoutFrequency);
                i1++;
            }
            if (p_item.disablePeerToPeerSharing) {
                writeKey(i1, "DisablePeerToPeerSharing");
                writeBoolean(p_item.disablePeerToPeerSharing);
                i1++;
            }
            // Written only when false, so a missing key stands for true, even though the name
            // reads as a disable switch.
            if (!p_item.disableMagazineLikes) {
                writeKey(i1, "DisableMagazineLikes");
                writeBoolean(p_item.disableMagazineLikes);
                i1++;
            }
            if (p_item.coverStoriesFeedIdentifier != null) {
                writeKey(i1, "CoverStoriesFeedIdentifier");
                writeString(p_item.coverStoriesFeedIdentifier);
                i1++;
            }
            if (!p_item.enableCoverStoriesInterstitials) {
                writeKey(i1, "EnableCoverStoriesInterstitials");
                writeBoolean(p_item.enableCoverStoriesInterstitials);
                i1++;
            }
            if (p_item.firstFlipsPerDayLimit != 2) {
                writeKey(i1, "FirstFlipsPerDayLimit");
                writeInt(p_item.firstFlipsPerDayLimit);
                i1++;
            }
            // Exact double comparison against 0.2d. A value computed as 0.3 - 0.1 is
            // 0.19999999999999998, so it differs from 0.2d and is written.
            if (p_item.alsoFlippedUserSampleSize != 0.2d) {
                writeKey(i1, "AlsoFlippedUserSampleSize");
                writeDouble(p_item.alsoFlippedUserSampleSize);
                i1++;
            }
            if (p_item.facebookSingleSignOnPermissions != null) {
                writeKey(i1, "FacebookSingleSignOnPermissions");
                writeString(p_item.facebookSingleSignOnPermissions);
                i1++;
            }
            if (p_item.facebookSingleSignOnReadPermissions != null) {
                writeKey(i1, "FacebookSingleSignOnReadPermissions");
                writeString(p_item.facebookSingleSignOnReadPermissions);
                i1++;
            }
            if (p_item.facebookSingleSignOnPublishPermissions != null) {
                writeKey(i1, "FacebookSingleSignOnPublishPermissions");
                writeString(p_item.facebookSingleSignOnPublishPermissions);
                i1++;
            }
            if (p_item.flipboardAccountPullInterval != 0) {
                writeKey(i1, "FlipboardAccountPullInterval");
                writeInt(p_item.flipboardAccountPullInterval);
                i1++;
            }
            if (p_item.domainBlacklist != null) {
                writeKey(i1, "DomainBlacklist");
                writeStringList(p_item.domainBlacklist);
                i1++;
            }
            if (p_item.photoSaveDomainBlacklist != null) {
                writeKey(i1, "PhotoSaveDomainBlacklist");
                writeStringList(p_item.photoSaveDomainBlacklist);
                i1++;
            }
            if (p_item.disableShareAddedSections) {
                writeKey(i1, "DisableShareAddedSections");
                writeBoolean(p_item.disableShareAddedSections);
                i1++;
            }
            if (p_item.usageHost != null) {
                writeKey(i1, "UsageHost");
                writeString(p_item.usageHost);
                i1++;
            }
            if (p_item.usageV2Host != null) {
                writeKey(i1, "UsageV2Host");
                writeString(p_item.usageV2Host);
                i1++;
            }
            if (p_item.betaUsageV2Host != null) {
                writeKey(i1, "BetaUsageV2Host");
                writeString(p_item.betaUsageV2Host);
                i1++;
            }
            if (p_item.nanoInlineAML) {
                writeKey(i1, "NanoInlineAML");
                writeBoolean(p_item.nanoInlineAML);
                i1++;
            }
            // Left out only at exactly 1.0, so a missing key means 1.0 rather than 0.
            if (p_item.inlineAMLSampleRate != 1.0d) {
                writeKey(i1, "InlineAMLSampleRate");
                writeDouble(p_item.inlineAMLSampleRate);
                i1++;
            }
            if (p_item.allowSingleCoreFlipmagRetinaSnapshots) {
                writeKey(i1, "AllowSingleCoreFlipmagRetinaSnapshots");
                writeBoolean(p_item.allowSingleCoreFlipmagRetinaSnapshots);
                i1++;
            }
            // Unlike the string-list "idioms" in writeConfigServiceSetting, this field goes
            // through writeUnsupported, and its key is lowercase like the other two generic fields
            // below.
            if (p_item.idioms != null) {
                writeKey(i1, "idioms");
                writeUnsupported(p_item.idioms);
                i1++;
            }
            if (p_item.variants != null) {
                writeKey(i1, "variants");
                writeUnsupported(p_item.variants);
                i1++;
            }
            if (p_item.stores != null) {
                writeKey(i1, "stores");
                writeUnsupported(p_item.stores);
                i1++;
            }
            if (p_item.markLastPageReadDelay != 0d) {
                writeKey(i1, "MarkLastPageReadDelay");
                writeDouble(p_item.markLastPageReadDelay);
                i1++;
            }
            if (p_item.flipmagBaseURLMatchString != null) {
                writeKey(i1, "FlipmagBaseURLMatchString");
                writeString(p_item.flipmagBaseURLMatchString);
                i1++;
            }
            if (p_item.flipItLaterFeedIdentifier != null) {
                writeKey(i1, "FlipItLaterFeedIdentifier");
                writeString(p_item.flipItLaterFeedIdentifier);
                i1++;
            }
            if (p_item.allowMultiCoreRetinaSnapshots) {
                writeKey(i1, "AllowMultiCoreRetinaSnapshots");
                writeBoolean(p_item.allowMultiCoreRetinaSnapshots);
                i1++;
            }
            if (p_item.activityRequestMaxItemsCount != 0) {
                writeKey(i1, "ActivityRequestMaxItemsCount");
                writeInt(p_item.activityRequestMaxItemsCount);
                i1++;
            }
            if (p_item.trustedWebViewDomainPattern != null) {
                writeKey(i1, "TrustedWebViewDomainPattern");
                writeString(p_item.trustedWebViewDomainPattern);
                i1++;
            }
            if (p_item.allowRetinaPadSnapshots) {
                writeKey(i1, "AllowRetinaPadSnapshots");
                writeBoolean(p_item.allowRetinaPadSnapshots);
                i1++;
            }
            if (p_item.allowRetinaPadFlipmagSnapshots) {
                writeKey(i1, "AllowRetinaPadFlipmagSnapshots");
                writeBoolean(p_item.allowRetinaPadFlipmagSnapshots);
                i1++;
            }
            if (p_item.allowRetinaPadFlipmagPreloadedSnapshots) {
                writeKey(i1, "AllowRetinaPadFlipmagPreloadedSnapshots");
                writeBoolean(p_item.allowRetinaPadFlipmagPreloadedSnapshots);
                i1++;
            }
            if (p_item.audioPlayerPlaybackButtonLifetime != 0d) {
                writeKey(i1, "AudioPlayerPlaybackButtonLifetime");
                writeDouble(p_item.audioPlayerPlaybackButtonLifetime);
                i1++;
            }
            if (p_item.flipboardCDNHost != null) {
                writeKey(i1, "FlipboardCDNHost");
                writeString(p_item.flipboardCDNHost);
                i1++;
            }
            if (p_item.appUpdateAlertTitle != null) {
                writeKey(i1, "AppUpdateAlertTitle");
                writeString(p_item.appUpdateAlertTitle);
                i1++;
            }
            if (p_item.appUpdateAlertMessage != null) {
                writeKey(i1, "AppUpdateAlertMessage");
                writeString(p_item.appUpdateAlertMessage);
                i1++;
            }
            if (p_item.appUpdateRequiredAlertTitle != null) {
                writeKey(i1, "AppUpdateRequiredAlertTitle");
                writeString(p_item.appUpdateRequiredAlertTitle);
                i1++;
            }
            if (p_item.appUpdateRequiredAlertMessage != null) {
                writeKey(i1, "AppUpdateRequiredAlertMessage");
                writeString(p_item.appUpdateRequiredAlertMessage);
                i1++;
            }
            if (!p_item.notificationsEnabled) {
                writeKey(i1, "NotificationsEnabled");
                writeBoolean(p_item.notificationsEnabled);
                i1++;
            }
            // Long field, left out only at exactly 0L.
            if (p_item.notificationIdRefreshOnServerInterval != 0L) {
                writeKey(i1, "NotificationIdRefreshOnServerInterval");
                writeLong(p_item.notificationIdRefreshOnServerInterval);
                i1++;
            }
            if (p_item.googleNotificationSenderID != null) {
                writeKey(i1, "GoogleNotificationSenderID");
                writeString(p_item.googleNotificationSenderID);
                i1++;
            }
            if (p_item.allowFourInchRetinaSnapshots) {
                writeKey(i1, "AllowFourInchRetinaSnapshots");
                writeBoolean(p_item.allowFourInchRetinaSnapshots);
                i1++;
            }
            if (p_item.heartbeatInterval != 0d) {
                writeKey(i1, "HeartbeatInterval");
                writeDouble(p_item.heartbeatInterval);
                i1++;
            }
            if (p_item.defaultTextSizeOverridesForDeviceVersions != null) {
                writeKey(i1, "DefaultTextSizeOverridesForDeviceVersions");
                writeUnsupported(p_item.defaultTextSizeOverridesForDeviceVersions);
                i1++;
            }
            // Left out at 600 and the field below at 7200. A value of 0 is written here, unlike
            // most integer fields.
            if (p_item.daydreamFeedFetchInterval != 600) {
                writeKey(i1, "DaydreamFeedFetchInterval");
                writeInt(p_item.daydreamFeedFetchInterval);
                i1++;
            }
            if (p_item.daydreamFeedFetchIntervalMax != 7200) {
                writeKey(i1, "DaydreamFeedFetchIntervalMax");
                writeInt(p_item.daydreamFeedFetchIntervalMax);
                i1++;
            }
            if (p_item.magazineCategories != null) {
                writeKey(i1, "MagazineCategories");
                // The list is written inline as an array in iteration order, with the same
                // leading-comma rule as writeConfigServices. An empty list gives "[]".
                if (p_item.magazineCategories == null) writeBytes(NULL_BYTES);
                else {
                    writeChar('[');
                    int i4 = 0;
                    for (ConfigSetting$MagazineCategory item : p_item.magazineCategories) {
                        ++i4;
                        if (i4 > 1
                        ) writeChar(',');
                        writeMagazineCategory(item);
                    }
                    writeChar(']');
                }
                i1++;
            }
            if (p_item.shortenedURLCharacterCount != 0) {
                writeKey(i1, "ShortenedURLCharacterCount");
                writeInt(p_item.shortenedURLCharacterCount);
                i1++;
            }
            if (p_item.geoCountryCode != null) {
                writeKey(i1, "geoCountryCode");
                if (p_item.geoCountryCode == null) writeBytes(NULL_BYTES);
                else {
                    writeChar('{');
                    int i4 = 0;
                    // Entries come out in the map's own entrySet order, so output order follows
                    // whatever map implementation the field holds. Each entry is written as a
                    // string key, a colon, and the object value.
                    for (Map.Entry<String, ConfigSetting$GeoCountryCode> entry : p_item.geoCountryCode.entrySet()) {
                        ++i4;
                        if (i4 > 1
                        ) writeChar(',');
                        writeString(entry.getKey());
                        writeChar(':');
                        writeGeoCountryCode(entry.getValue());
                    }
                    writeChar('}');
                }
                i1++;
            }
            // Written inline as an array of sections in list order. An empty list still emits the
            // key with "[]".
            if (p_item.conditionalFirstLaunchSections != null) {
                writeKey(i1, "ConditionalFirstLaunchSections");
                if (p_item.conditionalFirstLaunchSections == null) writeBytes(NULL_BYTES);
                else {
                    writeChar('[');
                    int i4 = 0;
                    for (ConditionalSection item : p_item.conditionalFirstLaunchSections) {
                        ++i4;
                        if (i4 > 1
                        ) writeChar(',');
                        writeConditionalSection(item);
                    }
                    writeChar(']');
                }
                i1++;
            }
            // Left out only at exactly 100, so a value of 0 is written.
            if (p_item.feedFetchLibraryTimeoutInterval != 100) {
                writeKey(i1, "FeedFetchLibraryTimeoutInterval");
                writeInt(p_item.feedFetchLibraryTimeoutInterval);
                i1++;
            }
            if (p_item.disableFirstLaunchLightboxes) {
                writeKey(i1, "DisableFirstLaunchLightboxes");
                writeBoolean(p_item.disableFirstLaunchLightboxes);
                i1++;
            }
            if (p_item.magazinesHelpURLString != null) {
                writeKey(i1, "MagazinesHelpURLString");
                writeString(p_item.magazinesHelpURLString);
                i1++;
            }
            if (p_item.forceHideFlipButton) {
                writeKey(i1, "ForceHideFlipButton");
                writeBoolean(p_item.forceHideFlipButton);
                i1++;
            }
            if (p_item.disableContentSearch) {
                writeKey(i1, "DisableContentSearch");
                writeBoolean(p_item.disableContentSearch);
                i1++;
            }
            if (p_item.googleReaderDisabled) {
                writeKey(i1, "GoogleReaderDisabled");
                writeBoolean(p_item.googleReaderDisabled);
                i1++;
            }
            if (!p_item.logStartFlipTime) {
                writeKey(i1, "LogStartFlipTime");
                writeBoolean(p_item.logStartFlipTime);
                i1++;
            }
            if (p_item.performanceUsageSample != 1.0d) {
                writeKey(i1, "PerformanceUsageSample");
                writeDouble(p_item.performanceUsageSample);
                i1++;
            }
            if (p_item.pushNotificationSettings != null) {
                writeKey(i1, "PushNotificationSettings");
                writeStringList(p_item.pushNotificationSettings);
                i1++;
            }
            if (p_item.pushNotificationSettingsDefaults != null) {
                writeKey(i1, "PushNotificationSettingsDefaults");
                writeUnsupported(p_item.pushNotificationSettingsDefaults);
                i1++;
            }
            // Both pause delays are longs, left out only at exactly 60L. The Wifi variant is
            // compared on its own value, not against the field above.
            if (p_item.pauseNetworkAfterBackgroundedDelay != 60L) {
                writeKey(i1, "PauseNetworkAfterBackgroundedDelay");
                writeLong(p_item.pauseNetworkAfterBackgroundedDelay);
                i1++;
            }
            if (p_item.pauseNetworkAfterBackgroundedDelayWifi != 60L) {
                writeKey(i1, "PauseNetworkAfterBackgroundedDelayWifi");
                writeLong(p_item.pauseNetworkAfterBackgroundedDelayWifi);
                i1++;
            }
            if (!p_item.displayRateMeOnlyIfHappyUser) {
                writeKey(i1, "DisplayRateMeOnlyIfHappyUser");
                writeBoolean(p_item.displayRateMeOnlyIfHappyUser);
                i1++;
            }
            if (p_item.happyUserMinimumDaysSinceLastCrash != 7) {
                writeKey(i1, "HappyUserMinimumDaysSinceLastCrash");
                writeInt(p_item.happyUserMinimumDaysSinceLastCrash);
                i1++;
            }
            if (p_item.happyUserMinimumFlipsSinceLastCrash != 70) {
                writeKey(i1, "HappyUserMinimumFlipsSinceLastCrash");
                writeInt(p_item.happyUserMinimumFlipsSinceLastCrash);
                i1++;
            }
            if (p_item.happyUserMinimumDetailViewsSinceLastCrash != 2) {
                writeKey(i1, "HappyUserMinimumDetailViewsSinceLastCrash");
                writeInt(p_item.happyUserMinimumDetailViewsSinceLastCrash);
                i1++;
            }
            if (!p_item.happyUserHasOwnLocale) {
                writeKey(i1, "HappyUserHasOwnLocale");
                writeBoolean(p_item.happyUserHasOwnLocale);
                i1++;
            }
            if (p_item.happyUserMinimumConnectedServices != 0) {
                writeKey(i1, "HappyUserMinimumConnectedServices");
                writeInt(p_item.happyUserMinimumConnectedServices);
                i1++;
            }
            if (p_item.activeUserMinimumAppUsesPeriod != 7) {
                writeKey(i1, "ActiveUserMinimumAppUsesPeriod");
                writeInt(p_item.activeUserMinimumAppUsesPeriod);
                i1++;
            }
            if (p_item.activeUserMinimumAppUsesLastPeriod != 4) {
                writeKey(i1, "ActiveUserMinimumAppUsesLastPeriod");
                writeInt(p_item.activeUserMinimumAppUsesLastPeriod);
                i1++;
            }
            if (p_item.activeUserMinimumMagazineCount != 1) {
                writeKey(i1, "ActiveUserMinimumMagazineCount");
                writeInt(p_item.activeUserMinimumMagazineCount);
                i1++;
            }
            if (!p_item.activeUserHasAccount) {
                writeKey(i1, "ActiveUserHasAccount");
                writeBoolean(p_item.activeUserHasAccount);
                i1++;
            }
            if (p_item.firstRunNotificationEnabled) {
                writeKey(i1, "FirstRunNotificationEnabled");
                writeBoolean(p_item.firstRunNotificationEnabled);
                i1++;
            }
            // Left out only at exactly 86400L. The repeat delay below is compared with 345600L,
            // which is four times that figure.
            if (p_item.firstRunNotificationInitialDelay != 86400L) {
                writeKey(i1, "FirstRunNotificationInitialDelay");
                writeLong(p_item.firstRunNotificationInitialDelay);
                i1++;
            }
            if (p_item.firstRunNotificationRepeatDelay != 345600L) {
                writeKey(i1, "FirstRunNotificationRepeatDelay");
                writeLong(p_item.firstRunNotificationRepeatDelay);
                i1++;
            }
            if (p_item.firstRunNotificationMaxTimes != 3) {
                writeKey(i1, "FirstRunNotificationMaxTimes");
                writeInt(p_item.firstRunNotificationMaxTimes);
                i1++;
            }
            if (p_item.firstRunSurveyNotificationEnabled) {
                writeKey(i1, "FirstRunSurveyNotificationEnabled");
                writeBoolean(p_item.firstRunSurveyNotificationEnabled);
                i1++;
            }
            if (p_item.firstRunSurveyNotificationUrl != null) {
                writeKey(i1, "FirstRunSurveyNotificationUrl");
                writeString(p_item.firstRunSurveyNotificationUrl);
                i1++;
            }
            if (p_item.savedSectionStateValidTime != 300) {
                writeKey(i1, "SavedSectionStateValidTime");
                writeInt(p_item.savedSectionStateValidTime);
                i1++;
            }
            if (p_item.widgetLogoHintEnabled) {
                writeKey(i1, "WidgetLogoHintEnabled");
                writeBoolean(p_item.widgetLogoHintEnabled);
                i1++;
            }
            if (!p_item.flipboardAccountRequiredFromFDL) {
                writeKey(i1, "FlipboardAccountRequiredFromFDL");
                writeBoolean(p_item.flipboardAccountRequiredFromFDL);
                i1++;
            }
            if (!p_item.modifyUserAgentForTabletServiceLogin) {
                writeKey(i1, "ModifyUserAgentForTabletServiceLogin");
                writeBoolean(p_item.modifyUserAgentForTabletServiceLogin);
                i1++;
            }
            if (p_item.nytSubscribeLinkKindle != null) {
                writeKey(i1, "NYTSubscribeLinkKindle");
                writeString(p_item.nytSubscribeLinkKindle);
                i1++;
            }
            if (p_item.allowBitmapRegionDecoder) {
                writeKey(i1, "AllowBitmapRegionDecoder");
                writeBoolean(p_item.allowBitmapRegionDecoder);
                i1++;
            }
            if (p_item.recycleBitmapRegionDecoder) {
                writeKey(i1, "RecycleBitmapRegionDecoder");
                writeBoolean(p_item.recycleBitmapRegionDecoder);
                i1++;
            }
            if (!p_item.magazineEnabled) {
                writeKey(i1, "MagazineEnabled");
                writeBoolean(p_item.magazineEnabled);
                i1++;
            }
            if (p_item.maxNumberEmailsPerLookupRequest != 100) {
                writeKey(i1, "MaxNumberEmailsPerLookupRequest");
                // Last field of the object, so the counter is not advanced. Any field appended
                // after this one needs an increment added here first, because writeKey is given
                // the number of fields already written.
                writeInt(p_item.maxNumberEmailsPerLookupRequest);
            }
            writeChar('}');
        }
    }

    /**
     * Writes a keyed object of settings in the map's entrySet order. A null value in the map is
     * written as the null literal by writeConfigSetting, and an empty map gives "{}".
     */
    private void writeConfigSettingMap(Map<String, ConfigSetting> map) throws IOException {
        if (map == null) writeBytes(NULL_BYTES);
        else {
            writeChar('{');
            int i1 = 0;
            for (Map.Entry<String, ConfigSetting> entry : map.entrySet()) {
                ++i1;
                if (i1 > 1
                ) writeChar(',');
                writeString(entry.getKey());
                writeChar(':');
                writeConfigSetting(entry.getValue());
            }
            writeChar('}');
        }
    }

    /**
     * Writes the pair of embed format strings as an object. A null argument gives the null
     * literal, and each absent string is left out, so both absent gives "{}".
     */
    private void writeEmbeddedVideoHTMLFormats(ConfigSetting$EmbeddedVideoHTMLFormats p_item) throws IOException {
        if (p_item == null) writeBytes(NULL_BYTES);
        else {
            writeChar('{');
            int i1 = 0;
            if (p_item.youtube != null) {
                writeKey(i1, "youtube");
                writeString(p_item.youtube);
                i1++;
            }
            if (p_item.vimeo != null) {
                writeKey(i1, "vimeo");
                // This is the last possible field, so the counter is not advanced. A field added
                // below it must first add an increment here, or writeKey would get a stale count
                // for the new field.
                writeString(p_item.vimeo);
            }
            writeChar('}');
        }
    }
}
