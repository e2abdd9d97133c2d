/*
 * One user state: a tag, timestamp, id and a UserState$Data. The copy constructor makes a state
 * whose keyword list, muted-author list and muted-author map can be changed without touching the
 * source, and whose sections always start empty. The section methods then fill data.sections by
 * writing each page of raw section objects to JSON bytes and reading it back as TOCSection
 * entries.
 */
package flipboard.objs;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.json.JSONSerializer;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserState$State extends Base {
    public String tag;

    public long timestamp;

    public UserState$Data data;

    public String stateId;

    public boolean changed;

    public UserState$State() {
    }

    /**
     * With a null source, or one without data, the result still has an empty keyword list,
     * muted-author list and muted-author map, so callers need no null checks on these three.
     */
    public UserState$State(UserState$State other) {
        this.data = new UserState$Data();
        if (other != null) {
            this.tag = other.tag;
            this.timestamp = other.timestamp;
            this.stateId = other.stateId;
            if (other.data != null) {
                if (other.data.keywords != null) {
                    data.keywords = new ArrayList<>(other.data.keywords);
                }
                if (other.data.mutedAuthors != null) {
                    // The new list shares its elements with the source, so a muted author edited
                    // in place shows in both states; the map copy below likewise shares its lists.
                    data.mutedAuthors = new ArrayList<>(other.data.mutedAuthors);
                }
                if (other.data.mutedAuthorsByService != null) {
                    data.mutedAuthorsByService = new HashMap<>(other.data.mutedAuthorsByService);
                }
                // extras, removedIds and sortOrder are shared with the source, not copied;
                // hideAll, pinnedIds, mutedSources, mutedAuthorsBySection and changed stay at
                // their defaults.
                data.extras = other.data.extras;
                data.removedIds = other.data.removedIds;
                data.sortOrder = other.data.sortOrder;
                if (other.data.extraData != null) {
                    data.extraData = (FLObject) other.data.extraData.clone();
                }
            }
        }
        if (data.keywords == null) {
            data.keywords = new ArrayList<>();
        }
        if (data.mutedAuthors == null) {
            data.mutedAuthors = new ArrayList<>();
        }
        if (data.mutedAuthorsByService == null) {
            data.mutedAuthorsByService = new HashMap<>();
        }
        data.sections = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, and a null list does nothing. One parser is made for the first
     * page and pointed at each later page's bytes with setSource; an IOException stops the loop
     * and leaves the pages already read in place.
     */
    public final void addSections(List<List<FLObject>> sections) throws IOException {
        if (sections != null) {
            if (this.data.sections == null) {
                this.data.sections = new ArrayList<>();
            }
            JSONParser tocParser = null;
            for (List<FLObject> sectionContents : sections) {
                byte[] tocBytes = JSONSerializer.toJsonBytes((Object) sectionContents);
                if (tocParser == null) {
                    tocParser = new JSONParser(tocBytes);
                } else {
                    tocParser.setSource(tocBytes, 0, tocBytes.length);
                }
                this.data.sections.addAll(tocParser.readTOCSectionList());
            }
        }
    }

    /**
     * Replaces the sections with those of the given pages, each page a list of section objects.
     * A page that cannot be read leaves the sections read so far.
     */
    public final void setTocSectionPages(List<List<FLObject>> pages) {
        if (data == null) {
            data = new UserState$Data();
        }
        // Clearing first is what makes this a replace rather than an append.
        data.sections = new ArrayList<>();
        try {
            addSections(pages);
        } catch (IOException e) {
            Log.mainLog.warnException(e);
        }
    }
}
