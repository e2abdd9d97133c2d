/*
 * Observes a commentary fetch and merges the new commentary into each target item before storing
 * it with setCommentary. Old twitter entries that the new result does not match by subject are
 * kept and counted into likeCount. On error it logs, and while failureCount is at most 2 and the
 * device is online it schedules a FlipboardManager$11$1 retry on the manager's handler 2000 ms
 * later. That retry passes this same instance as observer, so failureCount builds up across the
 * retries. Every outcome is forwarded to the caller's observer when one exists, and errors are
 * tagged with whether a retry was scheduled.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.HasCommentaryItem;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class FlipboardManager$11 implements Flap$CommentaryObserver {
   final Flap$CommentaryObserver observer;
   final FlipboardManager manager;
   final List list;
   final Map itemMap;
   /**
    * Counts failed attempts for this fetch and its retries, because each retry reports back to
    * this instance.
    */
   int failureCount;

   FlipboardManager$11(FlipboardManager manager, Map itemMap, Flap$CommentaryObserver observer, List list) {
      this.manager = manager;
      this.itemMap = itemMap;
      this.observer = observer;
      this.list = list;
   }

   @Override
   public final void onResult(CommentaryResult resultObject) {
      CommentaryResult result = (CommentaryResult)resultObject;
      if(result.items != null) {
         List<CommentaryResult$Item> items = result.items;
         int count = items.size();

         for(int index = 0; index < count; ++index) {
            CommentaryResult$Item item = items.get(index);
            Map map = this.itemMap;
            String id = item.id;
            HasCommentaryItem target = (HasCommentaryItem)map.get(id);
            if(target == null) {
               Log log = FlipboardManager.serviceLog;
               Object[] args = new Object[]{item.id};
               log.warn("Null item for %s", args);
            } else {
               // The merge runs only when the target already has a commentary list and the
               // incoming item has one. Otherwise the incoming item is stored as it is.
               if(target != null && target.commentaryItem != null && target.commentaryItem.commentaries != null && item != null && item.commentaries != null) {
                  List existing = target.commentaryItem.commentaries;
                  List incoming = item.commentaries;
                  ArrayList merged = new ArrayList();
                  // Incoming entries come first, and the old twitter entries that are kept are
                  // added after them.
                  merged.addAll(incoming);
                  Iterator existingIterator = existing.iterator();

                  // Keep earlier twitter commentary that the new result no longer contains.
                  while(existingIterator.hasNext()) {
                     CommentaryResult$Item$Commentary commentary = (CommentaryResult$Item$Commentary)existingIterator.next();
                     // Only twitter entries from the old list can be kept. Old entries from any
                     // other service are dropped in favour of the new list.
                     if("twitter".equals(commentary.service)) {
                        Iterator incomingIterator = incoming.iterator();

                        while(true) {
                           boolean found;
                           if(incomingIterator.hasNext()) {
                              CommentaryResult$Item$Commentary other = (CommentaryResult$Item$Commentary)incomingIterator.next();
                              // Two entries match only when both subjects are non-blank and equal.
                              // An old twitter entry with a blank subject therefore never matches
                              // and is always kept.
                              if(JavaUtil.isBlank(commentary.subject) || JavaUtil.isBlank(other.subject) || !commentary.subject.equals(other.subject)) {
                                 continue;
                              }
                              found = true;
                           } else {
                              found = false;
                           }

                           if(!found) {
                              merged.add(commentary);
                              // Each kept entry adds one to likeCount. For example, old twitter
                              // subjects a and b against incoming a give merged entries [a (new),
                              // b (old)] and likeCount + 1.
                              ++item.likeCount;
                           }
                           break;
                        }
                     }
                  }

                  // The merged list replaces the incoming item's list before the item is handed to
                  // the target.
                  item.commentaries = merged;
               }

               target.setCommentary(item);
            }
         }
      }

      // The caller is notified only after every item in the result has been applied.
      if(this.observer != null) {
         this.observer.onResult(result);
      }

   }

   @Override
   public final void onError(String message) {
      Log log = Log.mainLog;
      Object[] args = new Object[]{message};
      log.warn("Failed to get commentary: %s", args);
      byte step = 1;
      // The count goes up before the check, so the first and second failures schedule a retry and
      // the third does not.
      int count = this.failureCount + step;
      this.failureCount = count;
      if(this.failureCount <= 2 && NetworkManager.instance.isOnline()) {
         Log retryLog = Log.mainLog;
         FlipboardManager flipboardManager = FlipboardManager.instance;
         int delay = 2000;
         // Passing this as the observer sends retry results and errors back here, not straight to
         // the caller.
         FlipboardManager$11$1 retry = new FlipboardManager$11$1(this, this);
         flipboardManager.postToHandlerDelayed(delay, retry);
      }

      if(this.observer != null) {
         Flap$CommentaryObserver commentaryObserver = this.observer;
         Object[] formatArgs = new Object[2];
         formatArgs[0] = message;
         // The step value 1 is reused as the index of the second format argument. An example
         // message is "timeout;retrying:true".
         formatArgs[step] = Boolean.valueOf(this.failureCount <= 2);
         String failure = Format.format("%s;retrying:%s", formatArgs);
         commentaryObserver.onError(failure);
      }

   }
}
