/*
 * Starts a GameServer from a data file and gives the MIDlet its address through a JAD file. The
 * tests then drive the other-games screen from the main menu. They run in name order and share
 * state: t1 opens the Host screen and leaves it open, t2 acts on that same screen, and t3 stops
 * the server before opening Host again.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Core.GameDriver;
import server.GameServer;

/** The other-games screen against the server stand-in: the list, a refused download, the server down. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HostTest
{
    private static GameServer server;

    @BeforeClass
    public static void startGame() throws Exception
    {
        server = new GameServer("stubs/server/data.txt", false);
        // Whatever start(0) returns is made into a JAD file by SplashServerTest.jad and passed
        // after the MIDlet.
        GameDriver.start("--propertiesjad", SplashServerTest.jad(server.start(0)));
        GameDriver.waitForScreen(MenuScreen.class, 15000);
    }

    /** Menu -> options -> other games (the fourth entry of the extended menu); waits for the answer. */
    private static Host openHost() throws Exception
    {
        // The right soft key opens the options, and three presses down reach the fourth entry.
        GameDriver.key(GameDriver.SOFT_RIGHT);
        for (int i = 0; i < 3; i++) {
            GameDriver.key(GameDriver.DOWN);
        }
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitForScreen(Host.class, 3000);
        final Host host = (Host) GameDriver.screen();
        GameDriver.waitFor("the server's answer", new GameDriver.Condition() {
            public boolean holds()
            {
                // The wait lasts until state leaves 2, which the test takes as the request still
                // in flight.
                return host.state != 2;
            }
        }, 5000);
        return host;
    }

    private static String popupText(Host host) throws Exception
    {
        Field text = TextPopup.class.getDeclaredField("text");
        text.setAccessible(true);
        // A popup timer of 0 means no popup is showing, so null is returned; the text is private
        // and is read by reflection.
        return host.popup.timer == 0 ? null : (String) text.get(host.popup);
    }

    @Test
    public void t1ListAndIconsLoadAndDownAsksForMore() throws Exception
    {
        final Host host = openHost();
        int limit = Host.getItemLimit(host);
        // The first answer holds only PAGE items even though the limit is larger, and the last of
        // them already has its icon.
        assertTrue(limit > GameServer.PAGE);
        assertEquals(GameServer.PAGE, Host.getItems(host).size());
        assertNotNull(((GameSession) Host.getItems(host).elementAt(GameServer.PAGE - 1)).icon);
        // Down at the end of the loaded items asks for the rest, and the test waits until the list
        // holds all limit items with state back at 0.
        GameDriver.key(GameDriver.DOWN);
        GameDriver.waitFor("the rest of the list", new GameDriver.Condition() {
            public boolean holds()
            {
                return host.state == 0 && Host.getItems(host).size() == Host.getItemLimit(host);
            }
        }, 5000);
        assertNotNull(((GameSession) Host.getItems(host).elementAt(limit - 1)).icon);
    }

    @Test
    public void t2DownloadRefusedShowsItsNotice() throws Exception
    {
        Host host = (Host) GameDriver.screen();
        // The focused item is taken before fire, because its label must become the SMS number.
        GameSession chosen = (GameSession) Host.getItems(host).elementAt(host.scroller.index);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.ticks(5);
        assertEquals(chosen.label, host.sms.number);
        assertEquals("Gửi tin nhắn để download game không thành công.", popupText(host));
    }

    @Test
    public void t3ServerDownShowsThePopup() throws Exception
    {
        server.stop();
        // The first right soft key closes the notice, and the second leaves Host for the menu.
        GameDriver.key(GameDriver.SOFT_RIGHT); // closes the notice
        GameDriver.key(GameDriver.SOFT_RIGHT);
        GameDriver.waitForScreen(MenuScreen.class, 3000);
        Host host = openHost();
        assertEquals("Lỗi truy cập! Vui lòng thử lại sau!", popupText(host));
        // With the server down the list stays empty.
        assertEquals(0, Host.getItems(host).size());
    }
}
