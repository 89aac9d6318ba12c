/*
 * Holds one train order. xUtils stores the @Column fields as rows of the T_Order table, while
 * eTicketInfoList, ticketgate and isChoose have no @Column and live only in memory. Callers build
 * an Order either with the full constructor, which sets every persisted field except id, or with
 * the empty constructor followed by setters. The price strings, passenger count and creation time
 * are kept as text and are neither parsed nor checked here.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "T_Order")
public class Order implements Serializable {

    /**
     * Primary key column; it is null on objects from either constructor until setId is called or
     * the row is loaded from the table.
     */
    @Column(isId = true, name = "id", property = "NOT NULL")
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
    /**
     * Passengers are kept as one text value in this column rather than in a table of their own, so
     * whatever writes it sets the format and whatever reads it must parse it.
     */
    @Column(name = "passengerJson")
    private String passengerJson;
    @Column(name = "contact")
    private String contact;
    @Column(name = "foreginPrice")
    private String foreginPrice;
    @Column(name = "chinaPrice")
    private String chinaPrice;
    /**
     * Unlike the two price strings this is a boxed Double and may be null; assigning a null
     * getTotalFee() result to a primitive double throws NullPointerException.
     */
    @Column(name = "totalFee")
    private Double totalFee;
    @Column(name = "pickNo")
    private String pickNo;
    @Column(name = "fromCityEn")
    private String fromCityEn;
    @Column(name = "toCityEn")
    private String toCityEn;


    /**
     * Not mapped to a column, so it does not survive saving an Order and reading it back from
     * T_Order; it is filled only through seteTicketInfoList.
     */
    private List<TrainOrderDataModel.TrainorderdataBean.ETicketListBean> eTicketInfoList;



    private String ticketgate;
    /**
     * In-memory selection flag with no column; it starts false on every newly built or loaded
     * Order.
     */
    private boolean isChoose;


    /**
     * Parameters follow the order of the persisted fields; id is left null and the three unmapped
     * fields keep their defaults.
     */
    public Order(String orderId, String orderNo, String orderContent, String payStatus, String create_time, String passengerNum, String passengerJson, String contact, String foreginPrice, String chinaPrice, Double totalFee, String pickNo, String fromCityEn, String toCityEn) {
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
    }

    /**
     * Used by the ORM when it creates an Order from a row, and by callers that set fields one by
     * one.
     */
    public Order() {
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

    public String getOrderNo() {
        return orderNo;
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

    public String getTicketgate() {
        return ticketgate;
    }

    public Double getTotalFee() {
        return totalFee;
    }

    /**
     * Returns the stored list reference, or null if it was never set; the list is not copied, so
     * edits by the caller change this order's list.
     */
    public List<TrainOrderDataModel.TrainorderdataBean.ETicketListBean> geteTicketInfoList() {
        return eTicketInfoList;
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

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public void setTicketgate(String ticketgate) {
        this.ticketgate = ticketgate;
    }

    public void setTotalFee(Double totalFee) {
        this.totalFee = totalFee;
    }

    public void seteTicketInfoList(List<TrainOrderDataModel.TrainorderdataBean.ETicketListBean> eTicketInfoList) {
        this.eTicketInfoList = eTicketInfoList;
    }

    /**
     * Stores the argument in fromCityEn, which is written to the fromCityEn column and returned by
     * getfromCityEn.
     */
    public void setfromCityEn(String arrivalCityEn) {
        this.fromCityEn = arrivalCityEn;
    }

    /**
     * Stores the argument in toCityEn, which is written to the toCityEn column and returned by
     * gettoCityEn.
     */
    public void settoCityEn(String fromCityEn) {
        this.toCityEn = fromCityEn;
    }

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
}
