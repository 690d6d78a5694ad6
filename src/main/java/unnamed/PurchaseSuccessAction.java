package unnamed;

import Core.Callback;
import Core.GameMain;
import Core.SmsSender;

final class PurchaseSuccessAction implements Callback
{
	private final ShopPopup owner;
	
	PurchaseSuccessAction(ShopPopup owner)
	{
		this.owner = owner;
	}
	
	public void call()
	{
		if (!SmsSender.sending)
		{
			GameMain.extraBonus += ShopPopup.getPrices(owner)[ShopPopup.getSelected(owner)];
			GameMain.saveData();
			ShopPopup.showMessage(owner, "Mua thành công");
		}
	}
}
