package chat.helpers;

/**
 * Hears what SoundPlayer does with the clip at path.
 */
public interface PlaybackCallback {
    void onPreparing(String path);

    void onStarted(String path);

    void onProgress(String path, int progress);

    void onError(String path, Exception e);
}
