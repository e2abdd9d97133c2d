/*
 * Dialog fragment that shows a feed item's social card: its comment list, an optional main item,
 * attribution, an optional action bar and a comment box for replying. Callers set section, the
 * items (through setItem) and the display flags before the view is created, and onCreateView
 * returns null if section, secondaryItem or primaryItem is missing. The comment box is wired only
 * when the user has an account for the chosen config service and the item allows replies. Sending
 * posts a runnable that adds the comment locally and issues the reply, and the reply's observer
 * then updates the list or restores the draft.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.gui.CommentaryList;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.SocialCardMainItem;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.gui.section.AttributionPhone;
import flipboard.io.UsageEvent;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Log;
import flipboard.util.SocialCardHelper;

public class SocialCardFragment extends FLDialogFragment implements View.OnClickListener {

    Log log = Log.getLogger("social_card");
    FlipboardManager flipboardManager = FlipboardManager.instance;

    public FeedItem feedItem;
    CommentaryList commentaryList;
    public Section section;
    /**
     * setItem derives primaryItem from secondaryItem; comments are added to and listed from
     * primaryItem, while the attribution and the action bar bind secondaryItem.
     */
    public FeedItem secondaryItem, primaryItem;
    public boolean showBackground = false;
    public boolean showActionBar = true;
    public boolean showMainItem;
    /**
     * sendButton, commentField and charCounter stay null when the comment box is hidden.
     */
    Button sendButton;
    EditText commentField;
    /**
     * Chosen in onCreateView; its serviceId picks the posting account and the length limit, and
     * its showDivider flag decides whether mentions are prefilled.
     */
    ConfigService configService;
    /**
     * True only for the twitter or weibo config services, and enables the 140-character counter.
     */
    boolean limitCharacters;
    FLTextIntf charCounter;
    public UsageEventV2$ItemNavFrom navFrom;
    String navSource;
    boolean hasNavSection;
    Section navSection;
    Bundle navBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The enter event is sent before validation, so it fires even when the view ends up null.
        UsageEvent usageEvent = new UsageEvent("event");
        usageEvent.putAttribute("type", "enter");
        usageEvent.putAttribute("id", "social_card");
        usageEvent.sendInBackground();

        FlipboardActivity activity = (FlipboardActivity) getActivity();
        // The layout is inflated before the null checks and is dropped, returning null, when
        // section or either item is missing.
        View view = View.inflate(activity, 2130903280, null);
        if (section == null) {
            log.warn("section is null");
            view = null;
        } else if (secondaryItem == null) {
            log.warn("secondary item is null: %s", section);
            view = null;
        } else if (primaryItem == null) {
            log.warn("primary item is null: %s", section);
            view = null;
        } else {
            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.social_card_view, UsageEventV2$EventCategory.item);
            // Paywall fields are added only when the item's paywall service is a subscription
            // service.
            if (Account.isSubscriptionService(primaryItem.paywallService)) {
                User user = FlipboardManager.instance.currentUser;
                event.setCommonValue(UsageEventV2$CommonEventData.partner_paywall_status, user.getPaywallStatus(primaryItem.paywallService));
                event.setCommonValue(UsageEventV2$CommonEventData.partner_paywall_access_level, user.getServiceStatus(primaryItem.paywallService));
            }
            event
                    .setCommonValue(UsageEventV2$CommonEventData.item_id, primaryItem.getItemId())
                    .setCommonValue(UsageEventV2$CommonEventData.item_type, primaryItem.itemType)
                    .setCommonValue(UsageEventV2$CommonEventData.partner_id, primaryItem.getPartnerId())
                    .setCommonValue(UsageEventV2$CommonEventData.url, primaryItem.sourceURL)
                    .setCommonValue(UsageEventV2$CommonEventData.section_id, section.getSectionId())
                    .setCommonValue(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId)
                    .setCommonValue(UsageEventV2$CommonEventData.nav_from, navFrom)
                    .sendInBackground();

            // Service items and status items use the config of the primary item's own service, and
            // every other item uses the flipboard config.
            if (secondaryItem.isServiceItem() || secondaryItem.isServiceStatus()) {
                configService = FlipboardManager.instance.getConfigService(primaryItem.serviceId);
            } else {
                configService = FlipboardManager.instance.getConfigService("flipboard");
            }

            commentaryList = (CommentaryList) view.findViewById(R.id.commentary_list);
            commentaryList.setActivity(activity);
            commentaryList.bind(section, configService, primaryItem);

            if (showMainItem) {
                SocialCardMainItem smItem = (SocialCardMainItem) view.findViewById(R.id.social_card_main_item);
                smItem.setVisibility(View.VISIBLE);
                smItem.bind(section, secondaryItem);
            }

            AttributionPhone attribution = (AttributionPhone) view.findViewById(R.id.social_card_attribution);
            attribution.readOnly = true;
            attribution.drawTopDivider = false;
            attribution.bind(section, secondaryItem);

            // currentUser and the looked-up configService are dereferenced without checks, so both
            // must be non-null here.
            Account account = flipboardManager.currentUser.getAccountByService(configService.serviceId);
            // Without an account on that service, or when the primary item disallows replies, the
            // whole comment area is hidden and none of the comment views are set.
            if (account == null || !primaryItem.canReply) {
                view.findViewById(R.id.social_card_comment).setVisibility(View.GONE);

            } else {
                commentField = (EditText) view.findViewById(R.id.comment_field);

                FLImageView avatar = (FLImageView) view.findViewById(R.id.social_card_avatar);
                avatar.setTag(account);
                avatar.setOnClickListener(commentaryList);
                // Falls back to a bundled bitmap when the account has no avatar URL.
                if (account.service.getAvatarUrl() != null) {
                    avatar.setImage(account.service.getAvatarUrl());
                } else {
                    avatar.setBitmap(2130837647);
                }

                FLImageView sectionImage = (FLImageView) view.findViewById(R.id.social_card_section_logo);
                sectionImage.setImage(configService.description);

                limitCharacters = "twitter".equalsIgnoreCase(configService.serviceId) || "weibo".equalsIgnoreCase(configService.serviceId);
                // Runs before charCounter and sendButton are looked up and before the text watcher
                // is added, so this setText never reaches the watcher, which would otherwise
                // dereference those still-null views.
                prefillComment();

                charCounter = (FLTextIntf) view.findViewById(R.id.social_card_char_count);

                sendButton = (Button) view.findViewById(R.id.social_card_send_button);
                sendButton.setOnClickListener(this);

                commentField.setOnClickListener(new SocialCardFragment$1(this));
                commentField.setOnFocusChangeListener(new SocialCardFragment$2(this));
                commentField.addTextChangedListener(new SocialCardFragment$3(this));
            }

            FLActionBar bar = (FLActionBar) view.findViewById(R.id.action_bar);
            if (showActionBar) {
                bar.setVisibility(View.VISIBLE);
                bar.createHomeButton(true, false);
                bar.setSectionBarDefault(true, false);
                bar.attach(activity, this);
                // The nav section button is added only when hasNavSection is set and navSection is
                // non-null.
                if (hasNavSection && navSection != null) {
                    bar.addSectionButton(navSection, navBundle, navSource);
                }
                FLActionBarMenu menu = new FLActionBarMenu(inflater.getContext());
                menu.addSocialActions((FlipboardActivity) getActivity(), section, secondaryItem, FLActionBar$FLActionBarButtonStyle.NORMAL, false, feedItem);
                bar.setMenu(menu);
            } else {
                bar.setVisibility(View.GONE);
            }

            // The background drawable is tied to showBackground, the same flag that makes the back
            // key dismiss the fragment.
            if (showBackground) {
                view.setBackgroundDrawable(getResources().getDrawable(2130838135));
            }
        }

        return view;
    }

    @Override
    public final boolean isCancelableOnBack() {
        if (showBackground) {
            dismiss();
        }

        return showBackground;
    }

    /**
     * Resets the comment field to the mentions text built from primaryItem when the config's
     * showDivider flag is set, or to empty otherwise, with the cursor at the end; it needs
     * configService and commentField, so it only works once the comment box is wired.
     */
    final void prefillComment() {
        String comment = "";
        if (configService.showDivider) {
            comment = SocialCardHelper.buildMentionsText(primaryItem);
        }
        commentField.setText(comment);
        commentField.setSelection(comment.length());
    }

    public void send(final View view) {
        // The send work is posted through runOnMainThread, while the keyboard is hidden right away
        // from whichever view has focus; the keyboard step is skipped when there is no activity or
        // nothing is focused.
        flipboardManager.runOnMainThread(new SocialCardFragment$4(this));
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public final void setItem(FeedItem item) {
        // A null item is ignored and the previous items stay; otherwise secondaryItem and feedItem
        // both become the item, and primaryItem becomes whatever getPrimaryItem returns.
        if (item != null) {
            this.secondaryItem = item;
            this.feedItem = item;
            primaryItem = item.getPrimaryItem();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled here, since the comment field has its own click
        // listener.
        if (v.getId() == R.id.social_card_send_button) {
            send(v);
        }
    }
}
