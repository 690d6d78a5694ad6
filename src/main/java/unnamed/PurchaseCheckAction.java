/*
 * Callback that, while the shop popup's state is 0, shows the buttons of the previous screen again
 * and refreshes the popup; the previous screen must be a LevelSelectScreen.
 */
package unnamed;

import Core.Callback;
import Core.GameMain;

final class PurchaseCheckAction implements Callback
{
	private final ShopPopup __instance;
	
	PurchaseCheckAction(ShopPopup owner)
	{
		__instance = owner;
	}
	
	public void call()
	{
		if (ShopPopup.getState(__instance) == 0)
		{
			((LevelSelectScreen)GameMain.instance.previousScreen).buttonsHidden = false;
			ShopPopup.refreshFrame(__instance);
		}
	}
}
