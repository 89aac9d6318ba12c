/*
 * A contact record stored as a T_Contact row through xUtils and written out as JSON through Gson;
 * the two mappings use different names for some fields. The first constructor fills the stored
 * fields and the second also sets the passport number. The class has no setter for id, so the
 * constructors leave it null.
 */
package com.torlavik.cht.chttrains.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An order's contact person. In JSON (Gson, toString) the phone and given name go under "phone"
 * and "gavin", the keys the booking lists read back.
 */
@Table(name = "T_Contact")
public class Contact implements Serializable {

    /**
     * Primary key column; this class offers no way to set it.
     */
    @Column(isId = true, name = "id", property = "NOT NULL")
    private Integer id;

    @Column(name = "name")
    private String name;

    @Column(name = "email")
    private String email;

    @SerializedName("phone")
    @Column(name = "contactPhone")
    private String contactPhone;

    @SerializedName("gavin")
    @Column(name = "given")
    private String given;

    @Column(name = "nationality")
    private String nationality;

    @Column(name = "city")
    private String city;

    @Column(name = "nationalitycode")
    private String nationalitycode;

    @Column(name = "citycode")
    private String citycode;

    /** Carried in an order's JSON only; no column. */
    private String passportNum;

    /** Selection mark of the list screens; no column, not in JSON. */
    private transient boolean checked;

    public Contact() {
    }

    public Contact(String name, String email, String contactPhone, String given, String nationality,
                   String city, String nationalitycode, String citycode) {
        this.name = name;
        this.email = email;
        this.contactPhone = contactPhone;
        this.given = given;
        this.nationality = nationality;
        this.city = city;
        this.nationalitycode = nationalitycode;
        this.citycode = citycode;
    }

    public Contact(String name, String passportNum, String email, String contactPhone, String given,
                   String nationality, String city, String nationalitycode, String citycode) {
        // Delegates the shared fields, then adds the passport number, which has no column and so
        // is lost when the row is saved and read back.
        this(name, email, contactPhone, given, nationality, city, nationalitycode, citycode);
        this.passportNum = passportNum;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getGiven() {
        return given;
    }

    public String getNationality() {
        return nationality;
    }

    public String getCity() {
        return city;
    }

    public String getNationalitycode() {
        return nationalitycode;
    }

    public String getCitycode() {
        return citycode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The contact as JSON, as orders store it.
     */
    @Override
    public String toString() {
        // Builds a new Gson on each call. Gson skips the transient checked field, leaves out null
        // fields by default, and uses the @SerializedName keys in place of the field names.
        return new Gson().toJson(this);
    }
}
