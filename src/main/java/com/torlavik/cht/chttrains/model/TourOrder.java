/*
 * Holds one tour order as a flat record that xUtils maps onto the T_OrderTour table, with one
 * annotated field per column. Stored rows come back through the setters, and new orders are built
 * with the long constructor, which fills every column except id. Prices are kept as display
 * strings, except the total, which is a Double. ticketgate and isChoose exist only in memory.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Table and column names come from the strings in these annotations, not from the field names.
 * Renaming a field keeps its column, but editing a name string points the field at a different
 * column.
 */
@Table(name = "T_OrderTour")
public class TourOrder implements Serializable {
    /**
     * Primary key column (isId). It is an Integer so that an order can hold null until an id is
     * assigned, and the long constructor leaves it null.
     */
    @Column(name = "id",isId = true,property = "NOT NULL")
    private Integer id;

    @Column(name = "orderId")
    private String orderId;

    @Column(name = "orderNo")
    private String orderNo;

    @Column(name = "orderContent")
    private String orderContent;

    @Column(name = "payStatus")
    private String payStatus;

    @Column(name = "create_time")
    private String create_time;

    @Column(name = "passengerNum")
    private String passengerNum;

    @Column(name = "passengerJson")
    private String passengerJson;

    @Column(name = "contact")
    private String contact;

    @Column(name = "foreginPrice")
    private String foreginPrice;

    @Column(name = "chinaPrice")
    private String chinaPrice;

    /**
     * The only numeric price. The other prices beside it are strings, so nothing in this class
     * links them arithmetically. As a Double it can be null, which toString prints as null.
     */
    @Column(name = "totalFee")
    private Double totalFee;

    @Column(name = "pickNo")
    private String pickNo;

    @Column(name = "fromCityEn")
    private String fromCityEn;

    @Column(name = "toCityEn")
    private String toCityEn;

    @Column(name = "tourtitle")
    private String tourtitle;

    @Column(name = "tourtype")
    private String tourtype;

    @Column(name = "remark")
    private String remark;

    @Column(name = "forignTotalPriceStr")
    private String forignTotalPriceStr;

    @Column(name = "chinaTotalPriceStr")
    private String chinaTotalPriceStr;

    /**
     * Primitive long, so an order built without setting it holds 0, not null.
     */
    @Column(name = "departuredate")
    private long departuredate;

    @Column(name = "tourId")
    private Integer tourId;


    /**
     * Has no Column annotation, so xUtils does not write it to T_OrderTour and a fresh load leaves
     * it null.
     */
    private String ticketgate;
    /**
     * Also unmapped. Its accessors are isChoose and setChoose, so bean introspection sees a
     * property named choose.
     */
    private boolean isChoose;

    /**
     * Leaves every field null except departuredate, which is 0, and isChoose, which is false.
     */
    public TourOrder() {
    }

    public String getChinaPrice() {
        return chinaPrice;
    }

    public String getContact() {
        return contact;
    }

    public String getCreate_time() {
        return create_time;
    }

    public long getDeparturedate() {
        return departuredate;
    }

    public String getForeginPrice() {
        return foreginPrice;
    }

    public Integer getId() {
        return id;
    }

