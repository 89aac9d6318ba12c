/*
 * Maps each card brand to a lowercase code string and lets a brand travel through an Android
 * Parcel as its ordinal. fromCode turns a stored code back into a constant.
 */
package com.mobile.connect.payment.credit;

import android.os.Parcel;
import android.os.Parcelable;

public enum CardType implements Parcelable {
    VISA("visa"),

    MASTERCARD("mastercard"),

    DINERS("diners"),

    JCB("jcb"),

    AMEX("amex");

    private String code;

    CardType(String code) {
        this.code = code;
    }

    /**
     * Scans every constant in declaration order. A null or unknown code matches none of them and
     * yields null.
     */
    public static CardType fromCode(String code) {
        for (CardType value: values()) {
            if (value.getCode().equals(code)) {
                return value;
            }
        }

        return null;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so the constant order must stay the same for
        // createFromParcel to read back the same brand.
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<CardType> CREATOR
            = new Parcelable.Creator<CardType>() {

        @Override
        public CardType createFromParcel(Parcel in) {
            // An int outside 0 to 4 makes the array index throw ArrayIndexOutOfBoundsException.
            return CardType.values()[in.readInt()];
        }

        @Override
        public CardType[] newArray(int size) {
            return new CardType[size];
        }
    };
}
