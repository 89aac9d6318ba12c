package chat.helpers;

import android.media.MediaPlayer;

/**
 * One MediaPlayer shared by every voice message row: playing a clip replaces the one before.
 */
public class SoundPlayer {

    private static final SoundPlayer INSTANCE = new SoundPlayer();

    private MediaPlayer player;
    private PlaybackCallback callback;

    public static SoundPlayer getInstance() {
        return INSTANCE;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * Prepares path (a local file or a URL) off the main thread and starts it once prepared.
     */
    public void playAsync(final String path, MediaPlayer.OnCompletionListener onCompletion) {
        reset();
        player = new MediaPlayer();
        final PlaybackCallback cb = callback;
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(mp -> {
                mp.start();
                if (cb != null) cb.onStarted(path);
            });
            player.setOnCompletionListener(onCompletion);
            player.setOnErrorListener((mp, what, extra) -> {
                if (cb != null) cb.onError(path, new Exception("MediaPlayer error " + what + "/" + extra));
                return false;
            });
            if (cb != null) cb.onPreparing(path);
            player.prepareAsync();
        } catch (Exception e) {
            if (cb != null) cb.onError(path, e);
        }
    }

    private boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) player.pause();
    }

    public void resume() {
        if (player != null && !player.isPlaying()) player.start();
    }

    public void stop() {
        if (isPlaying()) player.stop();
        reset();
    }

    /**
     * Releases the current player, if any.
     */
    public void reset() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
