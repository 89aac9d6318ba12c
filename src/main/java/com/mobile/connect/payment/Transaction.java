/*
 * Parcelable contract for one payment transaction: type, amount, currency, order and transaction
 * ids, customer, merchant and URL data, capture method, token and language, plus string maps of
 * parameters and extras.
 */
package com.mobile.connect.payment;

import android.os.Parcelable;

import java.util.Map;

public interface Transaction extends Parcelable {

	void setAmount(Amount amount);

	TransactionType getType();

	void setOrderId(String orderId);

	Currency getCurrency();

	void setNotificationUrl(String notificationUrl);

	double getAmountValue();

	void setReturnUrl(String returnUrl);

	void setCustomerName(String customerName);

	void setCaptureMethod(CaptureMethod captureMethod);

	void setMerchantName(String merchantName);

	String getReturnUrl();

	void setDescription(String description);

	CaptureMethod getCaptureMethod();

	String getDescription();

	String getCustomerName();

	void setLanguage(String language);

	String getMerchantName();

	void setToken(String token);

	String getOrderId();

	void setCardHolder(String cardHolder);

	void setCustomerPhone(String phone);

	Amount getAmount();

	/**
	 * AccountFactory.createAccountList reads card or bank details from this map under keys such as
	 * cc_number and dd_name.
	 */
	Map<String, String> getParams();

	Map<String, String> getExtras();

	void putParam(String key, String value);

	String getCardHolder();

	String getCustomerId();

	String getMerchantId();

	void setCustomerId(String customerId);

	String getTransactionId();

	String getToken();

    String getLanguage();
}
