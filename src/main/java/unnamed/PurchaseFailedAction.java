package unnamed;

import Core.Callback;

final class PurchaseFailedAction implements Callback
{
	private final ShopPopup owner;
	
	PurchaseFailedAction(ShopPopup owner)
	{
		this.owner = owner;
	}
	
	public void call()
	{
		ShopPopup.showMessage(owner, "Mua thất bại");
	}
}
