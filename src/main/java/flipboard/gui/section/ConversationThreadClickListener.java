/*
 * Handles a tap on a conversation thread row. It looks up the row's commentary in the adapter and
 * packs the commentary's id, subject, creator and time, plus the magazine id, into fragment
 * arguments. It then swaps a thread detail fragment into the activity's container.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item$Commentary;

class ConversationThreadClickListener implements View.OnClickListener {
	final MagazineConversationThreadsAdapter adapter;

	ConversationThreadClickListener(MagazineConversationThreadsAdapter magazineConversationThreadsAdapter) {
		adapter = magazineConversationThreadsAdapter;
	}

	@Override
	public void onClick(View view) {
		// Rows and their subject text carry the adapter's holder as their tag, and a view without
		// a tag is ignored.
		if (view.getTag() != null) {
			MagazineConversationThreadsAdapter$Holder holder = (MagazineConversationThreadsAdapter$Holder) view.getTag();
			// The holder's position is rewritten on each bind, so a recycled row resolves to the
			// commentary it currently shows.
			int pos = holder.position;
			CommentaryResult$Item$Commentary commentary = adapter.comments.get(pos);
			MagazineConversationThreadDetailFragment fragment = new MagazineConversationThreadDetailFragment();
			Bundle args = new Bundle();
			args.putString("feedItemId", commentary.id);
			args.putString("magazine_id", adapter.magazineId);
			args.putString("magazine_conversation_thread_description", commentary.subject);
			args.putString("magazine_conversation_thread_creator_username", commentary.username);
			// createdAt is passed as its decimal string, not as a number.
			args.putString("magazine_conversation_thread_creation_time", String.valueOf(commentary.createdAt));
			args.putString("magazine_conversation_thread_creator_image_url", commentary.avatar.url);
			fragment.setArguments(args);
			FragmentTransaction ft = adapter.activity.fragmentManager.beginTransaction();
			// The detail takes the place of the thread list in GenericFragmentActivity's container.
			ft.replace(2131100023, fragment, "magazine_conversation_thread_detail");
			// Adding to the back stack lets Back return from the detail to the thread list.
			ft.addToBackStack((String) null);
			ft.commit();
		}
	}
}
