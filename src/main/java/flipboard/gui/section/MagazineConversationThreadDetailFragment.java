/*
 * Builds its whole view in code: a padded header row with a 48dp avatar and a text column, then a
 * list that fills the rest of the height. The comments list is shared with the adapter and filled
 * in place by MagazineConversationThreadsFragment.fetchCommentaries, which clears and refills it
 * on the main thread before the callback hides the footer row. threadId is read in onCreateView,
 * which must happen before loadComments runs, as it does at the end of that method.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import flipboard.activities.FlipboardFragment;
import flipboard.activities.GenericFragmentActivity;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.util.JavaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation thread of a magazine: its subject, who started it and when (from the
 * arguments ConversationThreadClickListener gives), then the comments of the thread
 * ("feedItemId"), fetched from the server.
 */
public class MagazineConversationThreadDetailFragment extends FlipboardFragment {
    /**
     * The adapter is given this same list, so the list is only cleared and refilled, and
     * notifyDataSetChanged brings the new rows on screen.
     */
    final List<CommentaryResult$Item$Commentary> comments = new ArrayList<CommentaryResult$Item$Commentary>();
    MagazineConversationThreadCommentsAdapter adapter;
    String threadId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        threadId = args.getString("feedItemId");
        float density = getResources().getDisplayMetrics().density;
        // Density converts dp to pixels; on a screen of density 2.0 the padding is 24 px and the
        // avatar 96 px.
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(inflater.getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setPadding(padding, padding, padding, padding);
        int avatarSize = (int) (48 * density);
        FLImageView avatar = new FLImageView(inflater.getContext());
        String imageUrl = args.getString("magazine_conversation_thread_creator_image_url");
        // Without an image URL the avatar stays blank but keeps its square size in the header.
        if (imageUrl != null) {
            avatar.setImage(imageUrl);
        }
        header.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        LinearLayout texts = new LinearLayout(inflater.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        FLLabelTextView creator = new FLLabelTextView(inflater.getContext());
        String username = args.getString("magazine_conversation_thread_creator_username");
        String createdAt = args.getString("magazine_conversation_thread_creation_time");
        // With neither a username nor a parseable time the label is empty; with only a time, the
        // line starts with the separator.
        String meta = username != null ? username : "";
        if (createdAt != null) {
            try {
                // the creation time is in seconds
                meta += " \u00b7 " + JavaUtil.formatRelativeTime(getActivity(), Long.parseLong(createdAt) * 1000L) + " ago";
            } catch (NumberFormatException e) {
                // no time is shown
            }
        }
        creator.setText(meta);
        texts.addView(creator);
        FLStaticTextView description = new FLStaticTextView(inflater.getContext());
        String subject = args.getString("magazine_conversation_thread_description");
        description.setText(subject != null ? subject : "");
        texts.addView(description);
        // Width 0 with weight 1 gives the text column all the width that the avatar leaves.
        header.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(inflater.getContext());
        adapter = new MagazineConversationThreadCommentsAdapter((GenericFragmentActivity) getActivity(), comments, threadId);
        listView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list fill what the header leaves and scroll within that
        // space.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        loadComments();
        return root;
    }

    /** Fetches the comments of the thread; the footer row shows meanwhile. */
    final void loadComments() {
        // Without a thread id nothing is fetched, the footer never shows and the list stays empty.
        if (threadId == null) {
            return;
        }
        // The footer is turned on before the request goes out, and the callback turns it off;
        // fetchCommentaries also runs the callback after an error, so the footer never stays on.
        adapter.hasFooter = true;
        adapter.notifyDataSetChanged();
        MagazineConversationThreadsFragment.fetchCommentaries(threadId, comments, new Runnable() {
            @Override
            public void run() {
                adapter.hasFooter = false;
                adapter.notifyDataSetChanged();
            }
        });
    }
}
