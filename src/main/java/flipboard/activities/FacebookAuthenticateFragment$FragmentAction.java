/*
 * Plain constants with no fields or behavior. The fragment decides what each one means.
 */
package flipboard.activities;

/**
 * What a FacebookAuthenticateFragment does with the Facebook session, passed as its "fragmentAction"
 * argument.
 */
public enum FacebookAuthenticateFragment$FragmentAction {
	LOGIN_TO_FLIPBOARD, CREATE_FLIPBOARD_ACCOUNT, RELOGIN_TO_FACEBOOK_SERVICE, ADD_TO_EXISTING_ACCOUNT
}
