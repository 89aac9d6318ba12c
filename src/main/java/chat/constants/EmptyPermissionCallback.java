/*
 * No-op PermissionResultCallback that ignores both the granted and the denied lists.
 */
package chat.constants;

import java.util.List;

public class EmptyPermissionCallback implements PermissionResultCallback
{
    @Override
    public void onPermissionsResult(List<String> granted, List<String> denied) { }
}
