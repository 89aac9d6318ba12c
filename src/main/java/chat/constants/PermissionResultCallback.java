/*
 * Receives the granted and denied permission names from one permission request.
 */
package chat.constants;

import java.util.List;

public interface PermissionResultCallback {
    void onPermissionsResult(List<String> grantedPermissions, List<String> deniedPermissions);
}
