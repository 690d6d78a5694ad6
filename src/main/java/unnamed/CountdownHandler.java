/*
 * When called, drops the owning popup's positive state back to 0; at 0 or below, it unhides the
 * previous level-select screen's buttons and refreshes the popup.
 */
package unnamed;

import Core.Callback;
import Core.GameMain;

final class CountdownHandler implements Callback
{

    private final ShopPopup owner;

    CountdownHandler(ShopPopup owner)
    {
        this.owner = owner;
    }

    public final void call()
    {
        if (ShopPopup.getState(this.owner) > 0)
        {
            ShopPopup.resetState(this.owner, 0);
        }
        else
        {
            ((LevelSelectScreen) GameMain.instance.previousScreen).buttonsHidden = false;
            ShopPopup.refreshPopup(this.owner);
        }
    }

}
