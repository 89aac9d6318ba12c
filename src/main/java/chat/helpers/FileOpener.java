package chat.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Opens a file message in the app the system chooses for it.
 */
public class FileOpener {

    /**
     * path is the server's file path; version is added to the address so a fresh copy is
     * fetched; an empty mimeType lets the viewer work it out. The one action is "open".
     */
    public static void openFile(Context context, String path, String version, String mimeType, String action) {
        Uri uri = Uri.parse(ChatHelper.getFullUrl(path)).buildUpon()
                .appendQueryParameter("v", version).build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (TextUtils.isEmpty(mimeType)) intent.setData(uri);
        else intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open this file.", Toast.LENGTH_LONG).show();
        }
    }
}
