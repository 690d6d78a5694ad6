/*
 * Callback that passes its MenuScreen to MenuScreen.showHighScores with code 9 when called.
 */
package unnamed;

import Core.Callback;

final class MenuCodeAction implements Callback {
   private final MenuScreen owner;

   MenuCodeAction(MenuScreen owner) {
      this.owner = owner;
   }

   public final void call() {
      MenuScreen.showHighScores(this.owner, (short)9);
   }
}
