/*
 * Shows a Vietnamese popup saying the app was sent to the trimmed number typed into
 * recipientInput.
 */
package unnamed;

final class SentNoticeAction implements Core.Callback {
    private final Host game;

    SentNoticeAction(Host host) {
        game = host;
    }

    @Override
    public final void call() {
        game.popup.show("Gửi ứng dụng đến thuê bao " + game.recipientInput.getText().trim() + " thành công.");
    }
}
