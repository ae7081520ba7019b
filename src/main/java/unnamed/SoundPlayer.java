/*
 * Plays one looping MIDI resource at a time through the MIDP media API. Any failure sets player to
 * null, after which play, stop and rewind quietly do nothing until load succeeds again.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * 背景音乐播放器，循环播放一个 MIDI 资源。没有声音设备时 MediaException 被吞下，开关照常工作。
 */
public final class SoundPlayer {
    private Player player;

    public void load(String path) {
        // Closes the current player first, so only one track holds the audio device at a time.
        close();
        try {
            InputStream in = getClass().getResourceAsStream(path);
            // A missing resource leaves player null, and playback stays silent.
            if (in != null) {
                player = Manager.createPlayer(in, "audio/midi");
                // A loop count of -1 tells the media API to repeat indefinitely.
                player.setLoopCount(-1);
                player.realize();
            }
        } catch (Exception e) {
            player = null;
        }
    }

    public void playMusic(String path) {
        load(path);
        play();
    }

    /** 场景音乐：/sound/track<n>.mid */
    public void playTrack(int track) {
        // Example: track 3 loads /sound/track3.mid.
        playMusic("/sound/track" + track + ".mid");
    }

    public void play() {
        try {
            // Checks the state so that a player already running is not restarted.
            if (player != null && player.getState() != Player.STARTED) {
                player.start();
            }
        } catch (MediaException e) {
            player = null;
        }
    }

    public void stop() {
        try {
            if (player != null && player.getState() == Player.STARTED) {
                player.stop();
            }
        } catch (MediaException e) {
            player = null;
        }
    }

    public void rewind() {
        try {
            if (player != null) {
                player.setMediaTime(0);
            }
        } catch (MediaException e) {
            player = null;
        }
    }

    public void close() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
