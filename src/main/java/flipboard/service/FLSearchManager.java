/*
 * Runs searches for the current user, either remotely through the Flap service at one of three
 * depths or locally against the user's own accounts, sections and magazines. Each remote method
 * records the query and depth in public fields before starting the request, and results reach the
 * caller only through the observer passed in. Local search builds its item list once and reuses it
 * on later calls, then hands the observer at most three distinct matches.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.objs.ConfigService;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.Magazine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FLSearchManager {
	FlipboardActivity activity;
	public String query;
	public FLSearchManager$SearchType searchType;
	final int searchVersion = 1;

	/**
	 * Built on the first searchLocal call and kept for the life of this manager, so later changes
	 * to the user's sections or magazines are not picked up.
	 */
	private List<FLSearchManager$LocalSearchableItem> localItems;

	public FLSearchManager(FlipboardActivity activity) {
		this.activity = activity;
	}

	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * Always returns true, whatever the request later does.
	 */
	public final boolean searchMedium(String query, Flap$SearchObserver observer) {
		this.query = query;
		this.searchType = FLSearchManager$SearchType.Medium;
		Flap$SearchRequest request = new Flap$SearchRequest(FlipboardManager.instance.getFlap(), FlipboardManager.instance.currentUser);
		request.query = query;
		request.searchType = Flap$SearchType.MEDIUM;
		request.observer = observer;
		request.start();
		return true;
	}

	public final boolean searchMedium2(String query, Flap$SearchObserver observer) {
		this.query = query;
		this.searchType = FLSearchManager$SearchType.Medium2;
		Flap$SearchRequest request = new Flap$SearchRequest(FlipboardManager.instance.getFlap(), FlipboardManager.instance.currentUser);
		request.query = query;
		request.searchType = Flap$SearchType.MEDIUM2;
		request.observer = observer;
		request.start();
		return true;
	}

	public final boolean searchFull(String query, Flap$SearchObserver observer) {
		this.query = query;
		this.searchType = FLSearchManager$SearchType.FULL;
		FlipboardManager.instance.getFlap().search(FlipboardManager.instance.currentUser, query, observer);
		return true;
	}

	public final void searchLocal(String query, FLSearchManager$LocalSearchObserver observer) {
		// Registers a "flipsearch" service config whose section list comes from
		// v1/social/sectionList, unless one already exists, so repeated calls add it only once.
		if (!FlipboardManager.instance.serviceMap.containsKey("flipsearch")) {
			ConfigService service = new ConfigService();
			service.serviceId = "flipsearch";
			service.subsectionMethodName = "v1/social/sectionList";
			FlipboardManager.instance.serviceMap.put("flipsearch", service);
		}
		if (localItems == null) {
			localItems = new ArrayList<>();

			// flipboard account
			if (!FlipboardManager.instance.currentUser.hasNoFlipboardAccount()) {
				Account account = FlipboardManager.instance.currentUser.getAccountByService("flipboard");
				if (account.service.section != null && account.service.section.shortName != null) {
					localItems.add(new FLSearchManager$LocalSearchableItem(this, account));
				}
			}

			// sections
			List<Section> sections = FlipboardManager.instance.currentUser.sections;
			if (sections != null) {
				for (Section section : sections) {
					if (section.tocSection != null && section.tocSection.remoteId != null) {
						localItems.add(new FLSearchManager$LocalSearchableItem(this, section));
					}
				}
			}

			// magazines
			List<Magazine> magazines = FlipboardManager.instance.currentUser.getMagazines();
			if (magazines != null) {
				for (Magazine magazine : magazines) {
					if (magazine.magazineTitle != null) {
						localItems.add(new FLSearchManager$LocalSearchableItem(this, magazine));
					}
				}
			}
		}
		List<ContentDrawerListItem> results = new ArrayList<>();
		HashSet<String> searchedItems = new HashSet<>();
		// Keeps items whose searchText contains the lowered query and whose key is unseen,
		// stopping at three; with an empty query every non-null-key item matches, so keys A, A, B,
		// C, D give A, B, C and the set {A, B, C}.
		for (FLSearchManager$LocalSearchableItem item : localItems) {
			if (item.key != null && item.searchText.contains(query.toLowerCase())) {
				if (!searchedItems.contains(item.key)) {
					results.add(item);
					searchedItems.add(String.valueOf(item.key));
				} else {
					continue;
				}
			}
			if (results.size() == 3) {
				break;
			}
		}
		observer.onResults(results, searchedItems);
	}
}
