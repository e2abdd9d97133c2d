/*
 * Main-thread step of refreshCommentary that draws the grouped commentary in a fixed order. Avatar
 * rows for shared-with labels come first, then rows for like labels, then comments, then related
 * items.
 */
package flipboard.gui;

import java.util.List;
import java.util.Map;

class CommentaryList$6 implements Runnable {
    final CommentaryList list;
    final Map typeLabels;
    final Map labelComments;
    final Map labelCounts;
    final List comments;
    final int commentTotal;
    final List feedItems;

    CommentaryList$6(CommentaryList list, Map typeLabels, Map labelComments, Map labelCounts, List comments, int commentTotal, List feedItems) {
        this.list = list;
        this.typeLabels = typeLabels;
        this.labelComments = labelComments;
        this.labelCounts = labelCounts;
        this.comments = comments;
        this.commentTotal = commentTotal;
        this.feedItems = feedItems;
    }

    @Override
    public void run() {
        // Only these two types are looped over here, and their order in the array becomes the
        // order of the rows on screen.
        String[] labelTypes = {"sharedwith", "like"};

        // Adds magazines first.
        for( String labelType : labelTypes ){
            List<String> labels = (List <String>) this.typeLabels.get(labelType);
            if (labels != null) {
                for (String label : labels) {
                    // refreshCommentary puts every label listed in typeLabels into labelCounts at
                    // the same moment, so the Integer count unboxes without meeting a null.
                    CommentaryList.addLabelRow(list, label, (List) this.labelComments.get(label), (Integer) this.labelCounts.get(label));
                }
            }
        }

        // Adds comments.
        CommentaryList.addComments(list, this.comments, commentTotal);

        // adds related notes
        CommentaryList.addRelatedItems(list, this.feedItems);
    }
}
