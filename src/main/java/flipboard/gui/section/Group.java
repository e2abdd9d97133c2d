package flipboard.gui.section;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import flipboard.app.FlipboardApplication;
import flipboard.gui.section.item.PostItemPhone;
import flipboard.gui.section.item.PostItemPhone$Layout;
import flipboard.json.JSONParser;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.objs.SidebarGroup;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A page-layout candidate: one template filled with feed items, scored so the best-fitting group
 * can be chosen. A negative score marks a group that cannot be used.
 */
public class Group implements Parcelable {
    /** Template for this group. */
    public final SectionPageTemplate template;
    
    /** Items in the group. */
    public final List<FeedItem> items;
    
    /** Score that indicates how well this group fits a page. Negative scores indicate impossible combinations. */
    public int score;
    
    /** The Section that contains this group **/
    public final Section section;
    
    /** Pagebox item for this group, or null. */
    public final SidebarGroup pagebox;

    /** Flag to mark whether pagebox has already been placed. */
    private boolean pageboxAdded;
    
    public final boolean isAd;
    
    public boolean flagged = false;

    public GroupFranchiseMeta franchiseMeta = null;
    
    /**
     * Single-item group. The score starts at ten points per related item, so an item carrying 3
     * related items scores 30.
     */
    Group(Section section, SectionPageTemplate t, FeedItem item, boolean isAd) {
        template = t;
        items = Collections.singletonList(item);
        if (item.relatedItems != null)
            score += item.relatedItems.size() * 10;
        this.section = section;
        pagebox = null;
        this.isAd = isAd;
    }
    
