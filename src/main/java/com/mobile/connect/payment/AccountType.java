/*
 * Account kinds with their API names and an ordinal-based Parcel form. DIRECT_DEBIT maps to the
 * API name DIRECT_DEBIT_CARD, and CREDIT_CARD to CREDIT_CARD.
 */
package com.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

public enum AccountType implements Parcelable {
	DIRECT_DEBIT,
	CREDIT_CARD;

	/**
	 * Exact, case-sensitive inverse of getApiName; any other name throws IllegalArgumentException,
	 * and a null name throws NullPointerException.
	 */
	public static AccountType fromApiName(String apiName) {
		if (apiName.equals("DIRECT_DEBIT_CARD")) {
			return AccountType.DIRECT_DEBIT;
		} else if (apiName.equals("CREDIT_CARD")) {
			return AccountType.CREDIT_CARD;
		} else {
			throw new IllegalArgumentException("Cannot map " + apiName + " to a valid Account Type!");
		}
	}

	public String getApiName() {
		String apiName;

		switch (this) {
			case DIRECT_DEBIT:
				apiName = "DIRECT_DEBIT_CARD";
				break;
			case CREDIT_CARD:
				apiName = "CREDIT_CARD";
				break;
			default:
				apiName = "UNKNOWN";
		}

		return apiName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the ordinal travels (DIRECT_DEBIT 0, CREDIT_CARD 1), so the Creator must index
		// values() in the same constant order.
		dest.writeInt(this.ordinal());
	}

	public static final Parcelable.Creator<AccountType> CREATOR = new Parcelable.Creator<AccountType>() {

		@Override
		public AccountType createFromParcel(Parcel source) {
			return AccountType.values()[source.readInt()];
		}

		@Override
		public AccountType[] newArray(int size) {
			return new AccountType[size];
		}
	};
}
