/*
 * Callback that refreshes its HighScoreScreen by passing it to HighScoreScreen.refresh when
 * called.
 */
package unnamed;

import Core.Callback;

final class ChoiceCancelAction implements Callback {
   private final HighScoreScreen owner;

   ChoiceCancelAction(HighScoreScreen owner) {
      this.owner = owner;
   }

   public final void call() {
      HighScoreScreen.refresh(this.owner);
   }
}
