/*
 * Capture methods keyed by a short code string and passed through a Parcel by ordinal.
 */
package com.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

public enum CaptureMethod implements Parcelable {
	PWUnknownCaptureMethod(""),
	PWManualEntry("manual");

	private String code;

	/**
	 * Linear scan for an exact code match, e.g. fromCode("manual") gives PWManualEntry. An
	 * unmatched or null code returns PWUnknownCaptureMethod instead of null.
	 */
	public static CaptureMethod fromCode(String code) {
		for (CaptureMethod entry : CaptureMethod.values()) {
			if (entry.getCode().equals(code)) {
				return entry;
			}
		}
		return PWUnknownCaptureMethod;
	}

	CaptureMethod(final String code) {
		this.code = code;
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
		// Writes PWUnknownCaptureMethod as 0 and PWManualEntry as 1.
		dest.writeInt(this.ordinal());
	}

	public static final Parcelable.Creator<CaptureMethod> CREATOR = new Parcelable.Creator<CaptureMethod>() {

		@Override
		public CaptureMethod createFromParcel(Parcel source) {
			return CaptureMethod.values()[source.readInt()];
		}

		@Override
		public CaptureMethod[] newArray(int size) {
			return new CaptureMethod[size];
		}
	};
}
