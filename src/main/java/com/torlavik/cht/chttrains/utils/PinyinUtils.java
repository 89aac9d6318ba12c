/*
 * Turns Chinese text into toneless pinyin with each syllable capitalised, and takes an index
 * letter from that pinyin.
 */
package com.torlavik.cht.chttrains.utils;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.regex.Pattern;

public class PinyinUtils {

    private static final String TAG = "PinyinUtils";

    /**
     * The library returns space-separated syllables such as "zhang san", and the loop turns them
     * into "Zhang San". Any exception, such as a null input or an empty syllable failing
     * charAt(0), returns the input unchanged.
     */
    public static String getPinYin(String inputString) {
        String str = null;
        try {
            str = PinyinHelper.convertToPinyinString(inputString, " ", PinyinFormat.WITHOUT_TONE);
            String[] array = str.split(" ");
            str = "";
            for (int i = 0; i < array.length; i++) {
                str += Character.toUpperCase(array[i].charAt(0)) + array[i].substring(1);
                if (i + 1 < array.length)
                    str += " ";
            }
        } catch (Exception e) {
            str = inputString;
        }
        return str;
    }

    /**
     * Returns " " for null or empty input. Otherwise it returns the first pinyin character when it
     * is an ASCII letter, with its case kept, and the fixed catch-all label for anything else.
     */
    public static String getFirstChar(String p) {
        String firstChar = " ";
        if (p != null && p.length() > 0) {
            firstChar = "" + getPinYin(p).charAt(0);
            Pattern mPattern = Pattern.compile("[a-zA-Z]");
            if (mPattern.matcher(firstChar).matches()) {
                firstChar = firstChar + "";
            } else {
                firstChar = "其他";
            }

        }
        return firstChar;
    }
}
