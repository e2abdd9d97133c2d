package flipboard.json;
import flipboard.objs.ConfigSetting;
import flipboard.objs.ConfigSetting$MagazineCategory;
import flipboard.objs.ConfigSetting$GeoCountryCode;
import flipboard.objs.ConfigSetting$EmbeddedVideoHTMLFormats;
import flipboard.objs.FeedArticle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Streaming parser that reads typed config and feed objects straight from the character stream;
 * each loop relies on next() to advance this.current and on fail() to end the loop for any
 * unexpected character, since the default branches only continue.
 */
public final class JSONParser extends JSONParserBase {

    private Map<String, ConfigSetting> parseConfigSettingMap() throws IOException {
        Map<String, ConfigSetting> map = null;
        // A JSON null yields a null map rather than an empty one, so callers must handle both null
        // and an empty map.
        if (startObjectOrNull()) {
            map = new HashMap();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        next();
                        // The opening quote has already been consumed by next(), so pos - 1 is
                        // taken as the start offset for reading the key text.
                        String key = readStringFrom(this.pos - 1);
                        // skip whitespace and the colon before the value
                        while (this.current == ' ' || this.current == '\t' || this.current == '\r' || this.current == '\n' || this.current == ':') {
                            next();
                        }
                        // Map keys are arbitrary strings, so no key matching is done here; a
                        // repeated key overwrites the earlier value through HashMap.put.
                        map.put(key, parseConfigSetting());
                        continue;
                    case '}':
                        next();
                        return map;
                    default:
                        fail();
                        continue;
                }
            }
        }
        // Reached only when the value was null; a present object always returns from the closing
        // brace case.
        return null;
    }

    private ConfigSetting$EmbeddedVideoHTMLFormats parseEmbeddedVideoHTMLFormats() throws IOException {
        ConfigSetting$EmbeddedVideoHTMLFormats object = null;
        // startObject is assumed to report a JSON null as false, so a null value gives a null
        // result instead of an empty object.
        if (startObject()) {
            object = new ConfigSetting$EmbeddedVideoHTMLFormats();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        // Dispatch on the first letter of the key, so matchKey only has to compare
                        // the rest starting at offset 1; an unknown first letter falls through to
                        // readKey, which consumes the key under an empty expected name.
                        switch (next()) {
                            case 'v':
                                if (matchKey("ConfigSetting$EmbeddedVideoHTMLFormats", "vimeo", 1)) {
                                    object.vimeo = readString();
                                    // When matchKey fails, the field stays unset and the loop
                                    // resumes at the current character, relying on matchKey to
                                    // have left the stream in a state the loop can continue from.
                                    break;
                                }
                                break;
                            case 'y':
                                if (matchKey("ConfigSetting$EmbeddedVideoHTMLFormats", "youtube", 1)) {
                                    object.youtube = readString();
                                    break;
                                }
                                break;
                            default:
                                readKey("ConfigSetting$EmbeddedVideoHTMLFormats", "");
                                break;
                        }
                        continue;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return object;
    }

    private ConfigSetting$GeoCountryCode parseGeoCountryCode() throws IOException {
        ConfigSetting$GeoCountryCode object = null;
        if (startObject()) {
            object = new ConfigSetting$GeoCountryCode();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        // With only one known key there is no first-letter dispatch, so matching
                        // starts at offset 0 against the whole name.
                        if (matchKey("ConfigSetting$GeoCountryCode", "FlipboardCDNPrefix", 0)) {
                            // An unmatched key leaves flipboardCDNPrefix unset; matchKey is
                            // expected to have consumed or skipped that key and its value.
                            object.flipboardCDNPrefix = readString();
                        }
                        continue;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return object;
    }

    private Map<String, ConfigSetting$GeoCountryCode> parseGeoCountryCodeMap() throws IOException {
        Map<String, ConfigSetting$GeoCountryCode> map = null;
        if (startObjectOrNull()) {
            map = new HashMap();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        next();
                        String key = readStringFrom(this.pos - 1);
                        // skip whitespace and the colon before the value
                        while (this.current == ' ' || this.current == '\t' || this.current == '\r' || this.current == '\n' || this.current == ':') {
                            next();
                        }
                        // Each country code entry is parsed as a nested object; a null value
                        // stores a null entry under that key.
                        map.put(key, parseGeoCountryCode());
                        continue;
                    case '}':
                        next();
                        return map;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return null;
    }

    private ConfigSetting$MagazineCategory parseMagazineCategory() throws IOException {
        ConfigSetting$MagazineCategory object = null;
        if (startObject()) {
            object = new ConfigSetting$MagazineCategory();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        switch (next()) {
                            case 'd':
                                if (matchKey("ConfigSetting$MagazineCategory", "displayNameKey", 1)) {
                                    object.displayNameKey = readString();
                                    break;
                                }
                                break;
                            case 'i':
                                if (matchKey("ConfigSetting$MagazineCategory", "identifier", 1)) {
                                    object.identifier = readString();
                                    break;
                                }
                                break;
                            default:
                                readKey("ConfigSetting$MagazineCategory", "");
                                break;
                        }
                        continue;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return object;
    }

    private List<ConfigSetting$MagazineCategory> parseMagazineCategoryList() throws IOException {
        List<ConfigSetting$MagazineCategory> list = null;
        // Returns null for a null array; an empty array gives an empty list.
        if (startArray()) {
            list = new ArrayList();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case ']':
                        next();
                        return list;
                    // 'n' starts a literal null, so parseMagazineCategory is entered for it too
                    // and adds a null element to the list; the list can therefore hold nulls.
                    case 'n':
                    case '{':
                        list.add(parseMagazineCategory());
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
     * Only partnerID, sectionID, templatePath and url are kept; other keys are skipped through
     * readKey, and a key that shares a first letter but differs in the rest is left to matchKey to
     * skip.
     */
    private FeedArticle parseFeedArticle() throws IOException {
        FeedArticle object = null;
        if (startObject()) {
            object = new FeedArticle();
            while (true) {
                switch (this.current) {
                    case ',':
                    case ' ':
                    case '\t':
                    case '\n':
                    case '\r':
                        next();
                        continue;
                    case '"':
                        // next() consumes the opening quote and returns the key's first character,
                        // which picks the branch.
                        switch (next()) {
                            case 'p':
                                if (matchKey("FeedArticle", "partnerID", 1)) {
                                    object.partnerID = readString();
                                    break;
                                }
                                break;
                            case 's':
                                if (matchKey("FeedArticle", "sectionID", 1)) {
                                    object.sectionID = readString();
                                    break;
                                }
                                break;
                            case 't':
                                if (matchKey("FeedArticle", "templatePath", 1)) {
                                    object.templatePath = readString();
                                    break;
                                }
                                break;
                            case 'u':
                                if (matchKey("FeedArticle", "url", 1)) {
                                    object.url = readString();
                                    break;
                                }
                                break;
                            default:
                                readKey("FeedArticle", "");
                                break;
                        }
                        continue;
                    case '}':
                        next();
                        return object;
                    default:
                        fail();
                        continue;
                }
            }
        }
        return object;
    }
}
