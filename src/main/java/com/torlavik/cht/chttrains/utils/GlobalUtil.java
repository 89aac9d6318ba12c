package com.torlavik.cht.chttrains.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Values the home screen fills from the system data (api/trains/gettrainsys), and the small
 * SharedPreferences files the app keeps them and the device token in.
 */
public class GlobalUtil {

    /**
     * The file getDataToString and saveDataInString use; the device token is saved to it too.
     */
    public static final String APP_DATA_FILE = "com.torlavik.cht.chttrains.PRE_APPDATA";

    public static String UID;
    public static String LGC = "en";
    /** CNY per USD until the system data gives the current rate. */
    public static Double USDRate = 7.0;
    public static String version = "";
    public static int DeliveryTwFee;
    public static int DeliveryHkFee;
    public static int DeliveryMcFee;
    public static int DeliveryMainLandFee;
    public static double ServiceFeeNew;
    public static String customIp = "";
    public static String newservicetype = "";
    public static String servicefee = "";
    public static String servicefee100 = "";
    public static String servicefee200 = "";
    public static String ctustel = "";
    public static String ctusemail = "";
    public static String orderquerystr = "";
    public static double cardfee;
    public static String yushouDay = "";

    /**
     * Reads a value saved by saveDataInString (or the token); "" when there is none.
     */
    public static String getDataToString(Context context, String key) {
        return getDataToStringT(context, key, APP_DATA_FILE);
    }

    public static void saveDataInString(Context context, String value, String key) {
        saveDataWithShareFile(context, value, key, APP_DATA_FILE);
    }

    /**
     * Reads key from the named file; "" when there is none.
     */
    public static String getDataToStringT(Context context, String key, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void saveDataWithShareFile(Context context, String value, String key, String fileName) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static boolean validateEmail(String email) {
        return email != null && SystemUtils.validateEmail(email);
    }
}
