package flipboard.json;
import flipboard.objs.ConfigSection;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigServiceSetting;
import java.io.IOException;
import java.util.List;

/**
 * Writes config objects as JSON by hand. Each field is emitted only when it is not its default
 * (null, false, 0 or a stated constant), so a reader must assume those same defaults for absent
 * keys. Key order follows statement order, and the JSON key names are fixed strings that often
 * differ from the field names. Renaming a field does not change the output, but editing a key
 * string does.
 */
public final class JSONSerializer extends JSONSerializerBase {

	/**
	 * A null section becomes the JSON literal null, not an empty object. Keys are written in the
	 * fixed order below, and any field at its default is left out entirely.
	 */
	private void writeConfigSection(ConfigSection o) throws IOException {
		if (o == null) {
			writeRaw(NULL_LITERAL);
		} else {
			writeChar('{');
			// Counts the keys already written in this object and is passed to every writeKey call.
			// It must be incremented on each written key, including skipped-over positions never,
			// so the first emitted key always sees 0 whichever fields are present.
			int key_idx = 0;
			if (o.title != null) {
				writeKey(key_idx++, "title");
				writeString(o.title);
			}
			if (o.subtitle != null) {
				writeKey(key_idx++, "description");
				writeString(o.subtitle);
			}
			if (o.label != null) {
				writeKey(key_idx++, "icon");
				writeString(o.label);
			}
			// Only true is written. A false value and an absent key look the same to the reader.
			if (o.checked) {
				writeKey(key_idx++, "isFavicon");
				writeBoolean(o.checked);
			}
			if (o.sectionTitle != null) {
				writeKey(key_idx++, "service");
				writeString(o.sectionTitle);
			}
			if (o.sectionData != null) {
				writeKey(key_idx++, "remoteid");
				// Unlike the string fields, this goes through writeValue, so it may be any value
				// type the base writer handles.
				writeValue(o.sectionData);
			}
			if (o.detail != null) {
				writeKey(key_idx++, "titleSuffix");
				writeString(o.detail);
			}
			if (o.sectionSubtitle != null) {
				writeKey(key_idx++, "sectionTitle");
				writeString(o.sectionSubtitle);
			}
			if (o.sectionTag != null) {
				writeKey(key_idx++, "unreadRemoteid");
				writeString(o.sectionTag);
			}
			if (o.sectionLabel != null) {
				writeKey(key_idx++, "imageURL");
				writeString(o.sectionLabel);
			}
			if (o.selectable) {
				writeKey(key_idx++, "verified");
				writeBoolean(o.selectable);
			}
			// Zero is treated as absent. A real count of 0 cannot be told apart from an unset
			// count.
			if (o.count != 0) {
				writeKey(key_idx++, "unreadCount");
				writeInt(o.count);
			}
			if (o.dismissable) {
				writeKey(key_idx++, "showLogotypeImage");
				writeBoolean(o.dismissable);
			}
			if (o.collapsible) {
				writeKey(key_idx++, "enumerated");
				writeBoolean(o.collapsible);
			}
			if (o.dismissed) {
				writeKey(key_idx++, "private");
				writeBoolean(o.dismissed);
			}
			if (o.title4 != null) {
				writeKey(key_idx++, "keywords");
				writeString(o.title4);
			}
			if (o.brick != null) {
				writeKey(key_idx++, "brick");
				writeString(o.brick);
			}
			if (o.sectionId != null) {
				writeKey(key_idx++, "device");
				writeString(o.sectionId);
			}
			// Recurses through writeConfigSections, so nesting depth follows the data. A cycle
			// among subsections would never terminate.
			if (o.subsections != null) {
				writeKey(key_idx++, "sections");
				// Null elements inside the list are written as null, because writeConfigSection
				// handles null itself.
				writeConfigSections(o.subsections);
			}
			if (o.description != null) {
				writeKey(key_idx++, "tileBrickImageSmallURL");
				writeString(o.description);
			}
			if (o.imageUrl != null) {
				writeKey(key_idx++, "tileBrickImageMediumURL");
				writeString(o.imageUrl);
			}
			if (o.feedUrl != null) {
				writeKey(key_idx++, "tileBrickImageLargeURL");
				writeString(o.feedUrl);
			}
			if (o.iconUrl != null) {
				writeKey(key_idx++, "subhead");
				writeString(o.iconUrl);
			}
			if (o.feedId != null) {
				writeKey(key_idx++, "magazineTarget");
				writeString(o.feedId);
			}
			if (o.coverUrl != null) {
				writeKey(key_idx++, "socialId");
				writeString(o.coverUrl);
			}
			if (o.subtitle4 != null) {
				writeKey(key_idx++, "feedType");
				writeString(o.subtitle4);
			}
			if (o.author != null) {
				writeKey(key_idx++, "author");
				writeString(o.author);
			}
			if (o.hidden3) {
				writeKey(key_idx++, "imageURLHiddenInList");
				writeBoolean(o.hidden3);
			}
			if (o.featured) {
				writeKey(key_idx++, "liveTile");
				writeBoolean(o.featured);
			}
			writeChar('}');
		}
	}

