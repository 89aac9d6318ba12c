/*
 * Holds one train booking as a row of the xUtils table T_GoodsCard, covering the train run, seat
 * and price, ticket delivery details, passenger and contact data as JSON strings, and the price
 * totals. Fields annotated with @Column map to columns of the same name. orderNo, orderId,
 * phoneNum, receiverName, payStatus and isNeedShowMore carry no @Column, so they live only on the
 * object in memory and in Java serialization. The database layer creates instances through the
 * no-arg constructor and fills the columns itself, while code building a new booking uses the long
 * positional constructor and then the setters for the unmapped fields.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 车次数据类
 */
@Table(name = "T_GoodsCard")
public class GoodsCarBean implements Serializable {

    //主键
    @Column(name = "id", isId = true, property = "NOT NULL")
    private Integer id;

    //订单号
    private String orderNo;

    //订单id
    private String orderId;

    private String phoneNum;

    /**
     * Same storage rule as phoneNum: it is filled by the full constructor or setReceiverName and
     * is not restored from the table.
     */
    private String receiverName;

    //出行人列表JSON
    @Column(name = "passengerListJson")
    private String passengerListJson;

    //联系人JSON
    @Column(name = "contactJson")
    private String contactJson;

    //车次
    @Column(name = "trainName")
    private String trainName;

    //出发城市
    @Column(name = "departureCity")
    private String departureCity;
    //出发城市拼音
    @Column(name = "depatureCityPinyin")
    private String depatureCityPinyin;

    //到达城市
    @Column(name = "arrivalCity")
    private String arrivalCity;
    //到达城市拼音
    @Column(name = "arriveCityPinyin")
    private String arriveCityPinyin;

    //出发时间
    @Column(name = "departureTime")
    private String departureTime;

    //到达时间
    @Column(name = "arrivalTime")
    private String arrivalTime;

    //出发日期
    @Column(name = "departureDate")
    private String departureDate;

    //出发城市的code
    @Column(name = "departureCityCode")
    private String departureCityCode;

    //到达城市的code
    @Column(name = "arrivalCityCode")
    private String arrivalCityCode;

    //到达时间加几天
    @Column(name = "daydifference")
    private String daydifference;

    //仓位
    @Column(name = "seatName")
    private String seatName;

    //仓位价格 USD
    @Column(name = "seatpricedollar")
    private int seatpricedollar;

    //仓位对应RMB价格
    @Column(name = "seatpriceRMB")
    private int seatpriceRMB;

    //剩余
    @Column(name = "seatleft")
    private String seatleft;

    //仓位编码
    @Column(name = "seatcode")
    private String seatcode;

    //申请代码
    @Column(name = "applycode")
    private String applycode;

    //申请代码的值
    @Column(name = "applyval")
    private String applyval;

    //仓位的行程车次对应的ztype
    @Column(name = "zType")
    private String zType;

    //备选
    @Column(name = "alternatives")
    private String alternatives;

    //票务配送方式
    @Column(name = "ticketCollectionCheckBoxPos")
    private int ticketCollectionCheckBoxPos;

    //配送地址
    @Column(name = "deliveryaddD")
    private String deliveryaddD;

    /**
     * This field and the other D-suffixed fields are free text with no format check. The full
     * constructor takes them in the order deliveryaddD, mobilephoneD, checkinnameD, hotelnameD,
     * checkinD, checkoutD, all as String, so a misordered call still compiles.
     */
    @Column(name = "mobilephoneD")
    private String mobilephoneD;

    @Column(name = "checkinnameD")
    private String checkinnameD;

    @Column(name = "hotelnameD")
    private String hotelnameD;

    /**
     * checkinD and checkoutD are kept as strings, so nothing here checks that one date comes
     * before the other.
     */
    @Column(name = "checkinD")
    private String checkinD;

    @Column(name = "checkoutD")
    private String checkoutD;

    //选择座位的code
    @Column(name = "selseat")
    private String selseat;

    //服务费
    @Column(name = "serviceFee")
    private String serviceFee;
    //服务费
    @Column(name = "servicePrice")
    private String servicePrice;
    //配送费
    @Column(name = "deliveryPrice")
    private String deliveryPrice;

    //总价
    @Column(name = "totalPriceStr")
    private String totalPriceStr;

    //出行人张数
    @Column(name = "ticketNumsSelf")
    private String ticketNumsSelf;


    //支付的状态
    private String payStatus;

    //是不是显示展开按钮
    private boolean isNeedShowMore;

//   票类型
    @Column(name = "ticketType")
    private String ticketType;
//    外币总价
    @Column(name = "forignTotalPriceStr")
    private String forignTotalPriceStr;

//    人民币总价
    @Column(name = "chinaTotalPriceStr")
    private String chinaTotalPriceStr;

    /**
     * The database layer builds each row object by reflection through a public no-arg constructor
     * before setting the column fields. Every field starts at null, 0 or false.
     */
    public GoodsCarBean(){}

