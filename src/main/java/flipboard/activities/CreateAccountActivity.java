/*
 * Runs the sign-up screen. It checks name, email and password as the user types, creates an
 * account through FlipboardManager from those fields or from a Facebook, Google or Samsung token,
 * and finishes with a result for the caller. onCreate wires the views and listeners, and adds a
 * FacebookAuthenticateFragment to the content view; each field listener sets a touched flag and
 * then reruns updateButtonState and updateErrorViews. Account creation reports back through an
 * Observer, and the outcome is handled in a Runnable on the main thread. The authInProgress flag
 * is shared by the click handlers, lifecycle methods and result callbacks, and it decides whether
 * onResume and onPause log usage events.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager$CreateAccountMessage;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.objs.ConfigService;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.service.Account;
import flipboard.service.DialogHandler;
import flipboard.service.Flap;
import flipboard.service.Flap$ErrorData;
import flipboard.service.FlipboardManager;
import flipboard.service.SamsungHelper;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.GooglePlusSignInClient;
import flipboard.util.GooglePlusSignInClient$GooglePlusSignInListener;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.util.Random;

public class CreateAccountActivity extends ChooseAvatarActivity implements GooglePlusSignInClient$GooglePlusSignInListener {

    /**
     * Minimum password length needed to enable the create buttons; the inline error in
     * updateErrorViews compares against its own literal 6.
     */
    private static int passwordMinLength = 6;
    /**
     * When true, onCreate fills the form with a generated test email, a fixed password and a test
     * name after the text watchers are attached, so the watchers validate those values.
     */
    public static boolean isTestMode = false;

    EditText nameField;
    EditText emailField;
    EditText passwordField;

    Button primaryButton;
    Button secondaryButton;
    TextView nameErrorView;
    TextView emailErrorView;
    TextView passwordErrorView;

    /**
     * Each flag is set once its field gains or loses focus or its text changes; until then
     * updateErrorViews shows no name or email error, so a fresh form starts without red messages.
     */
    boolean nameTouched;
    boolean emailTouched;
    boolean passwordTouched;
    /**
     * Set when the Facebook request (7738) returns without RESULT_OK; onResume clears it together
     * with authInProgress.
     */
    private boolean facebookCancelled;

    /**
     * Created lazily on the first Google button click and reused afterwards; the Google result
     * branches in onActivityResult do nothing while it is null.
     */
    GooglePlusSignInClient googlePlusClient;
    Log log2 = Log.getLogger("create account");
    FacebookAuthenticateFragment facebookFragment;
    FLProgressDialogFragment progressDialog;
    /**
     * True while a sign-in is under way or a successful finish is pending; while it is true,
     * onResume sends no enter event and onPause skips its logSignInUsage call. A Facebook cancel,
     * a Google failure or a cancelled Google request sets it back to false.
     */
    boolean authInProgress;
    /**
     * Set when a Google request comes back RESULT_CANCELED; onActivityResult runs before onResume,
     * so onResume is where the connecting dialog is dismissed and the flag cleared.
     */
    private boolean pendingGoogleDialog = false;

    /**
     * Where sign-up was started from; briefing shows the LoginActivity link, hides the Facebook
     * button and changes what the success result carries.
     */
    LoginActivity$LoginInitFrom loginInitFrom;
    /**
     * firstlaunch when the intent has in_first_launch set, otherwise app; attached to this
     * screen's usage events and passed on to the Facebook fragment.
     */
    UsageEventV2$EventCategory eventCategory = UsageEventV2$EventCategory.app;

    /**
     * Bound by ButterKnife.inject in onCreate; createButton has the same id as primaryButton,
     * which onCreate finds again with findViewById.
     */
    @InjectView(R.id.create_account_title) TextView title;
    @InjectView(R.id.primary_button) Button createButton;
    @InjectView(R.id.facebook_sign_into_flipboard) View signInView;
    /**
     * Invite code from the extra_invite extra; given to the Facebook fragment and returned in the
     * success result for flipboard-origin sign-ups.
     */
    String inviteCode;

    /**
     * Sets up the whole form in one pass: the intent extras decide the origin, labels and visible
     * sign-in options, then the listeners, the Facebook fragment and the initial button state are
     * put in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The superclass onCreate may already have finished the activity; returning here skips
        // every view lookup.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_create_account);
        // Must follow setContentView, because the injected title, createButton and signInView are
        // changed just below from the intent extras.
        ButterKnife.inject(this);
        FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
        actionBar.createHomeButton(true, true);

        loginInitFrom = LoginActivity$LoginInitFrom.flipboard;
        final Intent intent = getIntent();
        if (intent != null) {
            inviteCode = intent.getStringExtra("extra_invite");
            eventCategory = intent.getBooleanExtra("in_first_launch", false) ? UsageEventV2$EventCategory.firstlaunch : UsageEventV2$EventCategory.app;

            boolean initializedFromBriefingDialog = intent.getBooleanExtra("extra_initialized_from_briefing", false);
            if (initializedFromBriefingDialog) {
                loginInitFrom = LoginActivity$LoginInitFrom.briefing;
            } else {
                loginInitFrom = LoginActivity$LoginInitFrom.flipboard;
            }
        }

        // Optional extras override the title and the button label; when an extra is absent the
        // layout text stays.
        String titleIntent = intent.getStringExtra("extra_flipboard_signup_screen_title");
        if (titleIntent != null) {
            title.setText(titleIntent);
        }

        String buttonTextIntent = intent.getStringExtra("extra_flipboard_signup_screen_button_text");
        if (buttonTextIntent != null) {
            createButton.setText(buttonTextIntent);
        }

        // Only briefing-origin sign-ups show the view that opens LoginActivity.
        if (loginInitFrom == LoginActivity$LoginInitFrom.briefing) {
            signInView.setVisibility(View.VISIBLE);
            signInView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CreateAccountActivity.this, LoginActivity.class));
                }
            });
        }

        // China builds and briefing-origin sign-ups drop the Facebook button; there the Samsung
        // button appears only if SamsungHelper reports support and the com.osp.app.signin package
        // is installed.
        if (FlipboardManager.isChinaRelease || loginInitFrom == LoginActivity$LoginInitFrom.briefing) {
            findViewById(R.id.button_facebook).setVisibility(View.GONE);

            if (SamsungHelper.isSupported && AndroidUtil.isPackageInstalled("com.osp.app.signin")) {
                Button samsungButton = (Button) findViewById(R.id.button_samsung);

                // The three leading spaces give the ImageSpan a character to replace: the span
                // covers index 0 to 1, so the logo takes the first space and the other two
                // separate it from the text. The Google and Facebook labels below use the same
                // layout.
                Spannable spannable = new SpannableString("   " + getString(R.string.sign_in_with_samsung));
                spannable.setSpan(new ImageSpan(getApplicationContext(), R.drawable.ic_samsung_logo_sign_in_24dp,
                        ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                samsungButton.setText(spannable);
                samsungButton.setVisibility(View.VISIBLE);

                samsungButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SamsungHelper.startSignIn(CreateAccountActivity.this);
                    }
                });
            }
        }

        // Both buttons share one click listener and one enabled state; each EditText is found
        // inside its wrapper view.
        primaryButton = (Button) findViewById(R.id.primary_button);
        secondaryButton = (Button) findViewById(R.id.secondary_button);
        View emailFieldWrapper = findViewById(R.id.create_account_email_wrapper);
        emailField = (EditText) emailFieldWrapper.findViewById(R.id.create_account_email);
        View passwordFieldWrapper = findViewById(R.id.create_account_password_wrapper);
        passwordField = (EditText) passwordFieldWrapper.findViewById(R.id.create_account_password);
        View nameFieldWrapper = findViewById(R.id.create_account_name_wrapper);
        nameField = (EditText) nameFieldWrapper.findViewById(R.id.create_account_name);
        nameErrorView = (TextView) findViewById(R.id.create_account_name_error);
        emailErrorView = (TextView) findViewById(R.id.create_account_email_error);
        passwordErrorView = (TextView) findViewById(R.id.create_account_password_error);
        TextView tosTextView = (TextView) findViewById(R.id.create_account_terms_of_service);
        // Tablets use a single combined string; other devices join the terms and the log-out
        // notice with a newline.
        if (FlipboardApplication.instance.tabletMode) {
            tosTextView.setText(getString(R.string.terms_of_service_with_sign_out_notification_tablet));
        } else {
            tosTextView.setText(getString(R.string.terms_of_service) + "\n" + getString(R.string.log_out_notification));
        }

        emailField.setHint(R.string.email);
        // Gaining or losing focus both count as touching the field, so leaving an empty field
        // shows its required error.
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                emailTouched = true;
                updateButtonState();
                updateErrorViews();
            }
        });

        // Prefill the email known on the device, if any.
        String email = AndroidUtil.getGoogleAccountEmail();
        // The prefill runs before the text watcher is attached, so it does not mark the email as
        // touched; it can still enable the buttons once the other fields are valid.
        if (email != null) {
            emailField.setText(email);
        }
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            // Every edit marks the field as touched and recomputes the buttons and the inline
            // errors.
            public void afterTextChanged(Editable editable) {
                emailTouched = true;
                updateButtonState();
                updateErrorViews();
            }
        });

        passwordField.setHint(R.string.password);
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                passwordTouched = true;
                updateButtonState();
                updateErrorViews();
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                passwordTouched = true;
                updateButtonState();
                updateErrorViews();
            }
        });

        nameField.setHint(R.string.name);
        nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                nameTouched = true;
                updateButtonState();
                updateErrorViews();
            }
        });
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                nameTouched = true;
                updateButtonState();
                updateErrorViews();
            }
        });

        // Shared by both buttons. updateButtonState runs first, so isEnabled reflects the current
        // text, and a click on an invalid form does nothing; the values sent are the trimmed field
        // texts.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                updateButtonState();
                final String name = nameField.getText().toString().trim();
                final String password = passwordField.getText().toString().trim();
                final String email = emailField.getText().toString().trim();
                if (primaryButton.isEnabled()) {
                    progressDialog = new FLProgressDialogFragment();
                    progressDialog.setMessageRes(R.string.creating_account);
                    progressDialog.showIfActive(fragmentManager, "progress");

                    // The outcome is handled inside runOnMainThread because it dismisses the
                    // dialog, sets the activity result and may show an alert.
                    FlipboardManager.instance.createAccountWithFlipboard(name, email, password, new Observer() {
                        @Override
                        public void onUpdate(Object observable, Object message, final Object data) {
                            final FlipboardManager$CreateAccountMessage result = (FlipboardManager$CreateAccountMessage) message;
                            FlipboardManager.instance.runOnMainThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    if (result == FlipboardManager$CreateAccountMessage.SUCCEEDED) {
                                        // A flipboard-origin caller gets the invite code back; a
                                        // briefing-origin caller gets the flipboard account's
                                        // display name and avatar URL, both null when that account
                                        // has no service.
                                        if (loginInitFrom == LoginActivity$LoginInitFrom.flipboard) {
                                            setResult(RESULT_OK, new Intent().putExtra("extra_invite", inviteCode));
                                        } else if (loginInitFrom == LoginActivity$LoginInitFrom.briefing) {
                                            flipboardManager.refreshUser();
                                            Account authenticatedAccount = FlipboardManager.instance.currentUser.getAccountByService("flipboard");
                                            String name = authenticatedAccount.service != null ? authenticatedAccount.service.displayName : null;
                                            String avatarUrl = authenticatedAccount.service != null ? authenticatedAccount.service.getAvatarUrl() : null;

                                            // pass name and avatar URL back
                                            Intent intent = new Intent();
                                            intent.putExtra("name", name);
                                            intent.putExtra("avatar", avatarUrl);
                                            setResult(RESULT_OK, intent);
                                        }

                                        // Set before finish so the onPause that follows skips its
                                        // logSignInUsage call.
                                        authInProgress = true;
                                        finish();
                                    } else {
                                        // On failure the data is expected to be Flap$ErrorData;
                                        // null falls back to the generic message.
                                        Flap$ErrorData data2 = (Flap$ErrorData) data;
                                        String message = data2 == null ? getString(R.string.there_was_an_unknown_error) : data2.message;
                                        String title = getString(R.string.account_error_title);
                                        DialogHandler.showAlertDialog(CreateAccountActivity.this, title, message, true);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        };
        primaryButton.setOnClickListener(onClickListener);
        secondaryButton.setOnClickListener(onClickListener);

        // The button is enabled and labelled here, but it gets a click handler only after the Play
        // Services check below.
        final FLButton googlePlusButton = (FLButton) findViewById(R.id.button_googleplus);
        googlePlusButton.setEnabled(true);
        String googlePlusText = Format.format(getString(R.string.sign_in_with_template), getString(R.string.google));
        Spannable spannable1 = new SpannableString("   " + googlePlusText);
        spannable1.setSpan(new ImageSpan(getApplicationContext(), R.drawable.ic_google_20dp,
                ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        googlePlusButton.setText(spannable1);
        if (FlipboardManager.isChinaRelease) {
            googlePlusButton.setVisibility(View.GONE);
        }
        final FLButton facebookButton = (FLButton) findViewById(R.id.button_facebook);
        String serviceName;
        // Uses the localized Facebook name from config when both the config and its name exist;
        // otherwise the plain word Facebook. googlePlusText is reused for this label.
        ConfigService accountConfig = flipboardManager.getConfigService("facebook");
        if (accountConfig != null && accountConfig.getLocalizedName() != null) {
            serviceName = accountConfig.getLocalizedName();
        } else {
            serviceName = "Facebook";
        }
        googlePlusText = Format.format(getString(R.string.sign_in_with_template), serviceName);
        Spannable fb1 = new SpannableString(
                "   " + googlePlusText);
        fb1.setSpan(new ImageSpan(getApplicationContext(), R.drawable.ic_facebook_20dp,
                ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        facebookButton.setText(fb1);
        // The divider hides only if both social buttons are gone at this point, which comes before
        // the Play Services check below.
        if (facebookButton.getVisibility() == View.GONE && googlePlusButton.getVisibility() == View.GONE) {
            findViewById(R.id.or_create_account_with).setVisibility(View.GONE);
        }

        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        // Any result other than SUCCESS hides the Google button, so it never gets a click handler.
        if (errorCode == ConnectionResult.SUCCESS) {
            googlePlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before signIn so that a pause during the Google flow skips onPause's
                    // logSignInUsage call.
                    authInProgress = true;
                    if (googlePlusClient == null) {
                        googlePlusClient = new GooglePlusSignInClient(CreateAccountActivity.this, 1, CreateAccountActivity.this);
                    }
                    // The connecting_google tag lets onSignInEnded and onResume dismiss this same
                    // dialog.
                    DialogHandler.showProgressDialog(CreateAccountActivity.this,
                            getResources().getString(R.string.connecting_with_google), "connecting_google");
                    googlePlusClient.signIn();
                }
            });
        } else {
            googlePlusButton.setVisibility(View.GONE);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Sets the initial state from whatever is prefilled; an empty form starts with both
        // buttons disabled.
        updateButtonState();

        // On first creation a new fragment is configured and added; after recreation the fragment
        // manager has already restored it, so it is looked up by the same container id rather than
        // added twice.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("fragmentAction", FacebookAuthenticateFragment$FragmentAction.CREATE_FLIPBOARD_ACCOUNT);
            bundle.putString("invteString", inviteCode);
            facebookFragment = new FacebookAuthenticateFragment();
            facebookFragment.setArguments(bundle);
            facebookFragment.eventCategory = eventCategory;
            facebookFragment.loginSource = "signup";
            facebookFragment.loginInitFrom = loginInitFrom;

            fragmentManager.beginTransaction().add(android.R.id.content, facebookFragment).commit();
        } else {
            facebookFragment = (FacebookAuthenticateFragment) fragmentManager.findFragmentById(android.R.id.content);
        }

        // While isAfterBuildDate returns false, Facebook login is refused with the date_is_off
        // alert and authInProgress stays unchanged.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FlipboardApplication.instance.isAfterBuildDate()) {
                    final FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                    dialog.setPositiveButtonRes(R.string.ok_button);
                    dialog.setMessageRes(R.string.date_is_off);
                    dialog.showIfActive(fragmentManager, "date");
                } else {
                    authInProgress = true;
                    facebookFragment.login2();
                }
            }
        });
        // A cancel from the fragment clears authInProgress so later pauses log again.
        facebookFragment.cancelListener = new FacebookAuthenticateFragment.CancelListener() {
            @Override
            public void onCancel() {
                authInProgress = false;
            }
        };
        // These values pass every check, for example name Test Account, password of 8 characters,
        // and an email with its @ and dot in valid places, so the buttons end up enabled.
        if (isTestMode) {
            emailField.setText("null+" + randomDigits() + "@testmail.example");
            passwordField.setText("password");
            nameField.setText("Test Account");
        }
    }

    /**
     * Shows or hides the inline error message below each field.
     */
    private void updateErrorViews() {
        // Name and email errors appear only for a touched field that is not focused: empty gives
        // required_field, a name over 64 characters gives name_too_long, and an email that fails
        // isEmailValid gives invalid_email. Otherwise the error view turns INVISIBLE, keeping its
        // space in the layout.
        if (!nameField.isFocused() && nameTouched) {
            int length;
            if (nameField.getText() != null) {
                length = nameField.getText().length();
            } else {
                length = 0;
            }
            if (length == 0) {
                nameErrorView.setVisibility(View.VISIBLE);
                nameErrorView.setText(getString(R.string.required_field));
                nameErrorView.setTextColor(Color.RED);
            } else if (length > 64) {
                nameErrorView.setVisibility(View.VISIBLE);
                nameErrorView.setText(getString(R.string.name_too_long));
                nameErrorView.setTextColor(Color.RED);
            } else {
                nameErrorView.setVisibility(View.INVISIBLE);
            }
        } else {
            nameErrorView.setVisibility(View.INVISIBLE);
        }
        if (!emailField.isFocused() && emailTouched) {
            if ((emailField.getText() != null ? emailField.getText().length() : 0) == 0) {
                emailErrorView.setVisibility(View.VISIBLE);
                emailErrorView.setText(getString(R.string.required_field));
                emailErrorView.setTextColor(Color.RED);
            } else if (!isEmailValid()) {
                emailErrorView.setVisibility(View.VISIBLE);
                emailErrorView.setText(getString(R.string.invalid_email));
                emailErrorView.setTextColor(Color.RED);
            } else {
                emailErrorView.setVisibility(View.INVISIBLE);
            }
        } else {
            emailErrorView.setVisibility(View.INVISIBLE);
        }
        // The password also shows a hint while focused: under 6 characters it shows
        // password_too_short in details_disabled_text_color instead of red. Once unfocused and
        // touched, an empty field gives required_field in red and 1 to 5 characters give the short
        // message in red.
        if (passwordField.isFocused()) {
            if (passwordField.getText().length() < 6) {
                passwordErrorView.setVisibility(View.VISIBLE);
                passwordErrorView.setText(getString(R.string.password_too_short));
                passwordErrorView.setTextColor(getResources().getColor(R.color.details_disabled_text_color));
            } else {
                passwordErrorView.setVisibility(View.INVISIBLE);
            }
        } else if (passwordTouched) {
            if (passwordField.getText() != null && passwordField.getText().length() != 0) {
                if (passwordField.getText().length() < 6) {
                    passwordErrorView.setVisibility(View.VISIBLE);
                    passwordErrorView.setText(getString(R.string.password_too_short));
                    passwordErrorView.setTextColor(Color.RED);
                } else {
                    passwordErrorView.setVisibility(View.INVISIBLE);
                }
            } else {
                passwordErrorView.setVisibility(View.VISIBLE);
                passwordErrorView.setText(getString(R.string.required_field));
                passwordErrorView.setTextColor(Color.RED);
            }
        } else {
            passwordErrorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Enables both buttons only when the password has at least passwordMinLength characters,
     * isEmailValid holds and the name has 1 to 63 characters; a 63-character name passes and a
     * 64-character one fails. It also switches the primary button between its active and dimmed
     * styles and the secondary button's text color, and applies the typeface again after each
     * setTextAppearance.
     */
    final void updateButtonState() {
        boolean validPassword = passwordField.getText().toString().length() >= passwordMinLength;
        boolean validEmail = isEmailValid();
        boolean validName = false;
        if (nameField.getText() != null) {
            Editable nameText = nameField.getText();
            if (nameText.length() > 0) {
                validName = nameText.length() < 64;
            }
        }

        boolean myEnabled = validPassword && validEmail && validName;

        primaryButton.setEnabled(myEnabled);
        secondaryButton.setEnabled(myEnabled);

        if (myEnabled) {
            primaryButton.setBackgroundResource(R.drawable.big_button_ice);
            primaryButton.setTextAppearance(this, R.style.big_button_text_ice);
            primaryButton.setTypeface(FlipboardManager.instance.regularTypeface);
            secondaryButton.setTextColor(getResources().getColor(R.color.gray_medium));
        } else {
            primaryButton.setBackgroundResource(R.drawable.big_button_ice_epsilon);
            primaryButton.setTextAppearance(this, R.style.big_button_text_ice_epsilon);
            primaryButton.setTypeface(FlipboardManager.instance.regularTypeface);
            secondaryButton.setTextColor(getResources().getColor(R.color.details_disabled_text_color));
        }
    }

    final boolean isEmailValid() {
        String email = emailField.getText().toString().trim();
        int firstAt = email.indexOf('@');
        if (firstAt <= 0) {
            return false;
        }
        int lastDot = email.lastIndexOf('.');
        if (lastDot <= firstAt + 1 || lastDot >= email.length() - 2) {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The enter event is checked before the flags below are cleared, so coming back from a
        // cancelled Facebook or Google attempt sends no event.
        if (!authInProgress) {
            UsageEventV2 usage = new UsageEventV2(UsageEventV2$EventAction.enter, eventCategory);
            usage.setCommonValue(UsageEventV2$CommonEventData.type, "signup");

            if (loginInitFrom == LoginActivity$LoginInitFrom.briefing) {
                usage.setCommonValue(UsageEventV2$CommonEventData.nav_from, LoginActivity$LoginInitFrom.briefing);
            }
            usage.sendInBackground();
        }

        // Settles state that onActivityResult left for the resumed activity: a Facebook cancel
        // clears authInProgress, and a Google cancel also dismisses the connecting_google dialog.
        if (facebookCancelled) {
            authInProgress = false;
            facebookCancelled = false;
        }
        if (pendingGoogleDialog) {
            DialogHandler.dismissDialog(this, "connecting_google");
            pendingGoogleDialog = false;
            authInProgress = false;
        }
    }

    /**
     * Each pause without authInProgress logs logSignInUsage with 0 and no sign-in method; this
     * includes leaving for the LoginActivity link.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!authInProgress) {
            LoginActivity.logSignInUsage(0, "signup", null, eventCategory, loginInitFrom);
        }
    }

    /**
     * Maps facebook to the facebook method and every other service name, googleplus and samsung
     * included, to google.
     */
    static LoginActivity$SignInMethod signInMethodFor(String service) {
        return service.equals("facebook") ? LoginActivity$SignInMethod.facebook : LoginActivity$SignInMethod.google;
    }

    /**
     * Dispatches on the request code: 7738 handles the Facebook result, 7737 and 9000 continue or
     * cancel the Google flow, and 100 and 200 handle Samsung. Combinations not listed are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7738) {
            if (resultCode == RESULT_OK) {
                Account fbAccount = flipboardManager.currentUser.getAccountByService("facebook");
                // RESULT_OK with no facebook account on the current user just finishes, without
                // setting a result here.
                if (fbAccount == null) {
                    finish();
                } else {
                    // The Facebook access token goes to createAccountWithFacebook; unlike the
                    // other flows, failure data here is read as a String message rather than as
                    // Flap$ErrorData.
                    final String token = fbAccount.service.accessToken;
                    Observer observer = new Observer() {
                        @Override
                        public void onUpdate(Object observable, Object o, final Object data) {
                            final FlipboardManager$CreateAccountMessage message = (FlipboardManager$CreateAccountMessage) o;
                            FlipboardManager.instance.runOnMainThread(new Runnable() {
                                public void run() {
                                    if (message == FlipboardManager$CreateAccountMessage.SUCCEEDED) {
                                        // Success in this flow returns the invite code whatever
                                        // loginInitFrom is, and it does not refresh the user.
                                        setResult(RESULT_OK, new Intent().putExtra("extra_invite", inviteCode));
                                        LoginActivity.logSignInUsage(1, "signup", signInMethodFor("facebook"), eventCategory, loginInitFrom);
                                        authInProgress = true;
                                        finish();
                                    } else {
                                        String message = data == null ? getString(R.string.there_was_an_unknown_error) : (String) data;

                                        String title = getString(R.string.account_error_title);
                                        DialogHandler.showAlertDialog(CreateAccountActivity.this, title, message, true);
                                    }
                                }
                            });
                        }
                    };
                    if ("facebook".equals("facebook")) {
                        FlipboardManager.instance.createAccountWithFacebook(token, observer);
                    } else {
                        FlipboardManager.instance.createAccountWithToken("facebook", null, observer);
                    }
                }
            } else {
                facebookCancelled = true;
            }
        } else if (requestCode == 7737 && resultCode == RESULT_OK) {
            // Each Google branch acts only if the client exists, that is, only after the Google
            // button was clicked in this activity instance.
            if (googlePlusClient != null) {
                FlipboardManager.instance.executeTask("CreateAccountActivity:onActivityResult", new Runnable() {
                    public void run() {
                        googlePlusClient.fetchToken();
                    }
                });
            }
        } else if (requestCode == 9000 && resultCode == RESULT_OK) {
            if (googlePlusClient != null) {
                googlePlusClient.connect();
            }
        } else if (requestCode == 9000 && resultCode == RESULT_CANCELED) {
            // Both cancelled Google requests only set the flag; onResume does the cleanup.
            pendingGoogleDialog = true;
        } else if (requestCode == 7737 && resultCode == RESULT_CANCELED) {
            pendingGoogleDialog = true;
        } else if (requestCode == 100) { // Samsung disclaimer result
            // Sign-in restarts only if the result explicitly carries is_agree_to_disclaimer as
            // true; a missing extra counts as not agreed.
            if (resultCode == RESULT_OK && data != null) {
                boolean agreeForDisclaimer = data.getBooleanExtra("is_agree_to_disclaimer", false);
                if (agreeForDisclaimer) {
                    SamsungHelper.startSignIn(CreateAccountActivity.this);
                }
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) { // handle Samsung sign in
            String accessToken = data.getStringExtra("access_token");
            String apiServerUrl = data.getStringExtra("api_server_url");
            String authServerUrl = data.getStringExtra("auth_server_url");
            String loginId = data.getStringExtra("login_id");
            String loginIdType = data.getStringExtra("login_id_type");

            // Sign up using Samsung provider
            signUpWithProvider("samsung", accessToken);
        }
    }

    /**
     * Creates an account from a provider token and shows the outcome. The progress dialog is
     * posted to the main thread and shown only if the activity is resumed and post-resumed when
     * that runnable runs. For googleplus the token is cleared on the client inside the observer
     * callback, before the outcome runnable is queued.
     */
    private void signUpWithProvider(final String provider, final String token) {
        FlipboardManager.instance.postToMain(new Runnable() {
            public void run() {
                if (resumed && postResumed) {
                    progressDialog = new FLProgressDialogFragment();
                    progressDialog.setMessageRes(R.string.creating_account);
                    progressDialog.showIfActive(fragmentManager, "progress");
                }
            }
        });
        FlipboardManager.instance.createAccountWithToken(provider, token, new Observer() {
            @Override
            public void onUpdate(Object observable, Object message, final Object data) {
                final FlipboardManager$CreateAccountMessage message2 = (FlipboardManager$CreateAccountMessage) message;
                FlipboardManager.instance.postToMain(new Runnable() {
                    public void run() {
                        // Null if no dialog was ever created because the activity was not resumed
                        // when the show ran.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });

                if (provider.equals("googleplus")) {
                    googlePlusClient.clearToken(token);
                }
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    public void run() {
                        // Success follows the same result rules as the email flow, and also logs
                        // logSignInUsage with 1 and the method from signInMethodFor.
                        if (message2 == FlipboardManager$CreateAccountMessage.SUCCEEDED) {
                            if (loginInitFrom == LoginActivity$LoginInitFrom.flipboard) {
                                setResult(RESULT_OK, new Intent().putExtra("extra_invite", inviteCode));
                            } else if (loginInitFrom == LoginActivity$LoginInitFrom.briefing) {
                                flipboardManager.refreshUser();
                                Account authenticatedAccount = FlipboardManager.instance.currentUser.getAccountByService("flipboard");
                                String name = authenticatedAccount.service != null ? authenticatedAccount.service.displayName : null;
                                String avatarUrl = authenticatedAccount.service != null ? authenticatedAccount.service.getAvatarUrl() : null;

                                // pass name and avatar URL back
                                Intent intent = new Intent();
                                intent.putExtra("name", name);
                                intent.putExtra("avatar", avatarUrl);
                                setResult(RESULT_OK, intent);
                            }

                            LoginActivity.logSignInUsage(1, "signup", signInMethodFor(provider), eventCategory, loginInitFrom);
                            authInProgress = true;
                            finish();
                        } else {
                            final Flap$ErrorData data2 = (Flap$ErrorData) data;
                            final String title = getString(R.string.account_error_title);
                            // Failures take three paths: with no data or no message the generic
                            // alert shows, code 1101 gets a dialog offering sign-in, and any other
                            // code shows the server's message.
                            if (data2 == null || data2.message == null) {
                                String msg = getString(R.string.there_was_an_unknown_error);
                                DialogHandler.showAlertDialog(CreateAccountActivity.this, title, msg, true);
                            } else if (data2.code == 1101) {
                                // On the positive button the activity finishes with result code
                                // 102 and result extra 101; dialog.getActivity() is checked for
                                // null in case the dialog is no longer attached.
                                FlipboardManager.instance.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                                        dialog.setTitle(title);
                                        dialog.setMessage(data2.message);
                                        dialog.setPositiveButtonRes(R.string.sign_in_title);
                                        dialog.setNegativeButtonRes(R.string.cancel_button);
                                        dialog.setOnDialogListener(new FLDialogAdapter() {
                                            @Override
                                            public void onPositive(DialogFragment dialog) {
                                                Activity activity = dialog.getActivity();
                                                if (activity != null) {
                                                    Intent data = new Intent();
                                                    // handle back button in login
                                                    data.putExtra("result", 101);
                                                    setResult(102, data);
                                                    activity.finish();
                                                }
                                            }
                                        });
                                        dialog.showIfActive(fragmentManager, "dialog");
                                    }
                                });
                            } else {
                                DialogHandler.showAlertDialog(CreateAccountActivity.this, title, data2.message, true);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * As the Google client's listener, passes the token into the shared provider sign-up under the
     * googleplus name.
     */
    @Override
    public void onSignInSucceeded(int op, final String token) {
        String provider = "googleplus";
        signUpWithProvider(provider, token);
    }

    /**
     * Shows the client's message only while resumed, then clears authInProgress so the next pause
     * logs again.
     */
    @Override
    public void onSignInFailed(final String message) {
        String title = getString(R.string.account_error_title);
        if (this != null && resumed) {
            DialogHandler.showAlertDialog(this, title, message, true);
        }
        authInProgress = false;
    }

    /**
     * Dismisses the dialog shown by the Google button click, found by its connecting_google tag.
     */
    @Override
    public void onSignInEnded() {
        DialogHandler.dismissDialog(this, "connecting_google");
    }

    /**
     * Builds the seven-digit string for the test-mode email by concatenation; each nextInt(9)
     * gives a digit from 0 to 8, for example 4027315.
     */
    private static String randomDigits() {
        String sb = new String();
        Random generator = new Random();
        final int size = 7;
        for (int i = 0; i < size; i++) {
            int digit = generator.nextInt(9);
            sb += digit;
        }

        return sb;
    }
}
