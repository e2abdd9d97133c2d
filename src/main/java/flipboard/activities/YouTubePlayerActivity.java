/*
 * Plays one YouTube video in a support player fragment, with an action bar menu for the current
 * feed item, and records usage for the view. onCreate builds a "viewed" usage event, the layout
 * and the menu, then reads the video id from extras and attaches the player fragment. The YouTube
 * callbacks then arrive: a(player, wasRestored) keeps and configures the player and loads the id,
 * while a(errorReason) shows a recovery dialog or a toast. onDestroy releases the player and sends
 * the usage event with the active time, and finish returns that time to the caller. On tablets,
 * dispatchTouchEvent closes the player when a two-finger gesture ends without the fingers
 * spreading.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.internal.m;
import com.google.android.youtube.player.internal.z;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.SocialFormatter;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenu$1;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.io.UsageEvent;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.SocialHelper;
import flipboard.util.VideoUtil$VideoType;
import flipboard.util.VideoUtil;
import flipboard.util.YouTubeHelper;

public class YouTubePlayerActivity extends FeedActivity implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {
    private static Log LOG = YouTubeHelper.log;

    private FLActionBar actionBar;
    private ConfigService config;
    private boolean fromSection;

    private YouTubePlayerSupportFragment playerFragment;
    private YouTubePlayer player;
    private String videoId;
	private UsageEvent usageEvent;
	private double pinchStartDistance;
	private double pinchDistance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log log = LOG;
		// config is loaded only when both a section and an item exist. Otherwise it stays null and
		// is still passed to the menu code below.
		if (section != null && currentItem3 != null) {
            config = FlipboardManager.instance.getConfigService(currentItem3.serviceId);
		}
        // With neither an item nor extras there is nothing to show, so the activity finishes and
        // the else branch skips all setup.
        if (currentItem3 == null && getIntent().getExtras() == null) {
            finish();
        }
        else {
			usageEvent = new UsageEvent("viewed");
			usageEvent.putAttribute("itemType", "video");
			// An empty string stands in for the URL when there is no item. The flip count is fixed
			// at 1 for this single view.
			usageEvent.putAttribute("sourceURL", null == currentItem3 ? "" : currentItem3.sourceURL);
			usageEvent.putAttribute("videoType",
									VideoUtil.getVideoTypeName(VideoUtil$VideoType.YOUTUBE_API));
			usageEvent.putAttribute("itemFlipCount", 1);
			usageEvent.putAttribute("deprecated", "true");
			if (currentItem3 != null)
				usageEvent.putAttribute("partnerID", currentItem3.getPartnerId());

            setContentView(R.layout.youtube_player_activity);

            this.actionBar = (FLActionBar) findViewById(R.id.action_bar_view);
            actionBar.createHomeButton(true, true);
            actionBar.setSectionBarDefault(false, true);
            actionBar.setOverflowInverted(true);

            actionBar = (FLActionBar) findViewById(R.id.action_bar_view);
            if (null != actionBar) {
                final FLActionBarMenu menu = new FLActionBarMenu(this);
                // Menu entries are built only for an item, but the menu is set on the action bar
                // in every case, so without an item it stays empty.
                if (null != currentItem3) {
					Section section = this.section;
					FeedItem item = currentItem3.getPrimaryItem().getOriginalItem();
	                // Tablets get the social button, social actions and item actions. Other
	                // devices get a like toggle, a social card button and populateActionMenu,
	                // followed by super.onCreateOptionsMenu.
	                if (FlipboardApplication.instance.tabletMode) {
						FLActionBar$FLActionBarButtonStyle style = FLActionBar$FLActionBarButtonStyle.INVERTED;
						User user = menu.flipboardManager.currentUser;
						// The social button appears only when the user check passes and the
						// original item's primary item is a status.
						if (User.isNotInLaunch() && SocialHelper.isStatus(item.getPrimaryItem())) {
							int socialIconId = R.drawable.ic_actionbar_social;
							switch (style) {
								case INVERTED:
									break;
								case GREY:
									socialIconId = 2130837730;
									break;
								default:
									socialIconId = 2130837729;
									break;
							}
							FLActionBarMenuItem socialItem = menu.addItemWithIdAndResTitle(3, R.string.item_button_social);
							FLActionBarMenuItem socialIconItem = socialItem.setIconResource(socialIconId);
							socialIconItem.clickListener = new FLActionBarMenu$1(menu, item, section, this);
							socialIconItem.enabled = true;
							socialIconItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
							socialItem.getActionView().setContentDescription("Social");
						}
		                // add social actions menu
		                menu.addSocialActions(this, this.section, item, FLActionBar$FLActionBarButtonStyle.INVERTED, true, currentItem3);

		                // Add item actions
		                addItemActions(menu, item, this.section, this);
					} else {
						if (null != currentItem3) {
							final FeedItem primaryItem = currentItem3.getPrimaryItem();

							actionBar.setOverflowInverted(true);

							// The like entry is added under id 1, which is why its click listener
							// looks up item 1 to refresh the checked state.
							if (primaryItem.canShareTo(config)) {
								String verb = JavaUtil.capitalize(SocialFormatter.getFavoriteVerb(this, config));
								FLActionBarMenuItem favoriteItem = menu.insertItem(Menu.NONE, 1, Menu.NONE, verb, Menu.NONE);
								FLActionBarMenuItem favoriteIconItem = favoriteItem.setIconResource(AndroidUtil.getLikeIconId(config, true));
								favoriteIconItem.checkable = true;
								favoriteIconItem.setCheckedState(primaryItem.isLiked).enabled = true;
								favoriteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
								favoriteItem.clickListener = new MenuItem.OnMenuItemClickListener() {
									@Override
									public boolean onMenuItemClick(MenuItem item) {
										SocialHelper.toggleLike(primaryItem, YouTubePlayerActivity.this, YouTubePlayerActivity.this.section);
										// Re-reads isLiked after toggleLike, so the check mark
										// follows whatever state the toggle produced.
										menu.findItemById(1).setCheckedState(primaryItem.isLiked);
										return true;
									}
								};
							}
							if (SocialHelper.isStatus(currentItem3)) {
								FLActionBarMenuItem moreSocialItem = menu.addItemWithIdAndResTitle(3, R.string.item_button_social)
										.setIconResource(R.drawable.ic_actionbar_social);
								moreSocialItem.clickListener = new MenuItem.OnMenuItemClickListener() {
									@Override
									public boolean onMenuItemClick(MenuItem item) {
										SocialHelper.openSocialCard(currentItem3, YouTubePlayerActivity.this.section, YouTubePlayerActivity.this, UsageEventV2$ItemNavFrom.detail_button);
										return true;
									}
								};
								moreSocialItem.enabled = true;
								moreSocialItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
							}
							// Runs after the like and social entries have been added, so those
							// stay ahead of the entries populateActionMenu adds.
							populateActionMenu(menu, currentItem3, config, true);
						}
						super.onCreateOptionsMenu(menu);
					}
				}
				actionBar.setMenu(menu);
			}

			Bundle extras = this.getIntent().getExtras();
			// videoId stays null unless this extra is present. a(player, wasRestored) later loads
			// whatever value it holds.
			if (extras != null && extras.containsKey("youtube_video_id")) {
				videoId = extras.getString("youtube_video_id");
			}
			if (videoId == null && currentItem3 == null) {
				finish();
			}

            // The fragment is created only once for this activity instance.
            if (playerFragment == null) {
                playerFragment = YouTubeHelper.createPlayerFragment(this);
            }
            if (extras != null) {
                // fromSection controls both this enter log and the viewed log in onDestroy. The
                // source is read from a nested bundle and is null when that bundle is absent.
                fromSection = extras.getBoolean("fromSection");
                if (fromSection) {
                    Bundle bundle = extras.getBundle("extra_content_discovery_from_source");
                    String fromSource = bundle != null ? bundle.getString("source") : null;
                    DetailActivity.logItemEnter(currentItem3, section, fromSource);
                }
            }

            // Attach the player fragment to its container
            FragmentTransaction videoFragmentTransaction = fragmentManager.beginTransaction();
            // Adding the fragment to its container starts player initialization, which reports
            // back through the two a(...) callbacks.
            videoFragmentTransaction.add(R.id.youtube_layout, playerFragment);
            videoFragmentTransaction.commit();
        }
    }

    @Override
	public final void a(YouTubeInitializationResult errorReason) {
        boolean userRecoverable;
        // Only these three service states count as recoverable with a dialog. Every other reason
        // becomes a toast.
        switch (errorReason) {
            case SERVICE_MISSING:
            case SERVICE_DISABLED:
            case SERVICE_VERSION_UPDATE_REQUIRED:
                userRecoverable = true;
                break;
            default:
                userRecoverable = false;
                break;
        }
        if (userRecoverable) {
        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        	
            // Offer a dialog that lets the user install, update or enable the service.
	        Intent intent;
	        // The default branch cannot be reached, because this block runs only for the three
	        // recoverable cases. The intent goes to the dialog's button listener.
	        switch (errorReason) {
	            case SERVICE_MISSING:
	            case SERVICE_VERSION_UPDATE_REQUIRED:
	                intent = z.b(z.a(this));
		            break;
				case SERVICE_DISABLED:
	                intent = z.a(z.a(this));
		            break;
	            default:
	                intent = null;
	                break;
	        }
	            
	        YouTubeInitializationResult.a listener = new YouTubeInitializationResult.a(this, intent);
	        Dialog dialog = null;
			m res = new m(this);
	        // Each case takes its title, message and button text from the matching fields of m.
	        // The default throw is also unreachable here, so dialog is non-null when shown.
	        switch (errorReason) {
		        case SERVICE_MISSING:
		        	dialog = alertDialogBuilder.setTitle(res.b).
			                       	setMessage(res.c).
			                       	setPositiveButton(res.d, listener).
			                       	create();
		        	break;
		            
		        case SERVICE_DISABLED:
		        	dialog = alertDialogBuilder.setTitle(res.e)
		        								.setMessage(res.f)
		        								.setPositiveButton(res.g, listener)
		        								.create();
		        	break;
		            
		        case SERVICE_VERSION_UPDATE_REQUIRED:
		        	dialog = alertDialogBuilder.setTitle(res.h)
		        								.setMessage(res.i)
		        								.setPositiveButton(res.j, listener)
		        								.create();
		        	break;
		        	
		        default:
		            throw new IllegalArgumentException("Unexpected errorReason: " + errorReason.name());
	        }
	
	        dialog.show();
        
        } else {
    		// The reason name is inserted into the localized error text.
    		Toast.makeText(this, String.format(getString(R.string.error_playing_youtube_video), errorReason.toString()), Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1) {
			Log log = Log.mainLog;
        }
        
    }
    
    @Override
	public final void a(YouTubePlayer player, boolean wasRestored) {
        // Keeping the player lets onPause and onDestroy reach it later.
        this.player = player;
        player.a(8);
        player.a(4);
        // Passes this activity, which implements the fullscreen listener whose callback is a_.
        player.a(this);
        // The video id is loaded only on a fresh initialization. A restored player is left as it
        // was.
        if (!wasRestored) {
        	player.a(videoId);
        }
    }
	
	@Override
	public final void a_(boolean isFullscreen) {
		// Hides the action bar while the player is fullscreen and shows it again afterwards. Null
		// checks cover an action bar that was never found.
		if (isFullscreen) {
			if (null != actionBar)
				AndroidUtil.setVisibilityIfChanged(actionBar, View.GONE);
		} else {
			if (null != actionBar)
				AndroidUtil.setVisibilityIfChanged(actionBar, View.VISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
        // Calls player.b() when player.c() returns false. An IllegalStateException from the player
        // is logged so that super.onPause still runs.
        try {
            if (null != player && !player.c())
                player.b();
        } catch(IllegalStateException exception) {
			Log.mainLog.errorException(exception);
        }
		super.onPause();
	}

	@Override
	protected void onDestroy() {
        // Releases the player and clears the field so later lifecycle calls skip it.
        if (player != null) {
            player.a();
            player = null;
        }
		if (null != usageEvent) {
			if (videoId != null)
				usageEvent.putAttribute("youtubeId", videoId);
			// The event's duration is activeTime, which is the foreground time known at this
			// point.
			usageEvent.duration = activeTime;
			usageEvent.send();
		}
        if (fromSection) {
            // Logs the view with flip counts of 1 and 1, matching the single flip recorded in the
            // usage event.
            DetailActivity.logItemViewed(currentItem3, section, 1, 1, activeTime, null);
        }
		super.onDestroy();
	}

	@Override
	protected final void onBackPressedDone() {
		// Uses no enter animation and the story exit animation when going back.
		overridePendingTransition(0, R.anim.open_story_transition_out);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean eventDispatched = true;
		if (FlipboardApplication.instance.tabletMode) {
			int action = event.getAction();
			// The distance between the first two pointers is recomputed on every event with at
			// least two pointers, so it tracks the latest spread.
			if (event.getPointerCount() >= 2) {
				pinchDistance = Math.sqrt(Math.pow(Math.abs(event.getX(0) - event.getX(1)), 2)
						+ Math.pow(Math.abs(event.getY(0) - event.getY(1)), 2.0));
			}
			// A second finger landing records the starting spread of the gesture.
			if ((event.getPointerCount() == 2 && action == MotionEvent.ACTION_DOWN)
					|| (action == MotionEvent.ACTION_POINTER_2_DOWN)) {
				pinchStartDistance = pinchDistance;
			}
			// Close the player when a two-finger gesture ends without the fingers spreading apart
			if ((action == MotionEvent.ACTION_UP) || ((action & MotionEvent.ACTION_POINTER_UP) == MotionEvent.ACTION_POINTER_UP)) {
				if (pinchStartDistance > 0.0) {
					if (pinchDistance <= pinchStartDistance * 1.1) {
						this.finish();
						return true;
					}
				}
				pinchStartDistance = 0.0;
			}
			// Multi-touch events are not passed on, so the player never sees them. Single-touch
			// events are dispatched, and an IllegalArgumentException from dispatch is logged and
			// treated as not handled.
			if (event.getPointerCount() > 1) {
				eventDispatched = false;
			} else {
				try {
					eventDispatched = super.dispatchTouchEvent(event);
				} catch (IllegalArgumentException exception) {
					eventDispatched = false;
					Log.mainLog.errorException(exception);
				}
			}
		} else {
			eventDispatched = super.dispatchTouchEvent(event);
		}

		return eventDispatched;
	}
	
	@Override
	public void finish() {
		Intent data = new Intent();
		// Adds the time since the last resume when one is recorded. For example, 5,000 ms of
		// stored active time plus a resume 3,000 ms ago returns 8,000.
		long time = activeTime;
		if (resumeTime > 0)
			time += (System.currentTimeMillis() - resumeTime);
		data.putExtra("extra_result_active_time", time);
		data.putExtra("usage_intent_extra_flipcount", 1);
		// Result code 3 carries the active time and a flip count of 1 back to the caller.
		setResult(3, data);
		super.finish();
	}
	
	@Override
	public final String getActivityUsageId() {
		return "item";
	}

    @Override
    public final FLActionBar getFlActionBar() {
        // Null when onCreate finished early, before the layout was set.
        return actionBar;
    }
}
