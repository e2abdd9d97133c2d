/*
 * Shows a form for filing an issue report: an email field with remembered addresses, summary and
 * description fields, five spinners for platform, type, priority, frequency and locale, and an
 * optional screenshot preview passed in the launch intent. onCreate reads the extras, builds the
 * form and creates the progress, error, exit-confirm and result dialogs up front. The send menu
 * item and the error dialog's retry button both call sendIssue, which copies the screenshot,
 * checks the email, passes every field to the manager's issue-creation call and records the
 * address. The observer's callbacks switch to the main thread to show either the error dialog or,
 * through showIssueResult and showShareDialog, a result dialog that can copy or email the issue
 * link. Back presses go through a confirm dialog.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager$CreateIssueObserver;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.gui.dialog.FLProgressDialog;
import flipboard.objs.FeedItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Form screen whose dialogs are all created in onCreate and later shown or dismissed by sendIssue,
 * its observer and the back handling.
 */
public class ReportIssueActivity extends FlipboardActivity {

    static final Log log = Log.getLogger("report issue");
    /**
     * Intent extra key for the screenshot; onCreate reads it with extras.get and casts it to File,
     * so the extra must hold a File.
     */
    public static String screenshotFileExtra = "screenshot_file";
    private Spinner platformSpinner;
    private Spinner typeSpinner;
    private Spinner prioritySpinner;
    private Spinner frequencySpinner;
    private Spinner localeSpinner;

    /**
     * True when a JIRA issue has been created.
     */
    boolean issueCreated = false;

    private User currentUser;
    /**
     * Address list shared by the prefill, the dropdown source, the saved preference set and the
     * user object; sendIssue moves the address just used to index 0.
     */
    private List<String> emailAddresses;
    EditText summaryField;
    AutoCompleteTextView emailField;
    FLProgressDialog progressDialog;
    AlertDialog errorDialog;
    /**
     * Built once in onCreate without a message; the observer sets the message before
     * showShareDialog creates the dialog from it.
     */
    FLAlertDialog$Builder resultDialogBuilder;
    private EditText descriptionField;
    /**
     * Result display held back while the activity is not post-resumed; onResumeFragments runs it
     * once and clears it.
     */
    private Runnable pendingAction;
    private String feedId;
    private String itemData;
    private String feedData;
    private File screenshotFile;
    /**
     * Temporary copy of the screenshot in the external cache, attached by the email button; it
     * stays null if no copy was made.
     */
    File sentScreenshotFile;
    private String amlUrl;

    private String flipmagPartnerId;
    private String sourceUrl;
    private AlertDialog confirmExitDialog;
    /**
     * Prefix that the issue identifier is appended to when the link is copied or emailed.
     */
    public final String jiraBaseUrl = "https://jira.tracker.example/browse/";

    /**
     * Counter for distinct ids; each row inflates the same child ids, and giving each field its
     * own id keeps their saved view state apart. Every setId call takes the current value and then
     * increments it.
     */
    private int nextViewId = 234239;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, no view, field or dialog is
        // set up.
        if (!isFinishing()) {
            setContentView(R.layout.report_issue_activity);
            swipeEnabled = false;
            boolean amlProject = false;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The cast throws ClassCastException if the extra holds anything other than a
                // File; a missing extra gives null and no preview.
                screenshotFile = (File) extras.get(screenshotFileExtra);
                // Only the exact string "AML" selects that project; a missing extra compares as
                // false.
                amlProject = "AML".equals(extras.getString("project_type"));
                flipmagPartnerId = extras.getString("flipmag_partner_id");
                amlUrl = extras.getString("aml_url");
                feedId = extras.getString("feed_id");
                feedData = extras.getString("feed_data");
                itemData = extras.getString("item_data");
                sourceUrl = extras.getString("source_url");
            }

            FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
            actionBar.createHomeButton(true, true);

            FLActionBarMenu menu = new FLActionBarMenu(this);

