/*
 * Plain serializable holder for one passenger on an order: passport number, first and last name, a
 * pType code and a passport type, all kept as strings with no checks. It has no table mapping.
 * Values come in through the five-argument constructor or the setters and are read back by the
 * matching getters.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

public class OrderPassenger implements Serializable {
    private String passportno;
    private String firstName;
    private String lastName;
    private String pType;
    private String PassportType;

    /**
     * Arguments map onto fields in the same order; passportType fills the capitalized PassportType
     * field, and the PType getter and setter work on the pType field.
     */
    public OrderPassenger(String passportno, String firstName, String lastName, String pType, String passportType) {
        this.passportno = passportno;
        this.firstName = firstName;
        this.lastName = lastName;
        this.pType = pType;
        PassportType = passportType;
    }

    public OrderPassenger() {
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPType() {
        return pType;
    }

    public String getPassportType() {
        return PassportType;
    }

    public String getPassportno() {
        return passportno;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPType(String PType) {
        this.pType = PType;
    }

    public void setPassportType(String passportType) {
        PassportType = passportType;
    }

    public void setPassportno(String passportno) {
        this.passportno = passportno;
    }

    @Override
    public String toString() {
        return "OrderPassenger{" +
                "passportno='" + passportno + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", pType='" + pType + '\'' +
                ", PassportType='" + PassportType + '\'' +
                '}';
    }
}
