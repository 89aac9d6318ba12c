/*
 * Holds seven String values with getter and setter pairs and two constructors; it is serializable
 * and does nothing beyond storing them.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

public class SuggestionsData implements Serializable {
    private String T_MID;
    private String T_MRMID;
    private String T_MCountry;
    private String T_MStatus;
    private String T_MRMName;
    private String T_MADDTime;
    private String T_MSG;

    public String getT_MADDTime() {
        return T_MADDTime;
    }

    public String getT_MCountry() {
        return T_MCountry;
    }

    public String getT_MID() {
        return T_MID;
    }

    public String getT_MRMID() {
        return T_MRMID;
    }

    public String getT_MRMName() {
        return T_MRMName;
    }

    public String getT_MSG() {
        return T_MSG;
    }

    public String getT_MStatus() {
        return T_MStatus;
    }

    /**
     * Setter parameters use a lowercase t_ prefix, which lets each one assign its field without
     * this. Renaming a parameter to match its field exactly would turn the line into a
     * self-assignment.
     */
    public void setT_MADDTime(String t_MADDTime) {
        T_MADDTime = t_MADDTime;
    }

    public void setT_MCountry(String t_MCountry) {
        T_MCountry = t_MCountry;
    }

    public void setT_MID(String t_MID) {
        T_MID = t_MID;
    }

    public void setT_MRMID(String t_MRMID) {
        T_MRMID = t_MRMID;
    }

    public void setT_MRMName(String t_MRMName) {
        T_MRMName = t_MRMName;
    }

    public void setT_MSG(String t_MSG) {
        T_MSG = t_MSG;
    }

    public void setT_MStatus(String t_MStatus) {
        T_MStatus = t_MStatus;
    }

    /**
     * The parameter order differs from the field order: T_MStatus, T_MCountry, T_MADDTime,
     * T_MRMName, T_MSG, T_MID, then T_MRMID. Every argument is a String, so a positional swap
     * still compiles.
     */
    public SuggestionsData(String t_MStatus, String t_MCountry, String t_MADDTime, String t_MRMName, String t_MSG, String t_MID, String t_MRMID) {
        T_MStatus = t_MStatus;
        T_MCountry = t_MCountry;
        T_MADDTime = t_MADDTime;
        T_MRMName = t_MRMName;
        T_MSG = t_MSG;
        T_MID = t_MID;
        T_MRMID = t_MRMID;
    }

    /**
     * Kept because declaring the seven-argument constructor removes Java's implicit no-arg
     * constructor.
     */
    public SuggestionsData() {
    }
}
