/*
 * Collects details about the running Android app and device. The installed version name and code
 * come from the package manager, a map gathers Build fields and a system property, and the
 * language and country codes come from the locale. Package lookups swallow failures and return ""
 * or 0 instead of throwing. getLanguageCode maps the default locale onto a fixed set of codes and
 * falls back to "en".
 */
package com.torlavik.cht.chttrains.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceUtil {
    public static String getVersion(Context context){
        String version = "";
        try {
            // Any failure in the lookup leaves the empty string as the result.
            PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
        }
        return version;
    }
    public static int getVersionCode(Context context){
        int versionCode = 0;
        try {
            PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any failure in the lookup leaves 0 as the result.
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }
    /**
     * Returns a raw HashMap with fixed string keys. The "lgc" and "unknown" entries hold constants
     * rather than device readings.
     */
    public static Map getDeviceInfo(){

        // Read from the JVM system property and stored apart from the Android release version,
        // which goes under "release".
        String osVersion = System.getProperty("os.version");

        String osVersionHuawei = android.os.Build.VERSION.RELEASE;

        String device = android.os.Build.DEVICE;
        String model = android.os.Build.MODEL;
        String product = android.os.Build.PRODUCT;
        String brand = android.os.Build.BRAND;
        String display = android.os.Build.DISPLAY;
        String cpuInfoHuawei =android.os.Build.HARDWARE;
        String cpuInfo = "unknown";
        String id = android.os.Build.ID;
        String manufacturer = android.os.Build.MANUFACTURER;
        String serial = android.os.Build.SERIAL;
        String lgc = "en";
        String user = android.os.Build.USER;
        String host = android.os.Build.HOST;
        Map mapDInfo = new HashMap();

        mapDInfo.put("osVersion",osVersion);
        mapDInfo.put("lgc", lgc);
        mapDInfo.put("release",osVersionHuawei);
        mapDInfo.put("device",device);
        mapDInfo.put("model",model);
        mapDInfo.put("product",product);
        mapDInfo.put("brand",brand);
        mapDInfo.put("unknown",cpuInfo);
        mapDInfo.put("hardware",cpuInfoHuawei);
        mapDInfo.put("id",id);
        mapDInfo.put("manufaciurer",manufacturer);
        mapDInfo.put("serial",serial);
        mapDInfo.put("user",user);
        mapDInfo.put("host",host);
        return mapDInfo;
    }
    public static String getLanguageCode() {
        String languageCode = "en";
        String LanguageToLowerCase = Locale.getDefault().getLanguage();
        // The listed languages are returned as they are. Any other language, including Chinese
        // outside TW and HK, keeps the "en" default. For example, zh with country TW gives "hn",
        // while zh with CN gives "en".
        switch (LanguageToLowerCase.toLowerCase()){
            case "de" :
            case "ja" :
            case "ru" :
            case "en" :
            case "fr" :
            case "es" :
            case "it" :
                languageCode = LanguageToLowerCase;
                break;
            case "zh" :
                String country = Locale.getDefault().getCountry();
                if ("TW".equals(country) || "HK".equals(country)) {
                    languageCode = "hn";
                }
                break;
            case "zh-rTW" :
            case "zh-rHK" :
                languageCode = "hn";
                break;
        }
        return languageCode;
    }
    public static String getLanguageDisplayName() {

        String language = Locale.getDefault().getDisplayLanguage();
        return language;

    }
    public static String getCountryCode(Context context) {

        // Reads the country from the app's resource configuration rather than from
        // Locale.getDefault, so it follows the configuration locale.
        String countryCode = context.getResources().getConfiguration().locale.getCountry();
        return countryCode;

    }
}
