/*
 * Carries the details of one inquiry order for a tour product as plain strings: the product,
 * booking date, traveller counts, hotel, contact details, unit and total prices, order state, and
 * device and app information. Every value is stored and returned as given, with no parsing or
 * checks. The class implements Serializable with a fixed serialVersionUID. The 21-argument
 * constructor fills everything except the five device and app fields, which are set only through
 * their setters, and toString prints all 26 fields.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

/**
 * 咨询订单的 详情 bean
 */
public class InquiryOrderDetailEntity implements Serializable {

    /**
     * Without a fixed value, the runtime computes an id from the class shape, and any change to
     * the members would make older serialized objects fail to load.
     */
    private static final long serialVersionUID = -221020234553976136L;

    /**
     * Long rather than long, so null marks an entity not yet given a local id; the no-arg
     * constructor leaves it null.
     */
    private Long id;//本地库id
    private String tourid;//商品id
    private String tourtitle;//产品名称


    private String bookdate;//商品的出发日期
    /**
     * Traveller counts are strings. A caller that needs arithmetic must parse them, and an empty
     * or null value is not turned into 0 here.
     */
    private String adultcount;//成人数
    private String childcount;//儿童数
    private String infantcount;//婴儿数

    private String hotelname;//酒店名称
    private String hoteladd;//住宿地址

    private String ckinname;//入住人姓名
    private String contactname;//联系人姓名
    private String contactemail;//电子邮箱
    private String contacttel;//联系人电话
    private String otherreq;//其他要求

    /**
     * cprice and pprice are both unit prices held as text. totalprice is not derived from them or
     * from the counts in this class, so changing a count or a unit price does not update it.
     */
    private String cprice;//单价
    private String pprice;//单价


    private String totalprice;//总价

    private String orderId;//订单id
    private String orderStatus;//订单状态
    private String pickNo;


    private String otherStr;


    /**
     * These five fields are not constructor parameters, so they stay null unless their setters are
     * called.
     */
    private String syschtTUID;    //设备id
    private String sysVersion;    //系统版本
    private String sysmodel;    //手机型号
    private String syscountry;    //国家
    private String appv;        //app版本号


    /**
     * Returns the static constant. Serialization reads the field itself, not this method.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * The getters, then the setters, follow the alphabetical order of field names rather than the
     * declaration order. Each one returns or stores the field with no check.
     */
    public String getAdultcount() {
        return adultcount;
    }

    public String getAppv() {
        return appv;
    }

    public String getBookdate() {
        return bookdate;
    }

    public String getChildcount() {
        return childcount;
    }

    public String getCkinname() {
        return ckinname;
    }

    public String getContactemail() {
        return contactemail;
    }

    public String getContactname() {
        return contactname;
    }

    public String getContacttel() {
        return contacttel;
    }

    public String getCprice() {
        return cprice;
    }

    public String getHoteladd() {
        return hoteladd;
    }

    public String getHotelname() {
        return hotelname;
    }

    public Long getId() {
        return id;
    }

