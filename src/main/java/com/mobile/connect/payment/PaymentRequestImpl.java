/*
 * Holds one payment transaction as an Android Parcelable: type, currency, raw amount and
 * description are set at construction, and string slots are kept in a params map under the nine
 * GENERIC_ keys, beside an extras map, an Amount object, a capture method and a reference string.
 * Each slot setter removes its key and puts it back only for a non-null value, and each slot
 * getter returns "" when the key is absent. A getter and the setter with the matching name use
 * different keys, so go by the key named on each method. writeToParcel and the private Parcel
 * constructor must keep the same field order.
 */
package com.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

import errors.ApiException;
import errors.ErrorCodes;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("PMD.TooManyMethods")
public final class PaymentRequestImpl implements Transaction {

    /**
     * Each of the nine keys is written by exactly one setter and read by exactly one getter, and
     * the two carry different names.
     */
    protected static final String GENERIC_IP = "generic_ip";

    protected static final String GENERIC_GIVEN_NAME = "generic_given_name";

    protected static final String GENERIC_FAMILY_NAME = "generic_family_name";

    protected static final String GENERIC_ADDRESS_STREET = "generic_address_street";

    protected static final String GENERIC_ADDRESS_CITY = "generic_address_city";

    protected static final String GENERIC_ADDRESS_ZIP = "generic_address_zip";

    protected static final String GENERIC_ADDRESS_STATE = "generic_address_state";

    protected static final String GENERIC_ADDRESS_COUNTRY = "generic_address_country";

    protected static final String GENERIC_EMAIL = "generic_email";

    /**
     * Set at construction and changed by no setter.
     */
    private TransactionType paymentType;

    private Currency currency;

    /**
     * The backing store for the GENERIC_ slots; getParams hands out this live map itself, so a
     * caller's changes affect the request.
     */
    private Map<String, String> params;

    /**
     * Holds entries added by putParam; the copying constructor gives each new request its own
     * HashMap copy of the base's extras.
     */
    private Map<String, String> extras;

    /**
     * The raw amount, checked to be zero or more at construction and read by getAmountValue; it is
     * independent of the Amount object in location.
     */
    private double amount;

    /**
     * Holds the constructor's description cut to at most 100 characters, or "" for null;
     * setOrderId replaces it with no length limit, and getReturnUrl returns it.
     */
    private String description;

    /**
     * Returned by getAmount; setAmount swaps a null argument for a fresh DefaultAmount.
     */
    private Amount location;

    private CaptureMethod captureMethod;

    /**
     * Stays null until setCustomerId runs, after which it holds only ASCII letters and digits;
     * getDescription returns it.
     */
    private String reference;

