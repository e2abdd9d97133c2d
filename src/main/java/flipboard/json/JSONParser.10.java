package flipboard.json;

import flipboard.objs.FeedItem;
import flipboard.objs.FeedItem$Location;
import flipboard.objs.FeedItem$Note;
import flipboard.objs.FeedSection;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.FirstRunSection;
import flipboard.objs.FlipResponse;
import flipboard.objs.FlipResponse$FlipStats;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Streaming JSON parser that reads the model objects key by key.
 */
public final class JSONParser extends JSONParserBase {
	/**
	 * Parse and return a list of feed items.
	 * @throws IOException
	 */
	public final List<FeedItem> parseFeedItems() throws IOException {
		// A false result from startArray returns null rather than an empty list, so callers must
		// tell a missing array apart from one with no elements.
		if (startArray() == false) {
			return null;
		}

		List<FeedItem> list = new ArrayList<FeedItem>();
		for (;;) {
			// Commas are skipped like whitespace, so the loop does not check element order or
			// separators. Any other character before an element or the closing bracket goes to
			// fail().
			switch (this.current) {
				case ',':
				case '\t':
				case ' ':
				case '\n':
				case '\r':
					next();
					continue;
				case ']':
					next();
					return list;
				case 'n':
				// A 'n' starts the null literal. It goes to the element parser, whose startObject
				// check yields null, so the list can hold null entries.
				case '{':
					// A null element is handed to the item parser as well.
					list.add(parseFeedItem());
					continue;
				default:
					fail();
			}
		}
	}
	
	private FeedItem$Location parseFeedItemLocation() throws IOException {
		// Each object parser uses the same layout: skip separators, return on '}', and branch on
		// the key's characters one at a time until a single candidate name remains.
		if (startObject() == false) return null;
		FeedItem$Location o = new FeedItem$Location();
		for (;;) {
			switch (this.current) {
				case ',':
				case '\n':
				case '\r':
					next();
					continue;
				case ' ':
				case '\t':
					next();
					continue;
				case '}':
					next();
					return o;
				case '"':
					// Key.
					switch (next()) {
						case 'l':
							switch (next()) {
								case 'a':
									if (matchKey("FeedItem$Location", "lat", 2)) o.c = this.readDouble();
									continue;
								case 'o':
									switch (next()) {
										case 'c':
											if (matchKey("FeedItem$Location", "locationType", 3)) o.b = this.readString();
											continue;
										case 'n':
											if (matchKey("FeedItem$Location", "lon", 3)) o.d = this.readDouble();
											continue;
									}
									// Keys that share the prefix "lo" but match neither branch go
									// to readKey with the prefix read so far, so an unknown key
									// does not end the object.
									readKey("FeedItem$Location", "lo");
									continue;
							}
							readKey("FeedItem$Location", "l");
							continue;
						case 'n':
							if (matchKey("FeedItem$Location", "name", 1)) o.a = this.readString();
							continue;
					}
					// The empty prefix means no key character has been consumed past the first one
					// checked by the outer switch.
					readKey("FeedItem$Location", "");
					continue;
				default:
					fail();
					continue;
			}
		}
	}
	
	private FeedItem$Note parseFeedItemNote() throws IOException {
		if (startObject() == false) return null;
		FeedItem$Note o = new FeedItem$Note();
		for (;;) {
			switch (this.current) {
				case ',':
				case '\n':
				case '\r':
					next();
					continue;
				case ' ':
				case '\t':
					next();
					continue;
				case '}':
					next();
					return o;
				case '"':
					// Key.
					switch (next()) {
						case 's':
							// Nested values are parsed by recursive calls. "sectionLinks" reuses
							// the same list parser as every other link array.
							if (matchKey("FeedItem$Note", "sectionLinks", 1)) o.b = this.parseFeedSectionLinks();
							continue;
						case 't':
							if (matchKey("FeedItem$Note", "text", 1)) o.a = this.readString();
							continue;
					}
					readKey("FeedItem$Note", "");
					continue;
				default:
					fail();
					continue;
			}
		}
	}
	
