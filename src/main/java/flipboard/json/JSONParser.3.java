package flipboard.json;
import flipboard.objs.ConfigContentGuide;
import flipboard.objs.ConfigEdition;
import flipboard.objs.ConfigFirstLaunch;
import flipboard.objs.ConfigFolder;
import flipboard.objs.ConfigHints;
import flipboard.objs.ConfigHints$Hint;
import flipboard.objs.ConfigHints$Condition;
import flipboard.objs.ConfigPopularSearches;
import flipboard.objs.ConfigPopularSearches$Category;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each parse method here reads one JSON object or array straight into a config model. It works on
 * the character codes in current: 34 is '"', 9, 10, 13 and 32 are whitespace, 44 is ',', 93 is
 * ']', 110 is 'n', 123 is '{' and 125 is '}'. Keys are told apart one character at a time through
 * nested switches, so each extra next() call moves one character deeper into the key.
 */
public final class JSONParser extends JSONParserBase {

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
                                configContentGuide.sections = parseFolders();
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
                                configEdition.currentEdition = readBoolean();
                            }
                            continue;
                        case 'd':
                            if (matchKey("ConfigEdition", "displayName", 1)) {
                                configEdition.displayName = readString();
                            }
                            continue;
                        case 'l':
                            switch (next()) {
                                case 'a':
                                    if (matchKey("ConfigEdition", "language", 2)) {
                                        configEdition.language = readString();
                                    }
                                    continue;
                                case 'o':
                                    if (matchKey("ConfigEdition", "locale", 2)) {
                                        configEdition.locale = readString();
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
                                configFirstLaunch.defaultSections = parseFirstRunSections();
                            }
                            continue;
                        case 'S':
                            if (matchKey("ConfigFirstLaunch", "SectionsToChooseFrom", 1)) {
                                configFirstLaunch.sectionsToChooseFrom = parseFirstRunSections();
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
                                configFolder.categoryTitle = readString();
                            }
                            continue;
                        case 'd':
                            if (matchKey("ConfigFolder", "description", 1)) {
                                configFolder.description = readString();
                            }
                            continue;
                        case 'g':
                            if (matchKey("ConfigFolder", "groupid", 1)) {
                                configFolder.groupId = readString();
                            }
                            continue;
                        case 'i':
                            // "icon" and "isFavicon" share the leading 'i', so the second
                            // character picks the branch and matchKey is given 2.
                            switch (next()) {
                                case 'c':
                                    if (matchKey("ConfigFolder", "icon", 2)) {
                                        configFolder.icon = readString();
                                    }
                                    continue;
                                case 's':
                                    if (matchKey("ConfigFolder", "isFavicon", 2)) {
                                        configFolder.isFavicon = readBoolean();
                                    }
                                    continue;
                                default:
                                    readKey("ConfigFolder", "i");
                                    continue;
                            }
                        case 'l':
                            if (matchKey("ConfigFolder", "language", 1)) {
                                configFolder.language = readString();
                            }
                            continue;
                        case 'm':
                            if (matchKey("ConfigFolder", "minVersion", 1)) {
                                // minVersion is read as an int. How a non-integer JSON value is
                                // handled depends on readInt().
                                configFolder.minVersion = readInt();
                            }
                            continue;
                        case 'r':
                            if (matchKey("ConfigFolder", "remoteid", 1)) {
                                configFolder.remoteId = readString();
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
                                            configHints.hintsPerSessionFrequencyCap = readFloat();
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
                                    configHints.hintSeparationTimeInterval = readFloat();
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
                                condition.action = readString();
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
                                            condition.comparison = readString();
                                        }
                                        continue;
                                    case 'n':
                                        if (matchKey("ConfigHints$Condition", "conditions", 3)) {
                                            condition.conditions = parseHintConditions();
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
                                        hint.cancelTitleKey = readString();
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
                                                hint.id = readString();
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
                                            hint.subtitleKey = readString();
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
                                                    hint.tag = readString();
                                                }
                                                continue;
                                            case 's':
                                                // The 4 counts "tag" plus 's'. A quote after "tag"
                                                // instead stores a single string in tag, separate
                                                // from the tags list.
                                                if (matchKey("ConfigHints$Hint", "tags", 4)) {
                                                    hint.tags = readList();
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
                                        hint.type = readString();
                                    }
                                    continue;
                                default:
                                    readKey("ConfigHints$Hint", "t");
                                    continue;
                            }
                        case 'u':
                            if (matchKey("ConfigHints$Hint", "url", 1)) {
                                hint.url = readString();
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
}
