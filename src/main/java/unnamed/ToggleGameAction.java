/*
 * Passes false to Host.setVisible for its Host, whatever the current visibility.
 */
package unnamed;

final class ToggleGameAction implements Core.Callback {
    private final Host game;

    ToggleGameAction(Host host) {
        game = host;
    }

    @Override
    public final void call() {
        Host.setVisible(game, false);
    }
}
