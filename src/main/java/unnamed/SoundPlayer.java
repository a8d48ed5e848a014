package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one MIDI track at a time from /sound/<name>.mid. Every MMAPI call is guarded: a missing
 * audio device or file must never stop the game.
 */
public final class SoundPlayer {
    private Player player;
    // name of the track held by player, null when none
    private String current;

    /** Prepares the player for a track; keeps the current one if it is the same track. */
    public void load(String name, boolean loop, int count) {
        if (name == null) {
            return;
        }
        if (player != null && name.equals(current)) {
            return;
        }
        close();
        try {
            InputStream in = getClass().getResourceAsStream("/sound/" + name + ".mid");
            if (in == null) {
                return;
            }
            Player p = Manager.createPlayer(in, "audio/midi");
            p.realize();
            p.prefetch();
            player = p;
            current = name;
            setLoop(loop, count);
        } catch (Throwable t) {
            player = null;
            current = null;
        }
    }

    /** Stops whatever plays, then starts the named track from its beginning. */
    public void play(String name, boolean loop, int count) {
        stop();
        load(name, loop, count);
        if (player == null) {
            return;
        }
        setLoop(loop, count);
        try {
            player.setMediaTime(0);
        } catch (Throwable t) {
            // some devices cannot seek MIDI; playing on from where it stopped is fine
        }
        try {
            player.start();
        } catch (Throwable t) {
            close();
        }
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Throwable t) {
            // nothing to do: the track is silent either way
        }
    }

    private void setLoop(boolean loop, int count) {
        try {
            // setLoopCount rejects 0, so a non-positive count plays once
            player.setLoopCount(loop ? -1 : (count > 0 ? count : 1));
        } catch (Throwable t) {
            // not allowed while started on some devices; keep the old count
        }
    }

    private void close() {
        try {
            if (player != null) {
                player.close();
            }
        } catch (Throwable t) {
            // already released
        }
        player = null;
        current = null;
    }
}
