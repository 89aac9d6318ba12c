/*
 * Pairs a seat type name with its seat count, both kept as strings.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

public class TrainListModel implements Serializable{

    private String seatNums;
    private String seatTypeName;

    public TrainListModel() {
    }

    public String getSeatNums() {
        return seatNums;
    }

    public String getSeatTypeName() {
        return seatTypeName;
    }

    public void setSeatNums(String seatNums) {
        this.seatNums = seatNums;
    }

    public void setSeatTypeName(String seatTypeName) {
        this.seatTypeName = seatTypeName;
    }

    /**
     * Takes the name first and the count second, the reverse of the order in which the fields are
     * declared.
     */
    public TrainListModel(String seatTypeName, String seatNums) {
        this.seatTypeName = seatTypeName;
        this.seatNums = seatNums;
    }
}