    /**
     * Fills each template area with the best-scoring unused item from the front of the pool. Items
     * are matched by title, so two items with the same title can never both be placed. If any area
     * gets no candidate, the score becomes -100000 and filling stops, which leaves the group
     * incomplete.
     */
    public Group(Section section, SectionPageTemplate t, List<FeedItem> itemPool, SidebarGroup pagebox, boolean isSectionLandscape, int containerWidth, int containerHeight) {
        template = t;
        this.section = section;
        this.pagebox = pagebox;
        isAd = false;
        items = new ArrayList<FeedItem>(20);
        // Titles already placed. This set stops one item from filling two areas.
        Set<String> usedItems = new HashSet<String>(items.size());
        List<SectionPageTemplate$Area> areas = new ArrayList<SectionPageTemplate$Area>(t.getAreas(isSectionLandscape));
        // Only the first sampleSize pool items are candidates, which by default is one per area.
        int sampleSize = areas.size();
        
        // Check for the default flipboard template, grab the first N status updates, and make a list item for them
        if (t.isDefault) {
            DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();
            // Number of status updates merged into one list item. It shrinks when the user's font
            // scale is large: at density 2.0 and scaledDensity 2.6 the count is (int)(6 * 2 / 2.6)
            // = 4.
            int areaCount = (int) (6 * metrics.density / metrics.scaledDensity);
            
            List<FeedItem> statusUpdateItems = new ArrayList<FeedItem>(areaCount);
            // Scans at most three times areaCount items, so the search for status updates stays
            // near the front of the pool.
            for (int i = 0; statusUpdateItems.size() < areaCount &&
                i < areaCount * 3 &&
                i < itemPool.size(); i++) {
                FeedItem item = itemPool.get(i);
                
                if (item == null) {
                    continue;
                }
                // Gather as many status items as we can up to our areaCount
                if ("status".equals(item.itemType)) {
                    statusUpdateItems.add(item);
                }
            }
            
            // The list item is only built when enough status updates were found. Otherwise nothing
            // is reserved and the default template fills normally.
            if (statusUpdateItems.size() >= areaCount) {
                
                for (FeedItem f: statusUpdateItems) {
                    if (f == null) {
                        continue;
                    } else {
                        usedItems.add(f.title);
                    }
                }
                
                // A large bonus so that a full status list outweighs ordinary per-area scores.
                score += 1000 * statusUpdateItems.size();
                
                // The list takes one area but uses several pool items. The candidate window grows
                // by the extra count so the remaining areas still have one fresh candidate each.
                sampleSize += statusUpdateItems.size() - 1;
                
                FeedItem listItem = new FeedItem();
                listItem.itemType = "list";
                listItem.items = statusUpdateItems;
                items.add(listItem);
            }
        }
        
        // Clamp to the pool size, because subList would throw if sampleSize were larger.
        if (itemPool.size() < sampleSize) {
            sampleSize = itemPool.size();
        }
        
        List<FeedItem> subpool = itemPool.subList(0, sampleSize);
        
        // fill remaining areas with good items
        for (int poolOffset = items.size(); poolOffset < areas.size(); poolOffset++) {
            SectionPageTemplate$Area a = areas.get(poolOffset);
                        
            FeedItem best = null;
            int bestScore = -100000;
            // poolIndex tracks the item's position in the subpool. It is incremented on every
            // path, including skips, so it always equals i.
            int poolIndex = 0;
            for (int i = 0; i < subpool.size(); i++) {

                FeedItem item = subpool.get(i);
                if (item == null) {
                    poolIndex++;
                    continue;
                }
                
                int posBonus = 0;

                // skip excluded items and items already placed
                if (item.isExcludedFromLayout() || usedItems.contains(item.title)) {
                    poolIndex++;
                    continue;
                }

                // Due to NYT's SidebarGroup feed's abhorrent inadequacy of images, we must weight them
                // early in the list to avoid severe faux-pas
                if (section.tocSection.actionRefresh || (section.tocSection.sidebarPending != null && section.tocSection.sidebarPending.equals("nytimes"))) {
                    // In this mode an item gets a large penalty unless its pool position matches
                    // the area's position, which keeps feed order.
                    if (poolOffset != poolIndex) {
                        posBonus = -10000;
                    }
                }

                // the pages were cached, don't penalise the items
                if (!section.tocSection.actionRefresh) {
                    int topScore = scoreItem(containerWidth, containerHeight, a, section, item, isSectionLandscape);
                    posBonus += topScore;
                }
                
                // The profile summary item may only take the second area. It must sit on the left
                // edge in landscape and the right edge in portrait, and the bonus replaces any
                // earlier score.
                if (item.itemType.equals("synthetic-client-profile-summary-item") && poolOffset == 1) {
                    if (isSectionLandscape) {
                        if (a.left == 0 && a.right != 0) {
                            posBonus = 10000;
                        }  else {
                            posBonus = -10000;
                        }
                    } else {
                        if (a.left != 0 && a.right == 0) {
                            posBonus = 10000;
                        } else {
                          posBonus = -10000;
                        }
                    }

                }

                // Phone-only rule for templates with several areas: media and image-led posts are
                // pushed toward the first slot.
                if (areas.size() > 1 && FlipboardApplication.instance.isPhoneMode()) {
                    boolean sectionHasFullBleedTemplates = false;
                    if (item.itemType.equals("image") || item.itemType.equals("video") || item.itemType.equals("audio")) {
                        sectionHasFullBleedTemplates = true;
                    } else if (item.itemType.equals("post")) {
                        PostItemPhone$Layout layout = PostItemPhone.chooseLayout((int)(containerWidth * a.top),
                                (int)(containerHeight * a.bottom), item, (a.isFull || item.fullBleed) && item.isNearCenter(a.top, a.bottom), false);
                        if (layout == PostItemPhone$Layout.FULL_BLEED || layout == PostItemPhone$Layout.IMAGE_TOP) {
                            sectionHasFullBleedTemplates = true;
                        }
                    }

                    // penalise templates using full bleed items not in the first column
                    if (sectionHasFullBleedTemplates) {
                        if (areas.size() >= 4) {
                            posBonus -= 500;
                        } else if (poolOffset == 1 && a.bottom < 0.33f) {
                            posBonus -= 10000;
                        } else if (poolOffset > 1) {
                            posBonus -= 10000;
                        }

                        // favour a full bleed item in the first slot of a small template
                        if (areas.size() < 4 && poolOffset == 0) {
                            posBonus += 500;
                        }
                    }
                }

                // Pick the highest scoring item for this slot
                int score = new Integer(posBonus).intValue();
                // A strict comparison, so on ties the earliest pool item wins.
                if (bestScore < score) {
                    bestScore = score;
                    best = item;
                }

                poolIndex++;
            }
            
            // Special-case pageboxEntry items
            if (pagebox != null && !pageboxAdded) {
                int pageboxScore = 20000;

                if (a.left == 0)
                    pageboxScore += -30000; // Demote the issuePageBox for being on the left
                
                // left + top above 0.95 marks an area far from the origin, which gets a bonus.
                if (a.left + a.top > 0.95)
                    pageboxScore += 20000; // Bump the issuePageBox for being at the far corner
                
                Resources r = FlipboardApplication.instance.getResources();
                // Area size converted to dp (here named px). For example, a 0.5 width share of a
                // 1080 px container at density 3 gives 180.
                int pxWidth = (int)(a.top * containerWidth / r.getDisplayMetrics().density);
                int pxHeight = (int)(a.bottom * containerHeight / r.getDisplayMetrics().density);
                
                String renderStyle = pagebox.findRenderHints().style;
                if (renderStyle.equals("pageboxList")) {
                    if (pxWidth < 300)
                        pageboxScore += -30000;
                    if (pxWidth > 500)
                        pageboxScore += -30000;
                    if (pxHeight < 500)
                        pageboxScore += -60000;
                    if (pxHeight > 900)
                        pageboxScore += -10000;
                } else {
                    // Non-list pageboxes want an area between 150000 and 450000 square dp, for
                    // example 400 x 600 = 240000.
                    if (pxWidth * pxHeight < 150000)
                        pageboxScore += -50000;
                    else if (pxWidth * pxHeight > 450000)
                        pageboxScore += -50000;
                }
                
                if (pageboxScore > bestScore) {
                    best = new FeedItem();
                    best.itemType = "pagebox";
                    best.title = pagebox.id;
                    best.itemId = pagebox.id;
                    best.pageboxType = pagebox.findRenderHints().style;
                    bestScore = pageboxScore;
                    pageboxAdded = true;
                }
            }
            
            // nothing will fit into this slot; mark the group as unusable
            if (best == null) {
                score = -100000;
                break;
            }

            // fill the best-scoring item into this slot
            score += Math.max(-100000, bestScore);
            items.add(best);
            usedItems.add(best.title);
        }
        
    }

