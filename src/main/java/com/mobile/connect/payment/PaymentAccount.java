/*
 * Mutable account record holding type, card type, digits, holder, alias and token, with setters
 * that return this so calls can be chained. All six fields travel through Android Parcels, while
 * AccountFactory's JSON form carries every field except alias. No field is checked, so any of them
 * may be null.
 */
package com.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.mobile.connect.payment.credit.CardType;

public class PaymentAccount implements Account {

	private AccountType type;
	private CardType creditCardType;
	private String digits;
	private String holder;
	private String alias;
	private String token;

	public AccountType getType() {
		return type;
	}

	public CardType getCreditCardType() {
		return creditCardType;
	}

	public String getDigits() {
		return digits;
	}

	public String getHolder() {
		return holder;
	}

	public String getAlias() {
		return alias;
	}

	public PaymentAccount setType(AccountType type) {
		this.type = type;
		return this;
	}

	public PaymentAccount setCreditCardType(CardType creditCardType) {
		this.creditCardType = creditCardType;
		return this;
	}

	public PaymentAccount setDigits(String digits) {
		this.digits = digits;
		return this;
	}

	public PaymentAccount setHolder(String holder) {
		this.holder = holder;
		return this;
	}

	public PaymentAccount setAlias(String alias) {
		this.alias = alias;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		// A credit card account prints its card type via String.valueOf, so an unset card type
		// prints "null". Every other account, including one with no type, prints DIRECT_DEBIT,
		// giving the form type, holder, digits.
		if (getType() == AccountType.CREDIT_CARD) {
			buff.append(String.valueOf(getCreditCardType()));
		} else {
			buff.append(AccountType.DIRECT_DEBIT.toString());
		}
		buff.append(", ").append(getHolder()).append(", ").append(getDigits());
		return buff.toString();
	}

	public PaymentAccount setToken(String token) {
		this.token = token;
		return this;
	}

	public String getToken() {
		return token;
	}

	public PaymentAccount() {
		super();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; changing one order without
	 * the other mixes up the fields.
	 */
	private PaymentAccount(Parcel parcel) {
		this.holder = parcel.readString();
		this.digits = parcel.readString();
		this.alias = parcel.readString();
		this.type = parcel.readParcelable(AccountType.class.getClassLoader());
		this.creditCardType = parcel.readParcelable(CardType.class
				.getClassLoader());
		this.token = parcel.readString();
	}

	public static final Parcelable.Creator<PaymentAccount> CREATOR = new Parcelable.Creator<PaymentAccount>() {

		@Override
		public PaymentAccount createFromParcel(Parcel source) {
			return new PaymentAccount(source);
		}

		@Override
		public PaymentAccount[] newArray(int size) {
			return new PaymentAccount[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(holder);
		dest.writeString(digits);
		dest.writeString(alias);
		// writeParcelable accepts null, so an account without a type or card type still parcels
		// and reads back null in those fields.
		dest.writeParcelable(type, flags);
		dest.writeParcelable(creditCardType, flags);
		dest.writeString(token);
	}
}
