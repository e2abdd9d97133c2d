/*
 * Lets the signed-in user write a post or comment for one of their featured service accounts and
 * send it, optionally with a reference link or an attached file. onCreate resolves the user, the
 * accounts, the default account and the incoming extras. onCreateView builds the action bar and
 * editor, then bindAccount fills in the account row, share targets, counter and prefilled text.
 * Text edits, account choices (request 7801) and reserved upload URLs all lead into
 * updateCharCount and updateReferenceView, which both end in updateSendButton. send shows an
 * "uploading" dialog and hands two cancellable observers to ShareHelper.sendMagazinePost; network
 * callbacks post their view work back to the main thread.
 */
package flipboard.activities;

import flipboard.app.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLTextView;
import flipboard.gui.FLToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.json.FLObject;
import flipboard.objs.ConfigService;
import flipboard.objs.SectionListItem;
import flipboard.objs.SectionListResult;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.Flap$ShareListRequest;
import flipboard.service.Flap$ShortenUrlRequest;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.ShareHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComposeFragment extends FlipboardFragment {
    /**
     * The helper classes in this package log through this same logger, as ComposeFragment.log.
     */
    static Log log = Log.getLogger("compose");

    /**
     * Accounts of logged-in featured services, in reverse getLoggedInServices order, built by
     * loadAccounts in onCreate and rebuilt after an account is chosen.
     */
    private List<Account> accounts;
    private Bundle arguments;
    /**
     * Chosen share targets for the bound account, with target ids as keys and titles as values.
     * For non-beta services bindAccount replaces it with one entry mapping the service id to
     * itself. send turns the keys into the target list.
     */
    private FLObject shareTargets;
    /**
     * True when the caller passed launched_by_flipboard_activity; shared text from such a caller
     * is then not counted as user-edited.
     */
    private boolean launchedByFlipboard;
    /**
     * Service the referenced item came from. It picks the posting account when no post service id
     * matches, and it selects the retweet form in buildDefaultText.
     */
    private String referenceService;

    /**
     * Account that posts go out through. onCreate picks a default, and bindAccount is the only
     * later place that changes it.
     */
    Account account;
    /* package */ Section section;
    /* package */ String referenceLink;
    /* package */ String referenceUrl;
    /* package */ String shortUrl;
    /* package */ String serviceName;
    /* package */ String photoPath;
    /* package */ FLProgressDialogFragment progressDialog;
    /* package */ Map<String, String> shortUrls;
    /* package */ Flap$ShareListRequest shareListRequest;
    /* package */ boolean shareTargetsFailed;

    /**
     * Service id whose account, if it is among accounts, is bound in onCreateView in preference to
     * a referenceService match.
     */
    private String postServiceId;

    private final int maxChars = 20;

    /**
     * True once the text counts as the user's own: the text watcher sets it, and so does text
     * shared from outside. While false, bindAccount may overwrite the text with a default for the
     * new account. hasEditedText also requires it.
     */
    boolean textEdited = false;
    /**
     * Text from EXTRA_TEXT, or from a shared plain-text file read in onCreateView with a cap of
     * about 10000 characters.
     */
    private String sharedText;

    /**
     * Author and title of the referenced item; only buildDefaultText uses them.
     */
    private String referenceAuthor;
    private String referenceTitle;

    /**
     * The helper classes reach the manager through this field.
     */
    FlipboardManager flipboardManager = FlipboardManager.instance;

    /**
     * The instance is retained across configuration changes, so its fields, including a pending
     * share list request, survive when the activity is recreated.
     */
    public ComposeFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments become an empty Bundle, so every later lookup simply yields null or
        // false.
        arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        launchedByFlipboard = arguments != null && arguments.getBoolean("launched_by_flipboard_activity", false);

        // The section is only resolved when a user exists; otherwise it stays null, and send
        // passes it on as null.
        String sectionId = arguments.getString("extra_section_id");
        if (sectionId != null && flipboardManager.currentUser != null) {
            section = FlipboardManager.instance.currentUser.findSectionById(sectionId);
        }

        // Without a signed-in user nothing can be posted. First launch is flagged, the first-run
        // screen is brought to front and the host activity finishes. The early return leaves
        // accounts and all later state unset.
        if (flipboardManager.currentUser == null || !flipboardManager.currentUser.isSignedIn()) {
            ComposeFragment.log.error("User id not exist because user has not built TOC yet, no way to compose anything. Cancelling compose");
            FlipboardActivity activity = (FlipboardActivity) getActivity();
            if (activity != null) {
                FlipboardManager.instance.setFirstLaunch();
                Intent intent = new Intent(getActivity(), FirstRunActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                activity.finish();
            }
            return;
        }

        accounts = loadAccounts();

        // With no usable account the keyboard stays hidden and the user goes straight to the
        // account chooser, whose answer arrives as request 7801.
        if (accounts == null || accounts.isEmpty()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            launchAccountChooser();
        }

        // The photo path is only set when external storage has a cache directory; onActivityResult
        // reads it back for request 7802.
        File externalCacheDir = getActivity().getExternalCacheDir();
        if (externalCacheDir != null) {
            photoPath = externalCacheDir.getAbsolutePath();
            if (!photoPath.endsWith("/")) {
                photoPath += "/";
            }
            photoPath += "sharePhoto.jpg";
        }

        // The default account is chosen in this order: the account used for the last successful
        // send (saved under pref_compose_account_id), then a weibo account in the China release,
        // then the first entry of accounts. Example: with twitter then facebook logged in and
        // featured, accounts is reversed to facebook, twitter, so facebook is the fallback.
        if (account == null && !accounts.isEmpty()) {
            String accountId = FlipboardManager.instance.settings.getString("pref_compose_account_id", null);
            if (accountId != null && flipboardManager.currentUser != null) {
                account = flipboardManager.currentUser.getAccountByService(accountId);
            }
            if (account == null) {
                if (FlipboardManager.isChinaRelease) {
                    // The loop variable shadows the field, hence this.account below. Scanning does
                    // not stop, so the last weibo account found wins.
                    for (Account account : accounts) {
                        // compose defaults to weibo
                        if (account.service.serviceId != null && "weibo".equals(account.service.serviceId)) {
                            this.account = account;
                        }
                    }
                }
                if (account == null) {
                    account = accounts.get(0);
                }
            }
        }

        if (arguments != null) {
            referenceUrl = arguments.getString("flipboard.extra.reference");
            referenceTitle = arguments.getString("flipboard.extra.reference.title");
            referenceAuthor = arguments.getString("flipboard.extra.reference.author");
            referenceLink  = arguments.getString("flipboard.extra.reference.link");
            referenceService = arguments.getString("flipboard.extra.reference.service");
            postServiceId = arguments.getString("flipboard.extra.post.service.id");
            // shortUrl starts out as the reference link; the first URL found in shared text
            // overrides it below.
            shortUrl = referenceLink;
            sharedText = arguments.getString(Intent.EXTRA_TEXT);
        }
        if (sharedText != null) {
            // Example: when the shared text is exactly one URL, that URL becomes shortUrl. For a
            // non-twitter account the text is then emptied, because updateReferenceView shows the
            // link in its own row for such accounts. Twitter keeps the URL in the text.
            Set<String> urls = JavaUtil.extractUrls(sharedText, 0);
            if (urls.size() > 0) {
                shortUrl = urls.iterator().next();
                if (account != null && !account.service.serviceId.equals("twitter") && shortUrl.equals(sharedText)) {
                    sharedText = "";
                }
            }
            // Non-empty text shared from outside counts as already edited, so bindAccount will not
            // replace it. Text passed with launched_by_flipboard_activity may still be replaced.
            if (sharedText.length() > 0) {
                textEdited = !launchedByFlipboard;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.compose, null);
        final FLActionBarMenu menu = new FLActionBarMenu(getActivity());
        getActivity().getMenuInflater().inflate(R.menu.compose_menu, menu);
        // Only Discard shows as a button. The other actions sit in the overflow, which
        // onCreateContextMenu copies into a context menu.
        menu.findItemById(R.id.menu_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItemById(R.id.menu_shorten_urls).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.findItemById(R.id.menu_send).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.findItemById(R.id.menu_retry).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.findItemById(R.id.menu_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        FLActionBar actionBar = ((FLActionBar)v.findViewById(R.id.action_bar));
        actionBar.createHomeButton(true, false);
        actionBar.setSectionBarDefault(true, false);
        actionBar.setMenu(menu);
        final View view = v;

        final TextView editText = ((TextView) view.findViewById(R.id.compose_text));
        editText.setTypeface(FlipboardManager.instance.regularTypeface);

        // The first bind uses the default account from onCreate. The text watcher is not attached
        // yet, so any text set during this bind does not mark the text as edited.
        bindAccount(view, account, shareTargets);

        // Refreshes the counter and the link row for a link known from the reference or the shared
        // text.
        if (shortUrl != null) {
            updateCharCount(view);
            updateReferenceView(view);
        }

        // EXTRA_STREAM is resolved to a local path. A plain-text file is read into sharedText; any
        // other file goes to reserveShortUrl for upload.
        Uri imageUri = null;
        if (arguments != null) {
            imageUri = (Uri) arguments.get(Intent.EXTRA_STREAM);
        }
        if (imageUri != null) {
            String photoPath = AndroidUtil.getImagePathFromUri(imageUri, getActivity());
            if (photoPath == null) {
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                FLToast.showFailureToast(activity, activity.getString(R.string.failed_to_access_local_file));
            } else {
                File imagefile = new File(photoPath);
                String mimeType = HttpUtil.getMimeType(imagefile);

                if (mimeType != null && mimeType.equalsIgnoreCase("text/plain")) {
                    try {
                        FileReader input = new FileReader(imagefile);
                        BufferedReader bufRead = new BufferedReader(input);
                        try {
                            StringBuilder builder = new StringBuilder();
                            // Lines are joined with newlines, and a newline is only added when
                            // another line follows.
                            final int maxLength = 10000;
                            String line = bufRead.readLine();
                            while (builder.length() < maxLength && line != null) {
                                // Example: with 9990 characters built and a 50-character next
                                // line, 7 of its characters plus "..." are appended. That reaches
                                // 10000 and ends the loop, though a newline may still be added if
                                // more lines remain.
                                if (builder.length() + line.length() > maxLength) {
                                    builder.append(line.substring(0, Math.max(0, maxLength - 3 - builder.length())));
                                    builder.append("...");
                                } else {
                                    builder.append(line);
                                }
                                line = bufRead.readLine();
                                if (line != null) {
                                    builder.append("\n");
                                }
                            }
                            sharedText = builder.toString();
                        } catch (IOException ex) {
                            Logger.getLogger(ComposeActivity.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            input.close();
                            bufRead.close();
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(ComposeActivity.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    if (photoPath != null) {
                        reserveShortUrl(photoPath);
                    } else {
                        FlipboardActivity activity = (FlipboardActivity) getActivity();
                        if (activity != null) {
                            FLToast.showFailureToast(activity, activity.getString(R.string.failed_to_access_local_file));
                        }
                    }
                }
            }
        }

        // Rebinds to a preferred posting account if there is one: the account for postServiceId if
        // it is among accounts, else the first account in service order whose service matches
        // referenceService. The rebind uses that account's saved selectedShareTargets.
        Account postAccount = null;
        if (postServiceId != null) {
            Account user = flipboardManager.currentUser.getAccountByService(postServiceId);
            if (accounts.contains(user)) {
                postAccount = user;
            }
        }
        if (postAccount == null && referenceService != null) {
            // Walks backwards, which gives the original getLoggedInServices order because
            // loadAccounts reversed the list.
            for (int i = accounts.size(); i > 0; --i) {
                Account user = accounts.get(i-1);
                if (referenceService.equals(user.service.serviceId)) {
                    postAccount = user;
                    break;
                }
            }
        }
        if (postAccount != null) {
            bindAccount(view, postAccount, postAccount.meta.selectedShareTargets);
        }

        if (sharedText != null) {
            // Clearing and then appending leaves the cursor at the end of the shared text.
            editText.setText("");
            editText.append(sharedText);
            updateCharCount(view);
        }
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                boolean twitter = account != null && "twitter".equals(account.service.serviceId);
                String text = ((TextView)view.findViewById(R.id.compose_text)).getText().toString();
                // For twitter, deleting the last character of a trailing reference link removes
                // the whole link plus one character before it. Example: with a 15-character link,
                // the text "hello " plus the link's first 14 characters is 20 long, and 20 - 15 =
                // 5 leaves "hello". setText fires this watcher again with the shorter text.
                if (twitter && referenceLink != null && text != null && text.endsWith(referenceLink.substring(0, referenceLink.length() - 1))) {
                    // a partially deleted reference link is removed entirely
                    text = text.substring(0, Math.max(0, text.length() - referenceLink.length()));
                    EditText editor = (EditText)view.findViewById(R.id.compose_text);
                    editor.setText(text);
                    editor.setSelection(text.length());
                } else {
                    // Any other change counts as user editing and updates the counter and the Send
                    // button.
                    updateCharCount(view);
                    textEdited = true;
                }
            }
        });

        // Tapping the account row opens the chooser, and onActivityResult handles the result as
        // request 7801.
        view.findViewById(R.id.compose_account_container).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchAccountChooser();
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        // Cancels a share target fetch that is still pending when the fragment goes away.
        if (shareListRequest != null) {
            shareListRequest.cancel();
            shareListRequest = null;
        }
        super.onDestroy();
    }

    /* package */ final void launchAccountChooser() {
        // Passes the current account key and share targets so the chooser can show them as
        // selected. Request code 7801 is matched in onActivityResult.
        Intent i = new Intent(getActivity(), ChooseAccountActivity.class);
        if (account != null) {
            i.putExtra("flipboard.extra.selectedAccount", account.getServiceKey());
        }
        if (shareTargets != null) {
            ShareHelper.putSelectedShareTargets(i, shareTargets);
        }
        startActivityForResult(i, 7801);
    }

    /**
     * The compose menu (ComposeActivity hands its menu selections here): Discard clears the text
     * and the reference, Shorten Links shortens every link in the text, Send sends, Retry fetches
     * the account's share targets again after a failure, Cancel leaves as Back does. Returns true
     * when the item was handled.
     */
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_discard) {
            new ComposeFragmentClearReferenceTask(this).run();
            return true;
        } else if (id == R.id.menu_shorten_urls) {
            shortenUrls();
            return true;
        } else if (id == R.id.menu_send) {
            send();
            return true;
        } else if (id == R.id.menu_retry) {
            View view = getView();
            if (view != null && account != null) {
                // Clearing the failure flag lets bindAccount start a new share target fetch, which
                // the flag otherwise blocks.
                shareTargetsFailed = false;
                bindAccount(view, account, shareTargets);
            }
            return true;
        } else if (id == R.id.menu_cancel) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Asks the server for a short form of each link in the text; the shorten observer swaps them in
     * as the answers come, behind a cancellable progress dialog.
     */
    final void shortenUrls() {
        View view = getView();
        if (view == null) {
            return;
        }
        TextView statusView = (TextView) view.findViewById(R.id.compose_text);
        Set<String> urls = JavaUtil.extractUrls(String.valueOf(statusView.getText()), 0);
        if (urls.isEmpty()) {
            return;
        }
        // The observer gets the URL count so it can tell when all replies are in. The dialog task
        // runs before any request is submitted, so progressDialog is set before the observer
        // dismisses it.
        ComposeFragmentShortenObserver observer = new ComposeFragmentShortenObserver(this, statusView, urls.size());
        new ComposeFragmentShortenDialogTask(this, observer).run();
        for (String url : urls) {
            new Flap$ShortenUrlRequest(flipboardManager, flipboardManager.currentUser).submit(url, observer);
        }
    }

    /**
     * Collects the user's account for each logged-in service marked featured, skipping services
     * without an account, then reverses the list. The result is empty, not null, when nothing
     * qualifies.
     */
    private List<Account> loadAccounts() {
        List<Account> accounts = new ArrayList<Account>();
        for (ConfigService service : flipboardManager.getLoggedInServices()) {
            Account r = flipboardManager.currentUser.getAccountByService(service.serviceId);
            if (r != null && service.featured) {
                accounts.add(r);
            }
        }
        Collections.reverse(accounts);
        return accounts;
    }

    /**
     * Sends the text through the bound account, together with the share target ids, reference URL,
     * reserved upload URLs and section, via ShareHelper.sendMagazinePost. A cancellable progress
     * dialog tagged "uploading" covers the send, and the observers dismiss it when a reply comes.
     */
    public void send() {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        // Without an account nothing is sent; the keyboard has already been hidden by this point.
        if (account == null) {
            ComposeFragment.log.error("No services logged in, "+
                    "no way to compose anything. Cancelling compose");
            if (activity != null) {
                FLToast.showFailureToast(activity, activity.getString(R.string.logged_in_to_no_services));
            }
            return;
        }
        String text = null;
        View view = getView();
        if (view != null) {
            TextView t = (TextView) view.findViewById(R.id.compose_text);
            if (t != null) {
                text = String.valueOf(t.getText());
            }
        }
        if (text == null) {
            text = null;
        }
        final String messageText = text;
        // The list is null when no share targets are set.
        final ArrayList<String> shareTargetList;
        if (shareTargets != null) {
            shareTargetList = new ArrayList<String>(shareTargets.keySet());
        } else {
            shareTargetList = null;
        }

        // Handles the final post reply. Cancelling only sets a flag that is checked when a reply
        // arrives, so a reply already posted to the main thread still runs.
        final Flap$CancellableJSONResultObserver messageObserver = new Flap$CancellableJSONResultObserver() {
            boolean cancelled;

            @Override public void cancel() {
                cancelled = true;
            }

            @Override public final void onResult(FLObject result) {
                if (cancelled) {
                    return;
                }
                flipboardManager.runOnMainThread(new Runnable() {
                    @Override public void run() {
                        // The account is remembered for the next compose only after a successful
                        // send, and onCreate reads it back.
                        FlipboardManager.instance.settings.edit().
                                putString("pref_compose_account_id", account.service.serviceId).
                                commit();
                        FlipboardActivity activity = (FlipboardActivity) getActivity();
                        if (activity != null) {
                            // The dialog is only dismissed while the activity is resumed; the
                            // success toast and finish happen either way.
                            if (activity.resumed) {
                                DialogFragment oldDialog = (DialogFragment) getFragmentManager().findFragmentByTag("uploading");
                                if (oldDialog != null) {
                                    oldDialog.dismiss();
                                }
                            }
                            activity.getToast().showWithIcon(R.drawable.popover_icon_checkmark, activity.getString(R.string.social_update_sent));
                            activity.finish();
                        }
                    }
                });
            }

            @Override public final void onError(final String error) {
                if (cancelled) {
                    return;
                }
                ComposeFragment.log.warn("Sending message failed: %s", error);
                flipboardManager.runOnMainThread(new Runnable() {
                    @Override public void run() {
                        FlipboardActivity activity = (FlipboardActivity) getActivity();
                        // Nothing is shown unless the activity is resumed, since showing a dialog
                        // needs a usable fragment manager.
                        if (activity != null && activity.resumed) {
                            DialogFragment oldDialog = (DialogFragment) getFragmentManager().findFragmentByTag("uploading");
                            if (oldDialog != null) {
                                oldDialog.dismiss();
                            }

                            String message;
                            // The wording depends on two things: comment wording when a reference
                            // URL exists, status wording otherwise, and a network-problem variant
                            // when the network is not usable.
                            if (referenceUrl != null) {
                                message = activity.getString(NetworkManager.instance.isNetworkUsable() ? R.string.share_comment_failed : R.string.alert_network_problem_failedtocomment);
                            } else {
                                message = activity.getString(NetworkManager.instance.isNetworkUsable() ? R.string.share_status_failed : R.string.alert_network_problem_failedtopost);
                            }
                            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                            dialog.setTitleRes(referenceUrl != null ? R.string.share_comment_could_not_be_sent : R.string.share_status_could_not_be_sent);
                            dialog.message = message;
                            dialog.setNeutralButtonRes(R.string.ok);
                            dialog.show(getFragmentManager(), "error");
                        }
                    }
                });
            }
        };


        // Handles the reply for one upload. The short URL in the reply must be a key of shortUrls.
        // Removing it and calling sendMagazinePost again, with the smaller map and this observer,
        // carries the send on. A URL that is not a key is reported through onError.
        final Flap$CancellableJSONResultObserver uploadObserver = new Flap$CancellableJSONResultObserver() {
            boolean cancelled;

            @Override public void cancel() {
                cancelled = true;
            }

            @Override public final void onResult(final FLObject result) {
                if (cancelled) {
                    return;
                }
                final Flap$CancellableJSONResultObserver self = this;
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override public void run() {
                        String realShortUrl = result.getStringOr("result", null);
                        if (shortUrls != null && shortUrls.remove(realShortUrl) != null) {
                            ShareHelper.sendMagazinePost(self, messageObserver, shortUrls, shareTargetList, messageText, referenceUrl, serviceName, shortUrl, section, (FlipboardActivity) getActivity());
                        } else {
                            onError("got unexpected short url: " + realShortUrl);
                        }
                    }
                });
            }

            @Override public final void onError(String error) {
                if (cancelled) {
                    return;
                }
                log.warn("Uploading image failed: %s", error);
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override public void run() {
                        FlipboardActivity activity = (FlipboardActivity) getActivity();
                        if (activity == null || !activity.resumed || getFragmentManager() == null) {
                            return;
                        }
                        DialogFragment oldDialog = (DialogFragment) getFragmentManager().findFragmentByTag("uploading");
                        if (oldDialog != null) {
                            oldDialog.dismiss();
                        }
                        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                        dialog.setTitleRes(R.string.share_photo_error_title);
                        dialog.setMessageRes(R.string.share_photo_error_message);
                        dialog.setNeutralButtonRes(R.string.ok);
                        dialog.show(getFragmentManager(), "error");
                    }
                });
            }
        };

        // The dialog is shown before sending starts, and cancelling it marks both observers
        // cancelled.
        FLProgressDialogFragment dialog = new FLProgressDialogFragment();
        dialog.setMessageRes(R.string.message_send_uploading);
        dialog.response = new FLDialogAdapter() {
            @Override
            public final void onCancel(DialogFragment dialog) {
                // cancel upload_image and message processes
                dialog.dismiss();
                uploadObserver.cancel();
                messageObserver.cancel();
            }
        };
        dialog.show(getFragmentManager(), "uploading");

        ShareHelper.sendMagazinePost(uploadObserver, messageObserver, shortUrls, shareTargetList, text, referenceUrl, serviceName, shortUrl, section, (FlipboardActivity) getActivity());
    }

    /**
     * True for a beta service that has no share target yet; a non-beta service never needs one.
     */
    private boolean needsShareTargets(ConfigService service) {
        return service.isBeta && (shareTargets == null || shareTargets.isEmpty());
    }

    /* package */ final void bindAccount(final View view, Account account, FLObject shareTargets) {
        assert flipboardManager.isOnMainThread();
        if (account == null) {
            ((FLImageView)view.findViewById(R.id.compose_account)).setBackgroundResource(R.drawable.avatar_blank);
            FLTextIntf text = (FLTextIntf) view.findViewById(R.id.compose_share_text);
            text.setText(getResources().getString(R.string.compose_choose_account));
        } else {
            serviceName = account.service.serviceId;
            final ConfigService service = flipboardManager.getConfigService(String.valueOf(serviceName));

            // Only beta services keep share targets; non-beta ones get a single entry built
            // further down.
            if (!service.isBeta) {
                shareTargets = null;
            }

            // cancel a pending share list request only when the account changes
            if (this.account != account) {
                if (shareListRequest != null) {
                    shareListRequest.cancel();
                    shareListRequest = null;
                }
                // A newly bound account gets a fresh chance to fetch share targets.
                shareTargetsFailed = false;
            }
            this.account = account;
            this.shareTargets = shareTargets;
            this.account.setMetaObject(this.shareTargets);
            assert flipboardManager.isOnMainThread();

            // A fetch starts only when targets are needed, none is in flight and the last fetch
            // did not fail. The failure flag stops an endless fetch-and-rebind loop when the
            // server returns nothing.
            if (needsShareTargets(service) && shareListRequest == null && !shareTargetsFailed) {
                final Account requestAccount = this.account;
                shareListRequest = flipboardManager.fetchShareList(flipboardManager.currentUser, service, new Flap$SectionListObserver() {
                    @Override
                    public void onResult(SectionListResult o) {
                        final SectionListResult result = (SectionListResult) o;
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply for an account that is no longer bound is dropped.
                                if (requestAccount != ComposeFragment.this.account) {
                                    return;
                                }
                                shareListRequest = null;
                                FLObject shareTargets = new FLObject();
                                // Picks hidden5 items: only the first for an unrestricted service,
                                // all of them for a restricted one. If none match, the first item
                                // is used when it has a title. Example: with items A and B both
                                // hidden5, unrestricted gives {A} and restricted gives {A, B}.
                                if (result.items != null && result.items.size() > 0 && needsShareTargets(service)) {
                                    for (SectionListItem item : result.items) {
                                        // grab first available item
                                        if (item.hidden5) {
                                            shareTargets.put(JavaUtil.stringOrNull(item.id), item.getTitle());
                                            if (!service.isRestricted) {
                                                break;
                                            }
                                        }
                                    }
                                    if (shareTargets.isEmpty()) {
                                        SectionListItem item = result.items.get(0);
                                        if (item.getTitle() != null) {
                                            shareTargets.put(JavaUtil.stringOrNull(item.id),
                                                    item.getTitle());
                                        }
                                    }
                                }
                                // An empty result marks the fetch as failed, so the rebind below
                                // shows the service without targets instead of fetching again.
                                if (shareTargets.isEmpty()) {
                                    log.warn("unable to fetch share targets for %s: %s",
                                            service.getDisplayTitle(), result);
                                    shareTargetsFailed = true;
                                }
                                View view = getView();
                                if (view != null) {
                                    bindAccount(view, ComposeFragment.this.account, shareTargets);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMessage) {
                        log.warn("failed to fetch share targets for %s: %s",
                                service.getDisplayTitle(), errorMessage);
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (requestAccount != ComposeFragment.this.account) {
                                    return;
                                }
                                // The error path likewise clears the request and blocks refetching
                                // until Retry.
                                shareListRequest = null;
                                shareTargetsFailed = true;
                                View view = getView();
                                if (view != null) {
                                    bindAccount(view, ComposeFragment.this.account, null);
                                }
                            }
                        });
                    }
                });
            }
            ((FLImageView)view.findViewById(R.id.compose_account)).setImage(account.service.getAvatarUrl());
            ((FLTextIntf)view.findViewById(R.id.compose_account_name)).setText(account.service.displayName);
            ((FLTextIntf)view.findViewById(R.id.compose_share_text)).setText(account.service.serviceId);
            // The share line is the service title. For a beta service with targets it adds the
            // compose_share_to string and then the single target's title, or a count and export
            // label. Example: two targets add "2 " followed by the label.
            String shareTitle = service.getDisplayTitle();
            if (service.isBeta) {
                if (!needsShareTargets(service)) {
                    String shareTargetText = null;
                    if (this.shareTargets.size() == 1) {
                        for (Map.Entry<String, Object> shareTarget : this.shareTargets.entrySet()) {
                            shareTargetText = shareTarget.getValue().toString();
                            break;
                        }
                    } else {
                        shareTargetText = Format.format("%d %s", this.shareTargets.size(),
                                service.getLocalizedExportLabel());
                    }
                    assert shareTargetText != null;
                    shareTitle += Format.format("%s%s",
                            getResources().getString(R.string.compose_share_to), shareTargetText);
                }
            } else {
                // A non-beta service shares to itself; send turns this entry into a one-item
                // target list.
                this.shareTargets = new FLObject();
                this.shareTargets.put(service.serviceId, service.serviceId);
            }
            ((FLTextIntf)view.findViewById(R.id.compose_share_text)).setText(shareTitle);
            // The spinner shows while a share target fetch is pending, and updateSendButton keeps
            // Send disabled for the same period.
            view.findViewById(R.id.compose_account_progress).setVisibility(
                    shareListRequest != null ? View.VISIBLE : View.GONE);

            final View container = view.findViewById(R.id.compose_ref_chars);
            // show the character counter only for services with a length limit
            if ("twitter".equals(account.service.serviceId) ||
                "weibo".equals(account.service.serviceId) ||
                "tcweibo".equals(account.service.serviceId) ||
                "qzone".equals(account.service.serviceId)) {
                // Fades run only when visibility actually changes, so switching between two
                // limited services does not replay the animation.
                if (container.getVisibility() == View.GONE) {
                    Animation fade = new AlphaAnimation(0f, 1.0f);
                    fade.setDuration(700);
                    fade.setFillAfter(true);
                    container.startAnimation(fade);
                    container.setVisibility(View.VISIBLE);
                }
            } else {
                if (container.getVisibility() == View.VISIBLE) {
                    Animation fade = new AlphaAnimation(1.0f, 0f);
                    fade.setDuration(700);
                    fade.setFillAfter(true);
                    container.startAnimation(fade);
                    container.setVisibility(View.GONE);
                }
            }

            TextView editText = (TextView) view.findViewById(R.id.compose_text);
            // Untouched text is replaced for the new account: twitter gets the default reference
            // text or the link, other services get the shared text.
            if (!textEdited) {
                if ("twitter".equals(account.service.serviceId)){
                    if (referenceUrl != null) {
                        // prefill the text view with the reference text
                        editText.setText(buildDefaultText());
                    } else if (shortUrl != null) {
                        editText.setText(shortUrl);
                    }
                } else {
                    editText.setText(sharedText);
                }
                // Resets the flag because, once the watcher is attached, the setText above fires
                // it and sets the flag to true.
                textEdited = false;
            } else {
                // Edited text is kept, and for twitter only a missing link is added. Example: with
                // a reference and the text "nice" holding no http link, the text becomes "nice "
                // followed by the reference link.
                String text = String.valueOf(editText.getText());
                if (referenceUrl != null) {
                    if ("twitter".equals(account.service.serviceId)) {
                        if (text.length() == 0) {
                            editText.setText(buildDefaultText());
                        } else if (referenceLink != null &&
                                !text.contains("http://") &&
                                !text.contains("https://")) {
                            // adding reference url into existing text if reference is not included in the text already
                            editText.setText(Format.format(text.endsWith(" ") ? "%s%s" : "%s %s", editText.getText(), referenceLink));
                        }
                    }
                } else if (shortUrl != null && "twitter".equals(account.service.serviceId) && !text.contains(shortUrl)) {
                    // Without a reference, a twitter post gets the short URL appended, with a
                    // separating space, when the text lacks it.
                    if (!text.endsWith(" ")) {
                        editText.append(" ");
                    }
                    editText.append(shortUrl);
                }
            }
            // The hint is the service config's searchUrl passed through getDynamicString.
            ConfigService configService = flipboardManager.getConfigService(String.valueOf(account.service.serviceId));
            String hint = FlipboardManager.instance.getDynamicString(configService.searchUrl);
            editText.setHint(hint != null ? hint : null);
            updateCharCount(view);
            updateReferenceView(view);
        }
    }

    private String buildDefaultText() {
        assert referenceUrl != null;
        String str;

        if ("twitter".equals(referenceService) && referenceAuthor != null && referenceTitle != null) {
            str = Format.format("RT @%s: %s",referenceAuthor, referenceTitle);
        } else if (referenceTitle != null && referenceLink != null) {
            str = referenceTitle;
            if (!str.contains(referenceLink)) {
                str = Format.format(str.endsWith(" ") ? "%s%s" : "%s %s", referenceTitle, referenceLink);
            }
        } else if (referenceLink != null) {
            str = referenceLink;
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Enables Send based on the bound account and the text length. twitter, tcweibo and qzone need
     * 1 to 140 characters, with twitter measured by countTextLength. weibo needs 1 to 140 by
     * countWeiboChars. Other services need some text or a link. Send stays off with no account and
     * while share targets load.
     */
    private void updateSendButton(View view) {
        Button button = (Button) view.findViewById(R.id.compose_send_button);
        TextView editText = (TextView) view.findViewById(R.id.compose_text);
        int chars = editText.getText().length();
        boolean enabled = true;

        if (account != null && "twitter".equals(account.service.serviceId)) {
            chars = countTextLength(editText.getText().toString());
        }

        if (account == null || account.service.serviceId == null) {
            enabled = false;
        } else if (account.service.serviceId.equals("twitter") ||
            account.service.serviceId.equals("tcweibo") ||
            account.service.serviceId.equals("qzone")) {
            enabled = chars > 0 && chars <= 140;
        } else if (account.service.serviceId.equals("weibo")) {
            int charCount = countWeiboChars(editText.getText());
            enabled = charCount > 0 && charCount <= 140;
        } else {
            if (shortUrl == null && chars <= 0) {
                enabled = false;
            }
        }
        button.setEnabled(enabled && shareListRequest == null);
    }

    /* package */ final void updateCharCount(View view) {
        CharSequence text = ((TextView)view.findViewById(R.id.compose_text)).getText();
        int length = text.length();
        TextView refCharView = (TextView) view.findViewById(R.id.compose_ref_chars);
        if (account != null && "twitter".equals(account.service.serviceId)) {
            length = countTextLength(text.toString());
        }

        if (account != null && "weibo".equals(account.service.serviceId)) {
            length = countWeiboChars(text);
        }
        refCharView.setText(String.valueOf(140 - length));
        boolean inBounds = length <= 140;
        if (!inBounds) {
            refCharView.setTextColor(getResources().getColor(R.color.compose_exceed_limit));
        } else {
            refCharView.setTextColor(getResources().getColor(R.color.compose_within_limit));
        }
        updateSendButton(view);
    }

    /* package */ final void updateReferenceView(final View view) {
        final FLTextView landingLink = (FLTextView) view.findViewById(R.id.compose_reference_landing_link);
        final ImageView icon = (ImageView) view.findViewById(R.id.compose_link_icon);
        if (shortUrl == null || (account != null && account.service.serviceId.equals("twitter"))) {
            if (landingLink.getVisibility() == View.VISIBLE) {
                Animation fade = new AlphaAnimation(1.0f, 0f);
                fade.setDuration(700);
                fade.setFillAfter(true);
                landingLink.startAnimation(fade);
                landingLink.setVisibility(View.GONE);
                icon.startAnimation(fade);
                icon.setVisibility(View.GONE);
            }
        } else {
            if (landingLink.getVisibility() == View.GONE) {
                Animation fade = new AlphaAnimation(0f, 1.0f);
                fade.setDuration(700);
                fade.setFillAfter(true);
                landingLink.setText(shortUrl);
                landingLink.startAnimation(fade);
                landingLink.setVisibility(View.VISIBLE);
                icon.startAnimation(fade);
                icon.setVisibility(View.VISIBLE);
            } else if (!shortUrl.equals(landingLink.getText())) {
                final String shortUrlCopy = shortUrl;
                final FLTextView view2 = (FLTextView) view.findViewById(R.id.compose_reference_landing_link);
                Animation fade = new AlphaAnimation(1.0f, 0f);
                fade.setDuration(700);
                fade.setFillAfter(true);
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    public void onAnimationStart(Animation a) {
                    }

                    public void onAnimationEnd(Animation a) {
                        Animation fade = new AlphaAnimation(0f, 1.0f);
                        fade.setDuration(700);
                        fade.setFillAfter(true);
                        view2.setText(shortUrlCopy);
                        view2.startAnimation(fade);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };
                fade.setAnimationListener(listener);
                view2.startAnimation(fade);
            }
        }
        // Ends by refreshing Send, since a link alone can enable it for services without a length
        // limit.
        updateSendButton(view);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        FLActionBar actionBar = (FLActionBar) v.findViewById(R.id.action_bar);
        for (MenuItem item : actionBar.getOverflowItems()) {
            menu.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle()).setIcon(item.getIcon());
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Request 7802 uses the cache photo path set in onCreate, and 7803 resolves the returned Uri;
     * either path then goes to reserveShortUrl. Request 7801 reloads accounts and binds the chosen
     * one with its share targets. An unknown key leaves the current account bound.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String photopath = null;
            if (requestCode == 7802) {
                photopath = photoPath;
            } else if (requestCode == 7803) {
                photopath = AndroidUtil.getImagePathFromUri(data.getData(), getActivity());
                if (photopath == null) {
                    FlipboardActivity activity = (FlipboardActivity) getActivity();
                    if (activity != null) {
                        FLToast.showFailureToast(activity, activity.getString(R.string.failed_to_access_local_file));
                    }
                    return;
                }
            }
            if (photopath != null) {
                reserveShortUrl(photopath);
            }

            if (requestCode == 7801 && data != null) {
                String selectedServiceKey = data.getStringExtra("flipboard.extra.selectedAccount");
                FLObject shareTargets = ShareHelper.getSelectedShareTargets(data);
                if (selectedServiceKey != null) {
                    accounts = loadAccounts();
                    for (Account account : accounts) {
                        if (account.getServiceKey().equals(selectedServiceKey)) {
                            bindAccount(getView(), account, shareTargets);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the file's content with ShareHelper.readCappedContent and reserves a short URL on the
     * server. It records the pair in shortUrls so that send can upload the content. The spinner
     * covers the whole exchange and is hidden at once when reading yields null.
     */
    private void reserveShortUrl(final String photoPath) {
        final View view = getView();
        if (view != null) {
            view.findViewById(R.id.compose_reference_progress).setVisibility(View.VISIBLE);
        }
        final String shortened = ShareHelper.readCappedContent(getActivity(), photoPath);
        if (shortened == null) {
            if (view != null) {
                view.findViewById(R.id.compose_reference_progress).setVisibility(View.GONE);
            }
            return;
        }
        flipboardManager.reserveUrl(new Flap$JSONResultObserver() {
            @Override public final void onResult(final FLObject result) {
                flipboardManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reserved URL becomes the current link. For twitter it is also
                        // appended to the text, which fires the text watcher.
                        shortUrl = result.getStringOr("result", null);
                        if (shortUrls == null) {
                            shortUrls = new HashMap<String, String>();
                        }
                        shortUrls.put(shortUrl, shortened);

                        final View view = getView();
                        if (view != null) {
                            updateReferenceView(view);
                            view.findViewById(R.id.compose_reference_progress).setVisibility(View.GONE);

                            TextView editText = (TextView) view.findViewById(R.id.compose_text);
                            if ("twitter".equals(serviceName)) {
                                editText.append(" " + shortUrl);
                            }
                        }
                    }
                });
            }

            @Override public final void onError(String errorMsg) {
                log.warn("reserve url failed: %s", errorMsg);
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                // The failure dialog is only posted when the activity is resumed at the moment of
                // the error; otherwise nothing is shown.
                if (activity != null && activity.resumed) {
                    flipboardManager.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            View view = getView();
                            if (view != null) {
                                view.findViewById(R.id.compose_reference_progress).setVisibility(View.GONE);
                            }
                            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                            dialog.setTitleRes(R.string.share_photo_upload_failed);
                            dialog.setMessageRes(R.string.share_photo_upload_failed_message);
                            dialog.setNeutralButtonRes(R.string.ok);
                            FragmentManager fragmentManager = getFragmentManager();
                            if (fragmentManager != null) {
                                dialog.show(fragmentManager, "error");
                            }
                        }
                    });
                }
            }
        });
    }

    /* package */ final boolean hasEditedText() {
        View view = getView();
        if (view == null) {
            return false;
        }
        CharSequence text = ((TextView)view.findViewById(R.id.compose_text)).getText();
        return text != null && text.length() > 0 && textEdited;
    }

    /**
     * Counts twitter length with the reference link replaced by the configured uploadError
     * setting. Example: 100 characters containing a 40-character link count as 60 plus that
     * setting.
     */
    private int countTextLength(String compArg) {
        int chars = compArg.length();
        if (referenceLink != null) {
            if (compArg.contains(referenceLink)) {
                chars = chars - referenceLink.length() + FlipboardManager.instance.getConfigSetting().uploadError;
            }
        }
        return chars;
    }

    /**
     * Counts ASCII characters as half a character and all others as one, rounded.
     *
     * @param charSequence to count
     * @return number of characters counted for weibo.
     */
    private static int countWeiboChars(CharSequence charSequence) {
        double charCount = 0;
        for (int i = 0; i < charSequence.length(); ++i) {
            char c = charSequence.charAt(i);
            // Example: two ASCII letters followed by two Chinese characters give 0.5 + 0.5 + 1 + 1
            // = 3, and three ASCII letters give 1.5, rounded to 2. Characters 0 and 127 count as
            // whole ones.
            if (c > 0 && c < 127) {
                charCount += .5;
            } else {
                charCount++;
            }
        }
        return (int) Math.round(charCount);
    }
}