    final boolean hasFullFirstItem() {
        return !items.isEmpty() && items.get(0).isSyntheticClientAppCover();
    }
    
    /**
     * A group is complete only when every area holds a non-null item, so groups cut short by a
     * failed fill or by a lossy unparcel are rejected.
     */
    final boolean isComplete() {
        for (FeedItem i : items) {
            if (i == null) {
                return false;
            }
        }
        return template != null && items.size() == template.getAreaCount();
    }

    /**
     * Rate how well this item will fit this area.
     */
    static int scoreItem(int containerWidth, int containerHeight, SectionPageTemplate$Area a, Section section, FeedItem item, boolean isSectionLandscape) {
        // 0.0 = prefer smalls, 1.0 = prefer bigs
        float density = item.density;
        String densityString = section.getTocTitle();
        if (densityString != null) {
            if (densityString.equals(Section.densityHigh)) {
                density = 0.3f;
            } else if (densityString.equals(Section.densityLow)) {
                density = 0.6f;
            }
        }

        // Scales the area before measuring. Low density enlarges it, so small areas look roomier
        // to small-content feeds. For example, density 0.3 gives a curve of 2.0 - 0.6 = 1.4.
        float sizeCurve;
        if (density > 0.5f) {
            sizeCurve = 1.5f - density; // 1.0 at 0.5, 0.5 at 1.0
        } else {
            sizeCurve = 2.0f - 2.0f * density; // 1.0 at 0.5, 2.0 at 0
        }

        float width = a.getTop(isSectionLandscape);
        float height = a.getBottom(isSectionLandscape);

        int pxWidth = (int) (containerWidth * width);
        int pxHeight = (int) (containerHeight * height);

        Resources r = FlipboardApplication.instance.getResources();
        float pxPerDp = r.getDisplayMetrics().density;
        boolean hasCaption = item.showsAuthor() || density >= 0.5f || item.itemType.equals("status");
        // On phones, space for captions and footers is removed before measuring, because they eat
        // into the area's height.
        if (FlipboardApplication.instance.isPhoneMode() && hasCaption) {
            if(item.itemType.equals("status")) {
                pxHeight -= 50 * pxPerDp; // status footer
                FeedItem primaryItem = item.getPrimaryItem();
                FeedItem originalItem = primaryItem.getOriginalItem();
                boolean flipboardCurated = (primaryItem.serviceId != null && primaryItem.serviceId.equals("flipboard"));
                boolean hasSource = originalItem != primaryItem && !flipboardCurated;
                if (hasSource) {
                    pxHeight -= 15 * pxPerDp;  // max one-line source
                }
            } else {
                pxHeight -= 100 * pxPerDp;  // max two line caption
                if (item.showsAuthor()) {
                    pxHeight -= 40 * pxPerDp;  // author and date
                }
            }
        }
        pxWidth *= sizeCurve;
        pxHeight *= sizeCurve;

        int dpWidth = (int) (pxWidth / pxPerDp);
        int dpHeight = (int) (pxHeight / pxPerDp);

        // Score for this item in this area
        int secure = 0;

        // Areas that shrink to zero or below after caption deductions get a flat -50000.
        if (dpWidth > 0 && dpHeight > 0) {
            float aspect = (float) pxWidth / (float) pxHeight;

            // Determine if an image has a chance of being selected from the image pool. Full bleed templates can allow for images, with restrictions. No full bleed templates will not allow for content images.
            boolean fullBleedTemplateNearby = (isSectionLandscape && a.isFull) || (!isSectionLandscape && a.isHidden);

            DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();

            if (item.itemType.equals("status")) {
                // prefer wider areas over taller ones
                if (aspect > 1.2f) {
                    secure += 200;
                }
                if (aspect < 0.8f) {
                    secure -= 200;
                }
                // bad if too much text is stuffed in
                String text = item.getText();
                if ((text == null || text.length() == 0) && item.textParts != null && !item.textParts.isEmpty()) {
                    text = item.textParts.get(0);
                }
                if (text != null) {
                    // measure height of the text in the given width
                    int textSize = (int) (FlipboardApplication.instance.getResources().getDimensionPixelSize(2131296476) / pxPerDp);

                    int charLength = text.length();
                    // Rough line count. For example, 120 chars at 20 chars per line is 6 lines,
                    // with a floor of 1 line so empty text still counts.
                    int textCharsPerLine = dpWidth / textSize;
                    int textLines = (int) Math.ceil((float) charLength / (float) textCharsPerLine);
                    textLines = Math.max(textLines, 1);
                    int dpTextHeight = (int) (textLines * dpWidth * textSize * metrics.scaledDensity / pxPerDp);
                    
                    // get ideal text height for the secondary text size
                    int secondaryTextSize = (int) (FlipboardApplication.instance.getResources().getDimensionPixelSize(2131296478) / pxPerDp);
                    int secondaryCharsPerLine = dpWidth / secondaryTextSize;
                    int secondaryIdealLines = (int) Math.ceil((float) charLength / (float) secondaryCharsPerLine);
                    secondaryIdealLines = Math.max(secondaryIdealLines, 1);
                    int secondaryIdealDpTextHeight = (int) (secondaryIdealLines * dpWidth * secondaryTextSize * metrics.scaledDensity / pxPerDp);
                    
                    if (FlipboardApplication.instance.tabletMode) {
                        dpHeight -= 70;
                    }
                    
                    // penalise areas much larger than the text
                    float ratio = (float) (dpWidth * dpHeight) / dpTextHeight;
                    if (ratio >= 4) {
                        ratio = Math.min(ratio, 100.0f);
                        secure += ((int) (Math.pow(ratio, 1.1) * -10f));
                    }
                    
                    // Share of the tile the text would take at the secondary text size.
                    float secondaryIdealRatio = (float) secondaryIdealDpTextHeight / (float) (dpHeight * dpWidth);
                    
                    // If the text would mostly fill our tile when it's reasonably-sized, deprioritize it.
                    if (secondaryIdealRatio > 0.8) {
                        secure += (int) (-1500f * Math.min(secondaryIdealRatio, 100.0f));
                    }
                } else {
                    secure -= 10000;
                }

            } else if (item.itemType.equals("image")) {
                // we can't select images if we are not adjacent to a full bleed template
                if (fullBleedTemplateNearby && item.isNearCenter(width, height)) {
                    secure += 250;

                    // Add on extra height to account for caption
                    pxHeight += 54 * pxPerDp;
                }
                secure += imageFitScore(item, pxWidth, pxHeight);
            } else if ("web".equals(item.itemType)) {
                // reject areas too small for a web item
                if (dpWidth >= 180 && dpHeight >= 320) {
                    secure = 0;
                } else {
                    secure = -100000;
                }
            } else if (item.itemType.equals("post")) {
                Image postImage = item.getImage();

                // If we have an image then prefer times we can show the image
                if (fullBleedTemplateNearby && item.isNearCenter(width, height)) {
                    secure += 250;
                } else {
                    secure += 150;
                }

                // Determine how much post text is present
                int dpBodyTextHeight = 0;
                int secondaryDpBodyTextHeight = 0;
                if (item.getExcerpt() != null) {
                    // measure height of the body text in the given width
                    int bodyTextSizeDp = (int) (FlipboardApplication.instance.getResources().getDimensionPixelSize(2131296473) / pxPerDp);
                    int realBodyTextSize;
                    if (FlipboardApplication.instance.tabletMode) {
                        realBodyTextSize = 2131296475;
                    } else {
                        realBodyTextSize = 2131296472;
                    }
                    int secondaryBodyTextSizeDp = (int) (FlipboardApplication.instance.getResources().getDimensionPixelSize(realBodyTextSize) / pxPerDp);
                    int charLength = item.getExcerpt().length();
                    double blurry = 1.6; // allow for extra inter-word spacing from justification
                    // The 1.6 factor lets more characters fit per line. For example, 300 dp / 15
                    // dp * 1.6 = 32 chars.
                    int bodyTextCharsPerLine = (int) (dpWidth / bodyTextSizeDp * blurry);
                    int bodyTextLines = (int) Math.ceil((float) charLength / (float) bodyTextCharsPerLine);
                    
                    dpBodyTextHeight = (int) (bodyTextLines * dpWidth * bodyTextSizeDp * metrics.scaledDensity / pxPerDp);

                    int secondaryBodyTextCharsPerLine = (int) (dpWidth / secondaryBodyTextSizeDp * blurry);
                    int secondaryBodyTextLines = (int) Math.ceil((float) item.getExcerpt().length() / (float) secondaryBodyTextCharsPerLine);
                    secondaryDpBodyTextHeight = (int) (secondaryBodyTextLines * dpWidth * secondaryBodyTextSizeDp * metrics.scaledDensity / pxPerDp);
                }

                // determine size of byline
                int dpBylineTextHeight = 0;
                int secondaryDpBylineTextHeight = 0;
                String byline = item.getAuthorName();
                if (byline == null) {
                    byline = item.getPrimaryItem().getAuthorName();
                }
                if (byline != null) {
                    // measure height of byline text
                    int bylineTextSizeDp = (int) (FlipboardApplication.instance.getResources().getDimensionPixelSize(2131296459) / pxPerDp);
                    int charLength = byline.length();
                    float blurry = 1.6f; // allow for extra inter-word spacing from justification
                    int bylineCharsPerLine = (int) (dpWidth / bylineTextSizeDp * blurry);
                    int bylineLines = (int) Math.ceil((float) charLength / (float) bylineCharsPerLine);
                    
                    dpBylineTextHeight = (int) (bylineLines * dpWidth * bylineTextSizeDp * metrics.scaledDensity / pxPerDp);

                    bylineTextSizeDp = (int) (FlipboardApplication.instance.getResources().getDimensionPixelSize(2131296458) / pxPerDp);
                    // The byline is capped at 5 lines on tablets or imageless posts, and at 2
                    // lines otherwise.
                    int bylineMaxLines = (int) Math.min((FlipboardApplication.instance.tabletMode || postImage == null) ? 5 : 2, dpWidth / bylineTextSizeDp * blurry);
                    secondaryDpBylineTextHeight = (int) (bylineMaxLines * bylineTextSizeDp * dpWidth * metrics.scaledDensity / pxPerDp);
                }

                // Add the space taken by the image
                int dpImageSize = 0;
                if (postImage != null) {
                    // The image footprint counts four times its dp area, which weights pictured
                    // posts toward bigger tiles.
                    dpImageSize = (int) (postImage.width * postImage.height / pxPerDp / pxPerDp * 4);
                }

                // Decide how much best-case space is needed
                int dpTextHeight = dpBodyTextHeight + dpBylineTextHeight + dpImageSize;

                // Adjust the available text height for that of the "secondary" author bar
                if (FlipboardApplication.instance.isPhoneMode() && hasCaption && (item.getPrimaryItem() != item)) {
                    FeedItem primaryItem = item.getPrimaryItem();
                    String primaryCaption = primaryItem.getText();

                    // we have a secondary author bar, so decrease the amount of space available for text
                    dpHeight -= 40; // big author bar
                    if (primaryCaption != null && primaryCaption.length() > 0)
                        dpHeight -= 20; // main caption
                }
                float ratio = (float) (dpWidth * dpHeight) / (float)dpTextHeight;

                // Checked before the ratio, because a non-positive height makes the ratio
                // meaningless.
                if (dpHeight <= 0) {
                    secure += -100000; // we don't have enough height left for text
                } else if (ratio >= 1.0f) {
                    // we can fit the text into this space -- prefer tiles the text fills snugly
                    secure += (int) (-500F * Math.min(ratio - 1.0f, 18.0f));
                } else {
                    // we can't fit the text in. Limit how much "too small" decreases our score
                    float secondaryDpTextHeight = secondaryDpBodyTextHeight + secondaryDpBylineTextHeight;
                    if (item.getImageUrl() != null) {
                        if (FlipboardApplication.instance.tabletMode) {
                            secondaryDpTextHeight += 350 * 250;
                        } else {
                            secondaryDpTextHeight += 150 * 250;
                        }
                    }
                    float tooSmallScore = secondaryDpTextHeight / (dpHeight * dpWidth);
                    if (tooSmallScore >= 0.5) {
                        // The penalty rises steeply as tooSmallScore nears 1.25. It is bounded by
                        // the 0.01 floor, which gives at most -10000.
                        secure += (int) (-100 / Math.max(1.5 - tooSmallScore * 1.2, 0.01));
                        "tooSmall(".concat(Float.toString(tooSmallScore)).concat(")");
                    }
                }

            } else if (item.itemType.equals("video")) {
                secure += imageFitScore(item, pxWidth, pxHeight);

            } else if (item.itemType.equals("audio")) {
                // prefer roughly square areas
                float fitScore = aspect > 0.7 && aspect < 1.3 ? 500 : -5000;
                // Area enough to show a decent sized image.
                float necessaryArea = 450 * 380;
                // How much the size of the container enables this 
                float areaRatio = necessaryArea / (dpHeight * dpWidth);
                
                if (areaRatio >= 0.5) {
                    double tooSmallScore = -100 / Math.max(1.5 - areaRatio, 0.01);
                    fitScore += (int) tooSmallScore;
                }
                
                secure += fitScore;

            } else if (item.itemType.equals("section")) {
                secure += imageFitScore(item, pxWidth,  pxHeight);
                // Prefer roughly square areas
                if (Math.abs(aspect - 1) > 0.3) {
                    secure -= 5000;
                }
                
                // Penalise section items shown too small
                if (r.getDisplayMetrics().widthPixels > 3 * pxWidth) {
                    secure += -3000;
                }
                
            } else if (item.itemType.equals("synthetic-client-profile-page")) {
                // only accept this in the top left corner
                if (a.left == 0 && a.right == 0)
                    secure = 10000;
                else
                    secure = -10000;
            } else {
                // we don't support other content atm
                secure += -10000;
            }
        } else {
            secure = -50000; // weight away from 0px sizes
        }

        return secure;
    }
    
