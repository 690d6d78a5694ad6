/*
 * Blank input text does nothing. Otherwise it clears messages, resets the scroller and table,
 * shows a waiting text, and sets status 0 to 1 and state 2.
 */
package unnamed;

final class StartGameAction implements Core.Callback {
    private final Host game;

    StartGameAction(Host host) {
        game = host;
    }

    @Override
    public final void call() {
        if (game.input.getText().trim().length() == 0) return;
        Host.setBusy(game, true);
        Host.getMessages(game).removeAllElements();
        game.scroller.index = 0;
        game.scroller.setPosition(0, 0);
        game.table.reset();
        game.refresh();
        game.statusText = "... vui lòng đợi ...";
        Host.setStatus(game, (short)0, 1);
        game.state = 2;
        // Half the height minus 5, e.g. height 200 gives 95.
        game.offsetY = (game.height >> 1) - 5;
    }
}
