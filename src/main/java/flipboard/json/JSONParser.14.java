package flipboard.json;
import flipboard.objs.Brick;
import flipboard.objs.TOCSection;
import flipboard.objs.UserInfo;
import flipboard.objs.UserListResult;
import flipboard.objs.UserService;
import flipboard.objs.UserService$Cookie;
import flipboard.objs.UserState;
import flipboard.objs.UserState$State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Readers for table-of-contents sections, user info, user list results, user services and
// service cookies.
public final class JSONParser extends JSONParserBase {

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
						inst.remoteid = readString();
					}
					else if (key.equals("sectionTitle")) {
						inst.sectionTitle = readString();
					}
					else if (key.equals("service")) {
						inst.service = readString();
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
						inst.unreadRemoteid = readString();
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
						inst.userid = readString();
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
							inst.code = readInt();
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
								inst.experiments = readObject();
							}
							break fk;
						default:
							readKey("UserInfo", "e");
							break fk;
						}
					case 'h':
						if (matchKey("UserInfo", "hasToc", 1)) {
							inst.hasToc = readBoolean();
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
									inst.myReadLaterServices = readUserServiceList();
								}
								break fk;
							case 'S':
								if (matchKey("UserInfo", "myServices", 3)) {
									inst.myServices = readUserServiceList();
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
							inst.time = readLong();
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
									inst.userInfo = readUserInfo();
								}
								break fk;
							case 'i':
								if (matchKey("UserInfo", "userid", 5)) {
									inst.userid = readInt();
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
							inst.code = readInt();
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
							inst.time = readLong();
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
							inst.shareUrl = readString();
						}
						break fk;
					case 'e':
						if (matchKey("UserService", "email", 1)) {
							inst.serviceId = readString();
						}
						break fk;
					case 'i':
						if (matchKey("UserService", "isNew", 1)) {
							inst.isConnected = readBoolean();
						}
						break fk;
					case 'n':
						if (matchKey("UserService", "name", 1)) {
							inst.displayName = readString();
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
									inst.username = readString();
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
								inst.refreshToken = readString();
							}
							break fk;
						case 'e':
							if (matchKey("UserService", "service", 2)) {
								inst.secret = readString();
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
												inst.accountName = readString();
											}
											break fk;
										case 'D':
											if (matchKey("UserService", "subscriptionLevelDisplayName", 18)) {
												inst.extra = readString();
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
								inst.profileUrl = readString();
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

}
