/*
 * Callback that hands the implementer a single image Uri as the crop result.
 */
package com.torlavik.cht.chttrains.chat.interfaces;

import android.net.Uri;

public interface ICameraResultCallBack {
    void cropResultCallBack(Uri imageUri);
}
