/*
 * Builds the mute-sources list as one flat ArrayAdapter of section headers and author rows. The
 * constructor reads the activity's muteState, so that field must be set before the adapter is
 * created. Each header is added just before its sorted authors, so the everywhere section comes
 * first and the cover-stories section second. The two author lists are kept as fields so
 * MuteActivity.onPause can find the rows the user changed. Checkbox clicks write straight into
 * those Author objects rather than into user state.
 */
package flipboard.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.objs.ConfigService;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.service.Section;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MuteActivity$MuteListAdapter extends ArrayAdapter<Object> {
    final MuteActivity activity;
    /**
     * Rows for authors muted everywhere; stays null when there are none, which onPause checks.
     */
    List<MuteActivity$MuteListAdapter$Author> authors;
    /**
     * Rows for authors muted only in the cover-stories section; null when that section has no
     * entries.
     */
    List<MuteActivity$MuteListAdapter$Author> sectionAuthors;

    MuteActivity$MuteListAdapter(MuteActivity activity) {
        super(activity, 0, 0);
        this.activity = activity;

        // A header is only added when its section has authors, so an empty state leaves the
        // adapter empty and the list shows its empty view.
        if (activity.muteState.data.mutedAuthors.size() > 0) {
            this.add(new MuteActivity$MuteListAdapter$Header(this, activity.getString(R.string.mute_sources_section_everywhere_upper)));
            this.authors = this.buildAuthors(activity.muteState.data.mutedAuthors);
        }

        // The service map may lack the cover-stories key, so the list is checked for null as well
        // as size.
        List<UserState$MutedAuthor> section = activity.muteState.data.mutedAuthorsByService.get(Section.coverStoriesId);
        if (section != null && section.size() > 0) {
            this.add(new MuteActivity$MuteListAdapter$Header(this, Format.format(activity.getString(R.string.mute_sources_section_muted_format), activity.getString(R.string.mute_sources_section_your_flipboard))));
            this.sectionAuthors = this.buildAuthors(section);
        }
    }

    /**
     * Wraps each muted author as a row that starts ticked, sorts the rows, appends them to the
     * adapter after the header already added, and returns the same list for later change tracking.
     */
    private List<MuteActivity$MuteListAdapter$Author> buildAuthors(List<UserState$MutedAuthor> mutedAuthors) {
        List<MuteActivity$MuteListAdapter$Author> authorList = new ArrayList<MuteActivity$MuteListAdapter$Author>(mutedAuthors.size());
        for (UserState$MutedAuthor mutedAuthor : mutedAuthors) {
            authorList.add(new MuteActivity$MuteListAdapter$Author(this, mutedAuthor));
        }

        // Orders by service name, then by display name ignoring case. For example, two authors of
        // one service named "bob" and "Alice" come out as Alice, then bob.
        Collections.sort(authorList, new Comparator<MuteActivity$MuteListAdapter$Author>() {
            @Override
            public int compare(MuteActivity$MuteListAdapter$Author o1, MuteActivity$MuteListAdapter$Author o2) {
                int result = o1.mutedAuthor.serviceName.compareTo(o2.mutedAuthor.serviceName);
                if (result == 0) {
                    String s1 = o1.getDisplayName();
                    String s2 = o2.getDisplayName();
                    result = s1.compareToIgnoreCase(s2);
                }

                return result;
            }
        });

        for (MuteActivity$MuteListAdapter$Author author : authorList) {
            this.add(author);
        }

        return authorList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated fresh for every position and convertView is ignored, so header and
        // author rows never get a recycled layout of the other kind.
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        Object itemObj = this.getItem(position);
        if ((itemObj instanceof MuteActivity$MuteListAdapter$Header)) {
            view = inflater.inflate(R.layout.list_section_divider, null);
            ((FLTextIntf) view.findViewById(R.id.list_divider_label)).setText(((MuteActivity$MuteListAdapter$Header) itemObj).title.toUpperCase());
        } else if ((itemObj instanceof MuteActivity$MuteListAdapter$Author)) {
            final MuteActivity$MuteListAdapter$Author author = (MuteActivity$MuteListAdapter$Author) itemObj;
            view = inflater.inflate(R.layout.mute_source_list_item, null);
            // The service icon is only set when the row layout has an image view and the service
            // config has a header image.
            ConfigService service = this.activity.flipboardManager.getConfigService(author.mutedAuthor.serviceName);
            FLImageView imageView = (FLImageView) view.findViewById(R.id.mute_source_user_image);
            if (imageView != null && service.header != null) {
                imageView.setImage(service.header);
            }

            ((FLTextIntf) view.findViewById(R.id.mute_source_account_name)).setText(author.getDisplayName());
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.mute_source_check_box);
            // The box reflects the row's current muted flag, so a toggle made before the row
            // scrolled away is shown again when it is redrawn.
            checkBox.setChecked(((MuteActivity$MuteListAdapter$Author) itemObj).muted);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    boolean checked = checkBox.isChecked();
                    // Only a click that leaves the box different from the stored flag is recorded;
                    // changed then stays true until onPause clears it.
                    if (checked != author.muted) {
                        author.muted = checked;
                        author.changed = true;
                    }
                }
            });
        }

        return view;
    }

    /**
     * Header rows are not enabled, so only author rows react to touches.
     */
    @Override
    public boolean isEnabled(int position) {
        return this.getItem(position) instanceof MuteActivity$MuteListAdapter$Author;
    }
}
