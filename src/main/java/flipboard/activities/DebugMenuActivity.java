/*
 * Runs a debug inspector whose screen is chosen by the activityType extra; the activity drills
 * down by launching itself again with new extras. The default menu leads to an item's JSON, a
 * section dump or the list of all sections. The section list leads to a dump, dump rows lead to
 * item JSON or a group's children, and a dump header leads to section info or the group's own
 * JSON. sectionId and feedItemId travel in the intent, and the Section and FeedItem are looked up
 * again from the current user in each instance.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Format;
import flipboard.util.JavaUtil;

import java.util.ArrayList;
import java.util.List;

public class DebugMenuActivity extends FlipboardActivity {
    /**
     * These keys are used both when reading extras in onCreate and when writing them into the
     * intents that open the next level.
     */
    private final String sectionIdKey = "sectionId";
    private final String feedItemIdKey = "feedItemId";
    private final String activityTypeKey = "activityType";
    /**
     * Type codes; 0 (the default when the extra is absent) or any unlisted value shows the main
     * menu.
     */
    private final int typeItem = 1;
    private final int typeSectionDump = 2;
    private final int typeAllSections = 3;
    private final int typeSectionInfo = 4;
    private final int typeGroupItem = 5;

	private Section section;
    String sectionId;
    String feedItemId;
    FeedItem feedItem;
	private int activityType;

	/**
	 * Filled only in menu mode; DebugAdapter reports zero rows while it is null.
	 */
	List<String> menuItems;

	@Override
	protected final void updateOrientation() {
		// Lets this screen rotate according to the user's setting instead of the orientation the
		// base class would impose.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		// Skips all setup when the base class has already started finishing the activity during
		// super.onCreate.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.debug_menu_activity);
		Intent intent = getIntent();
		activityType = intent.getIntExtra(activityTypeKey, 0);
		sectionId = intent.getStringExtra(sectionIdKey);
		feedItemId = intent.getStringExtra(feedItemIdKey);

		FLActionBar actionBar = (FLActionBar) findViewById(R.id.actionbar);
		actionBar.createHomeButton(true, true);

		FLLabelTextView title = (FLLabelTextView) findViewById(R.id.title);
		ListView listView = (ListView) findViewById(R.id.list);
		// Only the menu branch attaches this adapter.
		final DebugAdapter adapter = new DebugAdapter();
		final TextView text = (TextView) findViewById(R.id.text);
		if (activityType == typeItem) {
			listView.setVisibility(View.GONE);
            swipeEnabled = false;
			// The section lookup is dereferenced directly, so sectionId must name a section of the
			// current user; findItem may return null, which the code below handles.
			feedItem = FlipboardManager.instance.currentUser.findSectionById(sectionId).findItem(feedItemId);
            // Serialises the item to JSON off the main thread; onPostExecute then sets the text on
            // the UI thread, with an empty string when there is no item.
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    return feedItem != null ? JavaUtil.toJson(feedItem) : null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    String htmlData = (String) o;
                    super.onPostExecute(o);
                    text.setText(htmlData == null ? "" : htmlData);
                }
            }.execute((Void) null);

			if (feedItem != null) {
				if (feedItem.title == null || feedItem.title.length() == 0) {
					title.setText("-No Title Given-");
				}else {
					title.setText(feedItem.title);
				}
			} else {
				title.setText("Item");
			}
		} else if (activityType == typeSectionDump || activityType == typeGroupItem) {
			text.setVisibility(View.GONE);
			DebugImageListAdapter listAdapter;
			List sectionItems;
			// The header's intent carries sectionId now and gets its type (and for groups, the
			// item id) in the branch below. The click listener holds the same Intent object, so
			// those later extras are in place by the time it is tapped.
			View infoView = getLayoutInflater().inflate(R.layout.debug_info_item,null);
			final Intent sectionInfoIntent = new Intent(this,DebugMenuActivity.class);
			sectionInfoIntent.putExtra(sectionIdKey,sectionId);
			infoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(sectionInfoIntent);
				}
			});
			FLTextIntf infoText = (FLTextIntf) infoView.findViewById(R.id.item_text);
			section = FlipboardManager.instance.currentUser.findSectionById(sectionId);
			if (activityType == typeSectionDump) {
				sectionItems = section.getItems();
				infoText.setText("Section dump info");
				sectionInfoIntent.putExtra(activityTypeKey,typeSectionInfo);
			} else {
				// The group item must exist and have a non-null items list. Its children are
				// copied into a new list that backs the rows, and the header opens the group's own
				// JSON.
				feedItem = section.findItem(feedItemId);
				ArrayList<FeedItem> items = new ArrayList<FeedItem>(feedItem.items);
				infoText.setText("Group item info");
				sectionInfoIntent.putExtra(activityTypeKey, typeItem);
				sectionInfoIntent.putExtra(feedItemIdKey, feedItemId);
				sectionItems = items;
			}
			if (section.getTitle() != null) {
				title.setText(section.getTitle());
			} else {
				title.setText("Section");
			}
			// The header is added before setAdapter, which older Android versions require.
			// getItemAtPosition in the click handler goes through the list's header-aware adapter,
			// so the position i counts the header.
			listView.addHeaderView(infoView);
			listAdapter = new DebugImageListAdapter(sectionItems);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Intent intent = new Intent(DebugMenuActivity.this,DebugMenuActivity.class);
					intent.putExtra(sectionIdKey,sectionId);
					FeedItem item = (FeedItem) adapterView.getItemAtPosition(i);
					intent.putExtra(feedItemIdKey,item.id);
					// Group items open another group listing; all other items open their JSON.
					intent.putExtra(activityTypeKey,item.isGroup() ? typeGroupItem:typeItem );
					startActivity(intent);
				}
			});
		} else if (activityType == typeAllSections) {
			title.setText("All Sections");
			text.setVisibility(View.GONE);
			List<Section> sections = FlipboardManager.instance.currentUser.sections;
			ListAdapter listAdapter = new DebugSectionListAdapter(sections);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Intent intent = new Intent(DebugMenuActivity.this,DebugMenuActivity.class);
					Section section = (Section) adapterView.getItemAtPosition(i);
					// Passes the section's tocSection.remoteId as the sectionId; the next instance
					// finds the section again through findSectionById.
					intent.putExtra(sectionIdKey,section.tocSection.remoteId);
					intent.putExtra(activityTypeKey,typeSectionDump);
					startActivity(intent);
				}
			});
		} else if (activityType == typeSectionInfo) {
			section = FlipboardManager.instance.currentUser.findSectionById(sectionId);
			listView.setVisibility(View.GONE);
            swipeEnabled = false;
			title.setText(section.getTitle());
			Section s = section;
			// Some labels differ from the fields shown: isChanged shows pendingSave, needsUpdating
			// shows wasHidden, isOverflowSection shows hidden and isSinleSource shows
			// singleAuthor. Observers shows only the array length, and nitems falls back to 0 when
			// items is null.
			String sectionInfo = Format.format(
					"Section Id = %s\n\n" +
							" pos = %d: service = %s\n\n" +
							" getSection() = %s\n\n" +
							" remoteId = %s\n\n" +
							" unreadRemoteId = %s\n\n" +
							" title = %s\n\n" +
							" nitems = %d\n\n" +
							" meta = %s\n\n" +
							" observers = %s\n\n" +
							" islocal = %s\n\n" +
							" isChanged = %s\n\n" +
							" User = %s\n\n" +
							" isGoogleFeed = %s\n\n" +
							" needsUpdating = %s\n\n" +
							" isOverflowSection = %s\n\n" +
							" isSinleSource = %s\n\n" +
							" strategy = %s\n\n",
						s.tocSection.remoteId,
						s.position,
						s.tocSection.service,
						s.getSectionId(),
						s.tocSection.remoteId,
						s.tocSection.unreadRemoteId,
						s.getTitle(),
						(s.items != null)?s.items.size():0,
						s.meta,
						s.observers.length,
						s.isLocal?"True":"False",
						s.pendingSave?"True":"False",
						s.user.toString(),
						s.googleReader?"True":"False",
						s.wasHidden?"True":"False",
						s.hidden?"True":"False",
						s.singleAuthor?"True":"False",
						s.strategy);
			text.setText(sectionInfo);
		} else {
			title.setText("Debug Menu");
			text.setVisibility(View.GONE);
			// The order here must match the switch cases in the click handler: positions 0, 1 and
			// 2 map to item JSON, section dump and all sections.
			menuItems = new ArrayList<String>();
			menuItems.add("Item JSON");
			menuItems.add("Section");
			menuItems.add("All Sections");
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Intent intent = new Intent(DebugMenuActivity.this,DebugMenuActivity.class);
					// Forwards this instance's own sectionId and feedItemId, so the item and
					// section choices work only if the menu was opened with those extras.
					intent.putExtra(sectionIdKey, sectionId);
					intent.putExtra(feedItemIdKey, feedItemId);
					switch (i) {
						case 0:
							intent.putExtra(activityTypeKey, typeItem);
							break;
						case 1:
							intent.putExtra(activityTypeKey,typeSectionDump);
							break;
						case 2:
							intent.putExtra(activityTypeKey,typeAllSections);
							break;
						// No type is added here, so the new instance would open the menu again.
						default:
							break;
					}
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Takes a raw List and treats its elements as FeedItems; rows reuse convertView when one is
	 * passed in.
	 */
	class DebugImageListAdapter extends BaseAdapter {
		List<FeedItem> items;
		public DebugImageListAdapter(List list) {
			this.items = list;
		}

		@Override
		public int getCount() {
			// A null list is shown as an empty list.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return items != null ? items.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			View itemView = view;
			if (itemView == null) {
				itemView = getLayoutInflater().inflate(R.layout.debug_sections_list_item,null);
			}
			FLImageView imageView = (FLImageView) itemView.findViewById(R.id.debug_section_list_item_container_image);
			if (imageView != null) {
				imageView.setImage(items.get(position));
			}
			FLTextIntf textIntf = (FLTextIntf) itemView.findViewById(R.id.debug_section_list_item_image_text);
			if (textIntf != null) {
				textIntf.setText(items.get(position).title);
			}
			FLTextIntf dateText = (FLTextIntf) itemView.findViewById(R.id.debug_section_date_text);
			if (dateText != null) {
				// dateCreated is in seconds and DateUtils expects milliseconds; for example, 1,000
				// s becomes 1,000,000 ms. The text shows the date with default flags, then " at ",
				// then the time.
				long date = items.get(position).dateCreated * 1000L;
				dateText.setText(DateUtils.formatDateTime(DebugMenuActivity.this, date, 0) + " at " + DateUtils.formatDateTime(DebugMenuActivity.this, date, DateUtils.FORMAT_SHOW_TIME));
			}

			return itemView;
		}
	}

	/**
	 * Lists sections with their current table-of-contents item as the image and their title as the
	 * text, reusing convertView.
	 */
	class DebugSectionListAdapter extends BaseAdapter {
		List<Section> sections;
		public DebugSectionListAdapter(List listSections) {
			sections = listSections;
		}

		@Override
		public int getCount() {
			return sections != null ? sections.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return sections != null ? sections.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			View itemView = view;
			// Checking view here is the same as checking itemView, since itemView was just copied
			// from it.
			if (view == null) {
				itemView = getLayoutInflater().inflate(R.layout.debug_sections_list_item,null);
			}
			FLImageView imageView = (FLImageView) itemView.findViewById(R.id.debug_section_list_item_container_image);
			imageView.setImage(sections.get(position).currentTocItem);
			FLTextIntf text = (FLTextIntf) itemView.findViewById(R.id.debug_section_list_item_image_text);
			if (text != null) {
				text.setText(sections.get(position).getTitle());
			}
			return itemView;
		}
	}

	/**
	 * Reads the outer menuItems field on every call, so the rows follow whatever that field holds
	 * when the list asks.
	 */
	private class DebugAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return menuItems != null ? menuItems.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return menuItems != null ? menuItems.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			View itemView = view;
			if (itemView == null) {
				itemView = getLayoutInflater().inflate(R.layout.debug_menu_item,null);
			}
			FLTextIntf textView = (FLTextIntf) itemView.findViewById(2131100308);
			
			if (textView != null) {
				textView.setText(menuItems.get(position));
			}
			return itemView;
		}
	}
}
