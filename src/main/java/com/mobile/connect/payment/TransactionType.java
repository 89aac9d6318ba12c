/*
 * Kinds of transaction, passed through Android Parcels as their ordinal.
 */
package com.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

public enum TransactionType implements Parcelable {
    GENERIC,
    BLANK_CREDIT_CARD,
    BLANK_DIRECT_DEBIT_NATIONAL,
    BLANK_DIRECT_DEBIT_INTERNATIONAL,
    CREDIT_CARD,
    DEBIT_CARD,
    BLANK_DEBIT_CARD,
    DIRECT_DEBIT_NATIONAL,
    DIRECT_DEBIT_INTERNATIONAL,
    TOKEN;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, from GENERIC as 0 to TOKEN as 9, so createFromParcel
        // depends on this exact constant order; inserting a constant shifts every later value.
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<TransactionType> CREATOR = new Parcelable.Creator<TransactionType>() {

        @Override
        public TransactionType createFromParcel(Parcel source) {
            // An int outside 0 to 9 throws ArrayIndexOutOfBoundsException.
            return TransactionType.values()[source.readInt()];
        }

        @Override
        public TransactionType[] newArray(int size) {
            return new TransactionType[size];
        }
    };
}
