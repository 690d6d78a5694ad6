/*
 * Shows a fixed Vietnamese popup saying that sending the text message to download the game failed.
 */
package unnamed;

final class DownloadSmsFailedNoticeAction implements Core.Callback {
    private final Host game;

    DownloadSmsFailedNoticeAction(Host host) {
        game = host;
    }

    @Override
    public final void call() {
        game.popup.show("Gửi tin nhắn để download game không thành công.");
    }
}
