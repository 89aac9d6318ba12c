/*
 * Plain serializable holder for one ticket's travel details, with every field a string. It has no
 * table annotation, so the ORM does not store it on its own and it only moves around as an object.
 * Values are kept exactly as given: nothing here parses the times or dates or checks that fields
 * are present. Callers fill it either through the ten-argument constructor or through setters
 * after the empty one.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

public class OrderContent implements Serializable {
    private String startTime;
    private String arriveTime;
    private String stationTrainCode;
    private String departureCity;
    private String arrivalCity;
    private String departureDate;
    private String seatType;
    private String PPassport;
    private String SeatNo;
    private String CoachNo;

    /**
     * The last two arguments come as coachNo and then seatNo, the reverse of the field
     * declarations. So new OrderContent(..., "P1", "05", "12A") sets PPassport to P1, CoachNo to
     * 05 and SeatNo to 12A.
     */
    public OrderContent(String startTime, String arriveTime, String stationTrainCode, String departureCity, String arrivalCity, String departureDate, String seatType, String PPassport, String coachNo, String seatNo) {
        this.startTime = startTime;
        this.arriveTime = arriveTime;
        this.stationTrainCode = stationTrainCode;
        this.departureCity = departureCity;
        this.arrivalCity = arrivalCity;
        this.departureDate = departureDate;
        this.seatType = seatType;
        this.PPassport = PPassport;
        this.SeatNo = seatNo;
        this.CoachNo = coachNo;
    }
    /**
     * Leaves every field null; callers using it must fill the fields through the setters before
     * the getters return anything.
     */
    public OrderContent() {
    }
    public String getArrivalCity() {
        return arrivalCity;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getCoachNo() {
        return CoachNo;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getPPassport() {
        return PPassport;
    }

    public String getSeatNo() {
        return SeatNo;
    }

    public String getSeatType() {
        return seatType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStationTrainCode() {
        return stationTrainCode;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setCoachNo(String coachNo) {
        CoachNo = coachNo;
    }

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setPPassport(String PPassport) {
        this.PPassport = PPassport;
    }

    public void setSeatNo(String seatNo) {
        SeatNo = seatNo;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStationTrainCode(String stationTrainCode) {
        this.stationTrainCode = stationTrainCode;
    }

    /**
     * Prints every field in quotes; a missing value appears as the text null inside the quotes,
     * for example SeatNo='null'.
     */
    @Override
    public String toString() {
        return "OrderContent{" +
                "startTime='" + startTime + '\'' +
                ", arriveTime='" + arriveTime + '\'' +
                ", stationTrainCode='" + stationTrainCode + '\'' +
                ", departureCity='" + departureCity + '\'' +
                ", arrivalCity='" + arrivalCity + '\'' +
                ", departureDate='" + departureDate + '\'' +
                ", seatType='" + seatType + '\'' +
                ", PPassport='" + PPassport + '\'' +
                ", SeatNo='" + SeatNo + '\'' +
                ", CoachNo='" + CoachNo + '\'' +
                '}';
    }
}
