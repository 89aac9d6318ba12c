/*
 * Describes one stop in a train's timetable: station name and number, arrival and start times,
 * stopover, the route's first and last stations and train code, plus an isEnabled flag. Every
 * value is held as an unparsed string except the flag, and the class has no behaviour beyond its
 * accessors.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

public class TrainSchedule implements Serializable {
    private String arrive_time;
    private String station_name;
    private String train_class_name;
    private String service_type;
    /**
     * Kept as a String, so any ordering by it compares text, and "10" sorts before "2".
     */
    private String station_no;
    /**
     * java.lang.String is the same type as String, so these fields mix freely with the others.
     */
    private java.lang.String start_station_name;
    private java.lang.String end_station_name;
    private String stopover_time;//停留时间
    private java.lang.String start_time;
    private String station_train_code;
    /**
     * Its accessors are isEnabled and setEnabled, which gives a bean property named enabled.
     */
    private boolean isEnabled;

    /**
     * Leaves every string null and isEnabled false.
     */
    public TrainSchedule() {
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public java.lang.String getEnd_station_name() {
        return end_station_name;
    }

    public String getService_type() {
        return service_type;
    }

    public java.lang.String getStart_station_name() {
        return start_station_name;
    }

    public java.lang.String getStart_time() {
        return start_time;
    }

    public String getStation_name() {
        return station_name;
    }

    public String getStation_no() {
        return station_no;
    }

    public String getStation_train_code() {
        return station_train_code;
    }

    public String getStopover_time() {
        return stopover_time;
    }

    public String getTrain_class_name() {
        return train_class_name;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setEnd_station_name(java.lang.String end_station_name) {
        this.end_station_name = end_station_name;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public void setStart_station_name(java.lang.String start_station_name) {
        this.start_station_name = start_station_name;
    }

    public void setStart_time(java.lang.String start_time) {
        this.start_time = start_time;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public void setStation_no(String station_no) {
        this.station_no = station_no;
    }

    public void setStation_train_code(String station_train_code) {
        this.station_train_code = station_train_code;
    }

    public void setStopover_time(String stopover_time) {
        this.stopover_time = stopover_time;
    }

    public void setTrain_class_name(String train_class_name) {
        this.train_class_name = train_class_name;
    }

    /**
     * Sets only arrival time, station name, train class, service type, station number and the
     * flag. Start and end station, stopover, start time and station_train_code stay null until
     * their setters run.
     */
    public TrainSchedule(String arrive_time, String station_name, String train_class_name, String service_type, String station_no, boolean isEnabled) {
        this.arrive_time = arrive_time;
        this.station_name = station_name;
        this.train_class_name = train_class_name;
        this.service_type = service_type;
        this.station_no = station_no;
        this.isEnabled = isEnabled;
    }
}
