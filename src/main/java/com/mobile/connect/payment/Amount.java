/*
 * Amount holder whose setters take numbers but whose getters return text; it is Parcelable for
 * Android.
 */
package com.mobile.connect.payment;

import android.os.Parcelable;

public interface Amount extends Parcelable {

    public void setAmount(double amount);

    public String getQuantity();

    public void setQuantity(int qty);

    public String getAmount();

    public void setTip(double amount);

    public String getTip();
}
