/*
 * Stores passenger details as a row of the T_Passenger table through xUtils, with every field
 * mapped to a column. A Passenger is filled either through the twelve-argument constructor or
 * through setters after the empty constructor, and the primary key id gets a value only from setId
 * or when a row is loaded. Six columns have getters but no setters here: nationality, passExpdate,
 * birthDate, gender, wechat and nationalitycode. After construction they change only when a row is
 * loaded.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "T_Passenger")
public class Passenger implements Serializable {

    /**
     * Lets the ORM create an empty Passenger before filling it from a row.
     */
    public Passenger() {
    }

    @Column(isId = true, name = "id", property = "NOT NULL")
    private Integer id;

    @Column(name = "name")
    private String name;
    /**
     * The only column declared with property NULL, so rows may have no last name.
     */
    @Column(name = "lastname",property = "NULL")
    private String lastname;
    @Column(name = "passportNum")
    private String passportNum;

    /**
     * Defaults to false, so a passenger counts as not a child unless setChild(true) or the
     * constructor says otherwise.
     */
    @Column(name = "isChild")
    private boolean isChild;

    @Column(name = "imgPath")
    private String imgPath;


    /**
     * Boxed, so it may be null when no type was given.
     */
    @Column(name = "idType")
    private Integer idType;

    @Column(name = "nationality")
    private String nationality;
    @Column(name = "passExpdate")
    private String passExpdate;
    @Column(name = "birthDate")
    private String birthDate;
    @Column(name = "gender")
    private String gender;
    @Column(name = "wechat")
    private String wechat;
    @Column(name = "nationalitycode")
    private String nationalitycode;

    /**
     * Arguments do not follow the field order: name is first and lastname is last, after
     * nationalitycode. So new Passenger("Ann", ..., "X1", "Lee") sets name to Ann and lastname to
     * Lee. No argument supplies id, so it stays null.
     */
    public Passenger(String name, String passportNum, boolean isChild, String imgPath, Integer idType, String nationality, String passExpdate, String birthDate, String gender, String wechat, String nationalitycode, String lastname) {
        this.id = id;
        this.name = name;
        this.lastname = lastname;
        this.passportNum = passportNum;
        this.isChild = isChild;
        this.imgPath = imgPath;
        this.idType = idType;
        this.nationality = nationality;
        this.passExpdate = passExpdate;
        this.birthDate = birthDate;
        this.gender = gender;
        this.wechat = wechat;
        this.nationalitycode = nationalitycode;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getGender() {
        return gender;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIdType() {
        return idType;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getNationalitycode() {
        return nationalitycode;
    }

    public String getPassExpdate() {
        return passExpdate;
    }

    public String getPassportNum() {
        return passportNum;
    }

    public String getWechat() {
        return wechat;
    }

    public boolean isChild() {
        return isChild;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdType(Integer idType) {
        this.idType = idType;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassportNum(String passportNum) {
        this.passportNum = passportNum;
    }
    public String getlastName() {
        return lastname;
    }

    public void setlastName(String lastname) {
        this.lastname = lastname;
    }

    /**
     * From nationality onward the values are printed without quotes, and passExpdate appears under
     * the label pexpirationdate.
     */
    @Override
    public String toString() {
        return "Passenger{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", lastname='" + lastname + '\'' +
                ", passportNum='" + passportNum + '\'' +
                ", isChild=" + isChild +
                ", imgPath='" + imgPath + '\'' +
                ", idType=" + idType +
                ", nationality=" + nationality +
                ", pexpirationdate=" + passExpdate +
                ", birthDate=" + birthDate +
                ", gender=" + gender +
                ", wechat=" + wechat +
                ", nationalitycode=" + nationalitycode +
                '}';
    }
}
