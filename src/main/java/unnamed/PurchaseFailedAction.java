/*
 * Callback that makes its shop popup show the purchase-failed message.
 */
package unnamed;

import Core.Callback;

final class PurchaseFailedAction implements Callback
{
	private final ShopPopup __instance;
	
	PurchaseFailedAction(ShopPopup owner)
	{
		__instance = owner;
	}
	
	public void call()
	{
		ShopPopup.showMessage(__instance, "Mua thất bại");
	}
}
