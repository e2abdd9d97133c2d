/*
 * Describes one entry in a search result list, whose type string is compared against the TYPE_
 * values declared here.
 */
package flipboard.objs;

@SuppressWarnings({"CanBeFinal", "UnusedDeclaration"})
public class SearchResultItem {
    // The possible values of type, from a header row to a see-more row.
    public static String TYPE_HEADER = "header";
    public static String TYPE_TOPIC = "topic";
    public static String TYPE_MAGAZINE = "magazine";
    public static String TYPE_SOURCE = "source";
    public static String TYPE_PROFILE = "profile";
    public static String TYPE_SEE_MORE = "seemore";

    public String id;
    public String title;
    public String subtitle;
    public String badge;
    public String type;
    public String url;
    public String imageUrl;
    public float score;
    public Object extra;
    public String authorId;
    public String sourceId;
    public String magazineId;
    public String sectionId;
}
