package flipboard.json;
import flipboard.objs.ConfigService;

import java.io.IOException;

public final class JSONParser extends JSONParserBase {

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
                                                            e.authenticationDomainURL = readString();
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
                                                        e.authenticationEndPoint = readString();
                                                    }
                                                    break;
                                                case 'x':
                                                    if (matchKey("ConfigService", "authenticationExternalURLs", 16)) {
                                                        e.authenticationExternalURLs = readList();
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
                                                e.authenticationMode = readString();
                                            }
                                            break;
                                        case 'U':
                                            if (matchKey("ConfigService", "authenticationUserNameKey", 15)) {
                                                e.authenticationUserNameKey = readString();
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
                                                                                                    e.callToActionButtonLinkForNonAuthenticatedNoSub = readString();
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
                                                                                                    e.callToActionButtonLinkForNonSubscriberNoSub = readString();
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
                                                                                                    e.callToActionButtonTitleForNonAuthenticated = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionButtonTitleForNonAuthenticatedNoSub",
                                                                                                        43)) {
                                                                                                    e.callToActionButtonTitleForNonAuthenticatedNoSub = readString();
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
                                                                                                    e.callToActionButtonTitleForNonSubscriber = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionButtonTitleForNonSubscriberNoSub",
                                                                                                        40)) {
                                                                                                    e.callToActionButtonTitleForNonSubscriberNoSub = readString();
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
                                                                                                e.callToActionLeadPromptSignIn = readString();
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
                                                                                                            e.callToActionLeadPromptSignInBoldSubstring = readString();
                                                                                                        }
                                                                                                        break;
                                                                                                    case 'N':
                                                                                                        if (matchKey("ConfigService",
                                                                                                                "callToActionLeadPromptSignInBoldSubstringNoSub",
                                                                                                                42)) {
                                                                                                            e.callToActionLeadPromptSignInBoldSubstringNoSub = readString();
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
                                                                                                e.callToActionLeadPromptSignInNoSub = readString();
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
                                                                                                e.callToActionLeadPromptSubscribe = readString();
                                                                                            }
                                                                                            break;
                                                                                        case 'B':
                                                                                            if (matchLiteral("ConfigService",
                                                                                                    "callToActionLeadPromptSubscribeBoldSubstring",
                                                                                                    32)) {
                                                                                                switch (next()) {
                                                                                                    case '"':
                                                                                                        if (readStringBody()) {
                                                                                                            e.callToActionLeadPromptSubscribeBoldSubstring = readString();
                                                                                                        }
                                                                                                        break;
                                                                                                    case 'N':
                                                                                                        if (matchKey("ConfigService",
                                                                                                                "callToActionLeadPromptSubscribeBoldSubstringNoSub",
                                                                                                                45)) {
                                                                                                            e.callToActionLeadPromptSubscribeBoldSubstringNoSub = readString();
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
                                                                                                e.callToActionLeadPromptSubscribeNoSub = readString();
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
                                                                                        e.callToActionLeadPromptUpgrade = readString();
                                                                                    }
                                                                                    break;
                                                                                case 'B':
                                                                                    if (matchLiteral("ConfigService",
                                                                                            "callToActionLeadPromptUpgradeBoldSubstring",
                                                                                            30)) {
                                                                                        switch (next()) {
                                                                                            case '"':
                                                                                                if (readStringBody()) {
                                                                                                    e.callToActionLeadPromptUpgradeBoldSubstring = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionLeadPromptUpgradeBoldSubstringNoSub",
                                                                                                        43)) {
                                                                                                    e.callToActionLeadPromptUpgradeBoldSubstringNoSub = readString();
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
                                                                                        e.callToActionLeadPromptUpgradeNoSub = readString();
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
                                                                                        e.callToActionLeadPromptWantFullAccess = readString();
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
                                                                                                    e.callToActionSubscribePromptForSmartphoneAuthenticated = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForSmartphoneAuthenticatedNoSub",
                                                                                                        54)) {
                                                                                                    e.callToActionSubscribePromptForSmartphoneAuthenticatedNoSub = readString();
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
                                                                                                    e.callToActionSubscribePromptForSmartphoneNonAuthenticated = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForSmartphoneNonAuthenticatedNoSub",
                                                                                                        57)) {
                                                                                                    e.callToActionSubscribePromptForSmartphoneNonAuthenticatedNoSub = readString();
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
                                                                                                    e.callToActionSubscribePromptForTabletAuthenticated = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForTabletAuthenticatedNoSub",
                                                                                                        50)) {
                                                                                                    e.callToActionSubscribePromptForTabletAuthenticatedNoSub = readString();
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
                                                                                                    e.callToActionSubscribePromptForTabletNonAuthenticated = readString();
                                                                                                }
                                                                                                break;
                                                                                            case 'N':
                                                                                                if (matchKey("ConfigService",
                                                                                                        "callToActionSubscribePromptForTabletNonAuthenticatedNoSub",
                                                                                                        53)) {
                                                                                                    e.callToActionSubscribePromptForTabletNonAuthenticatedNoSub = readString();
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
                                                                                        e.callToActionUpgradePromptForSmartphone = readString();
                                                                                    }
                                                                                    break;
                                                                                case 'N':
                                                                                    if (matchKey("ConfigService",
                                                                                            "callToActionUpgradePromptForSmartphoneNoSub", 39)) {
                                                                                        e.callToActionUpgradePromptForSmartphoneNoSub = readString();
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
                                                                                        e.callToActionUpgradePromptForTabletNoSub = readString();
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
                                                            e.canCompose = readBoolean();
                                                        }
                                                        break;
                                                    case 'R':
                                                        if (matchKey("ConfigService", "canRead", 4)) {
                                                            e.canRead = readBoolean();
                                                        }
                                                        break;
                                                    case 'S':
                                                        if (matchKey("ConfigService", "canShare", 4)) {
                                                            e.canShare = readBoolean();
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
                                            e.contentDomainURLs = readList();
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
                                                    e.defaultShareTextEnabled = readBoolean();
                                                }
                                                break;
                                            case 's':
                                                if (matchKey("ConfigService", "description", 3)) {
                                                    e.description = readString();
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
                                                        e.displayUserNameInAvatarPopOver = readBoolean();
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
                                                e.followActionType = readString();
                                            }
                                            break;
                                        case 'l':
                                            if (matchLiteral("ConfigService", "followAlertTitle", 8)) {
                                                switch (next()) {
                                                    case '"':
                                                        if (readStringBody()) {
                                                            e.followAlertTitle = readString();
                                                        }
                                                        break;
                                                    // A 'K' after the full "followAlertTitle" selects
                                                    // the Key variant. The count of 17 is the 16
                                                    // characters of "followAlertTitle" plus the 'K'.
                                                    case 'K':
                                                        if (matchKey("ConfigService", "followAlertTitleKey", 17)) {
                                                            e.followAlertTitleKey = readString();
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
                                            e.hasCustomItemTerm = readBoolean();
                                        }
                                        break;
                                    case 'i':
                                        if (matchLiteral("ConfigService", "hide", 2)) {
                                            switch (next()) {
                                                case 'L':
                                                    if (matchKey("ConfigService", "hideLikesInSocialCard", 5)) {
                                                        e.hideLikesInSocialCard = readBoolean();
                                                    }
                                                    break;
                                                case 'S':
                                                    if (matchKey("ConfigService", "hideSharedByPrefix", 5)) {
                                                        e.hideSharedByPrefix = readBoolean();
                                                    }
                                                    break;
                                                case 'T':
                                                    if (matchKey("ConfigService", "hideTableSubTitlesInSocialCard", 5)) {
                                                        e.hideTableSubTitlesInSocialCard = readBoolean();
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
                                                        e.icon = readString();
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
                                                                            e.icon128URL = readString();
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
                                                                        e.icon16URL = readString();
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
                                                                    e.icon24URL = readString();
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
                                                                    e.icon32URL = readString();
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
                                                                    e.icon48ActionURL = readString();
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
                                                                    e.icon48URL = readString();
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
                                                                    e.icon64GrayURL = readString();
                                                                }
                                                                break;
                                                            case 'O':
                                                                if (matchKey("ConfigService", "icon64OpaqueURL", 7)) {
                                                                    e.icon64OpaqueURL = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (matchKey("ConfigService", "icon64URL", 7)) {
                                                                    e.icon64URL = readString();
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
                                                                    e.icon96GrayURL = readString();
                                                                }
                                                                break;
                                                            case 'O':
                                                                if (matchKey("ConfigService", "icon96OpaqueURL", 7)) {
                                                                    e.icon96OpaqueURL = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (matchKey("ConfigService", "icon96URL", 7)) {
                                                                    e.icon96URL = readString();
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
                                                        e.iconAttributionGrayURL = readString();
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
                                                    e.isFavicon = readBoolean();
                                                }
                                                break;
                                            case 'S':
                                                if (matchKey("ConfigService", "isSubscriptionService", 3)) {
                                                    e.isSubscriptionService = readBoolean();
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
                                                                e.likeActionType = readString();
                                                            }
                                                            break;
                                                        case 'l':
                                                            if (matchKey("ConfigService", "likeAlertTitleKey", 6)) {
                                                                e.likeAlertTitleKey = readString();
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
                                                                    e.loginPageTabletLandscapeHeight = readInt();
                                                                }
                                                                break;
                                                            case 'W':
                                                                if (matchKey("ConfigService", "loginPageTabletLandscapeWidth",
                                                                        25)) {
                                                                    e.loginPageTabletLandscapeWidth = readInt();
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
                                                                    e.loginPageTabletPortraitHeight = readInt();
                                                                }
                                                                break;
                                                            case 'W':
                                                                if (matchKey("ConfigService", "loginPageTabletPortraitWidth",
                                                                        24)) {
                                                                    e.loginPageTabletPortraitWidth = readInt();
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
                                                        e.meteringInterstitialBackgroundUrl = readString();
                                                    }
                                                    break;
                                                case 'M':
                                                    if (matchKey("ConfigService", "meteringMaxArticleCountPerSession", 9)) {
                                                        e.meteringMaxArticleCountPerSession = readInt();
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
                                                                e.meteringReadArticleExpirationTime = readLong();
                                                            }
                                                            break;
                                                        case 'o':
                                                            if (matchKey("ConfigService", "meteringRoadblockBackgroundUrl", 10)) {
                                                                e.meteringRoadblockBackgroundUrl = readString();
                                                            }
                                                            break;
                                                        default:
                                                            readKey("ConfigService", "meteringR");
                                                            break;
                                                    }
                                                    break;
                                                case 'T':
                                                    if (matchKey("ConfigService", "meteringTimeUnit", 9)) {
                                                        e.meteringTimeUnit = readString();
                                                    }
                                                    break;
                                                case 'U':
                                                    if (matchKey("ConfigService", "meteringUnitsPerSession", 9)) {
                                                        e.meteringUnitsPerSession = readInt();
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
                                            e.minVersion = readInt();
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
                                    e.newestCommentsFirst = readBoolean();
                                }
                                break;
                            case 'p':
                                switch (next()) {
                                    case 'a':
                                        if (matchLiteral("ConfigService", "pastTense", 2)) {
                                            switch (next()) {
                                                case 'L':
                                                    if (matchKey("ConfigService", "pastTenseLikeAlertTitleKey", 10)) {
                                                        e.pastTenseLikeAlertTitleKey = readString();
                                                    }
                                                    break;
                                                case 'S':
                                                    if (matchKey("ConfigService", "pastTenseShareAlertTitleKey", 10)) {
                                                        e.pastTenseShareAlertTitleKey = readString();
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
                                                        e.pluralGenericItemStringKey = readString();
                                                    }
                                                    break;
                                                case 'S':
                                                    if (matchLiteral("ConfigService", "pluralShare", 7)) {
                                                        switch (next()) {
                                                            case 'I':
                                                                if (matchKey("ConfigService", "pluralShareItemStringKey", 12)) {
                                                                    e.pluralShareItemStringKey = readString();
                                                                }
                                                                break;
                                                            case 'T':
                                                                if (matchKey("ConfigService",
                                                                        "pluralShareTargetDisplayNameKey", 12)) {
                                                                    e.pluralShareTargetDisplayNameKey = readString();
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
                                                    e.primaryShareButtonTitleKey = readString();
                                                }
                                                break;
                                            case 'o':
                                                if (matchKey("ConfigService", "profilePopOverUserNameFormat", 3)) {
                                                    e.profilePopOverUserNameFormat = readString();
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
                                    e.resizeLoginPageToFitWhenKeyboardVisible = readBoolean();
                                }
                                break;
                            case 's':
                                switch (next()) {
                                    case 'c':
                                        if (matchKey("ConfigService", "scaleToFitLoginPage", 2)) {
                                            e.scaleToFitLoginPage = readBoolean();
                                        }
                                        break;
                                    case 'e':
                                        switch (next()) {
                                            case 'c':
                                                if (matchKey("ConfigService", "secondaryShareButtonTitleKey", 3)) {
                                                    e.secondaryShareButtonTitleKey = readString();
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
                                                                e.serviceLoginDescriptionKey = readString();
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
                                                                e.shareActionType = readString();
                                                            }
                                                            break;
                                                        case 'B':
                                                            if (matchKey("ConfigService", "shareButtonTitleKey", 6)) {
                                                                e.shareButtonTitleKey = readString();
                                                            }
                                                            break;
                                                        case 'I':
                                                            // "shareI" needs one more character: 'c' for
                                                            // shareIconStyle and 't' for
                                                            // shareItemPlaceholderStringKey.
                                                            switch (next()) {
                                                                case 'c':
                                                                    if (matchKey("ConfigService", "shareIconStyle", 7)) {
                                                                        e.shareIconStyle = readString();
                                                                    }
                                                                    break;
                                                                case 't':
                                                                    if (matchKey("ConfigService",
                                                                            "shareItemPlaceholderStringKey", 7)) {
                                                                        e.shareItemPlaceholderStringKey = readString();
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
                                                                e.showAuthorSectionTitleKey = readString();
                                                            }
                                                            break;
                                                        case 'M':
                                                            if (matchKey("ConfigService", "showMastheadDrillDownInSubsections",
                                                                    5)) {
                                                                e.showMastheadDrillDownInSubsections = readBoolean();
                                                            }
                                                            break;
                                                        case 'S':
                                                            if (matchKey("ConfigService", "showSignIn", 5)) {
                                                                e.showSignIn = readBoolean();
                                                            }
                                                            break;
                                                        case 'U':
                                                            if (matchKey("ConfigService", "showUserNamesInLikeString", 5)) {
                                                                e.showUserNamesInLikeString = readBoolean();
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
                                                        e.singularGenericItemStringKey = readString();
                                                    }
                                                    break;
                                                case 'S':
                                                    if (matchKey("ConfigService", "singularShareItemStringKey", 9)) {
                                                        e.singularShareItemStringKey = readString();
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
                                                                                            e.stateAuthenticatedNonEntitledSmartphoneHTML = readString();
                                                                                        }
                                                                                        break;
                                                                                    // An 'N' here starts the NoSubHTML variant. It
                                                                                    // shares the same count of 40, because only the 'N'
                                                                                    // has been read past the device name.
                                                                                    case 'N':
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonEntitledSmartphoneNoSubHTML",
                                                                                                40)) {
                                                                                            e.stateAuthenticatedNonEntitledSmartphoneNoSubHTML = readString();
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
                                                                                            e.stateAuthenticatedNonEntitledTabletHTML = readString();
                                                                                        }
                                                                                        break;
                                                                                    case 'N':
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonEntitledTabletNoSubHTML",
                                                                                                36)) {
                                                                                            e.stateAuthenticatedNonEntitledTabletNoSubHTML = readString();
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
                                                                                            e.stateAuthenticatedNonSubscriberSmartphoneHTML = readString();
                                                                                        }
                                                                                        break;
                                                                                    case 'N':
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonSubscriberSmartphoneNoSubHTML",
                                                                                                42)) {
                                                                                            e.stateAuthenticatedNonSubscriberSmartphoneNoSubHTML = readString();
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
                                                                                            e.stateAuthenticatedNonSubscriberTabletHTML = readString();
                                                                                        }
                                                                                        break;
                                                                                    case 'N':
                                                                                        if (matchKey("ConfigService",
                                                                                                "stateAuthenticatedNonSubscriberTabletNoSubHTML",
                                                                                                38)) {
                                                                                            e.stateAuthenticatedNonSubscriberTabletNoSubHTML = readString();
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
                                                                                e.stateNonAuthenticatedSmartphoneHTML = readString();
                                                                            }
                                                                            break;
                                                                        case 'N':
                                                                            if (matchKey("ConfigService",
                                                                                    "stateNonAuthenticatedSmartphoneNoSubHTML",
                                                                                    32)) {
                                                                                e.stateNonAuthenticatedSmartphoneNoSubHTML = readString();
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
                                                                                e.stateNonAuthenticatedTabletHTML = readString();
                                                                            }
                                                                            break;
                                                                        case 'N':
                                                                            if (matchKey("ConfigService",
                                                                                    "stateNonAuthenticatedTabletNoSubHTML",
                                                                                    28)) {
                                                                                e.stateNonAuthenticatedTabletNoSubHTML = readString();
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
                                                                e.supportsComposition = readBoolean();
                                                            }
                                                            break;
                                                        case 'F':
                                                            if (matchKey("ConfigService", "supportsFollow", 9)) {
                                                                e.supportsFollow = readBoolean();
                                                            }
                                                            break;
                                                        case 'L':
                                                            if (matchKey("ConfigService", "supportsLike", 9)) {
                                                                e.supportsLike = readBoolean();
                                                            }
                                                            break;
                                                        case 'M':
                                                            if (matchKey("ConfigService",
                                                                    "supportsMultipleSelectedShareTargets", 9)) {
                                                                e.supportsMultipleSelectedShareTargets = readBoolean();
                                                            }
                                                            break;
                                                        case 'P':
                                                            if (matchKey("ConfigService",
                                                                    "supportsProfilePopOverShowAuthorSectionAction", 9)) {
                                                                e.supportsProfilePopOverShowAuthorSectionAction = readBoolean();
                                                            }
                                                            break;
                                                        case 'S':
                                                            if (matchKey("ConfigService", "supportsShareTargets", 9)) {
                                                                e.supportsShareTargets = readBoolean();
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
                                                                            e.supportsUnlike = readBoolean();
                                                                        }
                                                                        break;
                                                                    case 'r':
                                                                        if (matchKey("ConfigService", "supportsUnreadCounts",
                                                                                11)) {
                                                                            e.supportsUnreadCounts = readBoolean();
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
                                                        e.tocServiceTileColor = readString();
                                                    }
                                                    break;
                                                case 'i':
                                                    if (matchKey("ConfigService", "tocSignInTextKey", 5)) {
                                                        e.tocSignInTextKey = readString();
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

}
