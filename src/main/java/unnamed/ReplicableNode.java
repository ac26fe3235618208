/*
 * WrapperItem whose addTo hands its inner item to the given container and then wraps that
 * container.
 */
package unnamed;

public class ReplicableNode extends WrapperItem {
   public ReplicableNode(String title, boolean selectable) {
      super(title, selectable);
   }

   public final void addTo(WrapperItem container) {
      container.setInner(this.inner);
      this.setInner(container);
   }
}