	private FeedSection parseFeedSection() throws IOException {
		if (startObject() == false) return null;
		FeedSection o = new FeedSection();
		for (;;) {
			switch (this.current) {
				case ',':
				case '\n':
				case '\r':
					next();
					continue;
				case ' ':
				case '\t':
					next();
					continue;
				case '}':
					next();
					return o;
				case '"':
					// Key.
					switch (next()) {
						case 'a':
							// matchLiteral checks a shared prefix without ending the key. Here
							// "author" is followed by one more character that chooses between the
							// bare key and its longer variants. When it fails, the loop just
							// continues.
							if (matchLiteral("FeedSection", "author", 1)) {
								switch (next()) {
									// A quote right after the prefix means the key is exactly
									// "author". readStringBody must succeed before the value is
									// read, so this branch is different from "authorDescription"
									// and similar keys.
									case '"':
										// The bare "author" key is read with readAuthor, not
										// readString, unlike the other author fields.
										if (readStringBody()) o.o = this.readAuthor();
										continue;
									case 'D':
										switch (next()) {
											case 'e':
												// For "authorDescription", the 8 counts "author"
												// plus 'D' and 'e', the characters consumed before
												// matchKey.
												if (matchKey("FeedSection", "authorDescription", 8)) o.s = this.readString();
												continue;
											case 'i':
												if (matchKey("FeedSection", "authorDisplayName", 8)) o.p = this.readString();
												continue;
										}
										readKey("FeedSection", "authorD");
										continue;
									case 'I':
										if (matchKey("FeedSection", "authorImage", 7)) o.t = this.parseImage();
										continue;
									case 'U':
										if (matchKey("FeedSection", "authorUsername", 7)) o.q = this.readString();
										continue;
								}
								readKey("FeedSection", "author");
								continue;
							}
							continue;
						case 'c':
							// "campaignTarget" and "canShare" both start with "ca", so the prefix
							// is matched once and the third character picks the key.
							if (matchLiteral("FeedSection", "ca", 1)) {
								switch (next()) {
									case 'm':
										if (matchKey("FeedSection", "campaignTarget", 3)) o.g = this.readString();
										continue;
									case 'n':
										if (matchKey("FeedSection", "canShare", 3)) o.k = this.readBoolean();
										continue;
								}
								readKey("FeedSection", "ca");
								continue;
							}
							continue;
						case 'd':
							if (matchKey("FeedSection", "description", 1)) o.j = this.readString();
							continue;
						case 'e':
							switch (next()) {
								case 'c':
									if (matchKey("FeedSection", "ecommerceCheckoutURL", 2)) o.i = this.readString();
									continue;
								case 'n':
									if (matchKey("FeedSection", "enumerated", 2)) o.z = this.readBoolean();
									continue;
							}
							readKey("FeedSection", "e");
							continue;
						case 'f':
							if (matchKey("FeedSection", "feedType", 1)) o.l = this.readString();
							continue;
						case 'i':
							if (matchKey("FeedSection", "image", 1)) o.m = this.parseImage();
							continue;
						case 'm':
							// The three magazine keys share "magazine". The capital letter after
							// it is the branch point, so its count is 9.
							if (matchLiteral("FeedSection", "magazine", 1)) {
								switch (next()) {
									case 'C':
										if (matchKey("FeedSection", "magazineCanChangeVisibility", 9)) o.y = this.readBoolean();
										continue;
									case 'T':
										if (matchKey("FeedSection", "magazineTarget", 9)) o.w = this.readString();
										continue;
									case 'V':
										if (matchKey("FeedSection", "magazineVisibility", 9)) o.x = this.readString();
										continue;
								}
								readKey("FeedSection", "magazine");
								continue;
							}
							continue;
						case 'n':
							if (matchKey("FeedSection", "noContentDisplayStyle", 1)) o.C = this.readString();
							continue;
						case 'p':
							switch (next()) {
								case 'a':
									if (matchKey("FeedSection", "partnerId", 2)) o.h = this.readString();
									continue;
								case 'r':
									if (matchKey("FeedSection", "private", 2)) o.e = this.readBoolean();
									continue;
							}
							readKey("FeedSection", "p");
							continue;
						case 'r':
							if (matchLiteral("FeedSection", "remoteid", 1)) {
								switch (next()) {
									// The same bare-key check as for "author". "remoteid" alone is
									// stored in a different field from "remoteidToShare".
									case '"':
										if (readStringBody()) o.c = this.readString();
										continue;
									case 'T':
										if (matchKey("FeedSection", "remoteidToShare", 9)) o.v = this.readString();
										continue;
								}
								readKey("FeedSection", "remoteid");
								continue;
							}
							continue;
						case 's':
							switch (next()) {
								case 'e':
									if (matchKey("FeedSection", "service", 2)) o.b = this.readString();
									continue;
								case 'h':
									// "shouldWaitForSidebar" and "showLogotypeImage" share "sho".
									// That prefix is checked inside the 'h' branch of "s", so the
									// count is 2.
									if (matchLiteral("FeedSection", "sho", 2)) {
										switch (next()) {
											case 'u':
												if (matchKey("FeedSection", "shouldWaitForSidebar", 4)) o.A = this.readBoolean();
												continue;
											case 'w':
												if (matchKey("FeedSection", "showLogotypeImage", 4)) o.B = this.readBoolean();
												continue;
										}
										readKey("FeedSection", "sho");
										continue;
									}
									continue;
								case 'o':
									if (matchKey("FeedSection", "socialId", 2)) o.n = this.readString();
									continue;
							}
							readKey("FeedSection", "s");
							continue;
						case 't':
							switch (next()) {
								case 'i':
									// "tileImage" and "title" differ only at the third character,
									// so "ti" needs its own level of branching.
									switch (next()) {
										case 'l':
											if (matchKey("FeedSection", "tileImage", 3)) o.u = this.parseImage();
											continue;
										case 't':
											if (matchKey("FeedSection", "title", 3)) o.d = this.readString();
											continue;
									}
									readKey("FeedSection", "ti");
									continue;
								case 'y':
									if (matchKey("FeedSection", "type", 2)) o.a = this.readString();
									continue;
							}
							readKey("FeedSection", "t");
							continue;
						case 'u':
							switch (next()) {
								case 'n':
									if (matchKey("FeedSection", "unreadRemoteid", 2)) o.f = this.readString();
									continue;
								case 's':
									if (matchKey("FeedSection", "userid", 2)) o.r = this.readString();
									continue;
							}
							readKey("FeedSection", "u");
							continue;
					}
					readKey("FeedSection", "");
					continue;
				default:
					fail();
					continue;
			}
		}
	}
	
