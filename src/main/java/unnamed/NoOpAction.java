/*
 * Does nothing when called; the menu screen passed to the constructor is ignored.
 */
package unnamed;

final class NoOpAction implements Core.Callback {
    NoOpAction(MenuScreen s) {
    }

    @Override
    public final void call() {
    }
}
