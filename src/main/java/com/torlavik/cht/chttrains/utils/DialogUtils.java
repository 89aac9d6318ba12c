/*
 * Static helpers that build and show dialogs: SweetAlertDialog variants for messages,
 * confirmations and progress, a platform AlertDialog with two buttons, and a plain Dialog spinner
 * built from a layout. Each builder shows its dialog before returning it, so callers keep the
 * returned object in order to dismiss it. The plain progress dialog is the one piece of shared
 * state: showProgressDialog stores it in a static field, and disMissDialog dismisses whatever that
 * field holds.
 */
package com.torlavik.cht.chttrains.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;

public class DialogUtils {
    /**
     * Holds only the most recent progress dialog. A second showProgressDialog call overwrites the
     * reference, so disMissDialog reaches only the latest one.
     */
    private static Dialog progressDialog;
    /**
     * mode is passed straight to SweetAlertDialog as its type. The confirm label here is the
     * literal "OK", not the localized string the other helpers use.
     */
    public static SweetAlertDialog showSweetDialogOK(Context context, int mode, String title, String message,
                                         SweetAlertDialog.OnSweetClickListener positiveListener){
        final SweetAlertDialog sweetDialog = new SweetAlertDialog(context, mode);
        sweetDialog.setTitleText(title)
                .setContentText(message)
                .setConfirmText("OK")
                .setConfirmClickListener(positiveListener)
                .show();
        return sweetDialog;
    }
    public static SweetAlertDialog showAlertDialogAndListener(Context context, String message, SweetAlertDialog.OnSweetClickListener confirmLitener){
        // A type 3 dialog with a localized title and button. It is not cancelable, so a back press
        // does not close it.
        final SweetAlertDialog sweetDialog = new SweetAlertDialog(context, 3);
        sweetDialog.setTitleText(context.getResources().getString(R.string.warn));
        sweetDialog.setContentText(message);
        sweetDialog.setConfirmClickListener(confirmLitener);
        sweetDialog.setConfirmText(context.getResources().getString(R.string.ok));
        sweetDialog.setCancelable(false);
        sweetDialog.show();
        return sweetDialog;
    }

    public static Dialog showProgressDialog(Context context){
        progressDialog = new Dialog(context, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        // The transparent window background means only the layout's own content is visible.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The layout must contain id_tv_loadingmsg; otherwise findViewById returns null and
        // setText fails.
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(StringUtils.getStringFromValues(context, R.string.loading));
        progressDialog.show();
        return progressDialog;
    }
    public static void disMissDialog() {
        if(progressDialog !=null)
            progressDialog.dismiss();
    }
    /**
     * Callback with a variable list of untyped results, so callers and implementers must agree on
     * the order and types.
     */
    public static interface onDialogCallBack{
        public void onResultCallBack(Object... result);
    }

    public static SweetAlertDialog showConfirmAlertDialog(Context context, String alertMessage){
        // Same as showAlertDialogAndListener, but no confirm listener is attached.
        final SweetAlertDialog sweetDialog = new SweetAlertDialog(context, 3);
        sweetDialog.setTitleText(context.getResources().getString(R.string.warn));
        sweetDialog.setContentText(alertMessage);
        sweetDialog.setConfirmText(context.getResources().getString(R.string.ok));
        sweetDialog.setCancelable(false);
        sweetDialog.show();
        return sweetDialog;
    }
    public static SweetAlertDialog showSweetDialog(Context context, String title, String content, SweetAlertDialog.OnSweetClickListener confirm, SweetAlertDialog.OnSweetClickListener cancel) {
        // Fixed to type 3. The overload below takes the type as a parameter and is otherwise
        // identical.
        final SweetAlertDialog sweetDialog = new SweetAlertDialog(context, 3);
        sweetDialog.setTitleText(title)
                .setContentText(content)
                .setConfirmText(context.getResources().getString(R.string.ok))
                .setCancelText(context.getResources().getString(R.string.cancel))
                .setConfirmClickListener(confirm)
                .setCancelClickListener(cancel)
                .show();
        return sweetDialog;
    }
    public static SweetAlertDialog showSweetDialog(Context context,int messageType, String title, String content, SweetAlertDialog.OnSweetClickListener confirm, SweetAlertDialog.OnSweetClickListener cancel) {
        final SweetAlertDialog sweetDialog = new SweetAlertDialog(context, messageType);
        sweetDialog.setTitleText(title)
                .setContentText(content)
                .setConfirmText(context.getResources().getString(R.string.ok))
                .setCancelText(context.getResources().getString(R.string.cancel))
                .setConfirmClickListener(confirm)
                .setCancelClickListener(cancel)
                .show();
        return sweetDialog;
    }
    public static void showDialog(Context context, String alertMsg, String negativeBtnText,
                                  DialogInterface.OnClickListener negativeBtnListener,
                                  DialogInterface.OnClickListener positiveBtnListener) {

        // A platform dialog, unlike the others. The negative button always carries the localized
        // cancel string, while negativeBtnText labels the positive button wired to
        // positiveBtnListener.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.warn));
        alertDialog.setMessage(alertMsg);
        alertDialog.setNegativeButton(context.getResources().getString(R.string.cancel), negativeBtnListener);
        alertDialog.setPositiveButton(negativeBtnText, positiveBtnListener);
        alertDialog.create();
        alertDialog.show();
    }
    public static SweetAlertDialog showSweetAlertDilog(Context context, String alertMessage) {
        // Both buttons are labeled but no click listeners are attached, and the dialog stays
        // cancelable.
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, 3);
        sweetAlertDialog.setTitleText(context.getResources().getString(R.string.warn));
        sweetAlertDialog.setContentText(alertMessage);
        sweetAlertDialog.setConfirmText(context.getResources().getString(R.string.ok));
        sweetAlertDialog.setCancelText(context.getResources().getString(R.string.cancel));
        sweetAlertDialog.show();
        return sweetAlertDialog;
    }
    public static SweetAlertDialog showSweetDialogProgress(Context context) {
        // Type 5 with a fixed bar color and a localized loading title. It is not cancelable, so it
        // must be closed through the returned object, for example with dissMissSweetDialog.
        final SweetAlertDialog sweetDialog = new SweetAlertDialog(context, 5);
        sweetDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetDialog.setTitleText(context.getResources().getString(R.string.loading));
        sweetDialog.setCancelable(false);
        sweetDialog.show();
        return sweetDialog;
    }
    public static void dissMissSweetDialog(SweetAlertDialog sweetDialog) {
        // Null-safe, so it can be called when the dialog was never created. It closes with the
        // library's dismissal animation.
        if(null != sweetDialog)
            sweetDialog.dismissWithAnimation();
    }

}
