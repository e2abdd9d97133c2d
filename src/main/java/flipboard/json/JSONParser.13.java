package flipboard.json;

import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$Metrics;
import flipboard.objs.SidebarGroup$RenderHints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the section page template and sidebar group objects by walking characters one at a time
 * against the expected key spellings. The switch cases are character codes: 9, 10, 13 and 32 are
 * whitespace, 44 is ',', 34 is '"', 123 is '{', 125 is '}', 93 is ']' and 110 is 'n'.
 */
public final class JSONParser extends JSONParserBase {

    // Keys are recognised character by character; unknown keys are skipped.
    private SectionPageTemplate parseSectionPageTemplate() throws IOException {
        if (startObject()) {
            SectionPageTemplate sectionPageTemplate = new SectionPageTemplate();
            while (true) {
                // Commas are skipped exactly like whitespace, so separators are never checked by
                // position. "{,,"a":1}" and "{"a":1 "b":2}" are both accepted.
                switch (this.current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        break;
                    case 125:
                        next();
                        return sectionPageTemplate;
                    case 34:
                        // Dispatch is on the first character of the key after the opening quote.
                        // Each nested switch reads one more character, so every branch knows how
                        // many characters of the key it has already consumed.
                        switch (next()) {
                            case 97:
                                switch (next()) {
                                    case 108:
                                        // The count argument is how many characters of the key the
                                        // switches have already consumed. Here 'a' and 'l' were
                                        // read, so the comparison resumes at index 2 of
                                        // "allowedAsFirstPage".
                                        if (matchLiteral("SectionPageTemplate", "allowedAsFirstPage", 2)) {
                                            // After the shared prefix, a closing quote (34) means
                                            // the key ended there. 'F' (70) continues into the
                                            // longer key that shares this prefix.
                                            switch (next()) {
                                                case 34:
                                                    if (readStringBody()) {
                                                        sectionPageTemplate.hasHeader = readBoolean();
                                                    }
                                                    continue;
                                                case 70:
                                                    // 19 is the 18 characters of "allowedAsFirstPage"
                                                    // plus the 'F' just read.
                                                    if (matchKey("SectionPageTemplate", "allowedAsFirstPageForPriorityOrdered", 19)) {
                                                        sectionPageTemplate.hasFooter = readBoolean();
                                                    }
                                                    continue;
                                                default:
                                                    // A key that shares the prefix but matches neither
                                                    // spelling is handed to readKey() with the prefix
                                                    // for context.
                                                    readKey("SectionPageTemplate", "allowedAsFirstPage");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 114:
                                        // 'a' and 'r' were consumed, hence 2. This branch covers
                                        // both "areas" and "areasLandscape".
                                        if (matchLiteral("SectionPageTemplate", "areas", 2)) {
                                            switch (next()) {
                                                case 34:
                                                    if (readStringBody()) {
                                                        sectionPageTemplate.areas = parseSectionPageTemplateAreaList();
                                                    }
                                                    continue;
                                                case 76:
                                                    // 6 is the five characters of "areas" plus the 'L'
                                                    // just read.
                                                    if (matchKey("SectionPageTemplate", "areasLandscape", 6)) {
                                                        sectionPageTemplate.landscapeAreas = parseSectionPageTemplateAreaList();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("SectionPageTemplate", "areas");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    default:
                                        // Reached when the second character after 'a' is neither
                                        // 'l' nor 'r'.
                                        readKey("SectionPageTemplate", "a");
                                        continue;
                                }
                            case 100:
                                // "description" and "dontUseNormally" are told apart by their
                                // second character, 'e' or 'o'.
                                switch (next()) {
                                    case 101:
                                        if (matchKey("SectionPageTemplate", "description", 2)) {
                                            sectionPageTemplate.title = readString();
                                        }
                                        continue;
                                    case 111:
                                        if (matchKey("SectionPageTemplate", "dontUseNormally", 2)) {
                                            sectionPageTemplate.landscape = readBoolean();
                                        }
                                        continue;
                                    default:
                                        readKey("SectionPageTemplate", "d");
                                        continue;
                                }
                            case 109:
                                switch (next()) {
                                    case 97:
                                        // "max" is matched as a shared prefix. The fourth
                                        // character, 'F', 'H' or 'W', then selects the key.
                                        if (matchLiteral("SectionPageTemplate", "max", 2)) {
                                            switch (next()) {
                                                case 70:
                                                    // 4 is the three characters of "max" plus the
                                                    // selecting character.
                                                    if (matchKey("SectionPageTemplate", "maxFrequency", 4)) {
                                                        sectionPageTemplate.aspectRatio = readFloat();
                                                    }
                                                    continue;
                                                case 72:
                                                    if (matchKey("SectionPageTemplate", "maxHeightDp", 4)) {
                                                        sectionPageTemplate.minHeight = readInt();
                                                    }
                                                    continue;
                                                case 87:
                                                    if (matchKey("SectionPageTemplate", "maxWidthDp", 4)) {
                                                        sectionPageTemplate.minWidth = readInt();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("SectionPageTemplate", "max");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 105:
                                        // "min" keys work like the "max" keys above: 'H' or 'W' at
                                        // index 3 selects the key, and matching resumes at index
                                        // 4.
                                        if (matchLiteral("SectionPageTemplate", "min", 2)) {
                                            switch (next()) {
                                                case 72:
                                                    if (matchKey("SectionPageTemplate", "minHeightDp", 4)) {
                                                        sectionPageTemplate.rows = readInt();
                                                    }
                                                    continue;
                                                case 87:
                                                    if (matchKey("SectionPageTemplate", "minWidthDp", 4)) {
                                                        sectionPageTemplate.columns = readInt();
                                                    }
                                                    continue;
                                                default:
                                                    readKey("SectionPageTemplate", "min");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    default:
                                        readKey("SectionPageTemplate", "m");
                                        continue;
                                }
                            case 110:
                                // 'n' alone selects "name", so only one character has been
                                // consumed.
                                if (matchKey("SectionPageTemplate", "name", 1)) {
                                    sectionPageTemplate.name = readString();
                                }
                                continue;
                            case 116:
                                // "tweetlist" and "types" differ at their second character, 'w' or
                                // 'y'.
                                switch (next()) {
                                    case 119:
                                        if (matchKey("SectionPageTemplate", "tweetlist", 2)) {
                                            sectionPageTemplate.isDefault = readBoolean();
                                        }
                                        continue;
                                    case 121:
                                        if (matchKey("SectionPageTemplate", "types", 2)) {
                                            sectionPageTemplate.tags = readList();
                                        }
                                        continue;
                                    default:
                                        readKey("SectionPageTemplate", "t");
                                        continue;
                                }
                            default:
                                // An empty prefix means even the first character of the key
                                // matched no known key.
                                readKey("SectionPageTemplate", "");
                                continue;
                        }
                    default:
                        // Any character that cannot start a key, a separator or the closing brace
                        // is rejected.
                        fail();
                        break;
                }
            }
        }
        // Reached only when startObject() returned false.
        return null;
    }

    /**
     * Parses an array of section page templates. Returns null when startArray() is false and the
     * list once ']' is reached; an empty array gives an empty list.
     */
    public final List<SectionPageTemplate> parseSectionPageTemplateList()
            throws IOException {
        if (startArray()) {
            List<SectionPageTemplate> list = new ArrayList<>();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        continue;
                    case 93:
                        next();
                        return list;
                    case 110:
                    // Both '{' and a leading 'n' go to the element parser. How that parser treats
                    // a null literal therefore decides whether null entries end up in the list.
                    case 123:
                        list.add(parseSectionPageTemplate());
                        continue;
                    default:
                        break;
                }
                // Reached for any character other than whitespace, a comma, ']', 'n' or '{'.
                fail();
            }
        }
        return null;
    }

    /**
     * Parses one template area. The keys "x", "y", "width" and "height" are all recognised from
     * their first character alone.
     */
    private Area parseSectionPageTemplateArea() throws IOException {
        if (startObject()) {
            Area area = new Area();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        continue;
                    case 125:
                        next();
                        return area;
                    case 34:
                        switch (next()) {
                            case 97:
                                if (matchKey("SectionPageTemplate$Area", "allowedTypes", 1)) {
                                    area.tags = readList();
                                }
                                continue;
                            case 102:
                                // "fullBleed" is a shared prefix of two keys. The 10th character,
                                // 'L' or 'P', selects the landscape or portrait key, and matching
                                // resumes at index 10.
                                if (matchLiteral("SectionPageTemplate$Area", "fullBleed", 1)) {
                                    switch (next()) {
                                        case 76:
                                            if (matchKey("SectionPageTemplate$Area", "fullBleedLandscape", 10)) {
                                                area.isHidden = readBoolean();
                                            }
                                            continue;
                                        case 80:
                                            if (matchKey("SectionPageTemplate$Area", "fullBleedPortrait", 10)) {
                                                area.isFull = readBoolean();
                                            }
                                            continue;
                                        default:
                                            readKey("SectionPageTemplate$Area", "fullBleed");
                                            continue;
                                    }
                                }
                                continue;
                            case 104:
                                if (matchKey("SectionPageTemplate$Area", "height", 1)) {
                                    area.bottom = readFloat();
                                }
                                continue;
                            case 108:
                                // 'l' alone is enough to select "landscapeArea", because no other
                                // area key starts with 'l'.
                                if (matchKey("SectionPageTemplate$Area", "landscapeArea", 1)) {
                                    area.isRotated = readBoolean();
                                }
                                continue;
                            case 119:
                                if (matchKey("SectionPageTemplate$Area", "width", 1)) {
                                    area.top = readFloat();
                                }
                                continue;
                            case 120:
                                if (matchKey("SectionPageTemplate$Area", "x", 1)) {
                                    area.left = readFloat();
                                }
                                continue;
                            case 121:
                                if (matchKey("SectionPageTemplate$Area", "y", 1)) {
                                    area.right = readFloat();
                                }
                                continue;
                            default:
                                readKey("SectionPageTemplate$Area", "");
                                continue;
                        }
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Parses the area arrays for both the "areas" and "areasLandscape" keys. An array with no
     * elements gives an empty list; a value that is not an array gives null.
     */
    private List<Area> parseSectionPageTemplateAreaList() throws IOException {
        if (startArray()) {
            List<Area> list = new ArrayList<>();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        continue;
                    case 93:
                        next();
                        return list;
                    case 110:
                    case 123:
                        list.add(parseSectionPageTemplateArea());
                        continue;
                    default:
                        break;
                }
                fail();
            }
        }
        return null;
    }

    /**
     * Parses one sidebar group. Unlike the other object parsers, this one returns the local
     * variable at the end, which stays null when startObject() is false.
     */
    public final SidebarGroup parseSidebarGroup() throws IOException {
        SidebarGroup sidebarGroup = null;
        if (startObject()) {
            sidebarGroup = new SidebarGroup();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                        next();
                        break;
                    case 44:
                        next();
                        break;
                    case 125:
                        next();
                        return sidebarGroup;
                    case 34:
                        switch (next()) {
                            case 103:
                                if (matchKey("SidebarGroup", "groupId", 1)) {
                                    sidebarGroup.id = readString();
                                }
                                continue;
                            case 105:
                                // "impressionValue" and "items" share the initial 'i' and are told
                                // apart by 'm' or 't'.
                                switch (next()) {
                                    case 109:
                                        if (matchKey("SidebarGroup", "impressionValue", 2)) {
                                            sidebarGroup.footer = readString();
                                        }
                                        continue;
                                    case 116:
                                        if (matchKey("SidebarGroup", "items", 2)) {
                                            sidebarGroup.items = parseFeedItems();
                                        }
                                        continue;
                                    default:
                                        readKey("SidebarGroup", "i");
                                        continue;
                                }
                            case 109:
                                // The metrics array is parsed inline rather than through a
                                // separate list method. An empty array gives an empty list, and a
                                // value that is not an array stores null.
                                if (matchKey("SidebarGroup", "metrics", 1)) {
                                    List<Metrics> list;
                                    if (startArray()) {
                                        List<Metrics> list2 = new ArrayList<>();
                                        // The label lets the ']' case leave the loop; a plain
                                        // break would only leave the switch.
                                        METRICS:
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
                                                    break METRICS;
                                                case 110:
                                                // A null literal is passed to
                                                // parseSidebarGroupMetrics() like an object, the
                                                // same as in the other list parsers.
                                                case 123:
                                                    list2.add(parseSidebarGroupMetrics());
                                                    break;
                                                default:
                                                    // After fail() the loop keeps going, so any exit
                                                    // from this loop depends on what fail() does.
                                                    fail();
                                                    break;
                                            }
                                        }
                                        list = list2;
                                    } else {
                                        list = null;
                                    }
                                    sidebarGroup.metrics = list;
                                }
                                continue;
                            case 114:
                                if (matchKey("SidebarGroup", "renderHints", 1)) {
                                    sidebarGroup.renderHints = parseSidebarGroupRenderHintsList();
                                }
                                continue;
                            case 115:
                                // "service" and "showInline" are told apart by their second
                                // character, 'e' or 'h'.
                                switch (next()) {
                                    case 101:
                                        if (matchKey("SidebarGroup", "service", 2)) {
                                            sidebarGroup.header = readString();
                                        }
                                        continue;
                                    case 104:
                                        if (matchKey("SidebarGroup", "showInline", 2)) {
                                            sidebarGroup.isExpanded = readBoolean();
                                        }
                                        continue;
                                    default:
                                        readKey("SidebarGroup", "s");
                                        continue;
                                }
                            case 116:
                                // "title" and "type" share "t" and are told apart by their second
                                // character, 'i' or 'y'.
                                switch (next()) {
                                    case 105:
                                        if (matchKey("SidebarGroup", "title", 2)) {
                                            sidebarGroup.title = readString();
                                        }
                                        continue;
                                    case 121:
                                        if (matchKey("SidebarGroup", "type", 2)) {
                                            sidebarGroup.type = readString();
                                        }
                                        continue;
                                    default:
                                        readKey("SidebarGroup", "t");
                                        continue;
                                }
                            default:
                                readKey("SidebarGroup", "");
                                continue;
                        }
                    default:
                        fail();
                        break;
                }
            }
        }
        return sidebarGroup;
    }

    /**
     * Parses an array of sidebar groups element by element, with the same whitespace, comma and
     * null handling as the other list parsers.
     */
    private List<SidebarGroup> parseSidebarGroupList() throws IOException {
        if (startArray()) {
            List<SidebarGroup> list = new ArrayList<>();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        continue;
                    case 93:
                        next();
                        return list;
                    case 110:
                    case 123:
                        list.add(parseSidebarGroup());
                        continue;
                    default:
                        break;
                }
                fail();
            }
        }
        return null;
    }

    /**
     * Parses one metrics entry. Each of the three keys has a unique first character, so each is
     * matched with one character already consumed.
     */
    private Metrics parseSidebarGroupMetrics() throws IOException {
        if (startObject()) {
            Metrics metrics = new Metrics();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        next();
                        break;
                    case 125:
                        next();
                        return metrics;
                    case 34:
                        switch (next()) {
                            case 100:
                                if (matchKey("SidebarGroup$Metrics", "displayName", 1)) {
                                    metrics.format = readString();
                                }
                                continue;
                            case 116:
                                if (matchKey("SidebarGroup$Metrics", "type", 1)) {
                                    metrics.name = readString();
                                }
                                continue;
                            case 118:
                                if (matchKey("SidebarGroup$Metrics", "value", 1)) {
                                    metrics.value = readString();
                                }
                                continue;
                            default:
                                readKey("SidebarGroup$Metrics", "");
                                continue;
                        }
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Parses one render-hints object. "s" keys are told apart by 'h' or 't' at index 1, and "t"
     * keys by 'e', 'i' or 'y' at index 1.
     */
    private RenderHints parseSidebarGroupRenderHints() throws IOException {
        if (startObject()) {
            RenderHints renderHints = new RenderHints();
            while (true) {
                switch (current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                        next();
                        break;
                    case 44:
                        next();
                        break;
                    case 125:
                        next();
                        return renderHints;
                    case 34:
                        switch (next()) {
                            case 97:
                                if (matchKey("SidebarGroup$RenderHints", "alwaysShowMore", 1)) {
                                    renderHints.showHeader = readBoolean();
                                }
                                continue;
                            case 98:
                                if (matchKey("SidebarGroup$RenderHints", "backgroundColor", 1)) {
                                    renderHints.textStyle = readString();
                                }
                                continue;
                            case 100:
                                if (matchKey("SidebarGroup$RenderHints", "dividerColor", 1)) {
                                    renderHints.backgroundColor = readString();
                                }
                                continue;
                            case 104:
                                if (matchKey("SidebarGroup$RenderHints", "highlightedColor", 1)) {
                                    renderHints.actionUrl = readString();
                                }
                                continue;
                            case 108:
                                if (matchKey("SidebarGroup$RenderHints", "logoImage", 1)) {
                                    // The "logoImage" value is handed to parseImage(), so a nested
                                    // image object is consumed there.
                                    renderHints.image = parseImage();
                                }
                                continue;
                            case 112:
                                if (matchKey("SidebarGroup$RenderHints", "pageIndex", 1)) {
                                    renderHints.color = readInt();
                                }
                                continue;
                            case 115:
                                switch (next()) {
                                    case 104:
                                        if (matchKey("SidebarGroup$RenderHints", "showImages", 2)) {
                                            renderHints.showBorder = readBoolean();
                                        }
                                        continue;
                                    case 116:
                                        if (matchKey("SidebarGroup$RenderHints", "style", 2)) {
                                            renderHints.layout = readString();
                                        }
                                        continue;
                                    default:
                                        readKey("SidebarGroup$RenderHints", "s");
                                        continue;
                                }
                            case 116:
                                switch (next()) {
                                    case 101:
                                        if (matchKey("SidebarGroup$RenderHints", "textColor", 2)) {
                                            renderHints.detail = readString();
                                        }
                                        continue;
                                    case 105:
                                        if (matchKey("SidebarGroup$RenderHints", "titleColor", 2)) {
                                            renderHints.iconName = readString();
                                        }
                                        continue;
                                    case 121:
                                        if (matchKey("SidebarGroup$RenderHints", "type", 2)) {
                                            renderHints.type = readString();
                                        }
                                        continue;
                                    default:
                                        readKey("SidebarGroup$RenderHints", "t");
                                        continue;
                                }
                            default:
                                readKey("SidebarGroup$RenderHints", "");
                                continue;
                        }
                    default:
                        fail();
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Parses the render-hints array. Here fail() is called inside the switch, and the loop then
     * continues, unlike the list parsers that call it after the switch.
     */
    private List<RenderHints> parseSidebarGroupRenderHintsList() throws IOException {
        if (startArray()) {
            List<RenderHints> list = new ArrayList<>();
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
                        return list;
                    case 110:
                    case 123:
                        list.add(parseSidebarGroupRenderHints());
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
