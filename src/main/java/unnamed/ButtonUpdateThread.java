/*
 * Runs one tick on the first two game buttons and the first five keypad buttons, then the thread
 * ends.
 */
package unnamed;

final class ButtonUpdateThread extends Thread {
    private final Host game;

    ButtonUpdateThread(Host host) {
        game = host;
    }

    @Override
    public final void run() {
        for (int i = 0; i < 2; i++) {
            game.buttons[i].tick();
        }
        for (int i = 0; i < 5; i++) {
            game.keypad[i].tick();
        }
    }
}
