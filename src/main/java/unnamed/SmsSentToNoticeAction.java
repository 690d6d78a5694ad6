/*
 * Shows a Vietnamese popup confirming that a text message was sent to game.sms.number.
 */
package unnamed;

final class SmsSentToNoticeAction implements Core.Callback {
    private final Host game;

    SmsSentToNoticeAction(Host host) {
        game = host;
    }

    @Override
    public final void call() {
        game.popup.show("Bạn đã gửi tin nhắn đến " + game.sms.number + " thành công.");
    }
}
