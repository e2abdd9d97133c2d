package flipboard.json;

import flipboard.objs.Ad;
import flipboard.objs.Ad$Asset;
import flipboard.objs.Ad$Button;
import flipboard.objs.Ad$ButtonInfo;
import flipboard.objs.Ad$HotSpot;
import flipboard.objs.Ad$MetricValues;
import flipboard.objs.Ad$VideoInfo;
import flipboard.objs.AlsoFlippedResult;
import flipboard.objs.Author;
import flipboard.objs.Brick;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.ConditionalSection;
import flipboard.objs.ConditionalSection$Conditions;
import flipboard.objs.ConfigBrick;
import flipboard.objs.ConfigContentGuide;
import flipboard.objs.ConfigEdition;
import flipboard.objs.ConfigFirstLaunch;
import flipboard.objs.ConfigFolder;
import flipboard.objs.ConfigHints;
import flipboard.objs.ConfigHints$Condition;
import flipboard.objs.ConfigHints$Hint;
import flipboard.objs.ConfigPopularSearches;
import flipboard.objs.ConfigPopularSearches$Category;
import flipboard.objs.ConfigSection;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigServiceSetting;
import flipboard.objs.ConfigServices;
import flipboard.objs.ConfigSetting;
import flipboard.objs.ConfigSetting$EmbeddedVideoHTMLFormats;
import flipboard.objs.ConfigSetting$GeoCountryCode;
import flipboard.objs.ConfigSetting$MagazineCategory;
import flipboard.objs.FeedArticle;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedItem$Location;
import flipboard.objs.FeedItem$Note;
import flipboard.objs.FeedSection;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.FirstRunSection;
import flipboard.objs.FlipResponse;
import flipboard.objs.FlipResponse$DateResult;
import flipboard.objs.FlipResponse$FlipImage;
import flipboard.objs.FlipResponse$FlipImagesResult;
import flipboard.objs.FlipResponse$FlipStats;
import flipboard.objs.Image;
import flipboard.objs.Invite;
import flipboard.objs.LightBoxes;
import flipboard.objs.LightBoxes$Device;
import flipboard.objs.LightBoxes$LightBox;
import flipboard.objs.LightBoxes$Page;
import flipboard.objs.Link;
import flipboard.objs.Magazine;
import flipboard.objs.SearchResult;
import flipboard.objs.SearchResultCategory;
import flipboard.objs.SearchResultItem;
import flipboard.objs.SearchResultStream;
import flipboard.objs.SectionListItem;
import flipboard.objs.SectionListResult;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$Metrics;
import flipboard.objs.SidebarGroup$RenderHints;
import flipboard.objs.TOCSection;
import flipboard.objs.UserInfo;
import flipboard.objs.UserListResult;
import flipboard.objs.UserService;
import flipboard.objs.UserService$Cookie;
import flipboard.objs.UserServices;
import flipboard.objs.UserServices$StateRevisions;
import flipboard.objs.UserState;
import flipboard.objs.UserState$Data;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.objs.UserState$State;
import flipboard.service.Account;
import flipboard.service.Account$Meta;
import flipboard.service.Section;
import flipboard.service.Section$Meta;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JSONParser extends JSONParserBase {
	
	public JSONParser(InputStream inputStream) throws IOException {
		// The whole stream is read into memory before parsing starts.
		this(readAll(inputStream));
	}

	public JSONParser(String input) throws UnsupportedEncodingException {
		// The text is encoded to UTF-8 bytes, so all parsing below works on bytes rather than
		// chars.
		this(input.getBytes("utf-8"));
	}

	public JSONParser(byte[] input) {
		this(input, 0, input.length);
	}

	public JSONParser(byte[] input, int offset, int length) {
		super(input, offset, length);
	}

	// Frequent values are matched in place and returned as constants; anything else is read from the start position.
	@Override
	public final String readString() throws IOException {
	    // Common values are matched byte by byte and returned as shared constants, so no new
	    // String is built for them. Each match requires the closing quote right after the last
	    // letter. For example, "albums" fails at 's' and is read normally, so a prefix of a
	    // constant never counts as a match.
	    String value;
	    // A leading 'n' is treated as the null literal. A string value always starts with '"', so
	    // a value such as "name" never reaches this branch.
	    if (this.current == 'n') {
	        super.expectLiteral("null");
	        value = null;
	    } else {
	        if (this.current != '"') {
	            this.fail();
	        }
	        // This position is saved before the first next(). When a partial match fails partway,
	        // e.g. "flipx" after "fli", readStringFrom(start) re-reads the whole value from here,
	        // so the bytes already consumed are not lost.
	        int start = this.pos;
	        switch (this.next()) {
	            case '"':
	                // Moves past the closing quote, as every constant branch does, so the caller
	                // always resumes after the value.
	                this.next();
	                return "";
	            case 'a':
	                switch (this.next()) {
	                    case 'l':
	                        if (this.next() == 'b' && this.next() == 'u' && this.next() == 'm' && this.next() == '"') {
	                            this.next();
	                            return "album";
	                        }
	                        break;
	                    case 'r':
	                        if (this.next() == 't' && this.next() == 'i' && this.next() == 'c' && this.next() == 'l' && this.next() == 'e' && this.next() == '"') {
	                            this.next();
	                            return "article";
	                        }
	                        break;
	                    case 'u':
	                        if (this.next() == 't' && this.next() == 'h' && this.next() == 'o' && this.next() == 'r' && this.next() == '"') {
	                            this.next();
	                            return "author";
	                        }
	                        break;
	                    default:
	                        break;
	                }
	                break;
	            case 'e':
	                if (this.next() == 'n' && this.next() == '"') {
	                    this.next();
	                    return "en";
	                }
	                break;
	            case 'f':
	                switch (this.next()) {
	                    case 'a':
	                        if (this.next() == 'c' && this.next() == 'e' && this.next() == 'b' && this.next() == 'o' && this.next() == 'o' && this.next() == 'k' && this.next() == '"') {
	                            this.next();
	                            return "facebook";
	                        }
	                        break;
	                    case 'l':
	                        if (this.next() == 'i') {
	                            switch (this.next()) {
	                                case 'c':
	                                    if (this.next() == 'k' && this.next() == 'r' && this.next() == '"') {
	                                        this.next();
	                                        return "flickr";
	                                    }
	                                    break;
	                                case 'p':
	                                    if (this.next() == 'b' && this.next() == 'o' && this.next() == 'a' && this.next() == 'r' && this.next() == 'd' && this.next() == '"') {
	                                        this.next();
	                                        return "flipboard";
	                                    }
	                                    break;
	                                default:
	                                    break;
	                            }
	                        }
	                        break;
	                    default:
	                        break;
	                }
	                break;
	            case 'g':
	                if (this.next() == 'o' && this.next() == 'o' && this.next() == 'g' && this.next() == 'l' && this.next() == 'e' && this.next() == 'r' && this.next() == 'e' && this.next() == 'a' && this.next() == 'd' && this.next() == 'e' && this.next() == 'r' && this.next() == '"') {
	                    this.next();
	                    return "googlereader";
	                }
	                break;
	            case 'i':
	                switch (this.next()) {
	                    case 'd':
	                        if (this.next() == '"') {
	                            this.next();
	                            return "id";
	                        }
	                        break;
	                    case 'm':
	                        if (this.next() == 'a' && this.next() == 'g' && this.next() == 'e' && this.next() == '"') {
	                            this.next();
	                            return "image";
	                        }
	                        break;
	                    case 'n':
	                        if (this.next() == 's' && this.next() == 't' && this.next() == 'a' && this.next() == 'g' && this.next() == 'r' && this.next() == 'a' && this.next() == 'm' && this.next() == '"') {
	                            this.next();
	                            return "instagram";
	                        }
	                        break;
	                    default:
	                        break;
	                }
	                break;
	            case 'm':
	                if (this.next() == 'e' && this.next() == 't' && this.next() == 'a' && this.next() == 'd' && this.next() == 'a' && this.next() == 't' && this.next() == 'a' && this.next() == '"') {
	                    this.next();
	                    return "metadata";
	                }
	                break;
	            case 'n':
	                if (this.next() == 'a' && this.next() == 'm' && this.next() == 'e' && this.next() == '"') {
	                    this.next();
	                    return "name";
	                }
	                break;
	            case 'p':
	                if (this.next() == 'o' && this.next() == 's' && this.next() == 't' && this.next() == '"') {
	                    this.next();
	                    return "post";
	                }
	                break;
	            case 's':
	                if (this.next() == 't' && this.next() == 'a' && this.next() == 't' && this.next() == 'u' && this.next() == 's' && this.next() == '"') {
	                    this.next();
	                    return "status";
	                }
	                break;
	            case 't':
	                if (this.next() == 'w' && this.next() == 'i' && this.next() == 't' && this.next() == 't' && this.next() == 'e' && this.next() == 'r' && this.next() == '"') {
	                    this.next();
	                    return "twitter";
	                }
	                break;
	            case 'u':
	                switch (this.next()) {
	                    case 'r':
	                        if (this.next() == 'l' && this.next() == '"') {
	                            this.next();
	                            return "url";
	                        }
	                        break;
	                    case 's':
	                        if (this.next() == 'e' && this.next() == 'r' && this.next() == '"') {
	                            this.next();
	                            return "user";
	                        }
	                        break;
	                    default:
	                        break;
	                }
	                break;
	            case 'v':
	                if (this.next() == 'i' && this.next() == 'd' && this.next() == 'e' && this.next() == 'o' && this.next() == '"') {
	                    this.next();
	                    return "video";
	                }
	                break;
	            default:
	                break;
	        }

	        // Reached on any mismatch, or on a first letter with no constant. The full escaping
	        // rules of the base reader apply only here.
	        value = super.readStringFrom(start);
	    }
	    return value;
	}

	/**
	 * Keys are told apart by their first letters without building a String for each key. Each case
	 * must cover exactly the keys that start with the letters switched on so far.
	 */
	public final Ad readAd() throws IOException {
		Ad target = null;
		if (this.startObject()) {
			target = new Ad();
			while (true) {
				switch (this.current) {
				case '"':
					switch (this.next()) {
					case 'a':
						switch (this.next()) {
						case 'd':
							// The last argument to matchKey is how many characters of the key are
							// already consumed. "ad" is 2 here; in "impression_tracking_urls"
							// below, "impression_t" is 12. When a key prefix or branch changes,
							// this count must change with it.
							if (this.matchKey("Ad", "ad_type", 0x2)) target.adType = this.readString(); break;
						case 's':
							if (this.matchKey("Ad", "assets", 0x2)) {
								List<Ad$Asset> target$assets;
								// When startArray reports false, the field is set to null rather
								// than to an empty list. An empty array "[]" still gives an empty
								// list.
								if (this.startArray()) {
									target$assets = new ArrayList<Ad$Asset>();
									do {
										switch (this.current) {
										case '\r':
										case ' ':
										case '\t':
										case '\n':
										case ',':
											this.next();continue;
										case 'n':
										// An element starting with 'n' is passed to the element
										// reader as well. readers such as readAdButton and
										// readAdHotSpot return null when startObject is false, so
										// the list can then hold null entries.
										case '{':
											target$assets.add(this.readAdAsset());continue;
										case ']':
											// The break leaves the switch; the break after the
											// switch then leaves the do-while. Only ']' ends the
											// loop; whitespace and commas continue it.
											this.next(); break;
										default:
											this.fail();continue;
										} break;
									} while (true);
								} else {
									target$assets = null;
								}
								target.assets = target$assets;
							} break;
						default:
							// Unknown keys go to readKey with the prefix matched so far.
							// Unrecognised fields are passed on there instead of ending the parse.
							this.readKey("Ad", "a"); break;
						} break;
					case 'b':
						if (this.matchKey("Ad", "button_info", 0x1)) {
							target.buttonInfo = this.readAdButtonInfo();
						} break;
					case 'c':
						if (this.matchKey("Ad", "click_tracking_urls", 0x1)) {
							target.clickTrackingUrls = this.readList();
						} break;
					case 'i':
						// "impression_" is shared by two keys. The count 12 below is "impression_"
						// plus the distinguishing letter.
						if (this.matchLiteral("Ad", "impression_", 0x1)) {
							switch (this.next()) {
							case 't':
								if (this.matchKey("Ad", "impression_tracking_urls", 12)) target.impressionTrackingUrls = this.readList(); break;
							case 'v':
								if (this.matchKey("Ad", "impression_value", 12)) target.impressionValue = this.readString(); break;
							default:
								this.readKey("Ad", "impression_"); break;
							}
						} break;
					case 'm':
						if (this.matchKey("Ad", "min_pages_before_shown", 0x1)) {
							target.minPagesBeforeShown = this.readInt();
						} break;
					case 'v':
						if (this.matchKey("Ad", "video_info", 0x1)) {
							target.videoInfo = this.readAdVideoInfo();
						} break;
					default:
						this.readKey("Ad", ""); break;
					}
					break;
				case '\r':
				case ' ':
				case '\t':
				case '\n':
				case ',':
					// Commas are skipped like whitespace, so separators between fields are not
					// checked for count or position.
					this.next();continue;
				case '}':
					this.next();
					return target;
				default:
					this.fail();continue;
				}
			}
		}
		// Null when startObject reports false; otherwise the method returns from inside the loop
		// at '}'.
		return target;
	}

	private Ad$Asset readAdAsset() throws IOException {
		Ad$Asset target = null;
		if (this.startObject()) {
			target = new Ad$Asset();
			while (true) {
				switch (this.current) {
				case '"':
					switch (this.next()) {
					case 'h':
						switch (this.next()) {
						case 'e':
							if (this.matchKey("Ad$Asset", "height", 0x2)) target.height = this.readInt(); break;
						case 'o':
							if (this.matchKey("Ad$Asset", "hot_spots", 0x2)) {
								List<Ad$HotSpot> target$hotSpots;
								if (this.startArray()) {
									target$hotSpots = new ArrayList<Ad$HotSpot>();
									do {
										switch (this.current) {
										case '\r':
										case ' ':
										case '\t':
										case '\n':
										case ',':
											this.next();continue;
										case 'n':
										case '{':
											target$hotSpots.add(this.readAdHotSpot());continue;
										case ']':
											this.next(); break;
										default:
											this.fail();continue;
										} break;
									} while (true);
								} else {
									target$hotSpots = null;
								}
								target.hotSpots = target$hotSpots;
							} break;
						default:
							this.readKey("Ad$Asset", "h"); break;
						} break;
					case 's':
						if (this.matchKey("Ad$Asset", "safe_zone", 0x1)) {
							target.safeZone = this.readInt();
						} break;
					case 'u':
						if (this.matchKey("Ad$Asset", "url", 0x1)) {
							target.url = this.readString();
						} break;
					case 'w':
						if (this.matchKey("Ad$Asset", "width", 0x1)) {
							target.width = this.readInt();
						} break;
					default:
						this.readKey("Ad$Asset", ""); break;
					}
					break;
				case '\r':
				case ' ':
				case '\t':
				case '\n':
				case ',':
					this.next();continue;
				case '}':
					this.next();
					return target;
				default:
					this.fail();continue;
				}
			}
		}
		return target;
	}

	/**
	 * Returns null for a non-object value, and that null is added to the buttons list.
	 */
	private Ad$Button readAdButton() throws IOException {
		if (this.startObject()) {
			Ad$Button target = new Ad$Button();
			do {
				switch (this.current) {
				case '"':
					switch (this.next()) {
					case 'c':
						switch (this.next()) {
						case 'l':
							// 2 counts "cl". The branch on the byte after "click_" then splits
							// click_url from click_value at offset 7.
							if (this.matchLiteral("Ad$Button", "click_", 2)) {
								switch (this.next()) {
								case 'u':
									if (this.matchKey("Ad$Button", "click_url", 7)) target.clickUrl = this.readString(); break;
								case 'v':
									if (this.matchKey("Ad$Button", "click_value", 7)) target.clickValue = this.readString(); break;
								default:
									this.readKey("Ad$Button", "click_"); break;
								}
							} break;
						case 'o':
							if (this.matchKey("Ad$Button", "color", 2)) {
								target.color = this.readString();
							} break;
						default:
							this.readKey("Ad$Button", "c"); break;
						} break;
					case 'i':
						if (this.matchKey("Ad$Button", "icon_url", 0x1)) {
							target.iconUrl = this.readString();
						} break;
					case 't':
						if (this.matchKey("Ad$Button", "text", 0x1)) {
							target.text = this.readString();
						} break;
					case 'v':
						if (this.matchKey("Ad$Button", "video_supported", 0x1)) {
							target.videoSupported = this.readBoolean();
						} break;
					default:
						this.readKey("Ad$Button", ""); break;
					}
					break;
				case '\r':
				case ' ':
				case '\t':
				case '\n':
				case ',':
					this.next();continue;
				case '}':
					this.next();
					return target;
				default:
					this.fail();continue;
				}
			} while (true);
		}
		return null;
	}

	/**
	 * A missing "buttons" key leaves buttons at its default. An explicit non-array value sets it
	 * to null.
	 */
	private Ad$ButtonInfo readAdButtonInfo() throws IOException {
		Ad$ButtonInfo target = null;
		if (this.startObject()) {
			target = new Ad$ButtonInfo();
			while (true) {
				switch (this.current) {
				case '"':
					switch (this.next()) {
					case 'b':
						if (this.matchKey("Ad$ButtonInfo", "buttons", 0x1)) {
							List<Ad$Button> target$buttons;
							if (this.startArray()) {
								target$buttons = new ArrayList<Ad$Button>();
								do {
									switch (this.current) {
									case '\r':
									case ' ':
									case '\t':
									case '\n':
									case ',':
										this.next();continue;
									case 'n':
									case '{':
										target$buttons.add(this.readAdButton());continue;
									case ']':
										this.next(); break;
									default:
										this.fail();continue;
									} break;
								} while (true);
							} else {
								target$buttons = null;
							}
							target.buttons = target$buttons;
						} break;
					case 'd':
						if (this.matchKey("Ad$ButtonInfo", "disable_gradient", 0x1)) {
							target.disableGradient = this.readBoolean();
						} break;
					default:
						this.readKey("Ad$ButtonInfo", ""); break;
					}
					break;
				case '\r':
				case ' ':
				case '\t':
				case '\n':
				case ',':
					this.next();continue;
				case '}':
					this.next();
					return target;
				default:
					this.fail();continue;
				}
			}
		}
		return target;
	}

	private Ad$HotSpot readAdHotSpot() throws IOException {
		if (this.startObject()) {
			Ad$HotSpot target = new Ad$HotSpot();
			do {
				switch (this.current) {
				case '"':
					switch (this.next()) {
					case 'c':
						if (this.matchLiteral("Ad$HotSpot", "click_", 1)) {
							switch (this.next()) {
							case 'u':
								// "click_url" is itself a key and also the prefix of
								// "click_url_browser_safe". The byte after the shared prefix
								// decides which it is: '"' ends the plain key, '_' continues to
								// the longer one.
								if (this.matchLiteral("Ad$HotSpot", "click_url", 7)) {
									switch (this.next()) {
									case '"':
										if (this.readStringBody()) target.clickUrl = this.readString(); break;
									case '_':
										// 10 is the length of "click_url_", all of which is
										// consumed at this point.
										if (this.matchKey("Ad$HotSpot", "click_url_browser_safe", 10)) target.clickUrlBrowserSafe = this.readString(); break;
									default:
										this.readKey("Ad$HotSpot", "click_url"); break;
									}
								} break;
							case 'v':
								if (this.matchKey("Ad$HotSpot", "click_value", 7)) target.clickValue = this.readString(); break;
							default:
								this.readKey("Ad$HotSpot", "click_"); break;
							}
						} break;
					case 'h':
						if (this.matchKey("Ad$HotSpot", "height", 0x1)) {
							target.height = this.readInt();
						} break;
					case 'i':
						if (this.matchKey("Ad$HotSpot", "id", 0x1)) {
							target.id = this.readString();
						} break;
					case 'v':
						if (this.matchKey("Ad$HotSpot", "video_supported", 0x1)) {
							target.videoSupported = this.readBoolean();
						} break;
					case 'w':
						if (this.matchKey("Ad$HotSpot", "width", 0x1)) {
							target.width = this.readInt();
						} break;
					case 'x':
						if (this.matchKey("Ad$HotSpot", "x", 0x1)) {
							target.x = this.readInt();
						} break;
					case 'y':
						if (this.matchKey("Ad$HotSpot", "y", 0x1)) {
							target.y = this.readInt();
						} break;
					default:
						this.readKey("Ad$HotSpot", ""); break;
					}
					break;
				case '\r':
				case ' ':
				case '\t':
				case '\n':
				case ',':
					this.next();continue;
				case '}':
					this.next();
					return target;
				default:
					this.fail();continue;
				}
			} while (true);
		}
		return null;
	}

	/**
	 * metric_values is read inline rather than by a separate reader. Its loop has to end at its
	 * own '}' before the outer loop goes on.
	 */
	private Ad$VideoInfo readAdVideoInfo() throws IOException {
		Ad$VideoInfo target = null;
		if (this.startObject()) {
			target = new Ad$VideoInfo();
			while (true) {
				switch (this.current) {
				case '"':
					switch (this.next()) {
					case 'm':
						if (this.matchKey("Ad$VideoInfo", "metric_values", 0x1)) {
							Ad$MetricValues target$metricValues;
							if (this.startObject()) {
								target$metricValues = new Ad$MetricValues();
								do {
									switch (this.current) {
									case '"':
										// The count is 0 because only the opening quote has been
										// seen, not a key letter. Every key in this object must
										// start with "playback_"; others are left to matchLiteral.
										if (this.matchLiteral("Ad$MetricValues", "playback_", 0x0)) {
											switch (this.next()) {
											case 'd':
												if (this.matchKey("Ad$MetricValues", "playback_duration", 10)) {
													target$metricValues.playbackDuration = this.readString();
												}
												// continue returns to the top of the do-while, so
												// the next field is read without passing through the
												// break below.
												continue;
											case 'p':
												if (this.matchLiteral("Ad$MetricValues", "playback_percent_", 10)) {
													switch (this.next()) {
													case '0':
														// 18 is the length of "playback_percent_" plus the
														// digit just read.
														if (this.matchKey("Ad$MetricValues", "playback_percent_0", 18)) {
															target$metricValues.playbackPercent0 = this.readString();
														}
														continue;
													// '1' can only lead to "playback_percent_100",
													// because 0, 25, 50 and 75 each start with a
													// different digit. Adding a key starting with '1',
													// such as 10, needs a further branch on the next
													// byte.
													case '1':
														if (this.matchKey("Ad$MetricValues", "playback_percent_100", 18)) {
															target$metricValues.playbackPercent100 = this.readString();
														}
														continue;
													case '2':
														if (this.matchKey("Ad$MetricValues", "playback_percent_25", 18)) {
															target$metricValues.playbackPercent25 = this.readString();
														}
														continue;
													case '5':
														if (this.matchKey("Ad$MetricValues", "playback_percent_50", 18)) {
															target$metricValues.playbackPercent50 = this.readString();
														}
														continue;
													case '7':
														if (this.matchKey("Ad$MetricValues", "playback_percent_75", 18)) {
															target$metricValues.playbackPercent75 = this.readString();
														}
														continue;
													default:
														this.readKey("Ad$MetricValues", "playback_percent_");continue;
													}
												}
												continue;
											default:
												this.readKey("Ad$MetricValues", "playback_");continue;
											}
										}
										continue;
									case '\r':
									case ' ':
									case '\t':
									case '\n':
									case ',':
										this.next();continue;
									case '}':
										// '}' closes metric_values only; the outer loop keeps
										// reading the fields of the video info.
										this.next(); break;
									default:
										this.fail();continue;
									} break;
								} while (true);
							} else {
								target$metricValues = null;
							}
							target.metricValues = target$metricValues;
						} break;
					case 'u':
						if (this.matchKey("Ad$VideoInfo", "url", 0x1)) {
							target.url = this.readString();
						} break;
					default:
						this.readKey("Ad$VideoInfo", ""); break;
					}
					break;
				case '\r':
				case ' ':
				case '\t':
				case '\n':
				case ',':
					this.next();continue;
				case '}':
					this.next();
					return target;
				default:
					this.fail();continue;
				}
			}
		}
		return target;
	}

	/**
	 * success, code and errorcode are separate fields, and each is set only when its key is
	 * present.
	 */
	public final AlsoFlippedResult readAlsoFlippedResult() throws IOException {
		AlsoFlippedResult target = null;
		if (this.startObject()) {
			target = new AlsoFlippedResult();
			while (true) {
				switch (this.current) {
				case '"':
					switch (this.next()) {
					case 'c':
						if (this.matchKey("AlsoFlippedResult", "code", 0x1)) target.statusCode = this.readInt(); break;
					case 'd':
						// The keys are matched all in lowercase, so "displayMessage" would go to
						// readKey.
						if (this.matchKey("AlsoFlippedResult", "displaymessage", 0x1)) target.displayMessage = this.readString(); break;
					case 'e':
						// "errorcode" and "errormessage" share "error". 6 counts "error" plus the
						// letter that tells them apart.
						if (this.matchLiteral("AlsoFlippedResult", "error", 0x1)) {
							switch (this.next()) {
							case 'c':
								if (this.matchKey("AlsoFlippedResult", "errorcode", 0x6)) target.errorCode = this.readInt(); break;
							case 'm':
								if (this.matchKey("AlsoFlippedResult", "errormessage", 0x6)) target.errorMessage = this.readString(); break;
							default:
								this.readKey("AlsoFlippedResult", "error"); break;
							}
						} break;
					case 'm':
						if (this.matchKey("AlsoFlippedResult", "message", 0x1)) target.message = this.readString(); break;
					case 'r':
						// The results are read by parseFeedItems; this parser does not read those
						// items itself.
						if (this.matchKey("AlsoFlippedResult", "results", 0x1)) target.feedItems = this.parseFeedItems(); break;
					case 's':
						if (this.matchKey("AlsoFlippedResult", "success", 0x1)) target.success = this.readBoolean(); break;
					case 't':
						// time is read as a long, unlike the int fields here.
						if (this.matchKey("AlsoFlippedResult", "time", 0x1)) target.timestamp = this.readLong(); break;
					default:
						this.readKey("AlsoFlippedResult", ""); break;
					}
					break;
				case '\r':
				case ' ':
				case '\t':
				case '\n':
				case ',':
					this.next();continue;
				case '}':
					this.next();
					return target;
				default:
					this.fail();continue;
				}
			}
		}
		return target;
	}

    /*
     * Streaming reader that maps JSON objects onto model fields by walking each key one character at a
     * time. `current` holds the character under the cursor, and `next()` advances and returns the new
     * character. Every reader leaves the cursor just past the value it consumed, so callers can carry
     * on from `current`.
     */
    private Author readAuthor() throws IOException {
        Author object;
        if (startObject()) {
            object = new Author();
            while (true) {
                switch (current) {
                    // Commas are skipped in the same way as whitespace, so separators between
                    // members are not validated. A missing or repeated comma is accepted.
                    case ',':
                    case '\t':
                    case '\n':
                    case '\r':
                    case ' ':
                        next();
                        continue;
                    case '"':
                        // The key is identified through nested switches on its leading characters,
                        // so no key string is ever built. Each branch consumes one character
                        // before it checks the rest.
                        switch (next()) {
                            case 'a':
                                // `matchLiteral` checks a shared prefix, here "author", that
                                // several keys have in common. The last argument counts the
                                // characters already consumed: only the 'a', so 1. Once it
                                // matches, the next switch dispatches on the character that
                                // follows the prefix.
                                if (matchLiteral("Author", "author", 1)) {
                                    switch (next()) {
                                        case 'D':
                                            switch (next()) {
                                                case 'i':
                                                    // The offset of 8 is the length of "authorDi", the
                                                    // characters consumed so far: the 6-character prefix
                                                    // plus 'D' plus 'i'. If the prefix or the branching
                                                    // changes, this number must be recomputed, or the
                                                    // comparison will start at the wrong position.
                                                    if (matchKey("Author", "authorDisplayName", 8)) {
                                                        object.displayName = readString();
                                                    }
                                                    break;
                                                case 'e':
                                                    if (matchKey("Author", "authorDescription", 8)) {
                                                        object.description = readString();
                                                    }
                                                    break;
                                                default:
                                                    // For an unrecognised key, `readKey` gets the text
                                                    // consumed so far, so it can finish reading the key
                                                    // from this point and deal with it. The prefix
                                                    // passed here must equal exactly what the switches
                                                    // above have already read.
                                                    readKey("Author", "authorD");
                                                    break;
                                            }
                                            break;
                                        case 'U':
                                            switch (next()) {
                                                case 's':
                                                    if (matchKey("Author", "authorUsername", 8)) {
                                                        object.username = readString();
                                                    }
                                                    break;
                                                case 'R':
                                                    if (matchKey("Author", "authorURL", 8)) {
                                                        object.profileUrl = readString();
                                                    }
                                                    break;
                                                default:
                                                    readKey("Author", "authorU");
                                                    break;
                                            }
                                            break;
                                        case 'I':
                                            // The offset is 7 because "authorI" has been consumed.
                                            // This branch sits one switch shallower than the
                                            // display-name and description keys.
                                            if (matchKey("Author", "authorImage", 7)) {
                                                object.avatar = parseImage();
                                            }
                                            break;
                                        default:
                                            readKey("Author", "author");
                                            break;
                                    }
                                }
                                break;
                            case 'u':
                                if (matchKey("Author", "userid", 1)) {
                                    object.authorId = readString();
                                }
                                break;
                            case 's':
                                if (matchKey("Author", "service", 1)) {
                                    object.service = readString();
                                }
                                break;
                            default:
                                // An empty prefix means only the opening quote was consumed before
                                // an unknown first character.
                                readKey("Author", "");
                                break;
                        }
                        break;
                    // Consuming the closing brace before returning leaves `current` on the
                    // character after the object, which is where the enclosing reader expects to
                    // resume.
                    case '}':
                        next();
                        return object;
                    // Any other character in key position, such as a bare value, goes to `fail()`.
                    default:
                        fail();
                        break;
                }
            }
        }
        // This point is reached only when `startObject()` reports there is no object to read, so
        // the caller gets null rather than an empty `Author`.
        object = null;
        return object;
    }

    /**
     * Reads the top-level commentary response. It returns null when `startObject()` is false, and
     * otherwise returns an object holding only the keys present in the input. Keys absent from the
     * input leave their fields at default values.
     */
    public final CommentaryResult readCommentaryResult() throws IOException {
        CommentaryResult object = null;
        if (startObject()) {
            object = new CommentaryResult();
            while (true) {
                switch (current) {
                    case ',':
                    case '\t':
                    case '\n':
                    case '\r':
                    case ' ':
                        next();
                        continue;
                    case '"':
                        switch (next()) {
                            case 'e':
                                // The 'e' branch shares the prefix "error", so the offset of 6 in
                                // the calls below covers "error" plus the character after it, for
                                // example "errorc".
                                if (matchLiteral("CommentaryResult", "error", 1)) {
                                    switch (next()) {
                                        case 'c':
                                            if (matchKey("CommentaryResult", "errorcode", 6)) {
                                                object.errorCode = readInt();
                                            }
                                            break;
                                        case 'm':
                                            if (matchKey("CommentaryResult", "errormessage", 6)) {
                                                object.errorMessage = readString();
                                            }
                                            break;
                                        default:
                                            readKey("CommentaryResult", "error");
                                            break;
                                    }
                                }
                                break;
                            case 't':
                                if (matchKey("CommentaryResult", "time", 1)) {
                                    object.timestamp = readLong();
                                }
                                break;
                            case 'i':
                                if (matchKey("CommentaryResult", "items", 1)) {
                                    // When `startArray()` is false, the field is set to null
                                    // explicitly rather than left as it was. An empty JSON array
                                    // still produces an empty list, not null.
                                    if (startArray()) {
                                        List<CommentaryResult$Item> list = new ArrayList<>();
                                        while (true) {
                                            switch (current) {
                                                // The `break` here leaves only the inner switch. The
                                                // `break` that follows the switch then ends the
                                                // while loop, so `continue` is what keeps scanning
                                                // and `break` is what finishes the array.
                                                case ']':
                                                    next();
                                                    break;
                                                case ',':
                                                case '\t':
                                                case '\n':
                                                case '\r':
                                                case ' ':
                                                    next();
                                                    continue;
                                                // 'n' is sent to the item reader along with '{'.
                                                // That reader returns null when `startObject()` is
                                                // false, so a null entry in the JSON array becomes a
                                                // null element in the list.
                                                case 'n':
                                                case '{':
                                                    list.add(readCommentaryResultItem());
                                                    continue;
                                                // Any other token inside the array, such as a number
                                                // or a string, goes to `fail()`.
                                                default:
                                                    fail();
                                                    continue;
                                            }
                                            break;
                                        }
                                        object.items = list;
                                    } else {
                                        object.items = null;
                                    }
                                }
                                break;
                            case 'm':
                                if (matchKey("CommentaryResult", "message", 1)) {
                                    object.message = readString();
                                }
                                break;
                            case 's':
                                if (matchKey("CommentaryResult", "success", 1)) {
                                    object.success = readBoolean();
                                }
                                break;
                            case 'd':
                                if (matchKey("CommentaryResult", "displaymessage", 1)) {
                                    object.displayMessage = readString();
                                }
                                break;
                            case 'c':
                                if (matchKey("CommentaryResult", "code", 1)) {
                                    object.statusCode = readInt();
                                }
                                break;
                            default:
                                readKey("CommentaryResult", "");
                                break;
                        }
                        break;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        break;
                }
            }
        }
        return object;
    }

    /**
     * Reads one item of the "items" array. The item reader and the commentary reader have many
     * keys that branch several levels deep, so the offsets below are kept in line with the
     * characters consumed at each level.
     */
    public final CommentaryResult$Item readCommentaryResultItem() throws IOException {
        if (startObject()) {
            CommentaryResult$Item object = new CommentaryResult$Item();
            while (true) {
                switch (current) {
                    case ',':
                    case '\t':
                    case '\n':
                    case '\r':
                    case ' ':
                        next();
                        continue;
                    case '"':
                        switch (next()) {
                            case 's':
                                switch (next()) {
                                    case 'u':
                                        // The offset of 2 covers "su". The key "subscribersCount"
                                        // is matched as a prefix because a longer key extends it
                                        // by one character.
                                        if (matchLiteral("CommentaryResult$Item", "subscribersCount", 2)) {
                                            switch (next()) {
                                                case 'l':
                                                    // The offset of 17 is the whole of
                                                    // "subscribersCount" plus the trailing 'l'. After
                                                    // the prefix check, only the closing part of the key
                                                    // remains to be compared.
                                                    if (matchKey("CommentaryResult$Item", "subscribersCountl", 17)) {
                                                        object.subscribersCountl = readInt();
                                                    }
                                                    break;
                                                case '"':
                                                    // closing quote right after the prefix: the key is "subscribersCount" itself
                                                    if (readStringBody()) {
                                                        object.pageIndex = readInt();
                                                    }
                                                    break;
                                                default:
                                                    // Any other continuation of "subscribersCount" falls
                                                    // back to generic key handling with the full prefix
                                                    // consumed.
                                                    readKey("CommentaryResult$Item", "subscribersCount");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 'h':
                                        // "share" is checked from offset 2 because 's' and 'h'
                                        // have each been consumed by the switches above. The
                                        // character after "share" then picks between
                                        // "sharedwithCount" and "shareCount".
                                        if (matchLiteral("CommentaryResult$Item", "share", 2)) {
                                            switch (next()) {
                                                case 'd':
                                                    // The offset of 6 is the length of "share" plus the
                                                    // 'd' just read.
                                                    if (matchKey("CommentaryResult$Item", "sharedwithCount", 6)) {
                                                        object.sharedwithCount = readInt();
                                                    }
                                                    break;
                                                case 'C':
                                                    if (matchKey("CommentaryResult$Item", "shareCount", 6)) {
                                                        object.shareCount = readInt();
                                                    }
                                                    break;
                                                default:
                                                    readKey("CommentaryResult$Item", "share");
                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        readKey("CommentaryResult$Item", "s");
                                        break;
                                }
                                break;
                            case 'i':
                                switch (next()) {
                                    case 't':
                                        // The offset is 2 because "it" has been consumed.
                                        // "itemCount", "id" and "inReplyToChain" are told apart by
                                        // their second character alone.
                                        if (matchKey("CommentaryResult$Item", "itemCount", 2)) {
                                            object.itemCount = readInt();
                                        }
                                        break;
                                    case 'd':
                                        if (matchKey("CommentaryResult$Item", "id", 2)) {
                                            object.id = readString();
                                        }
                                        break;
                                    case 'n':
                                        if (matchKey("CommentaryResult$Item", "inReplyToChain", 2)) {
                                            object.feedItems = parseFeedItems();
                                        }
                                        break;
                                    default:
                                        readKey("CommentaryResult$Item", "i");
                                        break;
                                }
                                break;
                            case 'c':
                                // "co" is confirmed from offset 1 after the 'c'. The third
                                // character then separates "contributorCount" from the keys that
                                // start with "comment".
                                if (matchLiteral("CommentaryResult$Item", "co", 1)) {
                                    switch (next()) {
                                        case 'n':
                                            if (matchKey("CommentaryResult$Item", "contributorCount", 3)) {
                                                object.contributorCount = readInt();
                                            }
                                            break;
                                        case 'm':
                                            // Nested prefix: "comment" is confirmed from offset 3,
                                            // after "com" has been read. The eighth character then
                                            // picks between "commentary", "commentsPageKey" and
                                            // "commentCount", which is why the calls below use
                                            // offset 8.
                                            if (matchLiteral("CommentaryResult$Item", "comment", 3)) {
                                                switch (next()) {
                                                    case 'a':
                                                        if (matchKey("CommentaryResult$Item", "commentary", 8)) {
                                                            // The value is parsed as an array of commentary
                                                            // objects, and it is null when `startArray()` is
                                                            // false.
                                                            object.commentaries = readCommentaryList();
                                                        }
                                                        break;
                                                    case 's':
                                                        if (matchKey("CommentaryResult$Item", "commentsPageKey", 8)) {
                                                            object.commentsPageKey = readString();
                                                        }
                                                        break;
                                                    case 'C':
                                                        if (matchKey("CommentaryResult$Item", "commentCount", 8)) {
                                                            object.commentCount = readInt();
                                                        }
                                                        break;
                                                    default:
                                                        readKey("CommentaryResult$Item", "comment");
                                                        break;
                                                }
                                            }
                                            break;
                                        default:
                                            readKey("CommentaryResult$Item", "co");
                                            break;
                                    }
                                }
                                break;
                            case 'l':
                                // "like" is shared by "likesPageKey" and "likeCount". The fifth
                                // character decides between them, so both calls use offset 5.
                                if (matchLiteral("CommentaryResult$Item", "like", 1)) {
                                    switch (next()) {
                                        case 's':
                                            if (matchKey("CommentaryResult$Item", "likesPageKey", 5)) {
                                                object.likesPageKey = readString();
                                            }
                                            break;
                                        case 'C':
                                            if (matchKey("CommentaryResult$Item", "likeCount", 5)) {
                                                object.likeCount = readInt();
                                            }
                                            break;
                                        default:
                                            readKey("CommentaryResult$Item", "like");
                                            break;
                                    }
                                }
                                break;
                            case 'm':
                                if (matchKey("CommentaryResult$Item", "metrics", 1)) {
                                    object.metrics = readList();
                                }
                                break;
                            case 't':
                                if (matchKey("CommentaryResult$Item", "ttl", 1)) {
                                    object.ttl = readLong();
                                }
                                break;
                            case 'a':
                                // All five keys below share the 8-character prefix "allItems". The
                                // ninth character selects the counter, which is why each call uses
                                // offset 9.
                                if (matchLiteral("CommentaryResult$Item", "allItems", 1)) {
                                    switch (next()) {
                                        case 'F':
                                            if (matchKey("CommentaryResult$Item", "allItemsFlipCount", 9)) {
                                                object.allItemsFlipCount = readInt();
                                            }
                                            break;
                                        case 'V':
                                            if (matchKey("CommentaryResult$Item", "allItemsViewCount", 9)) {
                                                object.allItemsViewCount = readInt();
                                            }
                                            break;
                                        case 'S':
                                            if (matchKey("CommentaryResult$Item", "allItemsShareCount", 9)) {
                                                object.allItemsShareCount = readInt();
                                            }
                                            break;
                                        case 'L':
                                            if (matchKey("CommentaryResult$Item", "allItemsLikeCount", 9)) {
                                                object.allItemsLikeCount = readInt();
                                            }
                                            break;
                                        case 'C':
                                            if (matchKey("CommentaryResult$Item", "allItemsCommentCount", 9)) {
                                                object.allItemsCommentCount = readInt();
                                            }
                                            break;
                                        default:
                                            readKey("CommentaryResult$Item", "allItems");
                                            break;
                                    }
                                }
                                break;
                            case 'g':
                                // 'g' has only this one key, so the whole name is compared from
                                // offset 1.
                                if (matchKey("CommentaryResult$Item", "genericCount", 1)) {
                                    object.genericCount = readInt();
                                }
                                break;
                            default:
                                readKey("CommentaryResult$Item", "");
                                break;
                        }
                        break;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        break;
                }
            }
        }
        // Returned when `startObject()` is false. The list readers add this value as a null
        // element.
        return null;
    }

    /**
     * Reads one commentary entry. Its "author..." keys branch on the same characters and offsets
     * as in `readAuthor`, but they fill fields of the commentary itself rather than a nested
     * `Author`.
     */
    private CommentaryResult$Item$Commentary readCommentary() throws IOException {
        if (startObject()) {
            CommentaryResult$Item$Commentary object = new CommentaryResult$Item$Commentary();
            while (true) {
                switch (current) {
                    case ',':
                    case '\t':
                    case '\n':
                    case '\r':
                    case ' ':
                        next();
                        continue;
                    case '"':
                        switch (next()) {
                            case 's':
                                switch (next()) {
                                    case 'e':
                                        // Third-level branch. After "se", 'r' leads to "service"
                                        // and 'c' leads to "sectionLinks", both compared from
                                        // offset 3.
                                        switch (next()) {
                                            case 'r':
                                                if (matchKey("CommentaryResult$Item$Commentary", "service", 3)) {
                                                    object.service = readString();
                                                }
                                                break;
                                            case 'c':
                                                if (matchKey("CommentaryResult$Item$Commentary", "sectionLinks", 3)) {
                                                    object.sections = parseFeedSectionLinks();
                                                }
                                                break;
                                            default:
                                                // The fallback prefix "se" records that three
                                                // characters of the key have been examined but only
                                                // "se" is shared by all the candidates.
                                                readKey("CommentaryResult$Item$Commentary", "se");
                                                break;
                                        }
                                        break;
                                    case 'o':
                                        if (matchKey("CommentaryResult$Item$Commentary", "sourceURL", 2)) {
                                            object.sourceURL = readString();
                                        }
                                        break;
                                    default:
                                        readKey("CommentaryResult$Item$Commentary", "s");
                                        break;
                                }
                                break;
                            case 'c':
                                switch (next()) {
                                    case 'o':
                                        // "commentCount" and "connection" differ only at the third
                                        // character, so both compare from offset 3 after "co" plus
                                        // that character.
                                        switch (next()) {
                                            case 'm':
                                                if (matchKey("CommentaryResult$Item$Commentary", "commentCount", 3)) {
                                                    object.commentCount = readInt();
                                                }
                                                break;
                                            case 'n':
                                                if (matchKey("CommentaryResult$Item$Commentary", "connection", 3)) {
                                                    object.connection = readBoolean();
                                                }
                                                break;
                                            default:
                                                readKey("CommentaryResult$Item$Commentary", "co");
                                                break;
                                        }
                                        break;
                                    case 'a':
                                        // "canDelete" is the only key under "ca", so the full
                                        // comparison starts at offset 2.
                                        if (matchKey("CommentaryResult$Item$Commentary", "canDelete", 2)) {
                                            object.canDelete = readBoolean();
                                        }
                                        break;
                                    default:
                                        readKey("CommentaryResult$Item$Commentary", "c");
                                        break;
                                }
                                break;
                            case 't':
                                // "type" and "text" are separated by their second character, and
                                // both compare from offset 2.
                                switch (next()) {
                                    case 'y':
                                        if (matchKey("CommentaryResult$Item$Commentary", "type", 2)) {
                                            object.type = readString();
                                        }
                                        break;
                                    case 'e':
                                        if (matchKey("CommentaryResult$Item$Commentary", "text", 2)) {
                                            object.subject = object.text = readString();
                                        }
                                        break;
                                    default:
                                        readKey("CommentaryResult$Item$Commentary", "t");
                                        break;
                                }
                                break;
                            case 'a':
                                if (matchLiteral("CommentaryResult$Item$Commentary", "author", 1)) {
                                    switch (next()) {
                                        case 'D':
                                            switch (next()) {
                                                case 'i':
                                                    if (matchKey("CommentaryResult$Item$Commentary", "authorDisplayName", 8)) {
                                                        object.displayName = readString();
                                                    }
                                                    break;
                                                case 'e':
                                                    if (matchKey("CommentaryResult$Item$Commentary", "authorDescription", 8)) {
                                                        object.description = readString();
                                                    }
                                                    break;
                                                default:
                                                    readKey("CommentaryResult$Item$Commentary", "authorD");
                                                    break;
                                            }
                                            break;
                                        case 'U':
                                            switch (next()) {
                                                case 's':
                                                    if (matchKey("CommentaryResult$Item$Commentary", "authorUsername", 8)) {
                                                        object.username = readString();
                                                    }
                                                    break;
                                                case 'R':
                                                    if (matchKey("CommentaryResult$Item$Commentary", "authorURL", 8)) {
                                                        object.profileUrl = readString();
                                                    }
                                                    break;
                                                default:
                                                    readKey("CommentaryResult$Item$Commentary", "authorU");
                                                    break;
                                            }
                                            break;
                                        case 'I':
                                            if (matchKey("CommentaryResult$Item$Commentary", "authorImage", 7)) {
                                                object.avatar = parseImage();
                                            }
                                            break;
                                        default:
                                            readKey("CommentaryResult$Item$Commentary", "author");
                                            break;
                                    }
                                }
                                break;
                            case 'u':
                                if (matchKey("CommentaryResult$Item$Commentary", "userid", 1)) {
                                    object.authorId = readString();
                                }
                                break;
                            case 'd':
                                // "dateCreated" is read as a long, so the value must be an integer
                                // literal that fits in 64 bits.
                                if (matchKey("CommentaryResult$Item$Commentary", "dateCreated", 1)) {
                                    object.createdAt = readLong();
                                }
                                break;
                            case 'i':
                                if (matchKey("CommentaryResult$Item$Commentary", "id", 1)) {
                                    object.id = readString();
                                }
                                break;
                            default:
                                readKey("CommentaryResult$Item$Commentary", "");
                                break;
                        }
                        break;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Reads an array of commentary objects. It returns null when `startArray()` is false, and an
     * empty list for an empty JSON array. Null elements are kept in place, and the order of the
     * source is preserved.
     */
    public final List<CommentaryResult$Item$Commentary> readCommentaryList() throws IOException {
        if (startArray()) {
            List<CommentaryResult$Item$Commentary> result = new ArrayList<>();
            while (true) {
                switch (current) {
                    // This list reader returns straight from the closing bracket, after consuming
                    // it, instead of breaking out of the loop as the inline "items" reader does.
                    case ']':
                        next();
                        return result;
                    case ',':
                    case '\t':
                    case '\n':
                    case '\r':
                    case ' ':
                        next();
                        continue;
                    // As with "items", a null literal is passed to `readCommentary`, which returns
                    // null and leaves a null element in the list.
                    case 'n':
                    case '{':
                        result.add(readCommentary());
                        continue;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return null;
    }

    /**
     * Reads a conditional section. The "conditions" object is parsed inline rather than by a
     * separate reader method.
     */
    private ConditionalSection readConditionalSection() throws IOException {
        ConditionalSection object = null;
        if (startObject()) {
            object = new ConditionalSection();
            while (true) {
                switch (current) {
                    case ',':
                    case '\t':
                    case '\n':
                    case '\r':
                    case ' ':
                        next();
                        continue;
                    case '"':
                        switch (next()) {
                            case 'i':
                                // The index is read as an int, so a fractional or out-of-range
                                // number will not fit this field.
                                if (matchKey("ConditionalSection", "index", 1)) {
                                    object.sectionIndex = readInt();
                                }
                                break;
                            case 's':
                                if (matchKey("ConditionalSection", "section", 1)) {
                                    object.section = parseFirstRunSection();
                                }
                                break;
                            case 'c':
                                if (matchKey("ConditionalSection", "conditions", 1)) {
                                    // `object2` stays null when `startObject()` is false, and the
                                    // assignment after the loop then stores null in `conditions`.
                                    // A JSON null therefore clears any earlier value instead of
                                    // being skipped.
                                    ConditionalSection$Conditions object2 = null;
                                    if (startObject()) {
                                        object2 = new ConditionalSection$Conditions();

                                        while (true) {
                                            switch (current) {
                                                // Here the key case comes first and ends with
                                                // `continue`, because a plain `break` would fall
                                                // through to the `break` after the switch and end
                                                // the loop after a single key.
                                                case '"':
                                                    switch (next()) {
                                                        case 'b':
                                                            if (matchKey("ConditionalSection$Conditions", "brands", 1)) {
                                                                object2.brands = readList();
                                                            }
                                                            break;
                                                        case 'd':
                                                            if (matchKey("ConditionalSection$Conditions", "devices", 1)) {
                                                                object2.devices = readList();
                                                            }
                                                            break;
                                                        case 'm':
                                                            if (matchKey("ConditionalSection$Conditions", "manufacturers", 1)) {
                                                                object2.manufacturers = readList();
                                                            }
                                                            break;
                                                        case 'l':
                                                            if (matchKey("ConditionalSection$Conditions", "locales", 1)) {
                                                                object2.locales = readList();
                                                            }
                                                            break;
                                                        default:
                                                            // Unknown condition keys are handed to `readKey`
                                                            // with only the opening quote consumed, so new
                                                            // condition kinds in the input do not stop parsing.
                                                            readKey("ConditionalSection$Conditions", "");
                                                            break;
                                                    }
                                                    continue;
                                                // This `break` leaves the switch, and the `break`
                                                // after the switch then ends the loop with the
                                                // closing brace consumed. Control then reaches the
                                                // assignment to `conditions`.
                                                case '}':
                                                    next();
                                                    break;
                                                case ',':
                                                case '\t':
                                                case '\n':
                                                case '\r':
                                                case ' ':
                                                    next();
                                                    continue;
                                                default:
                                                    fail();
                                                    continue;
                                            }
                                            break;
                                        }
                                    }
                                    object.conditions = object2;
                                }
                                break;
                            default:
                                readKey("ConditionalSection", "");
                                break;
                        }
                        break;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        break;
                }
            }
        }
        return object;
    }

    /**
     * Reads an array of conditional sections. It has the same rules as `readCommentaryList`: null
     * when there is no array, an empty list for "[]", and null elements for JSON nulls.
     */
    private List<ConditionalSection> readConditionalSectionList() throws IOException {
        if (startArray()) {
            List<ConditionalSection> result = new ArrayList<>();
            while (true) {
                switch (current) {
                    case ']':
                        next();
                        return result;
                    case ',':
                    case '\t':
                    case '\n':
                    case '\r':
                    case ' ':
                        next();
                        continue;
                    case 'n':
                    case '{':
                        result.add(readConditionalSection());
                        continue;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return null;
    }

    /**
     * Reads one config brick. It returns null when `startObject()` is false. Size and count keys
     * are read as ints, and the "show..." keys as booleans.
     */
    private ConfigBrick readConfigBrick() throws IOException {
        if (startObject()) {
            ConfigBrick object = new ConfigBrick();
            while (true) {
                switch (current) {
                    case ',':
                    case '\t':
                    case '\n':
                    case '\r':
                    case ' ':
                        next();
                        continue;
                    case '"':
                        switch (next()) {
                            case 's':
                                // After 's', the second character separates "section" from the
                                // "show" family. A key such as "sx..." falls to the default branch
                                // with "s" as the consumed prefix.
                                switch (next()) {
                                    case 'e':
                                        if (matchKey("ConfigBrick", "section", 2)) {
                                            object.configSection = parseConfigSection();
                                        }
                                        break;
                                    case 'h':
                                        // "show" is confirmed from offset 2 because "sh" has been
                                        // read. The fifth character then separates "showA..." from
                                        // "showTitle".
                                        if (matchLiteral("ConfigBrick", "show", 2)) {
                                            switch (next()) {
                                                case 'A':
                                                    // "showAddButton" and "showAuthor" share "showA" and
                                                    // differ at the sixth character, so both compare
                                                    // from offset 6.
                                                    switch (next()) {
                                                        case 'd':
                                                            if (matchKey("ConfigBrick", "showAddButton", 6)) {
                                                                object.promoted = readBoolean();
                                                            }
                                                            break;
                                                        case 'u':
                                                            if (matchKey("ConfigBrick", "showAuthor", 6)) {
                                                                object.featured = readBoolean();
                                                            }
                                                            break;
                                                        default:
                                                            readKey("ConfigBrick", "showA");
                                                            break;
                                                    }
                                                    break;
                                                case 'T':
                                                    // "showTitle" compares from offset 5, which covers
                                                    // "show" plus 'T'. It sits one level shallower than
                                                    // the "showA" keys.
                                                    if (matchKey("ConfigBrick", "showTitle", 5)) {
                                                        object.hidden = readBoolean();
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigBrick", "show");
                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        readKey("ConfigBrick", "s");
                                        break;
                                }
                                break;
                            case 'p':
                                if (matchKey("ConfigBrick", "perRow", 1)) {
                                    object.order = readInt();
                                }
                                break;
                            case 'w':
                                if (matchKey("ConfigBrick", "width", 1)) {
                                    object.width = readInt();
                                }
                                break;
                            case 'i':
                                if (matchKey("ConfigBrick", "imageURL", 1)) {
                                    object.name = readString();
                                }
                                break;
                            // This top-level 'h' is separate from the 'h' second-character branch
                            // under 's', so "height" compares from offset 1 without any clash.
                            case 'h':
                                if (matchKey("ConfigBrick", "height", 1)) {
                                    object.height = readInt();
                                }
                                break;
                            default:
                                readKey("ConfigBrick", "");
                                break;
                        }
                        break;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /*
     * Each parse method here reads one JSON object or array straight into a config model. It works on
     * the character codes in current: 34 is '"', 9, 10, 13 and 32 are whitespace, 44 is ',', 93 is
     * ']', 110 is 'n', 123 is '{' and 125 is '}'. Keys are told apart one character at a time through
     * nested switches, so each extra next() call moves one character deeper into the key.
     */

    /**
     * Returns null when startObject() reports no object. Otherwise it returns a ConfigContentGuide
     * whose fields are set only for keys that appear. If a key appears twice, the later value
     * overwrites the earlier one.
     */
    public final ConfigContentGuide parseContentGuide() throws IOException {
        if (!startObject()) {
            return null;
        }
        ConfigContentGuide configContentGuide = new ConfigContentGuide();
        while (true) {
            // Every branch under case 34 ends in continue, so control never falls through into the
            // whitespace case below. A new key branch added without continue would fall into
            // next() and silently drop a character.
            switch (current) {
                case 34:
                    switch (next()) {
                        case 's':
                            // The 1 passed to matchKey is the number of key characters already
                            // taken by the switches ('s'). That count must match how deep the
                            // switch has gone. For example, "hintsPerSessionFrequencyCap" is
                            // checked with 6, because "hints" plus 'P' have been read.
                            if (matchKey("ConfigContentGuide", "sections", 1)) {
                                configContentGuide.folders = parseFolders();
                            }
                            continue;
                        case 'e':
                            if (matchKey("ConfigContentGuide", "editions", 1)) {
                                List<ConfigEdition> list;
                                // This array loop is written inline rather than through a helper,
                                // but it follows the same rules as parseFolders(). Commas count as
                                // separators only, so extra or trailing commas are skipped. An
                                // element is parsed only when it starts with '{' or 'n'.
                                if (startArray()) {
                                    list = new ArrayList<>();
                                    readEditions:
                                    while (true) {
                                        switch (current) {
                                            case 9:
                                            case 10:
                                            case 13:
                                            case 32:
                                            case 44:
                                                next();
                                                break;
                                            case 93:
                                                next();
                                                break readEditions;
                                            case 110:
                                            case 123:
                                                // If parseEdition() finds no object, it returns null
                                                // and that null is added as it is. Consumers of
                                                // editions must allow null entries.
                                                list.add(parseEdition());
                                                break;
                                            default:
                                                fail();
                                                break;
                                        }
                                    }
                                } else {
                                    // A value that is not an array leaves editions as null rather
                                    // than an empty list. An empty array "[]" gives an empty list.
                                    list = null;
                                }
                                configContentGuide.editions = list;
                            }
                            continue;
                        default:
                            // Keys with no branch here go to readKey with the prefix read so far
                            // (empty at this level). So an unknown key is handled by the base
                            // class rather than rejected in this method.
                            readKey("ConfigContentGuide", "");
                            continue;
                    }
                case 9:
                case 10:
                case 13:
                case 32:
                case 44:
                    next();
                    continue;
                // The closing '}' is consumed before returning, so the caller's loop resumes on
                // the character after this object.
                case 125:
                    next();
                    return configContentGuide;
                // Any other character, for example a bare value where a key was expected, goes to
                // fail(). The loop then continues, so whether parsing stops depends on fail().
                default:
                    fail();
                    continue;
            }
        }
    }

    /**
     * Reads one edition object. Keys starting with 'l' need a second character to separate
     * "language" from "locale", which is why those matchKey calls pass 2.
     */
    private ConfigEdition parseEdition() throws IOException {
        if (!startObject()) {
            return null;
        }
        ConfigEdition configEdition = new ConfigEdition();
        while (true) {
            switch (current) {
                case 34:
                    switch (next()) {
                        case 'c':
                            if (matchKey("ConfigEdition", "currentEdition", 1)) {
                                configEdition.selected = readBoolean();
                            }
                            continue;
                        case 'd':
                            if (matchKey("ConfigEdition", "displayName", 1)) {
                                configEdition.editionId = configEdition.name = readString();
                            }
                            continue;
                        case 'l':
                            switch (next()) {
                                case 'a':
                                    if (matchKey("ConfigEdition", "language", 2)) {
                                        configEdition.imageUrl = readString();
                                    }
                                    continue;
                                case 'o':
                                    if (matchKey("ConfigEdition", "locale", 2)) {
                                        configEdition.title = configEdition.id = readString();
                                    }
                                    continue;
                                default:
                                    // The "l" prefix tells readKey that one character of the
                                    // unknown key has already been consumed.
                                    readKey("ConfigEdition", "l");
                                    continue;
                            }
                        default:
                            readKey("ConfigEdition", "");
                            continue;
                    }
                case 9:
                case 10:
                case 13:
                case 32:
                case 44:
                    next();
                    continue;
                case 125:
                    next();
                    return configEdition;
                default:
                    fail();
                    continue;
            }
        }
    }

    /**
     * "DefaultSections" and "SectionsToChooseFrom" begin with capital letters, and matching is by
     * exact character. Lowercase variants of these keys therefore fall to readKey and are not
     * stored.
     */
    public final ConfigFirstLaunch parseFirstLaunch() throws IOException {
        if (!startObject()) {
            return null;
        }
        ConfigFirstLaunch configFirstLaunch = new ConfigFirstLaunch();
        while (true) {
            switch (current) {
                case 34:
                    switch (next()) {
                        case 'D':
                            if (matchKey("ConfigFirstLaunch", "DefaultSections", 1)) {
                                configFirstLaunch.tabletSections = parseFirstRunSections();
                            }
                            continue;
                        case 'S':
                            if (matchKey("ConfigFirstLaunch", "SectionsToChooseFrom", 1)) {
                                configFirstLaunch.sections = parseFirstRunSections();
                            }
                            continue;
                        default:
                            readKey("ConfigFirstLaunch", "");
                            continue;
                    }
                case 9:
                case 10:
                case 13:
                case 32:
                case 44:
                    next();
                    continue;
                case 125:
                    next();
                    return configFirstLaunch;
                default:
                    fail();
                    continue;
            }
        }
    }

    /**
     * Reads one folder object. Note that "groupid" and "remoteid" are matched in lowercase even
     * though they are stored in the camel-case fields groupId and remoteId. A key spelled
     * "groupId" would not match.
     */
    private ConfigFolder parseFolder() throws IOException {
        if (!startObject()) {
            return null;
        }
        ConfigFolder configFolder = new ConfigFolder();
        while (true) {
            switch (current) {
                case 34:
                    switch (next()) {
                        case 'c':
                            if (matchKey("ConfigFolder", "categoryTitle", 1)) {
                                configFolder.url = readString();
                            }
                            continue;
                        case 'd':
                            if (matchKey("ConfigFolder", "description", 1)) {
                                configFolder.subtitle = readString();
                            }
                            continue;
                        case 'g':
                            if (matchKey("ConfigFolder", "groupid", 1)) {
                                configFolder.title5 = configFolder.id = readString();
                            }
                            continue;
                        case 'i':
                            // "icon" and "isFavicon" share the leading 'i', so the second
                            // character picks the branch and matchKey is given 2.
                            switch (next()) {
                                case 'c':
                                    if (matchKey("ConfigFolder", "icon", 2)) {
                                        configFolder.label = readString();
                                    }
                                    continue;
                                case 's':
                                    if (matchKey("ConfigFolder", "isFavicon", 2)) {
                                        configFolder.checked = readBoolean();
                                    }
                                    continue;
                                default:
                                    readKey("ConfigFolder", "i");
                                    continue;
                            }
                        case 'l':
                            if (matchKey("ConfigFolder", "language", 1)) {
                                configFolder.key = readString();
                            }
                            continue;
                        case 'm':
                            if (matchKey("ConfigFolder", "minVersion", 1)) {
                                // minVersion is read as an int. How a non-integer JSON value is
                                // handled depends on readInt().
                                configFolder.sortOrder = readInt();
                            }
                            continue;
                        case 'r':
                            if (matchKey("ConfigFolder", "remoteid", 1)) {
                                configFolder.icon = readString();
                            }
                            continue;
                        case 's':
                            // "sections" and "showInline" are separated by their second character.
                            // sections is a nested list parsed by parseConfigSections().
                            switch (next()) {
                                case 'e':
                                    if (matchKey("ConfigFolder", "sections", 2)) {
                                        configFolder.sections = parseConfigSections();
                                    }
                                    continue;
                                case 'h':
                                    if (matchKey("ConfigFolder", "showInline", 2)) {
                                        configFolder.showInline = readBoolean();
                                    }
                                    continue;
                                default:
                                    readKey("ConfigFolder", "s");
                                    continue;
                            }
                        case 't':
                            if (matchKey("ConfigFolder", "title", 1)) {
                                configFolder.title = readString();
                            }
                            continue;
                        default:
                            readKey("ConfigFolder", "");
                            continue;
                    }
                case 9:
                case 10:
                case 13:
                case 32:
                case 44:
                    next();
                    continue;
                case 125:
                    next();
                    return configFolder;
                default:
                    fail();
                    continue;
            }
        }
    }

    /**
     * Returns null if the value is not an array. Otherwise it returns a list with one entry per
     * element that starts with '{' or 'n', in source order. An entry is null when parseFolder()
     * finds no object. Commas and whitespace are skipped without checks, so "[,{..},,]" is read as
     * a one-element list.
     */
    private List<ConfigFolder> parseFolders() throws IOException {
        if (!startArray()) {
            return null;
        }
        List<ConfigFolder> arrayList = new ArrayList<>();
        while (true) {
            switch (current) {
                case 9:
                case 10:
                case 13:
                case 32:
                case 44:
                    next();
                    break;
                case 93:
                    next();
                    return arrayList;
                case 110:
                case 123:
                    arrayList.add(parseFolder());
                    break;
                default:
                    fail();
                    break;
            }
        }
    }

    /**
     * Every key here begins with "hint", so the common prefix is checked once with matchLiteral.
     * When that check fails, nothing is assigned and the loop carries on.
     */
    public final ConfigHints parseHints() throws IOException {
        if (!startObject()) {
            return null;
        }
        ConfigHints configHints = new ConfigHints();
        while (true) {
            switch (current) {
                case 34:
                    if (matchLiteral("ConfigHints", "hint", 0)) {
                        // After "hint", an 's' leads to "hints" or "hintsPerSessionFrequencyCap",
                        // and an 'S' leads to "hintSeparationTimeInterval". Case matters, because
                        // 's' and 'S' are separate branches.
                        switch (next()) {
                            case 's':
                                switch (next()) {
                                    // A quote right after "hints" means the key ends there. That
                                    // is how the exact key "hints" is told apart from the longer
                                    // key sharing its prefix.
                                    case 34:
                                        // key is exactly "hints"
                                        if (readStringBody()) {
                                            List<ConfigHints$Hint> arrayList;
                                            if (startArray()) {
                                                arrayList = new ArrayList<>();
                                                readHintList:
                                                while (true) {
                                                    switch (current) {
                                                        case 9:
                                                        case 10:
                                                        case 13:
                                                        case 32:
                                                        case 44:
                                                            next();
                                                            break;
                                                        case 93:
                                                            next();
                                                            break readHintList;
                                                        case 110:
                                                        case 123:
                                                            arrayList.add(parseHint());
                                                            break;
                                                        default:
                                                            fail();
                                                            break;
                                                    }
                                                }
                                            } else {
                                                // A non-array value for "hints" stores null, not an
                                                // empty list.
                                                arrayList = null;
                                            }
                                            configHints.hints = arrayList;
                                        }
                                        continue;
                                    case 'P':
                                        // The 6 counts "hints" plus 'P'. The value is read as a
                                        // float.
                                        if (matchKey("ConfigHints", "hintsPerSessionFrequencyCap", 6)) {
                                            configHints.width = readFloat();
                                        }
                                        continue;
                                    default:
                                        // The "hints" prefix passed here tells readKey that five
                                        // characters have already been consumed, for keys such as
                                        // "hintsX".
                                        readKey("ConfigHints", "hints");
                                        continue;
                                }
                            case 'S':
                                // The 5 counts "hint" plus 'S'.
                                if (matchKey("ConfigHints", "hintSeparationTimeInterval", 5)) {
                                    configHints.height = readFloat();
                                }
                                continue;
                            default:
                                readKey("ConfigHints", "hint");
                                continue;
                        }
                    }
                    continue;
                case 9:
                case 10:
                case 13:
                case 32:
                case 44:
                    next();
                    continue;
                case 125:
                    next();
                    return configHints;
                default:
                    fail();
                    continue;
            }
        }
    }

    /**
     * Reads one condition. A condition can contain a nested "conditions" list, so
     * parseHintCondition and parseHintConditions call each other. Recursion depth grows with the
     * nesting depth of the input.
     */
    private ConfigHints$Condition parseHintCondition() throws IOException {
        if (!startObject()) {
            return null;
        }
        ConfigHints$Condition condition = new ConfigHints$Condition();
        while (true) {
            switch (current) {
                case 34:
                    switch (next()) {
                        case 'a':
                            if (matchKey("ConfigHints$Condition", "action", 1)) {
                                condition.name = readString();
                            }
                            continue;
                        case 'c':
                            // "comparison" and "conditions" share "co". The literal check covers
                            // those two characters, and the third character chooses between the
                            // keys, hence the 3 in matchKey.
                            if (matchLiteral("ConfigHints$Condition", "co", 1)) {
                                switch (next()) {
                                    case 'm':
                                        if (matchKey("ConfigHints$Condition", "comparison", 3)) {
                                            condition.operator = readString();
                                        }
                                        continue;
                                    case 'n':
                                        if (matchKey("ConfigHints$Condition", "conditions", 3)) {
                                            condition.subConditions = parseHintConditions();
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigHints$Condition", "co");
                                        continue;
                                }
                            }
                            continue;
                        case 't':
                            if (matchKey("ConfigHints$Condition", "type", 1)) {
                                condition.type = readString();
                            }
                            continue;
                        case 'v':
                            if (matchKey("ConfigHints$Condition", "value", 1)) {
                                // value is read as a float, even for numbers written without a
                                // decimal point.
                                condition.value = readFloat();
                            }
                            continue;
                        default:
                            readKey("ConfigHints$Condition", "");
                            continue;
                    }
                case 9:
                case 10:
                case 13:
                case 32:
                case 44:
                    next();
                    continue;
                case 125:
                    next();
                    return condition;
                default:
                    fail();
                    continue;
            }
        }
    }

    /**
     * Follows the same array rules as parseFolders(): null for a non-array value, commas treated
     * as separators, and null entries when an element is not an object.
     */
    private List<ConfigHints$Condition> parseHintConditions() throws IOException {
        if (!startArray()) {
            return null;
        }
        List<ConfigHints$Condition> arrayList = new ArrayList<>();
        while (true) {
            switch (current) {
                case 9:
                case 10:
                case 13:
                case 32:
                case 44:
                    next();
                    break;
                case 93:
                    next();
                    return arrayList;
                case 110:
                case 123:
                    arrayList.add(parseHintCondition());
                    break;
                default:
                    fail();
                    break;
            }
        }
    }

    /**
     * Reads one hint object. Several keys are prefixes of longer keys: actionTitle/actionTitleKey,
     * id/idioms, subtitle/subtitleKey, tag/tags and title/titleKey. In each pair, a quote right
     * after the shorter name selects the shorter key, and the next letter selects the longer one.
     */
    private ConfigHints$Hint parseHint() throws IOException {
        if (!startObject()) {
            return null;
        }
        ConfigHints$Hint hint = new ConfigHints$Hint();
        while (true) {
            switch (current) {
                case 34:
                    switch (next()) {
                        case 'a':
                            if (matchLiteral("ConfigHints$Hint", "actionTitle", 1)) {
                                switch (next()) {
                                    // The quote ends the key at exactly "actionTitle". Any other
                                    // letter is tested for "actionTitleKey" or passed to readKey
                                    // with the eleven-character prefix.
                                    case 34:
                                        if (readStringBody()) {
                                            hint.actionTitle = readString();
                                        }
                                        continue;
                                    case 'K':
                                        // The 12 counts "actionTitle" plus 'K'.
                                        if (matchKey("ConfigHints$Hint", "actionTitleKey", 12)) {
                                            hint.actionTitleKey = readString();
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigHints$Hint", "actionTitle");
                                        continue;
                                }
                            }
                            continue;
                        case 'b':
                            switch (next()) {
                                case 'a':
                                    if (matchKey("ConfigHints$Hint", "backgroundOpacity", 2)) {
                                        hint.backgroundOpacity = readFloat();
                                    }
                                    continue;
                                case 'u':
                                    if (matchKey("ConfigHints$Hint", "bubbleDistance", 2)) {
                                        hint.bubbleDistance = readFloat();
                                    }
                                    continue;
                                default:
                                    readKey("ConfigHints$Hint", "b");
                                    continue;
                            }
                        case 'c':
                            switch (next()) {
                                case 'a':
                                    if (matchKey("ConfigHints$Hint", "cancelTitleKey", 2)) {
                                        hint.cancelTitleKey = hint.footerKey = readString();
                                    }
                                    continue;
                                case 'o':
                                    if (matchKey("ConfigHints$Hint", "conditions", 2)) {
                                        hint.conditions = parseHintConditions();
                                    }
                                    continue;
                                default:
                                    readKey("ConfigHints$Hint", "c");
                                    continue;
                            }
                        case 'd':
                            if (matchKey("ConfigHints$Hint", "duration", 1)) {
                                hint.duration = readFloat();
                            }
                            continue;
                        case 'e':
                            if (matchKey("ConfigHints$Hint", "enabled", 1)) {
                                hint.enabled = readBoolean();
                            }
                            continue;
                        case 'h':
                            if (matchKey("ConfigHints$Hint", "hidePulse", 1)) {
                                hint.hidePulse = readBoolean();
                            }
                            continue;
                        case 'i':
                            switch (next()) {
                                case 'd':
                                    // Two levels of next() have consumed "i" and "d". A quote now
                                    // means the key is exactly "id", and an 'i' leads to "idioms"
                                    // with 3 characters consumed.
                                    switch (next()) {
                                        case 34:
                                            if (readStringBody()) {
                                                hint.hintId = readString();
                                            }
                                            continue;
                                        case 'i':
                                            if (matchKey("ConfigHints$Hint", "idioms", 3)) {
                                                // idioms, languages, locales and tags are read with
                                                // readList(). Their element handling is defined
                                                // there, not here.
                                                hint.idioms = readList();
                                            }
                                            continue;
                                        default:
                                            readKey("ConfigHints$Hint", "id");
                                            continue;
                                    }
                                case 'g':
                                    if (matchKey("ConfigHints$Hint", "ignoresGlobalCaps", 2)) {
                                        hint.ignoresGlobalCaps = readBoolean();
                                    }
                                    continue;
                                case 'n':
                                    // inclusionConditions and conditions share the same list
                                    // parser but go into separate fields.
                                    if (matchKey("ConfigHints$Hint", "inclusionConditions", 2)) {
                                        hint.inclusionConditions = parseHintConditions();
                                    }
                                    continue;
                                default:
                                    readKey("ConfigHints$Hint", "i");
                                    continue;
                            }
                        case 'l':
                            switch (next()) {
                                case 'a':
                                    if (matchKey("ConfigHints$Hint", "languages", 2)) {
                                        hint.languages = readList();
                                    }
                                    continue;
                                case 'o':
                                    if (matchKey("ConfigHints$Hint", "locales", 2)) {
                                        hint.locales = readList();
                                    }
                                    continue;
                                default:
                                    readKey("ConfigHints$Hint", "l");
                                    continue;
                            }
                        case 'm':
                            // maxVersion, minVersion and modal are told apart by their second
                            // character. Both version fields are read as ints.
                            switch (next()) {
                                case 'a':
                                    if (matchKey("ConfigHints$Hint", "maxVersion", 2)) {
                                        hint.maxVersion = readInt();
                                    }
                                    continue;
                                case 'i':
                                    if (matchKey("ConfigHints$Hint", "minVersion", 2)) {
                                        hint.minVersion = readInt();
                                    }
                                    continue;
                                case 'o':
                                    if (matchKey("ConfigHints$Hint", "modal", 2)) {
                                        hint.modal = readBoolean();
                                    }
                                    continue;
                                default:
                                    readKey("ConfigHints$Hint", "m");
                                    continue;
                            }
                        case 'o':
                            if (matchKey("ConfigHints$Hint", "overlay", 1)) {
                                hint.overlay = readString();
                            }
                            continue;
                        case 'p':
                            switch (next()) {
                                case 'o':
                                    if (matchKey("ConfigHints$Hint", "postPresentationDelay", 2)) {
                                        hint.postPresentationDelay = readFloat();
                                    }
                                    continue;
                                case 'r':
                                    if (matchKey("ConfigHints$Hint", "presentationDelay", 2)) {
                                        hint.presentationDelay = readFloat();
                                    }
                                    continue;
                                case 'u':
                                    // "pulseOpacity" and "pulseSize" share "pulse". Only the
                                    // capital 'O' or 'S' after it is accepted, so a plain "pulse"
                                    // key goes to readKey.
                                    if (matchLiteral("ConfigHints$Hint", "pulse", 2)) {
                                        switch (next()) {
                                            case 'O':
                                                // The 6 counts "pulse" plus 'O'.
                                                if (matchKey("ConfigHints$Hint", "pulseOpacity", 6)) {
                                                    hint.pulseOpacity = readFloat();
                                                }
                                                continue;
                                            case 'S':
                                                if (matchKey("ConfigHints$Hint", "pulseSize", 6)) {
                                                    hint.pulseSize = readFloat();
                                                }
                                                continue;
                                            default:
                                                readKey("ConfigHints$Hint", "pulse");
                                                continue;
                                        }
                                    }
                                    continue;
                                default:
                                    readKey("ConfigHints$Hint", "p");
                                    continue;
                            }
                        case 's':
                            if (matchLiteral("ConfigHints$Hint", "subtitle", 1)) {
                                switch (next()) {
                                    case 34:
                                        if (readStringBody()) {
                                            hint.subtitle = readString();
                                        }
                                        continue;
                                    case 'K':
                                        // The 9 counts "subtitle" plus 'K'.
                                        if (matchKey("ConfigHints$Hint", "subtitleKey", 9)) {
                                            hint.subtitleKey = hint.messageKey = readString();
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigHints$Hint", "subtitle");
                                        continue;
                                }
                            }
                            continue;
                        case 't':
                            switch (next()) {
                                case 'a':
                                    // The 't' branch splits on its second character. 'a' leads to
                                    // tag/tags, 'i' to title/titleKey, 'o' to
                                    // touchInitiallyEnabled and 'y' to type.
                                    if (matchLiteral("ConfigHints$Hint", "tag", 2)) {
                                        switch (next()) {
                                            case 34:
                                                if (readStringBody()) {
                                                    hint.tag = hint.actionLabel = readString();
                                                }
                                                continue;
                                            case 's':
                                                // The 4 counts "tag" plus 's'. A quote after "tag"
                                                // instead stores a single string in tag, separate
                                                // from the tags list.
                                                if (matchKey("ConfigHints$Hint", "tags", 4)) {
                                                    hint.tags = hint.targetFeeds = readList();
                                                }
                                                continue;
                                            default:
                                                readKey("ConfigHints$Hint", "tag");
                                                continue;
                                        }
                                    }
                                    continue;
                                case 'i':
                                    if (matchLiteral("ConfigHints$Hint", "title", 2)) {
                                        switch (next()) {
                                            case 34:
                                                if (readStringBody()) {
                                                    hint.title = readString();
                                                }
                                                continue;
                                            case 'K':
                                                // The 6 counts "title" plus 'K'.
                                                if (matchKey("ConfigHints$Hint", "titleKey", 6)) {
                                                    hint.titleKey = readString();
                                                }
                                                continue;
                                            default:
                                                readKey("ConfigHints$Hint", "title");
                                                continue;
                                        }
                                    }
                                    continue;
                                case 'o':
                                    if (matchKey("ConfigHints$Hint", "touchInitiallyEnabled", 2)) {
                                        hint.touchInitiallyEnabled = readBoolean();
                                    }
                                    continue;
                                case 'y':
                                    if (matchKey("ConfigHints$Hint", "type", 2)) {
                                        hint.hintType = readString();
                                    }
                                    continue;
                                default:
                                    readKey("ConfigHints$Hint", "t");
                                    continue;
                            }
                        case 'u':
                            if (matchKey("ConfigHints$Hint", "url", 1)) {
                                hint.url = hint.bodyKey = readString();
                            }
                            continue;
                        default:
                            readKey("ConfigHints$Hint", "");
                            continue;
                    }
                case 9:
                case 10:
                case 13:
                case 32:
                case 44:
                    next();
                    continue;
                case 125:
                    next();
                    return hint;
                default:
                    fail();
                    continue;
            }
        }
    }

    /**
     * Returns null when startObject() reports no object. Otherwise categories follows the inline
     * array rules: null for a non-array value, possible null entries, and commas skipped.
     */
    public final ConfigPopularSearches parsePopularSearches() throws IOException {
        if (!startObject()) {
            return null;
        }
        ConfigPopularSearches configPopularSearches = new ConfigPopularSearches();
        while (true) {
            switch (current) {
                case 34:
                    switch (next()) {
                        case 'c':
                            if (matchKey("ConfigPopularSearches", "categories", 1)) {
                                List<ConfigPopularSearches$Category> list;
                                if (startArray()) {
                                    list = new ArrayList<>();
                                    readCategories:
                                    while (true) {
                                        switch (current) {
                                            case 9:
                                            case 10:
                                            case 13:
                                            case 32:
                                            case 44:
                                                next();
                                                break;
                                            case 93:
                                                next();
                                                break readCategories;
                                            case 110:
                                            case 123:
                                                // parseSearchCategory() returns null when no object
                                                // starts here, and that null is added to the list.
                                                list.add(parseSearchCategory());
                                                break;
                                            default:
                                                fail();
                                                break;
                                        }
                                    }
                                } else {
                                    list = null;
                                }
                                configPopularSearches.categories = list;
                            }
                            continue;
                        case 't':
                            if (matchKey("ConfigPopularSearches", "title", 1)) {
                                configPopularSearches.title = readString();
                            }
                            continue;
                        default:
                            readKey("ConfigPopularSearches", "");
                            continue;
                    }
                case 9:
                case 10:
                case 13:
                case 32:
                case 44:
                    next();
                    continue;
                case 125:
                    next();
                    return configPopularSearches;
                default:
                    fail();
                    continue;
            }
        }
    }

    /**
     * Reads one category. The examples key is read with readList() and the title key as a string.
     * Other keys go to readKey.
     */
    private ConfigPopularSearches$Category parseSearchCategory() throws IOException {
        if (!startObject()) {
            return null;
        }
        ConfigPopularSearches$Category category = new ConfigPopularSearches$Category();
        while (true) {
            switch (current) {
                case 34:
                    switch (next()) {
                        case 'e':
                            if (matchKey("ConfigPopularSearches$Category", "examples", 1)) {
                                category.examples = readList();
                            }
                            continue;
                        case 't':
                            if (matchKey("ConfigPopularSearches$Category", "title", 1)) {
                                category.title = readString();
                            }
                            continue;
                        default:
                            readKey("ConfigPopularSearches$Category", "");
                            continue;
                    }
                case 9:
                case 10:
                case 13:
                case 32:
                case 44:
                    next();
                    continue;
                case 125:
                    next();
                    return category;
                default:
                    fail();
                    continue;
            }
        }
    }

    /*
     * Streaming parser that dispatches on one character at a time instead of reading whole keys, so
     * each field costs a fixed walk through nested switches on the key's characters.
     */

    /**
     * Returns null when startObject() reports no object, which callers treat as an absent section;
     * otherwise reads fields until the closing brace. Keys not recognised are handed to readKey
     * and skipped, so unknown fields never stop the parse.
     */
    private ConfigSection parseConfigSection() throws IOException {
        if (startObject()) {
            ConfigSection section = new ConfigSection();
            while (true) {
                // Whitespace (tab, newline, carriage return, space) and commas are all skipped
                // alike, so separators are not checked for position or count.
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        {
                            next();
                            continue;
                        }
                    // A quote starts a key. The switch looks at the key's next character and each
                    // nested switch narrows on a further one, so keys sharing a prefix share the
                    // path down to where they differ.
                    case 34:
                        switch (next()) {
                            case 97:
                                // The last argument is how many key characters have already been
                                // consumed; here 1, the "a" after the quote. If the rest does not
                                // match, the value is left for matchKey to deal with and the loop
                                // simply continues.
                                if (matchKey("ConfigSection", "author", 1)) {
                                    section.author = readAuthor();
                                }
                                continue;
                            case 98:
                                if (matchKey("ConfigSection", "brick", 1)) {
                                    section.brick = readConfigBrick();
                                }
                                continue;
                            case 100:
                                // matchLiteral checks only a shared prefix, "de" here, without
                                // ending the key; the following switch then picks between
                                // "description" and "device" on the third character.
                                if (matchLiteral("ConfigSection", "de", 1)) {
                                    switch (next()) {
                                        case 115:
                                            if (matchKey("ConfigSection", "description", 3)) {
                                                // Field names in ConfigSection do not always echo
                                                // the JSON key; "description" fills summary, and
                                                // several keys below land in differently named
                                                // fields. Keep these pairings when adding keys.
                                                section.subtitle = readString();
                                            }
                                            continue;
                                        case 118:
                                            if (matchKey("ConfigSection", "device", 3)) {
                                                section.sectionId = readString();
                                            }
                                            continue;
                                        default:
                                            // Any key starting "de" that is neither branch is
                                            // skipped here, with the prefix passed on so readKey
                                            // knows what was already consumed.
                                            readKey("ConfigSection", "de");
                                            continue;
                                    }
                                }
                                continue;
                            case 101:
                                if (matchKey("ConfigSection", "enumerated", 1)) {
                                    section.collapsible = readBoolean();
                                }
                                continue;
                            case 102:
                                if (matchKey("ConfigSection", "feedType", 1)) {
                                    section.feedType = readString();
                                }
                                continue;
                            case 105:
                                switch (next()) {
                                    case 99:
                                        if (matchKey("ConfigSection", "icon", 2)) {
                                            section.label = readString();
                                        }
                                        continue;
                                    case 109:
                                        // "imageURL" is both a complete key and a prefix of
                                        // "imageURLHiddenInList", so after matching the prefix the
                                        // next character decides: a closing quote means the short
                                        // key, "H" the long one.
                                        if (matchLiteral("ConfigSection", "imageURL", 2)) {
                                            switch (next()) {
                                                case 34:
                                                    // readStringBody is used when the closing quote has
                                                    // already been seen, to finish the key and move on
                                                    // to its value before readString reads it.
                                                    if (readStringBody()) {
                                                        section.sectionLabel = readString();
                                                    }
                                                    continue;
                                                case 72:
                                                    if (matchKey("ConfigSection", "imageURLHiddenInList", 9)) {
                                                        section.hidden3 = readBoolean();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSection", "imageURL");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 115:
                                        if (matchKey("ConfigSection", "isFavicon", 2)) {
                                            section.checked = readBoolean();
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigSection", "i");
                                        continue;
                                }
                            case 107:
                                if (matchKey("ConfigSection", "keywords", 1)) {
                                    section.title4 = readString();
                                }
                                continue;
                            case 108:
                                if (matchKey("ConfigSection", "liveTile", 1)) {
                                    section.featured = readBoolean();
                                }
                                continue;
                            case 109:
                                if (matchKey("ConfigSection", "magazineTarget", 1)) {
                                    section.feedId = readString();
                                }
                                continue;
                            case 112:
                                if (matchKey("ConfigSection", "private", 1)) {
                                    section.dismissed = readBoolean();
                                }
                                continue;
                            case 114:
                                if (matchKey("ConfigSection", "remoteid", 1)) {
                                    // remoteid is read with readValue rather than readString, so
                                    // sectionData is not limited to a string value; remoteId holds
                                    // its text.
                                    section.sectionData = readValue();
                                    section.remoteId = section.sectionData != null ? section.sectionData.toString() : null;
                                }
                                continue;
                            case 115:
                                switch (next()) {
                                    case 101:
                                        switch (next()) {
                                            case 99:
                                                // "section" is a shared prefix of "sectionTitle" and
                                                // "sections"; the eighth character, "T" or "s",
                                                // selects between them. A key exactly "section"
                                                // falls to the default and is skipped.
                                                if (matchLiteral("ConfigSection", "section", 3)) {
                                                    switch (next()) {
                                                        case 84:
                                                            if (matchKey("ConfigSection", "sectionTitle", 8)) {
                                                                section.sectionSubtitle = readString();
                                                            }
                                                            continue;
                                                        case 115:
                                                            if (matchKey("ConfigSection", "sections", 8)) {
                                                                // Nested sections recurse through
                                                                // parseConfigSections, so the depth of recursion
                                                                // follows the nesting depth of the input.
                                                                section.subsections = parseConfigSections();
                                                            }
                                                            continue;
                                                        default:
                                                            readKey("ConfigSection", "section");
                                                            continue;
                                                    }
                                                }
                                                continue;
                                            case 114:
                                                if (matchKey("ConfigSection", "service", 3)) {
                                                    section.sectionTitle = section.serviceId = readString();
                                                }
                                                continue;
                                            default:
                                                readKey("ConfigSection", "se");
                                                continue;
                                        }
                                    case 104:
                                        if (matchKey("ConfigSection", "showLogotypeImage", 2)) {
                                            section.dismissable = readBoolean();
                                        }
                                        continue;
                                    case 111:
                                        if (matchKey("ConfigSection", "socialId", 2)) {
                                            section.socialId = readString();
                                        }
                                        continue;
                                    case 117:
                                        if (matchKey("ConfigSection", "subhead", 2)) {
                                            section.iconUrl = readString();
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigSection", "s");
                                        continue;
                                }
                            case 116:
                                if (matchLiteral("ConfigSection", "ti", 1)) {
                                    switch (next()) {
                                        case 108:
                                            // The three tileBrickImage keys differ only at
                                            // character 15 (L, M or S), which is why matching
                                            // resumes at 15 once the 14-character prefix is
                                            // confirmed.
                                            if (matchLiteral("ConfigSection", "tileBrickImage", 3)) {
                                                switch (next()) {
                                                    case 76:
                                                        if (matchKey("ConfigSection", "tileBrickImageLargeURL", 15)) {
                                                            section.feedUrl = readString();
                                                        }
                                                        continue;
                                                    case 77:
                                                        if (matchKey("ConfigSection", "tileBrickImageMediumURL", 15)) {
                                                            section.imageUrl = readString();
                                                        }
                                                        continue;
                                                    case 83:
                                                        if (matchKey("ConfigSection", "tileBrickImageSmallURL", 15)) {
                                                            section.description = readString();
                                                        }
                                                        continue;
                                                    default:
                                                        readKey("ConfigSection", "tileBrickImage");
                                                        continue;
                                                }
                                            }
                                            continue;
                                        case 116:
                                            // As with imageURL, "title" is both a key and a prefix
                                            // of "titleSuffix"; a quote after "title" ends the
                                            // short key and "S" continues the long one.
                                            if (matchLiteral("ConfigSection", "title", 3)) {
                                                switch (next()) {
                                                    case 34:
                                                        if (readStringBody()) {
                                                            section.title = readString();
                                                        }
                                                        continue;
                                                    case 83:
                                                        if (matchKey("ConfigSection", "titleSuffix", 6)) {
                                                            section.detail = readString();
                                                        }
                                                        continue;
                                                    default:
                                                        readKey("ConfigSection", "title");
                                                        continue;
                                                }
                                            }
                                            continue;
                                        default:
                                            readKey("ConfigSection", "ti");
                                            continue;
                                    }
                                }
                                continue;
                            case 117:
                                if (matchLiteral("ConfigSection", "unread", 1)) {
                                    switch (next()) {
                                        case 67:
                                            if (matchKey("ConfigSection", "unreadCount", 7)) {
                                                // unreadCount is the only field read with readInt;
                                                // the others are strings, booleans or nested values.
                                                section.count = readInt();
                                            }
                                            continue;
                                        case 82:
                                            if (matchKey("ConfigSection", "unreadRemoteid", 7)) {
                                                section.sectionTag = readString();
                                            }
                                            continue;
                                        default:
                                            readKey("ConfigSection", "unread");
                                            continue;
                                    }
                                }
                                continue;
                            case 118:
                                if (matchKey("ConfigSection", "verified", 1)) {
                                    section.selectable = readBoolean();
                                }
                                continue;
                            default:
                                // A key whose first character starts none of the known keys is
                                // skipped with an empty consumed prefix.
                                readKey("ConfigSection", "");
                                continue;
                        }
                    // The closing brace ends the object; next() moves past it so the caller sees
                    // the following character.
                    case 125:
                        {
                            next();
                            return section;
                        }
                    default:
                        // Any other character where a key, separator or brace is expected is a
                        // syntax error; the continue after fail() is reached only if fail()
                        // returns.
                        fail();
                        continue;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when startArray() reports no array, otherwise a list that is empty for "[]".
     * Elements are read until the closing bracket.
     */
    private List<ConfigSection> parseConfigSections() throws IOException {
        if (startArray()) {
            List<ConfigSection> list = new ArrayList<>();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        {
                            next();
                            continue;
                        }
                    case 93:
                        {
                            next();
                            return list;
                        }
                    // Elements may begin with "{" or "n"; the "n" case lets parseConfigSection
                    // handle a null element, which is then added to the list as null.
                    case 110:
                    case 123:
                        {
                            // parseConfigSection leaves current on the character after the
                            // element, so the loop goes on straight to the separator or closing
                            // bracket.
                            list.add(parseConfigSection());
                            continue;
                        }
                    default:
                        // Anything other than whitespace, a comma, an element start or the closing
                        // bracket is rejected as malformed.
                        fail();
                        continue;
                }
            }
        }
        return null;
    }

    /**
     * Reads one ConfigService object. Keys are matched one character at a time through nested
     * switches, so no key string is ever built up. When startObject() does not report an object,
     * the method returns null and constructs no ConfigService.
     */
    private ConfigService readConfigService() throws IOException {
        // Everything below runs only when startObject() returns true. The else path is the null
        // return at the end of the method.
        if (startObject()) {
            ConfigService e = new ConfigService();
            // The label lets the '}' case leave the loop directly. A plain break inside the switch
            // would only leave the switch.
            LOOP:
            for (; ; ) {
                // Each pass looks at current, which is the character the reader is on. Then it
                // either skips that character, handles one key and its value, or finishes the
                // object.
                switch (current) {
                    // Whitespace and commas between entries are skipped in the same way. A comma
                    // is therefore not checked for position; it is consumed like a space.
                    case ' ':
                    case '\t':
                    case '\n':
                    case ',':
                    case '\r':
                        next();
                        break;
                    // An opening quote starts a key. The next() calls below move through the key's
                    // characters, and each switch branches on the one character that tells the
                    // candidate keys apart.
                    case '"':
                        switch (next()) {
                            case 'a':
                                // The number argument is how many characters of the named key have
                                // already been consumed. Here only the 'a' has been read, so it is
                                // 1. The literal calls pass the shared prefix that must follow.
                                // For "authentication" the call has to match the rest,
                                // "uthentication", before the next character decides among the
                                // longer keys.
                                if (matchLiteral("ConfigService", "authentication", 1)) {
                                    switch (next()) {
                                        case 'D':
                                            // At this point 'D' is the 15th character read:
                                            // "authentication" is 14 characters plus the 'D'. So
                                            // the count is 15, and the rest of
                                            // "authenticationDomainURL" must follow.
                                            if (matchLiteral("ConfigService", "authenticationDomainURL", 15)) {
                                                switch (next()) {
                                                    // A closing quote right after the literal means the
                                                    // key is exactly "authenticationDomainURL" and not a
                                                    // longer name that shares that prefix.
                                                    // readStringBody() is called on this path before the
                                                    // value is read.
                                                    case '"':
                                                        if (readStringBody()) {
                                                            e.feedUrl = readString();
                                                        }
                                                        break;
                                                    // An 's' after the shared prefix selects the plural
                                                    // key. That key is read as a list rather than a
                                                    // string, so the two keys land in different fields.
                                                    case 's':
                                                        // The 24 counts all of "authenticationDomainURLs" as
                                                        // consumed. matchKey is given the full name, so it
                                                        // only has the end of the key and its value
                                                        // separator left to check.
                                                        if (matchKey("ConfigService", "authenticationDomainURLs", 24)) {
                                                            e.authenticationDomainURLs = readList();
                                                        }
                                                        break;
                                                    // Any other character after a matched prefix is an
                                                    // unrecognised key. readKey receives the deepest
                                                    // prefix matched so far, here
                                                    // "authenticationDomainURL".
                                                    default:
                                                        readKey("ConfigService", "authenticationDomainURL");
                                                        break;
                                                }
                                            }
                                            break;
                                        case 'E':
                                            // After "authenticationE", the next character is the
                                            // first point where "authenticationEndPoint" and
                                            // "authenticationExternalURLs" differ. The count of 16
                                            // covers the 'n' or 'x' just read.
                                            switch (next()) {
                                                case 'n':
                                                    if (matchKey("ConfigService", "authenticationEndPoint", 16)) {
                                                        e.iconMonochromeUrl = readString();
                                                    }
                                                    break;
                                                case 'x':
                                                    if (matchKey("ConfigService", "authenticationExternalURLs", 16)) {
                                                        e.tags = readList();
                                                    }
                                                    break;
                                                default:
                                                    // The prefix passed here is "authenticationE" and
                                                    // not a whole key. It reflects exactly how far
                                                    // matching got before the unknown character.
                                                    readKey("ConfigService", "authenticationE");
                                                    break;
                                            }
                                            break;
                                        case 'M':
                                            if (matchKey("ConfigService", "authenticationMode", 15)) {
                                                e.shortName = readString();
                                            }
                                            break;
                                        case 'U':
                                            if (matchKey("ConfigService", "authenticationUserNameKey", 15)) {
                                                e.welcomeMessage = readString();
                                            }
                                            break;
                                        default:
                                            readKey("ConfigService", "authentication");
                                            break;
                                    }
                                }
                                break;
                            case 'c':
                                // Keys starting with 'c' branch again on their second character.
                                // The "ca" keys are then split on their third character, into
                                // "callToAction…" and "can…".
                                switch (next()) {
                                    case 'a':
                                        switch (next()) {
                                            case 'l':
                                                // The count of 3 covers "cal" already read. The rest
                                                // of "callToAction" must follow before the next
                                                // character picks Button, LeadPrompt,
                                                // SubscribePrompt or UpgradePrompt.
                                                if (matchLiteral("ConfigService", "callToAction", 3)) {
                                                    switch (next()) {
                                                        case 'B':
                                                            if (matchLiteral("ConfigService", "callToActionButton", 13)) {
                                                                switch (next()) {
                                                                    case 'L':
                                                                        // The count of 19 is "callToActionButton" (18
                                                                        // characters) plus the 'L' just read. The literal
                                                                        // goes on through "LinkForNon", where the
                                                                        // Authenticated and Subscriber variants split.
                                                                        if (matchLiteral("ConfigService",
                                                                                "callToActionButtonLinkForNon", 19)) {
                                                                            switch (next()) {
                                                                                case 'A':
                                                                                    // The count of 29 is "callToActionButtonLinkForNon"
                                                                                    // (28 characters) plus the 'A'. The full name must
                                                                                    // then match before the check for a plain key or a
                                                                                    // NoSub suffix.
                                                                                    if (matchLiteral("ConfigService",
                                                                                            "callToActionButtonLinkForNonAuthenticated",
                                                                                            29)) {
                                                                                        switch (next()) {
                                                                                            case '"':
                                                                                                if (readStringBody()) {
                                                                                                    e.callToActionButtonLinkForNonAuthenticated = readString();
                                                                                                }
                                                                                                break;
                                                                                            // An 'N' after the full literal can only begin the
                                                                                            // NoSub suffix here. The 42 is the full length of
                                                                                            // "callToActionButtonLinkForNonAuthenticatedNoSub",
                                                                                            // all of it consumed at that point.
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionButtonLinkForNonAuthenticatedNoSub",
                                                                                                        42)) {
                                                                                                    e.rssUrl = readString();
                                                                                                }
                                                                                                break;
                                                                                            default:
                                                                                                readKey("ConfigService",
                                                                                                        "callToActionButtonLinkForNonAuthenticated");
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                // This takes the same steps as the Authenticated
                                                                                // branch, with "Subscriber" in its place. The 29
                                                                                // again covers the shared prefix plus the 'S'.
                                                                                case 'S':
                                                                                    if (matchLiteral("ConfigService",
                                                                                            "callToActionButtonLinkForNonSubscriber",
                                                                                            29)) {
                                                                                        switch (next()) {
                                                                                            case '"':
                                                                                                if (readStringBody()) {
                                                                                                    e.callToActionButtonLinkForNonSubscriber = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionButtonLinkForNonSubscriberNoSub",
                                                                                                        39)) {
                                                                                                    e.atomUrl = readString();
                                                                                                }
                                                                                                break;
                                                                                            default:
                                                                                                readKey("ConfigService",
                                                                                                        "callToActionButtonLinkForNonSubscriber");
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    readKey("ConfigService",
                                                                                            "callToActionButtonLinkForNon");
                                                                                    break;
                                                                            }
                                                                        }
                                                                        break;
                                                                    case 'T':
                                                                        // The Title keys repeat the Link layout, with counts
                                                                        // one higher because "Title" is one character longer
                                                                        // than "Link". For example, 30 here against 29 in
                                                                        // the Link branch for the same position.
                                                                        if (matchLiteral("ConfigService",
                                                                                "callToActionButtonTitleForNon", 19)) {
                                                                            switch (next()) {
                                                                                case 'A':
                                                                                    if (matchLiteral("ConfigService",
                                                                                            "callToActionButtonTitleForNonAuthenticated",
                                                                                            30)) {
                                                                                        switch (next()) {
                                                                                            case '"':
                                                                                                if (readStringBody()) {
                                                                                                    e.tagLabel = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionButtonTitleForNonAuthenticatedNoSub",
                                                                                                        43)) {
                                                                                                    e.rssLabel = readString();
                                                                                                }
                                                                                                break;
                                                                                            default:
                                                                                                readKey("ConfigService",
                                                                                                        "callToActionButtonTitleForNonAuthenticated");
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                case 'S':
                                                                                    if (matchLiteral("ConfigService",
                                                                                            "callToActionButtonTitleForNonSubscriber",
                                                                                            30)) {
                                                                                        switch (next()) {
                                                                                            case '"':
                                                                                                if (readStringBody()) {
                                                                                                    e.hashtagPrefix = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionButtonTitleForNonSubscriberNoSub",
                                                                                                        40)) {
                                                                                                    e.atomLabel = readString();
                                                                                                }
                                                                                                break;
                                                                                            default:
                                                                                                readKey("ConfigService",
                                                                                                        "callToActionButtonTitleForNonSubscriber");
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    readKey("ConfigService",
                                                                                            "callToActionButtonTitleForNon");
                                                                                    break;
                                                                            }
                                                                        }
                                                                        break;
                                                                    default:
                                                                        readKey("ConfigService", "callToActionButton");
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        case 'L':
                                                            // The count of 13 covers "callToAction" plus the
                                                            // 'L'. The literal then has to complete
                                                            // "callToActionLeadPrompt", 22 characters, before
                                                            // branching.
                                                            if (matchLiteral("ConfigService", "callToActionLeadPrompt", 13)) {
                                                                switch (next()) {
                                                                    case 'S':
                                                                        // "callToActionLeadPromptS" can go on as "SignIn" or
                                                                        // "Subscribe". One more character, 'i' or 'u', is
                                                                        // needed to tell them apart.
                                                                        switch (next()) {
                                                                            case 'i':
                                                                                if (matchLiteral("ConfigService",
                                                                                        "callToActionLeadPromptSignIn", 24)) {
                                                                                    switch (next()) {
                                                                                        case '"':
                                                                                            if (readStringBody()) {
                                                                                                e.commentUrl = readString();
                                                                                            }
                                                                                            break;
                                                                                        // A 'B' starts the BoldSubstring family, which has
                                                                                        // its own plain and NoSub forms. So a closing quote
                                                                                        // and an 'N' are checked again one level deeper.
                                                                                        case 'B':
                                                                                            if (matchLiteral("ConfigService",
                                                                                                    "callToActionLeadPromptSignInBoldSubstring",
                                                                                                    29)) {
                                                                                                switch (next()) {
                                                                                                    case '"':
                                                                                                        if (readStringBody()) {
                                                                                                            e.commentsLabel = readString();
                                                                                                        }
                                                                                                        break;
                                                                                                    case 'N':
                                                                                                        if (matchKey("ConfigService",
                                                                                                                "callToActionLeadPromptSignInBoldSubstringNoSub",
                                                                                                                42)) {
                                                                                                            e.errorMessage = readString();
                                                                                                        }
                                                                                                        break;
                                                                                                    default:
                                                                                                        readKey("ConfigService",
                                                                                                                "callToActionLeadPromptSignInBoldSubstring");
                                                                                                        break;
                                                                                                }
                                                                                            }
                                                                                            break;
                                                                                        // An 'N' straight after
                                                                                        // "callToActionLeadPromptSignIn" selects the NoSub
                                                                                        // key without the BoldSubstring part. An 'N' after
                                                                                        // "…BoldSubstring" instead reaches the deeper NoSub
                                                                                        // key above.
                                                                                        case 'N':
                                                                                            if (matchKey("ConfigService",
                                                                                                    "callToActionLeadPromptSignInNoSub", 29)) {
                                                                                                e.uploadError = readString();
                                                                                            }
                                                                                            break;
                                                                                        default:
                                                                                            readKey("ConfigService",
                                                                                                    "callToActionLeadPromptSignIn");
                                                                                            break;
                                                                                    }
                                                                                }
                                                                                break;
                                                                            case 'u':
                                                                                if (matchLiteral("ConfigService",
                                                                                        "callToActionLeadPromptSubscribe", 24)) {
                                                                                    switch (next()) {
                                                                                        case '"':
                                                                                            if (readStringBody()) {
                                                                                                e.unfollowLabel = readString();
                                                                                            }
                                                                                            break;
                                                                                        case 'B':
                                                                                            if (matchLiteral("ConfigService",
                                                                                                    "callToActionLeadPromptSubscribeBoldSubstring",
                                                                                                    32)) {
                                                                                                switch (next()) {
                                                                                                    case '"':
                                                                                                        if (readStringBody()) {
                                                                                                            e.mentionLabel = readString();
                                                                                                        }
                                                                                                        break;
                                                                                                    case 'N':
                                                                                                        if (matchKey("ConfigService",
                                                                                                                "callToActionLeadPromptSubscribeBoldSubstringNoSub",
                                                                                                                45)) {
                                                                                                            e.helpLabel = readString();
                                                                                                        }
                                                                                                        break;
                                                                                                    default:
                                                                                                        readKey("ConfigService",
                                                                                                                "callToActionLeadPromptSubscribeBoldSubstring");
                                                                                                        break;
                                                                                                }
                                                                                            }
                                                                                            break;
                                                                                        case 'N':
                                                                                            if (matchKey("ConfigService",
                                                                                                    "callToActionLeadPromptSubscribeNoSub", 32)) {
                                                                                                e.privacyLabel = readString();
                                                                                            }
                                                                                            break;
                                                                                        default:
                                                                                            readKey("ConfigService",
                                                                                                    "callToActionLeadPromptSubscribe");
                                                                                            break;
                                                                                    }
                                                                                }
                                                                                break;
                                                                            default:
                                                                                // Unknown keys beginning "callToActionLeadPromptS"
                                                                                // are reported with that partial prefix, because no
                                                                                // complete key had been matched yet.
                                                                                readKey("ConfigService", "callToActionLeadPromptS");
                                                                                break;
                                                                        }
                                                                        break;
                                                                    case 'U':
                                                                        if (matchLiteral("ConfigService",
                                                                                "callToActionLeadPromptUpgrade", 23)) {
                                                                            switch (next()) {
                                                                                case '"':
                                                                                    if (readStringBody()) {
                                                                                        e.reshareLabel = readString();
                                                                                    }
                                                                                    break;
                                                                                case 'B':
                                                                                    if (matchLiteral("ConfigService",
                                                                                            "callToActionLeadPromptUpgradeBoldSubstring",
                                                                                            30)) {
                                                                                        switch (next()) {
                                                                                            case '"':
                                                                                                if (readStringBody()) {
                                                                                                    e.followLabel = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionLeadPromptUpgradeBoldSubstringNoSub",
                                                                                                        43)) {
                                                                                                    e.termsLabel = readString();
                                                                                                }
                                                                                                break;
                                                                                            default:
                                                                                                readKey("ConfigService",
                                                                                                        "callToActionLeadPromptUpgradeBoldSubstring");
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                case 'N':
                                                                                    if (matchKey("ConfigService",
                                                                                            "callToActionLeadPromptUpgradeNoSub", 30)) {
                                                                                        e.retryMessage = readString();
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    readKey("ConfigService",
                                                                                            "callToActionLeadPromptUpgrade");
                                                                                    break;
                                                                            }
                                                                        }
                                                                        break;
                                                                    // The WantFullAccess key has no NoSub form. Only the
                                                                    // exact key and its BoldSubstring variant are
                                                                    // recognised, and an 'N' here falls to the default.
                                                                    case 'W':
                                                                        if (matchLiteral("ConfigService",
                                                                                "callToActionLeadPromptWantFullAccess", 23)) {
                                                                            switch (next()) {
                                                                                case '"':
                                                                                    if (readStringBody()) {
                                                                                        e.likeLabel = readString();
                                                                                    }
                                                                                    break;
                                                                                // Here the BoldSubstring key is read with matchKey
                                                                                // and not matchLiteral, because no longer key
                                                                                // continues after it.
                                                                                case 'B':
                                                                                    if (matchKey("ConfigService",
                                                                                            "callToActionLeadPromptWantFullAccessBoldSubstring",
                                                                                            37)) {
                                                                                        e.callToActionLeadPromptWantFullAccessBoldSubstring = readString();
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    readKey("ConfigService",
                                                                                            "callToActionLeadPromptWantFullAccess");
                                                                                    break;
                                                                            }
                                                                        }
                                                                        break;
                                                                    default:
                                                                        readKey("ConfigService", "callToActionLeadPrompt");
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        case 'S':
                                                            // The count of 13 covers "callToAction" plus the
                                                            // 'S'. The literal reaches
                                                            // "callToActionSubscribePromptFor", where Smartphone
                                                            // and Tablet split.
                                                            if (matchLiteral("ConfigService", "callToActionSubscribePromptFor", 13)) {
                                                                switch (next()) {
                                                                    case 'S':
                                                                        if (matchLiteral("ConfigService",
                                                                                "callToActionSubscribePromptForSmartphone", 31)) {
                                                                            switch (next()) {
                                                                                // Smartphone keys split again into Authenticated
                                                                                // ('A') and NonAuthenticated ('N'). Each of those
                                                                                // has an optional NoSub suffix, so 'N' is tested at
                                                                                // two different depths.
                                                                                case 'A':
                                                                                    if (matchLiteral("ConfigService",
                                                                                            "callToActionSubscribePromptForSmartphoneAuthenticated",
                                                                                            41)) {
                                                                                        switch (next()) {
                                                                                            case '"':
                                                                                                if (readStringBody()) {
                                                                                                    e.fileUploadUrl = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForSmartphoneAuthenticatedNoSub",
                                                                                                        54)) {
                                                                                                    e.syncUrl = readString();
                                                                                                }
                                                                                                break;
                                                                                            default:
                                                                                                readKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForSmartphoneAuthenticated");
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                // The count of 41 covers
                                                                                // "callToActionSubscribePromptForSmartphone" (40
                                                                                // characters) plus this 'N'. The literal continues
                                                                                // with "onAuthenticated".
                                                                                case 'N':
                                                                                    if (matchLiteral("ConfigService",
                                                                                            "callToActionSubscribePromptForSmartphoneNonAuthenticated",
                                                                                            41)) {
                                                                                        switch (next()) {
                                                                                            case '"':
                                                                                                if (readStringBody()) {
                                                                                                    e.photoUploadUrl = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForSmartphoneNonAuthenticatedNoSub",
                                                                                                        57)) {
                                                                                                    e.exportUrl = readString();
                                                                                                }
                                                                                                break;
                                                                                            default:
                                                                                                readKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForSmartphoneNonAuthenticated");
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    readKey("ConfigService",
                                                                                            "callToActionSubscribePromptForSmartphone");
                                                                                    break;
                                                                            }
                                                                        }
                                                                        break;
                                                                    case 'T':
                                                                        if (matchLiteral("ConfigService",
                                                                                "callToActionSubscribePromptForTablet", 31)) {
                                                                            switch (next()) {
                                                                                case 'A':
                                                                                    if (matchLiteral("ConfigService",
                                                                                            "callToActionSubscribePromptForTabletAuthenticated",
                                                                                            37)) {
                                                                                        switch (next()) {
                                                                                            case '"':
                                                                                                if (readStringBody()) {
                                                                                                    e.videoUploadUrl = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForTabletAuthenticatedNoSub",
                                                                                                        50)) {
                                                                                                    e.importUrl = readString();
                                                                                                }
                                                                                                break;
                                                                                            default:
                                                                                                readKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForTabletAuthenticated");
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                case 'N':
                                                                                    if (matchLiteral("ConfigService",
                                                                                            "callToActionSubscribePromptForTabletNonAuthenticated",
                                                                                            37)) {
                                                                                        switch (next()) {
                                                                                            case '"':
                                                                                                if (readStringBody()) {
                                                                                                    e.shortenService = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForTabletNonAuthenticatedNoSub",
                                                                                                        53)) {
                                                                                                    e.opmlUrl = readString();
                                                                                                }
                                                                                                break;
                                                                                            default:
                                                                                                readKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForTabletNonAuthenticated");
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    readKey("ConfigService",
                                                                                            "callToActionSubscribePromptForTablet");
                                                                                    break;
                                                                            }
                                                                        }
                                                                        break;
                                                                    default:
                                                                        readKey("ConfigService", "callToActionSubscribePromptFor");
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        case 'U':
                                                            // UpgradePrompt keys have only a device split and a
                                                            // NoSub suffix. There is no Authenticated level
                                                            // here.
                                                            if (matchLiteral("ConfigService", "callToActionUpgradePromptFor", 13)) {
                                                                switch (next()) {
                                                                    case 'S':
                                                                        if (matchLiteral("ConfigService",
                                                                                "callToActionUpgradePromptForSmartphone", 29)) {
                                                                            switch (next()) {
                                                                                case '"':
                                                                                    if (readStringBody()) {
                                                                                        e.uploadMessage = readString();
                                                                                    }
                                                                                    break;
                                                                                case 'N':
                                                                                    if (matchKey("ConfigService",
                                                                                            "callToActionUpgradePromptForSmartphoneNoSub", 39)) {
                                                                                        e.syncStatusLabel = readString();
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    readKey("ConfigService",
                                                                                            "callToActionUpgradePromptForSmartphone");
                                                                                    break;
                                                                            }
                                                                        }
                                                                        break;
                                                                    case 'T':
                                                                        if (matchLiteral("ConfigService",
                                                                                "callToActionUpgradePromptForTablet", 29)) {
                                                                            switch (next()) {
                                                                                case '"':
                                                                                    if (readStringBody()) {
                                                                                        e.callToActionUpgradePromptForTablet = readString();
                                                                                    }
                                                                                    break;
                                                                                case 'N':
                                                                                    if (matchKey("ConfigService",
                                                                                            "callToActionUpgradePromptForTabletNoSub", 35)) {
                                                                                        e.syncLabel = readString();
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    readKey("ConfigService",
                                                                                            "callToActionUpgradePromptForTablet");
                                                                                    break;
                                                                            }
                                                                        }
                                                                        break;
                                                                    default:
                                                                        readKey("ConfigService", "callToActionUpgradePromptFor");
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        default:
                                                            readKey("ConfigService", "callToAction");
                                                            break;
                                                    }
                                                }
                                                break;
                                            // "can" keys hold booleans. The count of 4 covers
                                            // "can" plus the capital letter that picks Compose,
                                            // Read or Share.
                                            case 'n':
                                                switch (next()) {
                                                    case 'C':
                                                        if (matchKey("ConfigService", "canCompose", 4)) {
                                                            e.featured = e.canCompose = readBoolean();
                                                        }
                                                        break;
                                                    case 'R':
                                                        if (matchKey("ConfigService", "canRead", 4)) {
                                                            e.enabledByDefault = readBoolean();
                                                        }
                                                        break;
                                                    case 'S':
                                                        if (matchKey("ConfigService", "canShare", 4)) {
                                                            e.signedIn = readBoolean();
                                                        }
                                                        break;
                                                    default:
                                                        readKey("ConfigService", "can");
                                                        break;
                                                }
                                                break;
                                            default:
                                                readKey("ConfigService", "ca");
                                                break;
                                        }
                                        break;
                                    case 'o':
                                        // Only one key starts with "co". The count of 2 covers 'c'
                                        // and 'o', and the rest of "contentDomainURLs" must then
                                        // match.
                                        if (matchKey("ConfigService", "contentDomainURLs", 2)) {
                                            e.allowedFeeds = readList();
                                        }
                                        break;
                                    default:
                                        // The prefix passed here is a single "c", because only the
                                        // first character was shared before the unknown one.
                                        readKey("ConfigService", "c");
                                        break;
                                }
                                break;
                            case 'd':
                                switch (next()) {
                                    case 'e':
                                        switch (next()) {
                                            case 'f':
                                                if (matchKey("ConfigService", "defaultShareTextEnabled", 3)) {
                                                    e.showDivider = readBoolean();
                                                }
                                                break;
                                            case 's':
                                                if (matchKey("ConfigService", "description", 3)) {
                                                    e.subtitle = readString();
                                                }
                                                break;
                                            default:
                                                readKey("ConfigService", "de");
                                                break;
                                        }
                                        break;
                                    case 'i':
                                        // "display" is matched as a literal, so its eighth
                                        // character can pick between the NameKey and
                                        // UserNameInAvatarPopOver keys.
                                        if (matchLiteral("ConfigService", "display", 2)) {
                                            switch (next()) {
                                                case 'N':
                                                    if (matchKey("ConfigService", "displayNameKey", 8)) {
                                                        e.displayNameKey = readString();
                                                    }
                                                    break;
                                                case 'U':
                                                    if (matchKey("ConfigService", "displayUserNameInAvatarPopOver", 8)) {
                                                        e.visible = readBoolean();
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigService", "display");
                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        readKey("ConfigService", "d");
                                        break;
                                }
                                break;
                            case 'f':
                                // Both 'f' keys share "followA". The character after it, 'c' or
                                // 'l', separates followActionType from the followAlertTitle pair.
                                if (matchLiteral("ConfigService", "followA", 1)) {
                                    switch (next()) {
                                        case 'c':
                                            if (matchKey("ConfigService", "followActionType", 8)) {
                                                e.followType = readString();
                                            }
                                            break;
                                        case 'l':
                                            if (matchLiteral("ConfigService", "followAlertTitle", 8)) {
                                                switch (next()) {
                                                    case '"':
                                                        if (readStringBody()) {
                                                            e.shareUrlTemplate = readString();
                                                        }
                                                        break;
                                                    // A 'K' after the full "followAlertTitle" selects
                                                    // the Key variant. The count of 17 is the 16
                                                    // characters of "followAlertTitle" plus the 'K'.
                                                    case 'K':
                                                        if (matchKey("ConfigService", "followAlertTitleKey", 17)) {
                                                            e.labelKey = readString();
                                                        }
                                                        break;
                                                    default:
                                                        readKey("ConfigService", "followAlertTitle");
                                                        break;
                                                }
                                            }
                                            break;
                                        default:
                                            readKey("ConfigService", "followA");
                                            break;
                                    }
                                }
                                break;
                            case 'h':
                                switch (next()) {
                                    case 'a':
                                        if (matchKey("ConfigService", "hasCustomItemTerm", 2)) {
                                            e.canRead = readBoolean();
                                        }
                                        break;
                                    case 'i':
                                        if (matchLiteral("ConfigService", "hide", 2)) {
                                            switch (next()) {
                                                case 'L':
                                                    if (matchKey("ConfigService", "hideLikesInSocialCard", 5)) {
                                                        e.canPost = readBoolean();
                                                    }
                                                    break;
                                                case 'S':
                                                    if (matchKey("ConfigService", "hideSharedByPrefix", 5)) {
                                                        e.hasTrial = readBoolean();
                                                    }
                                                    break;
                                                case 'T':
                                                    if (matchKey("ConfigService", "hideTableSubTitlesInSocialCard", 5)) {
                                                        e.canLike = readBoolean();
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigService", "hide");
                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        readKey("ConfigService", "h");
                                        break;
                                }
                                break;
                            case 'i':
                                switch (next()) {
                                    case 'c':
                                        if (matchLiteral("ConfigService", "icon", 2)) {
                                            // "icon" itself is a key. So a closing quote right
                                            // after it reads the icon field, while a digit or 'A'
                                            // continues into the size-specific keys.
                                            switch (next()) {
                                                case '"':
                                                    if (readStringBody()) {
                                                        e.label = readString();
                                                    }
                                                    break;
                                                // The size keys start with digits. "icon1" still
                                                // needs one more character to separate "icon128"
                                                // from "icon16", which are matched to different
                                                // lengths, 6 and 7.
                                                case '1':
                                                    switch (next()) {
                                                        case '2':
                                                            // The count of 6 covers "icon12". The literal must
                                                            // then complete "icon128" before the suffix letter
                                                            // is read.
                                                            if (matchLiteral("ConfigService", "icon128", 6)) {
                                                                switch (next()) {
                                                                    case 'O':
                                                                        if (matchKey("ConfigService", "icon128OpaqueURL", 8)) {
                                                                            e.icon128OpaqueURL = readString();
                                                                        }
                                                                        break;
                                                                    case 'U':
                                                                        if (matchKey("ConfigService", "icon128URL", 8)) {
                                                                            e.badge = readString();
                                                                        }
                                                                        break;
                                                                    default:
                                                                        readKey("ConfigService", "icon128");
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        // "icon16" needs no literal, because the '6' already
                                                        // completes the size. The suffix switch runs right
                                                        // after it.
                                                        case '6':
                                                            switch (next()) {
                                                                case 'O':
                                                                    if (matchKey("ConfigService", "icon16OpaqueURL", 7)) {
                                                                        e.icon16OpaqueURL = readString();
                                                                    }
                                                                    break;
                                                                case 'U':
                                                                    if (matchKey("ConfigService", "icon16URL", 7)) {
                                                                        e.description = readString();
                                                                    }
                                                                    break;
                                                                default:
                                                                    readKey("ConfigService", "icon16");
                                                                    break;
                                                            }
                                                            break;
                                                        default:
                                                            readKey("ConfigService", "icon1");
                                                            break;
                                                    }
                                                    break;
                                                // Each of the sizes 24, 32, 48, 64 and 96 is
                                                // recognised from its first digit alone. The literal
                                                // call then confirms the second digit; that is the
                                                // count of 5, which covers "icon" plus the first
                                                // digit.
                                                case '2':
                                                    if (matchLiteral("ConfigService", "icon24", 5)) {
                                                        switch (next()) {
                                                            case 'O':
                                                                if (matchKey("ConfigService", "icon24OpaqueURL", 7)) {
                                                                    e.icon24OpaqueURL = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (matchKey("ConfigService", "icon24URL", 7)) {
                                                                    e.summary = readString();
                                                                }
                                                                break;
                                                            default:
                                                                readKey("ConfigService", "icon24");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case '3':
                                                    if (matchLiteral("ConfigService", "icon32", 5)) {
                                                        switch (next()) {
                                                            case 'G':
                                                                if (matchKey("ConfigService", "icon32GrayURL", 7)) {
                                                                    e.icon32GrayURL = readString();
                                                                }
                                                                break;
                                                            case 'O':
                                                                if (matchKey("ConfigService", "icon32OpaqueURL", 7)) {
                                                                    e.icon32OpaqueURL = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (matchKey("ConfigService", "icon32URL", 7)) {
                                                                    e.tagline = readString();
                                                                }
                                                                break;
                                                            default:
                                                                readKey("ConfigService", "icon32");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case '4':
                                                    if (matchLiteral("ConfigService", "icon48", 5)) {
                                                        switch (next()) {
                                                            case 'A':
                                                                if (matchKey("ConfigService", "icon48ActionURL", 7)) {
                                                                    e.iconUrl = readString();
                                                                }
                                                                break;
                                                            case 'G':
                                                                if (matchKey("ConfigService", "icon48GrayURL", 7)) {
                                                                    e.icon48GrayURL = readString();
                                                                }
                                                                break;
                                                            case 'O':
                                                                if (matchKey("ConfigService", "icon48OpaqueURL", 7)) {
                                                                    e.icon48OpaqueURL = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (matchKey("ConfigService", "icon48URL", 7)) {
                                                                    e.footer = readString();
                                                                }
                                                                break;
                                                            default:
                                                                readKey("ConfigService", "icon48");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case '6':
                                                    if (matchLiteral("ConfigService", "icon64", 5)) {
                                                        switch (next()) {
                                                            case 'G':
                                                                if (matchKey("ConfigService", "icon64GrayURL", 7)) {
                                                                    e.title6 = readString();
                                                                }
                                                                break;
                                                            case 'O':
                                                                if (matchKey("ConfigService", "icon64OpaqueURL", 7)) {
                                                                    e.errorHint = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (matchKey("ConfigService", "icon64URL", 7)) {
                                                                    e.header = readString();
                                                                }
                                                                break;
                                                            default:
                                                                readKey("ConfigService", "icon64");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case '9':
                                                    if (matchLiteral("ConfigService", "icon96", 5)) {
                                                        switch (next()) {
                                                            case 'A':
                                                                if (matchKey("ConfigService", "icon96ActionURL", 7)) {
                                                                    e.icon96ActionURL = readString();
                                                                }
                                                                break;
                                                            case 'G':
                                                                if (matchKey("ConfigService", "icon96GrayURL", 7)) {
                                                                    e.nameKey = readString();
                                                                }
                                                                break;
                                                            case 'O':
                                                                if (matchKey("ConfigService", "icon96OpaqueURL", 7)) {
                                                                    e.icon96OpaqueURL = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (matchKey("ConfigService", "icon96URL", 7)) {
                                                                    e.caption = readString();
                                                                }
                                                                break;
                                                            default:
                                                                readKey("ConfigService", "icon96");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                // An 'A' right after "icon" selects the attribution
                                                // key and not a size.
                                                case 'A':
                                                    if (matchKey("ConfigService", "iconAttributionGrayURL", 5)) {
                                                        e.iconSmallUrl = readString();
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigService", "icon");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 'd':
                                        // The JSON key "id" is stored in serviceId, not in a field
                                        // named id. Renaming either side breaks the mapping.
                                        if (matchKey("ConfigService", "id", 2)) {
                                            // The count of 2 given to matchKey above means both
                                            // characters of "id" have already been read.
                                            e.serviceId = readString();
                                        }
                                        break;
                                    case 's':
                                        // "is" keys are booleans. They split on the capital letter
                                        // after the prefix.
                                        switch (next()) {
                                            case 'F':
                                                if (matchKey("ConfigService", "isFavicon", 3)) {
                                                    e.checked = readBoolean();
                                                }
                                                break;
                                            case 'S':
                                                if (matchKey("ConfigService", "isSubscriptionService", 3)) {
                                                    e.isPremium = readBoolean();
                                                }
                                                break;
                                            default:
                                                readKey("ConfigService", "is");
                                                break;
                                        }
                                        break;
                                    default:
                                        readKey("ConfigService", "i");
                                        break;
                                }
                                break;
                            case 'l':
                                switch (next()) {
                                    case 'i':
                                        if (matchLiteral("ConfigService", "like", 2)) {
                                            switch (next()) {
                                                case 'A':
                                                    // "likeA" can continue as "likeActionType" or
                                                    // "likeAlertTitleKey". They first differ at the
                                                    // character after 'A'.
                                                    switch (next()) {
                                                        case 'c':
                                                            if (matchKey("ConfigService", "likeActionType", 6)) {
                                                                e.authUrl = readString();
                                                            }
                                                            break;
                                                        case 'l':
                                                            if (matchKey("ConfigService", "likeAlertTitleKey", 6)) {
                                                                e.logoutUrl = readString();
                                                            }
                                                            break;
                                                        default:
                                                            readKey("ConfigService", "likeA");
                                                            break;
                                                    }
                                                    break;
                                                case 'I':
                                                    if (matchKey("ConfigService", "likeIconStyle", 5)) {
                                                        e.likeIconStyle = readString();
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigService", "like");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 'o':
                                        // The count of 2 covers "lo". The full "loginPageTablet"
                                        // must match before the orientation letter.
                                        if (matchLiteral("ConfigService", "loginPageTablet", 2)) {
                                            switch (next()) {
                                                case 'L':
                                                    // The count of 16 is "loginPageTablet" (15
                                                    // characters) plus the 'L'. The literal completes
                                                    // "Landscape", and then Height and Width are told
                                                    // apart by their first letter.
                                                    if (matchLiteral("ConfigService", "loginPageTabletLandscape", 16)) {
                                                        switch (next()) {
                                                            case 'H':
                                                                if (matchKey("ConfigService", "loginPageTabletLandscapeHeight",
                                                                        25)) {
                                                                    // The landscape and portrait dimensions are read as
                                                                    // ints, unlike the string fields around them.
                                                                    e.maxAttempts = readInt();
                                                                }
                                                                break;
                                                            case 'W':
                                                                if (matchKey("ConfigService", "loginPageTabletLandscapeWidth",
                                                                        25)) {
                                                                    e.timeoutSeconds = readInt();
                                                                }
                                                                break;
                                                            default:
                                                                readKey("ConfigService", "loginPageTabletLandscape");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case 'P':
                                                    if (matchLiteral("ConfigService", "loginPageTabletPortrait", 16)) {
                                                        switch (next()) {
                                                            case 'H':
                                                                if (matchKey("ConfigService", "loginPageTabletPortraitHeight",
                                                                        24)) {
                                                                    e.retryCount = readInt();
                                                                }
                                                                break;
                                                            case 'W':
                                                                if (matchKey("ConfigService", "loginPageTabletPortraitWidth",
                                                                        24)) {
                                                                    e.premiumRank = readInt();
                                                                }
                                                                break;
                                                            default:
                                                                readKey("ConfigService", "loginPageTabletPortrait");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigService", "loginPageTablet");
                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        readKey("ConfigService", "l");
                                        break;
                                }
                                break;
                            case 'm':
                                switch (next()) {
                                    case 'e':
                                        if (matchLiteral("ConfigService", "metering", 2)) {
                                            switch (next()) {
                                                case 'I':
                                                    if (matchKey("ConfigService", "meteringInterstitialBackgroundUrl", 9)) {
                                                        e.fallbackBackgroundUrl = readString();
                                                    }
                                                    break;
                                                case 'M':
                                                    if (matchKey("ConfigService", "meteringMaxArticleCountPerSession", 9)) {
                                                        e.maxItems = readInt();
                                                    }
                                                    break;
                                                case 'R':
                                                    // "meteringR" splits on its next character into an
                                                    // expiration time, read as a long, and a background
                                                    // URL string.
                                                    switch (next()) {
                                                        case 'e':
                                                            if (matchKey("ConfigService", "meteringReadArticleExpirationTime",
                                                                    10)) {
                                                                // This is the only field in this object read with
                                                                // readLong. Its value may exceed the int range that
                                                                // readInt covers.
                                                                e.ttlSeconds = readLong();
                                                            }
                                                            break;
                                                        case 'o':
                                                            if (matchKey("ConfigService", "meteringRoadblockBackgroundUrl", 10)) {
                                                                e.fallbackBannerUrl = readString();
                                                            }
                                                            break;
                                                        default:
                                                            readKey("ConfigService", "meteringR");
                                                            break;
                                                    }
                                                    break;
                                                case 'T':
                                                    if (matchKey("ConfigService", "meteringTimeUnit", 9)) {
                                                        e.refreshPeriod = readString();
                                                    }
                                                    break;
                                                case 'U':
                                                    if (matchKey("ConfigService", "meteringUnitsPerSession", 9)) {
                                                        e.refreshCount = readInt();
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigService", "metering");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 'i':
                                        if (matchKey("ConfigService", "minVersion", 2)) {
                                            e.sortOrder = readInt();
                                        }
                                        break;
                                    default:
                                        readKey("ConfigService", "m");
                                        break;
                                }
                                break;
                            case 'n':
                                // Only one key starts with 'n', so it is confirmed with a single
                                // matchKey call after the first character.
                                if (matchKey("ConfigService", "newestCommentsFirst", 1)) {
                                    e.trending = readBoolean();
                                }
                                break;
                            case 'p':
                                switch (next()) {
                                    case 'a':
                                        if (matchLiteral("ConfigService", "pastTense", 2)) {
                                            switch (next()) {
                                                case 'L':
                                                    if (matchKey("ConfigService", "pastTenseLikeAlertTitleKey", 10)) {
                                                        e.statusUrl = readString();
                                                    }
                                                    break;
                                                case 'S':
                                                    if (matchKey("ConfigService", "pastTenseShareAlertTitleKey", 10)) {
                                                        e.providerCode = readString();
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigService", "pastTense");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 'l':
                                        if (matchLiteral("ConfigService", "plural", 2)) {
                                            switch (next()) {
                                                case 'G':
                                                    if (matchKey("ConfigService", "pluralGenericItemStringKey", 7)) {
                                                        e.bannerTitle = readString();
                                                    }
                                                    break;
                                                case 'S':
                                                    if (matchLiteral("ConfigService", "pluralShare", 7)) {
                                                        switch (next()) {
                                                            case 'I':
                                                                if (matchKey("ConfigService", "pluralShareItemStringKey", 12)) {
                                                                    e.signOutLabel = readString();
                                                                }
                                                                break;
                                                            case 'T':
                                                                if (matchKey("ConfigService",
                                                                        "pluralShareTargetDisplayNameKey", 12)) {
                                                                    e.exportLabel = readString();
                                                                }
                                                                break;
                                                            default:
                                                                readKey("ConfigService", "pluralShare");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigService", "plural");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 'r':
                                        switch (next()) {
                                            case 'e':
                                                // The count of 3 covers "pre". The next characters,
                                                // 'e', 'i' or 'o', already separated preserve…,
                                                // primary… and profile….
                                                if (matchKey("ConfigService", "preserveFSSWhenNavigatingSubsections", 3)) {
                                                    e.preserveFSSWhenNavigatingSubsections = readBoolean();
                                                }
                                                break;
                                            case 'i':
                                                if (matchKey("ConfigService", "primaryShareButtonTitleKey", 3)) {
                                                    e.helpUrl = readString();
                                                }
                                                break;
                                            case 'o':
                                                if (matchKey("ConfigService", "profilePopOverUserNameFormat", 3)) {
                                                    e.loginUrl = readString();
                                                }
                                                break;
                                            default:
                                                readKey("ConfigService", "pr");
                                                break;
                                        }
                                        break;
                                    default:
                                        readKey("ConfigService", "p");
                                        break;
                                }
                                break;
                            case 'r':
                                if (matchKey("ConfigService", "resizeLoginPageToFitWhenKeyboardVisible", 1)) {
                                    e.supportsShare = readBoolean();
                                }
                                break;
                            case 's':
                                switch (next()) {
                                    case 'c':
                                        if (matchKey("ConfigService", "scaleToFitLoginPage", 2)) {
                                            e.canFollow = readBoolean();
                                        }
                                        break;
                                    case 'e':
                                        switch (next()) {
                                            case 'c':
                                                if (matchKey("ConfigService", "secondaryShareButtonTitleKey", 3)) {
                                                    e.faqUrl = readString();
                                                }
                                                break;
                                            case 'r':
                                                if (matchLiteral("ConfigService", "serviceLoginDescription", 3)) {
                                                    switch (next()) {
                                                        case '"':
                                                            if (readStringBody()) {
                                                                e.serviceLoginDescription = readString();
                                                            }
                                                            break;
                                                        case 'K':
                                                            if (matchKey("ConfigService", "serviceLoginDescriptionKey", 24)) {
                                                                e.premiumUrl = readString();
                                                            }
                                                            break;
                                                        default:
                                                            readKey("ConfigService", "serviceLoginDescription");
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 't':
                                                if (matchKey("ConfigService", "settings", 3)) {
                                                    // The settings value is an array parsed by
                                                    // parseConfigServiceSettingList. It is not read as a
                                                    // plain list of strings.
                                                    e.settings = parseConfigServiceSettingList();
                                                }
                                                break;
                                            default:
                                                readKey("ConfigService", "se");
                                                break;
                                        }
                                        break;
                                    case 'h':
                                        switch (next()) {
                                            case 'a':
                                                // "share" is matched as a literal. Its next capital
                                                // letter then chooses among the action type, button
                                                // title, icon/item and picture keys.
                                                if (matchLiteral("ConfigService", "share", 3)) {
                                                    switch (next()) {
                                                        case 'A':
                                                            if (matchKey("ConfigService", "shareActionType", 6)) {
                                                                e.linkUrl = readString();
                                                            }
                                                            break;
                                                        case 'B':
                                                            if (matchKey("ConfigService", "shareButtonTitleKey", 6)) {
                                                                e.importLabel = readString();
                                                            }
                                                            break;
                                                        case 'I':
                                                            // "shareI" needs one more character: 'c' for
                                                            // shareIconStyle and 't' for
                                                            // shareItemPlaceholderStringKey.
                                                            switch (next()) {
                                                                case 'c':
                                                                    if (matchKey("ConfigService", "shareIconStyle", 7)) {
                                                                        e.reshareIconStyle = e.signInPrompt = readString();
                                                                    }
                                                                    break;
                                                                case 't':
                                                                    if (matchKey("ConfigService",
                                                                            "shareItemPlaceholderStringKey", 7)) {
                                                                        e.searchUrl = readString();
                                                                    }
                                                                    break;
                                                                default:
                                                                    readKey("ConfigService", "shareI");
                                                                    break;
                                                            }
                                                            break;
                                                        case 'P':
                                                            if (matchKey("ConfigService", "sharePictureShouldAttributeAuthor",
                                                                    6)) {
                                                                e.sharePictureShouldAttributeAuthor = readBoolean();
                                                            }
                                                            break;
                                                        default:
                                                            readKey("ConfigService", "share");
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 'o':
                                                if (matchLiteral("ConfigService", "show", 3)) {
                                                    switch (next()) {
                                                        case 'A':
                                                            if (matchKey("ConfigService", "showAuthorSectionTitleKey", 5)) {
                                                                e.profileUrl = readString();
                                                            }
                                                            break;
                                                        case 'M':
                                                            if (matchKey("ConfigService", "showMastheadDrillDownInSubsections",
                                                                    5)) {
                                                                e.supportsComments = readBoolean();
                                                            }
                                                            break;
                                                        case 'S':
                                                            if (matchKey("ConfigService", "showSignIn", 5)) {
                                                                e.showInMenu = readBoolean();
                                                            }
                                                            break;
                                                        case 'U':
                                                            if (matchKey("ConfigService", "showUserNamesInLikeString", 5)) {
                                                                e.enabled = readBoolean();
                                                            }
                                                            break;
                                                        default:
                                                            readKey("ConfigService", "show");
                                                            break;
                                                    }
                                                }
                                                break;
                                            default:
                                                readKey("ConfigService", "sh");
                                                break;
                                        }
                                        break;
                                    case 'i':
                                        // The count of 2 covers "si". The literal must complete
                                        // "singular", and then 'G' or 'S' picks the key.
                                        if (matchLiteral("ConfigService", "singular", 2)) {
                                            switch (next()) {
                                                case 'G':
                                                    if (matchKey("ConfigService", "singularGenericItemStringKey", 9)) {
                                                        e.bannerUrl = readString();
                                                    }
                                                    break;
                                                case 'S':
                                                    if (matchKey("ConfigService", "singularShareItemStringKey", 9)) {
                                                        e.signInLabel = readString();
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigService", "singular");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 't':
                                        // The state keys form the deepest tree here. First they
                                        // split on Authenticated versus NonAuthenticated, then on
                                        // Entitled versus Subscriber, then on device, and last on
                                        // the HTML versus NoSubHTML suffix.
                                        if (matchLiteral("ConfigService", "state", 2)) {
                                            switch (next()) {
                                                case 'A':
                                                    // The count of 6 covers "state" plus the 'A'. The
                                                    // literal continues to "stateAuthenticatedNon",
                                                    // whose next character picks Entitled or Subscriber.
                                                    if (matchLiteral("ConfigService", "stateAuthenticatedNon", 6)) {
                                                        switch (next()) {
                                                            case 'E':
                                                                if (matchLiteral("ConfigService", "stateAuthenticatedNonEntitled",
                                                                        22)) {
                                                                    switch (next()) {
                                                                        case 'S':
                                                                            if (matchLiteral("ConfigService",
                                                                                    "stateAuthenticatedNonEntitledSmartphone",
                                                                                    30)) {
                                                                                switch (next()) {
                                                                                    case 'H':
                                                                                        // At this point 'H' starts the exact HTML key. The
                                                                                        // 40 counts
                                                                                        // "stateAuthenticatedNonEntitledSmartphone" (39
                                                                                        // characters) plus the 'H'.
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonEntitledSmartphoneHTML",
                                                                                                40)) {
                                                                                            e.quotaMessage = readString();
                                                                                        }
                                                                                        break;
                                                                                    // An 'N' here starts the NoSubHTML variant. It
                                                                                    // shares the same count of 40, because only the 'N'
                                                                                    // has been read past the device name.
                                                                                    case 'N':
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonEntitledSmartphoneNoSubHTML",
                                                                                                40)) {
                                                                                            e.learnMoreLabel = readString();
                                                                                        }
                                                                                        break;
                                                                                    default:
                                                                                        readKey("ConfigService",
                                                                                                "stateAuthenticatedNonEntitledSmartphone");
                                                                                        break;
                                                                                }
                                                                            }
                                                                            break;
                                                                        case 'T':
                                                                            if (matchLiteral("ConfigService",
                                                                                    "stateAuthenticatedNonEntitledTablet",
                                                                                    30)) {
                                                                                switch (next()) {
                                                                                    case 'H':
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonEntitledTabletHTML",
                                                                                                36)) {
                                                                                            e.quotaLabel = readString();
                                                                                        }
                                                                                        break;
                                                                                    case 'N':
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonEntitledTabletNoSubHTML",
                                                                                                36)) {
                                                                                            e.dismissLabel = readString();
                                                                                        }
                                                                                        break;
                                                                                    default:
                                                                                        readKey("ConfigService",
                                                                                                "stateAuthenticatedNonEntitledTablet");
                                                                                        break;
                                                                                }
                                                                            }
                                                                            break;
                                                                        default:
                                                                            readKey("ConfigService",
                                                                                    "stateAuthenticatedNonEntitled");
                                                                            break;
                                                                    }
                                                                }
                                                                break;
                                                            case 'S':
                                                                if (matchLiteral("ConfigService",
                                                                        "stateAuthenticatedNonSubscriber", 22)) {
                                                                    switch (next()) {
                                                                        case 'S':
                                                                            if (matchLiteral("ConfigService",
                                                                                    "stateAuthenticatedNonSubscriberSmartphone",
                                                                                    32)) {
                                                                                switch (next()) {
                                                                                    case 'H':
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonSubscriberSmartphoneHTML",
                                                                                                42)) {
                                                                                            e.rateLimitLabel = readString();
                                                                                        }
                                                                                        break;
                                                                                    case 'N':
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonSubscriberSmartphoneNoSubHTML",
                                                                                                42)) {
                                                                                            e.confirmLabel = readString();
                                                                                        }
                                                                                        break;
                                                                                    default:
                                                                                        readKey("ConfigService",
                                                                                                "stateAuthenticatedNonSubscriberSmartphone");
                                                                                        break;
                                                                                }
                                                                            }
                                                                            break;
                                                                        case 'T':
                                                                            if (matchLiteral("ConfigService",
                                                                                    "stateAuthenticatedNonSubscriberTablet",
                                                                                    32)) {
                                                                                switch (next()) {
                                                                                    case 'H':
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonSubscriberTabletHTML",
                                                                                                38)) {
                                                                                            e.reconnectLabel = readString();
                                                                                        }
                                                                                        break;
                                                                                    case 'N':
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonSubscriberTabletNoSubHTML",
                                                                                                38)) {
                                                                                            e.cancelLabel = readString();
                                                                                        }
                                                                                        break;
                                                                                    default:
                                                                                        readKey("ConfigService",
                                                                                                "stateAuthenticatedNonSubscriberTablet");
                                                                                        break;
                                                                                }
                                                                            }
                                                                            break;
                                                                        default:
                                                                            readKey("ConfigService",
                                                                                    "stateAuthenticatedNonSubscriber");
                                                                            break;
                                                                    }
                                                                }
                                                                break;
                                                            default:
                                                                readKey("ConfigService", "stateAuthenticatedNon");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case 'N':
                                                    // Unlike the Authenticated branch,
                                                    // "stateNonAuthenticated" has its own HTML key
                                                    // before any device part. So 'H' is checked
                                                    // alongside 'S' and 'T'.
                                                    if (matchLiteral("ConfigService", "stateNonAuthenticated", 6)) {
                                                        switch (next()) {
                                                            case 'H':
                                                                if (matchKey("ConfigService", "stateNonAuthenticatedHTML", 22)) {
                                                                    e.stateNonAuthenticatedHTML = readString();
                                                                }
                                                                break;
                                                            case 'S':
                                                                if (matchLiteral("ConfigService",
                                                                        "stateNonAuthenticatedSmartphone", 22)) {
                                                                    switch (next()) {
                                                                        case 'H':
                                                                            if (matchKey("ConfigService",
                                                                                    "stateNonAuthenticatedSmartphoneHTML",
                                                                                    32)) {
                                                                                e.disconnectLabel = readString();
                                                                            }
                                                                            break;
                                                                        case 'N':
                                                                            if (matchKey("ConfigService",
                                                                                    "stateNonAuthenticatedSmartphoneNoSubHTML",
                                                                                    32)) {
                                                                                e.failureLabel = readString();
                                                                            }
                                                                            break;
                                                                        default:
                                                                            readKey("ConfigService",
                                                                                    "stateNonAuthenticatedSmartphone");
                                                                            break;
                                                                    }
                                                                }
                                                                break;
                                                            case 'T':
                                                                if (matchLiteral("ConfigService", "stateNonAuthenticatedTablet",
                                                                        22)) {
                                                                    switch (next()) {
                                                                        case 'H':
                                                                            if (matchKey("ConfigService",
                                                                                    "stateNonAuthenticatedTabletHTML", 28)) {
                                                                                e.connectLabel = readString();
                                                                            }
                                                                            break;
                                                                        case 'N':
                                                                            if (matchKey("ConfigService",
                                                                                    "stateNonAuthenticatedTabletNoSubHTML",
                                                                                    28)) {
                                                                                e.successLabel = readString();
                                                                            }
                                                                            break;
                                                                        default:
                                                                            readKey("ConfigService",
                                                                                    "stateNonAuthenticatedTablet");
                                                                            break;
                                                                    }
                                                                }
                                                                break;
                                                            default:
                                                                readKey("ConfigService", "stateNonAuthenticated");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigService", "state");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 'u':
                                        switch (next()) {
                                            case 'b':
                                                if (matchKey("ConfigService", "subsectionMethodName", 3)) {
                                                    e.subsectionMethodName = readString();
                                                }
                                                break;
                                            case 'p':
                                                if (matchLiteral("ConfigService", "supports", 3)) {
                                                    switch (next()) {
                                                        case 'C':
                                                            if (matchKey("ConfigService", "supportsComposition", 9)) {
                                                                e.supportsRepost = readBoolean();
                                                            }
                                                            break;
                                                        case 'F':
                                                            if (matchKey("ConfigService", "supportsFollow", 9)) {
                                                                e.supportsReply = readBoolean();
                                                            }
                                                            break;
                                                        case 'L':
                                                            if (matchKey("ConfigService", "supportsLike", 9)) {
                                                                e.showInSettings = readBoolean();
                                                            }
                                                            break;
                                                        case 'M':
                                                            if (matchKey("ConfigService",
                                                                    "supportsMultipleSelectedShareTargets", 9)) {
                                                                e.isRestricted = readBoolean();
                                                            }
                                                            break;
                                                        case 'P':
                                                            if (matchKey("ConfigService",
                                                                    "supportsProfilePopOverShowAuthorSectionAction", 9)) {
                                                                e.supportsDirectMessage = readBoolean();
                                                            }
                                                            break;
                                                        case 'S':
                                                            if (matchKey("ConfigService", "supportsShareTargets", 9)) {
                                                                e.isBeta = readBoolean();
                                                            }
                                                            break;
                                                        case 'U':
                                                            // The count of 9 covers "supports" plus the 'U'. The
                                                            // literal then needs "supportsUn", and 'l' or 'r'
                                                            // separates Unlike from UnreadCounts.
                                                            if (matchLiteral("ConfigService", "supportsUn", 9)) {
                                                                switch (next()) {
                                                                    case 'l':
                                                                        if (matchKey("ConfigService", "supportsUnlike", 11)) {
                                                                            e.showInSearch = readBoolean();
                                                                        }
                                                                        break;
                                                                    case 'r':
                                                                        if (matchKey("ConfigService", "supportsUnreadCounts",
                                                                                11)) {
                                                                            e.connected = readBoolean();
                                                                        }
                                                                        break;
                                                                    default:
                                                                        readKey("ConfigService", "supportsUn");
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        default:
                                                            readKey("ConfigService", "supports");
                                                            break;
                                                    }
                                                }
                                                break;
                                            default:
                                                readKey("ConfigService", "su");
                                                break;
                                        }
                                        break;
                                    default:
                                        readKey("ConfigService", "s");
                                        break;
                                }
                                break;
                            case 't':
                                switch (next()) {
                                    case 'i':
                                        if (matchKey("ConfigService", "title", 2)) {
                                            e.title = readString();
                                        }
                                        break;
                                    case 'o':
                                        // "tocS" is a shared partial prefix. 'e' goes to
                                        // tocServiceTileColor and 'i' goes to tocSignInTextKey.
                                        if (matchLiteral("ConfigService", "tocS", 2)) {
                                            switch (next()) {
                                                case 'e':
                                                    if (matchKey("ConfigService", "tocServiceTileColor", 5)) {
                                                        e.accountId = readString();
                                                    }
                                                    break;
                                                case 'i':
                                                    if (matchKey("ConfigService", "tocSignInTextKey", 5)) {
                                                        e.helpText = readString();
                                                    }
                                                    break;
                                                default:
                                                    readKey("ConfigService", "tocS");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 'r':
                                        if (matchKey("ConfigService", "treatSharesAsComments", 2)) {
                                            e.treatSharesAsComments = readBoolean();
                                        }
                                        break;
                                    default:
                                        readKey("ConfigService", "t");
                                        break;
                                }
                                break;
                            case 'v':
                                // The JSON key is "verifiedImageURL", but the value is stored in
                                // verifiedIconUrl. The two names differ, so they have to be kept
                                // in step separately.
                                if (matchKey("ConfigService", "verifiedImageURL", 1)) {
                                    e.verifiedIconUrl = readString();
                                }
                                break;
                            // A key whose first character starts no known key is passed to readKey
                            // with an empty prefix.
                            default:
                                readKey("ConfigService", "");
                                break;
                        }
                        break;
                    // A closing brace ends the entry loop. Any character that is not whitespace, a
                    // comma, a quote or a brace goes to fail() below.
                    case '}':
                        break LOOP;
                    default:
                        fail();
                        break;
                }
            }
            // This consumes the closing brace, so the caller continues at the character after the
            // object.
            next();
            return e;
        }
        return null;
    }

	/*
	 * Hand-rolled streaming parser: each reader dispatches on the cursor character `current`,
	 * branching on key characters one at a time instead of building key strings.
	 */
	/**
	 * Returns null when startArray() does not open an array; the 'n' case lets a null element
	 * reach readConfigService().
	 */
	private List<ConfigService> parseConfigServiceList() throws IOException	{
		if (startArray()) {
			List<ConfigService> obj = new ArrayList<ConfigService>();
			// The loop only ends on ']' or through fail(), so a truncated array never returns a
			// partial list.
			while (true) {
				switch (current) {
					// Commas are skipped like whitespace, so "[,,{...}]" is accepted the same as
					// "[{...}]".
					case ',':
					case '\n':
					case '\r':
					case '\t':
					case ' ':
						next();
						break;
					case ']':
						next();
						return obj;
					case '{':
					case 'n':
						obj.add(readConfigService());
						break;
					default:
						fail();
						break;
				}
			}
		}
		return null;
	}

	private ConfigServiceSetting parseConfigServiceSetting() throws IOException	{
		if (startObject()) {
			ConfigServiceSetting obj = new ConfigServiceSetting();
			while (true) {
				switch (current) {
					case '"':
						// Keys are recognised character by character before the full name is matched
						switch (next()) {
							case 'h':
								// The number passed to matchKey is how many key characters were
								// already consumed: 1 after 'h', 2 after "ti" or "to".
								if (matchKey("ConfigServiceSetting", "hideSharedByPrefix", 1)) {
									obj.hideSharedByPrefix = readBoolean();
								}
								break;
							case 'i':
								if (matchKey("ConfigServiceSetting", "idioms", 1)) {
									obj.idioms = readList();
								}
								break;
							case 'k':
								if (matchKey("ConfigServiceSetting", "key", 1)) {
									obj.key = readString();
								}
								break;
							case 'p':
								if (matchKey("ConfigServiceSetting", "pastTenseShareAlertTitle", 1)) {
									obj.pastTenseShareAlertTitle = readString();
								}
								break;
							case 't':
								switch (next()) {
									case 'i':
										if (matchKey("ConfigServiceSetting", "titleKey", 2)) {
											obj.titleKey = readString();
										}
										break;
									case 'o':
										if (matchKey("ConfigServiceSetting", "tocSignInText", 2)) {
											obj.tocSignInText = readString();
										}
										break;
									case 'y':
										if (matchKey("ConfigServiceSetting", "type", 2)) {
											obj.type = readString();
										}
										break;
									default:
										// Unknown keys starting with 't' go to readKey with the
										// prefix already read, so they are skipped rather than
										// failing.
										readKey("ConfigServiceSetting", "t");
								}
								break;
							case 'v':
								// "valueTitleKeys" and "values" share the five-character prefix
								// "value", so it is matched once and the sixth character picks the
								// field.
								if (matchLiteral("ConfigServiceSetting", "value", 1)) {
									switch (next()) {
										case 'T':
											// Offset 6 counts the five prefix characters plus the
											// 'T' or 's' just read.
											if (matchKey("ConfigServiceSetting", "valueTitleKeys", 6)) {
												obj.valueTitleKeys = readList();
											}
											break;
										case 's':
											if (matchKey("ConfigServiceSetting", "values", 6)) {
												obj.values = readList();
											}
											break;
										default:
											readKey("ConfigServiceSetting", "value");
									}
								}
								break;
							default:
								readKey("ConfigServiceSetting", "");
								break;
						}
						break;
					case ',':
					case '\n':
					case '\r':
					case '\t':
					case ' ':
						next();
						break;
					case '}':
						next();
						return obj;
					default:
						fail();
						break;
				}
			}
		}
		return null;
	}
	private List<ConfigServiceSetting> parseConfigServiceSettingList() throws IOException	{
		if (startArray()) {
			List<ConfigServiceSetting> obj = new ArrayList<ConfigServiceSetting>();
			while (true) {
				switch (current) {
					case ',':
					case '\n':
					case '\r':
					case '\t':
					case ' ':
						next();
						break;
					case ']':
						next();
						return obj;
					case '{':
					case 'n':
						// A 'n' element is passed to parseConfigServiceSetting, which returns null
						// unless startObject() opens an object.
						obj.add(parseConfigServiceSetting());
						break;
					default:
						fail();
						break;
				}
			}
		}
		return null;
	}

	/**
	 * Entry point for the services config; returns null when the input does not start with an
	 * object.
	 */
	public final ConfigServices readConfigServices() throws IOException	{
		if (startObject()) {
			ConfigServices obj = new ConfigServices();
			while (true) {
				switch (current) {
					case '"':
						switch (next()) {
							case 'd':
								if (matchKey("ConfigServices", "description", 1)) {
									obj.description = readString();
								}
								break;
							case 'i':
								switch (next()) {
									case 'c':
										if (matchKey("ConfigServices", "icon", 2)) {
											obj.icon = readString();
										}
										break;
									case 's':
										if (matchKey("ConfigServices", "isFavicon", 2)) {
											obj.isFavicon = readBoolean();
										}
										break;
									default:
										readKey("ConfigServices", "i");
								}
								break;
							case 'r':
								if (matchKey("ConfigServices", "readLaterServices", 1)) {
									obj.readLaterServices = parseConfigServiceList();
								}
								break;
							case 's':
								if (matchKey("ConfigServices", "services", 1)) {
									obj.services = parseConfigServiceList();
								}
								break;
							case 't':
								if (matchKey("ConfigServices", "title", 1)) {
									obj.title = readString();
								}
								break;
							case 'v':
								if (matchKey("ConfigServices", "version", 1)) {
									// readInt() is used for version, unlike the other scalar
									// fields which use readString() or readBoolean().
									obj.count = readInt();
								}
								break;
							default:
								readKey("ConfigServices", "");
								break;
						}
						break;
					case ',':
					case '\n':
					case '\r':
					case '\t':
					case ' ':
						next();
						break;
					case '}':
						next();
						return obj;
					default:
						fail();
						break;
				}
			}
		}
		return null;
	}

    /*
     * Parses a ConfigSetting JSON object by walking each key as a character trie of nested switches on
     * next(), so a key is recognised without first building a String for it. Every branch ends in
     * continue, which sends control back to the outer loop to look at the token that follows the
     * value.
     */

    /**
     * Returns null when startObject() reports no object at the cursor. Otherwise it returns the
     * populated ConfigSetting after consuming the closing brace. Fields whose keys never appear
     * keep whatever value new ConfigSetting() gave them, and a key that appears twice is assigned
     * twice, so the later value wins.
     */
    public final ConfigSetting parseConfigSetting() throws IOException {
        if (startObject()) {
            ConfigSetting configSetting = new ConfigSetting();
            // The loop has no exit condition of its own. The only way out is the return at '}', or
            // an exception from one of the read, match or fail calls.
            while (true) {
                // current holds the character under the cursor. Each case below either advances
                // past it or hands it to a reader.
                switch (current) {
                    // Whitespace and commas between members carry no data, so they are stepped
                    // over one character at a time. Because of this, a leading or doubled comma is
                    // skipped here rather than rejected.
                    case '\t':
                    case '\n':
                    case '\r':
                    case ' ':
                    case ',':
                        {
                            next();
                            continue;
                        }
                    // An opening quote starts a member name. The nested switches that follow
                    // consume the name one character at a time, and the last integer argument of
                    // matchKey/matchLiteral always equals the number of name characters the
                    // switches have already consumed.
                    case '"':
                        // Keys are matched one character at a time against the known field names
                        switch (next()) {
                            case 'A':
                                switch (next()) {
                                    case 'c':
                                        switch (next()) {
                                            case 'c':
                                                // 3 equals the characters already consumed by the
                                                // three switches: 'A', 'c', 'c'. The value is stored
                                                // only when matchKey returns true.
                                                if (matchKey("ConfigSetting", "AccountHelpURLString", 3)) {
                                                    configSetting.accountHelpURLString = readString();
                                                }
                                                continue;
                                            case 't':
                                                // matchLiteral checks a shared prefix rather than a
                                                // whole key. Here "Activ" is checked from index 3,
                                                // after 'A', 'c' and 't' have been consumed. The
                                                // next switch then tells the keys under that prefix
                                                // apart.
                                                if (matchLiteral("ConfigSetting", "Activ", 3)) {
                                                    switch (next()) {
                                                        case 'e':
                                                            // 6 equals the length of "Activ" (5) plus the 'e'
                                                            // just consumed.
                                                            if (matchLiteral("ConfigSetting", "ActiveUser", 6)) {
                                                                switch (next()) {
                                                                    case 'H':
                                                                        // 11 equals the length of "ActiveUser" (10) plus the
                                                                        // 'H' consumed by this case.
                                                                        if (matchKey("ConfigSetting", "ActiveUserHasAccount",
                                                                                11)) {
                                                                            configSetting.activeUserHasAccount = readBoolean();
                                                                        }
                                                                        continue;
                                                                    case 'M':
                                                                        if (matchLiteral("ConfigSetting", "ActiveUserMinimum", 11)) {
                                                                            switch (next()) {
                                                                                case 'A':
                                                                                    // 18 equals the length of "ActiveUserMinimum" (17)
                                                                                    // plus the 'A'.
                                                                                    if (matchLiteral("ConfigSetting",
                                                                                            "ActiveUserMinimumAppUses", 18)) {
                                                                                        switch (next()) {
                                                                                            case 'L':
                                                                                                // 25 equals the length of "ActiveUserMinimumAppUses"
                                                                                                // (24) plus the 'L'. The 'P' sibling below uses the
                                                                                                // same 25 for the same reason.
                                                                                                if (matchKey("ConfigSetting",
                                                                                                        "ActiveUserMinimumAppUsesLastPeriod",
                                                                                                        25)) {
                                                                                                    configSetting.activeUserMinimumAppUsesLastPeriod = readInt();
                                                                                                }
                                                                                                continue;
                                                                                            case 'P':
                                                                                                if (matchKey("ConfigSetting",
                                                                                                        "ActiveUserMinimumAppUsesPeriod", 25)) {
                                                                                                    configSetting.activeUserMinimumAppUsesPeriod = readInt();
                                                                                                }
                                                                                                continue;
                                                                                            default:
                                                                                                // Any other character after a recognised prefix
                                                                                                // means a key this parser does not model. readKey
                                                                                                // gets the prefix matched so far, along with the
                                                                                                // type name.
                                                                                                readKey("ConfigSetting", "ActiveUserMinimumAppUses");
                                                                                                continue;
                                                                                        }
                                                                                    }
                                                                                    // This continue runs only when matchLiteral returns
                                                                                    // false. In that case no field is assigned.
                                                                                    continue;
                                                                                case 'M':
                                                                                    if (matchKey("ConfigSetting",
                                                                                            "ActiveUserMinimumMagazineCount", 18)) {
                                                                                        configSetting.activeUserMinimumMagazineCount = readInt();
                                                                                    }
                                                                                    continue;
                                                                                default:
                                                                                    readKey("ConfigSetting", "ActiveUserMinimum");
                                                                                    continue;
                                                                            }
                                                                        }
                                                                        continue;
                                                                    default:
                                                                        readKey("ConfigSetting", "ActiveUser");
                                                                        continue;
                                                                }
                                                            }
                                                            continue;
                                                        case 'i':
                                                            // 6 equals the length of "Activ" (5) plus the 'i'.
                                                            // "ActivityRequestMaxItemsCount" shares only those
                                                            // five characters with the "ActiveUser" keys.
                                                            if (matchKey("ConfigSetting", "ActivityRequestMaxItemsCount", 6)) {
                                                                configSetting.activityRequestMaxItemsCount = readInt();
                                                            }
                                                            continue;
                                                        default:
                                                            readKey("ConfigSetting", "Activ");
                                                            continue;
                                                    }
                                                }
                                                continue;
                                            default:
                                                // Reached for keys that start with "Ac" and whose
                                                // third character is neither 'c' nor 't'.
                                                readKey("ConfigSetting", "Ac");
                                                continue;
                                        }
                                    case 'd':
                                        // 2 is the index after 'A' and 'd'. "Advertise" is checked
                                        // from there before the final branch on 'R' or 'U'.
                                        if (matchLiteral("ConfigSetting", "Advertise", 2)) {
                                            switch (next()) {
                                                case 'R':
                                                    // 10 equals the length of "Advertise" (9) plus the
                                                    // 'R'.
                                                    if (matchKey("ConfigSetting", "AdvertiseReferer", 10)) {
                                                        configSetting.advertiseReferer = readBoolean();
                                                    }
                                                    continue;
                                                case 'U':
                                                    if (matchKey("ConfigSetting", "AdvertiseUserAgent", 10)) {
                                                        configSetting.advertiseUserAgent = readBoolean();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "Advertise");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'l':
                                        switch (next()) {
                                            case 'l':
                                                // Index 3 follows 'A', 'l', 'l'. Only "Allow" keys
                                                // continue past this point.
                                                if (matchLiteral("ConfigSetting", "Allow", 3)) {
                                                    switch (next()) {
                                                        case 'B':
                                                            if (matchKey("ConfigSetting", "AllowBitmapRegionDecoder", 6)) {
                                                                configSetting.allowBitmapRegionDecoder = readBoolean();
                                                            }
                                                            continue;
                                                        case 'F':
                                                            if (matchKey("ConfigSetting", "AllowFourInchRetinaSnapshots", 6)) {
                                                                configSetting.allowFourInchRetinaSnapshots = readBoolean();
                                                            }
                                                            continue;
                                                        case 'M':
                                                            if (matchKey("ConfigSetting", "AllowMultiCoreRetinaSnapshots", 6)) {
                                                                configSetting.allowMultiCoreRetinaSnapshots = readBoolean();
                                                            }
                                                            continue;
                                                        case 'R':
                                                            // 6 equals the length of "Allow" (5) plus the 'R'.
                                                            // "AllowRetinaPad" is then split on its 15th
                                                            // character.
                                                            if (matchLiteral("ConfigSetting", "AllowRetinaPad", 6)) {
                                                                switch (next()) {
                                                                    case 'F':
                                                                        // 15 equals the length of "AllowRetinaPad" (14) plus
                                                                        // the 'F'.
                                                                        if (matchLiteral("ConfigSetting", "AllowRetinaPadFlipmag",
                                                                                15)) {
                                                                            switch (next()) {
                                                                                case 'P':
                                                                                    // 22 equals the length of "AllowRetinaPadFlipmag"
                                                                                    // (21) plus the 'P'. The 'S' case below uses the
                                                                                    // same index.
                                                                                    if (matchKey("ConfigSetting",
                                                                                            "AllowRetinaPadFlipmagPreloadedSnapshots",
                                                                                            22)) {
                                                                                        configSetting.allowRetinaPadFlipmagPreloadedSnapshots = readBoolean();
                                                                                    }
                                                                                    continue;
                                                                                case 'S':
                                                                                    if (matchKey("ConfigSetting",
                                                                                            "AllowRetinaPadFlipmagSnapshots", 22)) {
                                                                                        configSetting.allowRetinaPadFlipmagSnapshots = readBoolean();
                                                                                    }
                                                                                    continue;
                                                                                default:
                                                                                    readKey("ConfigSetting", "AllowRetinaPadFlipmag");
                                                                                    continue;
                                                                            }
                                                                        }
                                                                        continue;
                                                                    case 'S':
                                                                        // 15 equals the length of "AllowRetinaPad" (14) plus
                                                                        // the 'S'.
                                                                        if (matchKey("ConfigSetting",
                                                                                "AllowRetinaPadSnapshots", 15)) {
                                                                            configSetting.allowRetinaPadSnapshots = readBoolean();
                                                                        }
                                                                        continue;
                                                                    default:
                                                                        readKey("ConfigSetting", "AllowRetinaPad");
                                                                        continue;
                                                                }
                                                            }
                                                            continue;
                                                        case 'S':
                                                            if (matchKey("ConfigSetting",
                                                                    "AllowSingleCoreFlipmagRetinaSnapshots", 6)) {
                                                                configSetting.allowSingleCoreFlipmagRetinaSnapshots = readBoolean();
                                                            }
                                                            continue;
                                                        default:
                                                            readKey("ConfigSetting", "Allow");
                                                            continue;
                                                    }
                                                }
                                                continue;
                                            case 's':
                                                // 3 is the index after 'A', 'l', 's'. The value is
                                                // read as a float.
                                                if (matchKey("ConfigSetting", "AlsoFlippedUserSampleSize", 3)) {
                                                    configSetting.alsoFlippedUserSampleSize = readFloat();
                                                }
                                                continue;
                                            default:
                                                readKey("ConfigSetting", "Al");
                                                continue;
                                        }
                                    case 'p':
                                        // 2 is the index after 'A' and 'p'. "App" is then split on
                                        // its fourth character.
                                        if (matchLiteral("ConfigSetting", "App", 2)) {
                                            switch (next()) {
                                                case 'D':
                                                    // 4 equals the length of "App" (3) plus the 'D'.
                                                    if (matchLiteral("ConfigSetting", "AppDownloadURL", 4)) {
                                                        switch (next()) {
                                                            // A closing quote right after "AppDownloadURL" means
                                                            // the key is exactly that prefix. readStringBody is
                                                            // used here instead of matchKey, because there are
                                                            // no name characters left to compare.
                                                            case '"':
                                                                if (readStringBody()) {
                                                                    configSetting.appDownloadURL = readString();
                                                                }
                                                                continue;
                                                            // A 'C' after "AppDownloadURL" selects the longer
                                                            // key. 15 equals the prefix length (14) plus the
                                                            // 'C'.
                                                            case 'C':
                                                                if (matchKey("ConfigSetting", "AppDownloadURLChina", 15)) {
                                                                    configSetting.appDownloadURLChina = readString();
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "AppDownloadURL");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                case 'I':
                                                    if (matchKey("ConfigSetting", "AppID", 4)) {
                                                        configSetting.appID = readString();
                                                    }
                                                    continue;
                                                case 'L':
                                                    if (matchKey("ConfigSetting", "AppLatestVersion", 4)) {
                                                        configSetting.appLatestVersion = readString();
                                                    }
                                                    continue;
                                                case 'M':
                                                    if (matchKey("ConfigSetting", "AppMinimumVersion", 4)) {
                                                        configSetting.appMinimumVersion = readString();
                                                    }
                                                    continue;
                                                case 'U':
                                                    if (matchLiteral("ConfigSetting", "AppUpdate", 4)) {
                                                        switch (next()) {
                                                            case 'A':
                                                                // 10 equals the length of "AppUpdate" (9) plus the
                                                                // 'A'.
                                                                if (matchLiteral("ConfigSetting", "AppUpdateAlert", 10)) {
                                                                    switch (next()) {
                                                                        case 'M':
                                                                            // 15 equals the length of "AppUpdateAlert" (14) plus
                                                                            // the 'M'. The 'T' sibling below uses the same
                                                                            // index.
                                                                            if (matchKey("ConfigSetting", "AppUpdateAlertMessage",
                                                                                    15)) {
                                                                                configSetting.appUpdateAlertMessage = readString();
                                                                            }
                                                                            continue;
                                                                        case 'T':
                                                                            if (matchKey("ConfigSetting", "AppUpdateAlertTitle",
                                                                                    15)) {
                                                                                configSetting.appUpdateAlertTitle = readString();
                                                                            }
                                                                            continue;
                                                                        default:
                                                                            readKey("ConfigSetting", "AppUpdateAlert");
                                                                            continue;
                                                                    }
                                                                }
                                                                continue;
                                                            case 'R':
                                                                // The 'R' branch checks the whole of
                                                                // "AppUpdateRequiredAlert" from index 10, the same
                                                                // position as the 'A' branch above.
                                                                if (matchLiteral("ConfigSetting", "AppUpdateRequiredAlert", 10)) {
                                                                    switch (next()) {
                                                                        case 'M':
                                                                            if (matchKey("ConfigSetting",
                                                                                    "AppUpdateRequiredAlertMessage", 23)) {
                                                                                configSetting.appUpdateRequiredAlertMessage = readString();
                                                                            }
                                                                            continue;
                                                                        case 'T':
                                                                            if (matchKey("ConfigSetting",
                                                                                    "AppUpdateRequiredAlertTitle", 23)) {
                                                                                configSetting.appUpdateRequiredAlertTitle = readString();
                                                                            }
                                                                            continue;
                                                                        default:
                                                                            readKey("ConfigSetting", "AppUpdateRequiredAlert");
                                                                            continue;
                                                                    }
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "AppUpdate");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "App");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'u':
                                        // 2 is the index after 'A' and 'u'. The rest of the name
                                        // is compared in one call.
                                        if (matchKey("ConfigSetting", "AudioPlayerPlaybackButtonLifetime", 2)) {
                                            configSetting.audioPlayerPlaybackButtonLifetime = readFloat();
                                        }
                                        continue;
                                    default:
                                        // Covers keys that start with 'A' and whose second
                                        // character has no branch here.
                                        readKey("ConfigSetting", "A");
                                        continue;
                                }
                            case 'B':
                                // 'B' leads to a single key, so the whole name is matched from
                                // index 1.
                                if (matchKey("ConfigSetting", "BetaUsageV2Host", 1)) {
                                    configSetting.betaUsageV2Host = readString();
                                }
                                continue;
                            case 'C':
                                // "Co" is checked from index 1. Its third character then separates
                                // the two keys.
                                if (matchLiteral("ConfigSetting", "Co", 1)) {
                                    switch (next()) {
                                        case 'n':
                                            if (matchKey("ConfigSetting", "ConditionalFirstLaunchSections", 3)) {
                                                // This value is an array handled by
                                                // readConditionalSectionList, not a scalar.
                                                configSetting.conditionalFirstLaunchSections = readConditionalSectionList();
                                            }
                                            continue;
                                        case 'v':
                                            if (matchKey("ConfigSetting", "CoverStoriesFeedIdentifier", 3)) {
                                                configSetting.coverStoriesFeedIdentifier = readString();
                                            }
                                            continue;
                                        default:
                                            readKey("ConfigSetting", "Co");
                                            continue;
                                    }
                                }
                                continue;
                            case 'D':
                                switch (next()) {
                                    case 'a':
                                        // After 'D' and 'a', the full "DaydreamFeedFetchInterval"
                                        // is required before the next character picks the exact
                                        // key or the "Max" variant.
                                        if (matchLiteral("ConfigSetting", "DaydreamFeedFetchInterval", 2)) {
                                            switch (next()) {
                                                // A quote here ends the key as
                                                // "DaydreamFeedFetchInterval" itself. That value is
                                                // read as an int.
                                                case '"':
                                                    if (readStringBody()) {
                                                        configSetting.daydreamFeedFetchInterval = readInt();
                                                    }
                                                    continue;
                                                case 'M':
                                                    // 26 equals the length of
                                                    // "DaydreamFeedFetchInterval" (25) plus the 'M'.
                                                    if (matchKey("ConfigSetting", "DaydreamFeedFetchIntervalMax", 26)) {
                                                        configSetting.daydreamFeedFetchIntervalMax = readInt();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "DaydreamFeedFetchInterval");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'e':
                                        if (matchKey("ConfigSetting", "DefaultTextSizeOverridesForDeviceVersions", 2)) {
                                            // The value is read as a generic object through
                                            // readObject rather than by a typed parser.
                                            configSetting.defaultTextSizeOverridesForDeviceVersions = readObject();
                                        }
                                        continue;
                                    case 'i':
                                        // "Dis" is shared by the "Disable..." keys and
                                        // "DisplayRateMeOnlyIfHappyUser". The fourth character,
                                        // 'a' or 'p', separates them.
                                        if (matchLiteral("ConfigSetting", "Dis", 2)) {
                                            switch (next()) {
                                                case 'a':
                                                    // 4 equals the length of "Dis" (3) plus the 'a'.
                                                    if (matchLiteral("ConfigSetting", "Disable", 4)) {
                                                        switch (next()) {
                                                            case 'C':
                                                                // 8 equals the length of "Disable" (7) plus the
                                                                // branch letter. All five "Disable..." cases use
                                                                // this index.
                                                                if (matchKey("ConfigSetting", "DisableContentSearch", 8)) {
                                                                    configSetting.disableContentSearch = readBoolean();
                                                                }
                                                                continue;
                                                            case 'F':
                                                                if (matchKey("ConfigSetting", "DisableFirstLaunchLightboxes",
                                                                        8)) {
                                                                    configSetting.disableFirstLaunchLightboxes = readBoolean();
                                                                }
                                                                continue;
                                                            case 'M':
                                                                if (matchKey("ConfigSetting", "DisableMagazineLikes", 8)) {
                                                                    configSetting.disableMagazineLikes = readBoolean();
                                                                }
                                                                continue;
                                                            case 'P':
                                                                if (matchKey("ConfigSetting", "DisablePeerToPeerSharing", 8)) {
                                                                    configSetting.disablePeerToPeerSharing = readBoolean();
                                                                }
                                                                continue;
                                                            case 'S':
                                                                if (matchKey("ConfigSetting", "DisableShareAddedSections", 8)) {
                                                                    configSetting.disableShareAddedSections = readBoolean();
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "Disable");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                case 'p':
                                                    if (matchKey("ConfigSetting", "DisplayRateMeOnlyIfHappyUser", 4)) {
                                                        configSetting.displayRateMeOnlyIfHappyUser = readBoolean();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "Dis");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'o':
                                        if (matchKey("ConfigSetting", "DomainBlacklist", 2)) {
                                            // The value is a JSON array read by readList.
                                            configSetting.domainBlacklist = readList();
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigSetting", "D");
                                        continue;
                                }
                            case 'E':
                                switch (next()) {
                                    case 'm':
                                        // 2 is the index after 'E' and 'm'. "Embedded" is then
                                        // split on its ninth character.
                                        if (matchLiteral("ConfigSetting", "Embedded", 2)) {
                                            switch (next()) {
                                                case 'H':
                                                    if (matchKey("ConfigSetting", "EmbeddedHTML5VideoFormatString", 9)) {
                                                        configSetting.embeddedHTML5VideoFormatString = readString();
                                                    }
                                                    continue;
                                                case 'V':
                                                    // After "Embedded" and 'V', "EmbeddedVi" is checked
                                                    // from index 9. The next character, 'd' or 'm',
                                                    // separates "Video" from "Vimeo".
                                                    if (matchLiteral("ConfigSetting", "EmbeddedVi", 9)) {
                                                        switch (next()) {
                                                            case 'd':
                                                                // 11 equals the length of "EmbeddedVi" (10) plus the
                                                                // 'd'.
                                                                if (matchKey("ConfigSetting", "EmbeddedVideoHTMLFormatStrings",
                                                                        11)) {
                                                                    // This value goes through its own typed parser
                                                                    // rather than readString.
                                                                    configSetting.embeddedVideoHTMLFormatStrings = parseEmbeddedVideoHTMLFormats();
                                                                }
                                                                continue;
                                                            case 'm':
                                                                if (matchKey("ConfigSetting", "EmbeddedVimeoHTMLFormatString",
                                                                        11)) {
                                                                    configSetting.embeddedVimeoHTMLFormatString = readString();
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "EmbeddedVi");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                case 'Y':
                                                    if (matchKey("ConfigSetting", "EmbeddedYoutubeHTMLFormatString", 9)) {
                                                        configSetting.embeddedYoutubeHTMLFormatString = readString();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "Embedded");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'n':
                                        if (matchLiteral("ConfigSetting", "Enable", 2)) {
                                            switch (next()) {
                                                case 'C':
                                                    // 7 equals the length of "Enable" (6) plus the 'C'
                                                    // or 'H'.
                                                    if (matchKey("ConfigSetting", "EnableCoverStoriesInterstitials", 7)) {
                                                        configSetting.enableCoverStoriesInterstitials = readBoolean();
                                                    }
                                                    continue;
                                                case 'H':
                                                    // The JSON key is "EnableHelpshift", but the field
                                                    // it fills is helpshiftEnabled.
                                                    if (matchKey("ConfigSetting", "EnableHelpshift", 7)) {
                                                        configSetting.helpshiftEnabled = readBoolean();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "Enable");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigSetting", "E");
                                        continue;
                                }
                            case 'F':
                                switch (next()) {
                                    case 'a':
                                        // The whole shared prefix "FacebookSingleSignOn" is
                                        // checked from index 2 before splitting on 'P' or 'R'.
                                        if (matchLiteral("ConfigSetting", "FacebookSingleSignOn", 2)) {
                                            switch (next()) {
                                                case 'P':
                                                    // "FacebookSingleSignOnP" needs one more character:
                                                    // 'e' leads to "Permissions" and 'u' leads to
                                                    // "PublishPermissions".
                                                    switch (next()) {
                                                        case 'e':
                                                            // 22 equals the length of "FacebookSingleSignOn"
                                                            // (20) plus 'P' and the current letter.
                                                            if (matchKey("ConfigSetting", "FacebookSingleSignOnPermissions",
                                                                    22)) {
                                                                configSetting.facebookSingleSignOnPermissions = readString();
                                                            }
                                                            continue;
                                                        case 'u':
                                                            if (matchKey("ConfigSetting",
                                                                    "FacebookSingleSignOnPublishPermissions", 22)) {
                                                                configSetting.facebookSingleSignOnPublishPermissions = readString();
                                                            }
                                                            continue;
                                                        default:
                                                            readKey("ConfigSetting", "FacebookSingleSignOnP");
                                                            continue;
                                                    }
                                                case 'R':
                                                    // 21 equals the length of "FacebookSingleSignOn"
                                                    // (20) plus the 'R'.
                                                    if (matchKey("ConfigSetting", "FacebookSingleSignOnReadPermissions", 21)) {
                                                        configSetting.facebookSingleSignOnReadPermissions = readString();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "FacebookSingleSignOn");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'e':
                                        // 2 is the index after 'F' and 'e'. "Feed" is then split
                                        // on its fifth character.
                                        if (matchLiteral("ConfigSetting", "Feed", 2)) {
                                            switch (next()) {
                                                case 'F':
                                                    // 5 equals the length of "Feed" (4) plus the 'F'.
                                                    if (matchLiteral("ConfigSetting", "FeedFetch", 5)) {
                                                        switch (next()) {
                                                            case 'I':
                                                                if (matchKey("ConfigSetting", "FeedFetchInitialItemCount", 10)) {
                                                                    configSetting.feedFetchInitialItemCount = readInt();
                                                                }
                                                                continue;
                                                            case 'L':
                                                                // After "FeedFetchL", 'i' and 'o' separate "Library"
                                                                // from "LoadMore".
                                                                switch (next()) {
                                                                    case 'i':
                                                                        // 11 equals the length of "FeedFetchL" (10) plus the
                                                                        // 'i'.
                                                                        if (matchKey("ConfigSetting",
                                                                                "FeedFetchLibraryTimeoutInterval", 11)) {
                                                                            configSetting.feedFetchLibraryTimeoutInterval = readInt();
                                                                        }
                                                                        continue;
                                                                    case 'o':
                                                                        if (matchLiteral("ConfigSetting", "FeedFetchLoadMore", 11)) {
                                                                            switch (next()) {
                                                                                case 'I':
                                                                                    // 18 equals the length of "FeedFetchLoadMore" (17)
                                                                                    // plus the 'I' or 'P'.
                                                                                    if (matchKey("ConfigSetting",
                                                                                            "FeedFetchLoadMoreItemCount", 18)) {
                                                                                        configSetting.feedFetchLoadMoreItemCount = readInt();
                                                                                    }
                                                                                    continue;
                                                                                case 'P':
                                                                                    if (matchKey("ConfigSetting",
                                                                                            "FeedFetchLoadMorePagesFromEndCount",
                                                                                            18)) {
                                                                                        configSetting.feedFetchLoadMorePagesFromEndCount = readInt();
                                                                                    }
                                                                                    continue;
                                                                                default:
                                                                                    readKey("ConfigSetting", "FeedFetchLoadMore");
                                                                                    continue;
                                                                            }
                                                                        }
                                                                        continue;
                                                                    default:
                                                                        readKey("ConfigSetting", "FeedFetchL");
                                                                        continue;
                                                                }
                                                            case 'T':
                                                                if (matchKey("ConfigSetting", "FeedFetchTimeoutInterval", 10)) {
                                                                    // This timeout is read as a float, while the library
                                                                    // timeout above is read as an int.
                                                                    configSetting.feedFetchTimeoutInterval = readFloat();
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "FeedFetch");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                case 'T':
                                                    if (matchLiteral("ConfigSetting", "FeedTemplate", 5)) {
                                                        switch (next()) {
                                                            case 'C':
                                                                // 13 equals the length of "FeedTemplate" (12) plus
                                                                // the 'C'.
                                                                if (matchLiteral("ConfigSetting", "FeedTemplateCSSURLString", 13)) {
                                                                    switch (next()) {
                                                                        // A quote right after "FeedTemplateCSSURLString"
                                                                        // selects that exact key. 'L' and 'X' select the
                                                                        // size variants.
                                                                        case '"':
                                                                            if (readStringBody()) {
                                                                                configSetting.feedTemplateCSSURLString = readString();
                                                                            }
                                                                            continue;
                                                                        case 'L':
                                                                            // 25 equals the length of "FeedTemplateCSSURLString"
                                                                            // (24) plus the 'L'. The 'X' case uses the same
                                                                            // index.
                                                                            if (matchKey("ConfigSetting",
                                                                                    "FeedTemplateCSSURLStringLarge", 25)) {
                                                                                configSetting.feedTemplateCSSURLStringLarge = readString();
                                                                            }
                                                                            continue;
                                                                        case 'X':
                                                                            if (matchKey("ConfigSetting",
                                                                                    "FeedTemplateCSSURLStringXLarge", 25)) {
                                                                                configSetting.feedTemplateCSSURLStringXLarge = readString();
                                                                            }
                                                                            continue;
                                                                        default:
                                                                            readKey("ConfigSetting", "FeedTemplateCSSURLString");
                                                                            continue;
                                                                    }
                                                                }
                                                                continue;
                                                            case 'H':
                                                                if (matchKey("ConfigSetting", "FeedTemplateHTMLURLString", 13)) {
                                                                    configSetting.feedTemplateHTMLURLString = readString();
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "FeedTemplate");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "Feed");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'i':
                                        if (matchLiteral("ConfigSetting", "First", 2)) {
                                            switch (next()) {
                                                case 'F':
                                                    if (matchKey("ConfigSetting", "FirstFlipsPerDayLimit", 6)) {
                                                        configSetting.firstFlipsPerDayLimit = readInt();
                                                    }
                                                    continue;
                                                case 'R':
                                                    if (matchLiteral("ConfigSetting", "FirstRun", 6)) {
                                                        switch (next()) {
                                                            case 'N':
                                                                // 9 equals the length of "FirstRun" (8) plus the
                                                                // 'N'.
                                                                if (matchLiteral("ConfigSetting", "FirstRunNotification", 9)) {
                                                                    switch (next()) {
                                                                        case 'E':
                                                                            // 21 equals the length of "FirstRunNotification"
                                                                            // (20) plus the branch letter.
                                                                            if (matchKey("ConfigSetting",
                                                                                    "FirstRunNotificationEnabled", 21)) {
                                                                                configSetting.firstRunNotificationEnabled = readBoolean();
                                                                            }
                                                                            continue;
                                                                        case 'I':
                                                                            if (matchKey("ConfigSetting",
                                                                                    "FirstRunNotificationInitialDelay", 21)) {
                                                                                // The delay fields under this prefix are read as
                                                                                // long, while MaxTimes is read as int.
                                                                                configSetting.firstRunNotificationInitialDelay = readLong();
                                                                            }
                                                                            continue;
                                                                        case 'M':
                                                                            if (matchKey("ConfigSetting",
                                                                                    "FirstRunNotificationMaxTimes", 21)) {
                                                                                configSetting.firstRunNotificationMaxTimes = readInt();
                                                                            }
                                                                            continue;
                                                                        case 'R':
                                                                            if (matchKey("ConfigSetting",
                                                                                    "FirstRunNotificationRepeatDelay", 21)) {
                                                                                configSetting.firstRunNotificationRepeatDelay = readLong();
                                                                            }
                                                                            continue;
                                                                        default:
                                                                            readKey("ConfigSetting", "FirstRunNotification");
                                                                            continue;
                                                                    }
                                                                }
                                                                continue;
                                                            case 'S':
                                                                // The 'S' branch checks the whole
                                                                // "FirstRunSurveyNotification" from index 9.
                                                                if (matchLiteral("ConfigSetting", "FirstRunSurveyNotification", 9)) {
                                                                    switch (next()) {
                                                                        case 'E':
                                                                            // 27 equals the length of
                                                                            // "FirstRunSurveyNotification" (26) plus the 'E' or
                                                                            // 'U'.
                                                                            if (matchKey("ConfigSetting",
                                                                                    "FirstRunSurveyNotificationEnabled", 27)) {
                                                                                configSetting.firstRunSurveyNotificationEnabled = readBoolean();
                                                                            }
                                                                            continue;
                                                                        case 'U':
                                                                            if (matchKey("ConfigSetting",
                                                                                    "FirstRunSurveyNotificationUrl", 27)) {
                                                                                configSetting.firstRunSurveyNotificationUrl = readString();
                                                                            }
                                                                            continue;
                                                                        default:
                                                                            readKey("ConfigSetting", "FirstRunSurveyNotification");
                                                                            continue;
                                                                    }
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "FirstRun");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "First");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'l':
                                        if (matchLiteral("ConfigSetting", "Flip", 2)) {
                                            switch (next()) {
                                                case 'I':
                                                    if (matchKey("ConfigSetting", "FlipItLaterFeedIdentifier", 5)) {
                                                        configSetting.flipItLaterFeedIdentifier = readString();
                                                    }
                                                    continue;
                                                case 'b':
                                                    // 5 equals the length of "Flip" (4) plus the 'b'.
                                                    // The lower-case 'b' keeps "Flipboard" apart from
                                                    // "FlipIt" and "Flipmag".
                                                    if (matchLiteral("ConfigSetting", "Flipboard", 5)) {
                                                        switch (next()) {
                                                            case 'A':
                                                                if (matchLiteral("ConfigSetting", "FlipboardAccount", 10)) {
                                                                    switch (next()) {
                                                                        case 'P':
                                                                            // 17 equals the length of "FlipboardAccount" (16)
                                                                            // plus the 'P' or 'R'.
                                                                            if (matchKey("ConfigSetting",
                                                                                    "FlipboardAccountPullInterval", 17)) {
                                                                                configSetting.flipboardAccountPullInterval = readInt();
                                                                            }
                                                                            continue;
                                                                        case 'R':
                                                                            if (matchKey("ConfigSetting",
                                                                                    "FlipboardAccountRequiredFromFDL", 17)) {
                                                                                configSetting.flipboardAccountRequiredFromFDL = readBoolean();
                                                                            }
                                                                            continue;
                                                                        default:
                                                                            readKey("ConfigSetting", "FlipboardAccount");
                                                                            continue;
                                                                    }
                                                                }
                                                                continue;
                                                            case 'C':
                                                                if (matchKey("ConfigSetting", "FlipboardCDNHost", 10)) {
                                                                    configSetting.flipboardCDNHost = readString();
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "Flipboard");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                case 'm':
                                                    if (matchKey("ConfigSetting", "FlipmagBaseURLMatchString", 5)) {
                                                        configSetting.flipmagBaseURLMatchString = readString();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "Flip");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'o':
                                        if (matchLiteral("ConfigSetting", "Force", 2)) {
                                            switch (next()) {
                                                case 'H':
                                                    if (matchKey("ConfigSetting", "ForceHideFlipButton", 6)) {
                                                        configSetting.forceHideFlipButton = readBoolean();
                                                    }
                                                    continue;
                                                case 'd':
                                                    // A lower-case 'd' after "Force" selects
                                                    // "ForcedTOCReloadInterval". 6 equals the length of
                                                    // "Force" (5) plus the 'd'.
                                                    if (matchKey("ConfigSetting", "ForcedTOCReloadInterval", 6)) {
                                                        configSetting.forcedTOCReloadInterval = readFloat();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "Force");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigSetting", "F");
                                        continue;
                                }
                            case 'G':
                                // 'G' has only "Google..." keys, so "Google" is checked from index
                                // 1.
                                if (matchLiteral("ConfigSetting", "Google", 1)) {
                                    switch (next()) {
                                        case 'N':
                                            if (matchKey("ConfigSetting", "GoogleNotificationSenderID", 7)) {
                                                configSetting.googleNotificationSenderID = readString();
                                            }
                                            continue;
                                        case 'R':
                                            if (matchLiteral("ConfigSetting", "GoogleReader", 7)) {
                                                switch (next()) {
                                                    case 'D':
                                                        // 13 equals the length of "GoogleReader" (12) plus
                                                        // the 'D' or 'M'.
                                                        if (matchKey("ConfigSetting", "GoogleReaderDisabled", 13)) {
                                                            configSetting.googleReaderDisabled = readBoolean();
                                                        }
                                                        continue;
                                                    case 'M':
                                                        if (matchKey("ConfigSetting", "GoogleReaderMaxDisplayedUnreadCount",
                                                                13)) {
                                                            configSetting.googleReaderMaxDisplayedUnreadCount = readInt();
                                                        }
                                                        continue;
                                                    default:
                                                        readKey("ConfigSetting", "GoogleReader");
                                                        continue;
                                                }
                                            }
                                            continue;
                                        default:
                                            readKey("ConfigSetting", "Google");
                                            continue;
                                    }
                                }
                                continue;
                            case 'H':
                                switch (next()) {
                                    case 'a':
                                        if (matchLiteral("ConfigSetting", "HappyUser", 2)) {
                                            switch (next()) {
                                                case 'H':
                                                    if (matchKey("ConfigSetting", "HappyUserHasOwnLocale", 10)) {
                                                        configSetting.happyUserHasOwnLocale = readBoolean();
                                                    }
                                                    continue;
                                                case 'M':
                                                    // 10 equals the length of "HappyUser" (9) plus the
                                                    // 'M'.
                                                    if (matchLiteral("ConfigSetting", "HappyUserMinimum", 10)) {
                                                        switch (next()) {
                                                            case 'C':
                                                                if (matchKey("ConfigSetting",
                                                                        "HappyUserMinimumConnectedServices", 17)) {
                                                                    configSetting.happyUserMinimumConnectedServices = readInt();
                                                                }
                                                                continue;
                                                            case 'D':
                                                                // After "HappyUserMinimumD", 'a' leads to "Days" and
                                                                // 'e' leads to "DetailViews".
                                                                switch (next()) {
                                                                    case 'a':
                                                                        // 18 equals the length of "HappyUserMinimum" (16)
                                                                        // plus 'D' and the current letter.
                                                                        if (matchKey("ConfigSetting",
                                                                                "HappyUserMinimumDaysSinceLastCrash",
                                                                                18)) {
                                                                            configSetting.happyUserMinimumDaysSinceLastCrash = readInt();
                                                                        }
                                                                        continue;
                                                                    case 'e':
                                                                        if (matchKey("ConfigSetting",
                                                                                "HappyUserMinimumDetailViewsSinceLastCrash",
                                                                                18)) {
                                                                            configSetting.happyUserMinimumDetailViewsSinceLastCrash = readInt();
                                                                        }
                                                                        continue;
                                                                    default:
                                                                        readKey("ConfigSetting", "HappyUserMinimumD");
                                                                        continue;
                                                                }
                                                            case 'F':
                                                                if (matchKey("ConfigSetting",
                                                                        "HappyUserMinimumFlipsSinceLastCrash", 17)) {
                                                                    configSetting.happyUserMinimumFlipsSinceLastCrash = readInt();
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "HappyUserMinimum");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "HappyUser");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'e':
                                        // After 'H' and 'e', the third character separates
                                        // "Heartbeat" from "Help".
                                        switch (next()) {
                                            case 'a':
                                                if (matchKey("ConfigSetting", "HeartbeatInterval", 3)) {
                                                    configSetting.heartbeatInterval = readFloat();
                                                }
                                                continue;
                                            case 'l':
                                                if (matchKey("ConfigSetting", "HelpURLString", 3)) {
                                                    configSetting.helpURLString = readString();
                                                }
                                                continue;
                                            default:
                                                readKey("ConfigSetting", "He");
                                                continue;
                                        }
                                    default:
                                        readKey("ConfigSetting", "H");
                                        continue;
                                }
                            case 'I':
                                // "In" is checked from index 1. Its third character then routes to
                                // four families of keys.
                                if (matchLiteral("ConfigSetting", "In", 1)) {
                                    switch (next()) {
                                        case 'S':
                                            if (matchKey("ConfigSetting", "InStoreLightboxURL", 3)) {
                                                configSetting.inStoreLightboxURL = readString();
                                            }
                                            continue;
                                        case 'a':
                                            // After 'I', 'n' and 'a', the check of "Inactive"
                                            // continues from index 3.
                                            if (matchLiteral("ConfigSetting", "Inactive", 3)) {
                                                switch (next()) {
                                                    case 'A':
                                                        // 9 equals the length of "Inactive" (8) plus the 'A'
                                                        // or 'I'.
                                                        if (matchKey("ConfigSetting", "InactiveAutomaticReloadInterval", 9)) {
                                                            configSetting.inactiveAutomaticReloadInterval = readFloat();
                                                        }
                                                        continue;
                                                    case 'I':
                                                        if (matchKey("ConfigSetting", "InactiveInStoreResetInterval", 9)) {
                                                            configSetting.inactiveInStoreResetInterval = readFloat();
                                                        }
                                                        continue;
                                                    default:
                                                        readKey("ConfigSetting", "Inactive");
                                                        continue;
                                                }
                                            }
                                            continue;
                                        case 'f':
                                            if (matchLiteral("ConfigSetting", "InfoPage", 3)) {
                                                switch (next()) {
                                                    case 'H':
                                                        // 9 equals the length of "InfoPage" (8) plus the
                                                        // branch letter.
                                                        if (matchKey("ConfigSetting", "InfoPageHTML", 9)) {
                                                            configSetting.infoPageHTML = readString();
                                                        }
                                                        continue;
                                                    case 'L':
                                                        if (matchKey("ConfigSetting", "InfoPageLandscapeHTML", 9)) {
                                                            configSetting.infoPageLandscapeHTML = readString();
                                                        }
                                                        continue;
                                                    case 'M':
                                                        if (matchKey("ConfigSetting", "InfoPageMaxCount", 9)) {
                                                            configSetting.infoPageMaxCount = readInt();
                                                        }
                                                        continue;
                                                    case 'V':
                                                        if (matchKey("ConfigSetting", "InfoPageVersion", 9)) {
                                                            configSetting.infoPageVersion = readInt();
                                                        }
                                                        continue;
                                                    default:
                                                        readKey("ConfigSetting", "InfoPage");
                                                        continue;
                                                }
                                            }
                                            continue;
                                        case 'l':
                                            if (matchKey("ConfigSetting", "InlineAMLSampleRate", 3)) {
                                                configSetting.inlineAMLSampleRate = readFloat();
                                            }
                                            continue;
                                        default:
                                            readKey("ConfigSetting", "In");
                                            continue;
                                    }
                                }
                                continue;
                            case 'L':
                                // 'L' leads to a single key, so it is matched in full from index
                                // 1.
                                if (matchKey("ConfigSetting", "LogStartFlipTime", 1)) {
                                    configSetting.logStartFlipTime = readBoolean();
                                }
                                continue;
                            case 'M':
                                switch (next()) {
                                    case 'a':
                                        // After 'M' and 'a', the third character separates the
                                        // "Mag", "Mar" and "Max" families.
                                        switch (next()) {
                                            case 'g':
                                                if (matchLiteral("ConfigSetting", "Magazine", 3)) {
                                                    switch (next()) {
                                                        case 'C':
                                                            if (matchKey("ConfigSetting", "MagazineCategories", 9)) {
                                                                configSetting.magazineCategories = parseMagazineCategoryList();
                                                            }
                                                            continue;
                                                        case 'E':
                                                            if (matchKey("ConfigSetting", "MagazineEnabled", 9)) {
                                                                configSetting.magazineEnabled = readBoolean();
                                                            }
                                                            continue;
                                                        case 's':
                                                            // A lower-case 's' after "Magazine" selects
                                                            // "MagazinesHelpURLString". 9 equals the length of
                                                            // "Magazine" (8) plus the 's'.
                                                            if (matchKey("ConfigSetting", "MagazinesHelpURLString", 9)) {
                                                                configSetting.magazinesHelpURLString = readString();
                                                            }
                                                            continue;
                                                        default:
                                                            readKey("ConfigSetting", "Magazine");
                                                            continue;
                                                    }
                                                }
                                                continue;
                                            case 'r':
                                                if (matchKey("ConfigSetting", "MarkLastPageReadDelay", 3)) {
                                                    configSetting.markLastPageReadDelay = readFloat();
                                                }
                                                continue;
                                            case 'x':
                                                // After "Max", the fourth character picks one of
                                                // three keys, each matched from index 4.
                                                switch (next()) {
                                                    case 'N':
                                                        if (matchKey("ConfigSetting", "MaxNumberEmailsPerLookupRequest", 4)) {
                                                            configSetting.maxNumberEmailsPerLookupRequest = readInt();
                                                        }
                                                        continue;
                                                    case 'S':
                                                        if (matchKey("ConfigSetting", "MaxSavedItemCount", 4)) {
                                                            configSetting.maxSavedItemCount = readInt();
                                                        }
                                                        continue;
                                                    case 'U':
                                                        if (matchKey("ConfigSetting", "MaxUpdateAlerts", 4)) {
                                                            configSetting.maxUpdateAlerts = readInt();
                                                        }
                                                        continue;
                                                    default:
                                                        readKey("ConfigSetting", "Max");
                                                        continue;
                                                }
                                            default:
                                                readKey("ConfigSetting", "Ma");
                                                continue;
                                        }
                                    case 'e':
                                        if (matchKey("ConfigSetting", "MediumSearchDelayInterval", 2)) {
                                            configSetting.mediumSearchDelayInterval = readFloat();
                                        }
                                        continue;
                                    case 'i':
                                        if (matchLiteral("ConfigSetting", "Min", 2)) {
                                            switch (next()) {
                                                case 'L':
                                                    // 4 equals the length of "Min" (3) plus the 'L'.
                                                    if (matchLiteral("ConfigSetting", "MinLaunchesToDisplay", 4)) {
                                                        switch (next()) {
                                                            case 'R':
                                                                // 21 equals the length of "MinLaunchesToDisplay"
                                                                // (20) plus the 'R' or 'U'.
                                                                if (matchKey("ConfigSetting", "MinLaunchesToDisplayRateMe", 21)) {
                                                                    configSetting.minLaunchesToDisplayRateMe = readInt();
                                                                }
                                                                continue;
                                                            case 'U':
                                                                if (matchKey("ConfigSetting", "MinLaunchesToDisplayUpdate", 21)) {
                                                                    configSetting.minLaunchesToDisplayUpdate = readInt();
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "MinLaunchesToDisplay");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                case 'T':
                                                    if (matchLiteral("ConfigSetting", "MinTimeToDisplayRateMe", 4)) {
                                                        switch (next()) {
                                                            // A quote ends the key as "MinTimeToDisplayRateMe"
                                                            // itself. 'A' leads to the "AfterRateLater" variant.
                                                            case '"':
                                                                if (readStringBody()) {
                                                                    configSetting.minTimeToDisplayRateMe = readFloat();
                                                                }
                                                                continue;
                                                            case 'A':
                                                                if (matchKey("ConfigSetting",
                                                                        "MinTimeToDisplayRateMeAfterRateLater", 23)) {
                                                                    configSetting.minTimeToDisplayRateMeAfterRateLater = readFloat();
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "MinTimeToDisplayRateMe");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "Min");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'o':
                                        if (matchKey("ConfigSetting", "ModifyUserAgentForTabletServiceLogin", 2)) {
                                            configSetting.modifyUserAgentForTabletServiceLogin = readBoolean();
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigSetting", "M");
                                        continue;
                                }
                            case 'N':
                                switch (next()) {
                                    case 'Y':
                                        // The key starts with upper-case "NYT", and the field it
                                        // fills is nytSubscribeLinkKindle.
                                        if (matchKey("ConfigSetting", "NYTSubscribeLinkKindle", 2)) {
                                            configSetting.nytSubscribeLinkKindle = readString();
                                        }
                                        continue;
                                    case 'a':
                                        if (matchKey("ConfigSetting", "NanoInlineAML", 2)) {
                                            configSetting.nanoInlineAML = readBoolean();
                                        }
                                        continue;
                                    case 'o':
                                        if (matchLiteral("ConfigSetting", "Notification", 2)) {
                                            switch (next()) {
                                                case 'I':
                                                    // 13 equals the length of "Notification" (12) plus
                                                    // the 'I' or 's'.
                                                    if (matchKey("ConfigSetting", "NotificationIdRefreshOnServerInterval", 13)) {
                                                        configSetting.notificationIdRefreshOnServerInterval = readLong();
                                                    }
                                                    continue;
                                                case 's':
                                                    if (matchKey("ConfigSetting", "NotificationsEnabled", 13)) {
                                                        configSetting.notificationsEnabled = readBoolean();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "Notification");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigSetting", "N");
                                        continue;
                                }
                            case 'P':
                                switch (next()) {
                                    case 'a':
                                        if (matchLiteral("ConfigSetting", "PauseNetworkAfterBackgroundedDelay", 2)) {
                                            switch (next()) {
                                                // A quote ends the key as
                                                // "PauseNetworkAfterBackgroundedDelay" itself, read
                                                // as a long.
                                                case '"':
                                                    if (readStringBody()) {
                                                        configSetting.pauseNetworkAfterBackgroundedDelay = readLong();
                                                    }
                                                    continue;
                                                case 'W':
                                                    // 35 equals the length of
                                                    // "PauseNetworkAfterBackgroundedDelay" (34) plus the
                                                    // 'W'.
                                                    if (matchKey("ConfigSetting", "PauseNetworkAfterBackgroundedDelayWifi", 35)) {
                                                        configSetting.pauseNetworkAfterBackgroundedDelayWifi = readLong();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "PauseNetworkAfterBackgroundedDelay");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'e':
                                        if (matchKey("ConfigSetting", "PerformanceUsageSample", 2)) {
                                            configSetting.performanceUsageSample = readFloat();
                                        }
                                        continue;
                                    case 'h':
                                        if (matchKey("ConfigSetting", "PhotoSaveDomainBlacklist", 2)) {
                                            configSetting.photoSaveDomainBlacklist = readList();
                                        }
                                        continue;
                                    case 'r':
                                        if (matchKey("ConfigSetting", "PrivacyPolicyURLString", 2)) {
                                            configSetting.privacyPolicyURLString = readString();
                                        }
                                        continue;
                                    case 'u':
                                        if (matchLiteral("ConfigSetting", "PushNotificationSettings", 2)) {
                                            switch (next()) {
                                                // A quote ends the key as
                                                // "PushNotificationSettings". That value is read as
                                                // a list, while the "Defaults" variant is read as an
                                                // object.
                                                case '"':
                                                    if (readStringBody()) {
                                                        configSetting.pushNotificationSettings = readList();
                                                    }
                                                    continue;
                                                case 'D':
                                                    // 25 equals the length of "PushNotificationSettings"
                                                    // (24) plus the 'D'.
                                                    if (matchKey("ConfigSetting", "PushNotificationSettingsDefaults", 25)) {
                                                        configSetting.pushNotificationSettingsDefaults = readObject();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "PushNotificationSettings");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigSetting", "P");
                                        continue;
                                }
                            case 'R':
                                // "Re" is checked from index 1. The third character then separates
                                // "Recycle" from "Refetch".
                                if (matchLiteral("ConfigSetting", "Re", 1)) {
                                    switch (next()) {
                                        case 'c':
                                            if (matchKey("ConfigSetting", "RecycleBitmapRegionDecoder", 3)) {
                                                configSetting.recycleBitmapRegionDecoder = readBoolean();
                                            }
                                            continue;
                                        case 'f':
                                            if (matchKey("ConfigSetting", "RefetchSectionsAndConfigJSONBackgroundDuration", 3)) {
                                                configSetting.refetchSectionsAndConfigJSONBackgroundDuration = readInt();
                                            }
                                            continue;
                                        default:
                                            readKey("ConfigSetting", "Re");
                                            continue;
                                    }
                                }
                                continue;
                            case 'S':
                                switch (next()) {
                                    case 'a':
                                        if (matchKey("ConfigSetting", "SavedSectionStateValidTime", 2)) {
                                            configSetting.savedSectionStateValidTime = readInt();
                                        }
                                        continue;
                                    case 'e':
                                        // "SectionPickerF" is checked from index 2. The next
                                        // letter, 'l' or 'o', separates "Flipboard" from "Folder".
                                        if (matchLiteral("ConfigSetting", "SectionPickerF", 2)) {
                                            switch (next()) {
                                                case 'l':
                                                    // 15 equals the length of "SectionPickerF" (14) plus
                                                    // the 'l'.
                                                    if (matchKey("ConfigSetting", "SectionPickerFlipboardIconImageURLString",
                                                            15)) {
                                                        configSetting.sectionPickerFlipboardIconImageURLString = readString();
                                                    }
                                                    continue;
                                                case 'o':
                                                    if (matchKey("ConfigSetting", "SectionPickerFolderIconImageURLString", 15)) {
                                                        configSetting.sectionPickerFolderIconImageURLString = readString();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "SectionPickerF");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'h':
                                        if (matchKey("ConfigSetting", "ShortenedURLCharacterCount", 2)) {
                                            configSetting.shortenedURLCharacterCount = readInt();
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigSetting", "S");
                                        continue;
                                }
                            case 'T':
                                switch (next()) {
                                    case 'e':
                                        if (matchKey("ConfigSetting", "TermsOfUseURLString", 2)) {
                                            configSetting.termsOfUseURLString = readString();
                                        }
                                        continue;
                                    case 'o':
                                        // After 'T' and 'o', "Top" is confirmed and then split on
                                        // its fourth character.
                                        if (matchLiteral("ConfigSetting", "Top", 2)) {
                                            switch (next()) {
                                                case 'L':
                                                    if (matchKey("ConfigSetting", "TopLevelAccountSubsectionMaximumAge", 4)) {
                                                        configSetting.topLevelAccountSubsectionMaximumAge = readInt();
                                                    }
                                                    continue;
                                                case 'S':
                                                    if (matchLiteral("ConfigSetting", "TopStories", 4)) {
                                                        switch (next()) {
                                                            case 'L':
                                                                // 11 equals the length of "TopStories" (10) plus the
                                                                // 'L' or 'R'.
                                                                if (matchKey("ConfigSetting", "TopStoriesLayoutFrequency", 11)) {
                                                                    configSetting.topStoriesLayoutFrequency = readInt();
                                                                }
                                                                continue;
                                                            case 'R':
                                                                if (matchKey("ConfigSetting", "TopStoriesRequestCount", 11)) {
                                                                    configSetting.topStoriesRequestCount = readInt();
                                                                }
                                                                continue;
                                                            default:
                                                                readKey("ConfigSetting", "TopStories");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                default:
                                                    readKey("ConfigSetting", "Top");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 'r':
                                        if (matchKey("ConfigSetting", "TrustedWebViewDomainPattern", 2)) {
                                            configSetting.trustedWebViewDomainPattern = readString();
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigSetting", "T");
                                        continue;
                                }
                            case 'U':
                                // 'U' has only "Usage..." keys. The prefix is checked from index
                                // 1.
                                if (matchLiteral("ConfigSetting", "Usage", 1)) {
                                    switch (next()) {
                                        case 'H':
                                            if (matchKey("ConfigSetting", "UsageHost", 6)) {
                                                configSetting.usageHost = readString();
                                            }
                                            continue;
                                        case 'S':
                                            // 6 equals the length of "Usage" (5) plus the 'S'.
                                            // "UsageSe" is then split on 'n' or 's'.
                                            if (matchLiteral("ConfigSetting", "UsageSe", 6)) {
                                                switch (next()) {
                                                    case 'n':
                                                        // 8 equals the length of "UsageSe" (7) plus the 'n'.
                                                        if (matchLiteral("ConfigSetting", "UsageSend", 8)) {
                                                            switch (next()) {
                                                                case 'F':
                                                                    // 10 equals the length of "UsageSend" (9) plus the
                                                                    // 'F' or 'R'.
                                                                    if (matchKey("ConfigSetting", "UsageSendFirstInterval", 10)) {
                                                                        configSetting.usageSendFirstInterval = readFloat();
                                                                    }
                                                                    continue;
                                                                case 'R':
                                                                    if (matchKey("ConfigSetting", "UsageSendRepeatInterval",
                                                                            10)) {
                                                                        configSetting.usageSendRepeatInterval = readFloat();
                                                                    }
                                                                    continue;
                                                                default:
                                                                    readKey("ConfigSetting", "UsageSend");
                                                                    continue;
                                                            }
                                                        }
                                                        continue;
                                                    case 's':
                                                        // 8 equals the length of "UsageSe" (7) plus the 's'.
                                                        if (matchKey("ConfigSetting", "UsageSessionRefreshInterval", 8)) {
                                                            configSetting.usageSessionRefreshInterval = readFloat();
                                                        }
                                                        continue;
                                                    default:
                                                        readKey("ConfigSetting", "UsageSe");
                                                        continue;
                                                }
                                            }
                                            continue;
                                        case 'V':
                                            if (matchKey("ConfigSetting", "UsageV2Host", 6)) {
                                                configSetting.usageV2Host = readString();
                                            }
                                            continue;
                                        default:
                                            readKey("ConfigSetting", "Usage");
                                            continue;
                                    }
                                }
                                continue;
                            case 'W':
                                switch (next()) {
                                    case 'e':
                                        if (matchKey("ConfigSetting", "WebViewRefererString", 2)) {
                                            configSetting.webViewRefererString = readString();
                                        }
                                        continue;
                                    case 'i':
                                        if (matchKey("ConfigSetting", "WidgetLogoHintEnabled", 2)) {
                                            configSetting.widgetLogoHintEnabled = readBoolean();
                                        }
                                        continue;
                                    default:
                                        readKey("ConfigSetting", "W");
                                        continue;
                                }
                            case 'f':
                                // The lower-case 'f' leads only to this key family. Its whole
                                // prefix is checked from index 1.
                                if (matchLiteral("ConfigSetting", "forceUpgradeHiddenLauncherIconBuild", 1)) {
                                    switch (next()) {
                                        // A quote ends the key as
                                        // "forceUpgradeHiddenLauncherIconBuild" itself, which is
                                        // read as a boolean. The 'A' variant is read as an int.
                                        case '"':
                                            if (readStringBody()) {
                                                configSetting.forceUpgradeHiddenLauncherIconBuild = readBoolean();
                                            }
                                            continue;
                                        case 'A':
                                            if (matchKey("ConfigSetting",
                                                    "forceUpgradeHiddenLauncherIconBuildAfterViewSectionOrItemCount",
                                                    36)) {
                                                configSetting.forceUpgradeHiddenLauncherIconBuildAfterViewSectionOrItemCount = readInt();
                                            }
                                            continue;
                                        default:
                                            readKey("ConfigSetting", "forceUpgradeHiddenLauncherIconBuild");
                                            continue;
                                    }
                                }
                                continue;
                            case 'g':
                                if (matchKey("ConfigSetting", "geoCountryCode", 1)) {
                                    configSetting.geoCountryCode = parseGeoCountryCodeMap();
                                }
                                continue;
                            case 'i':
                                if (matchKey("ConfigSetting", "idioms", 1)) {
                                    // "idioms", "stores" and "variants" all go through
                                    // parseConfigSettingMap, so each holds nested config values
                                    // rather than scalars.
                                    configSetting.idioms = parseConfigSettingMap();
                                }
                                continue;
                            case 's':
                                if (matchKey("ConfigSetting", "stores", 1)) {
                                    configSetting.stores = parseConfigSettingMap();
                                }
                                continue;
                            case 'v':
                                if (matchKey("ConfigSetting", "variants", 1)) {
                                    configSetting.variants = parseConfigSettingMap();
                                }
                                continue;
                            default:
                                // The empty prefix means no character of this key matched any
                                // known first letter.
                                readKey("ConfigSetting", "");
                                continue;
                        }
                    // The closing brace ends the object. next() steps past it so that the caller
                    // sees the following token.
                    case '}':
                        {
                            next();
                            return configSetting;
                        }
                    // Any other character where a member, separator or end is expected is passed
                    // to fail().
                    default:
                        fail();
                        continue;
                }
            }
        }
        // Reached only when startObject() returns false.
        return null;
    }

    /*
     * Streaming parser that reads typed config and feed objects straight from the character stream;
     * each loop relies on next() to advance this.current and on fail() to end the loop for any
     * unexpected character, since the default branches only continue.
     */

    private Map<String, ConfigSetting> parseConfigSettingMap() throws IOException {
        Map<String, ConfigSetting> map = null;
        // A JSON null yields a null map rather than an empty one, so callers must handle both null
        // and an empty map.
        if (startObjectOrNull()) {
            map = new HashMap();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        next();
                        // The opening quote has already been consumed by next(), so pos - 1 is
                        // taken as the start offset for reading the key text.
                        String key = readStringFrom(this.pos - 1);
                        // skip whitespace and the colon before the value
                        while (this.current == ' ' || this.current == '\t' || this.current == '\r' || this.current == '\n' || this.current == ':') {
                            next();
                        }
                        // Map keys are arbitrary strings, so no key matching is done here; a
                        // repeated key overwrites the earlier value through HashMap.put.
                        map.put(key, parseConfigSetting());
                        continue;
                    case '}':
                        next();
                        return map;
                    default:
                        fail();
                        continue;
                }
            }
        }
        // Reached only when the value was null; a present object always returns from the closing
        // brace case.
        return null;
    }

    private ConfigSetting$EmbeddedVideoHTMLFormats parseEmbeddedVideoHTMLFormats() throws IOException {
        ConfigSetting$EmbeddedVideoHTMLFormats object = null;
        // startObject is assumed to report a JSON null as false, so a null value gives a null
        // result instead of an empty object.
        if (startObject()) {
            object = new ConfigSetting$EmbeddedVideoHTMLFormats();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        // Dispatch on the first letter of the key, so matchKey only has to compare
                        // the rest starting at offset 1; an unknown first letter falls through to
                        // readKey, which consumes the key under an empty expected name.
                        switch (next()) {
                            case 'v':
                                if (matchKey("ConfigSetting$EmbeddedVideoHTMLFormats", "vimeo", 1)) {
                                    object.vimeo = readString();
                                    // When matchKey fails, the field stays unset and the loop
                                    // resumes at the current character, relying on matchKey to
                                    // have left the stream in a state the loop can continue from.
                                    break;
                                }
                                break;
                            case 'y':
                                if (matchKey("ConfigSetting$EmbeddedVideoHTMLFormats", "youtube", 1)) {
                                    object.youtube = readString();
                                    break;
                                }
                                break;
                            default:
                                readKey("ConfigSetting$EmbeddedVideoHTMLFormats", "");
                                break;
                        }
                        continue;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return object;
    }

    private ConfigSetting$GeoCountryCode parseGeoCountryCode() throws IOException {
        ConfigSetting$GeoCountryCode object = null;
        if (startObject()) {
            object = new ConfigSetting$GeoCountryCode();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        // With only one known key there is no first-letter dispatch, so matching
                        // starts at offset 0 against the whole name.
                        if (matchKey("ConfigSetting$GeoCountryCode", "FlipboardCDNPrefix", 0)) {
                            // An unmatched key leaves flipboardCDNPrefix unset; matchKey is
                            // expected to have consumed or skipped that key and its value.
                            object.code = readString();
                        }
                        continue;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return object;
    }

    private Map<String, ConfigSetting$GeoCountryCode> parseGeoCountryCodeMap() throws IOException {
        Map<String, ConfigSetting$GeoCountryCode> map = null;
        if (startObjectOrNull()) {
            map = new HashMap();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        next();
                        String key = readStringFrom(this.pos - 1);
                        // skip whitespace and the colon before the value
                        while (this.current == ' ' || this.current == '\t' || this.current == '\r' || this.current == '\n' || this.current == ':') {
                            next();
                        }
                        // Each country code entry is parsed as a nested object; a null value
                        // stores a null entry under that key.
                        map.put(key, parseGeoCountryCode());
                        continue;
                    case '}':
                        next();
                        return map;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return null;
    }

    private ConfigSetting$MagazineCategory parseMagazineCategory() throws IOException {
        ConfigSetting$MagazineCategory object = null;
        if (startObject()) {
            object = new ConfigSetting$MagazineCategory();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        switch (next()) {
                            case 'd':
                                if (matchKey("ConfigSetting$MagazineCategory", "displayNameKey", 1)) {
                                    object.name = readString();
                                    break;
                                }
                                break;
                            case 'i':
                                if (matchKey("ConfigSetting$MagazineCategory", "identifier", 1)) {
                                    object.key = readString();
                                    break;
                                }
                                break;
                            default:
                                readKey("ConfigSetting$MagazineCategory", "");
                                break;
                        }
                        continue;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return object;
    }

    private List<ConfigSetting$MagazineCategory> parseMagazineCategoryList() throws IOException {
        List<ConfigSetting$MagazineCategory> list = null;
        // Returns null for a null array; an empty array gives an empty list.
        if (startArray()) {
            list = new ArrayList();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case ']':
                        next();
                        return list;
                    // 'n' starts a literal null, so parseMagazineCategory is entered for it too
                    // and adds a null element to the list; the list can therefore hold nulls.
                    case 'n':
                    case '{':
                        list.add(parseMagazineCategory());
                        continue;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return null;
    }

    /**
     * Only partnerID, sectionID, templatePath and url are kept; other keys are skipped through
     * readKey, and a key that shares a first letter but differs in the rest is left to matchKey to
     * skip.
     */
    private FeedArticle parseFeedArticle() throws IOException {
        FeedArticle object = null;
        if (startObject()) {
            object = new FeedArticle();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        // next() consumes the opening quote and returns the key's first character,
                        // which picks the branch.
                        switch (next()) {
                            case 'p':
                                if (matchKey("FeedArticle", "partnerID", 1)) {
                                    object.articleExcerpt = readString();
                                    break;
                                }
                                break;
                            case 's':
                                if (matchKey("FeedArticle", "sectionID", 1)) {
                                    object.articleTitle = readString();
                                    break;
                                }
                                break;
                            case 't':
                                if (matchKey("FeedArticle", "templatePath", 1)) {
                                    object.articleUrl = readString();
                                    break;
                                }
                                break;
                            case 'u':
                                if (matchKey("FeedArticle", "url", 1)) {
                                    object.articleId = readString();
                                    break;
                                }
                                break;
                            default:
                                readKey("FeedArticle", "");
                                break;
                        }
                        continue;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return object;
    }

    /*
     * Hand-written key matcher for FeedItem. Each key is recognised one character at a time through
     * nested switches instead of being read into a String and compared. A key that shares a prefix
     * with another key is split at the first character where the two differ. So adding a key that
     * extends an existing one (say a longer key starting with "canShare") means adding a case at that
     * branch point, not a new top-level case.
     */

    // Reads one FeedItem object, matching each key character by character.
    public final FeedItem parseFeedItem() throws IOException {
        // The null return comes only from this test. Callers that assign the result, such as
        // mainItem, original, originalFlip and via below, can therefore receive null.
        if(startObject()) {
            // A fresh FeedItem is built for every call, so nested items never share an instance
            // with their parent.
            final FeedItem obj = new FeedItem();

            // Each pass of this loop handles one of three things: a separator, a whole member (key
            // plus value), or the closing brace. Every member branch ends in continue, so control
            // comes back here with current positioned after the member it just handled.
            while(true) {
                // Dispatches on the character already under the cursor, so it does not advance
                // first. The cases that recognise keys advance with next() themselves.
                switch(current) {
                    // Whitespace and commas are skipped one at a time without checking where they
                    // appear. Because of this, a comma before the first member, two commas in a
                    // row, or a comma before '}' are all accepted here.
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                    case ',':
                        // Only advances. Nothing is recorded, which is why a missing comma between
                        // two members is not detected at this level either.
                        next();
                        continue;

                    // Start of a key. The first next() below returns the first character of the
                    // key name, and each nested next() returns one more character.
                    case '"':
                        // The numeric third argument given to matchKey and matchLiteral in this
                        // method always equals the number of key characters the switches have
                        // already consumed. For example, "actionTitle" is called with 7 because
                        // "action" is six characters and 'T' is the seventh. If the nesting is
                        // changed, this count has to change with it.
                        switch(next()) {
                            case 'E':
                                // Only 'E' has been consumed, hence 1. The key is upper-case
                                // "EOS", which is a separate key from the lower-case "eof" handled
                                // under 'e'.
                                if(matchKey("FeedItem", "EOS", 1)) {
                                    obj.eos = readBoolean();
                                }

                                continue;
                            case 'a':
                                switch(next()) {
                                    case 'c':
                                        // matchLiteral checks the rest of "action" from index 2
                                        // and leaves the decision about the key's end to the
                                        // following next(). Both "action" and "actionTitle" start
                                        // with this prefix.
                                        if(matchLiteral("FeedItem", "action", 2)) {
                                            switch(next()) {
                                                // A quote right after the prefix means the key is
                                                // exactly "action". readStringBody() is called
                                                // before the value is read, and the field is
                                                // assigned only when it returns true.
                                                case '"':
                                                    if(readStringBody()) {
                                                        obj.action = readString();
                                                    }

                                                    continue;
                                                case 'T':
                                                    if(matchKey("FeedItem", "actionTitle", 7)) {
                                                        obj.actionTitle = readString();
                                                    }

                                                    continue;
                                                // Any other character after "action" belongs to a
                                                // key this class does not know. readKey is given the
                                                // prefix consumed so far.
                                                default:
                                                    readKey("FeedItem", "action");
                                                    continue;
                                            }
                                        }

                                        // Reached when matchLiteral returns false. Nothing is
                                        // assigned, and the loop looks at current again.
                                        continue;
                                    case 'd':
                                        // "additionalUsage" is read with readObject(), not a typed
                                        // parser, so its contents are not mapped onto a FeedItem
                                        // class.
                                        if(matchKey("FeedItem", "additionalUsage", 2)) {
                                            obj.additionalUsage = readObject();
                                        }

                                        continue;
                                    // Four keys share "al": "album"/"albumArtImage",
                                    // "allowFullscreenImage", "alert*" and "algorithm". The third
                                    // character decides among them, so index 2 is consumed in this
                                    // switch and the calls below start at 3.
                                    case 'l':
                                        switch(next()) {
                                            case 'b':
                                                if(matchLiteral("FeedItem", "album", 3)) {
                                                    switch(next()) {
                                                        case '"':
                                                            if(readStringBody()) {
                                                                obj.album = readString();
                                                            }

                                                            continue;
                                                        case 'A':
                                                            // "album" plus 'A' is six characters, hence 6. The
                                                            // value goes through parseImage(), not readString().
                                                            if(matchKey("FeedItem", "albumArtImage", 6)) {
                                                                obj.albumArtImage = parseImage();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "album");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            case 'l':
                                                // Matched from index 3 because 'a', 'l', 'l' have
                                                // already been consumed.
                                                if(matchKey("FeedItem", "allowFullscreenImage", 3)) {
                                                    obj.allowFullscreenImage = readBoolean();
                                                }

                                                continue;
                                            case 'e':
                                                // "alert" is only a shared prefix here. No alert key
                                                // has a '"' case, so a bare "alert" key goes to
                                                // readKey.
                                                if(matchLiteral("FeedItem", "alert", 3)) {
                                                    switch(next()) {
                                                        case 'L':
                                                            if(matchKey("FeedItem", "alertLink", 6)) {
                                                                obj.alertLink = readString();
                                                            }

                                                            continue;
                                                        case 'M':
                                                            if(matchKey("FeedItem", "alertMessage", 6)) {
                                                                obj.alertMessage = readString();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "alert");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            case 'g':
                                                if(matchKey("FeedItem", "algorithm", 3)) {
                                                    obj.algorithm = readString();
                                                }

                                                continue;
                                            // Covers "al" followed by a character that starts no
                                            // known key.
                                            default:
                                                readKey("FeedItem", "al");
                                                continue;
                                        }
                                    case 'r':
                                        // Both "article*" and "artist" start with "arti". Four
                                        // characters are consumed by this point, so the next
                                        // switch decides at index 4.
                                        if(matchLiteral("FeedItem", "arti", 2)) {
                                            switch(next()) {
                                                case 'c':
                                                    // Begins at 5 because "artic" has been consumed:
                                                    // four characters from "arti" plus 'c'.
                                                    if(matchLiteral("FeedItem", "article", 5)) {
                                                        switch(next()) {
                                                            case '"':
                                                                if(readStringBody()) {
                                                                    // The value of a bare "article" key is an object
                                                                    // parsed by parseFeedArticle(), not a string.
                                                                    obj.article = parseFeedArticle();
                                                                }

                                                                continue;
                                                            case 'M':
                                                                // "articleMarkup" and "articleMarkupEscaped" share
                                                                // this prefix. 'M' is the eighth character, hence 8.
                                                                if(matchLiteral("FeedItem", "articleMarkup", 8)) {
                                                                    switch(next()) {
                                                                        case '"':
                                                                            if(readStringBody()) {
                                                                                obj.articleMarkup = readString();
                                                                            }

                                                                            continue;
                                                                        case 'E':
                                                                            // Thirteen characters of "articleMarkup" plus 'E'
                                                                            // make 14.
                                                                            if(matchKey("FeedItem", "articleMarkupEscaped", 14)) {
                                                                                obj.articleMarkupEscaped = readString();
                                                                            }

                                                                            continue;
                                                                        default:
                                                                            readKey("FeedItem", "articleMarkup");
                                                                            continue;
                                                                    }
                                                                }

                                                                continue;
                                                            default:
                                                                readKey("FeedItem", "article");
                                                                continue;
                                                        }
                                                    }

                                                    continue;
                                                case 's':
                                                    // Only 's' follows "arti" for this key. "artist" is
                                                    // checked from index 5.
                                                    if(matchKey("FeedItem", "artist", 5)) {
                                                        obj.artist = obj.author = readString();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "arti");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    case 'u':
                                        switch(next()) {
                                            case 'd':
                                                // "audio" is matched from index 3 ("aud" already
                                                // consumed). It is only a prefix: a bare "audio" key
                                                // falls to readKey.
                                                if(matchLiteral("FeedItem", "audio", 3)) {
                                                    switch(next()) {
                                                        case 'T':
                                                            if(matchKey("FeedItem", "audioType", 6)) {
                                                                obj.audioType = readString();
                                                            }

                                                            continue;
                                                        case 'U':
                                                            if(matchKey("FeedItem", "audioURL", 6)) {
                                                                obj.audioURL = readString();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "audio");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            case 't':
                                                // "author" is a prefix of seven keys and never a key
                                                // of its own, so this switch has no '"' case.
                                                if(matchLiteral("FeedItem", "author", 3)) {
                                                    switch(next()) {
                                                        case 'I':
                                                            if(matchKey("FeedItem", "authorImage", 7)) {
                                                                obj.authorImage = parseImage();
                                                            }

                                                            continue;
                                                        case 'L':
                                                            if(matchKey("FeedItem", "authorLocation", 7)) {
                                                                obj.authorLocation = readString();
                                                            }

                                                            continue;
                                                        case 'U':
                                                            // Both "authorURL" and "authorUsername" continue
                                                            // with 'U', so one more character is needed. Index 7
                                                            // is consumed here and both calls pass 8.
                                                            switch(next()) {
                                                                case 'R':
                                                                    if(matchKey("FeedItem", "authorURL", 8)) {
                                                                        obj.authorURL = readString();
                                                                    }

                                                                    continue;
                                                                case 's':
                                                                    if(matchKey("FeedItem", "authorUsername", 8)) {
                                                                        obj.authorUsername = readString();
                                                                    }

                                                                    continue;
                                                                default:
                                                                    // At this point the consumed text is "authorU", and
                                                                    // that is what readKey receives.
                                                                    readKey("FeedItem", "authorU");
                                                                    continue;
                                                            }
                                                        case 'D':
                                                            // "authorDescription" and "authorDisplayName" share
                                                            // "authorD". The next character ('e' or 'i') decides
                                                            // between them.
                                                            switch(next()) {
                                                                case 'e':
                                                                    if(matchKey("FeedItem", "authorDescription", 8)) {
                                                                        obj.authorDescription = readString();
                                                                    }

                                                                    continue;
                                                                case 'i':
                                                                    if(matchKey("FeedItem", "authorDisplayName", 8)) {
                                                                        obj.authorDisplayName = readString();
                                                                    }

                                                                    continue;
                                                                default:
                                                                    readKey("FeedItem", "authorD");
                                                                    continue;
                                                            }
                                                        default:
                                                            readKey("FeedItem", "author");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "au");
                                                continue;
                                        }
                                    // Any key starting with 'a' whose second character is not c,
                                    // d, l, r or u.
                                    default:
                                        readKey("FeedItem", "a");
                                        continue;
                                }
                            case 'b':
                                // "baseURL" is the only key starting with 'b', so it is checked
                                // from index 1 right away.
                                if(matchKey("FeedItem", "baseURL", 1)) {
                                    obj.baseURL = readString();
                                }

                                continue;
                            case 'c':
                                switch(next()) {
                                    case 'a':
                                        // "can*" and "categor*" share "ca". The third character
                                        // splits them.
                                        switch(next()) {
                                            case 'n':
                                                // All the "can" keys differ at index 3, except those
                                                // grouped under 'U', 'R' and 'S', which need more
                                                // characters. Every call in this group therefore
                                                // passes at least 4.
                                                switch(next()) {
                                                    case 'A':
                                                        if(matchKey("FeedItem", "canAutoplay", 4)) {
                                                            obj.canAutoplay = readBoolean();
                                                        }

                                                        continue;
                                                    case 'C':
                                                        if(matchKey("FeedItem", "canCompose", 4)) {
                                                            obj.canCompose = readBoolean();
                                                        }

                                                        continue;
                                                    case 'L':
                                                        if(matchKey("FeedItem", "canLike", 4)) {
                                                            obj.canLike = readBoolean();
                                                        }

                                                        continue;
                                                    case 'U':
                                                        // "canUnlike" and "canUnread" share "canUn" (five
                                                        // characters). The switch consumes index 5 and the
                                                        // calls pass 6.
                                                        if(matchLiteral("FeedItem", "canUn", 4)) {
                                                            switch(next()) {
                                                                case 'l':
                                                                    if(matchKey("FeedItem", "canUnlike", 6)) {
                                                                        obj.canUnlike = readBoolean();
                                                                    }

                                                                    continue;
                                                                case 'r':
                                                                    if(matchKey("FeedItem", "canUnread", 6)) {
                                                                        obj.canUnread = readBoolean();
                                                                    }

                                                                    continue;
                                                                default:
                                                                    readKey("FeedItem", "canUn");
                                                                    continue;
                                                            }
                                                        }

                                                        continue;
                                                    case 'F':
                                                        if(matchKey("FeedItem", "canFetchCommentary", 4)) {
                                                            obj.canFetchCommentary = readBoolean();
                                                        }

                                                        continue;
                                                    case 'R':
                                                        // "canRead" and "canReply" share "canRe". The sixth
                                                        // character ('a' or 'p') decides.
                                                        if(matchLiteral("FeedItem", "canRe", 4)) {
                                                            switch(next()) {
                                                                case 'a':
                                                                    if(matchKey("FeedItem", "canRead", 6)) {
                                                                        obj.canRead = readBoolean();
                                                                    }

                                                                    continue;
                                                                case 'p':
                                                                    if(matchKey("FeedItem", "canReply", 6)) {
                                                                        obj.canReply = readBoolean();
                                                                    }

                                                                    continue;
                                                                default:
                                                                    readKey("FeedItem", "canRe");
                                                                    continue;
                                                            }
                                                        }

                                                        continue;
                                                    case 'S':
                                                        // "canShare" is both a key and the prefix of
                                                        // "canShareLink". The '"' case below handles the
                                                        // bare key.
                                                        if(matchLiteral("FeedItem", "canShare", 4)) {
                                                            switch(next()) {
                                                                case 'L':
                                                                    // Eight characters of "canShare" plus 'L' make 9.
                                                                    if(matchKey("FeedItem", "canShareLink", 9)) {
                                                                        obj.canShareLink = readBoolean();
                                                                    }

                                                                    continue;
                                                                case '"':
                                                                    // A bare "canShare" key is read as a boolean.
                                                                    if(readStringBody()) {
                                                                        obj.canShare = readBoolean();
                                                                    }

                                                                    continue;
                                                                default:
                                                                    readKey("FeedItem", "canShare");
                                                                    continue;
                                                            }
                                                        }

                                                        continue;
                                                    default:
                                                        readKey("FeedItem", "can");
                                                        continue;
                                                }
                                            case 't':
                                                // "categories" and "categoryid" share "categor".
                                                // They differ at index 7 ('i' versus 'y').
                                                if(matchLiteral("FeedItem", "categor", 3)) {
                                                    switch(next()) {
                                                        case 'i':
                                                            if(matchKey("FeedItem", "categories", 8)) {
                                                                obj.categories = readList();
                                                            }

                                                            continue;
                                                        case 'y':
                                                            // The key is the lower-case "categoryid", but it is
                                                            // stored in obj.categoryId. A JSON key spelled
                                                            // "categoryId" would not match here and goes to
                                                            // readKey.
                                                            if(matchKey("FeedItem", "categoryid", 8)) {
                                                                obj.categoryId = readString();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "categor");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "ca");
                                                continue;
                                        }
                                    case 'l':
                                        // "clickValue" and "clickTrackingUrls" share "click". The
                                        // value types differ: a string for one, readList() for the
                                        // other.
                                        if(matchLiteral("FeedItem", "click", 2)) {
                                            switch(next()) {
                                                case 'V':
                                                    if(matchKey("FeedItem", "clickValue", 6)) {
                                                        obj.clickValue = readString();
                                                    }

                                                    continue;
                                                case 'T':
                                                    if(matchKey("FeedItem", "clickTrackingUrls", 6)) {
                                                        obj.clickTrackingUrls = readList();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "click");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    case 'o':
                                        // "count", "content*" and "coverImage" share "co". Index 2
                                        // is consumed here, so each call starts at 3.
                                        switch(next()) {
                                            case 'u':
                                                if(matchKey("FeedItem", "count", 3)) {
                                                    // count is read as an int.
                                                    obj.count = readInt();
                                                }

                                                continue;
                                            case 'n':
                                                // "content" is only a prefix. "contentService" and
                                                // "contentTitle" are told apart at index 7.
                                                if(matchLiteral("FeedItem", "content", 3)) {
                                                    switch(next()) {
                                                        case 'S':
                                                            if(matchKey("FeedItem", "contentService", 8)) {
                                                                obj.contentService = obj.partnerService = obj.paywallService = readString();
                                                            }

                                                            continue;
                                                        case 'T':
                                                            if(matchKey("FeedItem", "contentTitle", 8)) {
                                                                obj.contentTitle = readString();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "content");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            case 'v':
                                                if(matchKey("FeedItem", "coverImage", 3)) {
                                                    obj.coverImage = parseImage();
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "co");
                                                continue;
                                        }
                                    case 'r':
                                        if(matchKey("FeedItem", "crossPosts", 2)) {
                                            // crossPosts is a list of FeedItems parsed through
                                            // parseFeedItems(), so the whole tree can nest again
                                            // below this member.
                                            obj.crossPosts = parseFeedItems();
                                        }

                                        continue;
                                    default:
                                        readKey("FeedItem", "c");
                                        continue;
                                }
                            case 'd':
                                switch(next()) {
                                    case 'a':
                                        if(matchKey("FeedItem", "dateCreated", 2)) {
                                            // dateCreated is read as a long.
                                            obj.dateCreated = readLong();
                                        }

                                        continue;
                                    case 'u':
                                        if(matchKey("FeedItem", "duration", 2)) {
                                            // duration is read as a float.
                                            obj.duration = readFloat();
                                        }

                                        continue;
                                    case 'i':
                                        // "displayNative" and "disable*" share "dis". Index 3 ('p'
                                        // or 'a') separates them.
                                        if(matchLiteral("FeedItem", "dis", 2)) {
                                            switch(next()) {
                                                case 'p':
                                                    if(matchKey("FeedItem", "displayNative", 4)) {
                                                        obj.displayNative = readBoolean();
                                                    }

                                                    continue;
                                                case 'a':
                                                    // "disable" is only a prefix. "disabled" and
                                                    // "disableFullBleed" are told apart at index 7.
                                                    if(matchLiteral("FeedItem", "disable", 4)) {
                                                        switch(next()) {
                                                            case 'd':
                                                                if(matchKey("FeedItem", "disabled", 8)) {
                                                                    obj.disabled = readBoolean();
                                                                }

                                                                continue;
                                                            case 'F':
                                                                if(matchKey("FeedItem", "disableFullBleed", 8)) {
                                                                    obj.disableFullBleed = readBoolean();
                                                                }

                                                                continue;
                                                            default:
                                                                readKey("FeedItem", "disable");
                                                                continue;
                                                        }
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "dis");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    case 'e':
                                        if(matchKey("FeedItem", "description", 2)) {
                                            obj.description = readString();
                                        }

                                        continue;
                                    default:
                                        readKey("FeedItem", "d");
                                        continue;
                                }
                            case 'e':
                                switch(next()) {
                                    case 'r':
                                        // The key is the all-lower-case "errormessage", but it is
                                        // stored in obj.errorMessage.
                                        if(matchKey("FeedItem", "errormessage", 2)) {
                                            obj.errorMessage = readString();
                                        }

                                        continue;
                                    case 'c':
                                        if(matchKey("FeedItem", "ecommerceCheckoutURL", 2)) {
                                            obj.ecommerceCheckoutURL = readString();
                                        }

                                        continue;
                                    case 'x':
                                        if(matchKey("FeedItem", "excerptText", 2)) {
                                            obj.excerptText = obj.excerpt = readString();
                                        }

                                        continue;
                                    case 'o':
                                        // "eof" is a different key from "EOS". Keys are matched
                                        // case-sensitively, one character at a time.
                                        if(matchKey("FeedItem", "eof", 2)) {
                                            obj.eof = readBoolean();
                                        }

                                        continue;
                                    default:
                                        readKey("FeedItem", "e");
                                        continue;
                                }
                            case 'f':
                                switch(next()) {
                                    case 'l':
                                        // "flipboardSocialId", "flipmag" and "flipmagUrl" share
                                        // "flip"; "flipmag" is both a key and a prefix.
                                        if(matchLiteral("FeedItem", "flip", 2)) {
                                            switch(next()) {
                                                case 'b':
                                                    if(matchKey("FeedItem", "flipboardSocialId", 5)) {
                                                        obj.flipboardSocialId = readString();
                                                    }

                                                    continue;
                                                case 'm':
                                                    if(matchLiteral("FeedItem", "flipmag", 5)) {
                                                        switch(next()) {
                                                            case '"':
                                                                if(readStringBody()) {
                                                                    obj.flipmag = readObject();
                                                                }

                                                                continue;
                                                            case 'U':
                                                                if(matchKey("FeedItem", "flipmagUrl", 8)) {
                                                                    obj.flipmagUrl = readString();
                                                                }

                                                                continue;
                                                            default:
                                                                readKey("FeedItem", "flipmag");
                                                                continue;
                                                        }
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "flip");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    case 'e':
                                        // "feedUrl" and "feedTitle" share "feed". Their fifth
                                        // character decides, hence 5.
                                        if(matchLiteral("FeedItem", "feed", 2)) {
                                            switch(next()) {
                                                case 'U':
                                                    if(matchKey("FeedItem", "feedUrl", 5)) {
                                                        obj.feedUrl = readString();
                                                    }

                                                    continue;
                                                case 'T':
                                                    if(matchKey("FeedItem", "feedTitle", 5)) {
                                                        obj.feedTitle = readString();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "feed");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    case 'r':
                                        if(matchKey("FeedItem", "franchiseId", 2)) {
                                            obj.franchiseId = readString();
                                        }

                                        continue;
                                    case 'u':
                                        if(matchKey("FeedItem", "fullText", 2)) {
                                            obj.fullText = readString();
                                        }

                                        continue;
                                    default:
                                        readKey("FeedItem", "f");
                                        continue;
                                }
                            case 'g':
                                // "group" is only a prefix here. "groupId" is a string and
                                // "groups" goes through parseSidebarGroupList().
                                if(matchLiteral("FeedItem", "group", 1)) {
                                    switch(next()) {
                                        case 'I':
                                            if(matchKey("FeedItem", "groupId", 6)) {
                                                obj.groupId = readString();
                                            }

                                            continue;
                                        case 's':
                                            if(matchKey("FeedItem", "groups", 6)) {
                                                obj.groups = parseSidebarGroupList();
                                            }

                                            continue;
                                        default:
                                            readKey("FeedItem", "group");
                                            continue;
                                    }
                                }

                                continue;
                            case 'h':
                                switch(next()) {
                                    case 'a':
                                        if(matchKey("FeedItem", "hashCode", 2)) {
                                            // The JSON key "hashCode" is stored in a FeedItem
                                            // field of the same name, read as an int.
                                            obj.hashCode = readInt();
                                        }

                                        continue;
                                    case 'i':
                                        // All four "hide*" keys share "hide" and differ at index
                                        // 4, so each call passes 5.
                                        if(matchLiteral("FeedItem", "hide", 2)) {
                                            switch(next()) {
                                                case 'I':
                                                    if(matchKey("FeedItem", "hideImageUrl", 5)) {
                                                        obj.hideImageUrl = readBoolean();
                                                    }

                                                    continue;
                                                case 'T':
                                                    if(matchKey("FeedItem", "hideTimelineDate", 5)) {
                                                        obj.hideTimelineDate = readBoolean();
                                                    }

                                                    continue;
                                                case 'O':
                                                    if(matchKey("FeedItem", "hideOnCover", 5)) {
                                                        obj.hideOnCover = readBoolean();
                                                    }

                                                    continue;
                                                case 'C':
                                                    if(matchKey("FeedItem", "hideContributors", 5)) {
                                                        obj.hideContributors = readBoolean();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "hide");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    case 'o':
                                        if(matchKey("FeedItem", "hostDisplayName", 2)) {
                                            obj.hostDisplayName = obj.sourceDomain = readString();
                                        }

                                        continue;
                                    case '2':
                                        // The second character of "h264URL" is the digit '2', so
                                        // it has its own case beside the letters.
                                        if(matchKey("FeedItem", "h264URL", 2)) {
                                            obj.h264Url = readString();
                                        }

                                        continue;
                                    default:
                                        readKey("FeedItem", "h");
                                        continue;
                                }
                            case 'i':
                                switch(next()) {
                                    case 'd':
                                        // "id" is two characters, and both have been consumed by
                                        // the time matchKey is called with 2.
                                        if(matchKey("FeedItem", "id", 2)) {
                                            obj.id = readString();
                                        }

                                        continue;
                                    case 'm':
                                        // "image*" and "impression*" share "im". Index 2 decides
                                        // between them.
                                        switch(next()) {
                                            case 'a':
                                                // "image" is both a key and a prefix. The '"' case
                                                // gives an Image object via parseImage(); 'A' and
                                                // 'U' lead to the longer keys.
                                                if(matchLiteral("FeedItem", "image", 3)) {
                                                    switch(next()) {
                                                        case '"':
                                                            if(readStringBody()) {
                                                                obj.image = obj.primaryImage = parseImage();
                                                            }

                                                            continue;
                                                        case 'A':
                                                            if(matchKey("FeedItem", "imageAttribution", 6)) {
                                                                obj.imageAttribution = readString();
                                                            }

                                                            continue;
                                                        case 'U':
                                                            // "imageURL" is both a key and the prefix of
                                                            // "imageURLHiddenInList". It is handled the same way
                                                            // as "image" one level up.
                                                            if(matchLiteral("FeedItem", "imageURL", 6)) {
                                                                switch(next()) {
                                                                    case '"':
                                                                        if(readStringBody()) {
                                                                            obj.imageURL = readString();
                                                                        }

                                                                        continue;
                                                                    case 'H':
                                                                        // Eight characters of "imageURL" plus 'H' make 9.
                                                                        if(matchKey("FeedItem", "imageURLHiddenInList", 9)) {
                                                                            obj.imageURLHiddenInList = readBoolean();
                                                                        }

                                                                        continue;
                                                                    default:
                                                                        readKey("FeedItem", "imageURL");
                                                                        continue;
                                                                }
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "image");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            case 'p':
                                                // "impression" is only a prefix. The two keys split
                                                // at index 10, so both calls pass 11.
                                                if(matchLiteral("FeedItem", "impression", 3)) {
                                                    switch(next()) {
                                                        case 'T':
                                                            if(matchKey("FeedItem", "impressionTrackingUrls", 11)) {
                                                                obj.impressionTrackingUrls = readList();
                                                            }

                                                            continue;
                                                        case 'V':
                                                            if(matchKey("FeedItem", "impressionValue", 11)) {
                                                                obj.impressionValue = readString();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "impression");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "im");
                                                continue;
                                        }
                                    case 'n':
                                        // Four keys share "in". Index 2 decides: 'R', 'v', 'l' or
                                        // 'g'.
                                        switch(next()) {
                                            case 'R':
                                                if(matchKey("FeedItem", "inReplyToID", 3)) {
                                                    obj.inReplyToID = readString();
                                                }

                                                continue;
                                            case 'v':
                                                if(matchKey("FeedItem", "invite", 3)) {
                                                    // invite is parsed by parseInvite(), not as a
                                                    // string.
                                                    obj.invite = parseInvite();
                                                }

                                                continue;
                                            case 'l':
                                                // "inlineHTML", "inlineImage" and "inlineItems"
                                                // share "inline". The last two also share "inlineI"
                                                // and need one more character.
                                                if(matchLiteral("FeedItem", "inline", 3)) {
                                                    switch(next()) {
                                                        case 'H':
                                                            if(matchKey("FeedItem", "inlineHTML", 7)) {
                                                                obj.inlineHTML = readString();
                                                            }

                                                            continue;
                                                        case 'I':
                                                            switch(next()) {
                                                                case 'm':
                                                                    // "inlineI" plus 'm' makes 8.
                                                                    if(matchKey("FeedItem", "inlineImage", 8)) {
                                                                        obj.inlineImage = parseImage();
                                                                    }

                                                                    continue;
                                                                case 't':
                                                                    if(matchKey("FeedItem", "inlineItems", 8)) {
                                                                        // inlineItems, like items, recurses through
                                                                        // parseFeedItems().
                                                                        obj.inlineItems = parseFeedItems();
                                                                    }

                                                                    continue;
                                                                default:
                                                                    readKey("FeedItem", "inlineI");
                                                                    continue;
                                                            }
                                                        default:
                                                            readKey("FeedItem", "inline");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            case 'g':
                                                if(matchKey("FeedItem", "ingestionTime", 3)) {
                                                    // ingestionTime is read as a long.
                                                    obj.ingestionTime = readLong();
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "in");
                                                continue;
                                        }
                                    case 's':
                                        // All four "is*" keys differ at index 2. They start with
                                        // an upper-case letter after "is".
                                        switch(next()) {
                                            case 'R':
                                                if(matchKey("FeedItem", "isRead", 3)) {
                                                    obj.isRead = readBoolean();
                                                }

                                                continue;
                                            case 'T':
                                                if(matchKey("FeedItem", "isTextHTML", 3)) {
                                                    obj.isTextHTML = readBoolean();
                                                }

                                                continue;
                                            case 'L':
                                                if(matchKey("FeedItem", "isLiked", 3)) {
                                                    obj.isLiked = readBoolean();
                                                }

                                                continue;
                                            case 'S':
                                                if(matchKey("FeedItem", "isStarred", 3)) {
                                                    obj.isStarred = readBoolean();
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "is");
                                                continue;
                                        }
                                    case 't':
                                        // "items" and "itemPrice" share "item". 's' versus 'P'
                                        // decides at index 4.
                                        if(matchLiteral("FeedItem", "item", 2)) {
                                            switch(next()) {
                                                case 's':
                                                    if(matchKey("FeedItem", "items", 5)) {
                                                        // Recursive: items holds FeedItems parsed by
                                                        // parseFeedItems().
                                                        obj.items = obj.relatedItems = obj.albumItems = obj.childItems = obj.subItems = obj.groupItems = obj.franchiseItems = parseFeedItems();
                                                    }

                                                    continue;
                                                case 'P':
                                                    if(matchKey("FeedItem", "itemPrice", 5)) {
                                                        obj.itemPrice = readString();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "item");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    default:
                                        readKey("FeedItem", "i");
                                        continue;
                                }
                            case 'l':
                                switch(next()) {
                                    case 'a':
                                        if(matchKey("FeedItem", "language", 2)) {
                                            obj.language = readString();
                                        }

                                        continue;
                                    case 'e':
                                        if(matchKey("FeedItem", "leadWithFullPageItem", 2)) {
                                            obj.leadWithFullPageItem = readBoolean();
                                        }

                                        continue;
                                    case 'i':
                                        if(matchKey("FeedItem", "license", 2)) {
                                            obj.license = readString();
                                        }

                                        continue;
                                    case 'o':
                                        if(matchKey("FeedItem", "location", 2)) {
                                            // The key "location" is stored in obj.locationObj and
                                            // parsed by parseFeedItemLocation().
                                            obj.location = parseFeedItemLocation();
                                        }

                                        continue;
                                    default:
                                        readKey("FeedItem", "l");
                                        continue;
                                }
                            case 'm':
                                switch(next()) {
                                    case 'e':
                                        if(matchKey("FeedItem", "meteringEnabled", 2)) {
                                            obj.meteringEnabled = readBoolean();
                                        }

                                        continue;
                                    case 'a':
                                        switch(next()) {
                                            case 'i':
                                                if(matchKey("FeedItem", "mainItem", 3)) {
                                                    // mainItem recurses into parseFeedItem(), so the
                                                    // result can be null when startObject() finds no
                                                    // object there.
                                                    obj.mainItem = obj.referencedItem = parseFeedItem();
                                                }

                                                continue;
                                            case 'g':
                                                // "magazineTarget" and "magnetData" share "mag".
                                                // Index 3 ('a' or 'n') decides.
                                                switch(next()) {
                                                    case 'a':
                                                        if(matchKey("FeedItem", "magazineTarget", 4)) {
                                                            obj.magazineTarget = readString();
                                                        }

                                                        continue;
                                                    case 'n':
                                                        if(matchKey("FeedItem", "magnetData", 4)) {
                                                            // magnetData is read with readObject(), not a typed
                                                            // parser.
                                                            obj.magnetData = readObject();
                                                        }

                                                        continue;
                                                    default:
                                                        readKey("FeedItem", "mag");
                                                        continue;
                                                }
                                            default:
                                                readKey("FeedItem", "ma");
                                                continue;
                                        }
                                    default:
                                        readKey("FeedItem", "m");
                                        continue;
                                }
                            case 'n':
                                switch(next()) {
                                    case 's':
                                        if(matchKey("FeedItem", "nsfw", 2)) {
                                            // nsfw is read as an int, not a boolean.
                                            obj.nsfw = readInt();
                                        }

                                        continue;
                                    case 'o':
                                        // "notificationType" and "noItemsText" share "no". 't' or
                                        // 'I' at index 2 decides.
                                        switch(next()) {
                                            case 't':
                                                if(matchKey("FeedItem", "notificationType", 3)) {
                                                    obj.notificationType = obj.actionType = readString();
                                                }

                                                continue;
                                            case 'I':
                                                if(matchKey("FeedItem", "noItemsText", 3)) {
                                                    obj.noItemsText = readString();
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "no");
                                                continue;
                                        }
                                    case 'e':
                                        // "neverLoadMore" and "nextPageKey" share "ne".
                                        switch(next()) {
                                            case 'v':
                                                if(matchKey("FeedItem", "neverLoadMore", 3)) {
                                                    obj.neverLoadMore = readBoolean();
                                                }

                                                continue;
                                            case 'x':
                                                if(matchKey("FeedItem", "nextPageKey", 3)) {
                                                    obj.nextPageKey = readString();
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "ne");
                                                continue;
                                        }
                                    default:
                                        readKey("FeedItem", "n");
                                        continue;
                                }
                            case 'o':
                                // "original" is both a key and the prefix of "originalFlip" and
                                // the "original_*" keys. All of them are reached only through this
                                // matchLiteral.
                                if(matchLiteral("FeedItem", "original", 1)) {
                                    switch(next()) {
                                        case '"':
                                            if(readStringBody()) {
                                                // A bare "original" recurses into parseFeedItem().
                                                // Like originalFlip below, it can be null.
                                                obj.sourceItem = parseFeedItem();
                                            }

                                            continue;
                                        case 'F':
                                            if(matchKey("FeedItem", "originalFlip", 9)) {
                                                obj.originalFlip = parseFeedItem();
                                            }

                                            continue;
                                        // The underscore keys are "original_hints",
                                        // "original_height" and "original_width". Their JSON
                                        // spelling is snake case, while the fields are camel case.
                                        case '_':
                                            switch(next()) {
                                                case 'h':
                                                    // "original_hints" and "original_height" share
                                                    // "original_h" (ten characters). The eleventh
                                                    // character decides, hence 11.
                                                    switch(next()) {
                                                        case 'i':
                                                            if(matchKey("FeedItem", "original_hints", 11)) {
                                                                obj.originalHints = readString();
                                                            }

                                                            continue;
                                                        case 'e':
                                                            if(matchKey("FeedItem", "original_height", 11)) {
                                                                obj.originalHeight = obj.height = readInt();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "original_h");
                                                            continue;
                                                    }
                                                case 'w':
                                                    // Nine characters of "original_" plus 'w' make 10.
                                                    if(matchKey("FeedItem", "original_width", 10)) {
                                                        obj.originalWidth = obj.width = readInt();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "original_");
                                                    continue;
                                            }
                                        default:
                                            readKey("FeedItem", "original");
                                            continue;
                                    }
                                }

                                continue;
                            case 'p':
                                switch(next()) {
                                    case 'a':
                                        switch(next()) {
                                            case 'g':
                                                if(matchKey("FeedItem", "pageKey", 3)) {
                                                    obj.pageKey = readString();
                                                }

                                                continue;
                                            case 'r':
                                                if(matchKey("FeedItem", "partnerID", 3)) {
                                                    obj.partnerId = readString();
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "pa");
                                                continue;
                                        }
                                    case 'r':
                                        // "private", "preselected" and "pro*" share "pr". Index 2
                                        // decides.
                                        switch(next()) {
                                            case 'i':
                                                if(matchKey("FeedItem", "private", 3)) {
                                                    // The key "private" is stored in obj.isPrivate.
                                                    obj.isPrivate = readBoolean();
                                                }

                                                continue;
                                            case 'e':
                                                if(matchKey("FeedItem", "preselected", 3)) {
                                                    obj.preselected = readBoolean();
                                                }

                                                continue;
                                            case 'o':
                                                switch(next()) {
                                                    case 'f':
                                                        // "profile" is only a prefix. "profileSectionLink"
                                                        // and "profileBackgroundImage" are told apart at
                                                        // index 7.
                                                        if(matchLiteral("FeedItem", "profile", 4)) {
                                                            switch(next()) {
                                                                case 'S':
                                                                    if(matchKey("FeedItem", "profileSectionLink", 8)) {
                                                                        obj.profileSectionLink = parseFeedSectionLink();
                                                                    }

                                                                    continue;
                                                                case 'B':
                                                                    if(matchKey("FeedItem", "profileBackgroundImage", 8)) {
                                                                        obj.profileBackgroundImage = parseImage();
                                                                    }

                                                                    continue;
                                                                default:
                                                                    readKey("FeedItem", "profile");
                                                                    continue;
                                                            }
                                                        }

                                                        continue;
                                                    case 'm':
                                                        if(matchKey("FeedItem", "prominence", 4)) {
                                                            // prominence is read as a float.
                                                            obj.prominence = readFloat();
                                                        }

                                                        continue;
                                                    default:
                                                        readKey("FeedItem", "pro");
                                                        continue;
                                                }
                                            default:
                                                readKey("FeedItem", "pr");
                                                continue;
                                        }
                                    case 'l':
                                        if(matchKey("FeedItem", "plainText", 2)) {
                                            obj.plainText = readString();
                                        }

                                        continue;
                                    case 'o':
                                        switch(next()) {
                                            case 's':
                                                // "postedBy" and "posterImage" share "poste". 'd' or
                                                // 'r' at index 5 decides.
                                                if(matchLiteral("FeedItem", "poste", 3)) {
                                                    switch(next()) {
                                                        case 'd':
                                                            if(matchKey("FeedItem", "postedBy", 6)) {
                                                                obj.postedBy = readString();
                                                            }

                                                            continue;
                                                        case 'r':
                                                            if(matchKey("FeedItem", "posterImage", 6)) {
                                                                obj.posterImage = parseImage();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "poste");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            case 'r':
                                                // Both portrait keys share "portrait_" (nine
                                                // characters) and differ at index 9, so the calls
                                                // pass 10.
                                                if(matchLiteral("FeedItem", "portrait_", 3)) {
                                                    switch(next()) {
                                                        case 'w':
                                                            if(matchKey("FeedItem", "portrait_width", 10)) {
                                                                obj.portraitWidth = readInt();
                                                            }

                                                            continue;
                                                        case 'h':
                                                            if(matchKey("FeedItem", "portrait_height", 10)) {
                                                                obj.portraitHeight = readInt();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "portrait_");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "po");
                                                continue;
                                        }
                                    case 'u':
                                        if(matchKey("FeedItem", "publisher", 2)) {
                                            obj.publisher = readString();
                                        }

                                        continue;
                                    default:
                                        readKey("FeedItem", "p");
                                        continue;
                                }
                            case 'r':
                                switch(next()) {
                                    case 'e':
                                        // "reason", "readButtonCaption", "referredByItems",
                                        // "releaseDate*" and "remote*" all share "re".
                                        switch(next()) {
                                            case 'a':
                                                switch(next()) {
                                                    case 's':
                                                        if(matchKey("FeedItem", "reason", 4)) {
                                                            // reason is parsed by parseFeedItemNote(), not as a
                                                            // string.
                                                            obj.reason = obj.sort = obj.sectionInfo = parseFeedItemNote();
                                                        }

                                                        continue;
                                                    case 'd':
                                                        if(matchKey("FeedItem", "readButtonCaption", 4)) {
                                                            obj.readButtonCaption = readString();
                                                        }

                                                        continue;
                                                    default:
                                                        readKey("FeedItem", "rea");
                                                        continue;
                                                }
                                            case 'f':
                                                if(matchKey("FeedItem", "referredByItems", 3)) {
                                                    obj.referredByItems = parseFeedItems();
                                                }

                                                continue;
                                            case 'l':
                                                // "releaseDate" is both a key and the prefix of
                                                // "releaseDateString". The bare key is read as a
                                                // long, while the longer key is read as a string.
                                                if(matchLiteral("FeedItem", "releaseDate", 3)) {
                                                    switch(next()) {
                                                        case 'S':
                                                            if(matchKey("FeedItem", "releaseDateString", 12)) {
                                                                obj.releaseDateString = readString();
                                                            }

                                                            continue;
                                                        case '"':
                                                            if(readStringBody()) {
                                                                obj.releaseDate = readLong();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "releaseDate");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            case 'm':
                                                if(matchLiteral("FeedItem", "remote", 3)) {
                                                    switch(next()) {
                                                        case 'i':
                                                            // The key is the lower-case "remoteid", stored in
                                                            // obj.remoteId.
                                                            if(matchKey("FeedItem", "remoteid", 7)) {
                                                                obj.remoteId = readString();
                                                            }

                                                            continue;
                                                        case 'S':
                                                            if(matchKey("FeedItem", "remoteServiceItemID", 7)) {
                                                                obj.remoteServiceItemID = readString();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "remote");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "re");
                                                continue;
                                        }
                                    case 's':
                                        // The three "rss*" keys share "rss" and split at index 3.
                                        if(matchLiteral("FeedItem", "rss", 2)) {
                                            switch(next()) {
                                                case 'C':
                                                    if(matchKey("FeedItem", "rssCustomClasses", 4)) {
                                                        obj.rssCustomClasses = readString();
                                                    }

                                                    continue;
                                                case 'T':
                                                    if(matchKey("FeedItem", "rssText", 4)) {
                                                        obj.rssText = readString();
                                                    }

                                                    continue;
                                                case 'B':
                                                    if(matchKey("FeedItem", "rssBaseURL", 4)) {
                                                        obj.rssBaseURL = obj.rssUrl = readString();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "rss");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    default:
                                        readKey("FeedItem", "r");
                                        continue;
                                }
                            case 's':
                                switch(next()) {
                                    case 'c':
                                        if(matchKey("FeedItem", "score", 2)) {
                                            obj.score = readFloat();
                                        }

                                        continue;
                                    case 'u':
                                        // "success" and "subtitle" share "su". Index 2 decides.
                                        switch(next()) {
                                            case 'c':
                                                if(matchKey("FeedItem", "success", 3)) {
                                                    obj.success = readBoolean();
                                                }

                                                continue;
                                            case 'b':
                                                if(matchKey("FeedItem", "subtitle", 3)) {
                                                    obj.subtitle = readString();
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "su");
                                                continue;
                                        }
                                    case 't':
                                        // "strippedExcerptText" and "strategy" share "str". 'i' or
                                        // 'a' at index 3 decides.
                                        if(matchLiteral("FeedItem", "str", 2)) {
                                            switch(next()) {
                                                case 'i':
                                                    if(matchKey("FeedItem", "strippedExcerptText", 4)) {
                                                        obj.strippedExcerptText = readString();
                                                    }

                                                    continue;
                                                case 'a':
                                                    if(matchKey("FeedItem", "strategy", 4)) {
                                                        obj.strategy = readString();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "str");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    case 'p':
                                        // "sponsored" is both a boolean key and the prefix of the
                                        // string key "sponsoredCampaign".
                                        if(matchLiteral("FeedItem", "sponsored", 2)) {
                                            switch(next()) {
                                                case '"':
                                                    if(readStringBody()) {
                                                        obj.isSponsored = readBoolean();
                                                    }

                                                    continue;
                                                case 'C':
                                                    if(matchKey("FeedItem", "sponsoredCampaign", 10)) {
                                                        obj.sponsoredCampaign = readString();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "sponsored");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    case 'o':
                                        switch(next()) {
                                            case 'u':
                                                if(matchLiteral("FeedItem", "source", 3)) {
                                                    switch(next()) {
                                                        case 'M':
                                                            if(matchKey("FeedItem", "sourceMagazineURL", 7)) {
                                                                obj.sourceMagazineURL = readString();
                                                            }

                                                            continue;
                                                        case 'U':
                                                            if(matchKey("FeedItem", "sourceURL", 7)) {
                                                                obj.sourceURL = readString();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "source");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            case 'r':
                                                if(matchKey("FeedItem", "sortValue", 3)) {
                                                    // sortValue is read as a long.
                                                    obj.sortValue = readLong();
                                                }

                                                continue;
                                            case 'c':
                                                if(matchKey("FeedItem", "socialId", 3)) {
                                                    obj.socialId = readString();
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "so");
                                                continue;
                                        }
                                    case 'i':
                                        if(matchKey("FeedItem", "sidebarType", 2)) {
                                            obj.sidebarType = readString();
                                        }

                                        continue;
                                    case 'e':
                                        switch(next()) {
                                            case 'c':
                                                // "section" is a key whose value is parsed by
                                                // parseFeedSection(). It is also the prefix of
                                                // "sectionTitle", "sectionID*" and "sectionLinks".
                                                if(matchLiteral("FeedItem", "section", 3)) {
                                                    switch(next()) {
                                                        case '"':
                                                            if(readStringBody()) {
                                                                obj.section = parseFeedSection();
                                                            }

                                                            continue;
                                                        case 'T':
                                                            if(matchKey("FeedItem", "sectionTitle", 8)) {
                                                                obj.sectionTitle = readString();
                                                            }

                                                            continue;
                                                        case 'I':
                                                            // "sectionID" is itself a key and the prefix of
                                                            // "sectionIDType". Nine characters of "sectionID"
                                                            // plus 'T' make 10.
                                                            if(matchLiteral("FeedItem", "sectionID", 8)) {
                                                                switch(next()) {
                                                                    case '"':
                                                                        if(readStringBody()) {
                                                                            obj.sectionId = readString();
                                                                        }

                                                                        continue;
                                                                    case 'T':
                                                                        if(matchKey("FeedItem", "sectionIDType", 10)) {
                                                                            obj.sectionIDType = readString();
                                                                        }

                                                                        continue;
                                                                    default:
                                                                        readKey("FeedItem", "sectionID");
                                                                        continue;
                                                                }
                                                            }

                                                            continue;
                                                        case 'L':
                                                            if(matchKey("FeedItem", "sectionLinks", 8)) {
                                                                // sectionLinks is a list parsed by
                                                                // parseFeedSectionLinks(). A single link elsewhere
                                                                // uses parseFeedSectionLink().
                                                                obj.sectionLinks = parseFeedSectionLinks();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "section");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            case 'r':
                                                if(matchKey("FeedItem", "service", 3)) {
                                                    obj.serviceId = obj.serviceName = readString();
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "se");
                                                continue;
                                        }
                                    default:
                                        readKey("FeedItem", "s");
                                        continue;
                                }
                            case 't':
                                switch(next()) {
                                    case 'a':
                                        if(matchKey("FeedItem", "target", 2)) {
                                            obj.target = readString();
                                        }

                                        continue;
                                    case 'e':
                                        // "text" is both a key and the prefix of "textColor".
                                        if(matchLiteral("FeedItem", "text", 2)) {
                                            switch(next()) {
                                                case '"':
                                                    if(readStringBody()) {
                                                        obj.text = obj.body = readString();
                                                    }

                                                    continue;
                                                case 'C':
                                                    if(matchKey("FeedItem", "textColor", 5)) {
                                                        obj.textColor = readString();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "text");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    case 'o':
                                        switch(next()) {
                                            case 'p':
                                                // "topStory" is a boolean key and the prefix of the
                                                // string key "topStoryText".
                                                if(matchLiteral("FeedItem", "topStory", 3)) {
                                                    switch(next()) {
                                                        case '"':
                                                            if(readStringBody()) {
                                                                obj.topStory = obj.showHeader = readBoolean();
                                                            }

                                                            continue;
                                                        case 'T':
                                                            if(matchKey("FeedItem", "topStoryText", 9)) {
                                                                obj.topStoryText = obj.headerText = readString();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "topStory");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            case 't':
                                                if(matchKey("FeedItem", "totalCount", 3)) {
                                                    obj.totalCount = readInt();
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "to");
                                                continue;
                                        }
                                    case 'y':
                                        if(matchKey("FeedItem", "type", 2)) {
                                            // The key "type" is stored in obj.itemType.
                                            obj.itemType = readString();
                                        }

                                        continue;
                                    case 'i':
                                        switch(next()) {
                                            case 'm':
                                                if(matchKey("FeedItem", "time", 3)) {
                                                    // time is read as an int, while dateCreated and
                                                    // other time values in this method are read as
                                                    // longs.
                                                    obj.time = readInt();
                                                }

                                                continue;
                                            case 'l':
                                                if(matchKey("FeedItem", "tileImage", 3)) {
                                                    obj.tileImage = parseImage();
                                                }

                                                continue;
                                            case 't':
                                                if(matchKey("FeedItem", "title", 3)) {
                                                    obj.title = readString();
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "ti");
                                                continue;
                                        }
                                    default:
                                        readKey("FeedItem", "t");
                                        continue;
                                }
                            case 'u':
                                switch(next()) {
                                    case 'n':
                                        if(matchLiteral("FeedItem", "unread", 2)) {
                                            switch(next()) {
                                                case 'R':
                                                    if(matchKey("FeedItem", "unreadRemoteID", 7)) {
                                                        obj.unreadRemoteID = readString();
                                                    }

                                                    continue;
                                                case 'C':
                                                    if(matchKey("FeedItem", "unreadCount", 7)) {
                                                        obj.unreadCount = readInt();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "unread");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    case 's':
                                        if(matchLiteral("FeedItem", "user", 2)) {
                                            switch(next()) {
                                                case 'i':
                                                    // The key is the lower-case "userid", stored in
                                                    // obj.userId. A bare "user" is a separate key parsed
                                                    // by parseUserServices().
                                                    if(matchKey("FeedItem", "userid", 5)) {
                                                        obj.userId = readString();
                                                    }

                                                    continue;
                                                case '"':
                                                    if(readStringBody()) {
                                                        obj.user = parseUserServices();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "user");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    case 'r':
                                        if(matchLiteral("FeedItem", "url", 2)) {
                                            switch(next()) {
                                                case 's':
                                                    // "urls" is read as a list, while a bare "url" is
                                                    // read as a string.
                                                    if(matchKey("FeedItem", "urls", 4)) {
                                                        obj.urls = readList();
                                                    }

                                                    continue;
                                                case '"':
                                                    if(readStringBody()) {
                                                        obj.url = readString();
                                                    }

                                                    continue;
                                                default:
                                                    readKey("FeedItem", "url");
                                                    continue;
                                            }
                                        }

                                        continue;
                                    default:
                                        readKey("FeedItem", "u");
                                        continue;
                                }
                            case 'v':
                                switch(next()) {
                                    case 'e':
                                        if(matchKey("FeedItem", "version", 2)) {
                                            obj.version = readString();
                                        }

                                        continue;
                                    case 'i':
                                        switch(next()) {
                                            case 'a':
                                                // "via" is both a key and a prefix. A bare "via"
                                                // recurses into parseFeedItem(), and "viaService" is
                                                // read as a string.
                                                switch(next()) {
                                                    case '"':
                                                        if(readStringBody()) {
                                                            obj.via = parseFeedItem();
                                                        }

                                                        continue;
                                                    case 'S':
                                                        if(matchKey("FeedItem", "viaService", 4)) {
                                                            obj.viaService = readString();
                                                        }

                                                        continue;
                                                    default:
                                                        readKey("FeedItem", "via");
                                                        continue;
                                                }
                                            case 's':
                                                if(matchKey("FeedItem", "visibilityDisplayName", 3)) {
                                                    obj.visibilityDisplayName = readString();
                                                }

                                                continue;
                                            case 'd':
                                                // "video" is only a prefix. 'I', 'S' and 'E' lead to
                                                // the video keys, and "videoService" and
                                                // "videoSiteURL" need one more character after
                                                // "videoS".
                                                if(matchLiteral("FeedItem", "video", 3)) {
                                                    switch(next()) {
                                                        case 'I':
                                                            if(matchKey("FeedItem", "videoID", 6)) {
                                                                obj.videoID = readString();
                                                            }

                                                            continue;
                                                        case 'S':
                                                            switch(next()) {
                                                                case 'e':
                                                                    if(matchKey("FeedItem", "videoService", 7)) {
                                                                        obj.videoService = readString();
                                                                    }

                                                                    continue;
                                                                case 'i':
                                                                    if(matchKey("FeedItem", "videoSiteURL", 7)) {
                                                                        obj.videoSiteURL = obj.videoUrl = readString();
                                                                    }

                                                                    continue;
                                                                default:
                                                                    readKey("FeedItem", "videoS");
                                                                    continue;
                                                            }
                                                        case 'E':
                                                            if(matchKey("FeedItem", "videoEmbedHTML", 6)) {
                                                                obj.videoEmbedHtml = readString();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "video");
                                                            continue;
                                                    }
                                                }

                                                continue;
                                            default:
                                                readKey("FeedItem", "vi");
                                                continue;
                                        }
                                    default:
                                        readKey("FeedItem", "v");
                                        continue;
                                }
                            case 'w':
                                // Both "wants*" keys share "wants" and differ at index 5, so both
                                // calls pass 6.
                                if(matchLiteral("FeedItem", "wants", 1)) {
                                    switch(next()) {
                                        case 'F':
                                            if(matchKey("FeedItem", "wantsFullPage", 6)) {
                                                obj.wantsFullPage = readBoolean();
                                            }

                                            continue;
                                        case 'T':
                                            if(matchKey("FeedItem", "wantsTranslucentBackground", 6)) {
                                                obj.wantsTranslucentBackground = readBoolean();
                                            }

                                            continue;
                                        default:
                                            readKey("FeedItem", "wants");
                                            continue;
                                    }
                                }

                                continue;
                            // The first key character matches no known key. readKey receives an
                            // empty prefix because only the opening quote has been consumed.
                            default:
                                readKey("FeedItem", "");
                                continue;
                        }

                    // The closing brace is consumed before returning, so the caller continues
                    // after this object.
                    case '}':
                        next();
                        return obj;

                    // Any other character where a key, separator or '}' should be is passed to
                    // fail(). No partial FeedItem is returned from this path.
                    default:
                        fail();
                }
            }
        } else {
            return null;
        }
    }

	/*
	 * Streaming JSON parser that reads the model objects key by key.
	 */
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
									if (matchKey("FeedItem$Location", "lat", 2)) o.latitude = this.readDouble();
									continue;
								case 'o':
									switch (next()) {
										case 'c':
											if (matchKey("FeedItem$Location", "locationType", 3)) o.locationType = this.readString();
											continue;
										case 'n':
											if (matchKey("FeedItem$Location", "lon", 3)) o.longitude = this.readDouble();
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
							if (matchKey("FeedItem$Location", "name", 1)) o.name = this.readString();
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
							if (matchKey("FeedItem$Note", "sectionLinks", 1)) o.sectionLinks = this.parseFeedSectionLinks();
							continue;
						case 't':
							if (matchKey("FeedItem$Note", "text", 1)) o.text = this.readString();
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
										if (readStringBody()) o.author = this.readAuthor();
										continue;
									case 'D':
										switch (next()) {
											case 'e':
												// For "authorDescription", the 8 counts "author"
												// plus 'D' and 'e', the characters consumed before
												// matchKey.
												if (matchKey("FeedSection", "authorDescription", 8)) o.authorDescription = this.readString();
												continue;
											case 'i':
												if (matchKey("FeedSection", "authorDisplayName", 8)) o.authorDisplayName = this.readString();
												continue;
										}
										readKey("FeedSection", "authorD");
										continue;
									case 'I':
										if (matchKey("FeedSection", "authorImage", 7)) o.authorImage = this.parseImage();
										continue;
									case 'U':
										if (matchKey("FeedSection", "authorUsername", 7)) o.authorUsername = this.readString();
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
										if (matchKey("FeedSection", "campaignTarget", 3)) o.campaignTarget = this.readString();
										continue;
									case 'n':
										if (matchKey("FeedSection", "canShare", 3)) o.canShare = this.readBoolean();
										continue;
								}
								readKey("FeedSection", "ca");
								continue;
							}
							continue;
						case 'd':
							if (matchKey("FeedSection", "description", 1)) o.description = this.readString();
							continue;
						case 'e':
							switch (next()) {
								case 'c':
									if (matchKey("FeedSection", "ecommerceCheckoutURL", 2)) o.ecommerceCheckoutURL = this.readString();
									continue;
								case 'n':
									if (matchKey("FeedSection", "enumerated", 2)) o.enumerated = this.readBoolean();
									continue;
							}
							readKey("FeedSection", "e");
							continue;
						case 'f':
							if (matchKey("FeedSection", "feedType", 1)) o.feedType = this.readString();
							continue;
						case 'i':
							if (matchKey("FeedSection", "image", 1)) o.image = this.parseImage();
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
										if (matchKey("FeedSection", "magazineTarget", 9)) o.magazineTarget = this.readString();
										continue;
									case 'V':
										if (matchKey("FeedSection", "magazineVisibility", 9)) o.magazineVisibility = this.readString();
										continue;
								}
								readKey("FeedSection", "magazine");
								continue;
							}
							continue;
						case 'n':
							if (matchKey("FeedSection", "noContentDisplayStyle", 1)) o.noContentDisplayStyle = this.readString();
							continue;
						case 'p':
							switch (next()) {
								case 'a':
									if (matchKey("FeedSection", "partnerId", 2)) o.partnerId = this.readString();
									continue;
								case 'r':
									if (matchKey("FeedSection", "private", 2)) o.isPrivate = this.readBoolean();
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
										if (readStringBody()) o.sectionId = this.readString();
										continue;
									case 'T':
										if (matchKey("FeedSection", "remoteidToShare", 9)) o.remoteidToShare = this.readString();
										continue;
								}
								readKey("FeedSection", "remoteid");
								continue;
							}
							continue;
						case 's':
							switch (next()) {
								case 'e':
									if (matchKey("FeedSection", "service", 2)) o.service = this.readString();
									continue;
								case 'h':
									// "shouldWaitForSidebar" and "showLogotypeImage" share "sho".
									// That prefix is checked inside the 'h' branch of "s", so the
									// count is 2.
									if (matchLiteral("FeedSection", "sho", 2)) {
										switch (next()) {
											case 'u':
												if (matchKey("FeedSection", "shouldWaitForSidebar", 4)) o.shouldWaitForSidebar = this.readBoolean();
												continue;
											case 'w':
												if (matchKey("FeedSection", "showLogotypeImage", 4)) o.showLogotypeImage = this.readBoolean();
												continue;
										}
										readKey("FeedSection", "sho");
										continue;
									}
									continue;
								case 'o':
									if (matchKey("FeedSection", "socialId", 2)) o.socialId = this.readString();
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
											if (matchKey("FeedSection", "tileImage", 3)) o.tileImage = this.parseImage();
											continue;
										case 't':
											if (matchKey("FeedSection", "title", 3)) o.title = this.readString();
											continue;
									}
									readKey("FeedSection", "ti");
									continue;
								case 'y':
									if (matchKey("FeedSection", "type", 2)) o.type = this.readString();
									continue;
							}
							readKey("FeedSection", "t");
							continue;
						case 'u':
							switch (next()) {
								case 'n':
									if (matchKey("FeedSection", "unreadRemoteid", 2)) o.unreadRemoteid = this.readString();
									continue;
								case 's':
									if (matchKey("FeedSection", "userid", 2)) o.userid = this.readString();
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
							if (matchKey("FeedSectionLink", "description", 1)) o.description = this.readString();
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
												if (readStringBody()) o.image = this.parseImage();
												continue;
											case 'U':
												if (matchKey("FeedSectionLink", "imageURL", 6)) o.imageUrl = this.readString();
												continue;
										}
										readKey("FeedSectionLink", "image");
										continue;
									}
									continue;
								case 's':
									if (matchKey("FeedSectionLink", "isFollowingAuthor", 2)) o.isFollowingAuthor = this.readBoolean();
									continue;
							}
							readKey("FeedSectionLink", "i");
							continue;
						case 'l':
							if (matchKey("FeedSectionLink", "linkType", 1)) o.linkType = this.readString();
							continue;
						case 'p':
							if (matchKey("FeedSectionLink", "private", 1)) o.isPrivate = this.readBoolean();
							continue;
						case 'r':
							// "referringText" and "remoteid" share only "re", so their branch
							// point is the third character and the count is 3.
							if (matchLiteral("FeedSectionLink", "re", 1)) {
								switch (next()) {
									case 'f':
										if (matchKey("FeedSectionLink", "referringText", 3)) o.referringText = this.readString();
										continue;
									case 'm':
										if (matchKey("FeedSectionLink", "remoteid", 3)) o.remoteId = this.readString();
										continue;
								}
								readKey("FeedSectionLink", "re");
								continue;
							}
							continue;
						case 's':
							switch (next()) {
								case 'e':
									if (matchKey("FeedSectionLink", "service", 2)) o.service = this.readString();
									continue;
								case 'h':
									if (matchKey("FeedSectionLink", "showFollowAction", 2)) o.showFollowAction = this.readBoolean();
									continue;
								case 'o':
									if (matchKey("FeedSectionLink", "sourceURL", 2)) o.sourceURL = o.sectionURL = o.target = this.readString();
									continue;
								case 'u':
									if (matchKey("FeedSectionLink", "subhead", 2)) o.subhead = this.readString();
									continue;
							}
							readKey("FeedSectionLink", "s");
							continue;
						case 't':
							switch (next()) {
								case 'i':
									if (matchKey("FeedSectionLink", "title", 2)) o.title = this.readString();
									continue;
								case 'y':
									if (matchKey("FeedSectionLink", "type", 2)) o.type = this.readString();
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
										if (matchKey("FeedSectionLink", "userID", 5)) o.userId = this.readString();
										continue;
									case 'n':
										if (matchKey("FeedSectionLink", "username", 5)) o.username = this.readString();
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
							if (matchKey("FirstRunSection", "description", 1)) o.description = this.readString();
							continue;
						case 'i':
							if (matchKey("FirstRunSection", "imageURL", 1)) o.imageURL = this.readString();
							continue;
						case 'k':
							if (matchKey("FirstRunSection", "keywords", 1)) o.keywords = this.readString();
							continue;
						case 'm':
							if (matchKey("FirstRunSection", "maskImageName", 1)) o.maskImageName = this.readString();
							continue;
						case 'p':
							switch (next()) {
								case 'o':
									if (matchKey("FirstRunSection", "position", 2)) o.position = this.readString();
									continue;
								case 'r':
									if (matchKey("FirstRunSection", "preselected", 2)) o.preselected = o.selected = this.readBoolean();
									continue;
							}
							readKey("FirstRunSection", "p");
							continue;
						case 'r':
							if (matchKey("FirstRunSection", "remoteid", 1)) o.remoteid = this.readString();
							continue;
						case 's':
							// The selected keys branch at character 9, and 'I' needs one more
							// level because "selectedIfNoCategoryPicker" and "selectedImageName"
							// share "selectedI".
							if (matchLiteral("FirstRunSection", "selected", 1)) {
								switch (next()) {
									case 'B':
										if (matchKey("FirstRunSection", "selectedBackgroundColor", 9)) o.selectedBackgroundColor = this.readString();
										continue;
									case 'I':
										switch (next()) {
											case 'f':
												if (matchKey("FirstRunSection", "selectedIfNoCategoryPicker", 10)) o.selectedIfNoCategoryPicker = this.readBoolean();
												continue;
											case 'm':
												if (matchKey("FirstRunSection", "selectedImageName", 10)) o.selectedImageName = this.readString();
												continue;
										}
										readKey("FirstRunSection", "selectedI");
										continue;
									case 'P':
										if (matchKey("FirstRunSection", "selectedPhotoImageName", 9)) o.selectedPhotoImageName = this.readString();
										continue;
								}
								readKey("FirstRunSection", "selected");
								continue;
							}
							continue;
						case 't':
							if (matchKey("FirstRunSection", "title", 1)) o.title = this.readString();
							continue;
						case 'u':
							// The unselected keys branch at the twelfth character, so 11
							// characters are passed as already read.
							if (matchLiteral("FirstRunSection", "unselected", 1)) {
								switch (next()) {
									case 'I':
										if (matchKey("FirstRunSection", "unselectedImageName", 11)) o.unselectedImageName = this.readString();
										continue;
									case 'P':
										if (matchKey("FirstRunSection", "unselectedPhotoImageName", 11)) o.unselectedPhotoImageName = this.readString();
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
									if (matchKey("FlipResponse", "albumArt", 2)) o.albumArt = o.fallbackImages = this.parseFlipImagesResultList();
									continue;
								case 'u':
									if (matchKey("FlipResponse", "author", 2)) o.author = this.readString();
									continue;
							}
							readKey("FlipResponse", "a");
							continue;
						case 'c':
							// The date keys "created", "expires" and "itemcreated" all use
							// parseDateResult.
							if (matchKey("FlipResponse", "created", 1)) o.created = this.parseDateResult();
							continue;
						case 'd':
							switch (next()) {
								case 'i':
									if (matchKey("FlipResponse", "display", 2)) o.display = this.readString();
									continue;
								case 'o':
									if (matchKey("FlipResponse", "domain", 2)) o.domain = this.readString();
									continue;
							}
							readKey("FlipResponse", "d");
							continue;
						case 'e':
							if (matchKey("FlipResponse", "expires", 1)) o.expires = this.parseDateResult();
							continue;
						case 'f':
							if (matchKey("FlipResponse", "fullscreen", 1)) o.fullscreen = this.readBoolean();
							continue;
						case 'i':
							switch (next()) {
								case 'm':
									if (matchKey("FlipResponse", "images", 2)) o.images = this.parseFlipImagesResultList();
									continue;
								case 't':
									if (matchKey("FlipResponse", "itemcreated", 2)) o.itemCreated = this.parseDateResult();
									continue;
							}
							readKey("FlipResponse", "i");
							continue;
						case 'l':
							if (matchKey("FlipResponse", "language", 1)) o.language = this.readString();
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
												if (matchKey("FlipResponse$FlipStats", "version", 0)) v.version = this.readInt();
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
								o.stats = v;
							}
							continue;
						case 't':
							switch (next()) {
								case 'i':
									if (matchKey("FlipResponse", "title", 2)) o.title = this.readString();
									continue;
								case 'y':
									if (matchKey("FlipResponse", "type", 2)) o.type = this.readString();
									continue;
							}
							readKey("FlipResponse", "t");
							continue;
						case 'u':
							if (matchKey("FlipResponse", "url", 1)) o.url = this.readString();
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

	/*
	 * Hand-written JSON reader: each parse method dispatches on one character of a key at a time, so a
	 * field is only read after its full key is confirmed by matchKey. Any unrecognised key goes to
	 * readKey, which keeps the parser in step instead of aborting.
	 */
	/**
	 * Reads an object holding only a "$date" string and returns null when startObject reports no
	 * object. Because there is only one known key, it matches from offset 0 with no character
	 * switch.
	 */
	private FlipResponse$DateResult parseDateResult() throws IOException {
		FlipResponse$DateResult parsed = null;
		if (startObject()) {
			parsed = new FlipResponse$DateResult();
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
	private FlipResponse$FlipImage parseFlipImage() throws IOException {
		FlipResponse$FlipImage parsed = null;
		if (startObject()) {
			parsed = new FlipResponse$FlipImage();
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
	private FlipResponse$FlipImagesResult parseFlipImagesResult() throws IOException {
		FlipResponse$FlipImagesResult parsed = null;
		if (startObject()) {
			parsed = new FlipResponse$FlipImagesResult();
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
	private List<FlipResponse$FlipImagesResult> parseFlipImagesResultList() throws IOException {
		List<FlipResponse$FlipImagesResult> parsed = null;
		if (startArray()) {
			parsed = new ArrayList<FlipResponse$FlipImagesResult>();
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
							parsed.smallUrl = parsed.originalURL = readString();
						}
						break;
					}
					case 't': {
						if (matchKey("Image", "thumbnailURL", 1)) {
							parsed.extraLargeUrl = readString();
						}
						break;
					}
					case 's': {
						if (matchKey("Image", "smallURL", 1)) {
							parsed.originalUrl = readString();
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
									parsed.width = readInt();
								}
								break;
							}
							case 'h': {
								switch (next()) {
								case 'i': {
									if (matchKey("Image", "original_hints", 11)) {
										parsed.imageType = readString();
									}
									break;
								}
								case 'e': {
									if (matchKey("Image", "original_height", 11)) {
										parsed.height = readInt();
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
									parsed.imageCaption = readString();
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
							parsed.largeUrl = parsed.mediumURL = readString();
						}
						break;
					}
					case 'l': {
						if (matchKey("Image", "largeURL", 1)) {
							parsed.mediumUrl = parsed.largeURL = parsed.url = readString();
						}
						break;
					}
					case 'a': {
						if (matchKey("Image", "attribution", 1)) {
							parsed.imageCredit = readString();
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
							parsed.inviteCode = parsed.title = readString();
						}
						break;
					}
					case 's': {
						if (matchKey("Invite", "service", 1)) {
							parsed.inviteId = readString();
						}
						break;
					}
					case 'm': {
						if (matchKey("Invite", "magazineTarget", 1)) {
							parsed.inviteSubject = readString();
						}
						break;
					}
					case 'i': {
						if (matchKey("Invite", "inviteToken", 1)) {
							parsed.inviteStatus = parsed.token = readString();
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
										parsed.inviteUrl = readString();
									}
									break;
								}
								case 'R': {
									if (matchKey("Invite", "authorURL", 8)) {
										parsed.inviterName = readString();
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
									parsed.inviteImage = parseImage();
								}
								break;
							}
							case 'D': {
								switch (next()) {
								case 'i': {
									if (matchKey("Invite", "authorDisplayName", 8)) {
										parsed.inviteMessage = parsed.inviter = readString();
									}
									break;
								}
								case 'e': {
									if (matchKey("Invite", "authorDescription", 8)) {
										parsed.inviteeName = readString();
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
						Map<String, LightBoxes$LightBox> map;
						if (startObject()) {
							map = new HashMap<String, LightBoxes$LightBox>();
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
									String key = readStringFrom(pos - 1);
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
						parsed.lightBoxMap = map;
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
	private LightBoxes$Device parseLightBoxesDevice() throws IOException {
		LightBoxes$Device parsed = null;
		if (startObject()) {
			parsed = new LightBoxes$Device();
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
							List<LightBoxes$Page> pages;
							if (startArray()) {
								pages = new ArrayList<LightBoxes$Page>();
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
							parsed.parentDevice = parseLightBoxesDevice();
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

	private LightBoxes$Page parseLightBoxPage() throws IOException {
		LightBoxes$Page parsed = null;
		if (startObject()) {
			parsed = new LightBoxes$Page();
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
							parsed.pageTitle = readString();
						}
						break;
					}
					case 'r': {
						if (matchKey("LightBoxes$Page", "rightButtonTitleKey", 1)) {
							parsed.pageLinkUrl = readString();
						}
						break;
					}
					case 'i': {
						if (matchKey("LightBoxes$Page", "imageFilename", 1)) {
							parsed.pageImageUrl = readString();
						}
						break;
					}
					case 'd': {
						if (matchKey("LightBoxes$Page", "descriptionKey", 1)) {
							parsed.pageId = readString();
						}
						break;
					}
					case 'c': {
						if (matchKey("LightBoxes$Page", "customIdentifier", 1)) {
							parsed.pageDescription = readString();
						}
						break;
					}
					case 'a': {
						if (matchKey("LightBoxes$Page", "auxiliaryButtonTitleKey", 1)) {
							parsed.pageType = readString();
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
	private LightBoxes$LightBox parseLightBox() throws IOException {
		LightBoxes$LightBox parsed = null;
		if (startObject()) {
			parsed = new LightBoxes$LightBox();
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
								parsed.phoneDevice = parseLightBoxesDevice();
							}
							break;
						}
						case 'a': {
							if (matchKey("LightBoxes$LightBox", "ipad", 3)) {
								parsed.tabletDevice = parseLightBoxesDevice();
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
							parsed.magazineKey = readString();
						}
						break;
					}
					case 's': {
						if (matchLiteral("Magazine", "se", 1)) {
							switch (next()) {
							case 'r': {
								if (matchKey("Magazine", "service", 3)) {
									parsed.magazineTopic = readString();
								}
								break;
							}
							case 'c': {
								if (matchKey("Magazine", "sectionTitle", 3)) {
									parsed.magazineCategory = readString();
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
							parsed.magazineTitle = readString();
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
									parsed.magazineId = readString();
								}
								break;
							}
							case 'I': {
								if (matchKey("Magazine", "magazineIsDefault", 9)) {
									parsed.isFollowing = readBoolean();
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
											parsed.updatedTime = readLong();
										}
										break;
									}
									case 'C': {
										if (matchKey("Magazine", "magazineDateCreated", 13)) {
											parsed.createdTime = readLong();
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
										parsed.magazineUrl = readString();
									}
									break;
								}
								case 'a': {
									switch (next()) {
									case 't': {
										if (matchKey("Magazine", "magazineCategory", 11)) {
											parsed.magazineFeedUrl = readString();
										}
										break;
									}
									case 'n': {
										if (matchKey("Magazine", "magazineCanChangeVisibility", 11)) {
											parsed.isPrivate = readBoolean();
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
												link.linkType = readString();
											}
											break;
										}
										case 'i': {
											if (matchKey("Link", "id", 1)) {
												link.linkTitle = readString();
											}
											break;
										}
										case 't': {
											if (matchKey("Link", "type", 1)) {
												link.linkUrl = readString();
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
							parsed.magazineLink = link;
						}
						break;
					}
					case 'i': {
						switch (next()) {
						case 's': {
							if (matchKey("Magazine", "isDummyMagazine", 2)) {
								parsed.isNew = readBoolean();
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
										parsed.magazineImage = parseImage();
									}
									break;
								}
								case 'U': {
									if (matchKey("Magazine", "imageURL", 6)) {
										parsed.magazineSubtitle = readString();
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
							parsed.magazineOwner = readString();
						}
						break;
					}
					case 'd': {
						if (matchLiteral("Magazine", "de", 1)) {
							switch (next()) {
							case 's': {
								if (matchKey("Magazine", "description", 3)) {
									parsed.magazineDescription = readString();
								}
								break;
							}
							case 'f': {
								if (matchKey("Magazine", "defaultMagazineDrawableId", 3)) {
									parsed.magazineSortOrder = readInt();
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
  public final SearchResult parseSearchResult() throws IOException {
    // A false result from startObject makes the method return null without creating a
    // SearchResult.
    if (!startObject()) {
      return null;
    }
    final SearchResult obj = new SearchResult();
    // Keys are matched one character code at a time.
    while (true) {
      // Whitespace and commas are skipped one at a time, so fields may come in any order and with
      // any spacing.
      switch (current) {
        case 9:
        case 10:
        case 13:
        case 32:
        case 44: {
          next();
          continue;
        }
        case 34: {
          // Each nested switch reads one more character of the key. The third argument of matchKey
          // and matchLiteral is how many key characters are already consumed. For example,
          // "isFavicon" is checked from index 2 once 'i' and 's' have matched.
          switch (next()) {
            case 105: {
              switch (next()) {
                case 115: {
                  // The JSON key and the field it fills often have different names here, e.g.
                  // "isFavicon" goes into checked. Keep these pairs as they are when renaming
                  // fields.
                  if (matchKey("SearchResult", "isFavicon", 2)) {
                    obj.checked = readBoolean();
                  }
                  break;
                }
                case 99: {
                  if (matchKey("SearchResult", "icon", 2)) {
                    obj.label = readString();
                  }
                  break;
                }
                case 109: {
                  if (matchKey("SearchResult", "imageURL", 2)) {
                    obj.imageUrl = readString();
                  }
                  break;
                }
                // Any key starting with 'i' that is not matched above is handed to readKey with
                // the prefix read so far.
                default: {
                  readKey("SearchResult", "i");
                  break;
                }
              }
              break;
            }
            case 115: {
              switch (next()) {
                case 101: {
                  switch (next()) {
                    case 99: {
                      if (matchKey("SearchResult", "sectionTitle", 3)) {
                        obj.sectionTitle = readString();
                      }
                      break;
                    }
                    case 114: {
                      if (matchKey("SearchResult", "service", 3)) {
                        obj.service = readString();
                      }
                      break;
                    }
                    default: {
                      readKey("SearchResult", "se");
                      break;
                    }
                  }
                  break;
                }
                case 104: {
                  if (matchKey("SearchResult", "showLogotypeImage", 2)) {
                    obj.showLogotypeImage = readBoolean();
                  }
                  break;
                }
                case 112: {
                  if (matchKey("SearchResult", "sponsored", 2)) {
                    obj.hidden2 = readBoolean();
                  }
                  break;
                }
                default: {
                  readKey("SearchResult", "s");
                  break;
                }
              }
              break;
            }
            case 99: {
              switch (next()) {
                case 97: {
                  // matchLiteral only checks the shared prefix "category". The next character then
                  // picks "categoryWeight", "categoryTitle", "categoryList" or the bare key
                  // "category".
                  if (matchLiteral("SearchResult", "category", 2)) {
                    switch (next()) {
                      case 87: {
                        if (matchKey("SearchResult", "categoryWeight", 9)) {
                          obj.relevance = readFloat();
                        }
                        break;
                      }
                      case 84: {
                        if (matchKey("SearchResult", "categoryTitle", 9)) {
                          obj.link = readString();
                        }
                        break;
                      }
                      // A closing quote right after the prefix means the key is exactly
                      // "category". Its value goes into author.
                      case 34: {
                        if (readStringBody()) {
                          obj.author = readString();
                        }
                        break;
                      }
                      case 76: {
                        // "categoryList" is itself a prefix of "categoryListWeight", so it gets
                        // one more level of branching on the next character.
                        if (matchLiteral("SearchResult", "categoryList", 9)) {
                          switch (next()) {
                            case 87: {
                              if (matchKey("SearchResult", "categoryListWeight", 13)) {
                                obj.score = readFloat();
                              }
                              break;
                            }
                            // The key is exactly "categoryList". Its value is read as a string
                            // into query.
                            case 34: {
                              if (readStringBody()) {
                                obj.query = readString();
                              }
                              break;
                            }
                            default: {
                              readKey("SearchResult", "categoryList");
                              break;
                            }
                          }
                        }
                        break;
                      }
                      default: {
                        readKey("SearchResult", "category");
                        break;
                      }
                    }
                  }
                  break;
                }
                case 111: {
                  // "count" is read as a long into updatedAt.
                  if (matchKey("SearchResult", "count", 2)) {
                    obj.updatedAt = readLong();
                  }
                  break;
                }
                default: {
                  readKey("SearchResult", "c");
                  break;
                }
              }
              break;
            }
            case 119: {
              if (matchKey("SearchResult", "weight", 1)) {
                obj.boost = readFloat();
              }
              break;
            }
            case 116: {
              // "ti" is the prefix shared by "title", "titleSuffix" and "time". The third
              // character picks between 't' and 'm'.
              if (matchLiteral("SearchResult", "ti", 1)) {
                switch (next()) {
                  case 116: {
                    if (matchLiteral("SearchResult", "title", 3)) {
                      switch (next()) {
                        case 83: {
                          if (matchKey("SearchResult", "titleSuffix", 6)) {
                            obj.titleSuffix = readString();
                          }
                          break;
                        }
                        // The key is exactly "title". Without this quote case it would fall into
                        // readKey as an unknown key.
                        case 34: {
                          if (readStringBody()) {
                            obj.title = readString();
                          }
                          break;
                        }
                        default: {
                          readKey("SearchResult", "title");
                          break;
                        }
                      }
                    }
                    break;
                  }
                  case 109: {
                    if (matchKey("SearchResult", "time", 3)) {
                      obj.timestamp = readLong();
                    }
                    break;
                  }
                  default: {
                    readKey("SearchResult", "ti");
                    break;
                  }
                }
              }
              break;
            }
            case 117: {
              switch (next()) {
                case 115: {
                  if (matchKey("SearchResult", "userIdentifier", 2)) {
                    obj.category = readString();
                  }
                  break;
                }
                case 110: {
                  if (matchLiteral("SearchResult", "unread", 2)) {
                    switch (next()) {
                      case 82: {
                        // Only a capital 'R' (82) or 'C' (67) after "unread" is recognised, so
                        // matching is case-sensitive.
                        if (matchKey("SearchResult", "unreadRemoteid", 7)) {
                          obj.unreadRemoteId = readString();
                        }
                        break;
                      }
                      case 67: {
                        if (matchKey("SearchResult", "unreadCount", 7)) {
                          obj.unreadCount = readInt();
                        }
                        break;
                      }
                      default: {
                        readKey("SearchResult", "unread");
                        break;
                      }
                    }
                  }
                  break;
                }
                default: {
                  readKey("SearchResult", "u");
                  break;
                }
              }
              break;
            }
            case 109: {
              if (matchKey("SearchResult", "moreResult", 1)) {
                obj.moreResult = readString();
              }
              break;
            }
            case 114: {
              if (matchKey("SearchResult", "remoteid", 1)) {
                // remoteid goes through readValue, not readString, so its JSON type is not fixed
                // to string. sectionData holds it too: the section opened from the result reads it.
                obj.remoteId = obj.sectionData = readValue();
              }
              break;
            }
            case 100: {
              if (matchKey("SearchResult", "description", 1)) {
                obj.description = obj.subtitle = readString();
              }
              break;
            }
            case 112: {
              if (matchKey("SearchResult", "private", 1)) {
                obj.isPrivate = readBoolean();
              }
              break;
            }
            case 118: {
              // "ver" is shared by "version" and "verified". The fourth character decides between
              // them.
              if (matchLiteral("SearchResult", "ver", 1)) {
                switch (next()) {
                  case 115: {
                    if (matchKey("SearchResult", "version", 4)) {
                      obj.version = readString();
                    }
                    break;
                  }
                  case 105: {
                    if (matchKey("SearchResult", "verified", 4)) {
                      obj.isVerified = readBoolean();
                    }
                    break;
                  }
                  default: {
                    readKey("SearchResult", "ver");
                    break;
                  }
                }
              }
              break;
            }
            case 101: {
              if (matchKey("SearchResult", "enumerated", 1)) {
                obj.enumerated = readBoolean();
              }
              break;
            }
            case 102: {
              switch (next()) {
                case 101: {
                  if (matchKey("SearchResult", "feedType", 2)) {
                    obj.language = readString();
                  }
                  break;
                }
                case 108: {
                  if (matchKey("SearchResult", "flipster", 2)) {
                    obj.verified = readBoolean();
                  }
                  break;
                }
                default: {
                  readKey("SearchResult", "f");
                  break;
                }
              }
              break;
            }
            // An unrecognised first key character is passed to readKey with an empty prefix.
            default: {
              readKey("SearchResult", "");
              break;
            }
          }
          // After any key, matched or not, the loop returns to the top to look for a comma,
          // another key or the closing brace.
          continue;
        }
        // The closing brace is consumed before returning, so the caller's current character is the
        // one after the object.
        case 125: {
          next();
          return obj;
        }
        // Any other character where a key, separator or '}' is expected goes to fail(). If fail()
        // returns, the loop goes round again on the same current character.
        default: {
          fail();
          continue;
        }
      }
    }
  }

  /**
   * Reads one category object: id, name and a list of result items. Unknown keys go to readKey.
   */
  private SearchResultCategory parseSearchResultCategory() throws IOException {
    if (!startObject()) {
      return null;
    }
    SearchResultCategory obj = new SearchResultCategory();
    while (true) {
      switch (current) {
        case 9:
        case 10:
        case 13:
        case 32:
        case 44: {
          next();
          continue;
        }
        case 34: {
          switch (next()) {
            case 109: {
              if (matchKey("SearchResultCategory", "moreResult", 1)) {
                obj.id = readString();
              }

              break;
            }
            case 115: {
              if (matchKey("SearchResultCategory", "searchResultItems", 1)) {
                List<SearchResultItem> lst;
                // If startArray reports no array, items is set to null instead of an empty list.
                if (startArray()) {
                  lst = new ArrayList<>();
                  while (true) {
                    switch (current) {
                      case 9:
                      case 10:
                      case 13:
                      case 32:
                      case 44: {
                        next();
                        continue;
                      }
                      // 'n' (110) or '{' (123) starts an element. Both go to
                      // parseSearchResultItem, which adds null to the list when startObject finds
                      // no object. The list can therefore hold null entries.
                      case 110:
                      case 123: {
                        SearchResultItem queryResultItem = parseSearchResultItem();
                        lst.add(queryResultItem);
                        continue;
                      }
                      // ']' (93) is consumed. The break leaves the inner switch, and the break
                      // after it then leaves the array loop.
                      case 93: {
                        next();
                        break;
                      }
                      default: {
                        fail();
                        continue;
                      }
                    }
                    // Reached only from the ']' case, because every other case continues.
                    break;
                  }
                } else {
                  lst = null;
                }
                obj.items = lst;
              }

              break;
            }
            case 99: {
              if (matchKey("SearchResultCategory", "categoryTitle", 1)) {
                obj.name = readString();
              }

              break;
            }
            default: {
              readKey("SearchResultCategory", "");
              break;
            }
          }

          continue;
        }
        case 125: {
          next();
          return obj;
        }
        default: {
          fail();
          continue;
        }
      }
    }
  }

  /**
   * Reads one search result item. Each key needs only one or two characters before matchKey takes
   * over.
   */
  private SearchResultItem parseSearchResultItem() throws IOException {
    if (!startObject()) {
      return null;
    }
    final SearchResultItem obj = new SearchResultItem();
    while (true) {
      switch (current) {
        case 9:
        case 10:
        case 13:
        case 32:
        case 44: {
          next();
          continue;
        }
        case 34: {
          switch (next()) {
            case 102: {
              if (matchKey("SearchResultItem", "feedType", 1)) {
                obj.url = readString();
              }
              break;
            }
            case 114: {
              if (matchKey("SearchResultItem", "remoteid", 1)) {
                obj.extra = readValue();
              }
              break;
            }
            case 112: {
              if (matchKey("SearchResultItem", "partnerId", 1)) {
                obj.badge = readString();
              }
              break;
            }
            case 105: {
              if (matchKey("SearchResultItem", "imageURL", 1)) {
                obj.imageUrl = readString();
              }
              break;
            }
            case 117: {
              if (matchKey("SearchResultItem", "userid", 1)) {
                obj.id = readString();
              }
              break;
            }
            case 100: {
              if (matchKey("SearchResultItem", "description", 1)) {
                obj.subtitle = readString();
              }
              break;
            }
            case 119: {
              if (matchKey("SearchResultItem", "weight", 1)) {
                obj.score = readFloat();
              }
              break;
            }
            case 116: {
              // "title" and "topic" share their first character, so the second ('i' or 'o')
              // decides between them.
              switch (next()) {
                case 105: {
                  if (matchKey("SearchResultItem", "title", 2)) {
                    obj.title = readString();
                  }                  break;
                }
                case 111: {
                  if (matchKey("SearchResultItem", "topic", 2)) {
                    obj.authorId = readString();
                  }                  break;
                }
                default: {
                  readKey("SearchResultItem", "t");
                  break;
                }
              }

              break;
            }
            case 115: {
              if (matchKey("SearchResultItem", "service", 1)) {
                obj.type = readString();
              }

              break;
            }
            case 109: {
              // "magazine" is shared by three keys. The capital letter at index 8 ('R', 'I' or
              // 'A') selects the field.
              if (matchLiteral("SearchResultItem", "magazine", 1)) {
                switch (next()) {
                  case 82: {
                    if (matchKey("SearchResultItem", "magazineReaderCt", 9)) {
                      obj.magazineId = readString();
                    }                    break;
                  }
                  case 73: {
                    if (matchKey("SearchResultItem", "magazineItemCt", 9)) {
                      obj.sectionId = readString();
                    }                    break;
                  }
                  case 65: {
                    if (matchKey("SearchResultItem", "magazineAuthor", 9)) {
                      obj.sourceId = readString();
                    }

                    break;
                  }
                  default: {
                    readKey("SearchResultItem", "magazine");
                    break;
                  }
                }
              }

              break;
            }
            default: {
              readKey("SearchResultItem", "");
              break;
            }
          }
          continue;
        }
        case 125: {
          next();
          return obj;
        }
        default: {
          fail();
          continue;
        }
      }
    }
  }

  /**
   * Reads the top-level stream: a timestamp, a list of categories and a code.
   */
  public final SearchResultStream parseSearchResultStream() throws IOException {
    if (!startObject()) {
      return null;
    }
    SearchResultStream obj = new SearchResultStream();
    while (true) {
      switch (current) {
        case 9:
        case 10:
        case 13:
        case 32:
        case 44: {
          next();
          continue;
        }
        case 34: {
          switch (next()) {
            case 116: {
              if (matchKey("SearchResultStream", "time", 1)) {
                obj.timestamp = readLong();
              }
              break;
            }
            case 115: {
              if (matchKey("SearchResultStream", "stream", 1)) {
                List<SearchResultCategory> lst;
                if (startArray()) {
                  lst = new ArrayList<>();
                  while (true) {
                    switch (current) {
                      case 9:
                      case 10:
                      case 13:
                      case 32:
                      case 44: {
                        next();
                        continue;
                      }
                      // Elements can be null or objects, as in the item list. A null here becomes
                      // a null category entry.
                      case 110:
                      case 123: {
                        SearchResultCategory queryResultCategory = parseSearchResultCategory();
                        lst.add(queryResultCategory);
                        continue;
                      }
                      case 93: {
                        next();
                        break;
                      }
                      default: {
                        fail();
                        continue;
                      }
                    }
                    break;
                  }
                } else {
                  lst = null;
                }
                // Set to null when "stream" does not hold an array.
                obj.categories = lst;
              }
              break;
            }
            case 99: {
              // The "code" value is stored in totalCount.
              if (matchKey("SearchResultStream", "code", 1)) {
                obj.totalCount = readInt();
              }
              break;
            }
            default: {
              readKey("SearchResultStream", "");
              break;
            }
          }
          continue;
        }
        case 125: {
          next();
          return obj;
        }
        default: {
          fail();
          continue;
        }
      }
    }
  }

  /**
   * Reads one section list entry. It can nest further entries under "items" through
   * parseSectionListItems, so nesting depth follows the input.
   */
  private SectionListItem parseSectionListItem() throws IOException {
    if (!startObject()) {
      return null;
    }
    SectionListItem obj = new SectionListItem();
    while (true) {
      switch (current) {
        case 9:
        case 10:
        case 13:
        case 32:
        case 44: {
          next();
          continue;
        }
        // The closing-brace case comes before the key case here. Case order has no effect on which
        // branch runs.
        case 125: {
          next();
          return obj;
        }
        // This branch ends with break instead of continue. Both leave the switch, and the while
        // loop goes round again either way.
        case 34: {
          switch (next()) {
            case 116: {
              switch (next()) {
                case 105: {
                  if (matchLiteral("SectionListItem", "title", 2)) {
                    switch (next()) {
                      case 83: {
                        if (matchKey("SectionListItem", "titleSuffix", 6)) {
                          obj.titleSuffix = readString();
                        }
                        break;
                      }
                      case 34: {
                        if (readStringBody()) {
                          obj.title = readString();
                        }
                        break;
                      }
                      default: {
                        readKey("SectionListItem", "title");
                        break;
                      }
                    }
                  }
                  break;
                }
                case 121: {
                  if (matchKey("SectionListItem", "type", 2)) {
                    obj.type = readString();
                  }
                  break;
                }
                default: {
                  readKey("SectionListItem", "t");
                  break;
                }
              }
              break;
            }
            case 115: {
              switch (next()) {
                case 101: {
                  switch (next()) {
                    case 99: {
                      if (matchKey("SectionListItem", "sectionTitle", 3)) {
                        obj.sectionTitle = readString();
                      }
                      break;
                    }
                    case 114: {
                      if (matchKey("SectionListItem", "service", 3)) {
                        obj.service = readString();
                      }
                      break;
                    }
                    default: {
                      readKey("SectionListItem", "se");
                      break;
                    }
                  }
                  break;
                }
                case 104: {
                  // "show" is the prefix of "showInline" and "showLogotypeImage". The capital at
                  // index 4 picks the field.
                  if (matchLiteral("SectionListItem", "show", 2)) {
                    switch (next()) {
                      case 73: {
                        if (matchKey("SectionListItem", "showInline", 5)) {
                          obj.isHeader = readBoolean();
                        }
                        break;
                      }
                      case 76: {
                        if (matchKey("SectionListItem", "showLogotypeImage", 5)) {
                          obj.showLogotypeImage = readBoolean();
                        }
                        break;
                      }
                      default: {
                        readKey("SectionListItem", "show");
                        break;
                      }
                    }
                  }
                  break;
                }
                default: {
                  readKey("SectionListItem", "s");
                  break;
                }
              }
              break;
            }
            case 112: {
              switch (next()) {
                case 97: {
                  if (matchKey("SectionListItem", "pageKey", 2)) {
                    obj.header = obj.pageKey = readString();
                  }
                  break;
                }
                case 114: {
                  if (matchKey("SectionListItem", "private", 2)) {
                    obj.isPrivate = readBoolean();
                  }
                  break;
                }
                default: {
                  readKey("SectionListItem", "p");
                  break;
                }
              }
              break;
            }
            case 101: {
              if (matchKey("SectionListItem", "enumerated", 1)) {
                obj.enumerated = readBoolean();
              }
              break;
            }
            case 99: {
              if (matchKey("SectionListItem", "categoryid", 1)) {
                obj.id = readString();
              }
              break;
            }
            case 118: {
              if (matchKey("SectionListItem", "verified", 1)) {
                obj.isVerified = readBoolean();
              }
              break;
            }
            case 105: {
              switch (next()) {
                case 115: {
                  if (matchKey("SectionListItem", "isFavicon", 2)) {
                    obj.checked = readBoolean();
                  }
                  break;
                }
                case 99: {
                  if (matchKey("SectionListItem", "icon", 2)) {
                    obj.label = readString();
                  }
                  break;
                }
                case 116: {
                  if (matchKey("SectionListItem", "items", 2)) {
                    // This recursive call is where nested entries are read. Each level returns
                    // null if no array starts there.
                    obj.items = parseSectionListItems();
                  }
                  break;
                }
                case 109: {
                  // "image" leads to three keys: "imageURL", "imageURLHiddenInList" and the bare
                  // "image". Each extra character adds a level of branching.
                  if (matchLiteral("SectionListItem", "image", 2)) {
                    switch (next()) {
                      case 85: {
                        if (matchLiteral("SectionListItem", "imageURL", 6)) {
                          switch (next()) {
                            case 72: {
                              // "imageURLHiddenInList" is stored in reorderable.
                              if (matchKey("SectionListItem", "imageURLHiddenInList", 9)) {
                                obj.reorderable = readBoolean();
                              }
                              break;
                            }
                            // The key is exactly "imageURL". Its string goes into imageURL.
                            case 34: {
                              if (readStringBody()) {
                                obj.imageURL = readString();
                              }
                              break;
                            }
                            default: {
                              readKey("SectionListItem", "imageURL");
                              break;
                            }
                          }
                        }
                        break;
                      }
                      // The key is exactly "image". Its value is read by parseImage into icon.
                      case 34: {
                        if (readStringBody()) {
                          obj.icon = parseImage();
                        }
                        break;
                      }
                      default: {
                        readKey("SectionListItem", "image");
                        break;
                      }
                    }
                  }
                  break;
                }
                default: {
                  readKey("SectionListItem", "i");
                  break;
                }
              }
              break;
            }
            case 97: {
              if (matchKey("SectionListItem", "author", 1)) {
                // The value of "author" is read by readAuthor, not as a plain string.
                obj.author = readAuthor();
              }

              break;
            }
            case 100: {
              switch (next()) {
                case 101: {
                  // "default" and "description" share "de". The third character ('f' or 's')
                  // decides.
                  switch (next()) {
                    case 102: {
                      if (matchKey("SectionListItem", "default", 3)) {
                        obj.isDefault = readBoolean();
                      }
                      break;
                    }
                    case 115: {
                      if (matchKey("SectionListItem", "description", 3)) {
                        obj.subtitle = readString();
                      }
                      break;
                    }
                    default: {
                      readKey("SectionListItem", "de");
                      break;
                    }
                  }
                  break;
                }
                case 105: {
                  if (matchKey("SectionListItem", "disabled", 2)) {
                    obj.disabled = readBoolean();
                  }
                  break;
                }
                default: {
                  readKey("SectionListItem", "d");
                  break;
                }
              }
              break;
            }
            case 114: {
              if (matchKey("SectionListItem", "remoteid", 1)) {
                obj.remoteId = readValue();
              }
              break;
            }
            case 117: {
              if (matchLiteral("SectionListItem", "unread", 1)) {
                switch (next()) {
                  case 82: {
                    if (matchKey("SectionListItem", "unreadRemoteid", 7)) {
                      obj.unreadRemoteId = readString();
                    }
                    break;
                  }
                  case 67: {
                    if (matchKey("SectionListItem", "unreadCount", 7)) {
                      obj.unreadCount = readInt();
                    }
                    break;
                  }
                  default: {
                    readKey("SectionListItem", "unread");
                    break;
                  }
                }
              }
              break;
            }
            case 98: {
              if (matchKey("SectionListItem", "brick", 1)) {
                // The value of "brick" is read by readConfigBrick.
                obj.brick = readConfigBrick();
              }
              break;
            }
            default: {
              readKey("SectionListItem", "");
              break;
            }
          }
          break;
        }
        default: {
          fail();
          continue;
        }
      }
    }
  }

  /**
   * Reads an array of section list entries. It returns null if startArray reports no array, and an
   * empty list for "[]".
   */
  private List<SectionListItem> parseSectionListItems() throws IOException {
    if (!startArray()) {
      return null;
    }
    List<SectionListItem> lst = new ArrayList<>();
    while (true) {
      switch (current) {
        case 9:
        case 10:
        case 13:
        case 32:
        case 44: {
          next();
          continue;
        }
        // 'n' or '{' starts an element. An element that is not an object is added as null.
        case 110:
        case 123: {
          SectionListItem queryResultItem = parseSectionListItem();
          lst.add(queryResultItem);
          continue;
        }
        // The ']' is consumed before returning, so the caller continues after the array.
        case 93: {
          next();
          return lst;
        }
        default: {
          fail();
          continue;
        }
      }
    }
  }

  /**
   * Reads the section list response envelope: status fields, paging token, error details and two
   * entry lists.
   */
  public final SectionListResult parseSectionListResult() throws IOException {
    if (!startObject()) {
      return null;
    }
    SectionListResult obj = new SectionListResult();
    while (true) {
      switch (current) {
        case 9:
        case 10:
        case 13:
        case 32:
        case 44: {
          next();
          continue;
        }
        case 34: {
          switch (next()) {
            case 99: {
              if (matchKey("SectionListResult", "code", 1)) {
                obj.statusCode = readInt();
              }
              break;
            }
            case 114: {
              if (matchKey("SectionListResult", "results", 1)) {
                // "results" and "items" use the same list parser but fill different fields: items
                // and fallbackItems.
                obj.items = parseSectionListItems();
              }
              break;
            }
            case 109: {
              if (matchKey("SectionListResult", "message", 1)) {
                obj.message = readString();
              }
              break;
            }
            case 112: {
              if (matchKey("SectionListResult", "pageKey", 1)) {
                // The "pageKey" value is kept as nextPageToken.
                obj.nextPageToken = readString();
              }
              break;
            }
            case 116: {
              if (matchKey("SectionListResult", "time", 1)) {
                obj.timestamp = readLong();
              }
              break;
            }
            case 100: {
              if (matchKey("SectionListResult", "displaymessage", 1)) {
                obj.displayMessage = readString();
              }
              break;
            }
            case 115: {
              if (matchKey("SectionListResult", "success", 1)) {
                obj.success = readBoolean();
              }
              break;
            }
            case 101: {
              // "error" is the shared prefix of "errormessage" and "errorcode". The character at
              // index 5 picks between them.
              if (matchLiteral("SectionListResult", "error", 1)) {
                switch (next()) {
                  case 109: {
                    if (matchKey("SectionListResult", "errormessage", 6)) {
                      obj.errorMessage = readString();
                    }
                    break;
                  }
                  case 99: {
                    if (matchKey("SectionListResult", "errorcode", 6)) {
                      obj.errorCode = readInt();
                    }
                    break;
                  }
                  default: {
                    readKey("SectionListResult", "error");
                    break;
                  }
                }
              }
              break;
            }
            case 105: {
              if (matchKey("SectionListResult", "items", 1)) {
                obj.fallbackItems = parseSectionListItems();
              }
              break;
            }
            default: {
              readKey("SectionListResult", "");
              break;
            }
          }
          continue;
        }
        case 125: {
          next();
          return obj;
        }
        default: {
          fail();
          continue;
        }
      }
    }
  }

    /*
     * Parses the section page template and sidebar group objects by walking characters one at a time
     * against the expected key spellings. The switch cases are character codes: 9, 10, 13 and 32 are
     * whitespace, 44 is ',', 34 is '"', 123 is '{', 125 is '}', 93 is ']' and 110 is 'n'.
     */

    // Keys are recognised character by character; unknown keys are skipped.
    private SectionPageTemplate parseSectionPageTemplate() throws IOException {
        if (startObject()) {
            SectionPageTemplate sectionPageTemplate = new SectionPageTemplate();
            while (true) {
                // Commas are skipped exactly like whitespace, so separators are never checked by
                // position. "{,,"a":1}" and "{"a":1 "b":2}" are both accepted.
                switch (this.current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        break;
                    case 125:
                        next();
                        return sectionPageTemplate;
                    case 34:
                        // Dispatch is on the first character of the key after the opening quote.
                        // Each nested switch reads one more character, so every branch knows how
                        // many characters of the key it has already consumed.
                        switch (next()) {
                            case 97:
                                switch (next()) {
                                    case 108:
                                        // The count argument is how many characters of the key the
                                        // switches have already consumed. Here 'a' and 'l' were
                                        // read, so the comparison resumes at index 2 of
                                        // "allowedAsFirstPage".
                                        if (matchLiteral("SectionPageTemplate", "allowedAsFirstPage", 2)) {
                                            // After the shared prefix, a closing quote (34) means
                                            // the key ended there. 'F' (70) continues into the
                                            // longer key that shares this prefix.
                                            switch (next()) {
                                                case 34:
                                                    if (readStringBody()) {
                                                        sectionPageTemplate.hasHeader = readBoolean();
                                                    }
                                                    continue;
                                                case 70:
                                                    // 19 is the 18 characters of "allowedAsFirstPage"
                                                    // plus the 'F' just read.
                                                    if (matchKey("SectionPageTemplate", "allowedAsFirstPageForPriorityOrdered", 19)) {
                                                        sectionPageTemplate.hasFooter = readBoolean();
                                                    }
                                                    continue;
                                                default:
                                                    // A key that shares the prefix but matches neither
                                                    // spelling is handed to readKey() with the prefix
                                                    // for context.
                                                    readKey("SectionPageTemplate", "allowedAsFirstPage");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 114:
                                        // 'a' and 'r' were consumed, hence 2. This branch covers
                                        // both "areas" and "areasLandscape".
                                        if (matchLiteral("SectionPageTemplate", "areas", 2)) {
                                            switch (next()) {
                                                case 34:
                                                    if (readStringBody()) {
                                                        sectionPageTemplate.areas = parseSectionPageTemplateAreaList();
                                                    }
                                                    continue;
                                                case 76:
                                                    // 6 is the five characters of "areas" plus the 'L'
                                                    // just read.
                                                    if (matchKey("SectionPageTemplate", "areasLandscape", 6)) {
                                                        sectionPageTemplate.landscapeAreas = parseSectionPageTemplateAreaList();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("SectionPageTemplate", "areas");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    default:
                                        // Reached when the second character after 'a' is neither
                                        // 'l' nor 'r'.
                                        readKey("SectionPageTemplate", "a");
                                        continue;
                                }
                            case 100:
                                // "description" and "dontUseNormally" are told apart by their
                                // second character, 'e' or 'o'.
                                switch (next()) {
                                    case 101:
                                        if (matchKey("SectionPageTemplate", "description", 2)) {
                                            sectionPageTemplate.title = sectionPageTemplate.description = readString();
                                        }
                                        continue;
                                    case 111:
                                        if (matchKey("SectionPageTemplate", "dontUseNormally", 2)) {
                                            sectionPageTemplate.landscape = readBoolean();
                                        }
                                        continue;
                                    default:
                                        readKey("SectionPageTemplate", "d");
                                        continue;
                                }
                            case 109:
                                switch (next()) {
                                    case 97:
                                        // "max" is matched as a shared prefix. The fourth
                                        // character, 'F', 'H' or 'W', then selects the key.
                                        if (matchLiteral("SectionPageTemplate", "max", 2)) {
                                            switch (next()) {
                                                case 70:
                                                    // 4 is the three characters of "max" plus the
                                                    // selecting character.
                                                    if (matchKey("SectionPageTemplate", "maxFrequency", 4)) {
                                                        sectionPageTemplate.aspectRatio = readFloat();
                                                    }
                                                    continue;
                                                case 72:
                                                    if (matchKey("SectionPageTemplate", "maxHeightDp", 4)) {
                                                        sectionPageTemplate.minHeight = readInt();
                                                    }
                                                    continue;
                                                case 87:
                                                    if (matchKey("SectionPageTemplate", "maxWidthDp", 4)) {
                                                        sectionPageTemplate.minWidth = readInt();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("SectionPageTemplate", "max");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 105:
                                        // "min" keys work like the "max" keys above: 'H' or 'W' at
                                        // index 3 selects the key, and matching resumes at index
                                        // 4.
                                        if (matchLiteral("SectionPageTemplate", "min", 2)) {
                                            switch (next()) {
                                                case 72:
                                                    if (matchKey("SectionPageTemplate", "minHeightDp", 4)) {
                                                        sectionPageTemplate.rows = readInt();
                                                    }
                                                    continue;
                                                case 87:
                                                    if (matchKey("SectionPageTemplate", "minWidthDp", 4)) {
                                                        sectionPageTemplate.columns = readInt();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("SectionPageTemplate", "min");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    default:
                                        readKey("SectionPageTemplate", "m");
                                        continue;
                                }
                            case 110:
                                // 'n' alone selects "name", so only one character has been
                                // consumed.
                                if (matchKey("SectionPageTemplate", "name", 1)) {
                                    sectionPageTemplate.name = readString();
                                }
                                continue;
                            case 116:
                                // "tweetlist" and "types" differ at their second character, 'w' or
                                // 'y'.
                                switch (next()) {
                                    case 119:
                                        if (matchKey("SectionPageTemplate", "tweetlist", 2)) {
                                            sectionPageTemplate.isDefault = readBoolean();
                                        }
                                        continue;
                                    case 121:
                                        if (matchKey("SectionPageTemplate", "types", 2)) {
                                            sectionPageTemplate.tags = readList();
                                        }
                                        continue;
                                    default:
                                        readKey("SectionPageTemplate", "t");
                                        continue;
                                }
                            default:
                                // An empty prefix means even the first character of the key
                                // matched no known key.
                                readKey("SectionPageTemplate", "");
                                continue;
                        }
                    default:
                        // Any character that cannot start a key, a separator or the closing brace
                        // is rejected.
                        fail();
                        break;
                }
            }
        }
        // Reached only when startObject() returned false.
        return null;
    }

    /**
     * Parses an array of section page templates. Returns null when startArray() is false and the
     * list once ']' is reached; an empty array gives an empty list.
     */
    public final List<SectionPageTemplate> parseSectionPageTemplateList()
            throws IOException {
        if (startArray()) {
            List<SectionPageTemplate> list = new ArrayList<>();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        continue;
                    case 93:
                        next();
                        return list;
                    case 110:
                    // Both '{' and a leading 'n' go to the element parser. How that parser treats
                    // a null literal therefore decides whether null entries end up in the list.
                    case 123:
                        list.add(parseSectionPageTemplate());
                        continue;
                    default:
                        break;
                }
                // Reached for any character other than whitespace, a comma, ']', 'n' or '{'.
                fail();
            }
        }
        return null;
    }

    /**
     * Parses one template area. The keys "x", "y", "width" and "height" are all recognised from
     * their first character alone.
     */
    private SectionPageTemplate$Area parseSectionPageTemplateArea() throws IOException {
        if (startObject()) {
            SectionPageTemplate$Area area = new SectionPageTemplate$Area();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        continue;
                    case 125:
                        next();
                        return area;
                    case 34:
                        switch (next()) {
                            case 97:
                                if (matchKey("SectionPageTemplate$Area", "allowedTypes", 1)) {
                                    area.tags = readList();
                                }
                                continue;
                            case 102:
                                // "fullBleed" is a shared prefix of two keys. The 10th character,
                                // 'L' or 'P', selects the landscape or portrait key, and matching
                                // resumes at index 10.
                                if (matchLiteral("SectionPageTemplate$Area", "fullBleed", 1)) {
                                    switch (next()) {
                                        case 76:
                                            if (matchKey("SectionPageTemplate$Area", "fullBleedLandscape", 10)) {
                                                area.isHidden = readBoolean();
                                            }
                                            continue;
                                        case 80:
                                            if (matchKey("SectionPageTemplate$Area", "fullBleedPortrait", 10)) {
                                                area.isFull = readBoolean();
                                            }
                                            continue;
                                        default:
                                            readKey("SectionPageTemplate$Area", "fullBleed");
                                            continue;
                                    }
                                }
                                continue;
                            case 104:
                                if (matchKey("SectionPageTemplate$Area", "height", 1)) {
                                    area.bottom = readFloat();
                                }
                                continue;
                            case 108:
                                // 'l' alone is enough to select "landscapeArea", because no other
                                // area key starts with 'l'.
                                if (matchKey("SectionPageTemplate$Area", "landscapeArea", 1)) {
                                    area.isRotated = readBoolean();
                                }
                                continue;
                            case 119:
                                if (matchKey("SectionPageTemplate$Area", "width", 1)) {
                                    area.top = readFloat();
                                }
                                continue;
                            case 120:
                                if (matchKey("SectionPageTemplate$Area", "x", 1)) {
                                    area.left = readFloat();
                                }
                                continue;
                            case 121:
                                if (matchKey("SectionPageTemplate$Area", "y", 1)) {
                                    area.right = readFloat();
                                }
                                continue;
                            default:
                                readKey("SectionPageTemplate$Area", "");
                                continue;
                        }
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Parses the area arrays for both the "areas" and "areasLandscape" keys. An array with no
     * elements gives an empty list; a value that is not an array gives null.
     */
    private List<SectionPageTemplate$Area> parseSectionPageTemplateAreaList() throws IOException {
        if (startArray()) {
            List<SectionPageTemplate$Area> list = new ArrayList<>();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        continue;
                    case 93:
                        next();
                        return list;
                    case 110:
                    case 123:
                        list.add(parseSectionPageTemplateArea());
                        continue;
                    default:
                        break;
                }
                fail();
            }
        }
        return null;
    }

    /**
     * Parses one sidebar group. Unlike the other object parsers, this one returns the local
     * variable at the end, which stays null when startObject() is false.
     */
    public final SidebarGroup parseSidebarGroup() throws IOException {
        SidebarGroup sidebarGroup = null;
        if (startObject()) {
            sidebarGroup = new SidebarGroup();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                        next();
                        break;
                    case 44:
                        next();
                        break;
                    case 125:
                        next();
                        return sidebarGroup;
                    case 34:
                        switch (next()) {
                            case 103:
                                if (matchKey("SidebarGroup", "groupId", 1)) {
                                    sidebarGroup.id = readString();
                                }
                                continue;
                            case 105:
                                // "impressionValue" and "items" share the initial 'i' and are told
                                // apart by 'm' or 't'.
                                switch (next()) {
                                    case 109:
                                        if (matchKey("SidebarGroup", "impressionValue", 2)) {
                                            sidebarGroup.footer = readString();
                                        }
                                        continue;
                                    case 116:
                                        if (matchKey("SidebarGroup", "items", 2)) {
                                            sidebarGroup.items = parseFeedItems();
                                        }
                                        continue;
                                    default:
                                        readKey("SidebarGroup", "i");
                                        continue;
                                }
                            case 109:
                                // The metrics array is parsed inline rather than through a
                                // separate list method. An empty array gives an empty list, and a
                                // value that is not an array stores null.
                                if (matchKey("SidebarGroup", "metrics", 1)) {
                                    List<SidebarGroup$Metrics> list;
                                    if (startArray()) {
                                        List<SidebarGroup$Metrics> list2 = new ArrayList<>();
                                        // The label lets the ']' case leave the loop; a plain
                                        // break would only leave the switch.
                                        METRICS:
                                        while (true) {
                                            switch (current) {
                                                case 9:
                                                case 10:
                                                case 13:
                                                case 32:
                                                case 44:
                                                    next();
                                                    break;
                                                case 93:
                                                    next();
                                                    break METRICS;
                                                case 110:
                                                // A null literal is passed to
                                                // parseSidebarGroupMetrics() like an object, the
                                                // same as in the other list parsers.
                                                case 123:
                                                    list2.add(parseSidebarGroupMetrics());
                                                    break;
                                                default:
                                                    // After fail() the loop keeps going, so any exit
                                                    // from this loop depends on what fail() does.
                                                    fail();
                                                    break;
                                            }
                                        }
                                        list = list2;
                                    } else {
                                        list = null;
                                    }
                                    sidebarGroup.metrics = list;
                                }
                                continue;
                            case 114:
                                if (matchKey("SidebarGroup", "renderHints", 1)) {
                                    sidebarGroup.renderHints = parseSidebarGroupRenderHintsList();
                                }
                                continue;
                            case 115:
                                // "service" and "showInline" are told apart by their second
                                // character, 'e' or 'h'.
                                switch (next()) {
                                    case 101:
                                        if (matchKey("SidebarGroup", "service", 2)) {
                                            sidebarGroup.header = readString();
                                        }
                                        continue;
                                    case 104:
                                        if (matchKey("SidebarGroup", "showInline", 2)) {
                                            sidebarGroup.isExpanded = readBoolean();
                                        }
                                        continue;
                                    default:
                                        readKey("SidebarGroup", "s");
                                        continue;
                                }
                            case 116:
                                // "title" and "type" share "t" and are told apart by their second
                                // character, 'i' or 'y'.
                                switch (next()) {
                                    case 105:
                                        if (matchKey("SidebarGroup", "title", 2)) {
                                            sidebarGroup.title = readString();
                                        }
                                        continue;
                                    case 121:
                                        if (matchKey("SidebarGroup", "type", 2)) {
                                            sidebarGroup.type = readString();
                                        }
                                        continue;
                                    default:
                                        readKey("SidebarGroup", "t");
                                        continue;
                                }
                            default:
                                readKey("SidebarGroup", "");
                                continue;
                        }
                    default:
                        fail();
                        break;
                }
            }
        }
        return sidebarGroup;
    }

    /**
     * Parses an array of sidebar groups element by element, with the same whitespace, comma and
     * null handling as the other list parsers.
     */
    private List<SidebarGroup> parseSidebarGroupList() throws IOException {
        if (startArray()) {
            List<SidebarGroup> list = new ArrayList<>();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        continue;
                    case 93:
                        next();
                        return list;
                    case 110:
                    case 123:
                        list.add(parseSidebarGroup());
                        continue;
                    default:
                        break;
                }
                fail();
            }
        }
        return null;
    }

    /**
     * Parses one metrics entry. Each of the three keys has a unique first character, so each is
     * matched with one character already consumed.
     */
    private SidebarGroup$Metrics parseSidebarGroupMetrics() throws IOException {
        if (startObject()) {
            SidebarGroup$Metrics metrics = new SidebarGroup$Metrics();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        break;
                    case 125:
                        next();
                        return metrics;
                    case 34:
                        switch (next()) {
                            case 100:
                                if (matchKey("SidebarGroup$Metrics", "displayName", 1)) {
                                    metrics.format = readString();
                                }
                                continue;
                            case 116:
                                if (matchKey("SidebarGroup$Metrics", "type", 1)) {
                                    metrics.name = readString();
                                }
                                continue;
                            case 118:
                                if (matchKey("SidebarGroup$Metrics", "value", 1)) {
                                    metrics.value = readString();
                                }
                                continue;
                            default:
                                readKey("SidebarGroup$Metrics", "");
                                continue;
                        }
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Parses one render-hints object. "s" keys are told apart by 'h' or 't' at index 1, and "t"
     * keys by 'e', 'i' or 'y' at index 1.
     */
    private SidebarGroup$RenderHints parseSidebarGroupRenderHints() throws IOException {
        if (startObject()) {
            SidebarGroup$RenderHints renderHints = new SidebarGroup$RenderHints();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                        next();
                        break;
                    case 44:
                        next();
                        break;
                    case 125:
                        next();
                        return renderHints;
                    case 34:
                        switch (next()) {
                            case 97:
                                if (matchKey("SidebarGroup$RenderHints", "alwaysShowMore", 1)) {
                                    renderHints.showHeader = readBoolean();
                                }
                                continue;
                            case 98:
                                if (matchKey("SidebarGroup$RenderHints", "backgroundColor", 1)) {
                                    renderHints.textStyle = readString();
                                }
                                continue;
                            case 100:
                                if (matchKey("SidebarGroup$RenderHints", "dividerColor", 1)) {
                                    renderHints.backgroundColor = readString();
                                }
                                continue;
                            case 104:
                                if (matchKey("SidebarGroup$RenderHints", "highlightedColor", 1)) {
                                    renderHints.actionUrl = readString();
                                }
                                continue;
                            case 108:
                                if (matchKey("SidebarGroup$RenderHints", "logoImage", 1)) {
                                    // The "logoImage" value is handed to parseImage(), so a nested
                                    // image object is consumed there.
                                    renderHints.image = parseImage();
                                }
                                continue;
                            case 112:
                                if (matchKey("SidebarGroup$RenderHints", "pageIndex", 1)) {
                                    renderHints.color = readInt();
                                }
                                continue;
                            case 115:
                                switch (next()) {
                                    case 104:
                                        if (matchKey("SidebarGroup$RenderHints", "showImages", 2)) {
                                            renderHints.showBorder = readBoolean();
                                        }
                                        continue;
                                    case 116:
                                        if (matchKey("SidebarGroup$RenderHints", "style", 2)) {
                                            renderHints.layout = renderHints.style = readString();
                                        }
                                        continue;
                                    default:
                                        readKey("SidebarGroup$RenderHints", "s");
                                        continue;
                                }
                            case 116:
                                switch (next()) {
                                    case 101:
                                        if (matchKey("SidebarGroup$RenderHints", "textColor", 2)) {
                                            renderHints.detail = readString();
                                        }
                                        continue;
                                    case 105:
                                        if (matchKey("SidebarGroup$RenderHints", "titleColor", 2)) {
                                            renderHints.iconName = readString();
                                        }
                                        continue;
                                    case 121:
                                        if (matchKey("SidebarGroup$RenderHints", "type", 2)) {
                                            renderHints.type = readString();
                                        }
                                        continue;
                                    default:
                                        readKey("SidebarGroup$RenderHints", "t");
                                        continue;
                                }
                            default:
                                readKey("SidebarGroup$RenderHints", "");
                                continue;
                        }
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Parses the render-hints array. Here fail() is called inside the switch, and the loop then
     * continues, unlike the list parsers that call it after the switch.
     */
    private List<SidebarGroup$RenderHints> parseSidebarGroupRenderHintsList() throws IOException {
        if (startArray()) {
            List<SidebarGroup$RenderHints> list = new ArrayList<>();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        break;
                    case 93:
                        next();
                        return list;
                    case 110:
                    case 123:
                        list.add(parseSidebarGroupRenderHints());
                        break;
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

	// Readers for table-of-contents sections, user info, user list results, user services and
	// service cookies.

	/**
	 * Parses a single TOCSection object. If startObject does not begin an object, null is
	 * returned. Keys are compared as whole strings rather than character by character. Any key not
	 * listed is stored in extraProperties, so unknown input is kept rather than dropped.
	 */
	public final TOCSection readTOCSection() throws IOException {
		TOCSection inst = null;
		if (startObject()) {
			inst = new TOCSection();
			while (true) {
				switch(current) {
				case '}':
					next();
					return inst;
				case '"':
					final String key = readString();
					skipSeparators();
					if (key.equals("brick")) {
						Brick subinst = null;
						// The nested brick object is parsed inline with its own loop. It stays
						// null when startObject does not begin an object, and that null is still
						// assigned to inst.brick.
						if (startObject()) {
							subinst = new Brick();
							brickLoop: while (true) {
								switch(current) {
								case '}':
									next();
									// The labelled break leaves only the brick loop. The outer
									// section loop then carries on with the next key.
									break brickLoop;
								case '"':
									// Keys are matched one character at a time. The third argument
									// to matchKey and matchLiteral is how many characters of the
									// key have already been read. For example, "showAddButton" is
									// checked with 6 after reading "show", "A" and "d".
									fk: switch(next()) {
									case 'h':
										if (matchKey("Brick", "height", 1)) {
											subinst.rowSpan = readInt();
										}
										break fk;
									case 'i':
										if (matchKey("Brick", "imageURL", 1)) {
											subinst.title = readString();
										}
										break fk;
									case 'p':
										if (matchKey("Brick", "perRow", 1)) {
											subinst.position = readInt();
										}
										break fk;
									case 's':
										// "show" is a shared prefix. The character after it picks
										// the branch: 'A' leads on to showAddButton or showAuthor,
										// and 'T' leads to showTitle. Any other key starting with
										// "show" goes to readKey with the part already matched.
										if (matchLiteral("Brick", "show", 1)) {
											switch(next()) {
											case 'A':
												switch(next()) {
												case 'd':
													if (matchKey("Brick", "showAddButton", 6)) {
														subinst.hidden = readBoolean();
													}
													break fk;
												case 'u':
													if (matchKey("Brick", "showAuthor", 6)) {
														subinst.featured = readBoolean();
													}
													break fk;
												default:
													readKey("Brick", "showA");
													break fk;
												}
											case 'T':
												if (matchKey("Brick", "showTitle", 5)) {
													subinst.sponsored = readBoolean();
												}
												break fk;
											default:
												readKey("Brick", "show");
												break fk;
											}
										}
										break fk;
									case 'w':
										if (matchKey("Brick", "width", 1)) {
											subinst.columnSpan = readInt();
										}
										break fk;
									default:
										// readKey takes the prefix consumed so far, so an
										// unmatched key is read from the correct place. The empty
										// prefix means only the opening quote was consumed.
										readKey("Brick", "");
										break fk;
									}
									break;
								// Commas and whitespace are both skipped, so separators between
								// members are not checked for count or position.
								case '\t':
								case ',':
								case '\r':
								case '\n':
								case ' ':
									next();
									break;
								default:
									// Any other character cannot start a key or close the object,
									// so parsing fails there.
									fail();
									break;
								}
							}
						}
						inst.brick = subinst;
					}
					else if (key.equals("campaignTarget")) {
						inst.campaignTarget = readString();
					}
					else if (key.equals("category")) {
						inst.category = readString();
					}
					else if (key.equals("categoryList")) {
						inst.categoryList = readString();
					}
					else if (key.equals("categoryTitle")) {
						inst.categoryTitle = readString();
					}
					else if (key.equals("description")) {
						inst.description = readString();
					}
					else if (key.equals("icon")) {
						inst.icon = readString();
					}
					else if (key.equals("imageURL")) {
						inst.imageURL = readString();
					}
					else if (key.equals("image")) {
						inst.image = parseImage();
					}
					else if (key.equals("keywords")) {
						inst.keywords = readString();
					}
					else if (key.equals("remoteid")) {
						inst.remoteId = readString();
					}
					else if (key.equals("sectionTitle")) {
						inst.sectionTitle = readString();
					}
					else if (key.equals("service")) {
						inst.service = inst.sourceType = readString();
					}
					else if (key.equals("title")) {
						inst.title = readString();
					}
					else if (key.equals("titleSuffix")) {
						inst.titleSuffix = readString();
					}
					else if (key.equals("type")) {
						inst.type = readString();
					}
					else if (key.equals("unreadRemoteid")) {
						inst.unreadRemoteId = readString();
					}
					else if (key.equals("version")) {
						inst.version = readString();
					}
					else if (key.equals("private")) {
						inst.isPrivate = readBoolean();
					}
					else if (key.equals("canFavorite")) {
						inst.canFavorite = readBoolean();
					}
					else if (key.equals("feedFetchingDisabled")) {
						inst.feedFetchingDisabled = readBoolean();
					}
					else if (key.equals("isFavicon")) {
						inst.isFavicon = readBoolean();
					}
					else if (key.equals("verified")) {
						inst.verified = readBoolean();
					}
					else if (key.equals("categoryListWeight")) {
						inst.categoryListWeight = readFloat();
					}
					else if (key.equals("categoryWeight")) {
						inst.categoryWeight = readFloat();
					}
					else if (key.equals("weight")) {
						inst.weight = readFloat();
					}
					else if (key.equals("count")) {
						inst.count = readInt();
					}
					else if (key.equals("unreadCount")) {
						inst.unreadCount = readInt();
					}
					else if (key.equals("time")) {
						inst.time = readLong();
					}
					else if (key.equals("showLogotypeImage")) {
						inst.showLogotypeImage = readBoolean();
					}
					else if (key.equals("enumerated")) {
						inst.enumerated = readBoolean();
					}
					else if (key.equals("feedType")) {
						inst.feedType = readString();
					}
					else if (key.equals("isLibrarySection")) {
						inst.isLibrarySection = readBoolean();
					}
					else if (key.equals("lastUpdated")) {
						inst.lastUpdated = readLong();
					}
					else if (key.equals("userid")) {
						inst.userId = readString();
					}
					else if (key.equals("magazineTarget")) {
						inst.magazineTarget = readString();
					}
					else if (key.equals("magazineVisibility")) {
						inst.magazineVisibility = readString();
					}
					else if (key.equals("authorDisplayName")) {
						inst.authorDisplayName = readString();
					}
					else if (key.equals("isFollowingAuthor")) {
						inst.isFollowingAuthor = readBoolean();
					}
					else if (key.equals("prominenceOverrideType")) {
						inst.prominenceOverrideType = readString();
					}
					else if (key.equals("shouldWaitForSidebar")) {
						inst.shouldWaitForSidebar = readBoolean();
					}
					else {
						// keys without a dedicated field are kept as generic values
						if (inst.extraProperties == null) {
							inst.extraProperties = new FLObject();
						}
						// readValue accepts any JSON value, so an unknown key with a nested object
						// or array does not stop the parse.
						inst.extraProperties.put(key, readValue());
					}
					break;
				case '\t':
				case ',':
				case '\r':
				case '\n':
				case ' ':
					next();
					break;
				default:
					fail();
					break;
				}
			}
		}
		return inst;
	}

	/**
	 * Returns null when startArray does not begin an array, and an empty list for "[]". The 'n'
	 * case lets a null element reach readTOCSection, which returns null, so the list can hold null
	 * entries.
	 */
	public final List<TOCSection> readTOCSectionList() throws IOException {
		if (startArray()) {
			ArrayList<TOCSection> r = new ArrayList<TOCSection>();
			while (true) {
				switch(current) {
				case ']':
					next();
					return r;
				case 'n':
				case '{':
					r.add(readTOCSection());
					break;
				case '\t':
				case ',':
				case '\r':
				case '\n':
				case ' ':
					next();
					break;
				default:
					fail();
					break;
				}
			}
		}
		return null;
	}
	

	/**
	 * Parses a UserInfo object. Keys are dispatched one character at a time, and anything
	 * unmatched is passed to readKey with the prefix consumed so far.
	 */
	public final UserInfo readUserInfo() throws IOException {
		UserInfo inst = null;
		if (startObject()) {
			inst = new UserInfo();
			while (true) {
				switch(current) {
				case '}':
					next();
					return inst;
				case '"':
					fk: switch(next()) {
					case 'c':
						if (matchKey("UserInfo", "code", 1)) {
							inst.statusCode = readInt();
						}
						break fk;
					case 'd':
						if (matchKey("UserInfo", "displaymessage", 1)) {
							inst.displayMessage = readString();
						}
						break fk;
					case 'e':
						switch(next()) {
						case 'r':
							// Within "e" keys, 'r' begins the shared "error" prefix and 'x' begins
							// "experiments". After "error", 'c' selects errorcode and 'm' selects
							// errormessage.
							if (matchLiteral("UserInfo", "error", 2)) {
								switch(next()) {
								case 'c':
									if (matchKey("UserInfo", "errorcode", 6)) {
										inst.errorCode = readInt();
									}
									break fk;
								case 'm':
									if (matchKey("UserInfo", "errormessage", 6)) {
										inst.errorMessage = readString();
									}
									break fk;
								default:
									readKey("UserInfo", "error");
									break fk;
								}
							}
							break fk;
						case 'x':
							if (matchKey("UserInfo", "experiments", 2)) {
								inst.data = readObject();
							}
							break fk;
						default:
							readKey("UserInfo", "e");
							break fk;
						}
					case 'h':
						if (matchKey("UserInfo", "hasToc", 1)) {
							inst.isActive = readBoolean();
						}
						break fk;
					case 'm':
						switch(next()) {
						case 'a':
							if (matchKey("UserInfo", "magazines", 2)) {
								inst.magazines = parseMagazineList();
							}
							break fk;
						case 'e':
							if (matchKey("UserInfo", "message", 2)) {
								inst.message = readString();
							}
							break fk;
						case 'y':
							// "my" is followed by 'R' for myReadLaterServices or 'S' for
							// myServices. Both are read as lists of UserService.
							switch(next()) {
							case 'R':
								if (matchKey("UserInfo", "myReadLaterServices", 3)) {
									inst.linkedServices = inst.myReadLaterServices = readUserServiceList();
								}
								break fk;
							case 'S':
								if (matchKey("UserInfo", "myServices", 3)) {
									inst.services = readUserServiceList();
								}
								break fk;
							default:
								readKey("UserInfo", "my");
								break fk;
							}
						default:
							readKey("UserInfo", "m");
							break fk;
						}
					case 'n':
						if (matchKey("UserInfo", "name", 1)) {
							inst.name = readString();
						}
						break fk;
					case 's':
						switch(next()) {
						case 't':
							if (matchKey("UserInfo", "states", 2)) {
								List<UserState$State> sub_r = null;
								// The states array is parsed inline. inst.states is set to null
								// when startArray does not begin an array. Null elements are added
								// as returned by parseUserStateState.
								if (startArray()) {
									sub_r = new ArrayList<UserState$State>();
									statesLoop: while (true) {
										switch(current) {
										case ']':
											next();
											break statesLoop;
										case 'n':
										case '{':
											sub_r.add(parseUserStateState());
											break;
										case '\t':
										case ',':
										case '\r':
										case '\n':
										case ' ':
											next();
											break;
										default:
											fail();
											break;
										}
									}
								}
								inst.states = sub_r;
							}
							break fk;
						case 'u':
							if (matchKey("UserInfo", "success", 2)) {
								inst.success = readBoolean();
							}
							break fk;
						default:
							readKey("UserInfo", "s");
							break fk;
						}
					case 't':
						if (matchKey("UserInfo", "time", 1)) {
							inst.timestamp = readLong();
						}
						break fk;
					case 'u':
						// "userInfo" and "userid" share the prefix "user" and differ only by the
						// case of the next letter ('I' or 'i').
						if (matchLiteral("UserInfo", "user", 1)) {
							switch(next()) {
							case 'I':
								if (matchKey("UserInfo", "userInfo", 5)) {
									// This is a recursive call, so a nested userInfo object is
									// parsed with the same rules as the outer one.
									inst.parent = readUserInfo();
								}
								break fk;
							case 'i':
								if (matchKey("UserInfo", "userid", 5)) {
									inst.type = inst.userid = readInt();
								}
								break fk;
							default:
								readKey("UserInfo", "user");
								break fk;
							}
						}
						break fk;
					default:
						readKey("UserInfo", "");
						break fk;
					}
					break;
				case '\t':
				case ',':
				case '\r':
				case '\n':
				case ' ':
					next();
					break;
				default:
					fail();
					break;
				}
			}
		}
		return inst;
	}
	
	/**
	 * Parses a UserListResult. The "items" array is handed to parseFeedSectionLinks and "pageKey"
	 * is stored as nextPage.
	 */
	public final UserListResult readUserListResult() throws IOException {
		UserListResult inst = null;
		if (startObject()) {
			inst = new UserListResult();
			while (true) {
				switch(current) {
				case '}':
					next();
					return inst;
				case '"':
					fk: switch(next()) {
					case 'c':
						if (matchKey("UserListResult", "code", 1)) {
							inst.statusCode = readInt();
						}
						break fk;
					case 'd':
						if (matchKey("UserListResult", "displaymessage", 1)) {
							inst.displayMessage = readString();
						}
						break fk;
					case 'e':
						// Only "errorcode" and "errormessage" follow the "error" prefix here.
						// Anything else after it goes to readKey.
						if (matchLiteral("UserListResult", "error", 1)) {
							switch(next()) {
							case 'c':
								if (matchKey("UserListResult", "errorcode", 6)) {
									inst.errorCode = readInt();
								}
								break fk;
							case 'm':
								if (matchKey("UserListResult", "errormessage", 6)) {
									inst.errorMessage = readString();
								}
								break fk;
							default:
								readKey("UserListResult", "error");
								break fk;
							}
						}
						break fk;
					case 'i':
						if (matchKey("UserListResult", "items", 1)) {
							inst.sections = parseFeedSectionLinks();
						}
						break fk;
					case 'm':
						if (matchKey("UserListResult", "message", 1)) {
							inst.message = readString();
						}
						break fk;
					case 'p':
						if (matchKey("UserListResult", "pageKey", 1)) {
							inst.nextPage = readString();
						}
						break fk;
					case 's':
						if (matchKey("UserListResult", "success", 1)) {
							inst.success = readBoolean();
						}
						break fk;
					case 't':
						if (matchKey("UserListResult", "time", 1)) {
							inst.timestamp = readLong();
						}
						break fk;
					default:
						readKey("UserListResult", "");
						break fk;
					}
					break;
				case '\t':
				case ',':
				case '\r':
				case '\n':
				case ' ':
					next();
					break;
				default:
					fail();
					break;
				}
			}
		}
		return inst;
	}

	/**
	 * Parses a UserService. Many JSON keys are stored in fields with different names. The mapping
	 * below is the one the rest of the program reads, so changing any pair changes what callers
	 * see.
	 */
	public final UserService readUserService() throws IOException {
		UserService inst = null;
		if (startObject()) {
			inst = new UserService();
			while (true) {
				switch(current) {
				case '}':
					next();
					return inst;
				case '"':
					fk: switch(next()) {
					case 'a':
						if (matchKey("UserService", "allowedToSubscribe", 1)) {
							inst.isEnabled = readBoolean();
						}
						break fk;
					case 'c':
						// "co" is shared by "confirmedEmail" and "cookies". The third character,
						// 'n' or 'o', decides which one is read.
						if (matchLiteral("UserService", "co", 1)) {
							switch(next()) {
							case 'n':
								if (matchKey("UserService", "confirmedEmail", 3)) {
									inst.isPublic = readBoolean();
								}
								break fk;
							case 'o':
								if (matchKey("UserService", "cookies", 3)) {
									List<UserService$Cookie> sub_r = null;
									// The cookies array is parsed inline, with the same null and
									// empty rules as readUserServiceList.
									if (startArray()) {
										sub_r = new ArrayList<UserService$Cookie>();
										cookiesLoop: while (true) {
											switch(current) {
											case ']':
												next();
												break cookiesLoop;
											case 'n':
											case '{':
												sub_r.add(readUserServiceCookie());
												break;
											case '\t':
											case ',':
											case '\r':
											case '\n':
											case ' ':
												next();
												break;
											default:
												fail();
												break;
											}
										}
									}
									inst.cookies = sub_r;
								}
								break fk;
							default:
								readKey("UserService", "co");
								break fk;
							}
						}
						break fk;
					case 'd':
						if (matchKey("UserService", "description", 1)) {
							inst.description = readString();
						}
						break fk;
					case 'e':
						if (matchKey("UserService", "email", 1)) {
							inst.email = readString();
						}
						break fk;
					case 'i':
						if (matchKey("UserService", "isNew", 1)) {
							inst.isConnected = readBoolean();
						}
						break fk;
					case 'n':
						if (matchKey("UserService", "name", 1)) {
							inst.displayName = inst.nameResource = readString();
						}
						break fk;
					case 'p':
						// After "profile" the ninth character picks the key: 'I' for profileImage,
						// 'R' for profileRemoteid, 'S' for profileSection and 'U' for profileURL.
						if (matchLiteral("UserService", "profile", 1)) {
							switch(next()) {
							case 'I':
								if (matchKey("UserService", "profileImage", 8)) {
									inst.avatar = parseImage();
								}
								break fk;
							case 'R':
								if (matchKey("UserService", "profileRemoteid", 8)) {
									inst.locale = readString();
								}
								break fk;
							case 'S':
								if (matchKey("UserService", "profileSection", 8)) {
									inst.section = parseFeedSection();
								}
								break fk;
							case 'U':
								if (matchKey("UserService", "profileURL", 8)) {
									inst.profileUrl = readString();
								}
								break fk;
							default:
								readKey("UserService", "profile");
								break fk;
							}
						}
						break fk;
					case 'r':
						if (matchKey("UserService", "remoteid", 1)) {
							inst.accessToken = readString();
						}
						break fk;
					case 's':
						// Keys starting with 's' branch on the second character: 'c' for
						// screenname, 'e' for service, and 'u' for the "subs" keys.
						switch(next()) {
						case 'c':
							if (matchKey("UserService", "screenname", 2)) {
								inst.username = inst.tags = readString();
							}
							break fk;
						case 'e':
							if (matchKey("UserService", "service", 2)) {
								inst.serviceId = inst.enabledByDefault = readString();
							}
							break fk;
						case 'u':
							if (matchLiteral("UserService", "subs", 2)) {
								// After "subs", 'c' leads to the subscriptionLevel keys and 'e' to
								// subsectionPageKey.
								switch(next()) {
								case 'c':
									// matchLiteral is used here instead of matchKey because
									// "subscriptionLevel" is both a complete key and the prefix of
									// a longer one.
									if (matchLiteral("UserService", "subscriptionLevel", 5)) {
										switch(next()) {
										// A closing quote right after "subscriptionLevel" means
										// the key is exactly that word. Checking for the quote
										// keeps it apart from the longer
										// "subscriptionLevelDisplayName", which continues with
										// 'D'.
										case '"':
											if (readStringBody()) {
												inst.subscriptionLevel = readString();
											}
											break fk;
										case 'D':
											if (matchKey("UserService", "subscriptionLevelDisplayName", 18)) {
												inst.extra = inst.placeholder = readString();
											}
											break fk;
										default:
											readKey("UserService", "subscriptionLevel");
											break fk;
										}
									}
									break fk;
								case 'e':
									if (matchKey("UserService", "subsectionPageKey", 5)) {
										inst.externalId = readString();
									}
									break fk;
								default:
									readKey("UserService", "subs");
									break fk;
								}
							}
							break fk;
						default:
							readKey("UserService", "s");
							break fk;
						}
					case 'u':
						switch(next()) {
						case 'n':
							if (matchKey("UserService", "unreadRemoteid", 2)) {
								inst.unreadRemoteid = readString();
							}
							break fk;
						case 's':
							if (matchKey("UserService", "userid", 2)) {
								inst.ownerId = readString();
							}
							break fk;
						default:
							readKey("UserService", "u");
							break fk;
						}
					default:
						readKey("UserService", "");
						break fk;
					}
					break;
				case '\t':
				case ',':
				case '\r':
				case '\n':
				case ' ':
					next();
					break;
				default:
					fail();
					break;
				}
			}
		}
		return inst;
	}
	
	/**
	 * Returns null when startArray does not begin an array. Null array elements pass through
	 * readUserService and are added as null.
	 */
	private List<UserService> readUserServiceList() throws IOException {
		if (startArray()) {
			ArrayList<UserService> r = new ArrayList<UserService>();
			while (true) {
				switch(current) {
				case ']':
					next();
					return r;
				case 'n':
				case '{':
					r.add(readUserService());
					break;
				case '\t':
				case ',':
				case '\r':
				case '\n':
				case ' ':
					next();
					break;
				default:
					fail();
					break;
				}
			}
		}
		return null;
	}
	/**
	 * Parses one cookie with the keys domain, name and value. Unknown keys are passed to readKey
	 * so the parse can go on.
	 */
	private UserService$Cookie readUserServiceCookie() throws IOException {
		UserService$Cookie inst = null;
		if (startObject()) {
			inst = new UserService$Cookie();
			while (true) {
				switch(current) {
				case '}':
					next();
					return inst;
				case '"':
					fk: switch(next()) {
					case 'd':
						if (matchKey("UserService$Cookie", "domain", 1)) {
							// The JSON "domain" key is stored in the value field.
							inst.value = readString();
						}
						break fk;
					case 'n':
						if (matchKey("UserService$Cookie", "name", 1)) {
							inst.name = readString();
						}
						break fk;
					case 'v':
						// The JSON "value" key is stored in the path field.
						if (matchKey("UserService$Cookie", "value", 1)) {
							inst.path = readString();
						}
						break fk;
					default:
						readKey("UserService$Cookie", "");
						break fk;
					}
					break;
				case '\t':
				case ',':
				case '\r':
				case '\n':
				case ' ':
					next();
					break;
				default:
					fail();
					break;
				}
			}
		}
		return inst;
	}

    /*
     * Hand-written JSON parser. Keys are told apart one character at a time, and only as far as
     * needed to pick the target field; unknown keys are handed to {@code readKey}.
     */

    /**
     * Reads one UserServices object. Returns null when startObject() reports no object. The loop
     * only ends at the closing brace, and any other unexpected character goes to fail().
     */
    private UserServices parseUserServices() throws IOException {
        UserServices res = null;
        if (startObject()) {
            res = new UserServices();
            for (; ; ) {
                int c = this.current;
                switch (c) {
                    case ' ':
                    case ',':
                    case '\n':
                    case '\r':
                    case '\t':
                        next();
                        break;
                    case '"':
                        c = next();
                        switch (c) {
                            case 'u':
                                // The last argument to matchKey is how many characters of the key
                                // are already consumed. Here only the leading 'u' has been read,
                                // so it is 1.
                                if (matchKey("UserServices", "userid", 1)) {
                                    res.version = readInt();
                                }
                                break;
                            case 'n':
                                if (matchKey("UserServices", "name", 1)) {
                                    res.revision = readString();
                                }
                                break;
                            case 's':
                                if (matchKey("UserServices", "stateRevisions", 1)) {
                                    UserServices$StateRevisions sres = null;
                                    if (startObject()) {
                                        sres = new UserServices$StateRevisions();
                                        // This label lets the closing brace of the nested object
                                        // leave the inner loop without also leaving the outer
                                        // field loop.
                                        stateRevisionsLoop:
                                        for (; ; ) {
                                            c = this.current;
                                            switch (c) {
                                                case ' ':
                                                case ',':
                                                case '\n':
                                                case '\r':
                                                case '\t':
                                                    next();
                                                    break;
                                                case '"':
                                                    c = next();
                                                    switch (c) {
                                                        case 'u':
                                                            if (matchKey("UserServices$StateRevisions", "user", 1)) {
                                                                sres.magazines = readString();
                                                            }
                                                            break;
                                                        case 'c':
                                                            if (matchKey("UserServices$StateRevisions", "coverSections", 1)) {
                                                                sres.sections = readString();
                                                            }
                                                            break;
                                                        case 'f':
                                                            // "flap_curation" and "flap_coverSections" share the
                                                            // six-character prefix "flap_c". The prefix is
                                                            // matched once, and the next character chooses the
                                                            // field.
                                                            if (matchLiteral("UserServices$StateRevisions", "flap_c", 1)) {
                                                                c = next();
                                                                switch (c) {
                                                                    case 'u':
                                                                        // The prefix "flap_c" is 6 characters and the 'u'
                                                                        // just read makes 7. That is why 7 is passed here.
                                                                        if (matchKey("UserServices$StateRevisions", "flap_curation", 7)) {
                                                                            sres.userState = readString();
                                                                        }
                                                                        break;
                                                                    case 'o':
                                                                        if (matchKey("UserServices$StateRevisions", "flap_coverSections", 7)) {
                                                                            sres.feeds = readString();
                                                                        }
                                                                        break;
                                                                    default:
                                                                        // Passing the matched prefix lets readKey handle an
                                                                        // unknown key that starts with "flap_c" from the
                                                                        // point already reached.
                                                                        readKey("UserServices$StateRevisions", "flap_c");
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        default:
                                                            readKey("UserServices$StateRevisions", "");
                                                            break;
                                                    }
                                                    break;
                                                case '}':
                                                    next();
                                                    break stateRevisionsLoop;
                                                default:
                                                    fail();
                                                    break;
                                            }
                                        }
                                    }
                                    // Assigned even when startObject() reported no object, so the
                                    // field is then set to null rather than left untouched.
                                    res.stateRevisions = sres;
                                }
                                break;
                            case 'e':
                                if (matchKey("UserServices", "experiments", 1)) {
                                    res.data = readObject();
                                }
                                break;
                            case 'm':
                                // "myServices" and "myReadLaterServices" share "my". The third
                                // character ('S' or 'R') decides, so matchKey resumes at 3 ("my"
                                // plus that character).
                                if (matchLiteral("UserServices", "my", 1)) {
                                    c = next();
                                    switch (c) {
                                        case 'S':
                                            if (matchKey("UserServices", "myServices", 3)) {
                                                res.subscribed = readUserServiceList();
                                            }
                                            break;
                                        case 'R':
                                            if (matchKey("UserServices", "myReadLaterServices", 3)) {
                                                res.unsubscribed = readUserServiceList();
                                            }
                                            break;
                                        default:
                                            readKey("UserServices", "my");
                                            break;
                                    }
                                }
                                break;
                            default:
                                readKey("UserServices", "");
                                break;
                        }
                        break;
                    case '}':
                        next();
                        // Normal exit: the closing brace is consumed before returning, so the
                        // caller resumes at the next token.
                        return res;
                    default:
                        fail();
                        break;
                }
            }
        }
        return res;
    }

    /**
     * Parses the stream into a UserState object.
     */
    public final UserState parseUserState() throws IOException {
        // Public entry point for a UserState response. Returns null if startObject() reports no
        // object.
        if (startObject()) {
            UserState res = new UserState();
            for (; ; ) {
                int c = this.current;
                switch (c) {
                    case ' ':
                    case ',':
                    case '\n':
                    case '\r':
                    case '\t':
                        next();
                        break;
                    case '"':
                        c = next();
                        switch (c) {
                            case 'd':
                                if (matchKey("UserState", "displaymessage", 1)) {
                                    res.requestId = readString();
                                }
                                break;
                            case 'e':
                                // "errorcode" and "errormessage" share "error" (5 characters).
                                // After the sixth character ('c' or 'm') is read, matching resumes
                                // at 6.
                                if (matchLiteral("UserState", "error", 1)) {
                                    c = next();
                                    switch (c) {
                                        case 'c':
                                            if (matchKey("UserState", "errorcode", 6)) {
                                                res.errorCode = readInt();
                                            }
                                            break;
                                        case 'm':
                                            if (matchKey("UserState", "errormessage", 6)) {
                                                res.errorMessage = readString();
                                            }
                                            break;
                                        default:
                                            readKey("UserState", "error");
                                            break;
                                    }
                                }
                                break;
                            case 's':
                                // Keys starting with 's' ("success", "state") are split on their
                                // second character, so matchKey resumes at 2.
                                c = next();
                                switch (c) {
                                    case 'u':
                                        if (matchKey("UserState", "success", 2)) {
                                            res.success = readBoolean();
                                        }
                                        break;
                                    case 't':
                                        if (matchKey("UserState", "state", 2)) {
                                            // The "state" value is a nested object parsed by its
                                            // own method, not read as a plain value.
                                            res.state = parseUserStateState();
                                        }
                                        break;
                                    default:
                                        readKey("UserState", "s");
                                        break;
                                }
                                break;
                            case 'c':
                                if (matchKey("UserState", "code", 1)) {
                                    res.statusCode = readInt();
                                }
                                break;
                            case 'u':
                                if (matchKey("UserState", "userid", 1)) {
                                    res.index = readInt();
                                }
                                break;
                            case 'm':
                                if (matchKey("UserState", "message", 1)) {
                                    res.message = readString();
                                }
                                break;
                            case 't':
                                // "type" and "time" differ only at the second character, which
                                // selects the field; both then resume matching at 2.
                                c = next();
                                switch (c) {
                                    case 'y':
                                        if (matchKey("UserState", "type", 2)) {
                                            res.type = readString();
                                        }
                                        break;
                                    case 'i':
                                        if (matchKey("UserState", "time", 2)) {
                                            res.timestamp = readLong();
                                        }
                                        break;
                                    default:
                                        readKey("UserState", "t");
                                        break;
                                }
                                break;
                            case 'r':
                                if (matchKey("UserState", "revision", 1)) {
                                    res.label = readString();
                                }
                                break;
                            default:
                                readKey("UserState", "");
                                break;
                        }
                        break;
                    case '}':
                        next();
                        return res;
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Parses a single muted author.
     */
    private UserState$MutedAuthor parseMutedAuthor() throws IOException {
        // Unlike the other parsers, this one reads each key as a whole string and compares it.
        // Keys it does not recognize are not skipped: they are kept in metadata together with
        // their values.
        if (startObject()) {
            UserState$MutedAuthor res = new UserState$MutedAuthor();
            for (; ; ) {
                int c = this.current;
                switch (c) {
                    case ' ':
                    case ',':
                    case '\n':
                    case '\r':
                    case '\t':
                        next();
                        break;
                    case '"':
                        String key = readString();
                        // Moves past the separator between the key and its value, so the following
                        // read starts at the value itself.
                        skipSeparators();
                        if (key.equals("authorID")) {
                            res.userId = readString();
                        } else if (key.equals("authorUsername")) {
                            res.profileUrl = readString();
                        } else if (key.equals("serviceName")) {
                            res.serviceName = readString();
                        } else if (key.equals("authorDisplayName")) {
                            res.displayName = readString();
                        } else {
                            // metadata is created lazily, so it stays null when every key is one
                            // of the four known ones.
                            if (res.metadata == null) {
                                res.metadata = new FLObject();
                            }
                            res.metadata.put(key, readValue());
                        }
                        break;
                    case '}':
                        next();
                        return res;
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Parses a JSON array of muted authors in order. Returns null when startArray() reports no
     * array.
     */
    private List<UserState$MutedAuthor> parseMutedAuthorList() throws IOException {
        if (startArray()) {
            List<UserState$MutedAuthor> res = new ArrayList<UserState$MutedAuthor>();
            for (; ; ) {
                int c = this.current;
                switch (c) {
                    // A leading 'n' sends a null literal to parseMutedAuthor. When its
                    // startObject() reports no object, the null it returns is added to the list as
                    // a null element.
                    case 'n':
                    case '{':
                        UserState$MutedAuthor author = parseMutedAuthor();
                        res.add(author);
                        break;
                    case ' ':
                    case ',':
                    case '\n':
                    case '\r':
                    case '\t':
                        next();
                        break;
                    case ']':
                        next();
                        return res;
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Parses the "state" object. Returns null when startObject() reports no object.
     */
    private UserState$State parseUserStateState() throws IOException {
        UserState$State res = null;
        int c;
        if (startObject()) {
            res = new UserState$State();
            for (; ; ) {
                c = this.current;
                switch (c) {
                    case ' ':
                    case ',':
                    case '\n':
                    case '\r':
                    case '\t':
                        next();
                        break;
                    case '"':
                        c = next();
                        switch (c) {
                            case 'd':
                                // "data" and "dateModified" share "dat" (3 characters). The fourth
                                // character ('a' or 'e') selects the field, so matching resumes at
                                // 4.
                                if (matchLiteral("UserState$State", "dat", 1)) {
                                    c = next();
                                    switch (c) {
                                        case 'a':
                                            if (matchKey("UserState$State", "data", 4)) {
                                                UserState$Data data = null;
                                                // Inside "data", keys are read as whole strings, as
                                                // in parseMutedAuthor. Unknown keys are collected in
                                                // extraData instead of being dropped.
                                                if (startObject()) {
                                                    data = new UserState$Data();
                                                    // This label lets the closing brace of the data
                                                    // object end only this loop. The enclosing field
                                                    // loop of the State object then continues.
                                                    dataLoop:
                                                    for (; ; ) {
                                                        c = this.current;
                                                        switch (c) {
                                                            case ' ':
                                                            case ',':
                                                            case '\n':
                                                            case '\r':
                                                            case '\t':
                                                                next();
                                                                break;
                                                            case '}':
                                                                next();
                                                                break dataLoop;
                                                            case '"':
                                                                String key = readString();
                                                                skipSeparators();
                                                                if (key.equals("mutedAuthorsForSectionIdentifiers")) {
                                                                    Map<String, List<UserState$MutedAuthor>> mutedAuthorsMap = null;
                                                                    // Unlike the other nested objects, this map also
                                                                    // accepts a null literal; in that case
                                                                    // mutedAuthorsByService ends up null.
                                                                    if (startObjectOrNull()) {
                                                                        mutedAuthorsMap = new HashMap<String, List<UserState$MutedAuthor>>();
                                                                        // Each entry maps a string key to a list of muted
                                                                        // authors. If a key repeats, HashMap.put keeps the
                                                                        // last list.
                                                                        mapLoop:
                                                                        for (; ; ) {
                                                                            c = this.current;
                                                                            switch (c) {
                                                                                case ' ':
                                                                                case ',':
                                                                                case '\n':
                                                                                case '\r':
                                                                                case '\t':
                                                                                    next();
                                                                                    break;
                                                                                case '"':
                                                                                    next();
                                                                                    c = pos - 1;
                                                                                    String skey = readStringFrom(c);
                                                                                    // skip whitespace and the colon before the value
                                                                                    while (this.current == ' ' || this.current == '\t'
                                                                                            || this.current == '\r' || this.current == '\n'
                                                                                            || this.current == ':') {
                                                                                        next();
                                                                                    }
                                                                                    // The value is parsed right after the colon has been
                                                                                    // skipped, because parseMutedAuthorList expects to
                                                                                    // start at the '['.
                                                                                    mutedAuthorsMap.put(skey, parseMutedAuthorList());
                                                                                    break;
                                                                                case '}':
                                                                                    next();
                                                                                    break mapLoop;
                                                                                default:
                                                                                    fail();
                                                                                    break;
                                                                            }
                                                                        }
                                                                    }
                                                                    // Set even when the value was null, so a null in the
                                                                    // input clears the field.
                                                                    data.mutedAuthorsByService = data.mutedAuthorsBySection = mutedAuthorsMap;
                                                                } else if (key.equals("tocSections")) {
                                                                    data.sections = readTOCSectionList();
                                                                } else if (key.equals("prominenceOverrideType")) {
                                                                    data.sortOrder = readString();
                                                                } else if (key.equals("emailsForBugReporting")) {
                                                                    data.removedIds = readList();
                                                                } else if (key.equals("hiddenURLStrings")) {
                                                                    data.keywords = readList();
                                                                } else if (key.equals("selectedShareServices")) {
                                                                    data.pinnedIds = readList();
                                                                } else if (key.equals("pushNotificationSettings")) {
                                                                    data.extras = readObject();
                                                                } else if (key.equals("mutedAuthors")) {
                                                                    data.mutedAuthors = parseMutedAuthorList();
                                                                } else if (key.equals("coverStoriesHidden")) {
                                                                    data.hideAll = readBoolean();
                                                                } else {
                                                                    // Keep unknown keys
                                                                    if (data.extraData == null) {
                                                                        data.extraData = new FLObject();
                                                                    }
                                                                    data.extraData.put(key, readValue());
                                                                }
                                                                break;
                                                            default:
                                                                fail();
                                                                break;
                                                        }
                                                    }
                                                }
                                                // Assigned whether or not an object was present, so
                                                // a non-object value leaves data null.
                                                res.data = data;
                                            }
                                            break;
                                        case 'e':
                                            if (matchKey("UserState$State", "dateModified", 4)) {
                                                res.timestamp = readLong();
                                            }
                                            break;
                                        default:
                                            // Unknown keys that start with "dat" are handed on
                                            // with that prefix already consumed.
                                            readKey("UserState$State", "dat");
                                            break;
                                    }
                                }
                                break;
                            case 'r':
                                if (matchKey("UserState$State", "revision", 1)) {
                                    res.stateId = readString();
                                }
                                break;
                            case 't':
                                if (matchKey("UserState$State", "type", 1)) {
                                    res.tag = readString();
                                }
                                break;
                            case 'u':
                                if (matchKey("UserState$State", "unmodified", 1)) {
                                    res.changed = readBoolean();
                                }
                                break;
                            default:
                                readKey("UserState$State", "");
                                break;
                        }
                        break;
                    case '}':
                        next();
                        return res;
                    default:
                        fail();
                        break;
                }
            }
        }
        return res;
    }

    /**
     * Parses the stream into a {@link flipboard.service.Account$Meta} object.
     */
    public final Account$Meta parseAccountMeta() throws IOException {
        // Public entry point for Account$Meta. Only two keys are mapped; all others go through
        // readKey. Returns null when startObject() reports no object.
        if (startObject()) {
            Account$Meta res = new Account$Meta();
            for (; ; ) {
                switch (this.current) {
                    case ' ':
                    case ',':
                    case '\n':
                    case '\r':
                    case '\t':
                        next();
                        break;
                    case '"':
                        int c = next();
                        switch (c) {
                            case 'i':
                                if (matchKey("Account$Meta", "isReadLaterService", 1)) {
                                    res.isReadLaterService = readBoolean();
                                }
                                break;
                            case 's':
                                if (matchKey("Account$Meta", "selectedShareTargets", 1)) {
                                    res.selectedShareTargets = readObject();
                                }
                                break;
                            default:
                                readKey("Account$Meta", "");
                                break;
                        }
                        break;
                    case '}':
                        next();
                        return res;
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Parses the stream into a {@link flipboard.service.Section$Meta} object.
     */
    public final Section$Meta parseSectionMeta() throws IOException {
        // Public entry point for Section$Meta. Returns null when startObject() reports no object.
        // The closing brace is checked before '"', but the order makes no difference because the
        // cases are disjoint.
        if (startObject()) {
            Section$Meta res = new Section$Meta();
            for (; ; ) {
                int c = this.current;
                switch (c) {
                    case ' ':
                    case ',':
                    case '\n':
                    case '\r':
                    case '\t':
                        next();
                        break;
                    case '}':
                        next();
                        return res;
                    case '"':
                        c = next();
                        switch (c) {
                            case 'f':
                                if (matchKey("Section$Meta", "feedType", 1)) {
                                    res.type = readString();
                                }
                                break;
                            case 'c':
                                if (matchKey("Section$Meta", "campaignTarget", 1)) {
                                    res.ownerAvatar = readString();
                                }
                                break;
                            case 'e':
                                if (matchKey("Section$Meta", "ecommerceCheckoutURL", 1)) {
                                    res.ownerName = readString();
                                }
                                break;
                            case 's':
                                if (matchKey("Section$Meta", "sidebarGroups", 1)) {
                                    res.sidebarGroups = parseSidebarGroupList();
                                }
                                break;
                            case 'i':
                                // "isPlaceHolder" and "isUnreadMode" share "is". The third
                                // character decides, so matching resumes at 3.
                                if (matchLiteral("Section$Meta", "is", 1)) {
                                    c = next();
                                    switch (c) {
                                        case 'P':
                                            if (matchKey("Section$Meta", "isPlaceHolder", 3)) {
                                                res.isPlaceholder = readBoolean();
                                            }
                                            break;
                                        case 'U':
                                            if (matchKey("Section$Meta", "isUnreadMode", 3)) {
                                                res.useUnreadRemoteId = readBoolean();
                                            }
                                            break;
                                        default:
                                            readKey("Section$Meta", "is");
                                            break;
                                    }
                                }
                                break;
                            case 'p':
                                // Keys starting with 'p' split at the second character: 'a' for
                                // "partnerId", 'r' for the "profile" group.
                                c = next();
                                switch (c) {
                                    case 'a':
                                        if (matchKey("Section$Meta", "partnerId", 2)) {
                                            res.partnerId = readString();
                                        }
                                        break;
                                    case 'r':
                                        // "profile" is 7 characters. After the eighth character
                                        // ('S' or 'B') is read, matchKey resumes at 8.
                                        if (matchLiteral("Section$Meta", "profile", 2)) {
                                            c = next();
                                            switch (c) {
                                                case 'S':
                                                    if (matchKey("Section$Meta", "profileSectionLink", 8)) {
                                                        // These two values are nested structures parsed by
                                                        // their own methods rather than read as scalars.
                                                        res.link = parseFeedSectionLink();
                                                    }
                                                    break;
                                                case 'B':
                                                    if (matchKey("Section$Meta", "profileBackgroundImage", 8)) {
                                                        res.image = parseImage();
                                                    }
                                                    break;
                                                default:
                                                    readKey("Section$Meta", "profile");
                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        // The prefix passed to readKey must equal exactly what has
                                        // been consumed: here only "p".
                                        readKey("Section$Meta", "p");
                                        break;
                                }
                                break;
                            case 'n':
                                if (matchKey("Section$Meta", "noItemsText", 1)) {
                                    res.description = readString();
                                }
                                break;
                            default:
                                readKey("Section$Meta", "");
                                break;
                        }
                        break;
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

}
