/*
 * Holds a station's short name and coordinates, built from the bundled station_ll raw resource.
 * getLocations reads the resource through readLocation, splits it into '@'-separated records of
 * the form shortName|a,b and returns them keyed by short name. That path leaves the name and
 * pinyin fields unset.
 */
package com.torlavik.cht.chttrains.model;

import android.text.TextUtils;
import android.util.Log;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

public class CityLocation implements Serializable {

    private static final String TAG = CityLocation.class.getSimpleName();
    /**
     * Returned by readLocation when the resource cannot be read; getLocations treats it like empty
     * content and returns an empty map.
     */
    private static final String FAILED_NUMBER = "-1";
    private String cityName; // 上海
    private String cityPinyin; // Shanghai
    private String cityShortName; // SHH
    private String latitude; // 纬度
    private String longitude; // 经度

    public CityLocation() {
    }

    public CityLocation(String cityShortName, String latitude, String longitude) {
        this.cityShortName = cityShortName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Returns an empty map, never null, when the text is empty, unreadable or contains no '@'.
     * Records without '|' or without a comma after it are skipped, and a later record with the
     * same short name replaces the earlier one.
     */
    public static HashMap<String, CityLocation> getLocations() {
        HashMap<String,CityLocation> list = new HashMap<>();
        String str = readLocation();
        if (!TextUtils.isEmpty(str) && !FAILED_NUMBER.equals(str) && str.contains("@")) {
            String[] records = str.split("@");
            if (records != null && records.length >= 0 && !records.equals("")) {
                for (int j = 0; j < records.length; j++) {
                    if (records[j].contains("|")) {
                        // The key is the text before the first '|' and the pair is the text after
                        // it, ending at any second '|'. For example, A|x,y|z is keyed A with pair
                        // x,y, and only the first two comma parts of the pair are used.
                        String cityShortName = records[j].split("\\|")[0];
                        String ll = records[j].split("\\|")[1];
                        if (ll.contains(",")) {
                            String latitude = ll.split(",")[0];
                            String longitude = ll.split(",")[1];
                            CityLocation location = new CityLocation(cityShortName, longitude, latitude);
                            list.put(cityShortName,location);
                        }
                    }
                }
                // Logs the whole resource text once, after all records are read.
                Log.d(TAG, "getLocations: " + str);
            }
        }
        return list;

    }

    /**
     * Reads the whole resource into one buffer sized by available() with the platform default
     * charset. Any exception returns FAILED_NUMBER, and the stream is still closed in finally.
     */
    private static String readLocation() {
        InputStream inputStream = null;
        try {
            inputStream = SystemUtils.getResources().openRawResource(R.raw.station_ll);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            return FAILED_NUMBER;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityPinyin() {
        return cityPinyin;
    }

    public String getCityShortName() {
        return cityShortName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityPinyin(String cityPinyin) {
        this.cityPinyin = cityPinyin;
    }

    public void setCityShortName(String cityShortName) {
        this.cityShortName = cityShortName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "CityLocation{" +
                "cityShortName='" + cityShortName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