    /**
     * 以下为数据库对应的bean
     */
    public GoodsCarBean(String contactJson, String passengerListJson, String ticketNumsSelf, String trainName,
                        String departureCity, String arrivalCity, String departureTime,
                        String arrivalTime, String departureDate, String departureCityCode,
                        String arrivalCityCode, String daydifference, String seatName,
                        int seatpricedollar, int seatpriceRMB, String seatleft, String seatcode,
                        String applycode, String applyval, String zType, String alternatives,
                        int ticketCollectionCheckBoxPos, String deliveryaddD, String mobilephoneD,
                        String checkinnameD, String hotelnameD, String checkinD, String checkoutD,
                        String selseat, String servicePrice, String deliveryPrice, String totalPriceStr,
                        String phoneNum,String receiverName,String departPinyin, String arrivePinyin,
                        String ticketType, String forignTotalPriceStr ,String chinaTotalPriceStr) {
        // Arguments are copied one to one with no checks, so nulls are stored as given. id,
        // orderNo, orderId, payStatus and isNeedShowMore are not parameters and keep their
        // defaults: null, or false for isNeedShowMore. The argument list starts with contactJson
        // and then passengerListJson, the reverse of the field declarations. Both are String, so
        // swapping them compiles and stores each JSON in the other column.
        this.contactJson = contactJson;
        this.passengerListJson = passengerListJson;
        this.ticketNumsSelf = ticketNumsSelf;
        this.trainName = trainName;
        this.departureCity = departureCity;
        this.arrivalCity = arrivalCity;
        this.departureTime = departureTime;
        this.arrivalTime = arrivalTime;
        this.departureDate = departureDate;
        this.departureCityCode = departureCityCode;
        this.arrivalCityCode = arrivalCityCode;
        this.daydifference = daydifference;
        this.seatName = seatName;
        // The two seat prices are the only int values here, so they hold whole numbers, while
        // service, delivery and total prices arrive as strings. Nothing in the class relates the
        // dollar figure to the RMB figure.
        this.seatpricedollar = seatpricedollar;
        this.seatpriceRMB = seatpriceRMB;
        this.seatleft = seatleft;
        this.seatcode = seatcode;
        this.applycode = applycode;
        this.applyval = applyval;
        this.zType = zType;
        this.alternatives = alternatives;
        // Stored as an int position; on a bean from the no-arg constructor that never had it set,
        // it reads 0.
        this.ticketCollectionCheckBoxPos = ticketCollectionCheckBoxPos;
        this.deliveryaddD = deliveryaddD;
        this.mobilephoneD = mobilephoneD;
        this.checkinnameD = checkinnameD;
        this.hotelnameD = hotelnameD;
        this.checkinD = checkinD;
        this.checkoutD = checkoutD;
        this.selseat = selseat;
        this.servicePrice = servicePrice;
        this.deliveryPrice = deliveryPrice;
        this.totalPriceStr = totalPriceStr;
        this.phoneNum = phoneNum;
        this.receiverName = receiverName;
        // The parameters departPinyin and arrivePinyin fill the fields depatureCityPinyin and
        // arriveCityPinyin. The match is by position, as the 35th and 36th arguments.
        this.depatureCityPinyin = departPinyin;
        this.arriveCityPinyin = arrivePinyin;
        // The last three arguments fill ticketType and the two total strings, for 39 arguments in
        // all.
        this.ticketType = ticketType;
        this.forignTotalPriceStr = forignTotalPriceStr;
        this.chinaTotalPriceStr = chinaTotalPriceStr;
    }

    /**
     * The flag has no column, so it is false on every bean read from the table and on every newly
     * built bean until setNeedShowMore(true) is called.
     */
    public boolean isNeedShowMore() {
        return isNeedShowMore;
    }