    /**
     * Scores how well the item's image matches an area's aspect and size.
     */
    private static int imageFitScore(FeedItem item, int width, int height) {
        int score = 0;
        
        Image image = item.getImage();
        float size = (float)width / (float)height;
        float imwidth = image != null ? image.width : 0;
        float imheight = image != null ? image.height : 0;

        // assume a default size for images without dimensions
        if (image != null && (image.width == 0 || image.height == 0)) {
            imwidth = 480;
            imheight = 320;
        }

        if (imwidth > 0 && imheight > 0) {
            float aspect = image != null ? imwidth / imheight : 0;
            float aspectDiff = Math.abs(aspect - size);
            // Beyond 0.2 aspect difference, the penalty grows as the difference nears 1 and is
            // capped at about -2857. Below that threshold, closer matches earn up to about +1428.
            if (aspectDiff > 0.2) {
                // poor aspect match for cropping
                score += (int) (-200 / Math.max(0.07, 1.0f - aspectDiff));
            } else {
                score += (int) (100 / Math.max(0.07, aspectDiff));
            }

            // prefer images that can fill the dimension
            float scaleW = width / imwidth;
            float scaleH = height / imheight;

            // Penalizes images that would need more than 3x upscaling, using the larger scale
            // factor.
            if (scaleW > 3 && scaleW > scaleH) {
                score += -100 * scaleW;
            } else if (scaleH > 3) {
                score += -100 * scaleH;
            }
        } else {
            // image has no dimensions: prefer smaller areas
            score += -2 * Math.max(width,height);
        }
        
        return score;
    }
    
