/*
 * Keeps objects in a Vector ordered by an ItemComparator, and uses binary search both to find
 * where insert places an object and to locate one for indexOf and remove. Objects that compare
 * equal count as the same entry: insert refuses a second one, and indexOf finds an object by
 * comparator equality rather than equals.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class SortedList {
   private Vector items = new Vector();
   private ItemComparator comparator;

   public SortedList(ItemComparator comparator) {
      this.comparator = comparator;
   }

   public final int size() {
      return this.items.size();
   }

   public final Object get(int index) {
      return this.items.elementAt(index);
   }

   public final void clear() {
      this.items.removeAllElements();
   }

   // binary search for the insertion point
   public final void insert(Object object) {
      // Null is rejected before the comparator ever sees it.
      if (null == object) {
         throw new NullPointerException();
      } else {
         int hi = this.items.size();
         // lo = -1 and hi = size start outside the vector; throughout, elements up to lo are
         // smaller than object and elements from hi on are not.
         int lo = -1;

         int i;
         while(hi - lo > 1) {
            i = (hi + lo) / 2;
            Object currentItem = this.items.elementAt(i);
            int compareResult;
            if ((compareResult = this.comparator.compare(currentItem, object)) < 0) {
               lo = i;
            } else {
               if (compareResult == 0) {
                  // The element at i has just compared equal, so findEqualIndex returns i, and the
                  // object is logged and left out.
                  int equalIndex = this.findEqualIndex(object, i);
                  if (equalIndex == -1) {
                     this.items.setElementAt(object, i);
                  } else {
                     Log.warn(new StringBuffer().append("Cannot add the same object more than once: ").append(object).toString());
                  }

                  return;
               }

               hi = i;
            }
         }

         // hi is now the first index whose element is not smaller: inserting 4 into [1, 3, 5] ends
         // with lo 1 and hi 2, giving [1, 3, 4, 5].
         if (hi == this.items.size()) {
            this.items.addElement(object);
         } else {
            this.items.insertElementAt(object, hi);
         }

      }
   }

   public final void remove(Object object) {
      int index;
      // An object the comparator does not find is ignored; null throws from indexOf.
      if ((index = this.indexOf(object)) != -1) {
         this.items.removeElementAt(index);
      }

   }

   public final int indexOf(Object object) {
      if (null == object) {
         throw new NullPointerException();
      } else {
         int hi = this.items.size();
         int lo = -1;

         while(hi - lo > 1) {
            int i = (hi + lo) / 2;
            Object currentItem = this.get(i);
            int compareResult;
            if ((compareResult = this.comparator.compare(currentItem, object)) < 0) {
               lo = i;
            } else {
               if (compareResult == 0) {
                  return this.findEqualIndex(object, i);
               }

               hi = i;
            }
         }

         return -1;
      }
   }

   /**
    * Checks baseIndex, then the element just below it, then the one just above, and returns the
    * first whose element compares equal, or -1.
    */
   private int findEqualIndex(Object comparedObj, int baseIndex) {
      int lower = baseIndex;
      Object baseObj = this.get(baseIndex);
      if (this.comparator.compare(baseObj, comparedObj) == 0) {
         return baseIndex;
      } else {
         if (--lower >= 0) {
            Object lowerObj = this.get(lower);
            if (this.comparator.compare(lowerObj, comparedObj) == 0) {
               return lower;
            }
         }

         int upper = baseIndex;

         while(true) {
            ++upper;
            if (upper >= this.items.size()) {
               return -1;
            }

            Object upperObj = this.get(upper);
            if (this.comparator.compare(upperObj, comparedObj) != 0) {
               return -1;
            }

            if (this.comparator.compare(upperObj, comparedObj) == 0) {
               return upper;
            }
         }
      }
   }

   public final Enumeration elements() {
      return this.items.elements();
   }
}
