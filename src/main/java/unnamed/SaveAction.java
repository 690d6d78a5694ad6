/*
 * Callback for the result screen's menu: records the score, then sends it.
 */
package unnamed;

final class SaveAction implements Core.Callback {
	private final ResultScreen screen;

	SaveAction(ResultScreen aThis) {
		this.screen = aThis;
	}

	public final void call() {
		ResultScreen.callSubmitScore(screen);
		ResultScreen.callUploadScore(screen);
	}
}
