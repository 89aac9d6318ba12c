/*
 * Reuses HeadIconSelectorView unchanged: the same camera and album choices, reported through the
 * same click listener.
 */
package com.torlavik.cht.chttrains.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天输入框下方的“更多”面板：拍照、相册
 */
public class ChatBottomView extends HeadIconSelectorView {

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
