package flipboard.json;
import flipboard.objs.ConfigSection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Streaming parser that dispatches on one character at a time instead of reading whole keys, so
 * each field costs a fixed walk through nested switches on the key's characters.
 */
public final class JSONParser extends JSONParserBase {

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
                                                section.summary = readString();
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
                                    section.enumerated = readBoolean();
                                }
                                continue;
                            case 102:
                                if (matchKey("ConfigSection", "feedType", 1)) {
                                    section.subtitle4 = readString();
                                }
                                continue;
                            case 105:
                                switch (next()) {
                                    case 99:
                                        if (matchKey("ConfigSection", "icon", 2)) {
                                            section.icon = readString();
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
                                                        section.imageUrlString = readString();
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
                                            section.favicon = readBoolean();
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
                                    section.privateFlag = readBoolean();
                                }
                                continue;
                            case 114:
                                if (matchKey("ConfigSection", "remoteid", 1)) {
                                    // remoteid is read with readValue rather than readString, so
                                    // this field is not limited to a string value.
                                    section.remoteId = readValue();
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
                                                                section.sectionTitle = readString();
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
                                                    section.service = readString();
                                                }
                                                continue;
                                            default:
                                                readKey("ConfigSection", "se");
                                                continue;
                                        }
                                    case 104:
                                        if (matchKey("ConfigSection", "showLogotypeImage", 2)) {
                                            section.showLogotypeImage = readBoolean();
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
                                                            section.titleSuffix = readString();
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
                                                section.unreadCount = readInt();
                                            }
                                            continue;
                                        case 82:
                                            if (matchKey("ConfigSection", "unreadRemoteid", 7)) {
                                                section.unreadRemoteId = readString();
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
                                    section.verified = readBoolean();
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
}
