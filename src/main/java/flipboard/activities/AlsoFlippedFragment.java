/*
 * Shows a dialog of tappable cards, one per feed item that arrives as a JSON string in the
 * fragment arguments, and opens the tapped item's section. onCreate parses the arguments into
 * feedItems, and onViewCreated uses that list to size the scrolling area and build the cards. A
 * tap finds the user's existing section or builds a new one, then launches it only when the
 * network is usable. It always sends a usage event and dismisses the dialog. When the fragment is
 * destroyed it also finishes its host activity.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.json.JSONParser;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AlsoFlippedFragment extends FLDialogFragment {
    public static final Log log = ShareActivity.log;
    /**
     * Filled in onCreate. A string that throws IOException while parsing is dropped, so this list
     * can be shorter than the argument array.
     */
    private ArrayList<FeedItem> feedItems;


    /**
     * Read from the arguments and passed as originSectionIdentifier in the launch arguments of a
     * tapped card.
     */
    String fromSectionRemoteId;
    /**
     * Read from the arguments and reported only as item_id in the tap usage event.
     */
    String fromItemRemoteId;

    /**
     * Sets no arguments. The caller must supply a Bundle holding the string array key before
     * onCreate runs, because onCreate reads the bundle and the array without null checks.
     */
    static AlsoFlippedFragment newInstance() {
        AlsoFlippedFragment fragment = new AlsoFlippedFragment();
        return fragment;
    }

    private Bundle bundle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogStyle(2131558433);

        bundle = this.getArguments();
        fromSectionRemoteId = bundle.getString("flipboard.extra.from.section.remote.id");
        fromItemRemoteId = bundle.getString("flipboard.extra.from.item.remote.id");

        // The array length is only the initial capacity. Items that fail to parse are printed and
        // skipped.
        String feedItemsResult[] = bundle.getStringArray("flipboard.extra.feeditem.result");
        feedItems = new ArrayList<FeedItem>(feedItemsResult.length);
        for (String jsonObject : feedItemsResult) {
            try {
                FeedItem item = new JSONParser(jsonObject).parseFeedItem();
                feedItems.add(item);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.also_flipped_container, container);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout underPortion = (LinearLayout) view.findViewById(R.id.also_flipped_under_container);
        View cardsScrollView = view.findViewById(R.id.also_flipped_cards_scroll_view);
        FrameLayout.LayoutParams scrollLayout = (FrameLayout.LayoutParams) cardsScrollView.getLayoutParams();
        // With two or more items the width grows with the count. For example, with 3 items, a card
        // border of 100 px and an inset of 10 px: 3*(100+20) + 20 + 10 = 390 px. That width is
        // then capped at the screen width.
        if (feedItems.size() > 1) {
            int minimumCardBorderWidth = getResources().getDimensionPixelSize(R.dimen.design_minimum_card_border_width);
            int otherInsets = getResources().getDimensionPixelSize(R.dimen.column_inset);
            scrollLayout.width = feedItems.size() * (minimumCardBorderWidth + otherInsets * 2) + otherInsets * 2 + otherInsets;
            if (AndroidUtil.getScreenWidth() < scrollLayout.width) {
                scrollLayout.width = AndroidUtil.getScreenWidth();
            }
        } else {
            // Zero or one item uses the fixed single-card width instead of the per-card formula.
            scrollLayout.width = getResources().getDimensionPixelSize(R.dimen.also_flipped_single_card_width);
        }
        scrollLayout.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        scrollLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // update action bar
        FLActionBar actionBar = (FLActionBar) view.findViewById(R.id.dialog_action_bar);
        actionBar.setSectionBarDefault(true, false);
        actionBar.addHomeButton(FLActionBar$HomeButtonStyle.REGULAR);
        // The cast requires the host activity to be a FlipboardActivity.
        actionBar.attach((FlipboardActivity) getActivity(), this);

        if (feedItems != null && !feedItems.isEmpty()) {
            for (FeedItem item : feedItems) {
                // Each card is inflated without a parent and only attached when it is added to
                // underPortion at the end of the loop.
                ViewGroup card = (ViewGroup) getLayoutInflater(savedInstanceState).inflate(R.layout.design_layout_card, null);
                // A null entry produces no card, so the number of cards can be smaller than
                // feedItems.size() used for the width.
                if (item != null) {
                    FLImageView coverImage = (FLImageView) card.findViewById(R.id.card_image);
                    coverImage.setImage(item);
                    FLStaticTextView titleText = (FLStaticTextView) card.findViewById(R.id.card_headline_text);
                    titleText.setText(item.title);
                    // The flip count label stays hidden unless more than one flip is recorded.
                    if (item.flipCount > 1) {
                        FLStaticTextView shareText = (FLStaticTextView) card.findViewById(R.id.flipped_by_count);
                        String flippedBy = getResources().getString(R.string.flipped_by_x);
                        // format the count with thousands separators
                        double value = Double.parseDouble(String.valueOf(item.flipCount));
                        // Grouping inserts thousands separators, so a count of 1234567 becomes
                        // "1,234,567" before it goes into the flipped_by_x string.
                        DecimalFormat format = new DecimalFormat("#,###,###");
                        shareText.setText(Format.format(flippedBy, format.format(value)));
                        shareText.setVisibility(View.VISIBLE);
                    }
                    // card background
                    card.setBackgroundColor(getResources().getColor(R.color.section_welcome_features_bar_background));

                    // make clicking actually do something
                    card.setTag(item);
                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is read back from the view tag that was set just before the
                            // listener.
                            FeedItem feedItem = (FeedItem) v.getTag();
                            Section section = null;

                            // Prefers the section the user already has with this id. Otherwise, or
                            // when the id is null, it builds a new Section from the item's remote
                            // id, title, service and image URL.
                            if (feedItem.sectionId != null) {
                                section = FlipboardManager.instance.currentUser.findSectionById(feedItem.sectionId);
                            }
                            if (section == null) {
                                section = new Section(feedItem.remoteId, feedItem.title, feedItem.serviceId, feedItem.getImageUrl(), false);
                            }

                            FlipboardActivity activity = (FlipboardActivity) getActivity();
                            if (activity != null) {
                                // With no usable network only a failure toast is shown and nothing
                                // is launched.
                                if (!NetworkManager.instance.isNetworkUsable()) {
                                    FLToast.showFailureToast(activity, getString(R.string.toc_download_failed));
                                } else {
                                    Bundle args = new Bundle();
                                    args.putString("source", "alsoFlippedDialog");
                                    args.putString("originSectionIdentifier", fromSectionRemoteId);
                                    args.putString("linkType", "magazine");
                                    Intent intent = section.getLaunchIntent(activity, args);
                                    intent.putExtra("update_section_if_needed", true);
                                    // Adds the section to the user only when its TOC remote id is
                                    // not already present, so repeated taps add no duplicate.
                                    if (FlipboardManager.instance.currentUser.findSectionById(section.tocSection.remoteId) == null) {
                                        FlipboardManager.instance.currentUser.addSection(section);
                                    }
                                    startActivity(intent);
                                }
                            }

                            // Sent on every tap, whether or not the section was launched or the
                            // activity was still attached.
                            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.flip_response_also_flipped_tap, UsageEventV2$EventCategory.alert);
                            event.setCommonValue(UsageEventV2$CommonEventData.target_id, section.getSectionId());
                            event.setCommonValue(UsageEventV2$CommonEventData.item_id, fromItemRemoteId);
                            event.sendInBackground();

                            // Closes the dialog after the tap has been handled.
                            AlsoFlippedFragment.this.dismiss();
                        }
                    });

                    underPortion.addView(card);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host activity is finished every time this fragment is destroyed, whether it was
        // closed by a card tap or in any other way.
        getActivity().finish();
    }
}
