package flipboard.json;
import flipboard.objs.ConfigSetting;

import java.io.IOException;

/**
 * Parses a ConfigSetting JSON object by walking each key as a character trie of nested switches on
 * next(), so a key is recognised without first building a String for it. Every branch ends in
 * continue, which sends control back to the outer loop to look at the token that follows the
 * value.
 */
public final class JSONParser extends JSONParserBase {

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
}
