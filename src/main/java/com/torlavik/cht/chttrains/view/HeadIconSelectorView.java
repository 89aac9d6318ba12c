/*
 * Lays out two choices side by side as equal-width text cells and reports which one was tapped as
 * an int type. The constructor adds camera, then album. Each cell's click handler passes its own
 * type to whatever listener is set at the moment of the tap.
 */
package com.torlavik.cht.chttrains.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;

/**
 * 选择图片来源：拍照（类型 1）或相册（类型 2），点击后交给 OnHeadIconClickListener。
 */
public class HeadIconSelectorView extends LinearLayout {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_ALBUM = 2;

    /**
     * Until setOnHeadIconClickListener is called, taps are ignored.
     */
    private OnHeadIconClickListener onHeadIconClickListener;

    public HeadIconSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addChoice(R.string.more_camera, TYPE_CAMERA);
        addChoice(R.string.more_album, TYPE_ALBUM);
    }

    private void addChoice(int textId, final int type) {
        TextView choice = new TextView(getContext());
        choice.setText(textId);
        choice.setGravity(Gravity.CENTER);
        // Padding is given in pixels, not dp.
        choice.setPadding(24, 24, 24, 24);
        choice.setOnClickListener(v -> {
            if (onHeadIconClickListener != null) {
                onHeadIconClickListener.onClick(type);
            }
        });
        // Width 0 with weight 1 splits the row evenly between the cells.
        addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnHeadIconClickListener(OnHeadIconClickListener listener) {
        this.onHeadIconClickListener = listener;
    }

    public interface OnHeadIconClickListener {
        void onClick(int type);
    }
}
