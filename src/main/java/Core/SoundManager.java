/*
 * Plays the game's sound files through the media API, keeping one player per index of the
 * SoundNames tables. Players are built lazily from /sound/ with a MIME type taken from the file
 * extension, then realized, prefetched and given the stored volume and a loop count. The enabled
 * flag gates play, replay and startPlayer. play records the index and loop count even while
 * disabled, so replay can start them later. stopAll pauses players without freeing them, and the
 * listener callback stops and closes a player whose media has ended.
 */
package Core;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import unnamed.SoundNames;

public final class SoundManager implements PlayerListener
{
    public static SoundManager instance = null;

    private boolean enabled = false;

    private Player[] players = null;

    private int volume = 100;

    /**
     * Last index passed to play; -1 until then, a value replay rejects.
     */
    private int currentIndex = -1;

    private int loopCount = 1;

    public SoundManager()
    {
        this.players = new Player[SoundNames.soundCount];
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    public final void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    private void loadPlayer(int index, int loops)
    {
        try
        {
            if (this.players[index] != null)
            {
                try
                {
                    // State is read again after each step, so a started player is stopped,
                    // deallocated and closed in turn.
                    if (this.players[index].getState() == Player.STARTED) {
                        this.players[index].stop();
                    }
                    if (this.players[index].getState() == Player.PREFETCHED) {
                        this.players[index].deallocate();
                    }
                    if ((this.players[index].getState() == Player.REALIZED) || (this.players[index].getState() == Player.UNREALIZED)) {
                        this.players[index].close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The slot is cleared even if teardown threw.
                this.players[index] = null;
                System.gc();
            }

            String fileName = SoundNames.soundFiles[index];
            String mimeType = "audio/x-wav";
            // The last three characters pick the MIME type; unknown extensions fall back to WAV.
            String ext = fileName.substring(fileName.length() - 3).toLowerCase();
            if (ext.equals("mid"))
                mimeType = "audio/midi";
            else if (ext.equals("mmf"))
                mimeType = "audio/x-smaf";
            else if (ext.equals("wav"))
                mimeType = "audio/x-wav";
            else if (ext.equals("mp3")) {
                mimeType = "audio/mpeg";
            }
            InputStream is = getClass().getResourceAsStream("/sound/" + fileName);
            // A missing file leaves the slot null, so there is nothing to start.
            if (is == null) return;
            this.players[index] = Manager.createPlayer(is, mimeType);


            if (this.players[index].getState() != Player.REALIZED) {
                this.players[index].realize();
            }
            if (this.players[index].getState() != Player.PREFETCHED) {
                this.players[index].prefetch();
            }
            // A format without volume control (getControl gives null) plays at its own level.
            VolumeControl vol = (VolumeControl) this.players[index].getControl("VolumeControl");
            if (vol != null) {
                vol.setLevel(this.volume);
            }
            // A count of -1 repeats without end, as onShow requests for track 0.
            this.players[index].setLoopCount(loops);
        }
        catch (MediaException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index and loop count are stored before the enabled check so that replay can reuse them.
     */
    public final void play(int index, int loops) { this.currentIndex = index;
        this.loopCount = loops;
        if (!this.enabled) {
            return;
        }

        // A player that is already started is not restarted from the beginning.
        if (isPlaying(index)) {
            return;
        }

        if (this.players[index] == null) {
            loadPlayer(index, loops);
        }
        startPlayer(index);
    }

    public final void replay()
    {
        if (!this.enabled) {
            return;
        }
        if ((this.currentIndex < 0) || (this.currentIndex >= SoundNames.soundCount)) {
            return;
        }
        if (this.players[this.currentIndex] == null)
            play(this.currentIndex, this.loopCount);
        else
            startPlayer(this.currentIndex);
    }

    public final void startPlayer(int index)
    {
        if (!this.enabled) {
            return;
        }
        try
        {
            if (this.players[index] != null)
            {
                if (this.players[index].getState() != Player.REALIZED) {
                    this.players[index].realize();
                }
                if (this.players[index].getState() != Player.PREFETCHED) {
                    this.players[index].prefetch();
                }

                this.players[index].start();
            }
            else
            {
                // An empty slot is rebuilt here to play once, not with the loop count given to
                // play.
                loadPlayer(index, 1);
                if (this.players[index] != null)
                {
                    if (this.players[index].getState() != Player.REALIZED) {
                        this.players[index].realize();
                    }
                    if (this.players[index].getState() != Player.PREFETCHED) {
                        this.players[index].prefetch();
                    }
                    this.players[index].start();
                }
            }
        }
        catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    public final void stopAll() {
        for (int i = 0; i < SoundNames.soundCount; i++)
            try {
                // Stopped players keep their resources, so a later start resumes where they
                // paused.
                if ((this.players[i] != null) && (this.players[i].getState() == Player.STARTED))
                    this.players[i].stop();
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
    }

    public final boolean isPlaying(int index)
    {
        if (this.players[index] != null)
        {
            // Only the STARTED state counts; a prefetched or paused player reports false.
            if (this.players[index].getState() == Player.STARTED) {
                return true;
            }
            return false;
        }

        return false;
    }

    public final void playerUpdate(Player player, String event, Object arg)
    {
        // Only the end-of-media event is handled; the player is stopped and closed, but its slot
        // keeps the reference.
        if (event == PlayerListener.END_OF_MEDIA) {
            try {
                if (player != null) {
                    player.stop();
                    player.close();
                    System.gc();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