	private FeedSectionLink parseFeedSectionLink() throws IOException {
		if (startObject() == false) return null;
		FeedSectionLink o = new FeedSectionLink();
		for (;;) {
			switch (this.current) {
				case ',':
				case '\n':
				case '\r':
					next();
					continue;
				case ' ':
				case '\t':
					next();
					continue;
				case '}':
					next();
					return o;
				case '"':
					// Key.
					switch (next()) {
						case 'd':
							if (matchKey("FeedSectionLink", "description", 1)) o.m = this.readString();
							continue;
						case 'i':
							switch (next()) {
								case 'm':
									// "image" on its own holds a parsed image object, while
									// "imageURL" holds a string. The character after the prefix
									// decides which field is filled.
									if (matchLiteral("FeedSectionLink", "image", 2)) {
										switch (next()) {
											case '"':
												if (readStringBody()) o.l = this.parseImage();
												continue;
											case 'U':
												if (matchKey("FeedSectionLink", "imageURL", 6)) o.f = this.readString();
												continue;
										}
										readKey("FeedSectionLink", "image");
										continue;
									}
									continue;
								case 's':
									if (matchKey("FeedSectionLink", "isFollowingAuthor", 2)) o.o = this.readBoolean();
									continue;
							}
							readKey("FeedSectionLink", "i");
							continue;
						case 'l':
							if (matchKey("FeedSectionLink", "linkType", 1)) o.h = this.readString();
							continue;
						case 'p':
							if (matchKey("FeedSectionLink", "private", 1)) o.i = this.readBoolean();
							continue;
						case 'r':
							// "referringText" and "remoteid" share only "re", so their branch
							// point is the third character and the count is 3.
							if (matchLiteral("FeedSectionLink", "re", 1)) {
								switch (next()) {
									case 'f':
										if (matchKey("FeedSectionLink", "referringText", 3)) o.e = this.readString();
										continue;
									case 'm':
										if (matchKey("FeedSectionLink", "remoteid", 3)) o.c = this.readString();
										continue;
								}
								readKey("FeedSectionLink", "re");
								continue;
							}
							continue;
						case 's':
							switch (next()) {
								case 'e':
									if (matchKey("FeedSectionLink", "service", 2)) o.b = this.readString();
									continue;
								case 'h':
									if (matchKey("FeedSectionLink", "showFollowAction", 2)) o.n = this.readBoolean();
									continue;
								case 'o':
									if (matchKey("FeedSectionLink", "sourceURL", 2)) o.g = this.readString();
									continue;
								case 'u':
									if (matchKey("FeedSectionLink", "subhead", 2)) o.p = this.readString();
									continue;
							}
							readKey("FeedSectionLink", "s");
							continue;
						case 't':
							switch (next()) {
								case 'i':
									if (matchKey("FeedSectionLink", "title", 2)) o.d = this.readString();
									continue;
								case 'y':
									if (matchKey("FeedSectionLink", "type", 2)) o.a = this.readString();
									continue;
							}
							readKey("FeedSectionLink", "t");
							continue;
						case 'u':
							// "userID" and "username" differ in case at the fifth character ('I'
							// and 'n'), so the switch is case-sensitive on purpose.
							if (matchLiteral("FeedSectionLink", "user", 1)) {
								switch (next()) {
									case 'I':
										if (matchKey("FeedSectionLink", "userID", 5)) o.k = this.readString();
										continue;
									case 'n':
										if (matchKey("FeedSectionLink", "username", 5)) o.j = this.readString();
										continue;
								}
								readKey("FeedSectionLink", "user");
								continue;
							}
							continue;
					}
					readKey("FeedSectionLink", "");
					continue;
				default:
					fail();
					continue;
			}
		}
	}
	
