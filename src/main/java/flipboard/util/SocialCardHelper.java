/*
 * Builds a string of "@name " mentions for a feed item. The author's Twitter name comes first,
 * then each section link's username. Null names and repeats are skipped, and so is the current
 * user's own Twitter username, which is put in the set before anything is appended.
 */
package flipboard.util;

import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

import java.util.HashSet;
import java.util.Set;

public class SocialCardHelper {
    public static String buildMentionsText(FeedItem feedItem) {
        Set<String> uniqueMentions = new HashSet<>();
        Account myTwitterAccount = FlipboardManager.instance.currentUser.getAccountByService("twitter");
        if (myTwitterAccount != null) {
            uniqueMentions.add(myTwitterAccount.service.username);
        }
        StringBuilder sb = new StringBuilder();
        String authorTwitterName = feedItem.authorTwitterName;
        // Set.add returns false for a name already seen, so one call both filters repeats and
        // records the name. For example, if the author and a section link are both "a", the result
        // is "@a " once; if "a" is the user's own account, it is left out entirely.
        if (authorTwitterName != null && uniqueMentions.add(authorTwitterName)) {
            sb.append(Format.format("@%s ", authorTwitterName));
        }
        if (feedItem.sectionLinks != null) {
            for (FeedSectionLink link : feedItem.sectionLinks) {
                String sectionTwitterName = link.username;
                if (sectionTwitterName != null && uniqueMentions.add(sectionTwitterName)) {
                    sb.append(Format.format("@%s ", sectionTwitterName));
                }
            }
        }
        return sb.toString();
    }
}
