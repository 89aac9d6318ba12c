/*
 * Stores amount, tip and quantity as text: the numeric setters format their input, and equals,
 * hashCode and the Parcel form all work on those strings. The no-argument constructor leaves all
 * three empty until a setter runs.
 */
package com.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class DefaultAmount implements Amount {

	private String amount;
	private String tip;
	private String quantity;

	public DefaultAmount(double amount, double tip, int quantity) {
		this();

		setAmount(amount);
		setTip(tip);
		setQuantity(quantity);
	}

	public DefaultAmount() {
		this.amount = "";
		this.tip = "";
		this.quantity = "";
	}

	@Override
	public void setAmount(double amount) {
		// Locale.US forces a dot as the decimal separator and %f keeps six decimals, e.g. 12.5
		// becomes "12.500000". So 0.1234567 and 0.1234568 both store "0.123457" and compare equal.
		this.amount = String.format(Locale.US, "%f", amount);
	}

	@Override
	public String getQuantity() {
		return quantity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (!(o instanceof DefaultAmount)) {
			return false;
		}

		DefaultAmount other = (DefaultAmount) o;
		// Field-by-field string comparison, consistent with hashCode, which combines the same
		// three strings.
		if (!this.amount.equals(other.amount)) {
			return false;
		}
		if (!this.tip.equals(other.tip)) {
			return false;
		}
		if (!this.quantity.equals(other.quantity)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = amount != null ? amount.hashCode() : 0;
		result = 31 * result + (tip != null ? tip.hashCode() : 0);
		result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
		return result;
	}

	@Override
	public void setQuantity(int qty) {
		// Negative quantities are clamped to zero, so -3 is stored as "0".
		this.quantity = "" + Math.max(qty, 0);
	}

	@Override
	public String getAmount() {
		return this.amount;
	}

	@Override
	public void setTip(double amount) {
		this.tip = String.format(Locale.US, "%f", amount);
	}

	@Override
	public String getTip() {
		return tip;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order amount, tip, quantity must match the reads in the private Parcel
		// constructor.
		dest.writeString(amount);
		dest.writeString(tip);
		dest.writeString(quantity);
	}

	public static final Parcelable.Creator<DefaultAmount> CREATOR = new Parcelable.Creator<DefaultAmount>() {

		@Override
		public DefaultAmount createFromParcel(Parcel source) {
			return new DefaultAmount(source);
		}

		@Override
		public DefaultAmount[] newArray(int size) {
			return new DefaultAmount[size];
		}
	};

	private DefaultAmount(Parcel parcel) {
		super();
		this.amount = parcel.readString();
		this.tip = parcel.readString();
		this.quantity = parcel.readString();
	}

}
