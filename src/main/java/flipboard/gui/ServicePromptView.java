/*
 * Shows a prompt card for a premium service whose user has no premium account, filling a photo,
 * title, description, highlighted detail text, an HTML notice and a button that opens a link.
 * onFinishInflate resolves the child views into fields, and bindServicePrompt must run after it
 * because it writes through those fields. bindServicePrompt reads the service's config and the
 * current user's account for it, picks one of two sets of config strings through useAlternateLink,
 * and fills either a layout for an unconnected service or one for a connected but non-premium
 * account. highlightSubstring colors a label inside a message, and the boolean result tells the
 * caller whether the card was filled.
 */
package flipboard.gui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigSetting;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.Log;

public class ServicePromptView extends LinearLayout {
    /**
     * Child views cached by onFinishInflate; they stay null until inflation finishes, so binding
     * before then would dereference null.
     */
    FLButton actionButton;
    TextView detailView;
    TextView noticeView;
    FLTextIntf titleView;

    /**
     * Used when the view is built in code; onFinishInflate runs only after XML inflation, so a
     * view made this way has no cached children.
     */
    public ServicePromptView(Context context) {
        super(context);
    }

    public ServicePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        actionButton = (FLButton) findViewById(R.id.action_button);
        detailView = (TextView) findViewById(R.id.detail);
        noticeView = (TextView) findViewById(R.id.notice);
        // Looked up as an FLLabelTextView but kept as FLTextIntf, so later code only needs setText
        // and setVisibility.
        titleView = (FLLabelTextView) findViewById(R.id.title);
    }
    
    /**
     * Returns true after filling the card for a dirty premium service the user lacks premium
     * access to, or after the compact header when partial is set; otherwise false. A false result
     * leaves the view's own visibility as it was.
     */
    public final boolean bindServicePrompt(String service, boolean partial) {
        // Installed on every call, before any check, so the card consumes taps even when binding
        // returns false.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows taps so they don't reach the views behind the prompt
            }
        });
        if (service != null) {
            ConfigService configService = FlipboardManager.instance.getConfigService(service);
            // Only a config marked both dirty and isPremium gets a prompt; any other service falls
            // through to false.
            if (configService.dirty) {
                if (configService.isPremium) {
                    Account account = FlipboardManager.instance.currentUser.getAccountByService(service);
                    // True only when isNotKindleOrBarnes holds and either there is no account or
                    // its service hint is set. For example, a user with no account on such a
                    // device uses the alternate keys, while every Kindle or Barnes user uses the
                    // primary keys.
                    final boolean useAlternateLink = FlipboardManager.isNotKindleOrBarnes && ((account == null) || (account.service.hint));
        
                    boolean isPhoneMode = FlipboardApplication.instance.isPhoneMode();
                    // Full prompt for a missing account or one that is not premium; a premium
                    // account goes to the partial branch.
                    if (account == null || !account.isPremium() ) {
                        setVisibility(View.VISIBLE);
                        // Makes links in the Html.fromHtml output tappable; without it the anchors
                        // render but ignore taps.
                        detailView.setMovementMethod(LinkMovementMethod.getInstance());
                        noticeView.setMovementMethod(LinkMovementMethod.getInstance());

                        CharSequence detailText = null;
                        if (account != null) {
                            // Account picture
                            FLImageView accountPhoto = ((FLImageView) findViewById(R.id.account_photo));
                            accountPhoto.setImage(account.getImageUrl());

                            // Service title
                            titleView.setText(account.service.nameResource);

                            // Description
                            TextView description = (TextView) findViewById(R.id.description);
                            description.setText(account.service.description);

                            // Accounts without a subscription level get the retry/terms pair, and
                            // the others get the privacy/help pair plus an action button.
                            if (!account.hasSubscriptionLevel()) {
                                detailText = highlightSubstring(FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.reshareLabel : configService.retryMessage), FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.followLabel : configService.termsLabel));

                                final String notice;
                                // Phone and tablet layouts read different config keys for the same
                                // notice slot.
                                if (isPhoneMode) {
                                    notice = FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.uploadMessage : configService.syncStatusLabel);
                                }
                                else {
                                    notice = FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.uploadLimit : configService.syncLabel);
                                }
                                // A null or empty notice hides the view, so text from an earlier
                                // bind is not left on screen.
                                if (notice != null && notice.length() > 0) {
                                    noticeView.setVisibility(View.VISIBLE);
                                    noticeView.setText(Html.fromHtml(notice));
                                } else {
                                    noticeView.setVisibility(View.GONE);
                                }
                            } else {
                                detailText = highlightSubstring(FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.unfollowLabel : configService.privacyLabel), FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.mentionLabel : configService.helpLabel));

                                final String notice;

                                if (isPhoneMode) {
                                    notice = FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.fileUploadUrl : configService.syncUrl);
                                }
                                else {
                                    notice = FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.videoUploadUrl : configService.importUrl);
                                }
                                
                                if (notice != null && notice.length() > 0) {
                                    noticeView.setVisibility(View.VISIBLE);
                                    noticeView.setText(Html.fromHtml(notice));
                                } else {
                                    noticeView.setVisibility(View.GONE);
                                }
                                
                                final String atomLabel = FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.hashtagPrefix : configService.atomLabel);
                                final String atomUrl = useAlternateLink ? configService.shortenUrl : configService.atomUrl;
                                // The button appears only with a non-empty label and a non-null
                                // URL; otherwise it is hidden, which also hides a listener kept
                                // from an earlier bind.
                                if (atomLabel != null && atomLabel.length() > 0 && atomUrl != null) {
                                    actionButton.setVisibility(View.VISIBLE);
                                    actionButton.setText(atomLabel);
                                    actionButton.setOnClickListener(new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View v) {
                                            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(atomUrl)));
                                        }
                                    });
                                }
                                else {
                                    actionButton.setVisibility(View.GONE);
                                }
                            }
                            // Covers both sub-branches: an empty or null detail hides the view.
                            if (detailText != null && detailText.length() > 0){
                                detailView.setVisibility(View.VISIBLE);
                                detailView.setText(detailText);
                            }
                            else {
                                detailView.setVisibility(View.GONE);
                            }
                        } else {
                            // Hidden first; the intro text below may show it again with different
                            // content.
                            detailView.setVisibility(View.GONE);

                            FLImageView accountPhoto = ((FLImageView) findViewById(R.id.account_photo));
                            accountPhoto.setImage(configService.getIcon());

                            // With no account there is no account name, so the service icon and
                            // description carry the card.
                            titleView.setVisibility(View.GONE);

                            TextView description = (TextView) findViewById(R.id.description);
                            // The message comes from one key and the highlighted phrase from
                            // another, so the color appears only if the phrase occurs in the
                            // message.
                            description.setText(highlightSubstring(FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.commentUrl : configService.uploadError), FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.commentsLabel : configService.errorMessage)));
                            
                            final String rssLabel = FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.tagLabel  : configService.rssLabel);
                            final String rssUrl = useAlternateLink ? configService.maxLength : configService.rssUrl;
                            if (rssLabel != null && rssLabel.length() > 0 && rssUrl != null) {
                                actionButton.setVisibility(View.VISIBLE);
                                actionButton.setText(rssLabel);
                                actionButton.setOnClickListener(new View.OnClickListener() {
                                    
                                    @Override
                                    public void onClick(View v) {
                                        Uri uri;
                                        try {
                                            // The suffix begins with '&', so it joins an existing
                                            // query string: 'x?a=1' becomes
                                            // 'x?a=1&from=usageSocialLoginOriginFSS'. A parse
                                            // exception is logged rather than thrown from the
                                            // click.
                                            uri = Uri.parse(rssUrl + "&from=usageSocialLoginOriginFSS");
                                        } catch (Throwable t) {
                                            Log.mainLog.warnException(t);
                                            uri = null;
                                        }
                                        if (uri == null)
                                            Uri.parse(rssUrl);
                                        
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        getContext().startActivity(intent);
                                    }
                                });
                            }
                            else {
                                actionButton.setVisibility(View.GONE);
                            }
                            
                            final CharSequence accountIntro;
                            // Kindle devices get a bundled string resource formatted with the
                            // amazonUrl from the config setting instead of a dynamic string.
                            if (FlipboardManager.isKindleDevice) {
                                ConfigSetting setting = FlipboardManager.instance.getConfigSetting();
                                accountIntro = Format.format(getResources().getString(R.string.connect_service_with_account_not_in_play), setting.amazonUrl);
                            }
                            else if (isPhoneMode) {
                                accountIntro = FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.photoUploadUrl : configService.exportUrl);
                            } else {
                                accountIntro = FlipboardManager.instance.getDynamicString(useAlternateLink ? configService.shortenService : configService.opmlUrl);
                            }

                            // The intro is parsed as HTML so its links work through the movement
                            // method set above.
                            if (accountIntro != null) {
                                if (accountIntro != null) {
                                    detailView.setText(Html.fromHtml(accountIntro.toString()));
                                }
                                else {
                                    detailView.setText(accountIntro);
                                }
                                detailView.setVisibility(View.VISIBLE);
                            }
                            else {
                                detailView.setVisibility(View.GONE);
                            }
                        }
                        // Both account and no-account layouts end here once the card is filled and
                        // made visible.
                        return true;
                    } else {
                        // A premium account gets a prompt only when partial is set: just the
                        // photo, title and description, with the body and button hidden.
                        if (partial) {
                            detailView.setVisibility(View.GONE);
                            noticeView.setVisibility(View.GONE);
                            actionButton.setVisibility(View.GONE);
                            setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(account.service.nameResource);
                            ((FLImageView) findViewById(R.id.account_photo)).setImage(account.getImageUrl());
                            ((FLTextIntf) findViewById(R.id.description)).setText(account.service.description);
                            return true;
                        }
                    }
                }
            }
        }
        
        // Reached for a null service, a clean or non-premium config, or a premium account without
        // partial.
        return false;
    }

    /**
     * Returns text with the first occurrence of sub colored in the app's flipboard color; if
     * either argument is null or sub is absent, text comes back unchanged as a plain String,
     * possibly null.
     */
    private CharSequence highlightSubstring(String text, String sub) {
        CharSequence result = text;
        if (sub != null && text != null) {
            // Only the first match is colored; for text 'Tap Subscribe now' and sub 'Subscribe',
            // index is 4 and the span covers 4 to 13.
            int index = text.indexOf(sub);
            if (index >= 0) {
                Spannable spannable = new SpannableString(text);
                // Exclusive on both ends, so characters inserted at the span's edges do not take
                // the color.
                spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.flipboard)), index, index + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result = spannable;
            }
        }
        return result;
    }
}
