/*
 * Serves stored feed items to other apps as a read-only cursor. query checks four selection
 * arguments (category id, language, country, content type) and turns them into a remote section id
 * through RemoteServiceUtil.findSectionId, then sends a usage event. It then scans the sections
 * table, parses each row's descriptor JSON and, for the row whose remoteId matches, parses its
 * items and adds text or audio rows to a MatrixCursor. Bad input or an unknown section gives an
 * empty cursor, not an error. insert, update and delete store nothing.
 */
package flipboard.remoteservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import flipboard.io.UsageEvent;
import flipboard.json.JSONParser;
import flipboard.objs.FeedItem;
import flipboard.objs.TOCSection;
import flipboard.service.DatabaseHandler;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * The public ContentProvider for accessing Flipboard's feed items
 *
 */
public class FLFeedItemContentProvider extends ContentProvider {
	public static final Log log = Log.getLogger("Content provider");

	/**
	 * Uses the first authority and path registered below, so it matches code 1.
	 */
	public static final Uri contentUri = Uri.parse("content://flipboard.remoteservice.feeds/feeditems");
	private static final UriMatcher uriMatcher;
	static {
		// List requests under any of the three authorities get code 1 and take the same query
		// path. Only the first authority also accepts a numeric item id, which gets code 2.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("flipboard.remoteservice.feeds", "feeditems", 1);
		uriMatcher.addURI("flipboard.remoteservice.feeds.china", "feeditems", 1);
		uriMatcher.addURI("flipboard.remoteservice.feeds.debug", "feeditems", 1);
		uriMatcher.addURI("flipboard.remoteservice.feeds", "feeditems/#", 2);
	}

	/**
	 * The fourth selection argument is matched with valueOf, so callers must pass exactly "TEXT"
	 * or "AUDIO". The constant's name is also written into each row's type column.
	 */
	public static enum ContentType {
		TEXT,
		AUDIO
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Must stay in the same order as the values in addItemRow, because MatrixCursor.addRow
		// fills columns by position.
		String[] cursorColumns = new String[] {
				"_id",
				"title", 
				"text", 
				"author", 
				"type", 
				"sourceurl",
				"pagekey",
				"time"
		};
		
		 // create an empty cursor
		final MatrixCursor cursor = new MatrixCursor(cursorColumns);
		
		String getFeedItemsOfType = null;
		// Code 1 sets the SQL. Code 2 leaves it null, so the request is still checked and logged
		// but the cursor comes back empty. Any unmatched URI throws.
		int uriType = uriMatcher.match(uri);
		
		switch (uriType) {
		case 1:	 // feed items
		getFeedItemsOfType="SELECT items, descriptor FROM sections";
			break;
		case 2: // single feed item with an id. currently not supported
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}
		
		// selectionArgs is read as a fixed tuple, for example {"news", "en", "US", "TEXT"}. A
		// different length or any null element returns the empty cursor.
		if (selectionArgs.length != 4 ||
			selectionArgs[0] == null || selectionArgs[1] == null || selectionArgs[2] == null || selectionArgs[3] == null) {
			log.warn("Invalid selection parameters - selection parameters are required");
			return cursor;
		}
		
		// API arguments
		final String categoryId = selectionArgs[0];
		final String language = selectionArgs[1];
		final String country = selectionArgs[2];
		final ContentType contentType;
		try {
			// An unknown name, such as lower-case "text", throws IllegalArgumentException, which
			// is logged and answered with the empty cursor.
			contentType = ContentType.valueOf(selectionArgs[3]);
		} catch (IllegalArgumentException ex) {
			Log.mainLog.warnException(ex);
			return cursor;
		}
		final Locale locale;
		try {
			locale = new Locale(language, country);
		} catch (Exception ex) {
			Log.mainLog.warnException(ex);
			return cursor;
		}
		
		// Null when the arguments are empty, the feeds file is not ready, or it has no entry for
		// this category, country and type.
		final String sectionId = RemoteServiceUtil.findSectionId(categoryId, locale, contentType);
		if (sectionId == null) {
			// section id not found
			return cursor;
		}
		
