package unnamed;

import Core.Callback;
import Core.GameMain;

final class PurchaseCheckAction implements Callback
{
	private final ShopPopup owner;
	
	PurchaseCheckAction(ShopPopup owner)
	{
		this.owner = owner;
	}
	
	public void call()
	{
		if (ShopPopup.getState(owner) == 0)
		{
			((LevelSelectScreen)GameMain.instance.previousScreen).buttonsHidden = false;
			ShopPopup.refreshFrame(owner);
		}
	}
}
