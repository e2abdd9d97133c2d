/*
 * Turns a downloaded config file into the manager's configSetting. It parses the bytes, then
 * merges device-specific override blocks into the top level in this order: idiom, then the china
 * variant, then the store. It re-parses the merged object with parseConfigSetting, marks the
 * config loaded, and syncs the current user's flags. Every callback updates isDialogShowing:
 * loading and errors clear it, and maintenance sets it.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.util.Log;

import java.io.IOException;

class FlipboardManager$26 implements RemoteWatchedFile$Observer {
   final FlipboardManager manager;

   FlipboardManager$26(FlipboardManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onError(String message) {
      this.manager.isDialogShowing = false;
      Log log = Log.mainLog;
      Object[] args = new Object[]{null};
      args[0] = message;
      log.warn("fail loading config: %s", args);
   }

   @Override
   public final void onLoaded(String fileName, byte[] data, boolean freshlyDownloaded) throws IOException {
      FlipboardManager flipboardManager = this.manager;
      flipboardManager.isDialogShowing = false;
      try {
         JSONParser parser = new JSONParser(data);
         FLObject config = parser.readObject();
         StringBuilder idiomKeyBuilder = (new StringBuilder()).append("idioms.");
         String idiom = this.manager.idiom;
         // The key is "idioms." followed by the manager's idiom value.
         String idiomKey = idiomKeyBuilder.append(idiom).toString();
         // Merge the overrides for this device idiom, variant and store into the top level.
         if(config.hasKey(idiomKey)) {
            StringBuilder overrideKeyBuilder = (new StringBuilder()).append("idioms.");
            String overrideIdiom = this.manager.idiom;
            String overrideKey = overrideKeyBuilder.append(overrideIdiom).toString();
            FLObject idiomConfig = config.getObject(overrideKey);
            // putAll copies the override keys over the top-level ones. Because the variant and
            // store blocks are merged later, they win on any key they share with the idiom block.
            config.putAll(idiomConfig);
            // The "idioms" block is removed only when it had an entry for this idiom. Otherwise it
            // stays in the config.
            config.remove("idioms");
         }

         if(FlipboardManager.isChinaRelease && config.hasKey("variants.china")) {
            FLObject variantConfig = config.getObject("variants.china");
            config.putAll(variantConfig);
            config.remove("variants");
         }

         // Devices that are neither Kindle nor Nook leave store as null and skip the store merge.
         String store = null;
         if(FlipboardManager.isKindleDevice) {
            store = "kindle";
         } else if(FlipboardManager.isBarnesDevice) {
            store = "nook";
         }

         if(store != null && config.hasKey("stores." + store)) {
            StringBuilder storeKeyBuilder = (new StringBuilder()).append("stores.");
            String storeName = store;
            String storeKey = storeKeyBuilder.append(storeName).toString();
            FLObject storeConfig = config.getObject(storeKey);
            config.putAll(storeConfig);
            config.remove("stores");
         }

         // The merged object goes back to a string so parseConfigSetting can read it with a fresh
         // parser.
         JSONParser configParser = new JSONParser(config.toString());
         FlipboardManager configOwner = this.manager;
         configOwner.configSetting = configParser.parseConfigSetting();
         // configLoaded is set only after parsing succeeds. A parse failure leaves it unchanged.
         this.manager.configLoaded = true;
         FlipboardManager userOwner = this.manager;
         User user = this.manager.currentUser;
         userOwner.syncUserFlags(user);
      } catch (IOException e) {
         Log log = FlipboardManager.serviceLog;
         Object[] args = new Object[]{e};
         log.warn("failed to parse config.json: %-E", args);
         // The IOException is logged and then rethrown, so the caller sees the failure and the
         // user flags are not synced.
         throw e;
      }
   }

   @Override
   public final void onMaintenance(String message) {
      // Unlike the other two callbacks, maintenance sets isDialogShowing to true.
      this.manager.isDialogShowing = true;
      Log log = Log.mainLog;
      Object[] args = new Object[]{null};
      args[0] = message;
      log.warn("fail loading config, maintenance: %s", args);
   }
}