	/**
	 * A null list becomes null and an empty list becomes []. The order of the sections is kept.
	 */
	private void writeConfigSections(List<ConfigSection> o) throws IOException {
		if (o == null) {
			writeRaw(NULL_LITERAL);
		} else {
			writeChar('[');
			// Puts a comma before every element except the first, so there is no trailing comma.
			// For three sections the output is [a,b,c].
			boolean first = true;
			for (ConfigSection section: o) {
				if (first) {
					first = false;
				} else {
					writeChar(',');
				}
				writeConfigSection(section);
			}
			writeChar(']');
		}
	}

	/**
	 * A null service becomes the JSON literal null. Fields are emitted in the fixed order below,
	 * and each default value is omitted.
	 */
	private void writeConfigService(ConfigService o) throws IOException {
		if (o == null) {
			writeRaw(NULL_LITERAL);
		} else {
			writeChar('{');
			// Running count of keys written so far in this object. It is passed to writeKey for
			// every emitted key, so it must advance exactly once per key written.
			int key_idx = 0;
			if (o.title != null) {
				writeKey(key_idx++, "title");
				writeString(o.title);
			}
			if (o.subtitle != null) {
				writeKey(key_idx++, "description");
				writeString(o.subtitle);
			}
			if (o.label != null) {
				writeKey(key_idx++, "icon");
				writeString(o.label);
			}
			if (o.checked) {
				writeKey(key_idx++, "isFavicon");
				writeBoolean(o.checked);
			}
			if (o.serviceId != null) {
				writeKey(key_idx++, "id");
				writeString(o.serviceId);
			}
			if (o.nameResource != null) {
				writeKey(key_idx++, "displayNameKey");
				writeString(o.nameResource);
			}
			if (o.shortName != null) {
				writeKey(key_idx++, "authenticationMode");
				writeString(o.shortName);
			}
			if (o.categories != null) {
				writeKey(key_idx++, "authenticationDomainURLs");
				List<String> categories = o.categories;
				// Written through writeStringList, which the null check above guards. An empty
				// list still produces the key.
				writeStringList(categories);
			}
			if (o.tags != null) {
				writeKey(key_idx++, "authenticationExternalURLs");
				List<String> tags = o.tags;
				writeStringList(tags);
			}
			// Booleans whose default is true are only written when false
			if (!o.enabledByDefault) {
				// This field defaults to true, so a reader that finds no key must take it as true.
				// Writing it when true would be harmless but redundant.
				writeKey(key_idx++, "canRead");
				writeBoolean(o.enabledByDefault);
			}
			if (o.featured) {
				writeKey(key_idx++, "canCompose");
				writeBoolean(o.featured);
			}
			if (o.trending) {
				writeKey(key_idx++, "newestCommentsFirst");
				writeBoolean(o.trending);
			}
			if (o.subtitle5 != null) {
				writeKey(key_idx++, "likeIconStyle");
				writeString(o.subtitle5);
			}
			if (o.searchable) {
				writeKey(key_idx++, "treatSharesAsComments");
				writeBoolean(o.searchable);
			}
			if (o.description != null) {
				writeKey(key_idx++, "icon16URL");
				writeString(o.description);
			}
			if (o.summary != null) {
				writeKey(key_idx++, "icon24URL");
				writeString(o.summary);
			}
			if (o.tagline != null) {
				writeKey(key_idx++, "icon32URL");
				writeString(o.tagline);
			}
			if (o.footer != null) {
				writeKey(key_idx++, "icon48URL");
				writeString(o.footer);
			}
			if (o.header != null) {
				writeKey(key_idx++, "icon64URL");
				writeString(o.header);
			}
			if (o.caption != null) {
				writeKey(key_idx++, "icon96URL");
				writeString(o.caption);
			}
			if (o.badge != null) {
				writeKey(key_idx++, "icon128URL");
				writeString(o.badge);
			}
			if (o.hint != null) {
				writeKey(key_idx++, "icon16OpaqueURL");
				writeString(o.hint);
			}
			if (o.placeholder != null) {
				writeKey(key_idx++, "icon24OpaqueURL");
				writeString(o.placeholder);
			}
			if (o.emptyMessage != null) {
				writeKey(key_idx++, "icon32OpaqueURL");
				writeString(o.emptyMessage);
			}
			if (o.errorTitle != null) {
				writeKey(key_idx++, "icon48OpaqueURL");
				writeString(o.errorTitle);
			}
			if (o.errorHint != null) {
				writeKey(key_idx++, "icon64OpaqueURL");
				writeString(o.errorHint);
			}
			if (o.successMessage != null) {
				writeKey(key_idx++, "icon96OpaqueURL");
				writeString(o.successMessage);
			}
			if (o.warning != null) {
				writeKey(key_idx++, "icon128OpaqueURL");
				writeString(o.warning);
			}
			if (o.notice != null) {
				writeKey(key_idx++, "icon32GrayURL");
				writeString(o.notice);
			}
			if (o.legal != null) {
				writeKey(key_idx++, "icon48GrayURL");
				writeString(o.legal);
			}
			if (o.title6 != null) {
				writeKey(key_idx++, "icon64GrayURL");
				writeString(o.title6);
			}
			if (o.nameKey != null) {
				writeKey(key_idx++, "icon96GrayURL");
				writeString(o.nameKey);
			}
			if (o.iconUrl != null) {
				writeKey(key_idx++, "icon48ActionURL");
				writeString(o.iconUrl);
			}
			if (o.iconLargeUrl != null) {
				writeKey(key_idx++, "icon96ActionURL");
				writeString(o.iconLargeUrl);
			}
			if (o.iconSmallUrl != null) {
				writeKey(key_idx++, "iconAttributionGrayURL");
				writeString(o.iconSmallUrl);
			}
			if (o.iconDarkUrl != null) {
				writeKey(key_idx++, "subsectionMethodName");
				writeString(o.iconDarkUrl);
			}
			if (o.iconMonochromeUrl != null) {
				writeKey(key_idx++, "authenticationEndPoint");
				writeString(o.iconMonochromeUrl);
			}
			// From here down, plain booleans are written only when true. Only the negated checks,
			// on enabledByDefault and the showIn fields, work the other way round.
			if (o.signedIn) {
				writeKey(key_idx++, "canShare");
				writeBoolean(o.signedIn);
			}
			if (o.accountId != null) {
				writeKey(key_idx++, "tocServiceTileColor");
				writeString(o.accountId);
			}
			if (o.connected) {
				writeKey(key_idx++, "supportsUnreadCounts");
				writeBoolean(o.connected);
			}
			// Zero means unset, so a value of 0 is never emitted.
			if (o.sortOrder != 0) {
				writeKey(key_idx++, "minVersion");
				writeInt(o.sortOrder);
			}
			if (o.enabled) {
				writeKey(key_idx++, "showUserNamesInLikeString");
				writeBoolean(o.enabled);
			}
			if (o.visible) {
				writeKey(key_idx++, "displayUserNameInAvatarPopOver");
				writeBoolean(o.visible);
			}
			if (o.loginUrl != null) {
				writeKey(key_idx++, "profilePopOverUserNameFormat");
				writeString(o.loginUrl);
			}
			if (o.logoutUrl != null) {
				writeKey(key_idx++, "likeAlertTitleKey");
				writeString(o.logoutUrl);
			}
			if (o.authUrl != null) {
				writeKey(key_idx++, "likeActionType");
				writeString(o.authUrl);
			}
			if (o.labelKey != null) {
				writeKey(key_idx++, "followAlertTitleKey");
				writeString(o.labelKey);
			}
			if (o.followActionType != null) {
				writeKey(key_idx++, "followActionType");
				writeString(o.followActionType);
			}
			if (o.shareUrlTemplate != null) {
				writeKey(key_idx++, "followAlertTitle");
				writeString(o.shareUrlTemplate);
			}
			if (o.linkUrl != null) {
				writeKey(key_idx++, "shareActionType");
				writeString(o.linkUrl);
			}
			if (o.profileUrl != null) {
				writeKey(key_idx++, "showAuthorSectionTitleKey");
				writeString(o.profileUrl);
			}
			if (o.feedUrl != null) {
				writeKey(key_idx++, "authenticationDomainURL");
				writeString(o.feedUrl);
			}
			if (o.searchUrl != null) {
				writeKey(key_idx++, "shareItemPlaceholderStringKey");
				writeString(o.searchUrl);
			}
			// These three default to true. They appear in the output only as false.
			if (!o.showInMenu) {
				writeKey(key_idx++, "showSignIn");
				writeBoolean(o.showInMenu);
			}
			if (!o.showInSettings) {
				writeKey(key_idx++, "supportsLike");
				writeBoolean(o.showInSettings);
			}
			if (!o.showInSearch) {
				writeKey(key_idx++, "supportsUnlike");
				writeBoolean(o.showInSearch);
			}
			if (o.supportsReply) {
				writeKey(key_idx++, "supportsFollow");
				writeBoolean(o.supportsReply);
			}
			if (o.supportsRepost) {
				writeKey(key_idx++, "supportsComposition");
				writeBoolean(o.supportsRepost);
			}
			if (o.supportsDirectMessage) {
				writeKey(key_idx++, "supportsProfilePopOverShowAuthorSectionAction");
				writeBoolean(o.supportsDirectMessage);
			}
			if (o.welcomeMessage != null) {
				writeKey(key_idx++, "authenticationUserNameKey");
				writeString(o.welcomeMessage);
			}
			if (o.welcomeTitle != null) {
				writeKey(key_idx++, "serviceLoginDescription");
				writeString(o.welcomeTitle);
			}
			if (o.signInLabel != null) {
				writeKey(key_idx++, "singularShareItemStringKey");
				writeString(o.signInLabel);
			}
			if (o.signOutLabel != null) {
				writeKey(key_idx++, "pluralShareItemStringKey");
				writeString(o.signOutLabel);
			}
			if (o.signInPrompt != null) {
				writeKey(key_idx++, "shareIconStyle");
				writeString(o.signInPrompt);
			}
			if (o.canPost) {
				writeKey(key_idx++, "hideLikesInSocialCard");
				writeBoolean(o.canPost);
			}
			if (o.canRead) {
				writeKey(key_idx++, "hasCustomItemTerm");
				writeBoolean(o.canRead);
			}
			if (o.canFollow) {
				writeKey(key_idx++, "scaleToFitLoginPage");
				writeBoolean(o.canFollow);
			}
			if (o.canLike) {
				writeKey(key_idx++, "hideTableSubTitlesInSocialCard");
				writeBoolean(o.canLike);
			}
			if (o.bannerUrl != null) {
				writeKey(key_idx++, "singularGenericItemStringKey");
				writeString(o.bannerUrl);
			}
			if (o.bannerTitle != null) {
				writeKey(key_idx++, "pluralGenericItemStringKey");
				writeString(o.bannerTitle);
			}
			if (o.helpUrl != null) {
				writeKey(key_idx++, "primaryShareButtonTitleKey");
				writeString(o.helpUrl);
			}
			if (o.faqUrl != null) {
				writeKey(key_idx++, "secondaryShareButtonTitleKey");
				writeString(o.faqUrl);
			}
			if (o.statusUrl != null) {
				writeKey(key_idx++, "pastTenseLikeAlertTitleKey");
				writeString(o.statusUrl);
			}
			if (o.verifiedIconUrl != null) {
				writeKey(key_idx++, "verifiedImageURL");
				writeString(o.verifiedIconUrl);
			}
			// Each setting is written through writeConfigServiceSetting. An empty list yields [],
			// and commas go only between elements.
			if (o.settings != null) {
				writeKey(key_idx++, "settings");
				List<ConfigServiceSetting> settings = o.settings;
				if (settings == null) {
					writeRaw(NULL_LITERAL);
				} else {
					writeChar('[');
					boolean first2 = true;
					for (ConfigServiceSetting setting: settings) {
						if (first2) {
							first2 = false;
						} else {
							writeChar(',');
						}
						writeConfigServiceSetting(setting);
					}
					writeChar(']');
				}
			}
			if (o.providerCode != null) {
				writeKey(key_idx++, "pastTenseShareAlertTitleKey");
				writeString(o.providerCode);
			}
			if (o.helpText != null) {
				writeKey(key_idx++, "tocSignInTextKey");
				writeString(o.helpText);
			}
			if (o.hasTrial) {
				writeKey(key_idx++, "hideSharedByPrefix");
				writeBoolean(o.hasTrial);
			}
			if (o.isBeta) {
				writeKey(key_idx++, "supportsShareTargets");
				writeBoolean(o.isBeta);
			}
			if (o.isRestricted) {
				writeKey(key_idx++, "supportsMultipleSelectedShareTargets");
				writeBoolean(o.isRestricted);
			}
			if (o.exportLabel != null) {
				writeKey(key_idx++, "pluralShareTargetDisplayNameKey");
				writeString(o.exportLabel);
			}
			if (o.importLabel != null) {
				writeKey(key_idx++, "shareButtonTitleKey");
				writeString(o.importLabel);
			}
			if (o.supportsShare) {
				writeKey(key_idx++, "resizeLoginPageToFitWhenKeyboardVisible");
				writeBoolean(o.supportsShare);
			}
			if (o.supportsComments) {
				writeKey(key_idx++, "showMastheadDrillDownInSubsections");
				writeBoolean(o.supportsComments);
			}
			if (o.commentUrl != null) {
				writeKey(key_idx++, "callToActionLeadPromptSignIn");
				writeString(o.commentUrl);
			}
			if (o.commentsLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptSignInBoldSubstring");
				writeString(o.commentsLabel);
			}
			if (o.likeLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptWantFullAccess");
				writeString(o.likeLabel);
			}
			if (o.unlikeLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptWantFullAccessBoldSubstring");
				writeString(o.unlikeLabel);
			}
			if (o.reshareLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptUpgrade");
				writeString(o.reshareLabel);
			}
			if (o.followLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptUpgradeBoldSubstring");
				writeString(o.followLabel);
			}
			if (o.unfollowLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptSubscribe");
				writeString(o.unfollowLabel);
			}
			if (o.mentionLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptSubscribeBoldSubstring");
				writeString(o.mentionLabel);
			}
			if (o.tagLabel != null) {
				writeKey(key_idx++, "callToActionButtonTitleForNonAuthenticated");
				writeString(o.tagLabel);
			}
			if (o.hashtagPrefix != null) {
				writeKey(key_idx++, "callToActionButtonTitleForNonSubscriber");
				writeString(o.hashtagPrefix);
			}
			if (o.maxLength != null) {
				writeKey(key_idx++, "callToActionButtonLinkForNonAuthenticated");
				writeString(o.maxLength);
			}
			if (o.shortenUrl != null) {
				writeKey(key_idx++, "callToActionButtonLinkForNonSubscriber");
				writeString(o.shortenUrl);
			}
			if (o.shortenService != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForTabletNonAuthenticated");
				writeString(o.shortenService);
			}
			if (o.photoUploadUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForSmartphoneNonAuthenticated");
				writeString(o.photoUploadUrl);
			}
			if (o.videoUploadUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForTabletAuthenticated");
				writeString(o.videoUploadUrl);
			}
			if (o.fileUploadUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForSmartphoneAuthenticated");
				writeString(o.fileUploadUrl);
			}
			if (o.uploadLimit != null) {
				writeKey(key_idx++, "callToActionUpgradePromptForTablet");
				writeString(o.uploadLimit);
			}
			if (o.uploadMessage != null) {
				writeKey(key_idx++, "callToActionUpgradePromptForSmartphone");
				writeString(o.uploadMessage);
			}
			if (o.uploadError != null) {
				writeKey(key_idx++, "callToActionLeadPromptSignInNoSub");
				writeString(o.uploadError);
			}
			if (o.errorMessage != null) {
				writeKey(key_idx++, "callToActionLeadPromptSignInBoldSubstringNoSub");
				writeString(o.errorMessage);
			}
			if (o.retryMessage != null) {
				writeKey(key_idx++, "callToActionLeadPromptUpgradeNoSub");
				writeString(o.retryMessage);
			}
			if (o.termsLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptUpgradeBoldSubstringNoSub");
				writeString(o.termsLabel);
			}
			if (o.privacyLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptSubscribeNoSub");
				writeString(o.privacyLabel);
			}
			if (o.helpLabel != null) {
				writeKey(key_idx++, "callToActionLeadPromptSubscribeBoldSubstringNoSub");
				writeString(o.helpLabel);
			}
			if (o.rssLabel != null) {
				writeKey(key_idx++, "callToActionButtonTitleForNonAuthenticatedNoSub");
				writeString(o.rssLabel);
			}
			if (o.atomLabel != null) {
				writeKey(key_idx++, "callToActionButtonTitleForNonSubscriberNoSub");
				writeString(o.atomLabel);
			}
			if (o.rssUrl != null) {
				writeKey(key_idx++, "callToActionButtonLinkForNonAuthenticatedNoSub");
				writeString(o.rssUrl);
			}
			if (o.atomUrl != null) {
				writeKey(key_idx++, "callToActionButtonLinkForNonSubscriberNoSub");
				writeString(o.atomUrl);
			}
			if (o.opmlUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForTabletNonAuthenticatedNoSub");
				writeString(o.opmlUrl);
			}
			if (o.exportUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForSmartphoneNonAuthenticatedNoSub");
				writeString(o.exportUrl);
			}
			if (o.importUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForTabletAuthenticatedNoSub");
				writeString(o.importUrl);
			}
			if (o.syncUrl != null) {
				writeKey(key_idx++, "callToActionSubscribePromptForSmartphoneAuthenticatedNoSub");
				writeString(o.syncUrl);
			}
			if (o.syncLabel != null) {
				writeKey(key_idx++, "callToActionUpgradePromptForTabletNoSub");
				writeString(o.syncLabel);
			}
			if (o.syncStatusLabel != null) {
				writeKey(key_idx++, "callToActionUpgradePromptForSmartphoneNoSub");
				writeString(o.syncStatusLabel);
			}
			if (o.connectLabel != null) {
				writeKey(key_idx++, "stateNonAuthenticatedTabletHTML");
				writeString(o.connectLabel);
			}
			if (o.disconnectLabel != null) {
				writeKey(key_idx++, "stateNonAuthenticatedSmartphoneHTML");
				writeString(o.disconnectLabel);
			}
			if (o.reconnectLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonSubscriberTabletHTML");
				writeString(o.reconnectLabel);
			}
			if (o.rateLimitLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonSubscriberSmartphoneHTML");
				writeString(o.rateLimitLabel);
			}
			if (o.quotaLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonEntitledTabletHTML");
				writeString(o.quotaLabel);
			}
			if (o.quotaMessage != null) {
				writeKey(key_idx++, "stateAuthenticatedNonEntitledSmartphoneHTML");
				writeString(o.quotaMessage);
			}
			if (o.pendingLabel != null) {
				writeKey(key_idx++, "stateNonAuthenticatedHTML");
				writeString(o.pendingLabel);
			}
			if (o.successLabel != null) {
				writeKey(key_idx++, "stateNonAuthenticatedTabletNoSubHTML");
				writeString(o.successLabel);
			}
			if (o.failureLabel != null) {
				writeKey(key_idx++, "stateNonAuthenticatedSmartphoneNoSubHTML");
				writeString(o.failureLabel);
			}
			if (o.cancelLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonSubscriberTabletNoSubHTML");
				writeString(o.cancelLabel);
			}
			if (o.confirmLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonSubscriberSmartphoneNoSubHTML");
				writeString(o.confirmLabel);
			}
			if (o.dismissLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonEntitledTabletNoSubHTML");
				writeString(o.dismissLabel);
			}
			if (o.learnMoreLabel != null) {
				writeKey(key_idx++, "stateAuthenticatedNonEntitledSmartphoneNoSubHTML");
				writeString(o.learnMoreLabel);
			}
			if (o.isPremium) {
				writeKey(key_idx++, "isSubscriptionService");
				writeBoolean(o.isPremium);
			}
			if (o.premiumUrl != null) {
				writeKey(key_idx++, "serviceLoginDescriptionKey");
				writeString(o.premiumUrl);
			}
			// These four int values are each omitted when 0. A reader must default a missing one
			// to 0.
			if (o.premiumRank != 0) {
				writeKey(key_idx++, "loginPageTabletPortraitWidth");
				writeInt(o.premiumRank);
			}
			if (o.retryCount != 0) {
				writeKey(key_idx++, "loginPageTabletPortraitHeight");
				writeInt(o.retryCount);
			}
			if (o.timeoutSeconds != 0) {
				writeKey(key_idx++, "loginPageTabletLandscapeWidth");
				writeInt(o.timeoutSeconds);
			}
			if (o.maxAttempts != 0) {
				writeKey(key_idx++, "loginPageTabletLandscapeHeight");
				writeInt(o.maxAttempts);
			}
			if (o.showIcon) {
				writeKey(key_idx++, "preserveFSSWhenNavigatingSubsections");
				writeBoolean(o.showIcon);
			}
			if (o.showLabel) {
				writeKey(key_idx++, "sharePictureShouldAttributeAuthor");
				writeBoolean(o.showLabel);
			}
			if (o.showDivider) {
				writeKey(key_idx++, "defaultShareTextEnabled");
				writeBoolean(o.showDivider);
			}
			if (o.refreshPeriod != null) {
				writeKey(key_idx++, "meteringTimeUnit");
				writeString(o.refreshPeriod);
			}
			// Metering values are only written when they differ from their defaults
			if (o.refreshCount != 1) {
				writeKey(key_idx++, "meteringUnitsPerSession");
				writeInt(o.refreshCount);
			}
			if (o.maxItems != 3) {
				writeKey(key_idx++, "meteringMaxArticleCountPerSession");
				writeInt(o.maxItems);
			}
			// This is a long literal compared against a long field and written with writeLong. It
			// must not be narrowed to int.
			if (o.ttlSeconds != 2592000L) {
				writeKey(key_idx++, "meteringReadArticleExpirationTime");
				writeLong(o.ttlSeconds);
			}
			if (o.fallbackBackgroundUrl != null) {
				writeKey(key_idx++, "meteringInterstitialBackgroundUrl");
				writeString(o.fallbackBackgroundUrl);
			}
			if (o.fallbackBannerUrl != null) {
				writeKey(key_idx++, "meteringRoadblockBackgroundUrl");
				writeString(o.fallbackBannerUrl);
			}
			// A null list omits the key. An empty list writes "contentDomainURLs":[].
			if (o.allowedFeeds != null) {
				writeKey(key_idx++, "contentDomainURLs");
				List<String> allowedFeeds = o.allowedFeeds;
				writeStringList(allowedFeeds);
			}
			// Closes the object even when no field was written, so an all-default service
			// serializes as {}.
			writeChar('}');
		}
	}

}
