/*
 * Kinds of local or remote search result an item can represent.
 */
package flipboard.service;

public enum FLSearchManager$ResultType {
		Undefined, GeneralSection, Magazine, AccountHome, MyFlipboardAccount, ConfigService
	}
