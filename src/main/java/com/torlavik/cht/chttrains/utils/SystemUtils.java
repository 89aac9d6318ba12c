/*
 * Collects static helpers used across the app: number rounding and size formatting, email
 * validation, an HTTP GET into a string, screen and system-bar measurements, storage, GPS and
 * network checks, Glide image loading, and builders for SweetAlert dialogs. Each call is
 * independent of the others. Those that read resources or system services without a Context
 * argument go through MyApplication.instance, so they work only once that instance is set. Every
 * dialog builder shows its dialog before returning it, and the returned reference lets the caller
 * dismiss it later, for example through dissMissSweetDialog.
 */
package com.torlavik.cht.chttrains.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {


  /**
   * Accepts a local part of letters, digits, _, - and + in dot-separated pieces, then a domain
   * whose last label is two or more letters; a domain with no dot, or ending in a one-letter or
   * numeric label, fails.
   */
  private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

  public static int Double2Int(Double value) {
    // Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2; the
    // long is then parsed as an int, and a value outside int range such as 3e10 fails parseInt and
    // returns 0.
    String temp = String.valueOf(Math.round(value));
    if(temp.contains(".")) {
      temp = temp.split(".")[0];
    }
    try {
      return Integer.parseInt(temp);
    } catch (Exception e) {
      return 0;
    }
  }

  public static String ReadUrl(String url) throws IOException {
    String temp = "";
    HttpURLConnection connection = null;
    try {

      // A plain GET with 5-second connect and read timeouts.
      connection = (HttpURLConnection) new URL(url)
          .openConnection();
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      try (BufferedReader bufferedReader = new BufferedReader(
          new InputStreamReader(connection.getInputStream()))) {
        String line = "";
        while ((line = bufferedReader.readLine()) != null) {
          // Lines are joined with no separator, so a body "a\nb" comes back as "ab".
          temp = temp + line;
        }
      }
    } catch (IOException e) {
      // Any I/O failure, including a timeout or an error status that makes getInputStream throw,
      // returns "", the same as an empty body.
      temp = "";
    } finally {
      // Runs on both the success and failure paths so the connection is always released.
      if (connection != null) {
        connection.disconnect();
      }
    }

    return temp;
  }

  public static boolean checkPhoneStroageAvailable() {
    // 获得外部存储设备的状态
    String state = Environment.getExternalStorageState();
    if (state.equals(Environment.MEDIA_MOUNTED)) {
      // 表示sd卡存在且可读写
      return true;
    } else {
      return false;
    }
  }

  public static void dissMissSweetDialog(SweetAlertDialog pDialog) {
    // Accepts null so callers can dismiss a dialog that may never have been created.
    if(pDialog != null) {
      pDialog.dismissWithAnimation();
    }
  }

  public static int getDisplayScreenWidth(Context con) {
    DisplayMetrics dm = con.getResources().getDisplayMetrics();
    return dm.widthPixels;
  }


  /**
   * Same two-decimal rounding as SysGetPermissions.getDouble2Number: 12.3456 gives 12.35, and a
   * comma decimal separator is swapped for a dot before parsing.
   */
  public static double getDouble2Number(double value) {
    DecimalFormat format = new DecimalFormat("#.00");
    String text = format.format(value);
    if(text.contains(",")) {
      text = text.replace(",", ".");
    }

    return Double.parseDouble(text);
  }


  public static String getExtensionName(String filename) {
    if((filename != null) && (filename.length() > 0)) {
      // The dot must exist and not be last: "photo.jpg" gives "jpg" and ".hidden" gives "hidden",
      // while "archive", "name.", null and "" come back unchanged.
      int dot = filename.lastIndexOf('.');
      if((dot >-1) && (dot < (filename.length() - 1))) {
        return filename.substring(dot + 1);
      }
    }
    return filename;
  }

  public static String getFormatSize(double size) {

    double kiloByte = size/1024;
    // Anything under 1024 bytes comes back as "0" with no unit.
    if(kiloByte < 1) {
      return "0";
    }

    double megaByte = kiloByte/1024;
    if(megaByte < 1) {
      // Each tier rounds half up to two places, so 1536 bytes is 1.5 KB and prints "1.50KB"; going
      // through Double.toString gives the BigDecimal the short decimal form of the double.
      BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
      return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
    }

    double gigaByte = megaByte/1024;
    if(gigaByte < 1) {
      BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
      return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
    }

    double teraBytes = gigaByte/1024;
    if(teraBytes < 1) {
      BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
      return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
    // Values of 1 TB and above all print in TB, so 2048 TB prints as "2048.00TB".
    BigDecimal result4 = new BigDecimal(teraBytes);
    return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
  }

  public static List<String> getImagePath(File path) {
    List<String> result = new ArrayList<>();
    // listFiles returns null when path is not a readable directory, giving an empty list;
    // otherwise every entry, subdirectories included, is listed in plain string order.
    File list[] = path.listFiles();
    if (list == null) {
      return result;
    }
    for (File f : list) {
      result.add(f.getAbsolutePath());
    }
    Collections.sort(result);
    return result;
  }

  public static int getInt(double value) {
    // ROUND_HALF_UP rounds ties away from zero, so 2.5 gives 3 and -2.5 gives -3 (Double2Int gives
    // -2); a value outside int range makes parseInt throw, and NaN or infinity make new BigDecimal
    // throw.
    BigDecimal decimal = new BigDecimal(value);
    return Integer.parseInt(decimal.setScale(0 , BigDecimal.ROUND_HALF_UP).toString());
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static int getNavigationHeight(Activity act) {
    // Full physical height minus the height reported by the application resources; with 2400 real
    // pixels and 2274 reported, the result is 126.
    return getRealScreenResolution(act)[1] - getScreenHeight();
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static int[] getRealScreenResolution(Activity act) {
    int[] size = new int[2];
    DisplayMetrics displayMetrics = new DisplayMetrics();
    // getRealMetrics covers the whole display, including system-bar areas, and needs API 17, hence
    // the annotations.
    act.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
    size[0] = displayMetrics.widthPixels;
    size[1] = displayMetrics.heightPixels;

    return size;
  }

  public static RecyclerView.ItemDecoration getRecyclerViewDivider(Context context, int orientation, @DrawableRes int drawableId) {
    DividerItemDecoration decoration = new DividerItemDecoration(context, orientation);
    // The given drawable replaces DividerItemDecoration's default divider; orientation takes its
    // HORIZONTAL or VERTICAL constant.
    decoration.setDrawable(ContextCompat.getDrawable(context, drawableId));
    return decoration;
  }

  public static Resources getResources() {
    return MyApplication.instance.getResources();
  }

  public static int getScreenHeight() {
    return getResources().getDisplayMetrics().heightPixels;
  }

  public static int getScreenWidth() {
    return getResources().getDisplayMetrics().widthPixels;
  }

  public static int getStatusBarHeight() {
    int statusBarHeight = 0;
    // getIdentifier returns 0 when the framework has no such dimen, so the height then stays 0
    // instead of throwing.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(resourceId);
    }
    return statusBarHeight;
  }

  public static String[] getStoragePaths(Context context) {
    StorageManager manager = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE));
    String[] temp = null;

    try {
      // getVolumePaths is not public StorageManager API, so it is reached by reflection; any
      // failure is printed and null is returned, which callers must handle.
      temp = (String[]) manager.getClass().getMethod("getVolumePaths").invoke(manager);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return temp;
  }

  public static boolean isGPSEnabled(Context context) {
    // Reports the provider's on/off setting, not whether a position fix is available.
    LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    // 通过GPS卫星定位是否启用
    return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  public static boolean isListNullOrEmpty(List list) {
    return list == null || list.isEmpty();
  }

  public static boolean isNetNormal()
  {
    ConnectivityManager cm = (ConnectivityManager)MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);

    // Only a present and available active network counts; no server is contacted, so real
    // reachability is not tested.
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    if(activeNetwork == null)
      return false;
    //判断网络是否可用
    if(!activeNetwork.isAvailable())
      return false;

    return true;
  }

  public static boolean isPermissionCanUse(Context context, String premission) {
    return ContextCompat.checkSelfPermission(context, premission) == PackageManager.PERMISSION_GRANTED;
  }

  public static void loadBannerImage(Context context, int placeholderResId, String imageUrl, ImageView imageView) {
    if(context == null) {
      return;
    }

    // The placeholder goes in first so the view does not keep showing an earlier image while the
    // new one loads.
    imageView.setImageResource(placeholderResId);

    int imageWidth = getDisplayScreenWidth(context);
    // The banner is as wide as the screen and half as tall, e.g. 1080 gives 540; the layout params
    // are set before the Glide call so override requests the same size.
    int imageHeight = Math.round(((float)imageWidth)/2f);

    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    params.width = imageWidth;
    params.height = imageHeight;
    imageView.setLayoutParams(params);

    Glide.with(context).load(imageUrl)
            .centerCrop()
            .placeholder(placeholderResId)
            .override(params.width, params.height)
            .into(imageView);
  }

  public static void loadImage(Context context, int placeholderResId, String imageUrl, ImageView imageView) {
    if(context == null) {
      return;
    }
    imageView.setImageResource(placeholderResId);

    // A view not yet measured reports 0, and Glide is then left to size the request from the view
    // once it is laid out.
    if (imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
      Glide.with(context).load(imageUrl)
              .placeholder(placeholderResId)
              .override(imageView.getMeasuredWidth(), imageView.getMeasuredHeight())
              .into(imageView);
    } else {
      Glide.with(context).load(imageUrl)
              .placeholder(placeholderResId)
              .into(imageView);
    }
  }

  public static SweetAlertDialog showAlertDialogAndListener(final Context context, String content, SweetAlertDialog.OnSweetClickListener listener) {
    // A warning dialog with one confirm button carrying the caller's listener;
    // setCancelable(false) keeps back presses from closing it.
    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
    pDialog.setTitleText(context.getResources().getString(R.string.warn));
    pDialog.setContentText(content);
    pDialog.setConfirmClickListener(listener);
    pDialog.setConfirmText(context.getResources().getString(R.string.ok));
    pDialog.setCancelable(false);
    pDialog.show();
    return pDialog;
  }

  public static SweetAlertDialog showConfirmAlertDialog(final Context context, String content) {
    // Same as showAlertDialogAndListener but with no confirm listener attached.
    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
    pDialog.setTitleText(context.getResources().getString(R.string.warn));
    pDialog.setContentText(content);
    pDialog.setConfirmText(context.getResources().getString(R.string.ok));
    pDialog.setCancelable(false);
    pDialog.show();
    return pDialog;
  }


  public static SweetAlertDialog showConfirmAlertDialogNormal(final Context context, String content) {
    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
    // Title and button text are fixed English strings rather than resources.
    pDialog.setTitleText("Prompting");
    pDialog.setContentText(content);
    pDialog.setConfirmText("OK");
    pDialog.setCancelable(false);
    pDialog.show();
    return pDialog;
  }


  public static SweetAlertDialog showSweetAlertDilog(final Context context, String content) {
    // Shows both buttons with no listeners and stays cancelable, so back presses can close it.
    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
    pDialog.setTitleText(context.getResources().getString(R.string.warn));
    pDialog.setContentText(content);
    pDialog.setConfirmText(context.getResources().getString(R.string.ok));
    pDialog.setCancelText(context.getResources().getString(R.string.cancel));
    pDialog.show();
    return pDialog;
  }

  public static SweetAlertDialog showSweetDialog(final Context context, String title, String content, SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.OnSweetClickListener cancelListener) {
    // Used by SysGetPermissions.checkPermissions, whose two listeners dismiss the dialog
    // themselves.
    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
    pDialog.setTitleText(title)
            .setContentText(content)
            .setConfirmText(context.getResources().getString(R.string.ok))
            .setCancelText(context.getResources().getString(R.string.cancel))
            .setConfirmClickListener(confirmListener)
            .setCancelClickListener(cancelListener).show();
    return pDialog;
  }

  public static SweetAlertDialog showSweetDialogAdd(final Context context, int sweetDialogType, String title, String content, SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.OnSweetClickListener cancelListener) {
    // Confirm and cancel are labelled with the addother and done strings rather than ok and
    // cancel.
    SweetAlertDialog pDialog = new SweetAlertDialog(context, sweetDialogType);
    pDialog.setTitleText(title)
            .setContentText(content)
            .setConfirmText(context.getResources().getString(R.string.addother))
            .setCancelText(context.getResources().getString(R.string.done))
            .setConfirmClickListener(confirmListener)
            .setCancelClickListener(cancelListener).show();
    return pDialog;
  }


  public static SweetAlertDialog showSweetDialogOK(final Context context, int sweetDialogType, String title, String content, SweetAlertDialog.OnSweetClickListener confirmListener) {
    // A single confirm button, labelled with a fixed "OK".
    SweetAlertDialog pDialog = new SweetAlertDialog(context, sweetDialogType);
    pDialog.setTitleText(title)
            .setContentText(content)
            .setConfirmText("OK")
            .setConfirmClickListener(confirmListener).show();
    return pDialog;
  }


  public static SweetAlertDialog showSweetDialogProgress(final Context context) {
    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
    // The bar colour is fixed and the dialog is not cancelable, so it stays until the caller
    // dismisses it, e.g. with dissMissSweetDialog.
    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
    pDialog.setTitleText(context.getResources().getString(R.string.loading));
    pDialog.setCancelable(false);
    pDialog.show();
    return pDialog;
  }

  public static void showToast(Context context, String toastTips) {
    Toast.makeText(context, toastTips, Toast.LENGTH_SHORT).show();
  }

  public static boolean validateEmail(String pEmail){
    Pattern pattern;
    Matcher matcher;
    // The pattern is compiled on every call; matches() needs the whole string to fit, so leading
    // or trailing spaces fail.
    pattern = Pattern.compile(EMAIL_PATTERN);
    matcher = pattern.matcher(pEmail);
    return matcher.matches();
  }

  public static SweetAlertDialog showSweetDialog(final Context context, int sweetDialogType, String title, String content, SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.OnSweetClickListener cancelListener) {
    // Overload of showSweetDialog that takes the dialog type; here the cancel button is labelled
    // with the done string instead of cancel.
    SweetAlertDialog pDialog = new SweetAlertDialog(context, sweetDialogType);
    pDialog.setTitleText(title)
            .setContentText(content)
            .setConfirmText(context.getResources().getString(R.string.ok))
            .setCancelText(context.getResources().getString(R.string.done))
            .setConfirmClickListener(confirmListener)
            .setCancelClickListener(cancelListener).show();
    return pDialog;
  }

}
