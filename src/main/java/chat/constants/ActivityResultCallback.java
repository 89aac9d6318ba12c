/*
 * Single-method hook that receives the ActivityResult of a launched activity.
 */
package chat.constants;

import androidx.activity.result.ActivityResult;

public interface ActivityResultCallback
{
    void onActivityResult(ActivityResult result);
}
