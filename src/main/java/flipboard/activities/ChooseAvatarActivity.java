/*
 * Lets the user pick a profile image from the camera, the gallery, a logged-in service's avatar or
 * the default picture, and holds the choice in a one-slot array that survives configuration
 * changes. choosePicture builds a dialog whose rows map to these sources. Camera and gallery
 * results come back through onActivityResult into handleResult, which decodes the image, shrinks
 * it to at most 256 pixels, crops it to a centered square, applies EXIF rotation and uploads it as
 * JPEG. The URL that comes back lands in avatars[0], and refreshAvatarImage redraws the avatar
 * view. showProgress and hideProgress wrap remote work in a dialog tagged "progress".
 */
package flipboard.activities;

import flipboard.io.Download$Status;
import flipboard.io.Download$Observer;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.Download;
import flipboard.io.Download$Data;
import flipboard.io.DownloadManager;
import flipboard.json.FLObject;
import flipboard.objs.ConfigService;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.Flap$UploadAvatarRequest;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides a view for user to pick their avatar from their social networks
 */
public abstract class ChooseAvatarActivity extends FlipboardActivity {
	Log log = Log.getLogger("avatar chooser");
	/**
	 * Single-slot holder for the chosen avatar URL, written by several anonymous callbacks; the
	 * array itself is only assigned in onCreate, and an empty string marks the default picture.
	 */
	protected String[] avatars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An array retained across a configuration change keeps an unsaved choice; only on a fresh
		// start is it seeded from the flipboard account's avatar, and it stays null when there is
		// no such account.
		avatars = (String[]) getLastCustomNonConfigurationInstance();
		if (avatars == null) { 
			avatars = new String[1];
			Account a = FlipboardManager.instance.currentUser.getAccountByService("flipboard");
			if (a != null) {
				avatars[0] = a.service.getAvatarUrl();
			}
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Redraws on every start, so a choice kept across a recreation is shown again.
		refreshAvatarImage();
	}

