/*
 * Places the children of an ItemGroup one above another, driven by one CellSpec each. layout
 * measures or assigns each child's slot height into an array of (offset, size) pairs. computeRows
 * fills in the offsets, and applyLayout lays each visible child out in its slot and positions it
 * there. Slot kinds are 0 for the child's measured height, 1 for a spring taking the leftover, 2
 * for a fixed value and 3 for a percentage of the available height.
 */
package unnamed;

public final class RowLayout extends LayoutPainter {
   public final CellSpec[] children;
   public final int spacing;
   public final int padding;

   public RowLayout(int padding, int spacing, CellSpec[] children) {
      this.children = children;
      this.padding = padding;
      this.spacing = spacing;
   }

   public final void layout(ItemGroup container, int x, int y, int offset, int width, int alignment, int height) {
      // Specs are matched to items by index, so their counts must be equal.
      if (container.getItemCount() != this.children.length) {
         throw new IllegalArgumentException();
      } else if (container.disabled) {
         container.height = 0;
         container.width = 0;
      } else {
         int childrenCount = this.children.length;
         // Spacing is reserved before, between and after the children: height 100, three children
         // and spacing 4 leave 100 - 16 = 84.
         int availableHeight = height - (childrenCount + 1) * this.spacing;
         int[] space = new int[2 * childrenCount];
         int remaining = availableHeight;
         int springIdx = -1;
         // i walks the odd indices, the size slot of each pair; the even offset slots are filled
         // later by computeRows.
         int i = 1;

         for(int j = 0; j < childrenCount; ++j) {
            CellSpec spec = this.children[j];
            switch(spec.kind) {
            case 0:
               Component item;
               if ((item = container.getItem(j)) == null || item.disabled) {
                  space[i] = 0;
                  break;
               }

               item.layoutIfVisible(offset, availableHeight, 0, height);
               space[i] = item.height;
               break;
            case 1:
               // With several springs only the last one receives the leftover; earlier ones keep
               // size 0.
               springIdx = i;
               space[i] = 0;
               break;
            case 2:
               space[i] = spec.value;
               break;
            case 3:
               space[i] = availableHeight * spec.value / 100;
            }

            remaining -= space[i];
            i += 2;
         }

         if (springIdx != -1) {
            // A negative leftover, when the other slots overflow, is clamped to 0. A spring always
            // stacks the slots from the top, ignoring alignment.
            space[springIdx] = Math.max(0, remaining);
            this.computeRows(space, 0, width);
         } else {
            this.computeRows(space, alignment, height);
         }

         this.applyLayout(container, space, x, y, width, this.padding, this.spacing);
      }
   }

   // space holds an (offset, size) pair per child; alignment 0 stacks them in order,
   // otherwise children are grouped into leading, centred and trailing runs
   private void computeRows(int[] space, int alignment, int extent) {
      if (alignment == 0) {
         int idx = 0;
         int offset = this.spacing;
         int i = 0;

         int j;
         for(j = this.children.length; i < j; ++i) {
            space[idx++] = offset;
            offset += space[idx++] + this.spacing;
         }

      } else {
         // Runs are 0 leading, 1 centred and 2 trailing. A child can move to a later run but never
         // back, and flag 16 keeps it in the current one.
         int[] indexLast = new int[]{-1, -1, -1};
         int[] heights = new int[]{0, 0, 0};
         int row = 0;
         int i = 0;

         int j;
         for(j = this.children.length; i < j; ++i) {
            CellSpec spec = this.children[i];
            if ((spec.flags & 16) == 0) {
               if ((spec.flags & 2) != 0) {
                  if (row < 1) {
                     row = 1;
                  }
               } else if (row < 2) {
                  row = 2;
               }
            }

            indexLast[row] = i;
            heights[row] += space[i * 2 + 1] + this.spacing;
         }

         i = 0;
         int idx = 0;

         int offset;
         for(offset = this.spacing; i <= indexLast[0]; ++i) {
            space[idx++] = offset;
            offset += space[idx++] + this.spacing;
         }

         if (heights[0] > 0) {
            heights[0] -= this.spacing;
         }

         // With extent 100 and run totals 20, 30 and 10, the centred run starts at (100 + 20 - 30
         // - 10) / 2 = 40.
         int middleY = (extent + heights[0] - heights[1] - heights[2]) / 2;

         for(offset = middleY; i <= indexLast[1]; ++i) {
            space[idx++] = offset;
            offset += space[idx++] + this.spacing;
         }

         // The trailing run ends exactly at extent, because its total includes the spacing after
         // each slot.
         j = extent - heights[2];

         for(offset = j; i <= indexLast[2]; ++i) {
            space[idx++] = offset;
            offset += space[idx++] + this.spacing;
         }

      }
   }

   private void applyLayout(ItemGroup container, int[] space, int x, int y, int width, int margin, int spacing) {
      container.x = x;
      container.y = y;
      if (container.getItemCount() == 0) {
         container.height = 0;
         container.width = 0;
      } else {
         int totalChildren = this.children.length;
         int innerWidth = width - 2 * margin;
         // The container's height becomes the greatest slot end plus spacing among visible
         // children, never less than spacing; its width is the given width minus both margins.
         int maxHeight = spacing;

         int id;
         int j;
         int height;
         Component measured;
         for(id = 0; id < totalChildren; ++id) {
            if ((measured = container.getItem(id)) != null && !measured.disabled) {
               height = space[id * 2 + 1];
               measured.layoutIfVisible(0, width, this.children[id].kind == 0 ? 0 : 1, height);
               j = space[2 * id] + height + spacing;
               maxHeight = Math.max(maxHeight, j);
            }
         }

         container.width = innerWidth;
         container.height = maxHeight;

         for(id = 0; id < totalChildren; ++id) {
            if ((measured = container.getItem(id)) != null && !measured.disabled) {
               CellSpec spec = this.children[id];
               j = spec.flags;
               int left = space[id * 2];
               height = space[id * 2 + 1];
               int top;
               // Vertical placement in the slot: flag 16 is top, 32 is bottom, otherwise centred.
               // A slot of 40 with a child of 30 centred gives the slot offset plus 5.
               if ((j & 16) != 0) {
                  top = left;
               } else if ((j & 32) != 0) {
                  top = left + height - measured.height;
               } else {
                  top = left + (height - measured.height) / 2;
               }

               // Horizontal placement: flag 4 puts the child at x = spacing, and flag 8 aligns its
               // right edge to innerWidth - margin. Otherwise it is centred, so innerWidth 100 and
               // width 40 give 30.
               measured.setPosition((j & 4) != 0 ? spacing : ((j & 8) != 0 ? -margin + innerWidth - measured.width : (innerWidth - measured.width) / 2), top);
            }
         }

      }
   }
}
