/*
 * Shows a list of installed apps that accept a plain-text send intent, and sends the current item
 * to the one tapped. onCreateDialog copies the fragment arguments into a ShareDialog, looks up the
 * section and item, then queries, filters and sorts the matching activities and binds them to the
 * dialog's list. On a tap, the listener builds a new intent from the same arguments: a subject,
 * and a body that differs for mail apps and for others. It then logs the share, launches the
 * chosen activity and dismisses the dialog.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.flipping.FlippingBitmap;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.io.UsageEvent;
import flipboard.objs.UserState$TargetAuthor;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.JavaUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ShareDialogFragment extends FLDialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final ShareDialog dialog = new ShareDialog(getActivity());
		// The argument bundle must be set. It is read again at click time, so its keys drive both
		// the lookups here and the intent built later.
		dialog.extras = getArguments();
		String sectionId = dialog.extras.getString("extra_section_id");
		if (sectionId != null) {
			dialog.section = FlipboardManager.instance.currentUser.findSectionById(sectionId);
		}
		String itemId = dialog.extras.getString("extra_current_item");
		// The item is only looked up inside a found section. Without one, section and item both
		// stay null and are passed as null to the usage log.
		if (itemId != null && dialog.section != null) {
			dialog.item = dialog.section.findItem(itemId);
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// create the list of activities that can handle this intent
		final PackageManager packageManager = dialog.getContext().getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		Iterator<ResolveInfo> it = list.iterator();
		// Drops this app's own share targets by comparing each activity's label to the app name
		// string. Removing through the iterator avoids changing the list while looping over it.
		String flipboardPkg = dialog.getContext().getString(R.string.app_name_string);
		while (it.hasNext()) {
			ResolveInfo r = it.next();
			if (r.loadLabel(packageManager).equals(flipboardPkg)) {
				it.remove();
			}
		}

		// Orders targets by their visible label, compared as plain strings with String.compareTo,
		// so the order is case-sensitive.
		class ResolveInfoComparator implements Comparator<ResolveInfo> {
			@Override
			public int compare(ResolveInfo rLhs, ResolveInfo rRhs) {
				return rLhs.loadLabel(packageManager).toString().compareTo(rRhs.loadLabel(packageManager).toString());
			}
		}

		Collections.sort(list, new ResolveInfoComparator());

		// View holder stored in each row's tag, so recycled rows skip the findViewById lookups.
		class Holder {
			ImageView icon;
			FLLabelTextView label;
		}

		final List<ResolveInfo> finalList = list;

		dialog.listView.setAdapter(new BaseAdapter() {

			@Override
			public Object getItem(int position) {
				return getResolveInfo(position);
			}

			@Override
			public int getCount() {
				return finalList.size();
			}

			private ResolveInfo getResolveInfo(int position) {
				return finalList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(dialog.getContext(), R.layout.row_item_share_dialog, null);
					Holder holder = new Holder();
					holder.icon = (ImageView) convertView.findViewById(R.id.single_select_row_item_image);
					holder.label = (FLLabelTextView) convertView.findViewById(R.id.single_select_row_item_text);
					convertView.setTag(holder);
				}

				Holder holder = (Holder) convertView.getTag();
				holder.icon.setImageDrawable(getResolveInfo(position).loadIcon(dialog.getContext().getPackageManager()));
				holder.label.setText(getResolveInfo(position).loadLabel(dialog.getContext().getPackageManager()));
				return convertView;
			}

		});
		dialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				String subject = null;
				// The subject depends on the reference type. A status gets an attribution line
				// built from intro, author and service. Post, video, image, album and audio get
				// "label: title". Any other type leaves no subject.
				if (dialog.extras.containsKey("flipboard.extra.reference.type")) {
					String type = dialog.extras.getString("flipboard.extra.reference.type");
					if (type.equalsIgnoreCase("status")) {
						String intro = dialog.getContext().getString(R.string.via_twitter_intro);
						String author = dialog.extras.getString("flipboard.extra.reference.author");
						String service = JavaUtil.capitalize(dialog.extras.getString("flipboard.extra.reference.service"));
						if ("twitter".equalsIgnoreCase(service)) {
							subject = Format.format(intro, dialog.getContext().getString(R.string.via), author, service);
						}
						else {
							subject = Format.format(intro, dialog.getContext().getString(R.string.shared_intro), author, service);
						}
					}
					else {
						String title = dialog.extras.getString("flipboard.extra.reference.title");
						if (title == null) {
							title = "";
						}
						if (type.equalsIgnoreCase("post")) {
							subject = Format.format("%s: %s", dialog.getContext().getString(R.string.item_type_post), title);
						}
						else if (type.equalsIgnoreCase("video")) {
							subject = Format.format("%s: %s", dialog.getContext().getString(R.string.item_type_video), title);
						}
						else if (type.equalsIgnoreCase("image")) {
							subject = Format.format("%s: %s", dialog.getContext().getString(R.string.item_type_image), title);
						}
						else if (type.equalsIgnoreCase("album")) {
							subject = Format.format("%s: %s", dialog.getContext().getString(R.string.item_type_albumn), title);
						}
						else if (type.equalsIgnoreCase("audio")) {
							subject = Format.format("%s: %s", dialog.getContext().getString(R.string.item_type_audio), title);
						}
					}
				}

				if (subject != null) {
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				}

				// mail apps get an attached cover image or an excerpt as HTML body
				String body = "";
				boolean isMail = false;
				String name = finalList.get(position).activityInfo.name;
				if (name != null && name.toLowerCase(Locale.US).contains("mail")) {
					isMail = true;
					boolean fileExtra = false;
					// Attaching a cover image needs both a flipping bitmap and an external cache
					// directory. If either is null, no file is attached and the excerpt is tried
					// instead.
					FlippingBitmap fb = dialog.activity.getFlippingBitmap();
					if (fb != null) {
						File shareDir = dialog.activity.getExternalCacheDir();
						if (shareDir != null) {
							File toShare = new File(shareDir.toString() + "/cover.jpg");
							Bitmap b = fb.bitmap;
							// Wider images are scaled to 600 pixels wide, keeping the aspect ratio
							// by integer math: 1200x900 becomes 600x450. The scaled copy is
							// recycled once written.
							if (b.getWidth() > 600) {
								Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, 600, b.getHeight() * 600 / b.getWidth(), true);
								ViewScreenshotCreator.saveToFile(scaledBitmap, toShare);
								scaledBitmap.recycle();
							}
							else {
								ViewScreenshotCreator.saveToFile(b, toShare);
							}
							// The flipping bitmap goes back to the pool after saving, so fb.bitmap
							// must not be used past this point.
							ViewScreenshotCreator.bitmapPool.release(fb);
							intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(toShare));
							fileExtra = true;
						}
					}

					// The excerpt is sent as HTML with soft hyphens removed and is capped at 300
					// characters: a 500-character excerpt keeps its first 297 and gains "...".
					if (!fileExtra && dialog.extras.containsKey("flipboard.extra.reference.excerpt")) {
						body = dialog.extras.getString("flipboard.extra.reference.excerpt");
						if (body != null) {
							intent.setType("text/html");

							// strip html soft hyphens
							body = body.replaceAll("\u00AD", "");
							if (body.length() > 300) {
								body = Format.format("%s...", body.substring(0, 297));
							}
						}
					}
				}
				else {
					// Non-mail targets get the reference title as the body, which may be null; the
					// link step treats null like empty.
					body = dialog.extras.getString("flipboard.extra.reference.title");
					intent.setType("text/plain");
				}

				// With a non-empty body, the link is appended only if the body holds no URL yet,
				// as an anchor for mail or after two newlines otherwise. With an empty body, the
				// link alone becomes the body.
				if (dialog.extras.containsKey("flipboard.extra.reference.link")) {
					String link = dialog.extras.getString("flipboard.extra.reference.link");
					if (body != null && body.length() != 0) {
						if (JavaUtil.extractUrls(body, 0).isEmpty()) {
							if (isMail) {
								body = Format.format("%s<BR/><BR/><a href=%s>%s</a>", body, link, link);
							}
							else {
								body = Format.format("%s\n\n%s", body, link);
							}
						}
					}
					else {
						if (isMail) {
							body = Format.format("<a href=%s>%s</a>", link, link);
						}
						else {
							body = link;
						}
					}
				}

				// Mail text is the body plus a promo line, run through Html.fromHtml so EXTRA_TEXT
				// carries styled text rather than markup.
				if (isMail) {
					String promo = Format.format(dialog.getContext().getString(R.string.email_promo), "http://short.example/now");
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(Format.format("%s<BR/><BR/>%s", body, promo)));
				}
				else {
					intent.putExtra(Intent.EXTRA_TEXT, body);
				}
				// Targets the exact activity picked instead of letting the system resolve the
				// intent. Its package name is logged as the service before launching.
				intent.setClassName(finalList.get(position).activityInfo.packageName, finalList.get(position).activityInfo.name);
				UserState$TargetAuthor targetAuthor = new UserState$TargetAuthor();
				targetAuthor.serviceName = finalList.get(position).activityInfo.packageName;
				UsageEvent.logSocial("shared", 0L, dialog.section, dialog.item, targetAuthor);
				dialog.getContext().startActivity(intent);
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
