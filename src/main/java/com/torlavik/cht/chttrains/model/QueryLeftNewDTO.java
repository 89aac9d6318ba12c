/*
 * Holds one train row from a ticket query result as plain serializable text: train number and
 * code, the run's start and end stations, the rider's boarding and alighting stations, times,
 * duration, station ordinals and a group of per-category availability fields. Every field is a
 * String and is read and written only through the matching getter and setter pairs. Nothing is
 * checked or converted here. An instance starts with every field null and keeps whatever each
 * setter last received, so parsing and validation fall to the code that reads it.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

public class QueryLeftNewDTO implements Serializable {

    /**
     * Kept separate from station_train_code: the two example values have quite different forms, so
     * they are not interchangeable when matching trains.
     */
    private String train_no;//360000630i2400  -  列车编号

    private String station_train_code;//K220  -  车次编码

    /**
     * The start_/end_ pair describes the train's whole run, and the from_/to_ pair below describes
     * the queried stops. In the examples the start and from names are both 上海 yet the telecodes
     * differ (SNH vs SHH), so a name alone does not identify one telecode.
     */
    private String start_station_telecode;//SNH  - 出发站电报码
    private String start_station_name;//上海  -  出发站名字
    private String end_station_telecode;//XCH  -  到达站电报码
    private String end_station_name;//徐州北  -  到达站名字

    private String from_station_telecode;//SHH  -  上车站电报码
    private String from_station_name;//上海  -  上车名字
    private String to_station_telecode;//FEH  -  下车电报码
    private String to_station_name;//丰县  -  下车站名字

    /**
     * Times and the duration are text in hours:minutes form, as the examples show, so parse them
     * before comparing or subtracting.
     */
    private String start_time;//04:00  -  出发时间
    private String arrive_time;//06:30  -  到达时间
    /**
     * Each *_num field holds display text, not a count. The markers in the comments below ("--",
     * "无", "有") make Integer.parseInt throw NumberFormatException, so check for digits before
     * converting.
     */
    private String tw_num;
    private String dw_num;//--  -  动卧
    private String rw_num;//--  -  软卧
    private String yw_num;//无  无票也有可能
    private String qt_num;

    private String rz_num;
    private String yz_num;//有 无票也有可能
    private String wz_num;//无  无票直接没位置了

    private String train_class_name;
    private String lishi;//03:59  -  总时长

    /**
     * Station ordinals are zero-padded text. Parsing the examples gives 17 and 1, so the to/from
     * difference is 17 - 1 = 16.
     */
    private String to_station_no;//17  -  站次
    private String from_station_no;//01  -  从出发站开始计算的站次

    private String ze_num;
    private String zy_num;
    private String swz_num;

    private String gr_num;
    private String gg_num;
    private String yp_info;
    private String srrb_num;
    private String yb_num;
    private String gip_num;

    private String discount_info;
    private String fw_num;
    private String tz_num;
    /**
     * Text like every other field here, so convert it before doing any arithmetic with it.
     */
    private String day_difference;
    private String seat_types;

    /**
     * Getters return the stored reference unchanged, or null for any field whose setter was never
     * called.
     */
    public String getArrive_time() {
        return arrive_time;
    }

    public String getDay_difference() {
        return day_difference;
    }

    /**
     * Unlike most accessors here, this pair is named discountInfo rather than after its field.
     * Anything that maps properties by accessor name therefore sees discountInfo, not
     * discount_info.
     */
    public String getDiscountInfo() {
        return discount_info;
    }

    public String getDw_num() {
        return dw_num;
    }

    public String getEnd_station_name() {
        return end_station_name;
    }

    public String getEnd_station_telecode() {
        return end_station_telecode;
    }

    public String getFrom_station_name() {
        return from_station_name;
    }

    public String getFrom_station_no() {
        return from_station_no;
    }

    public String getFrom_station_telecode() {
        return from_station_telecode;
    }

    public String getFw_num() {
        return fw_num;
    }

    public String getGg_num() {
        return gg_num;
    }

    public String getGip_num() {
        return gip_num;
    }

    public String getGr_num() {
        return gr_num;
    }

    public String getLishi() {
        return lishi;
    }

    public String getQt_num() {
        return qt_num;
    }

    public String getRw_num() {
        return rw_num;
    }

    public String getRz_num() {
        return rz_num;
    }

    public String getSeat_types() {
        return seat_types;
    }

    public String getSrrb_num() {
        return srrb_num;
    }

    public String getStart_station_name() {
        return start_station_name;
    }

    public String getStart_station_telecode() {
        return start_station_telecode;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStation_train_code() {
        return station_train_code;
    }

    public String getSwz_num() {
        return swz_num;
    }

    public String getTo_station_name() {
        return to_station_name;
    }

    public String getTo_station_no() {
        return to_station_no;
    }

    public String getTo_station_telecode() {
        return to_station_telecode;
    }

    public String getTrain_class_name() {
        return train_class_name;
    }

    public String getTrain_no() {
        return train_no;
    }

    public String getTw_num() {
        return tw_num;
    }

    public String getTz_num() {
        return tz_num;
    }

    public String getWz_num() {
        return wz_num;
    }

    public String getYb_num() {
        return yb_num;
    }

    /**
     * Same mismatch as discountInfo: the accessors say Ypinfo while the field is yp_info.
     */
    public String getYpinfo() {
        return yp_info;
    }

    public String getYw_num() {
        return yw_num;
    }

    public String getYz_num() {
        return yz_num;
    }

    public String getZe_num() {
        return ze_num;
    }

    public String getZy_num() {
        return zy_num;
    }

    /**
     * Setters store the argument exactly as given, including null or empty text, with no trimming
     * or format check.
     */
    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public void setDay_difference(String day_difference) {
        this.day_difference = day_difference;
    }

    public void setDiscountInfo(String discount_info) {
        this.discount_info = discount_info;
    }

    public void setDw_num(String dw_num) {
        this.dw_num = dw_num;
    }

    public void setEnd_station_name(String end_station_name) {
        this.end_station_name = end_station_name;
    }

    public void setEnd_station_telecode(String end_station_telecode) {
        this.end_station_telecode = end_station_telecode;
    }

    public void setFrom_station_name(String from_station_name) {
        this.from_station_name = from_station_name;
    }

    public void setFrom_station_no(String from_station_no) {
        this.from_station_no = from_station_no;
    }

    public void setFrom_station_telecode(String from_station_telecode) {
        this.from_station_telecode = from_station_telecode;
    }

    public void setFw_num(String fw_num) {
        this.fw_num = fw_num;
    }

    public void setGg_num(String gg_num) {
        this.gg_num = gg_num;
    }

    public void setGip_num(String gip_num) {
        this.gip_num = gip_num;
    }

    public void setGr_num(String gr_num) {
        this.gr_num = gr_num;
    }

    public void setLishi(String lishi) {
        this.lishi = lishi;
    }

    public void setQt_num(String qt_num) {
        this.qt_num = qt_num;
    }

    public void setRw_num(String rw_num) {
        this.rw_num = rw_num;
    }

    public void setRz_num(String rz_num) {
        this.rz_num = rz_num;
    }

    public void setSeat_types(String seat_types) {
        this.seat_types = seat_types;
    }

    public void setSrrb_num(String srrb_num) {
        this.srrb_num = srrb_num;
    }

    public void setStart_station_name(String start_station_name) {
        this.start_station_name = start_station_name;
    }

    public void setStart_station_telecode(String start_station_telecode) {
        this.start_station_telecode = start_station_telecode;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStation_train_code(String station_train_code) {
        this.station_train_code = station_train_code;
    }

    public void setSwz_num(String swz_num) {
        this.swz_num = swz_num;
    }

    public void setTo_station_name(String to_station_name) {
        this.to_station_name = to_station_name;
    }

    public void setTo_station_no(String to_station_no) {
        this.to_station_no = to_station_no;
    }

    public void setTo_station_telecode(String to_station_telecode) {
        this.to_station_telecode = to_station_telecode;
    }

    public void setTrain_class_name(String train_class_name) {
        this.train_class_name = train_class_name;
    }

    public void setTrain_no(String train_no) {
        this.train_no = train_no;
    }

    public void setTw_num(String tw_num) {
        this.tw_num = tw_num;
    }

    public void setTz_num(String tz_num) {
        this.tz_num = tz_num;
    }

    public void setWz_num(String wz_num) {
        this.wz_num = wz_num;
    }

    public void setYb_num(String yb_num) {
        this.yb_num = yb_num;
    }

    public void setYpinfo(String yp_info) {
        this.yp_info = yp_info;
    }

    public void setYw_num(String yw_num) {
        this.yw_num = yw_num;
    }

    public void setYz_num(String yz_num) {
        this.yz_num = yz_num;
    }

    public void setZe_num(String ze_num) {
        this.ze_num = ze_num;
    }

    public void setZy_num(String zy_num) {
        this.zy_num = zy_num;
    }
}
