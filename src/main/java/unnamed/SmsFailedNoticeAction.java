/*
 * Shows a fixed Vietnamese popup saying the text message could not be sent and asking to check
 * again.
 */
package unnamed;

final class SmsFailedNoticeAction implements Core.Callback {
    private final Host game;

    SmsFailedNoticeAction(Host host) {
        game = host;
    }

    @Override
    public final void call() {
        game.popup.show("Không gửi được tin nhắn. Vui lòng kiểm tra lại.");
    }
}