    public String getInfantcount() {
        return infantcount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOtherStr() {
        return otherStr;
    }

    public String getOtherreq() {
        return otherreq;
    }

    public String getPickNo() {
        return pickNo;
    }

    public String getPprice() {
        return pprice;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public String getSyschtTUID() {
        return syschtTUID;
    }

    public String getSyscountry() {
        return syscountry;
    }

    public String getSysmodel() {
        return sysmodel;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getTourid() {
        return tourid;
    }

    public String getTourtitle() {
        return tourtitle;
    }

    public void setAdultcount(String adultcount) {
        this.adultcount = adultcount;
    }

    public void setAppv(String appv) {
        this.appv = appv;
    }

    public void setBookdate(String bookdate) {
        this.bookdate = bookdate;
    }

    public void setChildcount(String childcount) {
        this.childcount = childcount;
    }

    public void setCkinname(String ckinname) {
        this.ckinname = ckinname;
    }

    public void setContactemail(String contactemail) {
        this.contactemail = contactemail;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setContacttel(String contacttel) {
        this.contacttel = contacttel;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public void setHoteladd(String hoteladd) {
        this.hoteladd = hoteladd;
    }

    public void setHotelname(String hotelname) {
        this.hotelname = hotelname;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInfantcount(String infantcount) {
        this.infantcount = infantcount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOtherStr(String otherStr) {
        this.otherStr = otherStr;
    }

    public void setOtherreq(String otherreq) {
        this.otherreq = otherreq;
    }

    public void setPickNo(String pickNo) {
        this.pickNo = pickNo;
    }

    public void setPprice(String pprice) {
        this.pprice = pprice;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setSyschtTUID(String syschtTUID) {
        this.syschtTUID = syschtTUID;
    }

    public void setSyscountry(String syscountry) {
        this.syscountry = syscountry;
    }

    public void setSysmodel(String sysmodel) {
        this.sysmodel = sysmodel;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public void setTourid(String tourid) {
        this.tourid = tourid;
    }

    public void setTourtitle(String tourtitle) {
        this.tourtitle = tourtitle;
    }

    /**
     * Leaves every field null; callers then fill it through the setters.
     */
    public InquiryOrderDetailEntity() {
    }

    /**
     * Every argument except id is a String, so swapping two neighbours such as adultcount and
     * childcount compiles and stores each count in the wrong field.
     */
    public InquiryOrderDetailEntity(Long id, String tourid, String tourtitle, String bookdate, String adultcount, String childcount, String infantcount, String hotelname, String hoteladd, String ckinname, String contactname, String contactemail, String contacttel, String otherreq, String cprice, String pprice, String totalprice, String orderId, String orderStatus, String pickNo, String otherStr) {
        this.id = id;
        this.tourid = tourid;
        this.tourtitle = tourtitle;
        this.bookdate = bookdate;
        this.adultcount = adultcount;
        this.childcount = childcount;
        this.infantcount = infantcount;
        this.hotelname = hotelname;
        this.hoteladd = hoteladd;
        this.ckinname = ckinname;
        this.contactname = contactname;
        this.contactemail = contactemail;
        this.contacttel = contacttel;
        this.otherreq = otherreq;
        this.cprice = cprice;
        this.pprice = pprice;
        this.totalprice = totalprice;
        this.orderId = orderId;
        this.orderStatus = orderStatus;
        this.pickNo = pickNo;
        this.otherStr = otherStr;
    }

    /**
     * Builds one line from all 26 fields by string concatenation, so a null string field appears
     * as tourid='null', which reads the same as a stored string "null". id prints without quotes,
     * as id=5 or id=null.
     */
    @Override
    public String toString() {
        return "InquiryOrderDetailEntity{" +
                "id=" + id +
                ", tourid='" + tourid + '\'' +
                ", tourtitle='" + tourtitle + '\'' +
                ", bookdate='" + bookdate + '\'' +
                ", adultcount='" + adultcount + '\'' +
                ", childcount='" + childcount + '\'' +
                ", infantcount='" + infantcount + '\'' +
                ", hotelname='" + hotelname + '\'' +
                ", hoteladd='" + hoteladd + '\'' +
                ", ckinname='" + ckinname + '\'' +
                ", contactname='" + contactname + '\'' +
                ", contactemail='" + contactemail + '\'' +
                ", contacttel='" + contacttel + '\'' +
                ", otherreq='" + otherreq + '\'' +
                ", cprice='" + cprice + '\'' +
                ", pprice='" + pprice + '\'' +
                ", totalprice='" + totalprice + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", pickNo='" + pickNo + '\'' +
                ", otherStr='" + otherStr + '\'' +
                ", syschtTUID='" + syschtTUID + '\'' +
                ", sysVersion='" + sysVersion + '\'' +
                ", sysmodel='" + sysmodel + '\'' +
                ", syscountry='" + syscountry + '\'' +
                ", appv='" + appv + '\'' +
                '}';
    }
}