    /**
     * Each value is read from base with a getter and written with the setter that uses the same
     * key, so for a PaymentRequestImpl base every slot stays under its own key: getDescription and
     * setCustomerId both use reference, getCustomerName and setToken both use
     * GENERIC_ADDRESS_CITY, and so on. Getters give "" for a missing key and setters store any
     * non-null value, so for such a base all nine keys exist after the copy, some holding "". A
     * reference such as "ab12" passes through the stripping unchanged.
     */
    private void copyFrom(final Transaction from) {
        this.setAmount(from.getAmount());
        this.setCaptureMethod(from.getCaptureMethod());
        this.setCustomerId(from.getDescription());
        this.setToken(from.getCustomerName());
        this.setCustomerName(from.getMerchantId());
        this.setDescription(from.getCustomerId());
        this.setCardHolder(from.getLanguage());
        this.setReturnUrl(from.getTransactionId());
        this.setMerchantName(from.getCardHolder());
        this.setLanguage(from.getMerchantName());
        this.setNotificationUrl(from.getOrderId());
        this.setCustomerPhone(from.getToken());
        // The extras are copied into a new map rather than shared, so a later putParam on either
        // request leaves the other untouched.
        this.extras = new HashMap<String, String>(from.getExtras());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMerchantName(final String merchantName) {
        // Unlike the other slot setters, this one stores null too, leaving GENERIC_EMAIL present
        // with a null value that getCardHolder then returns.
        this.getParams().remove(GENERIC_EMAIL);
        this.getParams().put(GENERIC_EMAIL, merchantName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCustomerName(final String customerName) {
        // Writes GENERIC_ADDRESS_COUNTRY, which getMerchantId reads; null just clears the key, so
        // that getter falls back to "".
        this.getParams().remove(GENERIC_ADDRESS_COUNTRY);
        if (customerName != null) {
            this.getParams().put(GENERIC_ADDRESS_COUNTRY, customerName);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Amount getAmount() {
        return this.location;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CaptureMethod getCaptureMethod() {
        return this.captureMethod;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getAmountValue() {
        return this.amount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCaptureMethod(final CaptureMethod captureMethod) {
        // Null becomes PWUnknownCaptureMethod, so getCaptureMethod does not return null after this
        // call.
        if (captureMethod == null) {
            this.captureMethod = CaptureMethod.PWUnknownCaptureMethod;
        } else {
            this.captureMethod = captureMethod;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOrderId(final String orderId) {
        // Replaces the description field read by getReturnUrl, allowing null and any length;
        // GENERIC_GIVEN_NAME, which getOrderId reads, is left alone.
        this.description = orderId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOrderId() {
        String result = "";
        // Reads GENERIC_GIVEN_NAME, which setNotificationUrl writes.
        if (this.getParams().containsKey(GENERIC_GIVEN_NAME)) {
            result = this.getParams().get(GENERIC_GIVEN_NAME);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMerchantName() {
        String result = "";
        // Reads GENERIC_IP, the key setLanguage writes.
        if (this.getParams().containsKey(GENERIC_IP)) {
            result = this.getParams().get(GENERIC_IP);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCustomerName() {
        String result = "";
        // Reads GENERIC_ADDRESS_CITY, the key setToken writes.
        if (this.getParams().containsKey(GENERIC_ADDRESS_CITY)) {
            result = this.getParams().get(GENERIC_ADDRESS_CITY);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDescription(final String description) {
        // Writes GENERIC_ADDRESS_STATE, which getCustomerId reads back; getDescription returns
        // reference instead.
        this.getParams().remove(GENERIC_ADDRESS_STATE);
        if (description != null) {
            this.getParams().put(GENERIC_ADDRESS_STATE, description);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        return this.reference;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMerchantId() {
        String result = "";
        // Reads GENERIC_ADDRESS_COUNTRY, which setCustomerName writes.
        if (this.getParams().containsKey(GENERIC_ADDRESS_COUNTRY)) {
            result = this.getParams().get(GENERIC_ADDRESS_COUNTRY);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTransactionId() {
        String result = "";
        // Reads GENERIC_ADDRESS_ZIP, which setReturnUrl writes.
        if (this.getParams().containsKey(GENERIC_ADDRESS_ZIP)) {
            result = this.getParams().get(GENERIC_ADDRESS_ZIP);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCustomerId() {
        String result = "";
        // Reads GENERIC_ADDRESS_STATE, which setDescription writes.
        if (this.getParams().containsKey(GENERIC_ADDRESS_STATE)) {
            result = this.getParams().get(GENERIC_ADDRESS_STATE);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getParams() {
        return this.params;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCustomerId(final String customerId) {
        if (customerId != null) {
            // Every character that is not an ASCII letter or digit is removed, so "A-1 b_2"
            // becomes "A1b2"; null is stored as null.
            this.reference = customerId.replaceAll("[^0-9a-zA-Z]", "");
        } else {
            this.reference = customerId;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getExtras() {
        return this.extras;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAmount(final Amount amount) {
        if (amount == null) {
            this.location = new DefaultAmount();
        } else {
            this.location = amount;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNotificationUrl(final String notificationUrl) {
        // Writes GENERIC_GIVEN_NAME, the key getOrderId reads.
        this.getParams().remove(GENERIC_GIVEN_NAME);
        if (notificationUrl != null) {
            this.getParams().put(GENERIC_GIVEN_NAME, notificationUrl);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TransactionType getType() {
        return this.paymentType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setReturnUrl(final String returnUrl) {
        // Writes GENERIC_ADDRESS_ZIP, which getTransactionId reads; getReturnUrl reads the
        // description field instead.
        this.getParams().remove(GENERIC_ADDRESS_ZIP);
        if (returnUrl != null) {
            this.getParams().put(GENERIC_ADDRESS_ZIP, returnUrl);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void putParam(final String key, final String value) {
        // Entries go to extras, not params, so no slot getter sees them; a repeated key replaces
        // the earlier value.
        this.extras.put(key, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLanguage(final String languageCode) {
        // Writes GENERIC_IP, which getMerchantName reads.
        this.getParams().remove(GENERIC_IP);
        if (languageCode != null) {
            this.getParams().put(GENERIC_IP, languageCode);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLanguage() {
        String result = "";
        // Reads GENERIC_ADDRESS_STREET, which setCardHolder writes.
        if (this.getParams().containsKey(GENERIC_ADDRESS_STREET)) {
            result = this.getParams().get(GENERIC_ADDRESS_STREET);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setToken(final String token) {
        // Writes GENERIC_ADDRESS_CITY, which getCustomerName reads.
        this.getParams().remove(GENERIC_ADDRESS_CITY);
        if (token != null) {
            this.getParams().put(GENERIC_ADDRESS_CITY, token);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCardHolder(final String cardHolder) {
        // Writes GENERIC_ADDRESS_STREET, which getLanguage reads.
        this.getParams().remove(GENERIC_ADDRESS_STREET);
        if (cardHolder != null) {
            this.getParams().put(GENERIC_ADDRESS_STREET, cardHolder);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCardHolder() {
        String result = "";
        if (this.getParams().containsKey(GENERIC_EMAIL)) {
            result = this.getParams().get(GENERIC_EMAIL);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getToken() {
        String result = "";
        // Reads GENERIC_FAMILY_NAME, which setCustomerPhone writes.
        if (this.getParams().containsKey(GENERIC_FAMILY_NAME)) {
            result = this.getParams().get(GENERIC_FAMILY_NAME);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getReturnUrl() {
        return this.description;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // A Parcel is read back by position, so this order of currency, description, amount, type,
        // params, extras, location, capture method and reference must match the Parcel constructor
        // exactly; each map goes out as its size followed by key and value pairs.
        parcel.writeParcelable(this.currency, 0);
        parcel.writeString(this.description);
        parcel.writeDouble(this.amount);
        parcel.writeParcelable(this.paymentType, 0);
        int size = this.params.size();
        parcel.writeInt(size);
        if (size > 0) {
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue());
            }
        }
        size = this.extras.size();
        parcel.writeInt(size);
        if (size > 0) {
            for (Map.Entry<String, String> entry : this.extras.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue());
            }
        }
        parcel.writeParcelable(this.location, 0);
        parcel.writeParcelable(this.captureMethod, 0);
        parcel.writeString(this.reference);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Currency getCurrency() {
        return this.currency;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCustomerPhone(final String customerPhone) {
        // Writes GENERIC_FAMILY_NAME, which getToken reads.
        this.getParams().remove(GENERIC_FAMILY_NAME);
        if (customerPhone != null) {
            this.getParams().put(GENERIC_FAMILY_NAME, customerPhone);
        }
    }

    PaymentRequestImpl(final double amount, final Currency currency, final TransactionType paymentType,
            final String description) throws ApiException {
        // Any negative amount makes this condition false, and so does NaN, since NaN >= 0 is
        // false.
        ApiException.check(amount >= 0, ErrorCodes.invalidAmount());
        ApiException.checkNotNull(currency, ErrorCodes.missingParameter("currency"));
        ApiException.checkNotNull(paymentType, ErrorCodes.missingParameter("paymentType"));
        this.paymentType = paymentType;
        this.params = new HashMap<String, String>();
        this.amount = amount;
        this.description = "";
        // Null becomes "", and a longer value keeps only its first 100 characters, so 130
        // characters are cut to characters 0 to 99.
        if (description != null) {
            this.description = (description.length() > 100) ? description.substring(0, 100) : description;
        }
        this.currency = currency;
        this.location = new DefaultAmount();
        this.captureMethod = CaptureMethod.PWUnknownCaptureMethod;
        // reference is not set here, so it stays null until setCustomerId or copyFrom runs.
        this.extras = new HashMap<String, String>();
    }

    public static final Parcelable.Creator<PaymentRequestImpl> CREATOR = new Parcelable.Creator<PaymentRequestImpl>() {
        @Override
        public PaymentRequestImpl createFromParcel(final Parcel parcel) {
            // Rebuilds through the private Parcel constructor, which skips the amount, currency
            // and type checks.
            return new PaymentRequestImpl(parcel);
        }

        @Override
        public PaymentRequestImpl[] newArray(final int size) {
            return new PaymentRequestImpl[size];
        }
    };

    PaymentRequestImpl(final Transaction base, final TransactionType paymentType) throws ApiException {
        // Base's raw amount and currency go through the value constructor's checks, and the
        // description from getReturnUrl is cut to 100 characters again if it is longer.
        this(base.getAmountValue(), base.getCurrency(), paymentType, base.getReturnUrl());
        // This must come after the this(...) call, because copyFrom overwrites the default Amount
        // and capture method and fills params, extras and reference from base.
        this.copyFrom(base);
    }

    private PaymentRequestImpl(final Parcel parcel) {
        this.currency = parcel.readParcelable(Currency.class.getClassLoader());
        this.description = parcel.readString();
        this.amount = parcel.readDouble();
        this.paymentType = parcel.readParcelable(TransactionType.class.getClassLoader());
        int size = parcel.readInt();
        this.params = new HashMap<String, String>();
        for (int i = 0; i < size; i++) {
            // Java evaluates the put arguments left to right, so the key is read before its value,
            // in the order writeToParcel wrote them.
            this.params.put(parcel.readString(), parcel.readString());
        }
        size = parcel.readInt();
        this.extras = new HashMap<String, String>();
        for (int i = 0; i < size; i++) {
            final String key = parcel.readString();
            final String value = parcel.readString();
            this.extras.put(key, value);
        }
        // location is read with DefaultAmount's class loader.
        this.location = parcel.readParcelable(DefaultAmount.class.getClassLoader());
        this.captureMethod = parcel.readParcelable(CaptureMethod.class.getClassLoader());
        this.reference = parcel.readString();
    }
}
