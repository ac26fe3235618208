/*
 * Holds an ordered set of theme store names, each paired with its store once loaded, and answers
 * key lookups from them. addKey ignores null and duplicate names and keeps both vectors the same
 * length. lookup loads missing stores through ThemeLoader and caches them in place.
 */
package unnamed;

import java.util.Vector;

public final class LookupChain {
   private Vector values = new Vector();
   private Vector keys = new Vector();

   public LookupChain() {
   }

   public LookupChain(String key) {
      this.addKey(key);
   }

   public final void addKey(String key) {
      if (key != null && !this.containsKey(key)) {
         this.keys.addElement(key);
         this.values.addElement(null);
      }

   }

   private boolean containsKey(String key) {
      int count = this.keys.size();

      for(int i = 0; i < count; ++i) {
         String existing = (String)this.keys.elementAt(i);
         if (existing.equals(key)) {
            return true;
         }
      }

      return false;
   }

   // searches the most recently added store first, loading stores on demand
   public final Object lookup(String key) {
      // With names default then custom, custom is searched first and default is loaded only if
      // custom has no value. The result is null when no store has one or no names were added.
      int i = this.values.size() - 1;

      Object result;
      for(result = null; i >= 0; --i) {
         SettingsStore cachedStore;
         if ((cachedStore = (SettingsStore)this.values.elementAt(i)) == null) {
            String existingKey = (String)this.keys.elementAt(i);
            cachedStore = ThemeLoader.getInstance().load(existingKey);
            this.values.setElementAt(cachedStore, i);
         }

         if ((result = cachedStore.get(key)) != null) {
            break;
         }
      }

      return result;
   }
}
