/*
 * Returns from the credits screen by calling CreditsScreen.goBack on its target.
 */
package unnamed;

final class CreditsResumeAction implements Core.Callback {
    private final CreditsScreen target;

    CreditsResumeAction(CreditsScreen host) {
        target = host;
    }

    public final void call() {
        CreditsScreen.goBack(target);
    }
}
