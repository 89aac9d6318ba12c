/*
 * Holds one seat type's prices for a train. The China, foreign and original dollar amounts are
 * nullable Doubles, kept beside the seat code and train number.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

public class TrainPrice implements Serializable {
    private String seatType;

    /**
     * Boxed Doubles, so an unset price is null and unboxing it in arithmetic throws
     * NullPointerException.
     */
    private Double chinaPrice;
    private Double foreignPrice;

    private Double originalPriceDollar;

    private String trainSeatCode;
    private String trainsNum;

    /**
     * Leaves all six fields null.
     */
    public TrainPrice() {
    }

    /**
     * originalPriceDollar comes last in the argument list although it is declared third. The
     * arguments are positional, so swapping two Doubles still compiles.
     */
    public TrainPrice(String seatType, Double chinaPrice, Double foreignPrice, String trainSeatCode, String trainsNum, Double originalPriceDollar) {
        this.seatType = seatType;
        this.chinaPrice = chinaPrice;
        this.foreignPrice = foreignPrice;
        this.trainSeatCode = trainSeatCode;
        this.trainsNum = trainsNum;
        this.originalPriceDollar = originalPriceDollar;
    }

    public Double getChinaPrice() {
        return chinaPrice;
    }

    public Double getForeignPrice() {
        return foreignPrice;
    }

    public Double getOriginalPriceDollar() {
        return originalPriceDollar;
    }

    public String getSeatType() {
        return seatType;
    }

    public String getTrainSeatCode() {
        return trainSeatCode;
    }

    public String getTrainsNum() {
        return trainsNum;
    }

    public void setChinaPrice(Double chinaPrice) {
        this.chinaPrice = chinaPrice;
    }

    public void setForeignPrice(Double foreignPrice) {
        this.foreignPrice = foreignPrice;
    }

    public void setOriginalPriceDollar(Double originalPriceDollar) {
        this.originalPriceDollar = originalPriceDollar;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public void setTrainSeatCode(String trainSeatCode) {
        this.trainSeatCode = trainSeatCode;
    }

    public void setTrainsNum(String trainsNum) {
        this.trainsNum = trainsNum;
    }

    @Override
    public String toString() {
        // Leaves out originalPriceDollar, so two prices that differ only there print the same.
        return "TrainPrice{" +
                "seatType='" + seatType + '\'' +
                ", chinaPrice=" + chinaPrice +
                ", foreignPrice=" + foreignPrice +
                ", trainSeatCode='" + trainSeatCode + '\'' +
                ", trainsNum='" + trainsNum + '\'' +
                '}';
    }
}
