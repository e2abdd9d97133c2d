/*
 * The threads list is created once per fragment, passed to the adapter and filled in place, and
 * loadThreads turns the adapter's loading row on and off around the request. fetchCommentaries is
 * static, so the detail fragment reuses it for a thread's comments. It asks FlipboardManager for
 * the commentary of a single id and flattens every result item's commentaries into the given list.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.activities.FlipboardFragment;
import flipboard.activities.GenericFragmentActivity;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation threads of a magazine (argument "feedItemId", the magazine's item): each row
 * opens the thread in a MagazineConversationThreadDetailFragment. Hosted by
 * GenericFragmentActivity.
 */
public class MagazineConversationThreadsFragment extends FlipboardFragment {
    /**
     * The adapter holds this very list, which is why results are cleared and added into it rather
     * than assigned.
     */
    final List<CommentaryResult$Item$Commentary> threads = new ArrayList<CommentaryResult$Item$Commentary>();
    MagazineConversationThreadsAdapter adapter;
    String magazineId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        magazineId = getArguments().getString("feedItemId");
        ListView listView = new ListView(inflater.getContext());
        adapter = new MagazineConversationThreadsAdapter((GenericFragmentActivity) getActivity(), threads, magazineId);
        listView.setAdapter(adapter);
        loadThreads();
        return listView;
    }

    /** Fetches the threads of the magazine; the loading row shows meanwhile. */
    final void loadThreads() {
        // Without a magazine id nothing is fetched and the loading row never shows.
        if (magazineId == null) {
            return;
        }
        adapter.showLoading = true;
        adapter.notifyDataSetChanged();
        fetchCommentaries(magazineId, threads, new Runnable() {
            @Override
            public void run() {
                adapter.showLoading = false;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches the commentaries under the id into the list, replacing what it held, then runs done;
     * after an error only done runs. Both on the main thread.
     */
    static void fetchCommentaries(String id, final List<CommentaryResult$Item$Commentary> into, final Runnable done) {
        FlipboardManager manager = FlipboardManager.instance;
        // The request is made for the current user and a single id. Both observer callbacks
        // forward their work to the main thread, where the adapter reads the list.
        manager.fetchComments(manager.currentUser, Collections.singletonList(id), null, new Flap$CommentaryObserver() {
            @Override
            public void onResult(final CommentaryResult result) {
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and refilled in one main-thread run, so a layout
                        // pass never sees it half built; a null result or null items leave it
                        // empty.
                        into.clear();
                        if (result != null && result.items != null) {
                            // Example: two result items with three and two commentaries give five
                            // entries, in item order; an item with null commentaries adds nothing.
                            for (CommentaryResult$Item item : result.items) {
                                if (item.commentaries != null) {
                                    into.addAll(item.commentaries);
                                }
                            }
                        }
                        done.run();
                    }
                });
            }

            @Override
            public void onError(String message) {
                // Forwarding the callback even on failure lets callers hide their loading row
                // either way.
                FlipboardManager.instance.runOnMainThread(done);
            }
        });
    }
}
