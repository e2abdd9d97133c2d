/*
 * Drives a Facebook SDK login inside a fragment that has no view, then turns the access token into
 * an app login, a new account, or an added service account, chosen by fragmentAction. onCreateView
 * reads the arguments and may call login2, which either opens an SDK session or starts
 * SSOLoginActivity. Session changes reported to statusCallback, and the state replayed by
 * onResume, go to onSessionStateChanged. It tracks which permission sets were granted, reopens for
 * publish permissions when allPermissions is set, and hands the token to loginWithToken.
 * loginWithToken sets loginInProgress, which turns later session callbacks into no-ops until an
 * observer from createTokenObserver or the create-account observer clears it.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager$CreateAccountMessage;
import flipboard.app.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.FunnelUsageEvent;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UserInfo;
import flipboard.service.Account;
import flipboard.service.DialogHandler;
import flipboard.service.Flap;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServiceReloginObserver;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The hosting activity must be a FlipboardActivity, since loginWithToken and the observers cast
 * getActivity() to it; the lifecycle overrides forward to UiLifecycleHelper so the SDK sees
 * activity results and pause, resume and save events.
 */
public class FacebookAuthenticateFragment extends Fragment {
	/**
	 * called when the Facebook login fails or is cancelled
	 */
	public interface CancelListener {
		/**
		 * Runs after every CLOSED_LOGIN_FAILED state that onSessionStateChanged handles, possibly
		 * after it has already finished the activity.
		 */
		void onCancel();
	}

	public static final Log LOG = Log.getLogger("servicelogin");

	private UiLifecycleHelper uiLifecycleHelper;
	public final FlipboardManager flipboardManager = FlipboardManager.instance;
	/**
	 * The config value is split on commas without trimming, so containsAll against the session's
	 * granted permissions must match these exact strings.
	 */
	private final List<String> readPermissions = Arrays.asList(flipboardManager.getConfigSetting().facebookReadPermissions.split(","));
	private final List<String> publishPermissions = Arrays.asList(flipboardManager.getConfigSetting().facebookPublishPermissions.split(","));
	/**
	 * Set while a token is being exchanged with the server; while it is true,
	 * onSessionStateChanged returns at once, so a repeated OPENED state, such as the one onResume
	 * replays, cannot start a second exchange.
	 */
	AtomicBoolean loginInProgress = new AtomicBoolean();

	/**
	 * True only for RELOGIN_TO_FACEBOOK_SERVICE, and cleared when a session opens with read but
	 * not publish permissions; after that a relogin goes through loginWithToken instead of
	 * reloginObserver.
	 */
	private boolean reloginRequired;
	FacebookAuthenticateFragment$FragmentAction fragmentAction;
	/**
	 * Returned as the extra_invite extra when account creation through createAccountWithFacebook
	 * succeeds.
	 */
	String inviteString;
	/**
	 * Handed to reloginObserver.onRelogin; it becomes empty when the argument is missing.
	 */
	public String errorMessage;

	boolean startSectionAfterSuccess;
	/**
	 * Filled from the Section that addAccountFromUserInfo reports, then launched if
	 * startSectionAfterSuccess is set.
	 */
	Section section;
	boolean finishActivityOnComplete;
	private boolean allPermissions;
	private boolean openNewSessionOnCreate;

	/**
	 * Updated only when the session reports a non-null permission list, so otherwise they keep
	 * their last values; openSession reads hasReadPermissions to choose publish over read.
	 */
	private boolean hasReadPermissions;
	private boolean hasPublishPermissions;
	/**
	 * whether we launched our own SSO login activity instead of the Facebook
	 * application
	 */
	private boolean ssoActivityStarted;

	FacebookAuthenticateFragment.CancelListener cancelListener;

