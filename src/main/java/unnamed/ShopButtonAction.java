package unnamed;

import Core.Callback;

final class ShopButtonAction implements Callback {
   private final LevelSelectScreen owner;

   ShopButtonAction(LevelSelectScreen owner) {
      this.owner = owner;
   }

   public final void call() {
      // Hides this screen's buttons in paint while the shop overlay is open.
      this.owner.buttonsHidden = true;
      LevelSelectScreen.openShop(this.owner, (short)12);
   }
}