            // The menu item passes its action view, but sendIssue never reads its argument, so the
            // view may be null.
            FLActionBarMenuItem sendMenuItem = menu.addItemFromResId(R.string.report_issue_send).setIconResource(android.R.drawable.ic_menu_upload);
            sendMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            sendMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    sendIssue(item.getActionView());
                    return true;
                }
            });

            actionBar.setMenu(menu);

            View emailRow = findViewById(R.id.email_row);
            TextView emailLabel = (TextView) emailRow.findViewById(R.id.label);
            emailField = (AutoCompleteTextView) emailRow.findViewById(R.id.edit_text);
            emailField.setHint(R.string.issue_email_hint);

            currentUser = FlipboardManager.instance.currentUser;
            // The addresses kept in the user state (setEmailAddresses) are used when it exists.
            // Otherwise the addresses saved by earlier reports are used. An empty saved set yields an empty list, not null.
            emailAddresses = currentUser.userState != null ? currentUser.userState.state.data.removedIds : null;
            if (emailAddresses == null) {
                emailAddresses = new ArrayList<String>(preferences.getStringSet("report_issue_previously_email", new TreeSet<String>()));
            }
            // With no remembered address, the account's service id is offered only when it
            // contains the same service-name literal; otherwise the list stays empty and the field
            // starts blank.
            if (emailAddresses.isEmpty()) {
                Account flipboardAccount = this.flipboardManager.currentUser.getAccountByService("flipboard");
                if (flipboardAccount != null && flipboardAccount.service.serviceId != null && flipboardAccount.service.serviceId.contains("flipboard")) {
                    emailAddresses.add(flipboardAccount.service.serviceId);
                }
            } else {
                // Prefills the first entry, which is the most recently used address when the list
                // came from the user state in recent-first order.
                emailField.setText(emailAddresses.iterator().next());
            }
            // Drop null entries from the list
            emailAddresses.removeAll(Collections.singleton(null));

            // The adapter receives a new list, so later changes to emailAddresses in sendIssue do
            // not show in this dropdown.
            ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(this, 2130903241, new ArrayList<String>(emailAddresses));
            emailField.setAdapter(emailAdapter);
            emailField.setThreshold(0);
            emailField.setId(nextViewId++);
            // A tap opens the suggestions only when the field is empty and no swipe is under way,
            // so a typed address is not covered by the list.
            emailField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!flipboardManager.isSwiping() && emailField.getText().length() == 0) {
                        emailField.showDropDown();
                    }
                }
            });
            emailLabel.setText(R.string.issue_email);

            summaryField = (EditText) findViewById(R.id.summary_row).findViewById(R.id.edit_text);
            summaryField.setId(nextViewId++);

            descriptionField = (EditText) findViewById(R.id.description_row).findViewById(R.id.edit_text);
            descriptionField.setId(nextViewId++);

            View platformRow = findViewById(R.id.platform_row);
            TextView platformLabel = (TextView) platformRow.findViewById(R.id.label);
            platformLabel.setText(R.string.issue_platform);
            platformSpinner = (Spinner) platformRow.findViewById(2131100271);
            platformSpinner.setId(nextViewId++);
            // Each SpinnerItem pairs a shown label with the code string that sendIssue passes on
            // as platformValue.
            ArrayAdapter<SpinnerItem> platformAdapter = new ArrayAdapter<SpinnerItem>(this, R.layout.simple_spinner_item_2, new SpinnerItem[]{
                    new SpinnerItem(this, "Android", "AND"),
                    new SpinnerItem(this, "Article Markup (AML)", "AML"),
                    new SpinnerItem(this, "Flipmag templates (FLM)", "FLM"),
                    new SpinnerItem(this, "Localization (LOC)", "LOC"),
                    new SpinnerItem(this, "Platform (PLAT)", "PLAT"),
            });
            platformAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            platformSpinner.setAdapter(platformAdapter);
            // Index 1 is the AML entry in the array above.
            if (amlProject) {
                platformSpinner.setSelection(1);
            }

            View typeRow = findViewById(R.id.type_row);
            TextView typeLabel = (TextView) typeRow.findViewById(R.id.label);
            typeLabel.setText(R.string.issue_type);
            typeSpinner = (Spinner) typeRow.findViewById(2131100271);
            typeSpinner.setId(nextViewId++);
            // The code of the chosen entry is read as typeValue at the start of sendIssue.
            ArrayAdapter<SpinnerItem> typeAdapter = new ArrayAdapter<SpinnerItem>(this, R.layout.simple_spinner_item_2, new SpinnerItem[]{
                    new SpinnerItem(this, "Bug", "1"),
                    new SpinnerItem(this, "Improvement", "4")
            });
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(typeAdapter);

            View priorityRow = findViewById(R.id.priority_row);
            TextView priorityLabel = (TextView) priorityRow.findViewById(R.id.label);
            priorityLabel.setText("Priority");
            prioritySpinner = (Spinner) priorityRow.findViewById(2131100271);
            prioritySpinner.setId(nextViewId++);
            // Entries are in severity order, not in code order, so the codes cannot be derived
            // from the positions.
            ArrayAdapter<SpinnerItem> priorityAdapter = new ArrayAdapter<SpinnerItem>(this, R.layout.simple_spinner_item_2, new SpinnerItem[]{
                    new SpinnerItem(this, "Blocker", "1"),
                    new SpinnerItem(this, "Critical", "2"),
                    new SpinnerItem(this, "Major", "3"),
                    new SpinnerItem(this, "Normal", "6"),
                    new SpinnerItem(this, "Minor", "4"),
                    new SpinnerItem(this, "Trivial", "5"),
            });
            priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            prioritySpinner.setAdapter(priorityAdapter);
            // Default is index 3, the "Normal" entry, which sends code "6".
            prioritySpinner.setSelection(3);

            View frequencyRow = findViewById(R.id.frequency_row);
            TextView frequencyLabel = (TextView) frequencyRow.findViewById(R.id.label);
            frequencyLabel.setText(R.string.how_often);
            frequencySpinner = (Spinner) frequencyRow.findViewById(2131100271);
            frequencySpinner.setId(nextViewId++);
            // The codes are passed through unchanged as frequencyValue.
            ArrayAdapter<SpinnerItem> frequencyAdapter = new ArrayAdapter<SpinnerItem>(this, R.layout.simple_spinner_item_2, new SpinnerItem[]{
                    new SpinnerItem(this, "I didn't try", "10920"),
                    new SpinnerItem(this, "Always", "10921"),
                    new SpinnerItem(this, "Sometimes", "10922"),
                    new SpinnerItem(this, "Rarely", "10923"),
            });
            frequencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            frequencySpinner.setAdapter(frequencyAdapter);

            View localeRow = findViewById(R.id.locale_row);
            TextView localeLabel = (TextView) localeRow.findViewById(R.id.label);
            localeLabel.setText(R.string.language_region);
            localeSpinner = (Spinner) localeRow.findViewById(2131100271);
            localeSpinner.setId(nextViewId++);
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            Locale currentLocale = config.locale;
            // Lists every locale the runtime reports and preselects the one whose display name
            // matches the current locale. If several share that name the last one wins, and with
            // no match position stays 0.
            ArrayList<SpinnerItem> values = new ArrayList<SpinnerItem>();
            Locale[] sysLocales = Locale.getAvailableLocales();
            int position = 0;
            for (Locale locale : sysLocales) {
                values.add(new SpinnerItem(this, locale.getDisplayName(), locale.toString()));
                if (currentLocale.getDisplayName().equals(locale.getDisplayName())) {
                    position = values.size() - 1;
                }
            }
            ArrayAdapter<SpinnerItem> localeAdapter = new ArrayAdapter<SpinnerItem>(this, R.layout.simple_spinner_item_2, values);
            localeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            localeSpinner.setAdapter(localeAdapter);
            localeSpinner.setSelection(position);

            // The preview is set only when a screenshot file was passed; otherwise the image view
            // keeps whatever the layout gives it.
            if (screenshotFile != null) {
                ImageView screenView = (ImageView) findViewById(R.id.screenshot_image);
                screenView.setImageURI(Uri.fromFile(screenshotFile));
            }

            // Touching outside the dialog does not close it, and the empty cancel listener means a
            // back-press cancel only hides the dialog; the request already started is not stopped.
            progressDialog = new FLProgressDialog(this, R.string.issue_sending);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Nothing is done on cancel
                }
            });
            progressDialog.setCanceledOnTouchOutside(false);

            // Try again calls sendIssue(null), which copies the screenshot again and rereads every
            // field; Cancel just closes the dialog and leaves the form open.
            FLAlertDialog$Builder errorDialogBuilder = new FLAlertDialog$Builder(this);
            errorDialogBuilder.setTitle(R.string.issue_sending_failed);
            errorDialogBuilder.setCancelable(false);
            errorDialogBuilder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sendIssue(null);
                }
            });
            errorDialogBuilder.setNegativeButton(R.string.cancel, null);
            errorDialog = errorDialogBuilder.create();

            // The exit button calls superOnBackPressed so it reaches the base back handling
            // instead of the override, which would only reopen this dialog.
            FLAlertDialog$Builder confirmExitDialogBuilder = new FLAlertDialog$Builder(this);
            confirmExitDialogBuilder.setTitle(R.string.exit_without_sending_title);
            confirmExitDialogBuilder.setMessage(R.string.exit_without_sending);
            confirmExitDialogBuilder.setCancelable(false);
            confirmExitDialogBuilder.setPositiveButton(R.string.issue_exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    superOnBackPressed();
                }
            });
            confirmExitDialogBuilder.setNegativeButton(2131493474, null);
            confirmExitDialog = confirmExitDialogBuilder.create();

            resultDialogBuilder = new FLAlertDialog$Builder(this);
            resultDialogBuilder.setTitle(R.string.issue_sending_success_title);
            resultDialogBuilder.setCancelable(false);
            resultDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    superOnBackPressed();
                }
            });
        }
    }

    /**
     * Runs a full send: copy the screenshot, read the spinners, reject a blank email, show
     * progress, start the issue request with an observer, then save the email. It may run more
     * than once through the retry button.
     */
    public void sendIssue(View view) {
        // Copy the file
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && screenshotFile != null) {
            File outputDir = getExternalCacheDir();
            try {
                sentScreenshotFile = File.createTempFile("flip_screenshot", ".jpg", outputDir);
                FileInputStream in = new FileInputStream(screenshotFile);
                FileOutputStream out = new FileOutputStream(sentScreenshotFile);
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream, which ends the loop; only the bytes actually
                // read are written each pass.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Save user input
        final String typeValue = ((SpinnerItem) typeSpinner.getSelectedItem()).value;
        final String priorityValue = ((SpinnerItem) prioritySpinner.getSelectedItem()).value;

        final String email = String.valueOf(emailField.getText()).trim();
        // A blank or whitespace-only address shows a failure toast and returns before the progress
        // dialog, the request or any saving.
        if (email == null || email.length() == 0) {
            FLToast.showFailureToast(this, getString(R.string.issue_no_email));
            return;
        }

        showDialogSafely(progressDialog);

        final String summary = String.valueOf(summaryField.getText());
        final String description = String.valueOf(descriptionField.getText());
        final String platformValue = ((SpinnerItem) platformSpinner.getSelectedItem()).value;
        final String frequencyValue = ((SpinnerItem) frequencySpinner.getSelectedItem()).value;
        String localeValue = ((SpinnerItem) localeSpinner.getSelectedItem()).value;

        // Send issue to JIRA
        FlipboardManager$CreateIssueObserver observer = new FlipboardManager$CreateIssueObserver() {
            // Used in the result message unless onUserFound replaces it first.
            String userName = "jira-bot";
            // Filled by onIssueIdAvailable and read later by both success callbacks to build the
            // message and the link.
            String issueId;

            @Override
            public final void onUserFound(String username) {
                userName = username;
            }

            @Override
            public final void onRequestStarted() {
            }

            @Override
            public final void onIssueIdAvailable(String identifier) {
                issueId = identifier;
                // Also marks the activity so the check at the end of sendIssue can finish it.
                issueCreated = true;
            }

            @Override
            public final void onIssueFailed(final String error) {
                // UI work is posted to the main thread, so this callback may be invoked from any
                // thread.
                flipboardManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialogSafely(progressDialog);

                        // Show error to user
                        errorDialog.setMessage(error);
                        showDialogSafely(errorDialog);
                    }
                });
            }

            @Override
            public final void onIssueCreated() {
                flipboardManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, identifier X-1 and user u give "Created issue with id X-1
                        // as user u".
                        resultDialogBuilder.setMessage(Format.format("Created issue with id %s as user %s", issueId, userName));
                        showIssueResult(issueId);
                    }
                });
            }

            @Override
            public final void onIssueCreatedWithoutScreenshot(final String error) {
                flipboardManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same message as a normal success plus the reason the screenshot failed;
                        // the link dialog is shown just the same.
                        resultDialogBuilder.setMessage(Format.format("Created issue with id %s as user %s. No screenshot uploaded because %s", issueId, userName, error));
                        showIssueResult(issueId);
                    }
                });
            }
        };

        // The original screenshot file is sent, not the cache copy, which is kept only for the
        // email attachment.
        flipboardManager.createJIRAIssue(observer, platformValue, summary, typeValue, priorityValue, email, description, localeValue, frequencyValue, flipmagPartnerId, amlUrl, feedId, feedData, itemData, sourceUrl, screenshotFile);

        if (email.length() != 0) {
            // Removing before inserting at 0 moves the address to the front without a duplicate,
            // e.g. [b, a] after sending a becomes [a, b].
            emailAddresses.remove(email);
            emailAddresses.add(0, email);
        }
        // The preference is stored as a TreeSet, so it is read back in sorted order; [b, a] is
        // saved as {a, b}, and a later prefill from it would pick a.
        preferences.edit().putStringSet("report_issue_previously_email", new TreeSet<String>(emailAddresses)).apply();
        // The user object receives the list in recent-first order.
        currentUser.setEmailAddresses(emailAddresses);

        // The activity finishes here only if onIssueIdAvailable has already set the flag by the
        // time createJIRAIssue returns.
        if (issueCreated) {
            finish();
        }
    }

    /**
     * Shows the result at once after the activity is post-resumed; otherwise it stores the work in
     * pendingAction, where a later call replaces an earlier one.
     */
    final void showIssueResult(final String identifier) {
        if (postResumed) {
            dismissDialogSafely(progressDialog);
            showShareDialog(resultDialogBuilder, identifier);
        } else {
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    dismissDialogSafely(progressDialog);
                    showShareDialog(resultDialogBuilder, identifier);
                }
            };
        }
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();

        // Runs the deferred result once when fragments resume, then clears it so it cannot run
        // again.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it asks first, and only the dialog's exit button calls the
        // base behavior.
        showDialogSafely(confirmExitDialog);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Opens the address suggestions when the window attaches with the field still empty.
        if (emailField.length() == 0) {
            emailField.showDropDown();
        }
    }

    @Override
    protected final void updateOrientation() {
        // Lets the user's rotation setting decide the orientation on this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * The empty body makes this inherited report action do nothing on this screen.
     */
    @Override
    public final void reportIssueForItem(Section section, FeedItem item) {

    }

    /**
     * The empty body makes this inherited report action do nothing on this screen.
     */
    @Override
    public final void reportIssueForItems(Section section, List<FeedItem> items) {

    }

    /**
     * Gives the dialog callbacks a path to the inherited back handling that skips the confirm
     * dialog.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * The empty body means no new report can be launched from this screen.
     */
    @Override
    protected final void launchReportIssue(Section section, String feedId, String itemJSON) {

    }

    /**
     * Shows the result dialog with buttons to copy or email the issue link.
     */
    private void showShareDialog(FLAlertDialog$Builder builder, final String identifier) {
        // Holds the Copy Link and Email buttons that become the result dialog's custom view.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Give the dialog content the same background as the buttons
        ViewGroup alertTextGroup = (ViewGroup) builder.getMainView().findViewById(R.id.fl_dialog_custom_content);
        // The content group may not exist in the builder's view, so the tint is applied only when
        // it is found.
        if (alertTextGroup != null) {
            alertTextGroup.setBackgroundColor(getResources().getColor(R.color.gray_light));
        }

        linearLayout.setBackgroundColor(this.getResources().getColor(R.color.gray_light));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        final FLButton copyButton = new FLButton(this);
        copyButton.setTextSize(20);
        copyButton.setText("Copy Link");
        FLButton emailButton = new FLButton(this);
        emailButton.setTextSize(20);
        emailButton.setText("Email");

        linearLayout.addView(copyButton);
        linearLayout.addView(emailButton);

        builder.setView(linearLayout);
        // A new dialog is created from the builder on each call, with the button layout as its
        // view.
        final AlertDialog dialog = builder.create();
        // Any dismissal ends the activity, including the one the email button triggers.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is the base URL followed by the identifier, e.g. base plus X-1; the
                // activity then leaves without the exit prompt.
                AndroidUtil.copyToClipboard(jiraBaseUrl + identifier);
                FLToast.makeText(ReportIssueActivity.this, "The link has been copied!", Toast.LENGTH_SHORT).show();
                superOnBackPressed();
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share the issue link by email
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String summary = summaryField.getText().toString();
                if (summary == null) {
                    summary = "";
                }
                // The subject is the bracketed identifier followed by the summary, e.g. X-1 and
                // "Crash" give the literal prefix around X-1 and then "Crash".
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "[JIRA](" + identifier + ") " + summary);
                // The body is the summary, a newline, then the full issue link.
                String emailMessage = summary + "\n" + jiraBaseUrl + identifier;
                shareIntent.putExtra(Intent.EXTRA_TEXT, emailMessage);

                // Attaches the cache copy only if one was made and storage is still mounted.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && sentScreenshotFile != null) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sentScreenshotFile));
                }

                // Dismissing also finishes the activity through the dismiss listener, but the
                // chooser started next still opens.
                dialog.dismiss();
                startActivity(Intent.createChooser(shareIntent, "Send email..."));
            }
        });

        // When the activity is not resumed, the dialog is built but not shown; any exception from
        // show is logged instead of thrown.
        if (this.resumed) {
            try {
                dialog.show();
            } catch (Exception e) {
                Log.mainLog.errorException(e);
            }
        }
    }
}
