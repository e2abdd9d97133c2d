/*
 * Lookups shared by the content provider and the messenger service. findSectionId turns a
 * category, locale and content type into a remote section id using the JSON object in the watched
 * feeds file. findSectionById finds a section with that id among the current user's hidden
 * sections. Both return null when nothing is found.
 */
package flipboard.remoteservice;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.Section;
import flipboard.util.Log;
import flipboard.util.Log$Level;

import java.io.IOException;
import java.util.Locale;

/**
 * Utility functions to be shared among the Remote Service entry points
 */

public class RemoteServiceUtil {
	public static Log log = Log.getLogger("library server");

	/**
	 * Builds the key as category_country_type in lower case. For example "news", Locale("en","US")
	 * and TEXT give "news_us_text", and an empty country gives "news_unknown_text". Returns null
	 * on bad arguments, an unready file, missing data or an IOException.
	 */
	public static String findSectionId(String categoryId, Locale locale, FLFeedItemContentProvider.ContentType contentType) {
		if (categoryId == null || categoryId.length() == 0 || locale == null) {
			Log.logToApi(Log$Level.ERROR, "Get section id null. Either categoryId is null/empty or locale is none");
			return null;
		}
		RemoteWatchedFile feedsFile = FlipboardManager.instance.watchRemoteFile("externalLibraryFeeds.json", null);
		// Does not wait for the file; callers treat null as no section.
		if (!feedsFile.ready) {
			Log.logToApi(Log$Level.ERROR, "Get section id null. WatchFile not ready");
			return null;
		}
		try {
			byte[] data = feedsFile.readContents();
			if (data != null) {
				FLObject o = new JSONParser(data).readObject();
				final String lowerCountry = locale.getCountry().toLowerCase(Locale.US);
				String key = categoryId + "_" +
						(lowerCountry.length() == 0 ? "unknown" : lowerCountry) + "_" + 
						contentType.toString().toLowerCase(Locale.US);
				final String rv = o.getString(key);
				Log.logToApi(Log$Level.DEBUG, "Found section for API lib [Key: %s] [result: %s]", key, rv);
				return rv;
			} else {
				Log.logToApi(Log$Level.ERROR, "Feeds file was supposed to be ready, but it had no data");
			}
		} catch (IOException ex) {
			Log.logToApi(Log$Level.ERROR, "Exception finding section %s", ex);
		}
		return null;
	}

	public static Section findSectionById(String sectionId) {
		// Searches only hiddenSections, and sectionId must not be null.
		for (Section section : FlipboardManager.instance.currentUser.hiddenSections) {
			if (sectionId.equals(section.getSectionId())) {
				return section;
			}
		}
		return null;
	}
}
