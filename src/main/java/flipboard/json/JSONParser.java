package flipboard.json;

import flipboard.objs.Ad;
import flipboard.objs.Ad$Asset;
import flipboard.objs.Ad$Button;
import flipboard.objs.Ad$ButtonInfo;
import flipboard.objs.Ad$HotSpot;
import flipboard.objs.Ad$MetricValues;
import flipboard.objs.Ad$VideoInfo;
import flipboard.objs.AlsoFlippedResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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
						if (this.matchKey("AlsoFlippedResult", "code", 0x1)) target.code = this.readInt(); break;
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
						if (this.matchKey("AlsoFlippedResult", "results", 0x1)) target.results = this.parseFeedItems(); break;
					case 's':
						if (this.matchKey("AlsoFlippedResult", "success", 0x1)) target.success = this.readBoolean(); break;
					case 't':
						// time is read as a long, unlike the int fields here.
						if (this.matchKey("AlsoFlippedResult", "time", 0x1)) target.time = this.readLong(); break;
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

}
