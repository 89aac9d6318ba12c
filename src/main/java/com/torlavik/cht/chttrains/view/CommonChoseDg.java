/*
 * Wraps an Android Dialog whose content is a vertical column of buttons. The constructor adds
 * Cancel first and pins the window to the bottom at full width. addButton then slips each new
 * button in just above Cancel, while show and dismiss pass straight to the dialog.
 */
package com.torlavik.cht.chttrains.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A chooser dialog at the bottom of the screen: one button per addButton call, in call order,
 * and a Cancel button below them.
 */
public class CommonChoseDg {

    private final Dialog dialog;
    private final LinearLayout buttons;

    public CommonChoseDg(Context context) {
        dialog = new Dialog(context);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        // Cancel only dismisses; the other buttons run their own listener and leave the dialog
        // open unless that listener calls dismiss.
        cancel.setOnClickListener(v -> dismiss());
        buttons.addView(cancel);
        dialog.setContentView(buttons);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(buttons.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        // Index childCount - 1 is the slot just before Cancel: with Cancel alone the first button
        // goes to 0, and after two calls the order is first, second, Cancel.
        buttons.addView(button, buttons.getChildCount() - 1);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