    public void setNeedShowMore(boolean needShowMore) {
        isNeedShowMore = needShowMore;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPassengerListJson() {
        return passengerListJson;
    }

    public void setPassengerListJson(String passengerListJson) {
        this.passengerListJson = passengerListJson;
    }

    public String getContactJson() {
        return contactJson;
    }

    public void setContactJson(String contactJson) {
        this.contactJson = contactJson;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getDepartureCityCode() {
        return departureCityCode;
    }

    public void setDepartureCityCode(String departureCityCode) {
        this.departureCityCode = departureCityCode;
    }

    public String getArrivalCityCode() {
        return arrivalCityCode;
    }

    public void setArrivalCityCode(String arrivalCityCode) {
        this.arrivalCityCode = arrivalCityCode;
    }

    /**
     * Returned exactly as stored, as text. No arithmetic in this class combines it with
     * arrivalTime or departureDate.
     */
    public String getDaydifference() {
        return daydifference;
    }

    public void setDaydifference(String daydifference) {
        this.daydifference = daydifference;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    /**
     * Returns the int price as stored. 0 means either a zero price or that no price was ever set,
     * since the field has no null state.
     */
    public int getSeatpricedollar() {
        return seatpricedollar;
    }

    public void setSeatpricedollar(int seatpricedollar) {
        this.seatpricedollar = seatpricedollar;
    }

    public int getSeatpriceRMB() {
        return seatpriceRMB;
    }

    public void setSeatpriceRMB(int seatpriceRMB) {
        this.seatpriceRMB = seatpriceRMB;
    }

    public String getSeatleft() {
        return seatleft;
    }

    public void setSeatleft(String seatleft) {
        this.seatleft = seatleft;
    }

    public String getSeatcode() {
        return seatcode;
    }

    public void setSeatcode(String seatcode) {
        this.seatcode = seatcode;
    }

    public String getApplycode() {
        return applycode;
    }

    public void setApplycode(String applycode) {
        this.applycode = applycode;
    }

    public String getApplyval() {
        return applyval;
    }

    public void setApplyval(String applyval) {
        this.applyval = applyval;
    }

    public String getzType() {
        return zType;
    }

    public void setzType(String zType) {
        this.zType = zType;
    }

    public String getAlternatives() {
        return alternatives;
    }

    public void setAlternatives(String alternatives) {
        this.alternatives = alternatives;
    }

    public int getTicketCollectionCheckBoxPos() {
        return ticketCollectionCheckBoxPos;
    }

    public void setTicketCollectionCheckBoxPos(int ticketCollectionCheckBoxPos) {
        this.ticketCollectionCheckBoxPos = ticketCollectionCheckBoxPos;
    }

    public String getDeliveryaddD() {
        return deliveryaddD;
    }

    public void setDeliveryaddD(String deliveryaddD) {
        this.deliveryaddD = deliveryaddD;
    }

    public String getMobilephoneD() {
        return mobilephoneD;
    }

    public void setMobilephoneD(String mobilephoneD) {
        this.mobilephoneD = mobilephoneD;
    }

    public String getCheckinnameD() {
        return checkinnameD;
    }

    public void setCheckinnameD(String checkinnameD) {
        this.checkinnameD = checkinnameD;
    }

    public String getHotelnameD() {
        return hotelnameD;
    }

    public void setHotelnameD(String hotelnameD) {
        this.hotelnameD = hotelnameD;
    }

    public String getCheckinD() {
        return checkinD;
    }

    public void setCheckinD(String checkinD) {
        this.checkinD = checkinD;
    }

    public String getCheckoutD() {
        return checkoutD;
    }

    public void setCheckoutD(String checkoutD) {
        this.checkoutD = checkoutD;
    }

    public String getSelseat() {
        return selseat;
    }

    public void setSelseat(String selseat) {
        this.selseat = selseat;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    /**
     * Totals are stored as given. Nothing here recomputes totalPriceStr from the seat, service and
     * delivery prices, so a caller that changes a price must set the total too.
     */
    public String getTotalPriceStr() {
        return totalPriceStr;
    }

    public void setTotalPriceStr(String totalPriceStr) {
        this.totalPriceStr = totalPriceStr;
    }

    public String getTicketNumsSelf() {
        return ticketNumsSelf;
    }

    public void setTicketNumsSelf(String ticketNumsSelf) {
        this.ticketNumsSelf = ticketNumsSelf;
    }

    /**
     * payStatus has no column, so a bean reloaded from T_GoodsCard reports null here whatever
     * status was set before saving.
     */
    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    /**
     * Null for beans made by either constructor until setId runs or the database layer fills the
     * key.
     */
    public Integer getId() {
        return id;
    }

    /**
     * The accessor name follows the field's spelling depatureCityPinyin, not the constructor's
     * departPinyin parameter.
     */
    public String getDepatureCityPinyin() {
        return depatureCityPinyin;
    }

    public void setDepatureCityPinyin(String depatureCityPinyin) {
        this.depatureCityPinyin = depatureCityPinyin;
    }

    public String getArriveCityPinyin() {
        return arriveCityPinyin;
    }

    public void setArriveCityPinyin(String arriveCityPinyin) {
        this.arriveCityPinyin = arriveCityPinyin;
    }

    /**
     * id is the key column (isId = true), so the value set here decides which stored row an update
     * or delete of this bean refers to.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    /**
     * forignTotalPriceStr and chinaTotalPriceStr are separate strings; this class does no
     * conversion between them.
     */
    public String getForignTotalPriceStr() {
        return forignTotalPriceStr;
    }

    public void setForignTotalPriceStr(String forignTotalPriceStr) {
        this.forignTotalPriceStr = forignTotalPriceStr;
    }

    public String getChinaTotalPriceStr() {
        return chinaTotalPriceStr;
    }

    public void setChinaTotalPriceStr(String chinaTotalPriceStr) {
        this.chinaTotalPriceStr = chinaTotalPriceStr;
    }
}
