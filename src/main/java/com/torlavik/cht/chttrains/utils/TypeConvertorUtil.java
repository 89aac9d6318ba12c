package com.torlavik.cht.chttrains.utils;

public class TypeConvertorUtil {

    /**
     * 0 when the text is not a whole number (e.g. a seat code such as "O" or a count "--").
     */
    public static int ConvertStringToInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
