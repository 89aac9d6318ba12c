/*
 * Entry point that lets any Context request permissions or launch an intent for a result through a
 * single PermissionLauncher held in a static field. The first create call builds that launcher;
 * later calls only swap its context, so every instance shares one launcher. Static attach, detach
 * and forward methods let the helper activity connect itself and pass results back, and they do
 * nothing until create has run once. Callers chain setters, then call request or start, which hand
 * the stored values to the shared launcher.
 */
package chat.constants;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import java.util.List;

public final class PermissionRequester implements PermissionRequest, ActivityLauncher {

    private String[] permissions;
    /**
     * Both callbacks default to empty implementations, so request and start never pass null even
     * when no callback is set.
     */
    private ActivityResultCallback resultCallback = new EmptyActivityResultCallback();
    private PermissionResultCallback permissionCallback = new EmptyPermissionCallback();
    private Intent intent;

    /**
     * Shared by every instance and static entry point; it is not cleared by detachActivity, so it
     * outlives individual activities.
     */
    private static PermissionLauncher sharedManager;

    private PermissionRequester(Context context) {
        PermissionRequester.initManager(context);
    }

    /**
     * Reuses the existing launcher and only replaces its context, so callbacks already pending
     * keep their launcher.
     */
    private static void initManager(Context context) {
        if (sharedManager == null) {
            sharedManager = new PermissionLauncher(context, new IntentFactory());
        } else {
            sharedManager.setContext(context);
        }
    }

    /**
     * Calls before the first create are ignored because no launcher exists yet.
     */
    public static void attachActivity(ChtChatPermissionActivity activity) {
        if (sharedManager != null) {
            sharedManager.setPermissionActivity(activity);
        }
    }

    public static void detachActivity(ChtChatPermissionActivity activity) {
        if (sharedManager != null) {
            sharedManager.clearActivity(activity);
        }
    }

    /**
     * Routes a result to the shared launcher, which decides which stored callback receives it.
     */
    public static void forwardActivityResult(ActivityResult result) {
        if (sharedManager != null) {
            sharedManager.handleResult(result);
        }
    }

    public static void forwardPermissionsResult(List<String> result, List<String> resultCanceled) {
        if (sharedManager != null) {
            sharedManager.notifyResult(result, resultCanceled);
        }
    }

    /**
     * Each call returns a fresh builder but goes through initManager, so sharedManager is non-null
     * for request and start.
     */
    public static PermissionRequester create(Context context) {
        PermissionRequester manager = new PermissionRequester(context);
        return manager;
    }

    @Override
    public void request() {
        // Without setPermissions this is a silent no-op; the callback is not invoked.
        if (permissions == null) return;
        sharedManager.requestPermissions(
                permissionCallback, permissions);
    }

    @Override
    public PermissionRequest setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public ActivityLauncher setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public ActivityLauncher setResultCallback(ActivityResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    @Override
    public PermissionRequest setPermissionCallback(
            PermissionResultCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
        return this;
    }

    @Override
    public void start() {
        // No intent means nothing is launched and the result callback is never called.
        if (intent == null) return;
        sharedManager.launchIntent(intent, resultCallback);
    }
}