	public void choosePicture(View v) {
		final List<String> labels = new ArrayList<String>();
		final List<Object> icons = new ArrayList<Object>();
		
		labels.add(getString(R.string.avatar_take_photo));
		icons.add(R.drawable.pictos_line_camera);

		labels.add(getString(R.string.avatar_browse));
		icons.add(R.drawable.pictos_line_folder);

		// Index of the first service row: a position p with offset <= p < labels.size()-1 maps to
		// sources.get(p - offset), so with two fixed rows, position 3 picks the second service.
		final int offset = labels.size();
		
		List<ConfigService> services = flipboardManager.getLoggedInServices();
		
		final List<ConfigService> sources = new ArrayList<ConfigService>();
		// Keeps logged-in services whose account has an avatar URL, leaving out any whose display
		// title is flipboard, ignoring case.
		for (ConfigService service : services) {
			if (flipboardManager.currentUser.getAccountByService(service.serviceId).service.getAvatarUrl() != null && 
					!"flipboard".equalsIgnoreCase(service.getDisplayTitle())) {
				sources.add(service);
			}
		}
		
		for (ConfigService service : sources) {
			Account a = flipboardManager.currentUser.getAccountByService(service.serviceId);
			labels.add(Format.format("%s (%s)", service.getDisplayTitle(), a.service.displayName));
			// Service rows carry avatar URL strings while fixed rows carry Integer drawable ids;
			// getView switches on this type.
			icons.add(a.service.getAvatarUrl());
		}
		// The default row is always last, which onItemSelected matches with labels.size()-1.
		labels.add(getString(R.string.set_default));
		icons.add(R.drawable.pictos_line_meh);
		
		FLAlertDialogFragment f = new FLAlertDialogFragment();
		f.setTitleRes(R.string.choose_avatar_dialog_title);
		f.adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return labels.size();
			}
			@Override
			public Object getItem(int position) {
				return labels.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated for each position; convertView is not reused, and one of
				// the two image views is shown while the other is hidden.
				LinearLayout cell = (LinearLayout) View.inflate(ChooseAvatarActivity.this, R.layout.share_page_item, null);
				if (icons.get(position) instanceof Integer) {
					ImageView iv = (ImageView) cell.findViewById(R.id.icon);
					iv.setVisibility(View.VISIBLE);
					iv.setImageResource((Integer) icons.get(position));
					View iv2 = cell.findViewById(R.id.service_avatar);
					iv2.setVisibility(View.GONE);
				} else if (icons.get(position) instanceof String) {
					FLImageView iv = (FLImageView) cell.findViewById(R.id.service_avatar);
					iv.setVisibility(View.VISIBLE);
					iv.setImage((String) icons.get(position));
					iv.setClipRound(true);
					View iv2 = cell.findViewById(R.id.icon);
					iv2.setVisibility(View.GONE);
				}
				TextView text = (TextView) cell.findViewById(R.id.description);
				text.setText(labels.get(position));
				return cell;
			}
		};
		f.response = new FLDialogAdapter() {
			@Override
			public void onItemSelected(android.support.v4.app.DialogFragment dialog, int position) {
				// Camera and gallery start on the dialog's activity with request codes 8281 and
				// 8282, which handleResult uses to tell the sources apart.
				if (position == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					dialog.getActivity().startActivityForResult(intent, 8281);
				} else if (position == 1) {
					Intent intent = new Intent();
				    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					dialog.getActivity().startActivityForResult(intent, 8282);
				} else if (position == labels.size()-1) {
					// The default choice sets the URL to empty and shows the bundled picture, with
					// no upload.
					avatars[0] = "";
					FLImageView v = (FLImageView) findViewById(R.id.avatar);
					v.setBitmap(R.drawable.profile_picture_default);
				} else {
					// A service avatar is used by its existing URL and shown at once, with no
					// upload.
					Account a = flipboardManager.currentUser.getAccountByService(sources.get(position - offset).serviceId);
					avatars[0] = a.service.getAvatarUrl();
					FLImageView v = (FLImageView) findViewById(R.id.avatar);
					v.setImage(avatars[0]);
				}
			}
		};
		f.show(fragmentManager, "source");
	}
	
	@Override
	public final Object onRetainCustomNonConfigurationInstance() {
		// Hands the same array to the next instance, where onCreate picks it up.
		return avatars;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		handleResult(requestCode, resultCode, intent);
	}
	

	/**
	 * Also re-entered from a download callback, with the intent's data set to the downloaded file,
	 * when the gallery path is an http or https URL that did not decode.
	 */
	private void handleResult(final int requestCode, final int resultCode, final Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = null;
			int rotation = 0;
			if (requestCode == 8281) {
				// Without an output URI the camera returns a small Bitmap in the "data" extra;
				// this path skips downscaling and EXIF rotation.
				Object photo = intent.getExtras().get("data");
				bitmap = (Bitmap) photo;
			} else if (requestCode == 8282) {
				if (intent == null) { 
					return; // no result
				}
				Uri uri = intent.getData();
				String path = AndroidUtil.getImagePathFromUri(uri, this);
				if (path == null) {
					FLToast.showFailureToast(this, getString(R.string.avatar_invalid));
					return;
				}

				// determine image size
				int size = 256;
		        BitmapFactory.Options options = new BitmapFactory.Options();
		        options.inJustDecodeBounds = true;
		        // Decoding bounds only reads the dimensions without allocating pixels.
		        BitmapFactory.decodeFile(path, options);
		        // The sample factor is the smaller whole ratio to 256: a 3000x2000 image gives
		        // min(11, 7) = 7.
		        int difference = Math.min(options.outWidth / size, options.outHeight / size);
		        
				// decode only what we need
		        BitmapFactory.Options options2 = new BitmapFactory.Options();
				// A factor of 0 or 1, when either side is under 512 pixels, leaves the image
				// decoded at full size.
				if (difference > 1) {
					options2.inSampleSize = difference;
				}
		        bitmap = BitmapFactory.decodeFile(path, options2);
		        
				// A remote path cannot be decoded as a file, so it is downloaded; once Ready,
				// handleResult runs again on the main thread with the local file and the download
				// is released, while any state other than Pending, Scheduled or Loading releases
				// it, hides progress and shows a failure toast.
				if (bitmap == null && (path.startsWith("http:") || path.startsWith("https:"))) {
					Download download = DownloadManager.instance.getDownload(path, false, false);
					showProgress();
					download.addObserver(new Download$Observer(100) {
						@Override
						public void onUpdate(final Download download, Download$Status status, Download$Data data) {
							switch (status) {
							case Ready:
								// Removing the observer first stops later updates from re-entering
								// this branch.
								download.removeObserver(this);
								intent.setData(Uri.fromFile(data.getFile()));
								FlipboardManager.instance.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										handleResult(requestCode, resultCode, intent);
										download.release();
									}
								});
								break;
							case Pending:
							case Scheduled:
							case Loading:
								break;
							default:
								download.removeObserver(this);
								download.release();
								flipboardManager.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										hideProgress();
										getToast().showWithIcon(R.drawable.pictos_line_cancel, getString(R.string.avatar_invalid));
									}
								});
								break;
							}
						}
					});
					// The rest of the work resumes when the download callback calls back into this
					// method.
					return;
				}
				if (bitmap == null) {
					FLToast.showFailureToast(this, getString(R.string.avatar_invalid));
					return;
				}

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// Scales the longer side to 256 and keeps the aspect ratio: 600x400 becomes
				// 256x170, because 400/600*256 = 170.67 is truncated.
				if (width > size || height > size) {
					int newWidth = size;
					int newHeight = size;
					if (width > height) {
						newHeight = (int) ((double) height / width * size); 
					} else {
						newWidth = (int) ((double) width / height * size); 
					}
					bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
				}
				try {
					// Orientation is read from the file at path, so only gallery images are
					// rotated; other orientation values, or a read failure, leave rotation at 0.
					ExifInterface exif = new ExifInterface(path);
			        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			        switch (orientation) {
			        case ExifInterface.ORIENTATION_ROTATE_90:
			        	rotation = 90;
			            break;
			        case ExifInterface.ORIENTATION_ROTATE_180:
			        	rotation = 180;
			            break;
			        case ExifInterface.ORIENTATION_ROTATE_270:
			        	rotation = 270;
			            break;
			        }
				} catch (IOException e) {
					Log.mainLog.warnException(e);
				}
			}
			if (bitmap == null) {
				log.error("No valid bitmap, can't update avatar");
			} else {
				// crop to center
				int dim = Math.min(bitmap.getWidth(), bitmap.getHeight());
				if (bitmap.getWidth() > dim) {
					bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - dim) / 2, 0, dim, dim);	
				} else if (bitmap.getHeight() > dim) {					
					bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - dim) / 2, dim, dim);	
				}
				if (rotation != 0) {
		            // Draws into a new dim-by-dim bitmap rotated about its center, so quarter and
		            // half turns of the square stay inside the canvas.
		            Bitmap result = Bitmap.createBitmap(dim, dim, bitmap.getConfig());
		            Canvas canvas = new Canvas(result);
		            Matrix matrix = new Matrix();
		            matrix.setRotate(rotation, dim / 2f, dim / 2f);
		            canvas.drawBitmap(bitmap, matrix, new Paint());
		            bitmap.recycle();
		            bitmap = result;
				}
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The JPEG bytes are taken out before recycle frees the pixels.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); 
				byte[] byteArray = bos.toByteArray();
				bitmap.recycle();
				
				Flap$JSONResultObserver getObserver = new Flap$JSONResultObserver() {
					public void onResult(FLObject result) {
						// The server's "result" string becomes the avatar URL, or null if missing,
						// and the view redraw and dialog dismissal are posted to the main thread.
						avatars[0] = result.getStringOr("result", null);
						flipboardManager.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								refreshAvatarImage();
								hideProgress();
							}
						});
					}
					
					public void onError(final String error) {
						flipboardManager.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								hideProgress();
							}
						});
					}
				};
				// The progress dialog is queued on the main thread; in the download path one may
				// already exist, and showProgress checks for the "progress" tag before adding
				// another.
				flipboardManager.postToMain(new Runnable() {
					@Override
					public void run() {
						showProgress();
					}
				});
				

				new Flap$UploadAvatarRequest(flipboardManager, flipboardManager.currentUser).upload(byteArray, "image/jpeg", getObserver);
			}
		}
	}

	protected final void showProgress() {
		FragmentManager fragmentManager = this.fragmentManager;
		// A dialog is added only while the activity is resumed and none tagged "progress" exists;
		// dismissing it reloads the avatar view from avatars[0].
		if (resumed && fragmentManager.findFragmentByTag("progress") == null) {
			FLProgressDialogFragment f = new FLProgressDialogFragment();
			f.setMessageRes(R.string.progress_loading);
			f.response = new FLDialogAdapter() {
				@Override
				public void onDismiss(android.support.v4.app.DialogFragment dialog) {
					Activity activity = dialog.getActivity();
					if (activity != null) {
						FLImageView iv = (FLImageView) activity.findViewById(R.id.avatar);
						iv.setImage(avatars[0]);
					}
				}
				@Override
				public void onCancel(android.support.v4.app.DialogFragment dialog) {}
			};
			f.show(fragmentManager, "progress");
		}
	}
	
	protected final void hideProgress() {
		FragmentManager fragmentManager = this.fragmentManager;
		DialogFragment f = (DialogFragment) fragmentManager.findFragmentByTag("progress");
		// Dismissal is skipped unless the dialog's activity is resumed.
		if (f != null && ((FlipboardActivity) f.getActivity()).resumed) {
			f.dismiss();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only on tablets, and returning true still lets the menu be shown.
		if (FlipboardManager.instance.isTablet) {
			getMenuInflater().inflate(R.menu.choose_avatar_menu, menu);
		}
		return true;
	}

	final void refreshAvatarImage()
	{
		FLImageView iv = (FLImageView) findViewById(R.id.avatar);
		if (iv != null) {
			// Resets the view to the default picture and an empty image before loading avatars[0],
			// so an earlier image does not linger.
			iv.setBitmap(R.drawable.profile_picture_default);
			iv.setImage("");
			iv.setImage(avatars[0]);
		}
	}
}
