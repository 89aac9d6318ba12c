/*
 * No-op ActivityResultCallback, so a launcher can run without a caller-supplied callback.
 */
package chat.constants;

import androidx.activity.result.ActivityResult;

public class EmptyActivityResultCallback implements ActivityResultCallback
{
    @Override
    public void onActivityResult(ActivityResult result) { }
}
