/*
 * Fills the view shown when a section has no items. It picks the title, message, busy spinner and
 * action button from network state, loading state and the section's title. setSection must be
 * called before setLoading(false) while the network is usable, because that branch reads
 * section.title and section.meta.
 */
package flipboard.gui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.GenericFragmentActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class NoContentView extends LinearLayout {
	private TextView titleView;
	private TextView messageView;
	private FLBusyView busyView;
	private Section section;
	private FLButton actionButton;

	public NoContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSection(Section s) {
		section = s;
	}

	/**
	 * Children are looked up on every call. Only titleView is used without a null check, so the
	 * layout must contain R.id.title; the message, busy view and button are optional.
	 */
	public void setLoading(boolean isLoading) {
		titleView = (TextView)findViewById(R.id.title);
		messageView = (TextView)findViewById(R.id.message);
		busyView = (FLBusyView) findViewById(R.id.busy);
		actionButton = (FLButton)findViewById(R.id.action_button);
		// With no usable network, the offline title wins whatever isLoading is. The message and
		// button keep whatever state an earlier call gave them.
		if (!NetworkManager.instance.isNetworkUsable()) {
			titleView.setText(R.string.nosection_wifi_title);
			if (busyView != null) {
				busyView.setVisibility(View.GONE);
			}
		} else {
			if (isLoading) {
				titleView.setText(R.string.nosection_loading);
				if (messageView != null) {
					messageView.setVisibility(View.GONE);
				}
				if (busyView != null) {
					busyView.setVisibility(View.VISIBLE);
				}
			} else {
				// The two special titles are matched exactly. Any other title, including null,
				// falls to the generic branch, which prefers the section's meta description over
				// the stock text.
				if (section.title != null && section.title.equals("sharedWithYou")) {
					titleView.setText(FlipboardApplication.instance.getString(R.string.shared_with_you_header).toUpperCase());
					if (messageView != null) {
						messageView.setVisibility(View.VISIBLE);
						messageView.setText(FlipboardApplication.instance.getString(R.string.empty_shared_with_you));
					}
					if (actionButton != null) {
						actionButton.setVisibility(View.GONE);
					}
				} else if (section.title != null && section.title.equals("flipsByFriends")) {
					titleView.setText(R.string.no_content_in_friends_section);
					if (messageView != null) {
						messageView.setVisibility(View.GONE);
					}
					if (actionButton != null) {
						actionButton.setVisibility(View.VISIBLE);
						actionButton.setText(R.string.find_friends_button);
						// The listener is attached again on every non-loading call for this title,
						// replacing the previous one. It opens GenericFragmentActivity with
						// fragment type 5 and the current user's uid.
						actionButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle args = new Bundle();
								args.putInt("fragment_type", 5);
								args.putString("uid", FlipboardManager.instance.currentUser.uid);
								FlipboardManager.instance.startActivityFromApp(GenericFragmentActivity.class, args);
							}
						});
					}
				} else {
					if (section.meta.description != null) {
						titleView.setText(section.meta.description);
						if (actionButton != null) {
							actionButton.setVisibility(View.GONE);
						}
						if (messageView != null) {
							messageView.setVisibility(View.GONE);
						}
					} else {
						titleView.setText(R.string.no_content_in_section);
						if (actionButton != null) {
							actionButton.setVisibility(View.GONE);
						}
						if (messageView != null) {
							messageView.setVisibility(View.GONE);
						}
					}
				}
				// Every non-loading path with a usable network ends with the spinner hidden.
				if (busyView != null) {
					busyView.setVisibility(View.GONE);
				}
			}
		}
	}
}
