/*
 * Adapts pages of Section lists to a PagedDragDropGrid for the content drawer: it reports counts,
 * builds square tile views and applies drag moves and removals to the page lists. The list starts
 * with the one page given to the constructor, and the grid reads it through getItemCount,
 * getColumnCount and getSection. A removal edits a page, tells the grid's drag listener, and then
 * resizes the grid to fit the items left on page 0. Tile images are set by observers from
 * createRecentImageObserver, which switch to the main thread and fall back through several image
 * sources.
 */
package flipboard.gui.grid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.ConfigService;
import flipboard.objs.RecentImage;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class ContentDrawerDragDropGridAdapter implements PagedDragDropGridAdapter {
    Context context;
    private LayoutInflater inflater;
    /**
     * One entry per grid page, and each page owns the mutable list of sections shown on it; the
     * constructor supplies the first page.
     */
    List<Page> pages = new ArrayList<Page>();
    PagedDragDropGrid grid;

    public ContentDrawerDragDropGridAdapter(Context context, Page initialPage, PagedDragDropGrid grid) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pages.add(initialPage);
        this.grid = grid;
    }

    @Override
    public final int getPageCount() {
        return pages.size();
    }

    @Override
    public final void moveItem(int position, int oldIndex, int newIndex) {
        // Swaps the two entries rather than shifting the ones between them, so moving index 0 to 3
        // on [A,B,C,D] gives [D,B,C,A].
        Collections.swap(pages.get(position).sections, oldIndex, newIndex);
    }

    @Override
    public final void removeItem(final int position, final int index) {
        Section removedSection = pages.get(position).sections.get(index);
        PagedDragDropGrid grid = this.grid;
        // The id is read and handed to the drag listener before the section leaves the list, while
        // index still points at it.
        String removedSectionId = removedSection.getSectionId();
        if (grid.dragListener != null) {
            grid.dragListener.onItemSelected(removedSectionId);
        }
        pages.get(position).sections.remove(index);

        int gridItemPadding = grid.getResources().getDimensionPixelSize(R.dimen.grid_item_padding);
        int columnCount = grid.getResources().getInteger(R.integer.grid_view_column_count);
        // Equal to (gridWidth - columnCount * padding) / columnCount; for example width 300,
        // padding 10 and 3 columns give (300 + 10 - 40) / 3 = 90.
        int gridItemSize = (grid.gridWidth + gridItemPadding - (columnCount + 1) * gridItemPadding) / columnCount;
        int rowCount;
        // Counts page 0 after the removal, so the new height fits the items that remain there.
        int itemCount = grid.adapter.getItemCount(0);
        // Rounds the row count up so a partly filled last row still gets space; 7 items in 3
        // columns give 3 rows.
        if (itemCount % columnCount == 0) {
            rowCount = itemCount / columnCount;
        } else {
            rowCount = itemCount / columnCount + 1;
        }
        // One padding plus one tile per row, so 3 rows of 90 with padding 10 give 300 pixels.
        grid.gridHeight = rowCount * (gridItemPadding + gridItemSize);
        grid.setLayoutParams(new LinearLayout.LayoutParams(grid.gridWidth, grid.gridHeight));
        grid.requestLayout();
    }

    @Override
    public final void addItem(int position, int index) {
        // Hands the move to the current user's moveSection and leaves the pages list here as it
        // is.
        FlipboardManager.instance.currentUser.moveSection(position, index, true);
    }

    @Override
    public final View getView(int position, int index) {
        View itemView = inflater.inflate(R.layout.dynamic_grid_item_other, null);

        // On tablets the tile width comes from the fixed drawer width, because the grid's measured
        // width may not yet match the drawer.
        int itemWidth = FlipboardApplication.instance.tabletMode ?
                context.getResources().getDimensionPixelSize(R.dimen.tablet_drawer_width) :
                grid.getMeasuredWidth();
        int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.grid_item_padding);
        int columnCount = context.getResources().getInteger(R.integer.grid_view_column_count);
        // Splits the width into columnCount square tiles with padding on both outer edges and
        // between tiles; width 320, padding 8 and 3 columns give (320 - 32) / 3 = 96.
        int itemSize = (itemWidth - itemPadding * (columnCount + 1)) / columnCount;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
        itemView.setLayoutParams(params);

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on a tile goes to the grid's drag-drop handler, which decides
                // whether a drag starts.
                return grid.dragDropGrid.onLongClick(v);
            }
        });

        // The holder records the tile's page and index so code that reads the view tag can map the
        // view back to its section.
        GridItemHolder holder = new GridItemHolder(GridItemHolder$GridItemType.DYNAMIC_GRID_ITEM, position, index);
        itemView.setTag(holder);

        return itemView;
    }

    @Override
    public final Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> createRecentImageObserver(View view, final Section section) {
        final FLStaticTextView titleTextView = (FLStaticTextView) view.findViewById(R.id.title);
        final FLImageView imageView = (FLImageView) view.findViewById(R.id.image);
        // Both callbacks post their work with runOnMainThread, since they change views and may be
        // called from another thread.
        final Flap$TypedResultObserver observer = new Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>() {

            @Override
            public void onError(String errorMessage) {
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error, the order is the section description, then the service color,
                        // then the current TOC item, and a plain gray tile last.
                        if (section.getDescription() != null) {
                            imageView.reset();
                            imageView.setImage(section.getDescription());
                            imageView.setForeground(imageView.getResources().getDrawable(R.drawable.fl_tile_mask_drawer));
                        } else if (section.meta.isService) {
                            imageView.reset();
                            ConfigService service = FlipboardManager.instance.getConfigService(section.tocSection.service);
                            // For a service the tile is reset but only gets a color when accountId
                            // is set; "#FF" is prepended to make the color fully opaque.
                            if (service.accountId != null) {
                                imageView.setForeground(null);
                                imageView.setBackgroundColor(Color.parseColor("#FF" + service.accountId));
                            }
                        } else {
                            imageView.reset();
                            if (section.currentTocItem != null) {
                                imageView.setForeground(imageView.getResources().getDrawable(R.drawable.fl_tile_mask_drawer));
                                imageView.setImage(section.currentTocItem);
                            } else {
                                imageView.setForeground(null);
                                imageView.setBackgroundColor(context.getResources().getColor(R.color.dynamic_grid_view_gray));
                            }
                        }
                    }
                });
            }

            @Override
            public void onResult(final LinkedHashMap<String, RecentImage> result) {
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Images are tried in order: the recent image sized to the view's measured
                        // width, then the TOC item's image, then the description, then the service
                        // color or TOC item, with gray last.
                        RecentImage recent = result.get(section.getSectionId());
                        if (recent != null && recent.pickImageUrl(imageView.getMeasuredWidth()) != null) {
                            imageView.reset();
                            imageView.setImage(recent.pickImageUrl(imageView.getMeasuredWidth()));
                            imageView.setForeground(imageView.getResources().getDrawable(R.drawable.fl_tile_mask_drawer));
                        } else if (section.currentTocItem != null && section.currentTocItem.getImage() != null) {
                            imageView.reset();
                            imageView.setImage(section.currentTocItem.getImage());
                            imageView.setForeground(imageView.getResources().getDrawable(R.drawable.fl_tile_mask_drawer));
                        } else if (section.getDescription() != null) {
                            imageView.reset();
                            // Unlike the earlier branches, this one and the plain TOC item branch
                            // below set no mask foreground.
                            imageView.setImage(section.getDescription());
                        } else if (section.meta.isService) {
                            imageView.reset();
                            ConfigService service = FlipboardManager.instance.getConfigService(section.tocSection.service);
                            if (service.accountId != null) {
                                imageView.setForeground(null);
                                imageView.setBackgroundColor(Color.parseColor("#FF" + service.accountId));
                            }
                        } else {
                            imageView.reset();
                            if (section.currentTocItem != null) {
                                imageView.setImage(section.currentTocItem);
                            } else {
                                imageView.setForeground(null);
                                imageView.setBackgroundColor(context.getResources().getColor(R.color.dynamic_grid_view_gray));
                            }
                        }
                    }
                });
            }
        };
        // The title is set at once, before any image result comes in, so the tile shows text while
        // it waits.
        titleTextView.setText(section.getTitle());
        return observer;
    }

    private List<Section> getSections(int position) {
        // A position beyond the last page gives an empty list, so counts for missing pages are
        // zero instead of an error.
        if (pages.size() > position) {
            return pages.get(position).sections;
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public final int getItemCount(int position) {
        return getSections(position).size();
    }

    @Override
    public final int getColumnCount() {
        // Only page 0 is counted, and the result is its item count divided by 3, rounded up: 7
        // items give 3.
        int itemCount = getItemCount(0);
        // an empty page still counts as one
        if (itemCount == 0) {
            return 1;
        } else if (itemCount % 3 == 0) {
            return itemCount / 3;
        } else {
            return itemCount / 3 + 1;
        }
    }

    @Override
    public final Section getSection(int position, int index) {
        List<Section> sections = getSections(position);
        // An index past the end returns the last section, so the page must not be empty when this
        // is called.
        if (index < sections.size()) {
            return sections.get(index);
        } else {
            return sections.get(sections.size() - 1);
        }
    }

}
