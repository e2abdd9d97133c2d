package flipboard.json;
import flipboard.objs.SearchResult;
import flipboard.objs.SearchResultCategory;
import flipboard.objs.SearchResultItem;
import flipboard.objs.SearchResultStream;
import flipboard.objs.SectionListItem;
import flipboard.objs.SectionListResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class JSONParser extends JSONParserBase {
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
                    obj.imageUrlValue = readString();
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
                    obj.sponsored = readBoolean();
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
                obj.imageUrl = readString();
              }
              break;
            }
            case 114: {
              if (matchKey("SearchResult", "remoteid", 1)) {
                // remoteid goes through readValue, not readString, so its JSON type is not fixed
                // to string.
                obj.remoteId = readValue();
              }
              break;
            }
            case 100: {
              if (matchKey("SearchResult", "description", 1)) {
                obj.subtitle = readString();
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
                      obj.description = readString();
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
                obj.imageUrl = readString();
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
                obj.authorId = readString();
              }
              break;
            }
            case 105: {
              if (matchKey("SearchResultItem", "imageURL", 1)) {
                obj.subtitle = readString();
              }
              break;
            }
            case 117: {
              if (matchKey("SearchResultItem", "userid", 1)) {
                obj.badge = readString();
              }
              break;
            }
            case 100: {
              if (matchKey("SearchResultItem", "description", 1)) {
                obj.title = readString();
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
                    obj.id = readString();
                  }                  break;
                }
                case 111: {
                  if (matchKey("SearchResultItem", "topic", 2)) {
                    obj.sourceId = readString();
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
                      obj.sectionId = readString();
                    }                    break;
                  }
                  case 73: {
                    if (matchKey("SearchResultItem", "magazineItemCt", 9)) {
                      obj.url = readString();
                    }                    break;
                  }
                  case 65: {
                    if (matchKey("SearchResultItem", "magazineAuthor", 9)) {
                      obj.magazineId = readString();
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
                    obj.header = readString();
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
                            // The key is exactly "imageURL". Its string goes into imageUrlValue.
                            case 34: {
                              if (readStringBody()) {
                                obj.imageUrlValue = readString();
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
                obj.code = readInt();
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
                obj.time = readLong();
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
}
