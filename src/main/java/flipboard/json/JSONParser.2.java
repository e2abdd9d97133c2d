package flipboard.json;
import flipboard.objs.Author;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.ConditionalSection;
import flipboard.objs.ConditionalSection$Conditions;
import flipboard.objs.ConfigBrick;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Streaming reader that maps JSON objects onto model fields by walking each key one character at a
 * time. `current` holds the character under the cursor, and `next()` advances and returns the new
 * character. Every reader leaves the cursor just past the value it consumed, so callers can carry
 * on from `current`.
 */
public final class JSONParser extends JSONParserBase {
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
                                                        object.username = readString();
                                                    }
                                                    break;
                                                case 'e':
                                                    if (matchKey("Author", "authorDescription", 8)) {
                                                        object.service = readString();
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
                                                        object.displayName = readString();
                                                    }
                                                    break;
                                                case 'R':
                                                    if (matchKey("Author", "authorURL", 8)) {
                                                        object.description = readString();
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
                                    object.profileUrl = readString();
                                }
                                break;
                            case 's':
                                if (matchKey("Author", "service", 1)) {
                                    object.authorId = readString();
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
                                    object.requestId = readString();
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
                                                        object.replyCount = readInt();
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
                                                        object.viewCount = readInt();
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
                                            object.unreadCount = readInt();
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
                                                object.pageSize = readInt();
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
                                                            object.url = readString();
                                                        }
                                                        break;
                                                    case 'C':
                                                        if (matchKey("CommentaryResult$Item", "commentCount", 8)) {
                                                            object.likeCount = readInt();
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
                                                object.title = readString();
                                            }
                                            break;
                                        case 'C':
                                            if (matchKey("CommentaryResult$Item", "likeCount", 5)) {
                                                object.commentCount = readInt();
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
                                    object.mentions = readList();
                                }
                                break;
                            case 't':
                                if (matchKey("CommentaryResult$Item", "ttl", 1)) {
                                    object.updatedAt = readLong();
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
                                                object.score = readInt();
                                            }
                                            break;
                                        case 'V':
                                            if (matchKey("CommentaryResult$Item", "allItemsViewCount", 9)) {
                                                object.flagCount = readInt();
                                            }
                                            break;
                                        case 'S':
                                            if (matchKey("CommentaryResult$Item", "allItemsShareCount", 9)) {
                                                object.position = readInt();
                                            }
                                            break;
                                        case 'L':
                                            if (matchKey("CommentaryResult$Item", "allItemsLikeCount", 9)) {
                                                object.likeTotal = readInt();
                                            }
                                            break;
                                        case 'C':
                                            if (matchKey("CommentaryResult$Item", "allItemsCommentCount", 9)) {
                                                object.rank = readInt();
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
                                    object.repostCount = readInt();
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
                                            object.status = readString();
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
                                                    object.likeCount = readInt();
                                                }
                                                break;
                                            case 'n':
                                                if (matchKey("CommentaryResult$Item$Commentary", "connection", 3)) {
                                                    object.hiddenFlag = readBoolean();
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
                                            object.edited = readBoolean();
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
                                            object.subject = readString();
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
                                                        object.url = readString();
                                                    }
                                                    break;
                                                default:
                                                    readKey("CommentaryResult$Item$Commentary", "authorU");
                                                    break;
                                            }
                                            break;
                                        case 'I':
                                            if (matchKey("CommentaryResult$Item$Commentary", "authorImage", 7)) {
                                                object.image = parseImage();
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
                                    object.userId = readString();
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
                                                                object2.editions = readList();
                                                            }
                                                            break;
                                                        case 'd':
                                                            if (matchKey("ConditionalSection$Conditions", "devices", 1)) {
                                                                object2.locales = readList();
                                                            }
                                                            break;
                                                        case 'm':
                                                            if (matchKey("ConditionalSection$Conditions", "manufacturers", 1)) {
                                                                object2.platforms = readList();
                                                            }
                                                            break;
                                                        case 'l':
                                                            if (matchKey("ConditionalSection$Conditions", "locales", 1)) {
                                                                object2.countries = readList();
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
}
