/*
 * Package-private wrapper around the Intent constructor, passed to PermissionLauncher on first
 * setup.
 */
package chat.constants;

import android.content.Context;
import android.content.Intent;

class IntentFactory
{
    public Intent create(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }
}
