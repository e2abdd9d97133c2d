package flipboard.json;
import flipboard.objs.FeedItem;

import java.io.IOException;

/**
 * Hand-written key matcher for FeedItem. Each key is recognised one character at a time through
 * nested switches instead of being read into a String and compared. A key that shares a prefix
 * with another key is split at the first character where the two differ. So adding a key that
 * extends an existing one (say a longer key starting with "canShare") means adding a case at that
 * branch point, not a new top-level case.
 */
public final class JSONParser extends JSONParserBase {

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
                                                        obj.artist = readString();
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
                                                                obj.contentService = readString();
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
                                            obj.excerptText = readString();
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
                                        // Only "flipboardSocialId" starts with "fl", so it is
                                        // checked from index 2.
                                        if(matchKey("FeedItem", "flipboardSocialId", 2)) {
                                            obj.flipboardSocialId = readString();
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
                                            obj.hostDisplayName = readString();
                                        }

                                        continue;
                                    case '2':
                                        // The second character of "h264URL" is the digit '2', so
                                        // it has its own case beside the letters.
                                        if(matchKey("FeedItem", "h264URL", 2)) {
                                            obj.h264URL = readString();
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
                                                                obj.image = parseImage();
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
                                                        obj.items = parseFeedItems();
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
                                            obj.locationObj = parseFeedItemLocation();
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
                                                    obj.mainItem = parseFeedItem();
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
                                                    obj.notificationType = readString();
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
                                                obj.original = parseFeedItem();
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
                                                                obj.originalHeight = readInt();
                                                            }

                                                            continue;
                                                        default:
                                                            readKey("FeedItem", "original_h");
                                                            continue;
                                                    }
                                                case 'w':
                                                    // Nine characters of "original_" plus 'w' make 10.
                                                    if(matchKey("FeedItem", "original_width", 10)) {
                                                        obj.originalWidth = readInt();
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
                                                    obj.partnerID = readString();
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
                                                            obj.reason = parseFeedItemNote();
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
                                                        obj.rssBaseURL = readString();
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
                                            obj.score = readInt();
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
                                                        obj.sponsored = readBoolean();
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
                                                                            obj.sectionID = readString();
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
                                                    obj.service = readString();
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
                                    case 'e':
                                        // "text" is both a key and the prefix of "textColor".
                                        if(matchLiteral("FeedItem", "text", 2)) {
                                            switch(next()) {
                                                case '"':
                                                    if(readStringBody()) {
                                                        obj.text = readString();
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
                                                                obj.topStory = readBoolean();
                                                            }

                                                            continue;
                                                        case 'T':
                                                            if(matchKey("FeedItem", "topStoryText", 9)) {
                                                                obj.topStoryText = readString();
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
                                                                        obj.videoSiteURL = readString();
                                                                    }

                                                                    continue;
                                                                default:
                                                                    readKey("FeedItem", "videoS");
                                                                    continue;
                                                            }
                                                        case 'E':
                                                            if(matchKey("FeedItem", "videoEmbedHTML", 6)) {
                                                                obj.videoEmbedHTML = readString();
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
}
