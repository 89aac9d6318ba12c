/*
 * Models one tour item parsed from JSON: an id and title, several text fields, a row of optional
 * integer prices and a few flags. fromTorJson copies whichever known keys one JSON object has, and
 * listFromTourJsonArray applies it to each element of a "silist" array. Identity is the id alone,
 * shared by equals, hashCode and TourData's id lookups. toMap turns a subset of the fields back
 * into string key/value pairs, and prices are read through getunPrice* getters that turn a missing
 * value into 0.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tour implements Serializable {

    /**
     * An Integer, so an unparsed tour can have no id. equals, hashCode and TourData's lookups all
     * depend on it.
     */
    protected Integer id;
    protected String title;
    protected String url;
    protected String code;
    /**
     * Primitive, unlike most fields, so it reads 0 rather than null when the JSON has no rating.
     */
    protected long rating;
    protected Integer type;
    protected Integer dtype;
    protected String conten;
    /**
     * Optional price slots. Only the getunPrice* getters read them back, and each maps null to 0.
     */
    protected Integer price;
    protected Integer price2;
    protected Integer price3;
    protected Integer price4;
    protected Integer price5;
    protected Integer price6;
    protected Integer price7;
    protected Integer price8;
    protected Integer price9;
    protected Integer price10;
    protected Integer price50;
    protected String plistimg;
    protected String departurecity;
    protected String status;
    protected String arrivalcity;
    protected Integer postage;
    protected String currency;
    protected Integer addtime;
    /**
     * A primitive int behind Integer accessors: getRecommended never returns null (an unset value
     * reads 0), and setRecommended(null) throws NullPointerException while unboxing.
     */
    protected int recommended;
    protected String tags;
    protected String timetype;

    public Tour() {
    }

    /**
     * Sets only id and title; every other reference field stays null, and rating and recommended
     * stay 0.
     */
    public Tour(Integer id, String title) {
        this.id = id;
        this.title = title;
    }


    /**
     * Starts from an empty Tour and copies each key only if it is present, so a missing key leaves
     * its field at the default instead of failing. Any JSONException, from malformed text or a
     * value of the wrong type, is swallowed and the partly filled tour is returned. Keys checked
     * before the failing one keep their values. Example: {"id":5,"title":"A","rating":"x"} gives
     * id 5, title A, rating 0 and every later field unset. The method never returns null.
     */
    public static Tour fromTorJson(String jsonValue) {
        Tour tour = new Tour();
        try {
            JSONObject messageJsonObj = new JSONObject(jsonValue);

            if (messageJsonObj.has("id")) {
                tour.setId(messageJsonObj.getInt("id"));
            }

            if (messageJsonObj.has("title")) {
                tour.setTitle(messageJsonObj.getString("title"));
            }

            if (messageJsonObj.has("url")) {
                tour.setUrl(messageJsonObj.getString("url"));
            }

            if (messageJsonObj.has("code")) {
                tour.setCode(messageJsonObj.getString("code"));
            }

            if (messageJsonObj.has("rating")) {
                tour.setRating(messageJsonObj.getLong("rating"));
            }

            if (messageJsonObj.has("type")) {
                tour.setType(messageJsonObj.getInt("type"));
            }

            if (messageJsonObj.has("conten")) {
                tour.setConten(messageJsonObj.getString("conten"));
            }

            if (messageJsonObj.has("dtype")) {
                tour.setDtype(messageJsonObj.getInt("dtype"));
            }

            if (messageJsonObj.has("tags")) {
                tour.setTags(messageJsonObj.getString("tags"));
            }
            if (messageJsonObj.has("departurecity")) {
                tour.setDeparturecity(messageJsonObj.getString("departurecity"));
            }

            if (messageJsonObj.has("status")) {
                tour.setStatus(messageJsonObj.getString("status"));
            }

            if (messageJsonObj.has("arrivalcity")) {
                tour.setArrivalcity(messageJsonObj.getString("arrivalcity"));
            }

            if (messageJsonObj.has("price")) {
                tour.setPrice(messageJsonObj.getInt("price"));
            }

            if (messageJsonObj.has("price2")) {
                tour.setPrice2(messageJsonObj.getInt("price2"));
            }
            if (messageJsonObj.has("price3")) {
                tour.setPrice3(messageJsonObj.getInt("price3"));
            }

            if (messageJsonObj.has("price4")) {
                tour.setPrice4(messageJsonObj.getInt("price4"));
            }

            if (messageJsonObj.has("price5")) {
                tour.setPrice5(messageJsonObj.getInt("price5"));
            }

            if (messageJsonObj.has("price6")) {
                tour.setPrice6(messageJsonObj.getInt("price6"));
            }

            if (messageJsonObj.has("price7")) {
                tour.setPrice7(messageJsonObj.getInt("price7"));
            }
            if (messageJsonObj.has("price8")) {
                tour.setPrice8(messageJsonObj.getInt("price8"));
            }
            if (messageJsonObj.has("price9")) {
                tour.setPrice9(messageJsonObj.getInt("price9"));
            }

            if (messageJsonObj.has("price10")) {
                tour.setPrice10(messageJsonObj.getInt("price10"));
            }

            if (messageJsonObj.has("price50")) {
                tour.setPrice50(messageJsonObj.getInt("price50"));
            }

            if (messageJsonObj.has("plistimg")) {
                tour.setPlistimg(messageJsonObj.getString("plistimg"));
            }
            if (messageJsonObj.has("postage")) {
                tour.setPostage(messageJsonObj.getInt("postage"));
            }
            if (messageJsonObj.has("postage")) {
                tour.setPostage(messageJsonObj.getInt("postage"));
            }
            if (messageJsonObj.has("currency")) {
                tour.setCurrency(messageJsonObj.getString("currency"));
            }

            if (messageJsonObj.has("addtime")) {
                tour.setAddtime(messageJsonObj.getInt("addtime"));
            }

            if (messageJsonObj.has("recommended")) {
                tour.setRecommended(messageJsonObj.getInt("recommended"));
            }

            if (messageJsonObj.has("timetype")) {
                tour.setTimetype(messageJsonObj.getString("timetype"));
            }

        } catch (JSONException e) {

        }
        // Reached both after a full copy and after a swallowed exception, so callers cannot tell
        // the two apart from the result.
        return tour;
    }


    /**
     * Expects a JSON object whose "silist" key is an array of objects, and keeps the element
     * order. A missing or non-array "silist", a non-object element or malformed input throws a
     * JSONException, and no partial list is returned. Bad values inside an element are absorbed by
     * fromTorJson instead. An empty array gives an empty list.
     */
    public static List<Tour> listFromTourJsonArray(String jsonValue) throws JSONException {

        List<Tour> result = new ArrayList<>();
        try {
            JSONObject tourJson = new JSONObject(jsonValue);
            JSONArray messagesJson = tourJson.getJSONArray("silist");
            for (int index = 0; index < messagesJson.length(); index++) {
                JSONObject obj = messagesJson.getJSONObject(index);
                // Re-serialises each element so fromTorJson can take its usual String input; an
                // element that is not an object has already failed at getJSONObject.
                Tour tour = fromTorJson(obj.toString());
                result.add(tour);
            }
        } catch (JSONException e) {
            // Rewraps with the message only, so the original exception's stack trace is not
            // chained.
            throw new JSONException(e.getMessage());
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality is by id alone; the other fields are ignored. A tour with a null id
        // equals only itself.
        if (obj != null && obj instanceof Tour) {
            Tour item = (Tour) obj;
            // getId() is compared with Integer.equals, not reference ==, so two tours with id 5
            // are equal even if every other field differs.
            return this.id != null && this.id.equals(item.getId());
        }
        return false;
    }

    /**
     * Consistent with equals: a null id hashes to 0. Calling setId while a tour sits in a
     * hash-based collection leaves it in the wrong bucket, so set the id before inserting.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public Integer getAddtime() {
        return addtime;
    }

    public String getArrivalcity() {
        return arrivalcity;
    }

    public String getConten() {
        return conten;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDeparturecity() {
        return departurecity;
    }

    public Integer getDtype() {
        return dtype;
    }

    public Integer getId() {
        return id;
    }

    public String getPlistimg() {
        return plistimg;
    }

    public Integer getPostage() {
        return postage;
    }

    public Integer getRecommended() {
        return recommended;
    }

    public String getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public String getTimetype() {
        return timetype;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns rating; the accessor name is kept as declared and differs from the field name.
     */
    public long getating() {
        return rating;
    }

    /**
     * Each getunPrice* getter returns 0 for an unset price, so a missing price and a real 0 look
     * the same. For example, a tour parsed from JSON without "price3" gives getunPrice3() == 0.
     */
    public Integer getunPrice() {
        return this.price == null ? 0 : this.price;
    }

    public Integer getunPrice10() {
        return this.price10 == null ? 0 : this.price10;
    }

    public Integer getunPrice2() {
        return this.price2 == null ? 0 : this.price2;
    }

    public Integer getunPrice3() {
        return this.price3 == null ? 0 : this.price3;
    }

    public Integer getunPrice4() {
        return this.price4 == null ? 0 : this.price4;
    }

    public Integer getunPrice5() {
        return this.price5 == null ? 0 : this.price5;
    }

    public Integer getunPrice50() {
        return this.price50 == null ? 0 : this.price50;
    }

    public Integer getunPrice6() {
        return this.price6 == null ? 0 : this.price6;
    }

    public Integer getunPrice7() {
        return this.price7 == null ? 0 : this.price7;
    }

    public Integer getunPrice8() {
        return this.price8 == null ? 0 : this.price8;
    }

    public Integer getunPrice9() {
        return this.price9 == null ? 0 : this.price9;
    }


    public void setAddtime(Integer addtime) {
        this.addtime = addtime;
    }

    public void setArrivalcity(String arrivalcity) {
        this.arrivalcity = arrivalcity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConten(String conten) {
        this.conten = conten;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeparturecity(String departurecity) {
        this.departurecity = departurecity;
    }

    public void setDtype(Integer dtype) {
        this.dtype = dtype;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPlistimg(String plistimg) {
        this.plistimg = plistimg;
    }

    public void setPostage(Integer postage) {
        this.postage = postage;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setPrice10(Integer price10) {
        this.price10 = price10;
    }

    public void setPrice2(Integer price2) {
        this.price2 = price2;
    }

    public void setPrice3(Integer price3) {
        this.price3 = price3;
    }

    public void setPrice4(Integer price4) {
        this.price4 = price4;
    }

    public void setPrice5(Integer price5) {
        this.price5 = price5;
    }

    public void setPrice50(Integer price50) {
        this.price50 = price50;
    }

    public void setPrice6(Integer price6) {
        this.price6 = price6;
    }

    public void setPrice7(Integer price7) {
        this.price7 = price7;
    }

    public void setPrice8(Integer price8) {
        this.price8 = price8;
    }

    public void setPrice9(Integer price9) {
        this.price9 = price9;
    }

    public void setRating(long rating) {
        this.rating = rating;
    }

    public void setRecommended(Integer recommended) {
        this.recommended = recommended;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTimetype(String timetype) {
        this.timetype = timetype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取Map对象
     *
     * @return Map对象
     */
    public HashMap<String, String> toMap() {
        // Exports only eight fields, and only when present: strings when non-null, and id and
        // dtype when above 0. The id goes out under the key "uid". Example: new Tour(7,
        // "A").toMap() yields {uid=7, title=A}; with an id of 0 or null, no uid key appears.
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        if (id != null && id > 0) {
            mHashMap.put("uid", Integer.toString(id));
        }
        if (title != null) {
            mHashMap.put("title", title);
        }
        if (url != null) {
            mHashMap.put("url", url);
        }
        if (code != null) {
            mHashMap.put("code", code);
        }
        if (conten != null) {
            mHashMap.put("conten", conten);
        }
        if (status != null) {
            mHashMap.put("status", status);
        }
        if (arrivalcity != null) {
            mHashMap.put("arrivalcity", arrivalcity);
        }
        if (dtype != null && dtype > 0) {
            mHashMap.put("dtype", String.valueOf(dtype));
        }
        return mHashMap;
    }

    @Override
    public String toString() {
        return "Tour{" +
                "id='" + this.id + '\'' +
                ", title='" + this.title + '\'' +
                ", url ='" + this.code + '\'' +
                ", url ='" + this.code + '\'' +
                ", rating ='" + this.rating + '\'' +
                ", type ='" + this.type + '\'' +
                ", dtype ='" + this.dtype + '\'' +
                ", conten ='" + this.conten + '\'' +
                ", price  ='" + this.price + '\'' +
                ", price2  ='" + this.price2 + '\'' +
                ", price5  ='" + this.price5 + '\'' +
                ", price9  ='" + this.price9 + '\'' +
                ", price10  ='" + this.price10 + '\'' +
                ", price50  ='" + this.price50 + '\'' +
                ", plistimg  ='" + this.plistimg + '\'' +
                ", departurecity =" + this.departurecity +
                ", status='" + this.status + '\'' +
                ", arrivalcity ='" + this.arrivalcity + '\'' +
                ", postage =" + this.postage +
                ", currency =" + this.currency +
                ", addtime =" + this.addtime +
                ", recommended =" + this.recommended +

                ", tags=" + this.tags +
                '}';
    }


}