	private List<FeedSectionLink> parseFeedSectionLinks() throws IOException {
		// Like the public list parser, this returns null when no array starts here, so
		// FeedItem$Note may hold a null link list.
		if (startArray() == false) {
			return null;
		}

		List<FeedSectionLink> list = new ArrayList<FeedSectionLink>();
		for (;;) {
			switch (this.current) {
				case ',':
				case '\t':
				case ' ':
				case '\n':
				case '\r':
					next();
					continue;
				case ']':
					next();
					return list;
				case 'n':
				case '{':
					list.add(parseFeedSectionLink());
					continue;
				default:
					fail();
			}
		}
	}

	private FirstRunSection parseFirstRunSection() throws IOException {
		if (startObject() == false) return null;
		FirstRunSection o = new FirstRunSection();
		for (;;) {
			switch (this.current) {
				case ',':
				case '\n':
				case '\r':
					next();
					continue;
				case ' ':
				case '\t':
					next();
					continue;
				case '}':
					next();
					return o;
				case '"':
					// Key.
					switch (next()) {
						case 'd':
							if (matchKey("FirstRunSection", "description", 1)) o.l = this.readString();
							continue;
						case 'i':
							if (matchKey("FirstRunSection", "imageURL", 1)) o.c = this.readString();
							continue;
						case 'k':
							if (matchKey("FirstRunSection", "keywords", 1)) o.m = this.readString();
							continue;
						case 'm':
							if (matchKey("FirstRunSection", "maskImageName", 1)) o.f = this.readString();
							continue;
						case 'p':
							switch (next()) {
								case 'o':
									if (matchKey("FirstRunSection", "position", 2)) o.n = this.readString();
									continue;
								case 'r':
									if (matchKey("FirstRunSection", "preselected", 2)) o.j = this.readBoolean();
									continue;
							}
							readKey("FirstRunSection", "p");
							continue;
						case 'r':
							if (matchKey("FirstRunSection", "remoteid", 1)) o.a = this.readString();
							continue;
						case 's':
							// The selected keys branch at character 9, and 'I' needs one more
							// level because "selectedIfNoCategoryPicker" and "selectedImageName"
							// share "selectedI".
							if (matchLiteral("FirstRunSection", "selected", 1)) {
								switch (next()) {
									case 'B':
										if (matchKey("FirstRunSection", "selectedBackgroundColor", 9)) o.g = this.readString();
										continue;
									case 'I':
										switch (next()) {
											case 'f':
												if (matchKey("FirstRunSection", "selectedIfNoCategoryPicker", 10)) o.k = this.readBoolean();
												continue;
											case 'm':
												if (matchKey("FirstRunSection", "selectedImageName", 10)) o.e = this.readString();
												continue;
										}
										readKey("FirstRunSection", "selectedI");
										continue;
									case 'P':
										if (matchKey("FirstRunSection", "selectedPhotoImageName", 9)) o.h = this.readString();
										continue;
								}
								readKey("FirstRunSection", "selected");
								continue;
							}
							continue;
						case 't':
							if (matchKey("FirstRunSection", "title", 1)) o.b = this.readString();
							continue;
						case 'u':
							// The unselected keys branch at the twelfth character, so 11
							// characters are passed as already read.
							if (matchLiteral("FirstRunSection", "unselected", 1)) {
								switch (next()) {
									case 'I':
										if (matchKey("FirstRunSection", "unselectedImageName", 11)) o.d = this.readString();
										continue;
									case 'P':
										if (matchKey("FirstRunSection", "unselectedPhotoImageName", 11)) o.i = this.readString();
										continue;
								}
								readKey("FirstRunSection", "unselected");
								continue;
							}
							continue;
					}
					readKey("FirstRunSection", "");
					continue;
				default:
					fail();
					continue;
			}
		}
	}
	
