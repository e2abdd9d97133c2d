/*
 * Holds one search hit for the content drawer as a plain field bag, and builds such hits from a
 * magazine or a section. Each constructor sets resultType first and then copies the source's
 * fields into the inherited drawer fields. The section constructor starts from GeneralSection and
 * switches to AccountHome when the section is the home section of a service the user has an
 * account for.
 */
package flipboard.objs;

import flipboard.service.FLSearchManager$ResultType;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

@SuppressWarnings({"UnusedDeclaration", "CanBeFinal"})
public class SearchResult extends ContentDrawerListItemSection {
    public long updatedAt;
    public boolean verified;
    public boolean hidden2;
    public long timestamp;
    public float boost;
    public String query;
    public String link;
    public String category;
    public String author;
    public String description;
    public float score;
    public String imageUrl;
    public float relevance;
    public String language;

    // Marked transient, so Java serialization skips it; each constructor sets it, and the
    // no-argument one leaves it Undefined.
    public transient FLSearchManager$ResultType resultType;
    public String service;
    public boolean showLogotypeImage;
    public String titleSuffix;
    public String unreadRemoteId;
    public int unreadCount;
    public String moreResult;
    public Object remoteId;
    public boolean isPrivate;
    public String version;
    public boolean isVerified;
    public boolean enumerated;

    @Override
    public int getItemType() {
        // Item-type code for the drawer; SectionListItem returns 8, so the two kinds stay apart.
        return 7;
    }

    public SearchResult() {
        resultType = FLSearchManager$ResultType.Undefined;
    }

    public SearchResult(Magazine magazine) {
        resultType = FLSearchManager$ResultType.Magazine;
        sectionData = magazine.magazineTitle;
        title = magazine.magazineKey;
        sectionLabel = magazine.magazineSubtitle;
        subtitle = magazine.magazineSubtitle;
    }

    // Reads section.tocSection.remoteId only when a tocSection is present; a section without a
    // tocSection leaves sectionData null.
    public SearchResult(Section section) {
        // Set first and overwritten with AccountHome below only when the home-section test passes.
        resultType = FLSearchManager$ResultType.GeneralSection;

        sectionData = section.tocSection != null ? section.tocSection.remoteId : null;
        title = section.getTitle();
        sectionLabel = section.getDescription();

        // With no tocSection, everything in this block stays unset, including subtitle, label and
        // sectionTitle.
        TOCSection tocSection = section.tocSection;
        if (tocSection != null) {
            // a service's own home section shows the signed-in account instead of its subtitle
            boolean homeSection = (section.tocSection != null) &&
                    section.tocSection.service != null &&
                    section.tocSection.service.equals(section.tocSection.remoteId) &&
                    section.getUser().hasAccountForService(section.tocSection.service);

            if (homeSection) {
                // The display name is read from the global current user's account, so that lookup
                // must find an account for this service.
                subtitle = FlipboardManager.instance.currentUser.getAccountByService(section.tocSection.service).service.displayName;
                resultType = FLSearchManager$ResultType.AccountHome;
            } else {
                subtitle = tocSection.description;
            }

            label = tocSection.label;
            this.sectionTitle = tocSection.service;
        }
    }

    public boolean licensed;
    public String searchText;
}
