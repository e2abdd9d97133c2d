// Stand-in for the app's Flap server (a local replacement of its backend): one magazine it keeps.
package flapserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A magazine: its owner, settings, contributors, pending invites and the items flipped into it. */
final class Magazine {
    /** the key the app sends as "target" */
    final String target;
    final int owner;
    String title;
    String description;
    /** "public" or "private" */
    String visibility = "public";
    String category;
    String coverItemId;
    String imageUrl;
    boolean isDefault;
    long created = System.currentTimeMillis() / 1000;
    long lastPosted = created;
    final Set<Integer> contributors = new LinkedHashSet<Integer>();
    /** invite token to the uid that sent it */
    final Map<String, Integer> invites = new LinkedHashMap<String, Integer>();
    /** item ids, newest last */
    final List<String> itemIds = new ArrayList<String>();

    Magazine(String target, int owner) {
        this.target = target;
        this.owner = owner;
    }

    String remoteId() {
        return "flipboard/magazine%2F" + target;
    }

    boolean isPublic() {
        return !"private".equals(visibility);
    }

    boolean canEdit(int uid) {
        return uid == owner || contributors.contains(uid);
    }

    boolean canSee(int uid) {
        return isPublic() || canEdit(uid);
    }
}