		UsageEvent event = new UsageEvent("get");
		event.putAttribute("what", "items");
		event.putAttribute("sectionIdentifier", sectionId);
		// Category "news", country "US" and TEXT give sectionType "news_us_text".
		event.putAttribute("sectionType", Format.format("%s_%s_%s", categoryId, country, contentType.toString()).toLowerCase(Locale.US));
		event.send();
		
		if (getFeedItemsOfType != null) {
			final String query = getFeedItemsOfType;
			// inside the handler, "cursor" is the handler's query cursor
			final MatrixCursor resultCursor = cursor;
			// Rows found by the handler go into resultCursor, which is the same object this method
			// returns.
			FlipboardManager.instance.writeToTable("sections", new DatabaseHandler() {
				@Override
				public final void prepare() {
					try {
						executeQuery(query, new String[] {});
						if (cursor != null) {
							// Rows with no descriptor, or whose remoteId differs, are skipped. The
							// break below stops the scan at the first matching row, so any later
							// duplicate rows are never read.
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								byte[] descriptorData = getBlob("descriptor");
								if (descriptorData != null) {
									JSONParser p = new JSONParser(descriptorData);
									TOCSection descriptor = p.readTOCSection();
									if (descriptor.remoteId != null && descriptor.remoteId.equals(sectionId)) {
										byte[] data = getBlob("items");
										if (data != null) {
											p = new JSONParser(data);
											List<FeedItem> items = p.parseFeedItems();
											for (FeedItem item : items) {
												// Only "post" items pass for TEXT, and only when
												// text or plain text is non-empty. Only "audio"
												// items pass for AUDIO. Other item types add no row.
												if (contentType == ContentType.TEXT && item.itemType.equals("post")) {
													// must contain text somewhere
													if ((item.text == null || item.text.length() == 0) &&
														(item.getPlainText() == null || item.getPlainText().length() == 0)) {
														log.warn("Text item without text, skipping");
														continue;
													}
													addItemRow(resultCursor, item);
												} else if (contentType == ContentType.AUDIO && item.itemType.equals("audio")) {
													// only populate if audio URL is not null
													FeedItem audioItem;
													// An audio item with no URL of its own falls back to
													// its first child, and the row is then built from
													// that child.
													if (item.audioURL != null) {
														audioItem = item;
													} else if (item.items != null && item.items.size() > 0 && item.items.get(0).audioURL != null) {
														audioItem = item.items.get(0);
													} else {
														// audio item doesn't have audio URL - skip it
														audioItem = null;
														log.warn("Audio item without a URL, skipping");
													}
													if (audioItem != null) {
														addItemRow(resultCursor, audioItem);
													}
												}
											}
										}
										break;
									}
								}
								cursor.moveToNext();
							}
						}
					} catch (Exception ex) {
						// Any parse or database exception is logged and ends the scan, keeping the
						// rows already added.
						log.errorException(ex);
					}
				}
				private void addItemRow(MatrixCursor cursor, FeedItem item) {
					// text falls back to getPlainText only when it is null; an empty text string
					// is kept. The type column always holds the requested type, so a child used
					// for audio still reports AUDIO.
					String text = item.text != null ? item.text : item.getPlainText();
					String[] row = new String[] {
							item.id, 
							item.getTitle(), 
							text, 
							item.authorDisplayName, 
							contentType.name(), 
							item.sourceURL, 
							item.getPageKey(), 
							String.valueOf(item.time)
					};
					cursor.addRow(row);
				}
			});				
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		// No setup is done; all work happens on each query.
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		int uriType = uriMatcher.match(uri);
	    
		switch (uriType) {
	    case 1:
	    	return "vnd.android.cursor.dir/vnd.flipboard.feeditems";
	    case 2:
	    	return "vnd.android.cursor.item/vnd.flipboard.feeditems";
	    default:
	    	throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Stores nothing and returns the given URI unchanged; update and delete likewise report
		// zero rows.
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