	private List<FirstRunSection> parseFirstRunSections() throws IOException {
		if (startArray() == false) {
			return null;
		}

		List<FirstRunSection> list = new ArrayList<FirstRunSection>();
		for (;;) {
			switch (this.current) {
				case ',':
				case '\t':
				case ' ':
				case '\n':
				case '\r':
					next();
					continue;
				case ']':
					next();
					return list;
				case 'n':
				case '{':
					list.add(parseFirstRunSection());
					continue;
				default:
					fail();
			}
		}
	}

	public final FlipResponse parseFlipResponse() throws IOException {
		// Top-level entry point. A false result from startObject returns null instead of throwing.
		if (startObject() == false) return null;
		FlipResponse o = new FlipResponse();
		for (;;) {
			switch (this.current) {
				case ',':
				case '\n':
				case '\r':
					next();
					continue;
				case ' ':
				case '\t':
					next();
					continue;
				case '}':
					next();
					return o;
				case '"':
					// Key.
					switch (next()) {
						case 'a':
							switch (next()) {
								case 'l':
									// Both "albumArt" and "images" go through the same image-list
									// parser into separate fields.
									if (matchKey("FlipResponse", "albumArt", 2)) o.j = this.parseFlipImagesResultList();
									continue;
								case 'u':
									if (matchKey("FlipResponse", "author", 2)) o.e = this.readString();
									continue;
							}
							readKey("FlipResponse", "a");
							continue;
						case 'c':
							// The date keys "created", "expires" and "itemcreated" all use
							// parseDateResult.
							if (matchKey("FlipResponse", "created", 1)) o.k = this.parseDateResult();
							continue;
						case 'd':
							switch (next()) {
								case 'i':
									if (matchKey("FlipResponse", "display", 2)) o.d = this.readString();
									continue;
								case 'o':
									if (matchKey("FlipResponse", "domain", 2)) o.b = this.readString();
									continue;
							}
							readKey("FlipResponse", "d");
							continue;
						case 'e':
							if (matchKey("FlipResponse", "expires", 1)) o.l = this.parseDateResult();
							continue;
						case 'f':
							if (matchKey("FlipResponse", "fullscreen", 1)) o.h = this.readBoolean();
							continue;
						case 'i':
							switch (next()) {
								case 'm':
									if (matchKey("FlipResponse", "images", 2)) o.i = this.parseFlipImagesResultList();
									continue;
								case 't':
									if (matchKey("FlipResponse", "itemcreated", 2)) o.m = this.parseDateResult();
									continue;
							}
							readKey("FlipResponse", "i");
							continue;
						case 'l':
							if (matchKey("FlipResponse", "language", 1)) o.f = this.readString();
							continue;
						case 's':
							// The stats object is parsed inline instead of by its own method. If
							// "stats" does not match, no value is read here.
							if (matchKey("FlipResponse", "stats", 1)) {
								// v stays null when the value is not an object, so o.n is set to
								// null instead of being left alone.
								FlipResponse$FlipStats v = null;
								if (startObject()) {
									v = new FlipResponse$FlipStats();
									for (;;) {
										switch (this.current) {
											case ',':
											case '\n':
											case '\r':
												next();
												continue;
											case ' ':
											case '\t':
												next();
												continue;
											case '}':
												next();
												// This break only leaves the switch. The break after
												// the switch then leaves the loop, so '}' is the
												// only way out apart from fail().
												break;
											case '"':
												// Key.
												if (matchKey("FlipResponse$FlipStats", "version", 0)) v.a = this.readInt();
												continue;
											default:
												fail();
												continue;
										}
										break;
									}
								}
								// This runs whether or not an object was read, so a repeated
								// "stats" key overwrites the earlier value.
								o.n = v;
							}
							continue;
						case 't':
							switch (next()) {
								case 'i':
									if (matchKey("FlipResponse", "title", 2)) o.g = this.readString();
									continue;
								case 'y':
									if (matchKey("FlipResponse", "type", 2)) o.c = this.readString();
									continue;
							}
							readKey("FlipResponse", "t");
							continue;
						case 'u':
							if (matchKey("FlipResponse", "url", 1)) o.a = this.readString();
							continue;
					}
					// Unknown top-level keys are skipped by readKey, so new server fields do not
					// stop parsing.
					readKey("FlipResponse", "");
					continue;
				default:
					fail();
					continue;
			}
		}
	}
	
}
