/*
 * Callback that switches its MenuScreen into confirm mode through MenuScreen.setConfirmMode with
 * true.
 */
package unnamed;

import Core.Callback;

final class ConfirmModeAction implements Callback {
   private final MenuScreen owner;

   ConfirmModeAction(MenuScreen owner) {
      this.owner = owner;
   }

   public final void call() {
      MenuScreen.setConfirmMode(this.owner, true);
   }
}
