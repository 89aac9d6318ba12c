package com.mobile.connect.provider.async;

/**
 * Each code is sent as transactionType. fromCode is case-sensitive and throws
 * IllegalArgumentException for an unknown code.
 */
public enum TransactionMethod {

    PREAUTHORIZATION("PA"),
    CAPTURE("CP"),
    DEBIT("DB"),
    REGISTRATION("RG");


    private final String code;

    private TransactionMethod(String code) {
        this.code = code;
    }

    public static TransactionMethod fromCode(String code) {
        for (TransactionMethod m : TransactionMethod.values()) {
            if (code.equals(m.code)) {
                return m;
            }
        }
        throw new IllegalArgumentException("Unknown Transaction Method");
    }

    public String getCode() {
        return this.code;
    }

}
