/*
 * Marker for payment account types that Android can pass through a Parcel.
 */
package com.mobile.connect.payment;

import android.os.Parcelable;

public interface Account  extends Parcelable {
}
