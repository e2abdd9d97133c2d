package flipboard.json;
import flipboard.objs.UserServices;
import flipboard.objs.UserServices$StateRevisions;
import flipboard.objs.UserState;
import flipboard.objs.UserState$State;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.objs.UserState$Data;
import flipboard.service.Account;
import flipboard.service.Section;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hand-written JSON parser. Keys are told apart one character at a time, and only as far as
 * needed to pick the target field; unknown keys are handed to {@code readKey}.
 */
public final class JSONParser extends JSONParserBase {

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
                                                                    data.mutedAuthorsByService = mutedAuthorsMap;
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
     * Parses the stream into a {@link flipboard.service.Account.Meta} object.
     */
    public final Account.Meta parseAccountMeta() throws IOException {
        // Public entry point for Account.Meta. Only two keys are mapped; all others go through
        // readKey. Returns null when startObject() reports no object.
        if (startObject()) {
            Account.Meta res = new Account.Meta();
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
     * Parses the stream into a {@link flipboard.service.Section.Meta} object.
     */
    public final Section.Meta parseSectionMeta() throws IOException {
        // Public entry point for Section.Meta. Returns null when startObject() reports no object.
        // The closing brace is checked before '"', but the order makes no difference because the
        // cases are disjoint.
        if (startObject()) {
            Section.Meta res = new Section.Meta();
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
                                                res.placeHolder = readBoolean();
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
                                            res.ownerId = readString();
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
