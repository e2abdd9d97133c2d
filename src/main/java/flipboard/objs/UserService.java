/*
 * A user's account on a service, with identity, tokens, avatar, cookies and display data. The
 * avatar URL accessors go through an Image that is created on demand. equals compares identity,
 * token, avatar and flag fields by value, and hashCode folds in all of those fields except
 * shareUrl.
 */
package flipboard.objs;

import flipboard.util.JavaUtil;

import java.util.List;

public class UserService extends Base {
	public String serviceId;
	public String username;
	public String displayName;
	public boolean isConnected;
	public boolean isEnabled = true;
	public boolean isPublic;
	public String accessToken;
	public String secret;
	public String refreshToken;
	public Image avatar;
	public String profileUrl;
	public String ownerId;
	public String accountName;
	public String externalId;
	public String shareUrl;
	public String locale;
	public String extra;

	public List<UserService$Cookie> cookies;

	public FeedSection section;
	public String description;
	public String email;
	public String nameResource;
	public String tags;
	public String enabledByDefault;
	public String subscriptionLevel;
	public String placeholder;
	public String unreadRemoteid;

	public final String getAvatarUrl() {
		// Null when no avatar is set; otherwise the URL that the image's getBestUrl returns.
		return avatar != null ? avatar.getBestUrl() : null;
	}

	public final void setAvatarUrl(String s) {
		// Creates the Image on first use, so setting a URL works without an avatar; only
		// originalUrl is changed.
		if (avatar == null) {
			avatar = new Image();
		}
		avatar.originalUrl = s;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof UserService) {
			UserService other = (UserService) o;
			// Every listed field must match, while cookies, section, email, tags, locale,
			// isConnected and the later fields are left out, so two services that differ only
			// there are equal.
			if (JavaUtil.equalsSafe(serviceId, other.serviceId) &&
					JavaUtil.objectsEqual(this.avatar, other.avatar) &&
					JavaUtil.equalsSafe(displayName, other.displayName) &&
					JavaUtil.equalsSafe(username, other.username) &&
					JavaUtil.equalsSafe(accessToken, other.accessToken) &&
					JavaUtil.equalsSafe(shareUrl, other.shareUrl) &&
					JavaUtil.equalsSafe(refreshToken, other.refreshToken) &&
					JavaUtil.equalsSafe(secret, other.secret) &&
					JavaUtil.equalsSafe(profileUrl, other.profileUrl) &&
					JavaUtil.equalsSafe(ownerId, other.ownerId) &&
					JavaUtil.equalsSafe(accountName, other.accountName) &&
					JavaUtil.equalsSafe(externalId, other.externalId) &&
					JavaUtil.equalsSafe(extra, other.extra) &&
					isEnabled == other.isEnabled &&
					isPublic == other.isPublic)
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int defaultFactor = 61;
		int result = 3;
		// Each step multiplies by 61 and adds a field's hash, 0 for null, or 1 or 0 for a boolean;
		// shareUrl is not included, and equal services still hash alike because equals also checks
		// every field used here.
		result = defaultFactor * result + (serviceId != null ? serviceId.hashCode() : 0);
		result = defaultFactor * result + (displayName != null ? displayName.hashCode() : 0);
		result = defaultFactor * result + (username != null ? username.hashCode() : 0);
		result = defaultFactor * result + (accessToken != null ? accessToken.hashCode() : 0);
		result = defaultFactor * result + (refreshToken != null ? refreshToken.hashCode() : 0);
		result = defaultFactor * result + (secret != null ? secret.hashCode() : 0);
		result = defaultFactor * result + (profileUrl != null ? profileUrl.hashCode() : 0);
		result = defaultFactor * result + (ownerId != null ? ownerId.hashCode() : 0);
		result = defaultFactor * result + (isPublic ? 1 : 0);
		result = defaultFactor * result + (accountName != null ? accountName.hashCode() : 0);
		result = defaultFactor * result + (externalId != null ? externalId.hashCode() : 0);
		result = defaultFactor * result + (extra != null ? extra.hashCode() : 0);
		result = defaultFactor * result + (avatar != null ? avatar.hashCode() : 0);
		result = defaultFactor * result + (isEnabled ? 1 : 0);
		return result;
	}

	public String eid;
	public String firstName;
	public String lastName;
	public String profile;
	public String readerUrl;
	public String trending;
	public boolean hint;
	public boolean limitedAccess;

}
