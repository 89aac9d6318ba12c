/*
 * Static helpers that resolve a color state list through ContextCompat and a drawable through
 * AppCompat's shared ResourceManagerInternal instance.
 */
package app.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

public final class AppResources {

    /**
     * The private constructor keeps this helper class from being instantiated.
     */
    private AppResources() {
        super();
    }

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resID) {
        return ContextCompat.getColorStateList(context, resID);
    }

    public static @Nullable
    Drawable getDrawable(@NonNull Context context, @DrawableRes int resID) {
        // The call is made on the object that ResourceManagerInternal.get() returns, and the
        // result may be null.
        return ResourceManagerInternal.get().getDrawable(context, resID);
    }

}
