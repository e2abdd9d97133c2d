/*
 * Search depths; FLSearchManager records which one its last query used.
 */
package flipboard.service;

public enum FLSearchManager$SearchType {
		NONE, Medium, Medium2, FULL
	}