	public String loginSource;
	public LoginActivity$LoginInitFrom loginInitFrom;

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChanged(session, state, exception);
		}


	};

	/**
	 * Set from outside this class; notified instead of logging in when a relogin session already
	 * holds both permission sets.
	 */
	public ServiceReloginObserver reloginObserver = null;
	/**
	 * Passed to LoginActivity.logSignInUsage after a successful login; loginSource and
	 * loginInitFrom, which go with it, are never assigned in this class.
	 */
	public UsageEventV2$EventCategory eventCategory = UsageEventV2$EventCategory.app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper is bound to statusCallback, so state changes it observes also reach
		// onSessionStateChanged.
		uiLifecycleHelper = new UiLifecycleHelper(getActivity(), statusCallback);
		uiLifecycleHelper.onCreate(savedInstanceState);
		Session session = Session.getActiveSession();
		// close any existing open sessions
		if (session != null && session.getState() != null) {
			SessionState sessionState = session.getState();
			// Only CLOSED and CLOSED_LOGIN_FAILED count as closed; any other state, including one
			// that was created but never opened, is closed and its cached token cleared, so the
			// login starts fresh.
			boolean isClosed = sessionState == SessionState.CLOSED || sessionState == SessionState.CLOSED_LOGIN_FAILED;
			if (!isClosed) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater localLayoutInflater, ViewGroup parent, Bundle savedInstanceState) {
		if (getArguments() != null) {
			// Missing keys fall back: startSectionAfterSuccess and finishActivityOnComplete
			// default to true, while openNewSessionOnCreate and getAllPermissions default to
			// false.
			fragmentAction = (FacebookAuthenticateFragment$FragmentAction) getArguments().getSerializable("fragmentAction");
			startSectionAfterSuccess = (Boolean) getArguments().getBoolean("startSectionAfterSuccess", true);
			finishActivityOnComplete = (Boolean) getArguments().getBoolean("finishActivityOnComplete", true);
			openNewSessionOnCreate = (Boolean) getArguments().getBoolean("openNewSessionOnCreate", false);
			allPermissions = (Boolean) getArguments().getBoolean("getAllPermissions", false);
			inviteString = (String) (getArguments().getString("invteString"));
			if (inviteString == null)
				inviteString = "";
			errorMessage = (String) getArguments().getString("errorMessage");
			if (errorMessage == null)
				errorMessage = "";
		} else {
			fragmentAction = FacebookAuthenticateFragment$FragmentAction.LOGIN_TO_FLIPBOARD;
		}
		// A relogin overrides the arguments: it asks for both permission sets, opens at once, and
		// neither launches a section nor finishes the activity.
		if (fragmentAction == FacebookAuthenticateFragment$FragmentAction.RELOGIN_TO_FACEBOOK_SERVICE) {
			allPermissions = true;
			openNewSessionOnCreate = true;
			finishActivityOnComplete = false;
			startSectionAfterSuccess = false;
			reloginRequired = true;
		}

		if (openNewSessionOnCreate) {
			login2();
		}

		// Returning null gives the fragment no view; it only holds login state and callbacks.
		return null;
	}

	/**
	 * Logs into Facebook through the Facebook app if it is installed,
	 * otherwise through our own SSO login activity
	 */
	public final void login2() {
		if (AndroidUtil.isPackageInstalled("com.facebook.katana")) {
			openSession();
		} else {
			// facebook not installed. Use SSO Login Activity instead

			ssoActivityStarted = true;

			Intent ssoLoginIntent = new Intent(getActivity(), SSOLoginActivity.class);
			// The result goes to the hosting activity's onActivityResult, not directly to this
			// fragment; ssoActivityStarted later lets a failed state finish an
			// ADD_TO_EXISTING_ACCOUNT flow.
			getActivity().startActivityForResult(ssoLoginIntent, 7738);
			getActivity().overridePendingTransition(R.anim.slide_up_in, 0);
		}
	}

	private void openSession() {
		// Read before the old session is closed: closing it reports a state with no permissions,
		// which clears hasReadPermissions.
		boolean forPublish = hasReadPermissions;
		Session session = Session.getActiveSession();
		// An opened session is closed and cleared before a new one replaces it.
		if (session.isOpened()) {
			session.closeAndClearTokenInformation();
		}

		String applicationId = getActivity().getString(R.string.facebook_app_id);


		// The new session becomes the active one, so the later Session.getActiveSession calls in
		// this class refer to it.
		session = new Session.Builder(getActivity()).setApplicationId(applicationId).build();
		Session.setActiveSession(session);
		// Example with allPermissions: the first call opens for read; when that reports OPENED
		// with read but not publish, onSessionStateChanged calls this again, and because
		// hasReadPermissions is now true the second session requests publishPermissions.
		if (forPublish) {
			LOG.debug("Opening for publish");
			session.openForPublish(new Session.OpenRequest(this).setCallback(statusCallback).setPermissions(publishPermissions));
		} else {
			LOG.debug("Opening for read");

			session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback).setPermissions(readPermissions));
		}
	}

	protected final void onSessionStateChanged(Session session, SessionState state, Exception exception) {
		LOG.debug("Facebook Login Session Changed to " + session.getState());
		// Any state arriving while the server exchange is running is ignored, including a failure.
		if (loginInProgress.get()) {
			LOG.debug("loginInProgress, this method should have been doing nothing");
			return;
		}
		if (session != null && session.getPermissions() != null) {
			if ((session.getPermissions().containsAll(readPermissions))) {
				hasReadPermissions = true;
			} else {
				hasReadPermissions = false;
			}
			if ((session.getPermissions().containsAll(publishPermissions))) {
				hasPublishPermissions = true;
			} else {
				hasPublishPermissions = false;
			}
		}

		// Only OPENED and OPENED_TOKEN_UPDATED lead to a login; a session opened without the read
		// set only logs and waits.
		if (session.isOpened() && (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)) {
			if (hasReadPermissions) {
				if (hasPublishPermissions) {
					LOG.debug("HAS READ AND PUBLISH: Login with Token");
					// a relogin only reports back to the observer instead of logging in with the token
					if (reloginRequired && fragmentAction == FacebookAuthenticateFragment$FragmentAction.RELOGIN_TO_FACEBOOK_SERVICE) {
						if (reloginObserver != null) {
							reloginObserver.onRelogin(errorMessage);
						}
						return;
					}
					loginWithToken(session.getAccessToken());
				} else {
					// Clearing reloginRequired here means that after the publish reopen below, a
					// relogin reaches loginWithToken, where RELOGIN_TO_FACEBOOK_SERVICE calls
					// createAccountWithToken, rather than the observer branch above.
					reloginRequired = false;
					if (allPermissions) {
						LOG.debug("Get All Permissions");
						// openSession opens for publish, as read permissions were granted.
						openSession();
					} else {
						LOG.debug("Login with token");
						// Without allPermissions, a token carrying only the read set is enough to
						// log in.
						loginWithToken(session.getAccessToken());
					}
				}
			} else {
				if (hasPublishPermissions) {
					LOG.debug("NOT READ BUT HAS PUBLISH");
				} else {
					LOG.debug("NO READ, no PUBLISH");
				}
			}
		}

		// Only a failed login is handled, not a plain CLOSED; the cancel listener runs for each
		// such state whether or not the message matched.
		if (session.isClosed() && state == SessionState.CLOSED_LOGIN_FAILED) {
			LOG.debug("Session CLOSED or CLOSED_LOGIN_FAILED");
			if (exception != null) {
				String exceptionMessage = exception.getMessage();
				if (exceptionMessage != null) {
					// The SDK messages are matched exactly; each of the three known ones finishes
					// the activity only for ADD_TO_EXISTING_ACCOUNT, and the third also requires
					// ssoActivityStarted, so other flows stay on their screen.
					if (exceptionMessage.equals("User canceled operation.") || exceptionMessage.equals("User canceled log in.")) {
						LOG.debug("user canceled");
						if (fragmentAction == FacebookAuthenticateFragment$FragmentAction.ADD_TO_EXISTING_ACCOUNT) {
							finishActivity();
						}

					} else if (exceptionMessage.equals("The user denied the app")) {
						LOG.debug("user denied the app");
						if (fragmentAction == FacebookAuthenticateFragment$FragmentAction.ADD_TO_EXISTING_ACCOUNT) {
							finishActivity();
						}
					} else if (exceptionMessage.equals("called from onResume()")) {
						LOG.debug("this is probably because the web view was closed");
						if (fragmentAction == FacebookAuthenticateFragment$FragmentAction.ADD_TO_EXISTING_ACCOUNT) {
							if (ssoActivityStarted) {
								// ssoActivityStarted means that we launched our own
								// SSO login activity. So, if we're here, that
								// probably means we should go back
								finishActivity();
							}
						}
					}
				} else {
					// A failure with no message finishes the activity for every action.
					LOG.error("FacebookAuthenticateFragment - failed with no error message, exception: " + exception);
					finishActivity();
				}
			}

			if (cancelListener != null) {
				cancelListener.onCancel();
			}

		}

	}

	private void finishActivity() {
		// getActivity is null once the fragment is detached, which can happen before an
		// asynchronous callback arrives.
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Session session = Session.getActiveSession();
		// The current state is replayed on resume; for an opened session the exception is ignored
		// and a login may start, while for a CLOSED_LOGIN_FAILED one it selects the onResume
		// branch.
		if ((session != null) && (session.isOpened() || session.isClosed())) {
			onSessionStateChanged(session, session.getState(), new Exception("called from onResume()"));
		}

		uiLifecycleHelper.onResume();
	}

	private void loginWithToken(final String tokenToLoginWith) {

		loginInProgress.set(true);
		DialogHandler.showLoginDialog((FlipboardActivity) getActivity(), "facebook", "native", "FlipSSOWithToken Cancelled");

		switch (fragmentAction) {
			case LOGIN_TO_FLIPBOARD:
				flipboardManager.getFlap().loginWithToken("facebook", tokenToLoginWith, createTokenObserver());
				break;
			case CREATE_FLIPBOARD_ACCOUNT:
				LOG.debug("Create An account");
				// If the current user already has a facebook account, the app account is created
				// from its ownerId; otherwise the token goes to createWithToken.
				if (flipboardManager.currentUser.getAccountByService("facebook") != null) {
					// remove loading dialog
					DialogHandler.dismissDialog((FlipboardActivity) getActivity(), "loading");
					Account fbAccount = flipboardManager.currentUser.getAccountByService("facebook");
					if (fbAccount == null) {
						loginInProgress.set(false);
						return;
					}
					String serviceId = fbAccount.service.ownerId;
					// The payload is a CreateAccountMessage and data is optional error text;
					// loginInProgress is cleared on the main thread first, and the UI work is
					// skipped if the activity is gone or not resumed.
					FlipboardManager.instance.createAccountWithFacebook(serviceId, new Observer() {
						@Override
						public void onUpdate(Object observable, final Object payload, final Object data) {
							final FlipboardManager$CreateAccountMessage message = (FlipboardManager$CreateAccountMessage) payload;
							flipboardManager.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									loginInProgress.set(false);
									FlipboardActivity activity = (FlipboardActivity) getActivity();
									if (activity == null || !activity.resumed) {
										return;
									}

									if (message == FlipboardManager$CreateAccountMessage.SUCCEEDED) {
										activity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_invite",
												inviteString));
										activity.finish();
									} else {
										String errorMessage = (String) data;
										if (errorMessage != null) {
											activity.getToast().showWithIcon(R.drawable.toast_icon_alert, errorMessage);
										} else {
											activity.getToast().showWithIcon(R.drawable.toast_icon_alert,
													activity.getString(R.string.alert_create_account_failed));
										}
									}
								}
							});
						}
					});
				} else {

					Flap flap = flipboardManager.getFlap();
					flap.createWithToken("facebook", tokenToLoginWith, createTokenObserver());
				}
				break;
			case RELOGIN_TO_FACEBOOK_SERVICE:
			case ADD_TO_EXISTING_ACCOUNT:
				// Both actions attach the facebook account to the existing user through
				// createAccountWithToken.
				flipboardManager.createAccountWithToken("facebook", tokenToLoginWith, createTokenObserver());
				break;
		}
	}

	/**
	 * Shared by the token paths in loginWithToken; both onResult and onError clear loginInProgress
	 * first, so a later session change can start a new attempt.
	 */
	private Flap$TypedResultObserver<UserInfo> createTokenObserver() {
		return new Flap$TypedResultObserver<UserInfo>() {
			@Override
			public void onResult(final UserInfo result) {
				loginInProgress.set(false);
				if (result.success) {
					Activity activity = getActivity();
					if (activity != null) {
						activity.setResult(Activity.RESULT_OK);
						// Adding or renewing the service refreshes every section whose TOC service
						// is facebook and then registers the account; other actions log the user
						// in with the returned UserInfo.
						if (fragmentAction == FacebookAuthenticateFragment$FragmentAction.ADD_TO_EXISTING_ACCOUNT || fragmentAction == FacebookAuthenticateFragment$FragmentAction.RELOGIN_TO_FACEBOOK_SERVICE) {
							for (Section s : flipboardManager.currentUser.sections) {
								if (s.tocSection.service.equals("facebook")) {
									s.fetchNew2(true);
								}
							}

							flipboardManager.addAccountFromUserInfo("facebook", result, "usageSocialLogin", new Observer() {
								@Override
								public void onUpdate(final Object observable, final Object payload, Object data) {
									final FlipboardManager flipboardManager = (FlipboardManager) observable;
									// The payload is the Section for the added account; when it is
									// null, the activity is only finished if
									// finishActivityOnComplete is set.
									final Section result = (Section) payload;

									flipboardManager.runOnMainThread(new Runnable() {
										@Override
										public void run() {
											final FlipboardActivity activity = (FlipboardActivity) getActivity();
											if (activity == null || !activity.resumed) {
												return;
											}

											if (result != null) {
												section = result;
												// If tryShowLimitedAccessAlert returns true, a
												// dialog is showing, so launching the section and
												// finishing wait for its onDismiss; if it returns
												// false, the same steps run at once.
												if (!flipboardManager.tryShowLimitedAccessAlert(activity, "facebook",
														false, new FLDialogAdapter() {
													@Override
													public void onDismiss(DialogFragment dialog) {
														if (startSectionAfterSuccess) {
															Bundle b = new Bundle();
															b.putString("source", "serviceSignIn");
															b.putString("serviceIdentifier", "facebook");
															Intent i = section.getLaunchIntent(activity, b);
															i.putExtra("update_section_if_needed", true);
															activity.startActivity(i);
														}
														if (finishActivityOnComplete) {
															activity.finish();
														} else {
															// When the activity stays open, only the loading
															// dialog is removed.
															DialogHandler.dismissDialog(activity, "loading");
														}
													}
												})) {
													if (startSectionAfterSuccess) {
														Bundle b = new Bundle();
														b.putString("source", "serviceSignIn");
														b.putString("serviceIdentifier", "facebook");
														Intent i = section.getLaunchIntent(activity, b);
														i.putExtra("update_section_if_needed", true);
														activity.startActivity(i);
													}
													if (finishActivityOnComplete) {
														activity.finish();
													} else {
														DialogHandler.dismissDialog(activity, "loading");
													}
												}
											} else {
												if (finishActivityOnComplete) {
													activity.finish();
												}
											}
										}
									});
								}
							});
						} else {

							flipboardManager.loginWithUserInfo(result, new Observer() {
								@Override
								public void onUpdate(Object obj, Object userInfo, Object data) {
									flipboardManager.runOnMainThread(new Runnable() {
										@Override
										public void run() {
											FragmentActivity activity = getActivity();
											if (activity == null) {
												return;
											}


											// A successful login clears the first-launch flag,
											// records usage, and relaunches the main activity with
											// CLEAR_TOP before returning RESULT_OK to the caller.
											flipboardManager.clearFirstLaunch();

											LoginActivity.logSignInUsage(1, loginSource, LoginActivity$SignInMethod.facebook, eventCategory, loginInitFrom);
											// open our flipboard activity
											Intent intent = LaunchActivity.createLaunchIntent(activity, "login");
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);

											//sent login success message back to sender activity
											getActivity().setResult(Activity.RESULT_OK);
											getActivity().finish();
											FunnelUsageEvent.trackEventWithProperty("FlipSSOLoginWithToken Succeeded", "service", "flipboard");

										}
									});
								}
							});
						}
					}
				} else {
					// A rejected token closes the SDK session; the alert title depends on the
					// action and stays null for ADD_TO_EXISTING_ACCOUNT and
					// RELOGIN_TO_FACEBOOK_SERVICE, and the server's error text is preferred over
					// the stock message.
					Session.getActiveSession().close();
					final FlipboardActivity activity = (FlipboardActivity) getActivity();
					if (activity == null || !activity.resumed) {
						return;
					}
					DialogHandler.dismissDialog(activity, "loading");
					String title = null;
					if (fragmentAction.equals(FacebookAuthenticateFragment$FragmentAction.LOGIN_TO_FLIPBOARD)) {
						title = activity.getString(R.string.alert_login_failed_title);
					} else if (fragmentAction.equals(FacebookAuthenticateFragment$FragmentAction.CREATE_FLIPBOARD_ACCOUNT)) {
						title = activity.getString(R.string.alert_create_account_failed);
					}
					String msg = result.errorMessage != null ? result.errorMessage : activity.getString(R.string.alert_login_failed_message);
					DialogHandler.showAlertDialog(activity, title, msg, true);
				}
			}

			@Override
			public void onError(final String errorMessage) {
				loginInProgress.set(false);
				final Activity activity = getActivity();
				DialogHandler.dismissDialog((FlipboardActivity) activity, "loading");

				// The string "418" shows the maintenance dialog; any other error shows the generic
				// login failure alert, and only while the activity is resumed.
				if (errorMessage.equals("418")) {
					DialogHandler.showMaintenanceDialog((FlipboardActivity) activity);
				} else {
					FlipboardActivity flipboardActivity = (FlipboardActivity) getActivity();
					if (flipboardActivity != null && flipboardActivity.resumed) {
						DialogHandler.showAlertDialog(flipboardActivity,
								flipboardActivity.getString(R.string.alert_login_failed_title), flipboardActivity.getString(R.string.alert_login_failed_message),
								true);
					}
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the SDK complete a session opened through an activity result, which then
		// reports back through statusCallback.
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiLifecycleHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiLifecycleHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Exceptions the helper throws while saving state are logged as warnings and
			// swallowed, so saving the fragment still completes.
			uiLifecycleHelper.onSaveInstanceState(outState);
		} catch (RuntimeException e) {
			Log.mainLog.warnException(e);
		}
	}
}
