/*
 * Converts between expression keys in text and their images. containsKey accepts a key only if its
 * number is in range, getSmiledText scans text and lays an ImageSpan over each valid key, and
 * addEmojiToEditText inserts one already spanned key at the cursor. The key text stays in the
 * string under the image, so saved or sent text keeps the "[fN]" form.
 */
package com.torlavik.cht.chttrains.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字里以 "[f1]" ... "[f40]" 表示，显示时换成同名 drawable。
 */
public class SmileUtils {
    /**
     * 表情数量，与聊天页的表情名 f1 ... f40 一致
     */
    public static final int EXPRESSION_COUNT = 40;
    /**
     * Group 1 holds the digits; for example, "[f07]" matches with group "07", which parses to 7
     * and is accepted.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("\\[f(\\d+)\\]");

    public static boolean containsKey(String key) {
        Matcher m = KEY_PATTERN.matcher(key);
        if (!m.matches()) {
            return false;
        }
        int index;
        try {
            index = Integer.parseInt(m.group(1));
        } catch (NumberFormatException e) {
            return false;
        }
        return index >= 1 && index <= EXPRESSION_COUNT;
    }

    /**
     * 把文字中的表情键换成图片后放入 TextView
     */
    public static void addFacesToTextView(Context context, TextView textView, String text) {
        textView.setText(getSmiledText(context, text == null ? "" : text), TextView.BufferType.SPANNABLE);
    }

    /**
     * 在光标处插入表情，filename 如 "f12"
     */
    public static void addEmojiToEditText(Context context, EditText editText, String filename) {
        String key = "[" + filename + "]";
        SpannableString face = new SpannableString(key);
        setFaceSpan(context, face, filename, 0, key.length());
        // A negative selection start, meaning there is no cursor, falls back to inserting at the
        // front.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getEditableText().insert(start, face);
    }

    private static Spannable getSmiledText(Context context, CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        Matcher m = KEY_PATTERN.matcher(text);
        while (m.find()) {
            // find has already matched the pattern, so this only adds the 1 to 40 range check;
            // "[f41]" stays plain text.
            if (containsKey(m.group())) {
                // The name is rebuilt from the digits as written, so "[f07]" looks for drawable
                // f07, not f7.
                setFaceSpan(context, spannable, "f" + m.group(1), m.start(), m.end());
            }
        }
        return spannable;
    }

    private static void setFaceSpan(Context context, Spannable spannable, String filename, int start, int end) {
        int resId = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
        // 没有对应图片时保留原文字
        if (resId != 0) {
            spannable.setSpan(new ImageSpan(context, resId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
