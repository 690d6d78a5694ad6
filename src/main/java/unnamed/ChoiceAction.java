/*
 * Callback that, when called, hands its HighScoreScreen to HighScoreScreen.goToScreen with code 1.
 */
package unnamed;

import Core.Callback;

final class ChoiceAction implements Callback {
   private final HighScoreScreen owner;

   ChoiceAction(HighScoreScreen owner) {
      this.owner = owner;
   }

   public final void call() {
      HighScoreScreen.goToScreen(this.owner, (short)1);
   }
}
