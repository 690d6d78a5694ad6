package unnamed;

import Core.Callback;

/**
 * Callback that shows the owner's titleText through ResultScreen.callShowMessage.
 */
final class RestartAction implements Callback {
   private final ResultScreen owner;

   RestartAction(ResultScreen owner) {
      this.owner = owner;
   }

   public final void call() {
      ResultScreen.callShowMessage(this.owner, this.owner.titleText);
   }
}
