/*
 * Where the user came from when entering the app, for usage events.
 */
package flipboard.objs;

public enum UsageEventV2$AppEnterNavFrom {
	sstream,
	web,
	widget,
	push_notification,
	share,
	system_settings,
	reminder_notification,
	flipboard_data_lib,
	facebook_app,
}
