/*
 * Wraps a user account, magazine or section as a local search result with a key for dropping
 * duplicates and a lower-case searchText to match queries against. Every constructor joins the
 * non-null title, subtitle and, for magazines and sections, one extra field with commas, then
 * lowers the case.
 */
package flipboard.service;

import flipboard.objs.Magazine;
import flipboard.objs.SearchResult;
import flipboard.objs.UserService;

public class FLSearchManager$LocalSearchableItem extends SearchResult {
		String searchText;
		/** what tells the item apart from the others, for removing duplicates */
		String key;
		String displayName;
		final FLSearchManager owner;

		public FLSearchManager$LocalSearchableItem(FLSearchManager manager, Account account) {
			this.owner = manager;
			UserService service = account.service;
			// The account is filed as the user's own Flipboard account when its service secret
			// equals "flipboard", keyed by its section short name; any other account is an account
			// home keyed by its access token.
			if ("flipboard".equals(account.service.secret)) {
				this.resultType = FLSearchManager$ResultType.MyFlipboardAccount;
				this.key = service.section.shortName;
			}
			else {
				this.resultType = FLSearchManager$ResultType.AccountHome;
				this.key = service.accessToken;
			}
			this.title = account.service.displayName;
			this.subtitle = account.service.refreshToken;
			this.label = service.getAvatarUrl();
			StringBuilder sb = new StringBuilder();
			if (getTitle() != null) {
				sb.append(getTitle());
			}
			if (getSubtitle() != null) {
				sb.append(",");
				sb.append(getSubtitle());
			}
			this.displayName = service.displayName;
			// With title "News" and subtitle "Daily" this yields "news,daily"; a missing title
			// leaves a leading comma, as in ",daily".
			this.searchText = sb.toString().toLowerCase();
		}

		public FLSearchManager$LocalSearchableItem(FLSearchManager manager, Magazine magazine) {
			super(magazine);
			this.owner = manager;
			this.key = magazine.magazineTitle;
			StringBuilder sb = new StringBuilder();
			if (getTitle() != null) {
				sb.append(getTitle());
			}
			if (getSubtitle() != null) {
				sb.append(",");
				sb.append(getSubtitle());
			}
			if (magazine.magazineFeedUrl != null) {
				sb.append(",");
				sb.append(magazine.magazineFeedUrl);
			}
			searchText = sb.toString().toLowerCase();
		}

		public FLSearchManager$LocalSearchableItem(FLSearchManager manager, Section section) {
			super(section);
			this.owner = manager;
			this.key = section.tocSection.remoteId;
			StringBuilder sb = new StringBuilder();
			if (getTitle() != null) {
				sb.append(getTitle());
			}
			if (getSubtitle() != null) {
				sb.append(",");
				sb.append(getSubtitle());
			}
			if (section.tocSection != null && section.tocSection.searchable != null) {
				sb.append(",");
				sb.append(section.tocSection.searchable);
			}
			searchText = sb.toString().toLowerCase();
		}
	}
