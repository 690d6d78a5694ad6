/*
 * Callback that, unless an SMS send is still in progress, adds the selected item's price to the
 * global bonus, saves the game data and shows the success message on the popup.
 */
package unnamed;

import Core.Callback;
import Core.GameMain;
import Core.SmsSender;

final class PurchaseSuccessAction implements Callback
{
	private final ShopPopup __instance;
	
	PurchaseSuccessAction(ShopPopup owner)
	{
		__instance = owner;
	}
	
	public void call()
	{
		if (!SmsSender.sending)
		{
			GameMain.extraBonus += ShopPopup.getPrices(__instance)[ShopPopup.getSelected(__instance)];
			GameMain.saveData();
			ShopPopup.showMessage(__instance, "Mua thành công");
		}
	}
}
