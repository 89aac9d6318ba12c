/*
 * Records one searched route, with departure and arrival each given as a name, a pinyin spelling
 * and a short name. It maps to a database table through the xUtils @Table and @Column annotations.
 * The six-argument constructor fills in the route, and id stays null until setId is called.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Stored rows are found by this table name and the column names below, so renaming any of them
 * stops existing rows from being read back under the new name.
 */
@Table(name = "T_Search_Train_Histroy")
public class SearchHistroy implements Serializable {
    /**
     * The key column. isId marks it as the row identifier, and its Integer type lets a record that
     * has not yet been given an id hold null.
     */
    @Column(name = "id", property = "NOT NULL", isId = true)
    private Integer id;

    @Column(name = "arriveCityName")
    private String arriveCityName;//终点
    @Column(name = "arriveCityPinYin")
    private String arriveCityPinYin;
    @Column(name = "departureCityName")
    private String departureCityName;//起点
    @Column(name = "departureCityPinYin")
    private String departureCityPinYin;
    @Column(name = "arriveShortName")
    private String arriveShortName;
    @Column(name = "depatureShortName")
    private String depatureShortName;

    /**
     * Kept explicitly because declaring the six-argument constructor removes Java's implicit
     * no-arg constructor.
     */
    public SearchHistroy() {
    }

    public String getArriveCityName() {
        return arriveCityName;
    }

    public String getArriveCityPinYin() {
        return arriveCityPinYin;
    }

    public String getArriveShortName() {
        return arriveShortName;
    }

    public String getDepartureCityName() {
        return departureCityName;
    }

    public String getDepartureCityPinYin() {
        return departureCityPinYin;
    }

    public String getDepatureShortName() {
        return depatureShortName;
    }

    public Integer getId() {
        return id;
    }

    public void setArriveCityName(String arriveCityName) {
        this.arriveCityName = arriveCityName;
    }

    public void setArriveCityPinYin(String arriveCityPinYin) {
        this.arriveCityPinYin = arriveCityPinYin;
    }

    public void setArriveShortName(String arriveShortName) {
        this.arriveShortName = arriveShortName;
    }

    public void setDepartureCityName(String departureCityName) {
        this.departureCityName = departureCityName;
    }

    public void setDepartureCityPinYin(String departureCityPinYin) {
        this.departureCityPinYin = departureCityPinYin;
    }

    public void setDepatureShortName(String depatureShortName) {
        this.depatureShortName = depatureShortName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The arguments run arrival name and pinyin, then departure name and pinyin, then arrival and
     * departure short names. Every argument is a String, so swapping a pair still compiles and
     * silently stores the route reversed.
     */
    public SearchHistroy(String arriveCityName, String arriveCityPinYin, String departureCityName, String departureCityPinYin, String arriveShortName, String depatureShortName) {
        this.arriveCityName = arriveCityName;
        this.arriveCityPinYin = arriveCityPinYin;
        this.departureCityName = departureCityName;
        this.departureCityPinYin = departureCityPinYin;
        this.arriveShortName = arriveShortName;
        this.depatureShortName = depatureShortName;
    }
}
