/*
 * Supplies the right drawer's default search list from a remotely watched content guide file.
 * onCreateView inflates the view, stops touches from passing through it, and registers an
 * observer. When the file loads, the observer parses the guide, sets the current edition and keeps
 * selected folders. Then, on the main thread, it turns those folders into headers and grouped
 * section bricks, ending with a guide switch entry. onDestroy unregisters the observer.
 */
package flipboard.gui.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.FLSearchView;
import flipboard.json.JSONParser;
import flipboard.objs.ConfigContentGuide;
import flipboard.objs.ConfigFolder;
import flipboard.objs.ConfigSection;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.objs.DualBrick;
import flipboard.objs.GuideSwitch;
import flipboard.objs.TripleBrick;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RightDrawerDiscoveryFragment extends FlipboardFragment {

    FLSearchView searchView;
    /**
     * Observer and watched file are kept so onDestroy can unregister this same observer instance.
     */
    private RemoteWatchedFile$Observer observer;
    private RemoteWatchedFile watchedFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.brick_discovery, null);
        // prevent tapping through the fragment to the feed activity
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the root view.
                return true;
            }

        });

        searchView = (FLSearchView) v.findViewById(R.id.brick_discover_search_view);
        observer = new RemoteWatchedFile$Observer() {
            @Override
            public final void onLoaded(String name, byte[] data, boolean freshlyDownloaded) throws IOException {
                try {
                    final JSONParser parser = new JSONParser(data);
                    ConfigContentGuide guide = parser.parseContentGuide();
                    // A guide without folders is only logged, and the current search list is left
                    // unchanged.
                    if (guide != null && guide.folders != null) {
                        List<ConfigFolder> configFolders = guide.folders;

                        FlipboardManager.instance.setCurrentEdition(guide.editions);
                        final ArrayList<ConfigFolder> list = new ArrayList<ConfigFolder>();

                        for (int i = 0; i < configFolders.size(); i++) {
                            ConfigFolder folder = configFolders.get(i);
                            // Keeps only folders whose title5 is "new" or "simplifiedui", and only
                            // when the guide lists more than one edition. With a single edition,
                            // the list ends up holding just the guide switch.
                            if (folder.title5 != null && guide.editions.size() > 1) {
                                if (folder.title5.equals("new")) {
                                    list.add(folder);
                                } else if (folder.title5.equals("simplifiedui")) {
                                    list.add(folder);
                                }
                            }
                        }

                        // List building and setDefaultSearchList run on the main thread because
                        // they touch the search view; the final folder list lets the runnable read
                        // it.
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                final List<ContentDrawerListItem> itemList = new ArrayList<ContentDrawerListItem>();
                                for (ConfigFolder folder : list) {
                                    itemList.add(new ContentDrawerListItemHeader(folder.title, null));
                                    for (ConfigSection section : folder.sections) {
                                        // Icon URLs are cleared on the parsed section objects
                                        // themselves, before grouping.
                                        section.iconUrl = null;
                                    }
                                    itemList.addAll(groupBricks(folder.sections));
                                }
                                itemList.add(new GuideSwitch());
                                searchView.setDefaultSearchList(itemList);
                            }
                        });
                    } else {
                        Log.mainLog.error("Failed to load valid content guide, it or its sections is null");
                    }
                } catch (IOException ex) {
                    Log.mainLog.error("failed to parse sections.json: %-E", ex);
                    throw ex;
                }
            }

            @Override
            public final void onError(String name) {
                Log.mainLog.warn("fail loading sections.json: %s", name);
            }

            @Override
            public final void onMaintenance(String name) {
                Log.mainLog.warn("fail loading sections.json, maintenance: %s", name);
            }
        };
        // The returned handle is kept because unregistering in onDestroy goes through it.
        watchedFile = FlipboardManager.instance.watchRemoteFile("contentGuide.json", observer);
        return v;
    }

    /**
     * Mutates and returns the same list. Scanning left to right, a type-4 section whose brick has
     * order 2 is wrapped in a DualBrick that absorbs the next type-4 section if its brick is also
     * order 2. Order 3 wraps in a TripleBrick that absorbs up to two following order-3 sections.
     * Example with orders 2,2,3,3,3,2: the first becomes a dual holding the second, the third a
     * triple holding the fourth and fifth, and the sixth a lone dual.
     */
    static List<ConfigSection> groupBricks(List<ConfigSection> sections) {
        // Absorbed items are collected and removed only after the loop, so indices stay stable
        // while scanning.
        List<ContentDrawerListItem> toRemove = new ArrayList<ContentDrawerListItem>();
        for (int i = 0; i < sections.size(); i++) {
            ContentDrawerListItem item = sections.get(i);
            ContentDrawerListItem nextItem = i + 1 < sections.size() ? sections.get(i + 1) : null;

            if (item != null && item.getItemType() == 4) {
                ConfigSection cs = (ConfigSection) item;
                if (cs.brick != null) {
                    // check next item
                    if (cs.brick.order == 2) {
                        DualBrick dualBrick = new DualBrick();
                        dualBrick.copyFrom(cs.brick);
                        if (nextItem != null && nextItem.getItemType() == 4) {
                            ConfigSection nextCs = (ConfigSection) nextItem;
                            if (nextCs.brick != null) {
                                if (nextCs.brick.order == 2) {
                                    dualBrick.nextBrick = nextCs.brick;
                                    dualBrick.nextBrick.configSection = nextCs;
                                    toRemove.add(nextItem);
                                    // Skips the absorbed item so it is not wrapped again.
                                    i++;
                                }
                            }
                        }
                        // The wrapper replaces the brick even when no partner was found, leaving
                        // nextBrick unset.
                        cs.brick = dualBrick;
                    } else if (cs.brick.order == 3) {
                        TripleBrick tripleBrick = new TripleBrick();
                        tripleBrick.copyFrom(cs.brick);
                        if (nextItem != null && nextItem.getItemType() == 4) {
                            ConfigSection nextCs = (ConfigSection) nextItem;
                            if (nextCs.brick != null) {
                                if (nextCs.brick.order == 3) {
                                    tripleBrick.second = nextCs.brick;
                                    tripleBrick.second.configSection = nextCs;
                                    toRemove.add(nextItem);
                                    i++;
                                }
                            }
                        }

                        // After the increment above, i + 1 is the item following the second brick.
                        // If no second was taken, this re-checks the same neighbor under the same
                        // conditions, so a third is only added after a second.
                        ConfigSection nextnextCs = i + 1 < sections.size() ? (ConfigSection) sections.get(i + 1) : null;
                        if (nextnextCs != null && nextnextCs.getItemType() == 4) {
                            if (nextnextCs != null && nextnextCs.brick != null) {
                                if (nextnextCs.brick.order == 3) {
                                    tripleBrick.third = nextnextCs.brick;
                                    tripleBrick.third.configSection = nextnextCs;
                                    toRemove.add(nextnextCs);
                                    i++;
                                }
                            }
                        }

                        cs.brick = tripleBrick;

                    }
                }
            }

            // Type-3 items have their children grouped through ContentDrawerHandler.groupBricks
            // and replaced with the result.
            if (item.getItemType() == 3) {
                if (item.getChildren() != null) {
                    item.setChildren(ContentDrawerHandler.groupBricks(item.getChildren()));
                }
            }
        }
        sections.removeAll(toRemove);
        return sections;
    }

    @Override
    public void onDestroy() {
        // Unregisters first, while both references are still set, and only then drops them.
        watchedFile.removeObserver(observer);
        observer = null;
        watchedFile = null;
        super.onDestroy();
    }

}
