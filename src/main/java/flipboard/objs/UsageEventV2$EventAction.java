/*
 * Actions a usage event can record, from item display and flips to cart and notification actions.
 */
package flipboard.objs;

public enum UsageEventV2$EventAction {
	display_item,
	enter,
	viewed,
	exit,
	activated,
	flip_response_dialog,
	flip_response_also_flipped_tap,
	like,
	unlike,
	show_default_mag_opts,

	flip_to_default_mag,
	subscribe,
	show_user_profile,
	social_card_view,
	flip,
	tap_flip,

	create,
	add_to_cart,
	view_cart,

	schedule_notification,
	click_notification,
	trigger_notification,
}
