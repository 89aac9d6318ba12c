package chat.constants;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Started by PermissionLauncher: requests the permissions (extra PERMISSIONS_KEY) or launches the
 * intent (extra INTENT_KEY) it is given, and forwards the result through PermissionRequester.
 */
public class ChtChatPermissionActivity extends AppCompatActivity {

    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);

    private final ActivityResultLauncher<Intent> intentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), PermissionRequester::forwardActivityResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionRequester.attachActivity(this);
        // After a re-creation the pending request's result comes back by itself.
        if (savedInstanceState != null) return;
        String[] permissions = getIntent().getStringArrayExtra(PermissionLauncher.PERMISSIONS_KEY);
        Intent intent = getIntent().getParcelableExtra(PermissionLauncher.INTENT_KEY);
        if (permissions != null) {
            permissionLauncher.launch(permissions);
        } else if (intent != null) {
            intentLauncher.launch(intent);
        } else {
            finish();
        }
    }

    private void onPermissionsResult(Map<String, Boolean> result) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            (Boolean.TRUE.equals(entry.getValue()) ? granted : denied).add(entry.getKey());
        }
        PermissionRequester.forwardPermissionsResult(granted, denied);
    }

    @Override
    protected void onDestroy() {
        PermissionRequester.detachActivity(this);
        super.onDestroy();
    }
}
