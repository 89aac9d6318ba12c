/*
 * Routes runtime-permission requests and activity-for-result launches through
 * ChtChatPermissionActivity, started with an Intent built by the IntentFactory. That Intent
 * carries either the permission array or the target Intent as an extra. The launcher holds the
 * caller's context only through a weak reference and keeps one pending callback of each kind, so a
 * new request replaces the pending one. Results come back through notifyResult or handleResult.
 * Each finishes the registered permission activity, resets the stored callback to its empty
 * default, and then passes the outcome to the old callback.
 */
package chat.constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionLauncher {

    private final IntentFactory listener;

    /**
     * These are the initial and reset values of the callback fields, so a delivery with no pending
     * request goes to these placeholders rather than to an unset field.
     */
    private static final ActivityResultCallback EMPTY_RESULT_CALLBACK = new EmptyActivityResultCallback();
    private static final PermissionResultCallback EMPTY_PERMISSION_CALLBACK = new EmptyPermissionCallback();

    private ActivityResultCallback resultCallback = EMPTY_RESULT_CALLBACK;
    private PermissionResultCallback permissionCallback = EMPTY_PERMISSION_CALLBACK;

    /**
     * Held weakly so the launcher does not keep an activity alive. Once the context is collected,
     * requests and launches return without calling any callback.
     */
    private WeakReference<Context> contextRef;
    private ChtChatPermissionActivity permissionActivity;

    public static final String INTENT_KEY = "intentString";
    public static final String PERMISSIONS_KEY = "permissionString";


    public PermissionLauncher(Context context, IntentFactory intentFactory) {
        this.listener = intentFactory;
        setContext(context);
    }

    private void checkAndRequest(PermissionResultCallback callback, String[] permissions) {

        Context context = contextRef.get();

        if (context == null) {
            return;
        }

        // Drops the reference to an activity that is already finishing, so the next result does
        // not call finish on it again.
        if (permissionActivity != null && permissionActivity.isFinishing()) {
            clearActivity(permissionActivity);
        }

        permissionCallback = callback;

        // An empty permission array counts as fully granted, so the callback receives two empty
        // lists.
        if (hasPermissions(permissions, context)) {
            // If permissions are already granted, notify immediately
            notifyResult(Arrays.asList(permissions), new ArrayList<>());
        } else {
            // Start the Activity only if permissions are not granted
            startPermissionActivity(permissions);
        }
    }

    private boolean hasPermissions(String[] permissions, Context context) {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void startPermissionActivity(String[] permissions) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        Intent intent = listener.create(context, ChtChatPermissionActivity.class);
        intent.putExtra(PERMISSIONS_KEY, permissions);

        boolean isActivityContext = context instanceof Activity;
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. An
        // Activity context instead has its transition animation suppressed after the start.
        if (!isActivityContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        if (isActivityContext) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    private void deliverResult(ActivityResult result) {
        if (permissionActivity != null) {
            permissionActivity.finish();
        }
        ActivityResultCallback tempActivityResultCallback = resultCallback;
        // The field is reset before the callback runs, so a callback that starts another launch
        // keeps its newly stored callback instead of having it wiped.
        resultCallback = EMPTY_RESULT_CALLBACK;
        tempActivityResultCallback.onActivityResult(result);
    }

    public void requestPermissions(PermissionResultCallback callback, String[] permissions) {
        checkAndRequest(callback, permissions);
    }

    public void launchIntent(Intent intent, ActivityResultCallback callback) {
        Context context = contextRef.get();

        if (context == null) {
            return;
        }

        resultCallback = callback;

        Intent launcherIntent = listener.create(context, ChtChatPermissionActivity.class);
        launcherIntent.putExtra(INTENT_KEY, intent);

        boolean isActivityContext = context instanceof Activity;
        if (!isActivityContext) {
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(launcherIntent);
        if (isActivityContext) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public void clearActivity(Activity activity) {
        // Clears only when given the same instance, so a stale activity cannot unset a newer one.
        if (permissionActivity == activity) {
            permissionActivity = null;
        }
    }

    public void setPermissionActivity(ChtChatPermissionActivity permissionActivity) {
        this.permissionActivity = permissionActivity;
    }

    public void handleResult(ActivityResult result) {
        deliverResult(result);
    }

    public void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void notifyResult(List<String> grantedPermissions, List<String> deniedPermissions) {
        if (permissionActivity != null) {
            permissionActivity.finish();
        }
        PermissionResultCallback tempPermissionCallback = permissionCallback;
        permissionCallback = EMPTY_PERMISSION_CALLBACK;
        tempPermissionCallback.onPermissionsResult(grantedPermissions, deniedPermissions);
    }

}
