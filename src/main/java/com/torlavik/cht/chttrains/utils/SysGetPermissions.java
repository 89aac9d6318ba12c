/*
 * Checks one runtime permission and, when it is missing, leads the user through two dialogs before
 * asking the system for it. checkPermissions returns 1 or 0 at once. On a failed check it shows a
 * SweetAlert prompt. That prompt's confirm button opens an in-app AlertDialog, and the
 * AlertDialog's positive button calls ActivityCompat.requestPermissions with request code 1, so
 * the grant is reported later through the activity's permission callback. Separate helpers open
 * this app's system settings page, round a double to two decimals, and add a HomeActivity layout
 * view to the window manager as a full-screen overlay.
 */
package com.torlavik.cht.chttrains.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.HomeActivity;

import java.text.DecimalFormat;

public  class  SysGetPermissions {

 /**
  * Request code passed to requestPermissions; whatever handles the permission result must compare
  * against this same value.
  */
 private static int My_Permission_Apply = 1;

 static int getPermissionRequestCode() {
     return My_Permission_Apply;
 }

 static void promptMissingPermission(Context context, String permissions, Activity act) {
     showMissingPermissionDialog(context, permissions, act);
     return ;
 }

 static void openAppSettings(Activity activity, String permissions) {

     startAppSettings(activity , permissions);
     return ;
 }

      public static int checkPermissions(final Context context, final String permissions, final Activity act) {
          // A granted permission returns 1 with no UI; any other state, including one denied
          // before, takes the dialog path.
          if(ContextCompat.checkSelfPermission(context, permissions) == PackageManager.PERMISSION_GRANTED) {
              return 1;
          } else {
              // The title and text always speak of album and camera access, whatever permission
              // string was passed in.
              SystemUtils.showSweetDialog(act, "This feature requires album and camera permissions",
                      "Album and camera permissions are required to upload or take pictures of your passport.",
                      new SweetAlertDialog.OnSweetClickListener() {
                          public void onClick(SweetAlertDialog sDialog) {
                              sDialog.dismissWithAnimation();
                              // The in-app permission prompt is shown for the requested permission.
                              SysGetPermissions.promptMissingPermission(context, permissions, act);
                          }
                      }, new SweetAlertDialog.OnSweetClickListener() {
                          public void onClick(SweetAlertDialog sDialog) {
                              sDialog.dismissWithAnimation();
                          }
                      });
               // Returns 0 as soon as the dialog is shown, before the user answers; the outcome of
               // any request arrives later through the permission callback, not through this
               // return value.
               return 0;
          }
      }

        public static double getDouble2Number(double value) {
            // "#.00" writes exactly two fraction digits and no grouping, so 12.3456 becomes
            // "12.35" and 0.5 becomes ".50", which Double.parseDouble reads as 0.5.
            DecimalFormat format = new DecimalFormat("#.00");
            String text = format.format(value);
            // In locales whose decimal separator is a comma the text is "12,35"; swapping in a dot
            // keeps parseDouble from throwing NumberFormatException.
            if(text.contains(",")) {
                text = text.replace(",", ".");
            }

            return Double.parseDouble(text);
        }


    private static void showMissingPermissionDialog(Context context, final String permissions, final Activity act) {
     AlertDialog.Builder builder = new AlertDialog.Builder(context);
     builder.setTitle(R.string.request_permission);
     builder.setMessage(R.string.lack_permission_msg);
     builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
             dialog.cancel();
         }
     });
     builder.setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
             // Asks the system for this one permission; the system's own dialog decides the
             // outcome, which is reported with the code from getPermissionRequestCode.
             ActivityCompat.requestPermissions(act, new String[]{permissions}, SysGetPermissions.getPermissionRequestCode());
             dialog.cancel();
         }
     });
     // Back presses and outside taps cannot close it, so the user must pick one of the two
     // buttons.
     builder.setCancelable(false);
     builder.show();

 }

 private static void startAppSettings(Activity activity, String permissions) {
     Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
     // A "package:" URI with this app's package name makes the details-settings screen open on
     // this app, where permissions can be granted by hand.
     intent.setData(Uri.parse("package:" +activity.getPackageName()));
     activity.startActivity(intent);
 }

 public void showview(Context context, HomeActivity act){
     WindowManager mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
     View mView = act.findViewById(R.id.layout_customtext_hometips);
     TextView textView = act.findViewById(R.id.homeacttips_customxt);
     textView.setText("123");
     // Moves the layout view out of its parent and adds it to the window manager as a
     // full-screen translucent window.
     if (mView.getParent() instanceof ViewGroup) {
         ((ViewGroup) mView.getParent()).removeView(mView);
     }
     // addView throws if the view still has a parent, which is why the removal must come first;
     // afterwards the view is no longer part of the activity's layout.
     mWindowManager.addView(mView, layoutParam());

 }

    private WindowManager.LayoutParams layoutParam()
    {
        // Fills the screen in both directions and is centred; the TRANSLUCENT format lets
        // transparent parts of the view show the activity beneath, and TYPE_APPLICATION makes it
        // an ordinary application-level window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        return params;
    }
}
