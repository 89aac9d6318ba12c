/*
 * Builder-style contract: set permissions and a result callback, then call request.
 */
package chat.constants;

public interface PermissionRequest
{
    PermissionRequest setPermissionCallback(PermissionResultCallback callback);

    void request();

    PermissionRequest setPermissions(String[] permissions);
}