    /**
     * Returns true for an empty group.
     */
    public final boolean allItemsOfType(String type) {
        for (FeedItem i: items) {
            if (!i.itemType.equals(type)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(template.name);
        
        builder.append("franchise: ")
            .append(this.franchiseMeta != null ? this.franchiseMeta.feedItem.title : "none");
        int itemOrder = 0;
        for (FeedItem item : items) {
            builder.append("\tItem ").append(++itemOrder).append(": ");
            builder.append(item.itemType);
            builder.append(", ");
            builder.append(item.getDisplayTitle());
            builder.append(", ");
            builder.append(item.title);
        }
        
        return builder.toString();
    }

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel p) {
            return new Group(p);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
    
    int layoutIndex;
    
    /** Temporary flag used during calculations. */
    transient boolean transientFlag;

    /**
     * Rebuilds a group from the ids written by writeToParcel. If the section is gone, items stay
     * empty, so the group is not complete. Items that cannot be found are added as null, except
     * the first one, which takes the saved pagebox item.
     */
    private Group(Parcel source) {
        isAd = false;
        Bundle bundle = source.readBundle();
        this.template = FlipboardApplication.instance.findLayout(bundle.getString("template"));
        
        String[] itemIds = bundle.getStringArray("itemIds");
        // Throws if "itemIds" is missing from the bundle.
        int n = itemIds.length;
        items = new ArrayList<FeedItem>(n);
        
        final String sectionId = bundle.getString("sectionId");
        section = FlipboardManager.instance.currentUser.findSectionById(sectionId);
        
        // items can only be restored when the section is known
        if (section != null) {
            for (int i = 0; i < n; i++) {
                FeedItem item = section.findItem(itemIds[i]);
                
                if (item == null) {
                    try {
                        // Restore the pagebox item from its serialized form
                        String pageboxItemStr = bundle.getString("pageboxItem");
                        if (pageboxItemStr != null) {
                            JSONParser parser = new JSONParser(pageboxItemStr);
                            item = parser.parseFeedItem();
                        }
                        // Only the first missing item takes the pagebox item
                        bundle.remove("pageboxItem");
                    } catch (IOException e) {
                        Log.mainLog.warnException(e);
                    }
                }
                            
                items.add(item);
            }
        }
        
        // Unmarshal the score
        score = bundle.getInt("score");

        SidebarGroup sidebarGroup = null;
        
        String pageboxStr = bundle.getString("pagebox");
        if (pageboxStr != null) {
            try {
                JSONParser parser = new JSONParser(pageboxStr);
                sidebarGroup = parser.parseSidebarGroup();
            } catch (IOException e) {
                Log.mainLog.warnException(e);
            }
        }
        
        Bundle franchiseBundle = bundle.getBundle("franchiseMeta");
        if (franchiseBundle != null) {
            this.franchiseMeta = GroupFranchiseMeta.fromBundle(franchiseBundle);
        }
        
        pagebox = sidebarGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("template", template.name);
        
        // Skipped null items leave null slots at the end of the array, and those restore as null
        // items.
        String[] itemIds = new String[items.size()];
        int i = 0;
        
        // marshal the items
        for (FeedItem f: items) {
            if (f == null || f.itemType == null) {
                continue;
            }
            
            itemIds[i++] = f.title;
            // A synthesized pagebox item is not in the section, so its serialized form is stored
            // to rebuild it later.
            if (f.itemType.equals("pagebox")) {
                bundle.putString("pageboxItem", f.toString());
            }
        }
        bundle.putStringArray("itemIds", itemIds);

        // marshal the score
        bundle.putInt("score", score);
        // The section is looked up by this value when restoring.
        bundle.putString("sectionId", section.getSectionId());
        
        if (pagebox != null) {
            bundle.putString("pagebox", pagebox.toString());
        }
        
        if (this.franchiseMeta != null) {
            GroupFranchiseMeta franchiseMeta = this.franchiseMeta;
            Bundle b = new Bundle();
            b.putString("franchiseGroupItemId", franchiseMeta.feedItem.title);
            b.putString("franchiseGroupItemSectionId", franchiseMeta.feedItem.sectionId);
            b.putString("title", franchiseMeta.title);
            b.putString("footerTitle", franchiseMeta.footerTitle);
            b.putString("remoteid", franchiseMeta.remoteId);
            b.putInt("pageInFranchise", franchiseMeta.pageInFranchise);
            b.putInt("totalPagesInFranchise", franchiseMeta.totalPagesInFranchise);
            bundle.putBundle("franchiseMeta", b);
        }

        parcel.writeBundle(bundle);
    }

}
