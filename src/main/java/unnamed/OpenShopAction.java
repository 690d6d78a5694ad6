/*
 * Callback bound to one ShopPopup that, when called, starts that popup's SMS purchase through
 * ShopPopup.openDialog.
 */
package unnamed;

final class OpenShopAction
    implements Core.Callback
{

    OpenShopAction(ShopPopup shoppopup)
    {
        owner = shoppopup;
    }

    public final void call()
    {
        ShopPopup.openDialog(owner);
    }

    private final ShopPopup owner;
}
