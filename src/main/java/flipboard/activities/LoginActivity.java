/*
 * Hosts the sign-in screen and coordinates three login routes. Email and password go through
 * FlipboardLoginClickListener, Facebook through a FacebookAuthenticateFragment added to the
 * content view, and token logins (Google+ and the device account) through loginWithToken. The
 * helper listeners and runnables in this package read and write its package-private fields
 * directly, mainly progressDialog, loginObserver and loginInProgress. loginInProgress suppresses
 * the enter and exit usage events in onResume and onPause while a login is under way or finishing.
 * The cancel flags set in onActivityResult are acted on only in the next onResume.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager$LoginMessage;
import flipboard.app.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;

import flipboard.gui.FLButton;
import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.FunnelUsageEvent;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigSetting;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.service.DialogHandler;
import flipboard.service.Flap;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.Flap$LoginOrCreateRequestWithServiceWithTokenRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.SamsungHelper;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.GooglePlusSignInClient;
import flipboard.util.GooglePlusSignInClient$GooglePlusSignInListener;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.TOCBuilder;

public class LoginActivity extends FlipboardActivity implements GooglePlusSignInClient$GooglePlusSignInListener {
	Log log = Log.getLogger("login");

	Button loginButton;
	TextView emailField;
	TextView passwordField;
	/**
	 * Holds the most recently created login progress dialog; helpers replace it when a login
	 * starts and read it when they dismiss it.
	 */
	FLProgressDialogFragment progressDialog;
	/**
	 * Kept on the activity so switcharoo retries resend the login with the same observer that
	 * handled the first attempt.
	 */
	Observer<FlipboardManager, FlipboardManager$LoginMessage, Object> loginObserver;
	/**
	 * Set by GoogleSignInSuccessRunnable while the first-launch table of contents is built for a
	 * new Google user.
	 */
	TOCBuilder.TOCBuilderObserver tocObserver;
	/**
	 * Set when the Facebook result is not OK; the next onResume clears it together with
	 * loginInProgress.
	 */
	private boolean facebookCanceled;
	/**
	 * Set when either Google request is cancelled; the next onResume dismisses the Google dialog
	 * and clears both flags.
	 */
	private boolean googleCanceled = false;
	/**
	 * True while a login is under way or the activity is finishing after success; onResume then
	 * skips the enter event and onPause skips the failed-exit event.
	 */
	boolean loginInProgress;
	FacebookAuthenticateFragment facebookFragment;
	GooglePlusSignInClient googlePlusClient;
	/**
	 * Defaults to app; onCreate switches it to firstlaunch when the intent's in_first_launch extra
	 * is true.
	 */
	UsageEventV2$EventCategory eventCategory = UsageEventV2$EventCategory.app;
	/**
	 * Set in onCreate to briefing or flipboard; it decides which buttons are hidden, whether
	 * nav_from is sent, and where a successful login goes.
	 */
	LoginActivity$LoginInitFrom loginInitFrom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the superclass has already started finishing, no views are built.
		if (isFinishing()) {
			return;
		}
		Intent intent = getIntent();
		eventCategory = intent.getBooleanExtra("in_first_launch", false) ? UsageEventV2$EventCategory.firstlaunch : UsageEventV2$EventCategory.app;
		if (intent.getBooleanExtra("extra_initialized_from_briefing", false)) {
			loginInitFrom = LoginActivity$LoginInitFrom.briefing;
		}
		else {
			loginInitFrom = LoginActivity$LoginInitFrom.flipboard;
		}
		setContentView(R.layout.login);

		FLActionBar actionBar = (FLActionBar) findViewById(R.id.main_actionbar);
		actionBar.createHomeButton(true, true);

		String title = intent.getStringExtra("extra_flipboard_login_screen_title");
		if (title != null) {
			((FLTextView) findViewById(R.id.title)).setText(title);
		}

		// Facebook is hidden for the China release or when opened from briefing. The
		// device-account button is added only for briefing, on a device SamsungHelper recognises,
		// with the sign-in package installed.
		if (FlipboardManager.isChinaRelease || loginInitFrom == LoginActivity$LoginInitFrom.briefing) {

			findViewById(R.id.facebook).setVisibility(View.GONE);
			// Samsung account sign-in when opened from briefing
			if (loginInitFrom == LoginActivity$LoginInitFrom.briefing && SamsungHelper.isSamsungDevice && AndroidUtil.isPackageInstalled("com.osp.app.signin")) {
				Button samsung = ((Button) (findViewById(R.id.samsung_account_btn)));
				// The three leading spaces leave room for the logo: the ImageSpan replaces
				// character 0 with the drawable, so the button shows the logo, two spaces, then
				// the text.
				Spannable s = new SpannableString("   " + getString(R.string.login_with_samsung_account));
				s.setSpan(new ImageSpan(getApplicationContext(), R.drawable.logo_samsung_large, 0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				samsung.setText(s);
				samsung.setVisibility(View.VISIBLE);
				samsung.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Fall back to the disclaimer screen when sign-in does not start
							if (!SamsungHelper.signIn(LoginActivity.this)) {
								Intent i = new Intent(LoginActivity.this, SsoDisclaimerActivity.class);
								// Request code 100 brings the disclaimer answer back to
								// onActivityResult, which retries sign-in only if the user agreed.
								startActivityForResult(i, 100);
							}
						}
						catch (Exception ex) {
							// Exceptions are only logged, so a failed start leaves the screen
							// unchanged.
							log.error("Exception on initiating Samsung login: %s", ex);
						}
					}
				});
			}

		}

		loginButton = (Button) findViewById(R.id.sign_in_button);
		// One watcher serves both fields, because it checks both lengths on every change.
		TextWatcher fileTextWatcher = new LoginTextWatcher(this, this);

		emailField = (TextView) findViewById(R.id.email_field);
		emailField.addTextChangedListener(fileTextWatcher);

		passwordField = (TextView) findViewById(R.id.password_field);
		passwordField.addTextChangedListener(fileTextWatcher);

		// The button starts disabled; the watcher enables it once both fields contain text.
		loginButton.setEnabled(false);

		ConfigSetting configSetting = flipboardManager.getConfigSetting();
		// The forgot-password link is filled in only when the config provides this key; buildUrl
		// turns the key into the link target.
		if (configSetting.analyticsKey != null) {
			TextView forgotPasswordLink = (TextView) findViewById(R.id.forgot_password_link);
			String linkStr = Format.format("<a href=%s>%s</a>", flipboardManager.buildUrl(configSetting.analyticsKey), getResources().getString(R.string.forgot_password));
			AndroidUtil.setHtmlText(forgotPasswordLink, linkStr);
		}

		loginButton.setOnClickListener(new FlipboardLoginClickListener(this, this));

		// This button, found by the google_plus id, gets the same logo-and-spaces label treatment
		// as the device-account button.
		FLButton twitter = (FLButton) findViewById(R.id.google_plus);
		twitter.setEnabled(true);
		String service = getString(R.string.google_plus);
		String name = Format.format(getString(R.string.sign_in_with), service);
		Spannable spannable = new SpannableString("   " + name);
		spannable.setSpan(new ImageSpan(getApplicationContext(), R.drawable.logo_google_plus_large, 0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		twitter.setText(spannable);
		// Besides the China release, the Play Services check below can also hide this button.
		if (FlipboardManager.isChinaRelease) {
			twitter.setVisibility(View.GONE);
		}

		FLButton facebook = (FLButton) findViewById(R.id.facebook);
		// The config's localized Facebook name is used when present; otherwise the label falls
		// back to the literal "Facebook".
		ConfigService configService = flipboardManager.getConfigService("facebook");
		if (configService != null && configService.getLocalizedName() != null) {
			service = configService.getLocalizedName();
		}
		else {
			service = "Facebook";
		}

		name = Format.format(getString(R.string.sign_in_with), service);
		spannable = new SpannableString("   " + name);
		spannable.setSpan(new ImageSpan(getApplicationContext(), R.drawable.logo_facebook_large, 0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		facebook.setText(spannable);

		// This check runs before the Play Services check below, so a Google button hidden there
		// does not hide the divider line.
		if (facebook.getVisibility() == View.GONE && twitter.getVisibility() == View.GONE) {
			View line = findViewById(R.id.line);
			line.setVisibility(View.GONE);
		}

		// Zero is the Play Services success result; only then does the button get its click
		// listener, otherwise it is hidden.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) ==  0) {
			twitter.setOnClickListener(new GooglePlusClickListener(this));
		}
		else {
			twitter.setVisibility(View.GONE);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		// A fresh start creates and adds the fragment. After recreation the framework has restored
		// it, so it is looked up in the content container instead of being added twice.
		if (savedInstanceState == null) {
			facebookFragment = new FacebookAuthenticateFragment();
			facebookFragment.eventCategory = eventCategory;
			facebookFragment.loginSource = "signin";
			Bundle args = new Bundle();
			args.putSerializable("fragmentAction", FacebookAuthenticateFragment$FragmentAction.LOGIN_TO_FLIPBOARD);
			facebookFragment.setArguments(args);
			facebookFragment.loginInitFrom = loginInitFrom;
			fragmentManager.beginTransaction().add(android.R.id.content, facebookFragment).commit();
		}
		else {
			facebookFragment = (FacebookAuthenticateFragment) fragmentManager.findFragmentById(android.R.id.content);
		}
		// Both listeners are set on either path, so a restored fragment also reports cancels to
		// this activity.
		facebook.setOnClickListener(new FacebookClickListener(this));
		facebookFragment.cancelListener = new FacebookCancelListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An enter event is recorded only when no login is in progress, so returning from a
		// sign-in screen does not count as a new visit.
		if (loginInProgress == false) {
			UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, eventCategory);
			event.setCommonValue(UsageEventV2$CommonEventData.type, "signin");
			if (loginInitFrom == LoginActivity$LoginInitFrom.briefing) {
				event.setCommonValue(UsageEventV2$CommonEventData.nav_from, loginInitFrom);
			}
			event.sendInBackground();
		}
		// These flags are cleared after the enter-event check above, so the resume that follows a
		// cancel still logs no enter event.
		if (facebookCanceled) {
			loginInProgress = false;
			facebookCanceled = false;
		}
		if (googleCanceled) {
			// Closes the "connecting_google" dialog that GooglePlusClickListener showed before the
			// Google flow was cancelled.
			DialogHandler.dismissDialog(this, "connecting_google");
			googleCanceled = false;
			loginInProgress = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loginInProgress == false) {
			// Leaving the screen with no login under way logs an exit with success 0 and no
			// method.
			logSignInUsage(0, "signin", null, eventCategory, loginInitFrom);
		}
	}

	@Override
	public final String getActivityUsageId() {
		return "login";
	}

	@Override
	public boolean onSearchRequested() {
		// Reports the search request as handled without starting any search.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook sign-in
		if (requestCode == 7738) {
			// Only an OK result counts as a Facebook login; anything else is recorded as a cancel
			// for onResume to handle.
			if (resultCode == RESULT_OK) {
				logSignInUsage(1, "signin", LoginActivity$SignInMethod.facebook, eventCategory, loginInitFrom);
				Intent intent = LaunchActivity.createLaunchIntent(this, "login");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
            } else {
                facebookCanceled = true;
            }
        }
		// Google sign-in steps
		else if (requestCode == 7737 && resultCode == Activity.RESULT_OK) {
			// Nothing is retried if the client was never created.
			if (googlePlusClient != null) {
				FlipboardManager.instance.executeTask("LoginActivity:onActivityResult", new GooglePlusRetryRunnable(this));
			}
		}
		else if (requestCode == 9000 && resultCode == RESULT_OK) {
			if (googlePlusClient != null) {
				googlePlusClient.connect();
			}
		}
		else if (requestCode == 9000 && resultCode == RESULT_CANCELED) {
			googleCanceled = true;
		}
		else if (requestCode == 7737 && resultCode == Activity.RESULT_CANCELED) {
			googleCanceled = true;
		}
		// Samsung SSO disclaimer
		else if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				// Sign-in is retried only when the result extra says the user agreed; a missing
				// intent counts as declined.
				if (data != null && data.getBooleanExtra("is_agree_to_disclaimer", false)) {
					SamsungHelper.signIn(LoginActivity.this);
				}
				else {
					getToast().showWithIcon(R.drawable.toast_icon_lock, "Disclaimer declined for Flipboard to use Samsung SSO");
				}
			}
			else {
				getToast().showWithIcon(R.drawable.toast_icon_lock, "Samsung account not logged in");
			}
		}
		// Samsung account sign-in
		else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			String accessToken = data.getStringExtra("access_token");
			String apiServerUrl = data.getStringExtra("api_server_url");
			String authServerUrl = data.getStringExtra("auth_server_url");
			String userId = data.getStringExtra("login_id");
			String userIdType = data.getStringExtra("login_id_type");
			// The token goes down the same loginWithToken path as Google+, with the provider
			// "samsung".
			loginWithToken("samsung", accessToken);
		}
	}

	/**
	 * Posts the progress dialog to the main thread, then sends the provider and token to the
	 * SSO-with-token endpoint for the current user. GoogleSignInResultObserver handles the answer
	 * and clears the token when the provider is "googleplus".
	 */
	private void loginWithToken(String provider, String accessToken) {
		// The dialog is posted rather than shown directly, and ShowProgressRunnable shows it only
		// if the activity is both resumed and post-resumed.
		FlipboardManager.instance.postToMain(new ShowProgressRunnable(this));
		Flap instance = FlipboardManager.instance;
		Flap$TypedResultObserver loginObserver = new GoogleSignInResultObserver(this, provider, accessToken);
		Flap$LoginOrCreateRequestWithServiceWithTokenRequest loginOrCreateRequestWithServiceWithTokenRequest = new Flap$LoginOrCreateRequestWithServiceWithTokenRequest(instance, instance.flipboardManager.currentUser);
		loginOrCreateRequestWithServiceWithTokenRequest.login(provider, accessToken, "/v1/flipboard/connectWithSSOWithToken", loginObserver);
	}

	///////////////////////////// GooglePlusSignInListener implementation ///////////////////////////////
	@Override
	public final void onSignInSucceeded(int responseCode, final String data) {
		FunnelUsageEvent.trackEvent("Google signin succeeded from Login");
		// The data string from the client is the token passed to loginWithToken.
		loginWithToken("googleplus", data);
	}

	@Override
	public final void onSignInFailed(String errorStr) {
		String title = getString(R.string.login_failed_title);
		if (this != null && resumed) {
			DialogHandler.showAlertDialog(this, title, errorStr, true);
		}
		// Cleared whether or not the alert was shown, so later pauses and resumes log usage again.
		loginInProgress = false;
	}

	@Override
	public final void onSignInEnded() {
		// Closes only the "connecting_google" dialog; the login progress dialog from
		// loginWithToken is dismissed by GoogleSignInResultObserver.
		DialogHandler.dismissDialog(this, "connecting_google");
	}

	/**
	 * Sends an exit usage event. onPause passes success 0 with no method, and each success path
	 * passes 1 with its sign-in method.
	 */
	public static void logSignInUsage(int success, String type, LoginActivity$SignInMethod signInMethod, UsageEventV2$EventCategory eventCategory, LoginActivity$LoginInitFrom loginInitFrom) {
		UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, eventCategory);
		event.setCommonValue(UsageEventV2$CommonEventData.type, type);
		event.setCommonValue(UsageEventV2$CommonEventData.success, success);
		// nav_from is attached only for logins started from briefing.
		if (loginInitFrom == LoginActivity$LoginInitFrom.briefing) {
			event.setCommonValue(UsageEventV2$CommonEventData.nav_from, loginInitFrom);
		}
		// The method field is left out when none is given, as on the onPause path.
		if (signInMethod != null) {
			event.setCommonValue(UsageEventV2$CommonEventData.method, signInMethod);
		}
		event.sendInBackground();
	}
}
