/*
 * Callback that passes its ResultScreen to ResultScreen.callChangeScreen with code 1 when called.
 */
package unnamed;

import Core.Callback;

final class ResumeAction implements Callback {
   private final ResultScreen owner;

   ResumeAction(ResultScreen owner) {
      this.owner = owner;
   }

   public final void call() {
      ResultScreen.callChangeScreen(this.owner, (short)1);
   }
}
