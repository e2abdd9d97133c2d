/*
 * Applies a commentary result to the items waiting for it, looking each one up in itemMap by its
 * id. Each matched item gets updateCommentary with a time built from startTime and the item's
 * updatedAt. Ids not in the map only log a warning. A null result or a null item list leaves every
 * item unchanged. Errors are logged, and both callbacks also go to observer when it is set.
 */
package flipboard.service;

import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.HasCommentaryItem;
import flipboard.util.Log;

import java.util.List;
import java.util.Map;

class FlipboardManager$10 implements Flap$CommentaryObserver {
   final Flap$CommentaryObserver observer;
   final FlipboardManager manager;
   final long startTime;
   /**
    * Maps commentary item ids to the HasCommentaryItem objects that receive the updates.
    */
   final Map itemMap;

   FlipboardManager$10(FlipboardManager manager, Map itemMap, long startTime) {
      this.manager = manager;
      this.observer = null;
      this.itemMap = itemMap;
      this.startTime = startTime;
   }

   @Override
   public final void onResult(CommentaryResult resultObject) {
      CommentaryResult result = (CommentaryResult)resultObject;
      if(this.observer != null) {
         this.observer.onResult(result);
      }

      // A null result and a result with null items both return without updating anything.
      if(result != null) {
         List<CommentaryResult$Item> items = result.items;
         if(items != null) {
            Log log = FlipboardManager.serviceLog;
            Object[] logArgs = new Object[1];
            List<CommentaryResult$Item> loggedItems = result.items;
            logArgs[0] = loggedItems;
            List<CommentaryResult$Item> resultItems = result.items;
            int count = resultItems.size();
            int index = 0;

            while(index < count) {
               CommentaryResult$Item item = resultItems.get(index);
               Map map = this.itemMap;
               String id = item.id;
               HasCommentaryItem target = (HasCommentaryItem)map.get(id);
               // An id with no matching entry is skipped with a warning, so one unknown id does
               // not stop the remaining items.
               if(target == null) {
                  Log warnLog = FlipboardManager.serviceLog;
                  Object[] warnArgs = new Object[]{item.id};
                  warnLog.warn("Null item for %s", warnArgs);
               } else {
                  long start = this.startTime;
                  // The time passed on is startTime plus updatedAt times 1000. For example,
                  // startTime 1,000,000 and updatedAt 5 give 1,005,000.
                  long offset = item.updatedAt * 1000L;
                  target.updateCommentary(item, start + offset);
               }

               ++index;
            }

            return;
         } else {
            Log log = FlipboardManager.serviceLog;
            return;
         }
      } else {
         Log log = FlipboardManager.serviceLog;
      }
   }

   @Override
   public final void onError(String message) {
      if(this.observer != null) {
         this.observer.onError(message);
      }

      Log log = FlipboardManager.serviceLog;
      Object[] args = new Object[]{message};
      log.error("Failed to get commentary: %s", args);
   }
}
