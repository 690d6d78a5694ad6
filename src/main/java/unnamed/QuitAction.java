package unnamed;

import Core.Callback;

/**
 * Callback that shows the owner's promptText through ResultScreen.callShowMessage.
 */
final class QuitAction implements Callback {
   private final ResultScreen owner;

   QuitAction(ResultScreen owner) {
      this.owner = owner;
   }

   public final void call() {
      ResultScreen.callShowMessage(this.owner, this.owner.promptText);
   }
}
