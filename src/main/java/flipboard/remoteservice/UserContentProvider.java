/*
 * Gives other apps a one-row cursor describing the signed-in user's "flipboard" service account:
 * username, display name, avatar URL, magazine count, uid, and the account's access and refresh
 * tokens. The cursor is empty when no user is signed in or that account is missing. The other
 * operations change nothing.
 */
package flipboard.remoteservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import flipboard.app.FlipboardApplication;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.Log;

/**
 * The public ContentProvider for accessing the signed-in Flipboard user's account
 *
 */
public class UserContentProvider extends ContentProvider {
	public static final Log log = Log.getLogger("Content provider");

	 private static final UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// query never consults this matcher, so any URI routed to this provider gets the same
		// result.
		uriMatcher.addURI("flipboard.auth", "user", 1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Must stay in the same order as the row values below, because addRow fills columns by
		// position.
		String[] cursorColumns = new String[] {
				"username",
				"displayName",
				"avatar", 
				"numberOfMagazine",
				"uid",
				"accessToken",
				"refreshToken"
		};
		
		final MatrixCursor cursor = new MatrixCursor(cursorColumns);
		
		// Called before FlipboardManager.instance is read. If instance is still null afterwards,
		// the cursor stays empty.
		FlipboardApplication.waitForInit();
		if (FlipboardManager.instance != null) {
			User user = FlipboardManager.instance.currentUser;
			if (user != null && user.isSignedIn()) {
				Account flipboardAccount = user.getAccountByService("flipboard");
				if (flipboardAccount != null) {
					// The magazine count and the numeric uid are turned into strings so every
					// column holds text.
					int magazineCount = user.getAllMagazines().size();
					String[] row = new String[] {
							flipboardAccount.service.username, 
							flipboardAccount.service.displayName, 
							flipboardAccount.service.getAvatarUrl(), 
							String.valueOf(magazineCount), 
							String.valueOf(user.uid),
							flipboardAccount.service.accessToken, 
							flipboardAccount.service.refreshToken,
					};
					cursor.addRow(row);
				}
			}
		}
		
		
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Returns "user" for every URI, matched or not.
		return "user";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
