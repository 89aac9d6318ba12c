/*
 * Represents a city, mapped to the T_CityNew table through xUtils annotations, and loads city
 * lists from bundled raw resources. The station_name resource is split into '@'-separated,
 * '|'-delimited records that become City objects cached in MyApplication.CityList, or a map from
 * short name to pinyin. The cncity resource is parsed as a JSON object into a second list cached
 * in MyApplication.CityListCN. Lookups search the cached list by pinyin or query the table by
 * acronym, and return an empty string when nothing matches.
 */
package com.torlavik.cht.chttrains.model;

import Utils.Logger;

import android.database.Cursor;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "T_CityNew")
public class City implements Serializable {
    private static final String TAG = City.class.getSimpleName();

    /**
     * Table key; only the five-argument constructor sets it, so cities built from resources keep
     * it null.
     */
    @Column(name = "id",isId = true,property = "NOT NULL")
    private Integer id;
    @Column(name = "cityName")
    private String cityName;//城市名字：北京
    @Column(name = "cityPingYin")
    private String cityPingYin;//Beijing
    @Column(name = "shortName")
    private String shortName;//BJP
    @Column(name = "cityCronym")
    private String cityCronym;//bj

    public City() {
    }

    public City(String cityPingYin, String shortName) {
        this.cityPingYin = cityPingYin;
        this.shortName = shortName;
    }

    public City(String cityName, String cityPingYin, String shortName) {
        this.cityName = cityName;
        this.cityPingYin = cityPingYin;
        this.shortName = shortName;
    }

    public City(String cityPingYin) {
        this.cityPingYin = cityPingYin;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityPingYin() {
        return cityPingYin;
    }

    public Integer getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

    public String getsetcityCronym() {
        return cityCronym;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityPingYin(String cityPingYin) {
        this.cityPingYin = cityPingYin;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setcityCronym(String cityCronym) {
        this.cityCronym = cityCronym;
    }

    @Override
    public String toString() {
        return "City{" +
                "id=" + id +
                ", cityName='" + cityName + '\'' +
                ", cityPingYin='" + cityPingYin + '\'' +
                ", shortName='" + shortName + '\'' +
                ", cityCronym='" + cityCronym + '\'' +
                '}';
    }

    public City(int id, String cityName, String cityPingYin, String shortName, String cityCronym) {
        this.id = id;
        this.cityName = cityName;
        this.cityPingYin = cityPingYin;
        this.shortName = shortName;
        this.cityCronym = cityCronym;
    }

    public City(String cityName, String cityPingYin, String shortName, String cityCronym) {
        this.cityName = cityName;
        this.cityPingYin = cityPingYin;
        this.shortName = shortName;
        this.cityCronym = cityCronym;
    }

    /**
     * Same as saveCities: the first call parses the resource, and later calls return the cached
     * list.
     */
    public static List<City> getCityList() {
        return saveCities();
    }

    /**
     * Linear scan that returns the cityName of the first City whose pinyin equals s exactly, or an
     * empty string; a null s never matches.
     */
    public static String getCityName(String s) throws DbException {
        List<City> cityList = getCityList();
        for (City city : cityList){
            if (city.getCityPingYin().equals(s)){
                return city.getCityName();
            }
        }

        return "";
    }

    /**
     * Queries the table rather than the cached list and reads only the first matching row. No row
     * or a DbException gives an empty string, and a null s is concatenated as the text null.
     */
    public static String getCityNameByCronym(String s) throws DbException {
        DbManager dbManager = MyApplication.instance.getDbManagerInstance();
        try {
            // escape quotes so the value cannot break out of the SQL literal
            String cronym = s == null ? null : s.replace("'", "''");
            Cursor cursor = dbManager.execQuery("select cityName from T_CityNew where cityCronym = '" + cronym + "'");
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        return cursor.getString(cursor.getColumnIndex("cityName"));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            Logger.logDebug(TAG,"getCityNameByCronym: " + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Reads the whole resource into one buffer sized by available() and decodes it with the
     * platform default charset; any exception gives an empty string.
     */
    private static String readStationName() {
        InputStream inputStream = null;
        try {
            inputStream
                    = SystemUtils.getResources().openRawResource(R.raw.station_name);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            return "";
        } finally {
            closeQuietly(inputStream);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Parses only while MyApplication.CityList is null. If reading fails, the empty string yields
     * an empty list that is cached like any other, so the resource is not read again.
     */
    public static List<City> saveCities() {
        if (MyApplication.CityList == null) {
            String str = readStationName();
            List<City> cityList = new ArrayList<>();
            String[] records = str.split("@");
            for (int j = 0; j < records.length; j++) {
                if (records[j].contains("|")) {
                    // split drops trailing empty fields, so records with fewer than six fields are
                    // skipped. For a record f0|f1|f2|f3|f4|f5, the City gets cityName f1,
                    // shortName f2, cityPingYin f3 and cityCronym f4; f0 and f5 are not read.
                    String[] fields = records[j].split("\\|");
                    if (fields.length >= 6) {
                        City city = new City(fields[1], fields[3], fields[2],fields[4]);
                        cityList.add(city);
                    }
                }
            }
            MyApplication.CityList = cityList;
        }
        return MyApplication.CityList;
    }

    /**
     * Rereads and reparses the resource on every call, bypassing the cache, and maps short name to
     * pinyin. When two records share a short name, the later one wins.
     */
    public static HashMap<String, String> saveToMaps() {
        HashMap<String, String> hashMap = new HashMap<>();

        String str = readStationName();
        String[] records = str.split("@");
        Logger.logDebug(TAG, "start saveToMaps: " + records[0]);
        List<City> cityList = new ArrayList<>();
        for (int j = 0; j < records.length; j++) {
            if (!records[j].isEmpty() && records[j] != "" && records[j].contains("|")) {
                String[] fields = records[j].split("\\|");
                if (fields.length >= 6) {
                    hashMap.put(fields[2], fields[3]);
                    City city = new City(fields[1], fields[3], fields[2], fields[4]);
                    if (!cityList.contains(city))
                        cityList.add(city);
                }
            }
        }

        return hashMap;
    }

    /**
     * Each key of the cncity JSON object becomes cityName and the text of its value becomes the
     * pinyin, with empty short name and acronym. Any failure is swallowed and leaves CityListCN
     * null, so the call returns null and the next call tries again.
     */
    public static List<City> getcncity() {
        if (null == MyApplication.CityListCN)
        {
            InputStream is = null;
            try{
                is = SystemUtils.getResources().openRawResource(R.raw.cncity);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                String text = new String(buffer,"UTF-8");
                JSONObject jsonObject = new JSONObject(text);
                List<City> list = new ArrayList<>();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    list.add(new City(key,jsonObject.get(key).toString(),"",""));
                }
                MyApplication.CityListCN = list;
            }catch (Exception e){
            } finally {
                closeQuietly(is);
            }
        }

        return MyApplication.CityListCN;
    }
}
