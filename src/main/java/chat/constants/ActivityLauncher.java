/*
 * Builder-style contract: set an intent and a result callback, then call start to launch it.
 */
package chat.constants;

import android.content.Intent;

public interface ActivityLauncher
{
    ActivityLauncher setIntent(Intent intent);

    void start();

    ActivityLauncher setResultCallback(ActivityResultCallback callback);
}
