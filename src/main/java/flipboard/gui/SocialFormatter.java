/*
 * Builds display strings for social activity on feed items: "liked by" sentences from author
 * names, summed counts of comments, likes, shares and reposts, and labels for follow, like,
 * favorite, repost and share actions chosen by a service's config fields. Instance methods read
 * string resources through the stored context and a cached "more" label. Static methods take the
 * context as an argument. Author names are taken from each item's primary item with newlines
 * replaced, kept once each in order of first appearance, and added one at a time until the
 * formatted sentence passes 70 characters. Activity counts are summed into an ordered map whose
 * keys are singular/plural format pairs split at '/'.
 */
package flipboard.gui;

import flipboard.app.R;

import android.content.Context;

import flipboard.io.NetworkManager;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.JavaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialFormatter {
    private String moreText;
    protected Context context;

    public SocialFormatter(Context context) {
        this.context = context;
        moreText = context.getResources().getString(R.string.social_formatter_more);
    }

    /**
     * Appends one author to a newline-separated list built over several calls, with runningTotals
     * holding the names already seen. A blank or already-seen name adds nothing and returns false.
     * Example: the first name is appended bare and the second to fourth each after a newline. The
     * fifth distinct name appends a newline and the "more" text instead of itself and returns
     * true, so the caller can stop.
     */
    public final boolean appendSummary(FeedItem item, StringBuilder sb, Set<String> runningTotals) {
        String authorName = getAuthorName(item);
        if (JavaUtil.isBlank(authorName) || !runningTotals.add(authorName)) {
            return false;
        }

        int numLikes = runningTotals.size();
        if (numLikes > 4) {
            sb.append('\n').append(moreText);
            return true;
        }

        if (numLikes > 1) {
            sb.append('\n');
        }
        sb.append(authorName);
        return false;
    }

    /**
     * Returns "" for a null or empty list; otherwise the same sentence as summarizeItems.
     */
    public final String summarizeAuthors(List<FeedItem> items) {
        if (items == null || items.size() == 0) {
            return "";
        }

        List<String> authorNames = new ArrayList<String>();
        for (FeedItem authoredItem : items) {
            String authorName = getAuthorName(authoredItem);
            if (authorName != null && !authorNames.contains(authorName)) {
                authorNames.add(authorName);
            }
        }

        // The sentence is formatted again after each added name, and the loop stops right after
        // the first name that pushes it past 70 characters. That name stays in, so the result can
        // exceed 70. Example: five names, where the sentence with three of them is 75 characters,
        // gives three names plus a count of two others.
        List<String> likedBy = new ArrayList<String>();
        for (String item : authorNames) {
            likedBy.add(item);

            String summary = formatNameList(likedBy, authorNames.size());
            if (summary.length() > 70) {
                break;
            }
        }

        // The final list always holds at least the first name, even when that name alone passes
        // the limit.
        return formatNameList(likedBy, authorNames.size());
    }

    /**
     * Same name collection and 70-character cut as summarizeAuthors; an empty list yields ""
     * through formatNameList.
     */
    public final String summarizeItems(List<FeedItem> items) {
        List<String> authorNames = new ArrayList<String>();
        for (FeedItem authoredItem : items) {
            String authorName = getAuthorName(authoredItem);
            if (authorName != null && !authorNames.contains(authorName)) {
                authorNames.add(authorName);
            }
        }

        List<String> likedBy = new ArrayList<String>();
        for (String item : authorNames) {
            likedBy.add(item);

            String summary = formatNameList(likedBy, authorNames.size());
            if (summary.length() > 70) {
                break;
            }
        }

        return formatNameList(likedBy, authorNames.size());
    }

    /**
     * Newlines in a display name become spaces, so one name cannot break the multi-line layout
     * that appendSummary builds.
     */
    private static String getAuthorName(FeedItem authoredItem) {
        // A null item, or a primary item without a display name, gives null, and the callers skip
        // that name.
        if (authoredItem != null) {
            String authorName = authoredItem.getPrimaryItem().getAuthorDisplayName();
            if (authorName != null) {
                authorName = authorName.replace('\n', ' ');
                return authorName;
            }
        }
        return null;
    }

    /**
     * totalLikes is the number of distinct names. Any names beyond nameList are reported as a
     * count of others. The list passed in is not changed.
     */
    private String formatNameList(List<String> nameList, int totalLikes) {
        int numNames = nameList.size();
        int otherLikes = totalLikes - numNames;

        if (numNames == 0) {
            return "";
        }
        // One name and nobody else uses the single-name template, e.g. ["A"] with totalLikes 1.
        if (numNames == 1 && otherLikes == 0) {
            return Format.format(context.getString(R.string.liked_by_formatter_single), nameList.get(0));
        }
        // Every name is shown. The last name goes into the template on its own, and the earlier
        // ones are joined with a comma separator plus the final conjunction. Example:
        // ["A","B","C"] with 3 passes the joined "A" and "B" as start and "C" as the last name.
        if (otherLikes == 0) {
            String first = nameList.get(nameList.size() - 1);
            String start = joinStrings(nameList.subList(0, nameList.size() - 1), context.getString(R.string.list_comma_separator) + context.getString(R.string.liked_by_formatter_final_conjunction));
            return Format.format(context.getString(R.string.liked_by_formatter_several), start, first);
        }
        // Exactly one name beyond those shown uses the one-more template, with the count 1 as its
        // second argument.
        if (otherLikes == 1) {
            String start = joinStrings(nameList, context.getString(R.string.list_comma_separator) + context.getString(R.string.liked_by_formatter_final_conjunction));
            return Format.format(context.getString(R.string.liked_by_formatter_several_one_more), start, otherLikes);
        }
        // Two or more others use the plural template with their count; e.g. two names shown out of
        // five passes 3.
        if (otherLikes > 0) {
            String start = joinStrings(nameList, context.getString(R.string.list_comma_separator) + context.getString(R.string.liked_by_formatter_final_conjunction));
            return Format.format(context.getString(R.string.liked_by_formatter_several_plural), start, otherLikes);
        }
        // Reached only when totalLikes is smaller than the list size, which gives a negative
        // otherLikes.
        return "";
    }

    /**
     * An empty list gives "", and a single element is returned without any delimiter.
     */
    private static String joinStrings(List<String> strings, String delimiter) {
        if (strings.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(strings.get(0));

        for (int i = 1; i < strings.size(); i++) {
            sb.append(delimiter);
            sb.append(strings.get(i));
        }
        return sb.toString();
    }

    /**
     * A null key or a count of zero or less is ignored. Otherwise the count is added to any
     * existing total, so a key added with 2 and then 3 holds 5.
     */
    private static void addCount(HashMap<String, Integer> activityCounts, String key, int count) {
        if (key == null || count <= 0) {
            return;
        }
        Integer previous = activityCounts.get(key);
        activityCounts.put(key, previous != null ? count + previous : count);
    }

    /**
     * For each positive counter on the commentary item, picks a "singular/plural" key for that
     * kind of activity and adds the count to the shared map. Calls for several items therefore sum
     * the same kind together. The service config is looked up by the item's section identifier.
     */
    private static void countActivity(Context context, HashMap<String, Integer> activityCounts, String sectionIdentifier, CommentaryResult$Item item) {
        String key;
        ConfigService service = FlipboardManager.instance.getConfigService(sectionIdentifier);
        if (item.commentCount > 0) {
            // No key is used when the service can post, so comment counts are dropped. Otherwise
            // authUrl selects favorite or plusOne wording, and star wording is used for any other
            // value and for a null authUrl.
            key = service.canPost ? null :
                service.authUrl != null ? 
                service.authUrl.equals("favorite") ? Format.format("%s/%s", context.getResources().getString(R.string.social_actionbar_commenting_favorite), context.getResources().getString(R.string.social_actionbar_commenting_favorite_plural)) :
                service.authUrl.equals("plusOne") ? Format.format("%s/%s", context.getResources().getString(R.string.social_actionbar_commenting_plusone), context.getResources().getString(R.string.social_actionbar_commenting_plusone)) :
                Format.format("%s/%s", context.getResources().getString(R.string.social_actionbar_commenting_star), context.getResources().getString(R.string.social_actionbar_commenting_star_plural)) :
                Format.format("%s/%s", context.getResources().getString(R.string.social_actionbar_commenting_star), context.getResources().getString(R.string.social_actionbar_commenting_star_plural));
            addCount(activityCounts, key, item.commentCount);
        }
        if (item.likeCount > 0) {
            key = Format.format("%s/%s", context.getResources().getString(R.string.social_actionbar_like_this), context.getResources().getString(R.string.social_actionbar_like_these));
            addCount(activityCounts, key, item.likeCount);
        }
        if (item.shareCount > 0) {
            String signedIn = service.getLocalizedSignInLabel();
            String signedOut = service.getLocalizedSignOutLabel();
            // The key embeds the service's sign-in and sign-out labels behind %d placeholders for
            // formatActivityCounts to fill. If either label is missing, the key is null and
            // addCount drops the count.
            key = signedIn != null && signedOut != null ? "%d " + signedIn + "/%d " + signedOut : null;
            addCount(activityCounts, key, item.shareCount);
        }
        if (item.repostCount > 0) {
            String signedIn = FlipboardManager.instance.getDynamicString(service.bannerUrl);
            String signedOut = FlipboardManager.instance.getDynamicString(service.bannerTitle);
            key = signedIn != null && signedOut != null ? "%d " + signedIn + "/%d " + signedOut : null;
            addCount(activityCounts, key, item.repostCount);
        }
    }

    public static String formatActivityCounts(Context context, FeedItem original) {
        // LinkedHashMap keeps the kinds in the order they were first counted, so the output order
        // follows the item and then its related items.
        HashMap<String, Integer> activityCounts = new LinkedHashMap<String, Integer>();
        if (original.commentaryItem != null) {
            countActivity(context, activityCounts, original.sectionId, original.commentaryItem);
        }
        if (original.relatedItems != null) {
            for (FeedItem item : original.relatedItems) {
                if (item.commentaryItem != null) {
                    countActivity(context, activityCounts, item.sectionId, item.commentaryItem);
                }
            }
        }
        if (activityCounts.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> entry : activityCounts.entrySet()) {
            if (sb.length() > 0) {
                sb.append(context.getString(R.string.social_activity_separator));
            }

            String key = entry.getKey();
            int value = entry.getValue();
            // The key is split at its first '/': a count of 1 uses the text before it, and any
            // other count uses the text after it, as a format string filled with the count.
            // Example: key "X/Y" with value 3 formats "Y" with 3. A key without '/' is logged and
            // adds no phrase.
            int separator = key.indexOf('/');
            if (separator >= 0) {
                String text = value == 1 ? key.substring(0, separator) : key.substring(separator + 1);
                sb.append(Format.format(text, value));
            } else {
                FlipboardManager.serviceLog.warn("invalid activity counts key format: %s", key);
            }
        }
        return sb.toString();
    }

    public static String getFollowTitle(Context context, ConfigService service) {
        // A followType of "subscribe" selects the subscribe wording; any other value, or null,
        // selects follow.
        return service.followType != null && service.followType.equals("subscribe") ? context.getResources().getString(R.string.social_action_subscribe) : context.getResources().getString(R.string.social_action_follow);
    }

    public static String getFollowDescription(Context context, ConfigService service) {
        return service.followType != null && service.followType.equals("subscribe") ? context.getResources().getString(R.string.social_subscribe_description) : context.getResources().getString(R.string.social_follow_description);
    }

    public static String getFollowButtonText(Context context, ConfigService service, boolean current) {
        // For subscribe services, current has no effect; otherwise current chooses between the
        // following and follow texts.
        return service.followType != null && service.followType.equals("subscribe") ? context.getResources().getString(R.string.social_action_subscribe_button) : (current ? context.getResources().getString(R.string.social_action_following) : context.getResources().getString(R.string.social_action_follow_lower));
    }

    public static String getFollowActionText(Context context, ConfigService service, boolean current) {
        // For subscribe services, a usable network selects the subscribe text and no network
        // selects the unsubscribe text. For others, current gives the following text, and
        // otherwise the network state picks between the follow and unfollow texts.
        boolean online = NetworkManager.instance.isNetworkUsable();
        return service.followType != null && service.followType.equals("subscribe") ? context.getResources().getString(online ? R.string.social_action_subscribe_text : R.string.social_action_unsubscribe_text) : current ? context.getResources().getString(R.string.social_action_following_text) : context.getResources().getString(online ? R.string.social_action_follow_text : R.string.social_action_unfollow_text);
    }

    public static String getLikeLabel(Context context, ConfigService service) {
        return service.authUrl != null && service.authUrl.equals("plusOne") ? context.getResources().getString(R.string.social_action_plus_one) : context.getResources().getString(R.string.social_action_like);
    }

    public static String getFavoriteText(Context context, ConfigService service, boolean current) {
        // authUrl values favorite, star and plusOne each have their own pair of strings, and any
        // other value or null falls back to like. current selects the first string of each pair.
        if (service.authUrl != null) {
            if (service.authUrl.equals("favorite")) return context.getString(current ? R.string.social_action_favorited : R.string.social_action_favorite_target);
            if (service.authUrl.equals("star")) return context.getString(current ? R.string.social_action_starred : R.string.social_action_star_target);
            if (service.authUrl.equals("plusOne")) return context.getString(current ? R.string.social_action_plused_one : R.string.social_action_plus_one_target);
        }
        return context.getString(current ? R.string.social_action_liked : R.string.social_action_like_target);
    }

    public static String getFavoriteVerb(Context context, ConfigService service) {
        if (service.authUrl != null) {
            if (service.authUrl.equals("favorite")) return context.getString(R.string.social_action_favorite_verb);
            if (service.authUrl.equals("star")) return context.getString(R.string.social_action_star_verb);
            if (service.authUrl.equals("plusOne")) return context.getString(R.string.social_action_plus_one_verb);
        }
        return context.getString(R.string.social_action_like_verb);
    }

    public static String getRepostVerb(Context context, ConfigService service) {
        // Chosen by linkUrl rather than authUrl: retweet, reblog and repost get their own verbs,
        // and anything else, including null, gets the share verb.
        if (service.linkUrl != null) {
            if (service.linkUrl.equals("retweet")) return context.getString(R.string.social_action_retweet_verb);
            if (service.linkUrl.equals("reblog")) return context.getString(R.string.social_action_reblog_verb);
            if (service.linkUrl.equals("repost")) return context.getString(R.string.social_action_repost_verb);
        }
        return context.getString(R.string.social_action_share_verb);
    }

    public static String getServiceName(Context context, ConfigService service) {
        return Format.format(context.getString(R.string.social_action_via_origin_service), service.getDisplayTitle());
    }

    public static String getShareText(Context context, ConfigService service) {
        String shareText = null;
        // The template is chosen by authUrl in the same way as getFavoriteText, with the plain
        // recommend text as the default. Whichever template is chosen is then filled with the
        // service's display title.
        if (service.authUrl != null) {
            if (service.authUrl.equals("favorite")) {
                shareText = context.getString(R.string.social_action_share_text_recommend_favorite);
            } else if (service.authUrl.equals("star")) {
                shareText = context.getString(R.string.social_action_share_text_recommend_star);
            } else if (service.authUrl.equals("plusOne")) {
                shareText = context.getString(R.string.social_action_share_text_recommend_plus_one);
            }
        }
        if (shareText == null) {
            shareText = context.getString(R.string.social_action_share_text_recommend);
        }
        return Format.format(shareText, service.getDisplayTitle());
    }
}
