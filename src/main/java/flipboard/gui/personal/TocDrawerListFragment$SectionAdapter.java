/*
 * Renders the current user's sections straight from the user's live section list, with no local
 * copy. Position 0 is drawn as an image tile that uses the first available item image of that
 * section. Every other position is a text row with an overlay and a remove button. setEditable
 * flips the editing flag and rebinds all rows, and each row animates into or out of its editing
 * look. Clicks on the tile and on the remove buttons are routed back to the owning fragment.
 */
package flipboard.gui.personal;

import android.animation.ObjectAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.EditableAdapter;
import flipboard.gui.FLLabelTextView;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

class TocDrawerListFragment$SectionAdapter extends BaseAdapter implements EditableAdapter {
    /**
     * Changed only through setEditable, which refreshes the rows when the flag flips.
     */
    private boolean editing;
	
	private TocDrawerListFragment$SectionAdapter(TocDrawerListFragment fragment) {
		this.fragment = fragment;
	}

	TocDrawerListFragment$SectionAdapter(TocDrawerListFragment fragment, byte ignored) {
		this(fragment);
	}

    public Object getItem(int i) {
        return getSection(i);
    }

    public int getCount() {
        // Reads the live list, so changes to it show only after notifyDataSetChanged. An empty
        // list yields no rows.
        return FlipboardManager.instance.currentUser.sections.size();
    }

    public static Section getSection(int position) {
        return FlipboardManager.instance.currentUser.sections.get(position);
    }

    public long getItemId(int i) {
        // Ids are positions, so a moved section takes a new id.
        return i;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * There are two view types so a recycled tile is never reused for a text row, or the other way
     * round. Only position 0 uses type 0.
     */
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Section section = getSection(position);
        if (getItemViewType(position) == 0) {
            TocGridTile tile;
            if (view == null) {
                // A new tile gets a grey gradient placeholder and no background. Its height is set
                // to half its width.
                tile = (TocGridTile) View.inflate(fragment.getActivity(), R.layout.toc_grid_tile, null);
                tile.setOnClickListener(new TocDrawerListFragment$SectionAdapter$2(this));
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        0XFF888888, 0XFFCCCCCC
                });
                tile.image.setPlaceholder(drawable);
                tile.setBackgroundDrawable(null);
                // 0.5 gives height = width × 0.5, so a tile 400 px wide is 200 px tall.
                tile.setAspectRatio(0.5f);
                view = tile;
            } else {
                tile = (TocGridTile) view;
            }
            tile.title.setText(section.getTitle());

            String url = null;
            // Takes the first item with an available image, in section order. If no item has one,
            // the image is reset so a recycled tile drops its earlier picture.
            for (FeedItem item : section.getItems()) {
                if (item.hasAvailableImage()) {
                    url = item.getImage().getBestUrl();
                    break;
                }
            }
            if (url != null) {
                tile.image.setImage(url);
            } else {
                tile.image.reset();
            }
        } else {
            final TocDrawerListFragment$Holder holder;
            // Recycled row views carry their holder in the tag.
            if (view != null) {
                holder = (TocDrawerListFragment$Holder) view.getTag();
            } else {
                view = View.inflate(fragment.getActivity(), R.layout.toc_drawer_list_section, null);
                holder = new TocDrawerListFragment$Holder((byte) 0);
                view.setTag(holder);
                holder.label = (FLLabelTextView) view.findViewById(R.id.label);
                holder.overlay = view.findViewById(R.id.overlay);
                holder.removeButton = view.findViewById(R.id.remove);
                // All remove buttons share the fragment's single listener, which finds its section
                // through the button tag.
                holder.removeButton.setOnClickListener(fragment.removeClickListener);
            }
            holder.label.setText(section.getTitle());
            holder.overlay.clearAnimation();
            // The negative remove-button width is the left offset from which the button and label
            // slide in, and to which they slide out.
            int translateX = -FlipboardApplication.instance.getResources().getDimensionPixelSize(R.dimen.remove_button_width);
            if (editing) {
                // Animates only on the change into editing. A row that already shows the overlay
                // is not animated again on rebind.
                if (holder.overlay.getVisibility() != View.VISIBLE) {
                    holder.overlay.setVisibility(View.VISIBLE);
                    holder.overlay.setAlpha(0.0f);
                    holder.overlay.animate().alpha(1.0f);

                    holder.removeButton.setVisibility(View.VISIBLE);
                    holder.removeButton.setTranslationX(translateX);
                    holder.removeButton.animate().translationX(0);
                    holder.label.setTranslationX(translateX);
                    holder.label.animate().translationX(0);
                }
                // The tag is set again on every bind while editing, since a recycled row may now
                // show a different section.
                holder.removeButton.setTag(section);
            } else if (holder.overlay.getVisibility() != View.GONE) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(holder.overlay, View.ALPHA, 0);
                anim.addListener(new TocDrawerListFragment$SectionAdapter$1(this, holder));
                anim.start();

                // The button and label slide left by the button width while the overlay fades.
                holder.removeButton.animate().translationX(translateX);
                holder.label.animate().translationX(translateX);
            }
        }
        return view;
    }

    @Override
    public final void setEditable(boolean editing) {
        // Notifies only on a real change, so setting the same value again doesn't rebind the rows.
        if (this.editing != editing) {
            this.editing = editing;
            notifyDataSetChanged();
        }
    }

	/**
	 * The owning fragment. It supplies the inflation context, the tile click routing and the
	 * shared remove listener.
	 */
	final TocDrawerListFragment fragment;

}
