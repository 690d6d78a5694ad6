package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Core.GameDriver;
import Core.GameMain;
import Core.SaveStore;

/** The level select's shop: a purchase by SMS, refused while unpaid, granted once paid. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopPurchaseTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameDriver.start();
        GameDriver.waitForScreen(MenuScreen.class, 15000);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitForScreen(LevelSelectScreen.class, 5000);
    }

    /** Shop button, tap the row twice (pick, confirm), then yes; waits for the message. */
    private static String buy(int rowY) throws Exception
    {
        GameDriver.tap(3, 237);
        GameDriver.waitForScreen(ShopPopup.class, 3000);
        final ShopPopup shop = (ShopPopup) GameDriver.screen();
        GameDriver.tap(160, rowY);
        GameDriver.tap(160, rowY);
        assertEquals(1, ShopPopup.getState(shop));
        GameDriver.tap(308, 228);
        GameDriver.waitFor("the purchase's message", new GameDriver.Condition() {
            public boolean holds() { return ShopPopup.getState(shop) == 2; }
        }, 5000);
        java.lang.reflect.Field message = ShopPopup.class.getDeclaredField("message");
        message.setAccessible(true);
        String shown = (String) message.get(shop);
        // The message times out; then the close button closes the shop.
        GameDriver.waitFor("row picking again", new GameDriver.Condition() {
            public boolean holds() { return ShopPopup.getState(shop) == 0; }
        }, 5000);
        GameDriver.tap(275, 27);
        GameDriver.waitForScreen(LevelSelectScreen.class, 3000);
        assertFalse(((LevelSelectScreen) GameDriver.screen()).buttonsHidden);
        return shown;
    }

    @Test
    public void a_unpaidPurchaseIsRefused() throws Exception
    {
        int before = GameMain.extraBonus;
        assertEquals("Mua thất bại", buy(80));
        assertEquals(before, GameMain.extraBonus);
    }

    @Test
    public void b_paidPurchaseAddsTheRowsStarsAndSavesThem() throws Exception
    {
        org.microemu.cldc.sms.Connection.paid = true;
        int before = GameMain.extraBonus;
        assertEquals("Mua thành công", buy(120));
        assertEquals(before + 12, GameMain.extraBonus);
        // Read back in saveData's order: 4 ints, 60 pairs of ints, 7 pairs of strings, extraBonus.
        SaveStore s = new SaveStore("GasolineTheft");
        assertTrue(s.open(false));
        for (int i = 0; i < 124; i++) s.readInt();
        for (int i = 0; i < 14; i++) s.readString();
        assertEquals(before + 12, s.readInt());
    }
}
