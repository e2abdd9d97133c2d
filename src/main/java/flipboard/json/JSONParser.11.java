package flipboard.json;
import flipboard.objs.FlipResponse;
import flipboard.objs.Image;
import flipboard.objs.Invite;
import flipboard.objs.LightBoxes;
import flipboard.objs.Link;
import flipboard.objs.Magazine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hand-written JSON reader: each parse method dispatches on one character of a key at a time, so a
 * field is only read after its full key is confirmed by matchKey. Any unrecognised key goes to
 * readKey, which keeps the parser in step instead of aborting.
 */
public final class JSONParser extends JSONParserBase {
	/**
	 * Reads an object holding only a "$date" string and returns null when startObject reports no
	 * object. Because there is only one known key, it matches from offset 0 with no character
	 * switch.
	 */
	private FlipResponse.DateResult parseDateResult() throws IOException {
		FlipResponse.DateResult parsed = null;
		if (startObject()) {
			parsed = new FlipResponse.DateResult();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				// Whitespace and commas are skipped the same way, so commas are not checked for
				// placement; a doubled or missing comma is accepted.
				case ',': {
					next();
					break;
				}
				case '}': {
					next();
					return parsed;
				}
				case '"': {
					if (matchKey("FlipResponse$DateResult", "$date", 0)) {
						parsed.date = readString();
					}
					break;
				}
				default: {
					// Any character that cannot start a key or close the object ends parsing here.
					fail();
				}
				}
			}
		}
		return parsed;
	}

	/**
	 * The offset passed to matchKey is how many key characters have already been consumed by the
	 * switches. For example, "width" is passed offset 1 because only 'w' was read.
	 */
	private FlipResponse.FlipImage parseFlipImage() throws IOException {
		FlipResponse.FlipImage parsed = null;
		if (startObject()) {
			parsed = new FlipResponse.FlipImage();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ',': {
					next();
					break;
				}
				case '}': {
					next();
					return parsed;
				}
				case '"': {
					switch (next()) {
					case 'w': {
						if (matchKey("FlipResponse$FlipImage", "width", 1)) {
							parsed.width = readInt();
						}
						break;
					}
					case 'u': {
						if (matchKey("FlipResponse$FlipImage", "url", 1)) {
							parsed.url = readString();
						}
						break;
					}
					case 't': {
						if (matchKey("FlipResponse$FlipImage", "type", 1)) {
							parsed.type = readString();
						}
						break;
					}
					case 'l': {
						if (matchKey("FlipResponse$FlipImage", "length", 1)) {
							parsed.length = readInt();
						}
						break;
					}
					case 'h': {
						// "hints" and "height" share the prefix 'h', so a second character decides
						// between them. Each is matched from offset 2.
						switch (next()) {
						case 'i': {
							if (matchKey("FlipResponse$FlipImage", "hints", 2)) {
								parsed.hints = readString();
							}
							break;
						}
						case 'e': {
							if (matchKey("FlipResponse$FlipImage", "height", 2)) {
								parsed.height = readInt();
							}
							break;
						}
						default: {
							// The prefix already read is handed to readKey, so the full unknown
							// key can still be recognised or skipped from that point.
							readKey("FlipResponse$FlipImage", "h");
						}
						}
						break;
					}
					default: {
						readKey("FlipResponse$FlipImage", "");
					}
					}
					break;
				}
				default: {
					fail();
				}
				}
			}
		}
		return parsed;
	}

	/**
	 * The "small", "medium" and "original" fields reuse parseFlipImage, and "created" and
	 * "expires" reuse parseDateResult. A nested value that is not an object is left to those
	 * methods' startObject handling.
	 */
	private FlipResponse.FlipImagesResult parseFlipImagesResult() throws IOException {
		FlipResponse.FlipImagesResult parsed = null;
		if (startObject()) {
			parsed = new FlipResponse.FlipImagesResult();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ',': {
					next();
					break;
				}
				case '}': {
					next();
					return parsed;
				}
				case '"': {
					switch (next()) {
					case 'u': {
						if (matchKey("FlipResponse$FlipImagesResult", "url", 1)) {
							parsed.url = readString();
						}
						break;
					}
					case 's': {
						if (matchKey("FlipResponse$FlipImagesResult", "small", 1)) {
							parsed.small = parseFlipImage();
						}
						break;
					}
					case 'r': {
						if (matchKey("FlipResponse$FlipImagesResult", "referrer", 1)) {
							parsed.referrer = readString();
						}
						break;
					}
					case 'o': {
						if (matchKey("FlipResponse$FlipImagesResult", "original", 1)) {
							parsed.original = parseFlipImage();
						}
						break;
					}
					case 'm': {
						if (matchKey("FlipResponse$FlipImagesResult", "medium", 1)) {
							parsed.medium = parseFlipImage();
						}
						break;
					}
					case 'f': {
						if (matchKey("FlipResponse$FlipImagesResult", "fullscreen", 1)) {
							parsed.fullscreen = readBoolean();
						}
						break;
					}
					case 'e': {
						if (matchKey("FlipResponse$FlipImagesResult", "expires", 1)) {
							parsed.expires = parseDateResult();
						}
						break;
					}
					case 'd': {
						if (matchKey("FlipResponse$FlipImagesResult", "domain", 1)) {
							parsed.domain = readString();
						}
						break;
					}
					case 'c': {
						if (matchKey("FlipResponse$FlipImagesResult", "created", 1)) {
							parsed.created = parseDateResult();
						}
						break;
					}
					default: {
						readKey("FlipResponse$FlipImagesResult", "");
					}
					}
					break;
				}
				default: {
					fail();
				}
				}
			}
		}
		return parsed;
	}

	/**
	 * List elements may be objects or null literals: 'n' is routed to parseFlipImagesResult, whose
	 * startObject check is expected to consume the null and return null. That null is then added
	 * to the list as an element.
	 */
	private List<FlipResponse.FlipImagesResult> parseFlipImagesResultList() throws IOException {
		List<FlipResponse.FlipImagesResult> parsed = null;
		if (startArray()) {
			parsed = new ArrayList<FlipResponse.FlipImagesResult>();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ',': {
					next();
					break;
				}
				case ']': {
					next();
					return parsed;
				}
				case '{':
				case 'n': {
					parsed.add(parseFlipImagesResult());
					break;
				}
				default: {
					fail();
				}
				}
			}
		}
		return parsed;
	}

	/**
	 * Keys starting with "original_" are confirmed with matchLiteral before the next character is
	 * read. The offsets then count its 10 characters, for example 11 for "original_hints" after
	 * 'h'.
	 */
	private Image parseImage() throws IOException {
		Image parsed = null;
		if (startObject()) {
			parsed = new Image();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ',': {
					next();
					break;
				}
				case '}': {
					next();
					return parsed;
				}
				case '"': {
					switch (next()) {
					case 'x': {
						if (matchKey("Image", "xlargeURL", 1)) {
							parsed.xlargeURL = readString();
						}
						break;
					}
					case 't': {
						if (matchKey("Image", "thumbnailURL", 1)) {
							parsed.thumbnailURL = readString();
						}
						break;
					}
					case 's': {
						if (matchKey("Image", "smallURL", 1)) {
							parsed.smallURL = readString();
						}
						break;
					}
					case 'o': {
						// If matchLiteral fails, nothing more is read in this branch; matchLiteral
						// is assumed to have handled the mismatched key itself.
						if (matchLiteral("Image", "original_", 1)) {
							switch (next()) {
							case 'w': {
								if (matchKey("Image", "original_width", 10)) {
									parsed.originalWidth = readInt();
								}
								break;
							}
							case 'h': {
								switch (next()) {
								case 'i': {
									if (matchKey("Image", "original_hints", 11)) {
										parsed.originalHints = readString();
									}
									break;
								}
								case 'e': {
									if (matchKey("Image", "original_height", 11)) {
										parsed.originalHeight = readInt();
									}
									break;
								}
								default: {
									readKey("Image", "original_h");
								}
								}
								break;
							}
							case 'f': {
								if (matchKey("Image", "original_features", 10)) {
									parsed.originalFeatures = readString();
								}
								break;
							}
							default: {
								readKey("Image", "original_");
							}
							}
						}
						break;
					}
					case 'm': {
						if (matchKey("Image", "mediumURL", 1)) {
							parsed.mediumURL = readString();
						}
						break;
					}
					case 'l': {
						if (matchKey("Image", "largeURL", 1)) {
							parsed.largeURL = readString();
						}
						break;
					}
					case 'a': {
						if (matchKey("Image", "attribution", 1)) {
							parsed.attribution = readString();
						}
						break;
					}
					default: {
						readKey("Image", "");
					}
					}
					break;
				}
				default: {
					fail();
				}
				}
			}
		}
		return parsed;
	}

	/**
	 * Entry point for an Invite object. The four "author..." keys share a prefix that is checked
	 * once, then split on the 7th and 8th characters.
	 */
	public final Invite parseInvite() throws IOException {
		Invite parsed = null;
		if (startObject()) {
			parsed = new Invite();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ',': {
					next();
					break;
				}
				case '}': {
					next();
					return parsed;
				}
				case '"': {
					switch (next()) {
					case 't': {
						if (matchKey("Invite", "title", 1)) {
							parsed.title = readString();
						}
						break;
					}
					case 's': {
						if (matchKey("Invite", "service", 1)) {
							parsed.service = readString();
						}
						break;
					}
					case 'm': {
						if (matchKey("Invite", "magazineTarget", 1)) {
							parsed.magazineTarget = readString();
						}
						break;
					}
					case 'i': {
						if (matchKey("Invite", "inviteToken", 1)) {
							parsed.inviteToken = readString();
						}
						break;
					}
					case 'a': {
						if (matchLiteral("Invite", "author", 1)) {
							switch (next()) {
							case 'U': {
								switch (next()) {
								case 's': {
									// The offset is 8 because "authorU" (7 chars) plus the switch
									// on 's' or 'R' have been consumed.
									if (matchKey("Invite", "authorUsername", 8)) {
										parsed.authorUsername = readString();
									}
									break;
								}
								case 'R': {
									if (matchKey("Invite", "authorURL", 8)) {
										parsed.authorURL = readString();
									}
									break;
								}
								default: {
									readKey("Invite", "authorU");
								}
								}
								break;
							}
							case 'I': {
								if (matchKey("Invite", "authorImage", 7)) {
									parsed.authorImage = parseImage();
								}
								break;
							}
							case 'D': {
								switch (next()) {
								case 'i': {
									if (matchKey("Invite", "authorDisplayName", 8)) {
										parsed.authorDisplayName = readString();
									}
									break;
								}
								case 'e': {
									if (matchKey("Invite", "authorDescription", 8)) {
										parsed.authorDescription = readString();
									}
									break;
								}
								default: {
									readKey("Invite", "authorD");
								}
								}
								break;
							}
							default: {
								readKey("Invite", "author");
							}
							}
						}
						break;
					}
					default: {
						readKey("Invite", "");
					}
					}
					break;
				}
				default: {
					fail();
				}
				}
			}
		}
		return parsed;
	}

	/**
	 * "lightboxes" is the only known key, so it is matched whole from offset 0. Its value is a map
	 * keyed by arbitrary names rather than fixed field names.
	 */
	public final LightBoxes parseLightBoxes() throws IOException {
		LightBoxes parsed = null;
		if (startObject()) {
			parsed = new LightBoxes();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ',': {
					next();
					break;
				}
				case '}': {
					next();
					return parsed;
				}
				case '"': {
					if (matchKey("LightBoxes", "lightboxes", 0)) {
						Map<String, LightBoxes.LightBox> map;
						if (startMap()) {
							map = new HashMap<String, LightBoxes.LightBox>();
							readMap:
							for (;;) {
								switch (current) {
								case ' ':
								case '\t':
								case '\r':
								case '\n':
								case ',': {
									next();
									break;
								}
								case '}': {
									next();
									// A labelled break is needed here; a plain break would only
									// leave the switch and keep looping.
									break readMap;
								}
								case '"': {
									next();
									// the key starts at the opening quote just consumed
									String key = readStringFrom(position - 1);
									// Separators before the value are skipped loosely: any mix of
									// whitespace and colons is accepted, and a missing colon is
									// not detected.
									while (current == ' ' || current == '\t' || current == '\r' || current == '\n' || current == ':') {
										next();
									}
									// A key that appears twice keeps the later LightBox, as
									// HashMap.put replaces the earlier value.
									map.put(key, parseLightBox());
									break;
								}
								default: {
									fail();
								}
								}
							}
						} else {
							// A non-object value, such as null, leaves lightboxes null rather than
							// holding an empty map.
							map = null;
						}
						parsed.lightboxes = map;
					}
					break;
				}
				default: {
					fail();
				}
				}
			}
		}
		return parsed;
	}

	/**
	 * The "ipad" field recurses into this same method, so a Device can nest another Device to any
	 * depth the input provides.
	 */
	private LightBoxes.Device parseLightBoxesDevice() throws IOException {
		LightBoxes.Device parsed = null;
		if (startObject()) {
			parsed = new LightBoxes.Device();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ',': {
					next();
					break;
				}
				case '}': {
					next();
					return parsed;
				}
				case '"': {
					switch (next()) {
					case 'p': {
						if (matchKey("LightBoxes$Device", "pages", 1)) {
							List<LightBoxes.Page> pages;
							if (startArray()) {
								pages = new ArrayList<LightBoxes.Page>();
								readPages:
								for (;;) {
									switch (current) {
									case ' ':
									case '\t':
									case '\r':
									case '\n':
									case ',': {
										next();
										break;
									}
									case ']': {
										next();
										break readPages;
									}
									case '{':
									case 'n': {
										pages.add(parseLightBoxPage());
										break;
									}
									default: {
										fail();
									}
									}
								}
							} else {
								pages = null;
							}
							parsed.pages = pages;
						}
						break;
					}
					case 'i': {
						if (matchKey("LightBoxes$Device", "ipad", 1)) {
							parsed.ipad = parseLightBoxesDevice();
						}
						break;
					}
					default: {
						readKey("LightBoxes$Device", "");
					}
					}
					break;
				}
				default: {
					fail();
				}
				}
			}
		}
		return parsed;
	}

	private LightBoxes.Page parseLightBoxPage() throws IOException {
		LightBoxes.Page parsed = null;
		if (startObject()) {
			parsed = new LightBoxes.Page();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ',': {
					next();
					break;
				}
				case '}': {
					next();
					return parsed;
				}
				case '"': {
					switch (next()) {
					case 't': {
						if (matchKey("LightBoxes$Page", "titleKey", 1)) {
							parsed.titleKey = readString();
						}
						break;
					}
					case 'r': {
						if (matchKey("LightBoxes$Page", "rightButtonTitleKey", 1)) {
							parsed.rightButtonTitleKey = readString();
						}
						break;
					}
					case 'i': {
						if (matchKey("LightBoxes$Page", "imageFilename", 1)) {
							parsed.imageFilename = readString();
						}
						break;
					}
					case 'd': {
						if (matchKey("LightBoxes$Page", "descriptionKey", 1)) {
							parsed.descriptionKey = readString();
						}
						break;
					}
					case 'c': {
						if (matchKey("LightBoxes$Page", "customIdentifier", 1)) {
							parsed.customIdentifier = readString();
						}
						break;
					}
					case 'a': {
						if (matchKey("LightBoxes$Page", "auxiliaryButtonTitleKey", 1)) {
							parsed.auxiliaryButtonTitleKey = readString();
						}
						break;
					}
					default: {
						readKey("LightBoxes$Page", "");
					}
					}
					break;
				}
				default: {
					fail();
				}
				}
			}
		}
		return parsed;
	}

	/**
	 * Both known keys begin with "ip", so that prefix is checked once with matchLiteral. Then 'h'
	 * or 'a' picks the device, matched from offset 3.
	 */
	private LightBoxes.LightBox parseLightBox() throws IOException {
		LightBoxes.LightBox parsed = null;
		if (startObject()) {
			parsed = new LightBoxes.LightBox();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ',': {
					next();
					break;
				}
				case '}': {
					next();
					return parsed;
				}
				case '"': {
					if (matchLiteral("LightBoxes$LightBox", "ip", 0)) {
						switch (next()) {
						case 'h': {
							if (matchKey("LightBoxes$LightBox", "iphone", 3)) {
								parsed.iphone = parseLightBoxesDevice();
							}
							break;
						}
						case 'a': {
							if (matchKey("LightBoxes$LightBox", "ipad", 3)) {
								parsed.ipad = parseLightBoxesDevice();
							}
							break;
						}
						default: {
							readKey("LightBoxes$LightBox", "ip");
						}
						}
					}
					break;
				}
				default: {
					fail();
				}
				}
			}
		}
		return parsed;
	}

	/**
	 * Entry point for a Magazine object. The deepest branch is the "magazine" prefix, which is
	 * split on up to three further characters, for example "magazineCa" into "magazineCategory"
	 * and "magazineCanChangeVisibility".
	 */
	public final Magazine parseMagazine() throws IOException {
		Magazine parsed = null;
		if (startObject()) {
			parsed = new Magazine();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ',': {
					next();
					break;
				}
				case '}': {
					next();
					return parsed;
				}
				case '"': {
					switch (next()) {
					case 't': {
						if (matchKey("Magazine", "title", 1)) {
							parsed.title = readString();
						}
						break;
					}
					case 's': {
						if (matchLiteral("Magazine", "se", 1)) {
							switch (next()) {
							case 'r': {
								if (matchKey("Magazine", "service", 3)) {
									parsed.service = readString();
								}
								break;
							}
							case 'c': {
								if (matchKey("Magazine", "sectionTitle", 3)) {
									parsed.sectionTitle = readString();
								}
								break;
							}
							default: {
								readKey("Magazine", "se");
							}
							}
						}
						break;
					}
					case 'r': {
						if (matchKey("Magazine", "remoteid", 1)) {
							parsed.remoteid = readString();
						}
						break;
					}
					case 'm': {
						if (matchLiteral("Magazine", "magazine", 1)) {
							switch (next()) {
							case 'V': {
								if (matchKey("Magazine", "magazineVisibility", 9)) {
									parsed.magazineVisibility = readString();
								}
								break;
							}
							case 'T': {
								if (matchKey("Magazine", "magazineTarget", 9)) {
									parsed.magazineTarget = readString();
								}
								break;
							}
							case 'I': {
								if (matchKey("Magazine", "magazineIsDefault", 9)) {
									parsed.magazineIsDefault = readBoolean();
								}
								break;
							}
							case 'D': {
								// "magazineDate" is 12 characters, so after the 'L' or 'C' switch
								// the offset is 13.
								if (matchLiteral("Magazine", "magazineDate", 9)) {
									switch (next()) {
									case 'L': {
										if (matchKey("Magazine", "magazineDateLastPosted", 13)) {
											// Both date fields are read as longs, unlike the $date
											// strings in FlipResponse.
											parsed.magazineDateLastPosted = readLong();
										}
										break;
									}
									case 'C': {
										if (matchKey("Magazine", "magazineDateCreated", 13)) {
											parsed.magazineDateCreated = readLong();
										}
										break;
									}
									default: {
										readKey("Magazine", "magazineDate");
									}
									}
								}
								break;
							}
							case 'C': {
								switch (next()) {
								case 'o': {
									if (matchKey("Magazine", "magazineCoverItemId", 10)) {
										parsed.magazineCoverItemId = readString();
									}
									break;
								}
								case 'a': {
									switch (next()) {
									case 't': {
										if (matchKey("Magazine", "magazineCategory", 11)) {
											parsed.magazineCategory = readString();
										}
										break;
									}
									case 'n': {
										if (matchKey("Magazine", "magazineCanChangeVisibility", 11)) {
											parsed.magazineCanChangeVisibility = readBoolean();
										}
										break;
									}
									default: {
										readKey("Magazine", "magazineCa");
									}
									}
									break;
								}
								default: {
									readKey("Magazine", "magazineC");
								}
								}
								break;
							}
							default: {
								readKey("Magazine", "magazine");
							}
							}
						}
						break;
					}
					case 'l': {
						// Link is parsed inline rather than by its own method, so its loop has to
						// reproduce the same whitespace, comma and close-brace handling. It uses a
						// labelled break to return to the Magazine loop.
						if (matchKey("Magazine", "link", 1)) {
							Link link;
							if (startObject()) {
								link = new Link();
								readLink:
								for (;;) {
									switch (current) {
									case ' ':
									case '\t':
									case '\r':
									case '\n':
									case ',': {
										next();
										break;
									}
									case '}': {
										next();
										break readLink;
									}
									case '"': {
										switch (next()) {
										case 'h': {
											if (matchKey("Link", "hints", 1)) {
												link.hints = readString();
											}
											break;
										}
										case 'i': {
											if (matchKey("Link", "id", 1)) {
												link.id = readString();
											}
											break;
										}
										case 't': {
											if (matchKey("Link", "type", 1)) {
												link.type = readString();
											}
											break;
										}
										default: {
											readKey("Link", "");
										}
										}
										break;
									}
									default: {
										fail();
									}
									}
								}
							} else {
								link = null;
							}
							parsed.link = link;
						}
						break;
					}
					case 'i': {
						switch (next()) {
						case 's': {
							if (matchKey("Magazine", "isDummyMagazine", 2)) {
								parsed.isDummyMagazine = readBoolean();
							}
							break;
						}
						case 'm': {
							if (matchLiteral("Magazine", "image", 2)) {
								switch (next()) {
								// Reading a closing quote right after "image" means the key is
								// exactly "image", not a longer key like "imageURL".
								// readStringBody is then responsible for the rest of the key up to
								// the value.
								case '"': {
									// the key is exactly "image"
									if (readStringBody()) {
										parsed.image = parseImage();
									}
									break;
								}
								case 'U': {
									if (matchKey("Magazine", "imageURL", 6)) {
										parsed.imageURL = readString();
									}
									break;
								}
								default: {
									readKey("Magazine", "image");
								}
								}
							}
							break;
						}
						default: {
							readKey("Magazine", "i");
						}
						}
						break;
					}
					case 'f': {
						if (matchKey("Magazine", "feedType", 1)) {
							parsed.feedType = readString();
						}
						break;
					}
					case 'd': {
						if (matchLiteral("Magazine", "de", 1)) {
							switch (next()) {
							case 's': {
								if (matchKey("Magazine", "description", 3)) {
									parsed.description = readString();
								}
								break;
							}
							case 'f': {
								if (matchKey("Magazine", "defaultMagazineDrawableId", 3)) {
									parsed.defaultMagazineDrawableId = readInt();
								}
								break;
							}
							default: {
								readKey("Magazine", "de");
							}
							}
						}
						break;
					}
					case 'a': {
						if (matchKey("Magazine", "author", 1)) {
							// The author value is delegated to readAuthor, unlike the other
							// fields, which are parsed in this class.
							parsed.author = readAuthor();
						}
						break;
					}
					default: {
						readKey("Magazine", "");
					}
					}
					break;
				}
				default: {
					fail();
				}
				}
			}
		}
		return parsed;
	}

	/**
	 * Entry point for an array of magazines. A null element, recognised by 'n', is passed to
	 * parseMagazine and added as whatever that method returns.
	 */
	public final List<Magazine> parseMagazineList() throws IOException {
		List<Magazine> parsed = null;
		if (startArray()) {
			parsed = new ArrayList<Magazine>();
			for (;;) {
				switch (current) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ',': {
					next();
					break;
				}
				case ']': {
					next();
					return parsed;
				}
				case '{':
				case 'n': {
					parsed.add(parseMagazine());
					break;
				}
				default: {
					fail();
				}
				}
			}
		}
		return parsed;
	}
}
