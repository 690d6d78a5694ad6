/*
 * Callback that passes its LevelSelectScreen to LevelSelectScreen.goBack with code 1, which
 * ignores both arguments.
 */
package unnamed;

import Core.Callback;

final class BackButtonAction implements Callback {
   private final LevelSelectScreen owner;

   BackButtonAction(LevelSelectScreen owner) {
      this.owner = owner;
   }

   public final void call() {
      LevelSelectScreen.goBack(this.owner, (short)1);
   }
}
