/*
 * Database task whose prepare deletes every row in its table whose uid equals the captured user's
 * uid. The deleted-row count from deleteRows is kept in a local variable.
 */
package flipboard.service;

import flipboard.util.Log;

class FlipboardManager$23 extends DatabaseHandler {
   final FlipboardManager manager;
   final User user;

   FlipboardManager$23(FlipboardManager manager, User user) {
      this.manager = manager;
      this.user = user;
   }

   @Override
   public final void prepare() {
      String selection = "uid = ?";
      int argCount = 1;
      String[] selectionArgs = new String[argCount];
      String uid = this.user.uid;
      selectionArgs[0] = uid;
      // The uid is bound as a selection argument for the "?" placeholder and is not placed in the
      // SQL text.
      int deleted = this.deleteRows(selection, selectionArgs);
      Log log = FlipboardManager.serviceLog;
      Object[] args = new Object[]{deleted, null, null};
      args[argCount] = this.user;
      String table = this.tableName;
      args[2] = table;
   }
}
