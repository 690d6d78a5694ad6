/*
 * Compares the list for the current mode (messages when messageMode is set, items otherwise) with
 * that mode's limit. Only below the limit does it play sound 13 and set status 0 to 1.
 */
package unnamed;

final class SpawnCheckAction implements Core.Callback {
    private final Host game;

    SpawnCheckAction(Host host) {
        game = host;
    }

    @Override
    public final void call() {
        boolean canSpawn = false;
        if (!game.messageMode) {
            if (Host.getItems(game).size() < Host.getItemLimit(game)) {
                canSpawn = true;
            }
        } else if (Host.getMessages(game).size() < Host.getMessageLimit(game)) {
            canSpawn = true;
        }
        if (canSpawn) {
            Core.SoundManager.instance.startPlayer(13);
            Host.setStatus(game, (short)0, 1);
        }
    }
}