    public String getOrderContent() {
        return orderContent;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPassengerJson() {
        return passengerJson;
    }

    public String getPassengerNum() {
        return passengerNum;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPickNo() {
        return pickNo;
    }

    public String getRemark() {
        return remark;
    }

    public String getTicketgate() {
        return ticketgate;
    }

    public Double getTotalFee() {
        return totalFee;
    }

    public Integer getTourId() {
        return tourId;
    }

    /**
     * Accessor names do not follow field case: getTourTitle and getTourType return tourtitle and
     * tourtype, while getchinaTotalPriceStr, getforignTotalPriceStr, getfromCityEn and gettoCityEn
     * keep the field spelling after get.
     */
    public String getTourTitle() {
        return tourtitle;
    }

    public String getTourType() {
        return tourtype;
    }

    public String getchinaTotalPriceStr() {
        return chinaTotalPriceStr;
    }

    public String getforignTotalPriceStr() {
        return forignTotalPriceStr;
    }

    public String getfromCityEn() {
        return fromCityEn;
    }

    public String gettoCityEn() {
        return toCityEn;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChinaPrice(String chinaPrice) {
        this.chinaPrice = chinaPrice;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDeparturedate(long departuredate) {
        this.departuredate = departuredate;
    }

    public void setForeginPrice(String foreginPrice) {
        this.foreginPrice = foreginPrice;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrderContent(String orderContent) {
        this.orderContent = orderContent;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPassengerJson(String passengerJson) {
        this.passengerJson = passengerJson;
    }

    public void setPassengerNum(String passengerNum) {
        this.passengerNum = passengerNum;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPickNo(String pickNo) {
        this.pickNo = pickNo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTicketgate(String ticketgate) {
        this.ticketgate = ticketgate;
    }

    public void setTotalFee(Double totalFee) {
        this.totalFee = totalFee;
    }

    public void setTourId(Integer tourId) {
        this.tourId = tourId;
    }

    public void setTourTitle(String tourTitle) {
        this.tourtitle = tourTitle;
    }

    public void setTourType(String tourType) {
        this.tourtype = tourType;
    }

    public void setchinaTotalPriceStr(String chinaTotalPriceStr) {
        this.chinaTotalPriceStr = chinaTotalPriceStr;
    }

    public void setforignTotalPriceStr(String forignTotalPriceStr) {
        this.forignTotalPriceStr = forignTotalPriceStr;
    }

    public void setfromCityEn(String fromCityEn) {
        this.fromCityEn = fromCityEn;
    }

    public void settoCityEn(String toCityEn) {
        this.toCityEn = toCityEn;
    }

    /**
     * Labels itself Order and prints only id through toCityEn. Tour title and type, remark, both
     * total price strings, departuredate, tourId, ticketgate and isChoose are left out. A null
     * field prints as orderId='null', inside the quotes.
     */
    @Override
    public String toString() {
        return "Order{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderContent='" + orderContent + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", create_time='" + create_time + '\'' +
                ", passengerNum='" + passengerNum + '\'' +
                ", passengerJson='" + passengerJson + '\'' +
                ", contact='" + contact + '\'' +
                ", foreginPrice='" + foreginPrice + '\'' +
                ", chinaPrice='" + chinaPrice + '\'' +
                ", totalFee=" + totalFee +
                ", pickNo='" + pickNo + '\'' +
                ", fromCityEn='" + fromCityEn + '\'' +
                ", toCityEn='" + toCityEn + '\'' +
                '}';
    }

    /**
     * Fills every mapped column except id, leaving ticketgate null and isChoose false. It is the
     * only way to set orderNo, which has no getter or setter. Most arguments are positional
     * Strings, so swapping two, such as foreginPrice and chinaPrice, still compiles.
     */
    public TourOrder(String orderId, String orderNo, String orderContent, String payStatus, String create_time, String passengerNum, String passengerJson, String contact, String foreginPrice, String chinaPrice, Double totalFee, String pickNo, String fromCityEn, String toCityEn, String tourtitle, String tourtype, String remark, String forignTotalPriceStr, String chinaTotalPriceStr, long departuredate, Integer tourId) {
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.orderContent = orderContent;
        this.payStatus = payStatus;
        this.create_time = create_time;
        this.passengerNum = passengerNum;
        this.passengerJson = passengerJson;
        this.contact = contact;
        this.foreginPrice = foreginPrice;
        this.chinaPrice = chinaPrice;
        this.totalFee = totalFee;
        this.pickNo = pickNo;
        this.fromCityEn = fromCityEn;
        this.toCityEn = toCityEn;
        this.tourtitle = tourtitle;
        this.tourtype = tourtype;
        this.remark = remark;
        this.forignTotalPriceStr = forignTotalPriceStr;
        this.chinaTotalPriceStr = chinaTotalPriceStr;
        this.departuredate = departuredate;
        this.tourId = tourId;
    }
}
