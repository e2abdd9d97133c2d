// Stand-in for the app's Flap server (a local replacement of its backend): one account it keeps.
package flapserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** An account: its sign-in, profile, linked services, stored state and what it did. */
final class Account {
    final int uid;
    String username;
    String passwordHash;
    String email;
    String realName;
    String description;
    /** avatar URL; may hold "{base}" for the server's address */
    String imageUrl;
    final long created = System.currentTimeMillis();
    /** true until the first userInfo after creation was answered */
    boolean isNew = true;

    /** linked services (not "flipboard"), service id to the UserService record */
    final Map<String, Map<String, Object>> services = new LinkedHashMap<String, Map<String, Object>>();
    /** linked read-later services, service id to the UserService record */
    final Map<String, Map<String, Object>> readLaterServices = new LinkedHashMap<String, Map<String, Object>>();

    /** the "user" state: its data as JSON text, its revision (0 = never stored) */
    String stateData;
    int stateRevision;
    long stateModified;

    final Set<String> liked = new LinkedHashSet<String>();
    final Set<String> read = new LinkedHashSet<String>();
    final Set<String> flagged = new LinkedHashSet<String>();
    /** followed accounts as "service:serviceUserid" */
    final Set<String> follows = new LinkedHashSet<String>();
    /** items this account flipped or posted, newest last */
    final List<String> flips = new ArrayList<String>();
    /** read-later saves, service id to item ids, newest last */
    final Map<String, List<String>> saved = new LinkedHashMap<String, List<String>>();
    /** push registration ids */
    final Set<String> registrations = new LinkedHashSet<String>();
    /** api tokens handed out, client id to token */
    final Map<String, String> apiTokens = new LinkedHashMap<String, String>();

    Account(int uid) {
        this.uid = uid;
    }

    String displayName() {
        return realName != null && !realName.isEmpty() ? realName : username;
    }

    /** the remote id of the account's profile section */
    String profileSectionId() {
        return "flipboard/user%2F" + uid;
    }
}
