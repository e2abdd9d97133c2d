/*
 * Supplies the section grid's tiles from the given section list plus extra entries that
 * addSections adds on construction and on every a(List) reload. These are a cs_placeholder entry
 * when the first section is kept, four follow-related entries under debug logging, and a
 * more_placeholder entry. The last position has its own view type and layout, and the click
 * listener routes taps on it elsewhere. a(int, int) records the drag target in the fragment.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.FlipboardApplication;
import flipboard.objs.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.askerov.dynamicgid.BaseDynamicGridAdapter;

class TocDrawerGridFragment$SubscriptionsAdapter extends BaseDynamicGridAdapter {

   /**
    * Fallback tile drawables; ordinary sections cycle through the first four by position, and the
    * debug entries use the first.
    */
   public final int placeholderIds[] = new int[] {
        2130838164, 2130838165, 2130838166, 2130838167, 2130838168
    };

    /**
     * Maps a debug section id to the placeholder drawable it shows; sections listed here show
     * their image URL as the subtitle.
     */
    Map placeholderIcons;

    final TocDrawerGridFragment fragment;

    public Object getItem(int i)
    {
        return getSection(i);
    }

    public TocDrawerGridFragment$SubscriptionsAdapter(TocDrawerGridFragment tocdrawergridfragment, Context context, List list)
    {
        super(context, list);
        fragment = tocdrawergridfragment;
        placeholderIcons = new HashMap(4);
        addSections();
    }

    /**
     * Runs from the constructor and after every reload through a(List), so the extra entries are
     * added again each time the list is replaced. Each debug section gets the current user's uid
     * before it is added.
     */
    private void addSections()
    {
        if(!fragment.omitFirstSection)
        {
            c(new Section("cs_placeholder", null, null, null, false));
        }

        if(User.debugLogging)
        {
            Resources resources = FlipboardApplication.instance.getResources();
            Section section = new Section("auth/flipboard/curator/timeline", resources.getString(2131493644), null, null, true);
            section.tocSection.userId = FlipboardManager.instance.currentUser.uid;
            b(section);
            section = new Section("follow_people", resources.getString(2131493646), null, null, true);
            section.tocSection.userId = FlipboardManager.instance.currentUser.uid;
            section.tocSection.description = resources.getString(2131493653);
            placeholderIcons.put("follow_people", Integer.valueOf(placeholderIds[0]));
            b(section);
            section = new Section("follow_followers", resources.getString(2131493645), null, null, true);
            section.tocSection.userId = FlipboardManager.instance.currentUser.uid;
            section.tocSection.description = resources.getString(2131493647);
            placeholderIcons.put("follow_followers", Integer.valueOf(placeholderIds[0]));
            b(section);
            section = new Section("follow_find_friends", resources.getString(2131493643), null, null, true);
            section.tocSection.userId = FlipboardManager.instance.currentUser.uid;
            section.tocSection.description = resources.getString(2131493642);
            placeholderIcons.put("follow_find_friends", Integer.valueOf(placeholderIds[0]));
            b(section);
        }
        b(new Section("more_placeholder", null, null, null, false));
    }

    /**
     * Replaces the backing list through the base class, then adds the extra entries again.
     */
    public final void a(List list)
    {
        super.a(list);
        addSections();
    }

    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * Two view types keep recycled views from crossing between the last tile's layout and the
     * section tile layout; the last position is type 1 and every other position is type 0.
     */
    public int getItemViewType(int i)
    {
        byte viewType;
        if(isLastItem(i))
        {
            viewType = 1;
        } else
        {
            viewType = 0;
        }
        return viewType;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {

        TocGridTile tile;

        if(isLastItem(i))
        {
            if(view == null)
            {
                tile = (TocGridTile)View.inflate(fragment.getActivity(), 2130903196, null);
            } else
            {
                tile = (TocGridTile)view;
            }
        } else
        {
            Section section = getSection(i);
            if( view == null)
            {
                tile = (TocGridTile)View.inflate(fragment.getActivity(), 2130903200, null);
            } else
            {
                // A recycled tile's image is reset so it does not keep showing the previous
                // section's picture.
                tile = (TocGridTile)view;
                tile.image.reset();
            }
            // When the first section is kept, positions 0 and 1 are marked wide.
            tile.wide = !fragment.omitFirstSection && (i == 0 || i == 1);

            Integer placeholderId;
            if(section.meta.isPlaceholder)
            {
                tile.image.setPlaceholder(null);
                ConfigService service = FlipboardManager.instance.getConfigService(String.valueOf(section.getSectionId()));
                // A present accountId is parsed as a colour after a leading '#' is added, and
                // Color.parseColor throws IllegalArgumentException if that fails; otherwise a
                // fixed colour resource is used.
                tile.setBackgroundColor(service.accountId == null ? fragment.getResources().getColor(2131230798) : Color.parseColor((new StringBuilder("#")).append(service.accountId).toString()));
                String helpText = service.getLocalizedHelp();
                if(helpText == null)
                {
                    helpText = e.getString(2131493655);
                }
                tile.subtitle.setText(helpText);
                tile.title.setText(section.getTitle());

            } else
            {
                tile.setBackgroundDrawable(null);
                tile.setTag(section);
                AndroidUtil.applyFlipStateWithIndex(tile, true, 0);
                tile.title.setText(section.getTitle());

                if(placeholderIcons.containsKey(section.getSectionId()))
                {
                    placeholderId = (Integer)placeholderIcons.get(section.getSectionId());
                    tile.subtitle.setText(section.getImageUrl());
                }else
                {
                    // Cycles with i % (5 - 1); for example, position 6 picks index 2.
                    placeholderId = Integer.valueOf(placeholderIds[i % (placeholderIds.length - 1)]);
                    tile.subtitle.setText(null);
                }
                tile.image.setPlaceholder(fragment.getResources().getDrawable(placeholderId.intValue()));
                String imageUrl = (String)fragment.sectionImages.get(section.tocSection.remoteId);
                if(imageUrl != null)
                {
                    tile.image.setImage(imageUrl);
                }
            }
        }
        // Position 1 is hidden when the first section is kept; other tiles are made visible only
        // while the grid's b flag is unset.
        if(i == 1 && !fragment.omitFirstSection)
        {
            tile.setVisibility(4);
        } else
        if(!fragment.gridView.b)
        {
            tile.setVisibility(0);
        }
        return tile;
    }

    public final Section getSection(int i)
    {
        return (Section)super.getItem(i);
    }

    /**
     * Forwards the swap to the base class and stores j as the fragment's dragPosition, which the
     * drop listener uses as the move target.
     */
    public final void a(int i, int j)
    {
        super.a(i, j);
        fragment.dragPosition = j;
    }

    /**
     * True only for the final position; for example, with 12 items it is position 11.
     */
    public final boolean isLastItem(int i)
    {
        boolean last = super.getCount() == i + 1;
        return last;
    }

    /**
     * True when i is above drawerOffset and before the trailing entries: without debug logging
     * only the last position is excluded, and with it the last five are. Example: 20 items, first
     * section kept and debug on give true for positions 2 to 14.
     */
    public final boolean c(int i)
    {
        byte drawerOffset;
        if(fragment.omitFirstSection)
        {
            drawerOffset = -1;
        } else
        {
            drawerOffset = 1;
        }
        if (User.debugLogging)
            return i > drawerOffset && i < super.getCount() - 5;

        return i > drawerOffset && i != super.getCount() - 1;
    }
}
