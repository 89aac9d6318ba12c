package com.mobile.connect.provider;

import com.mobile.connect.payment.TransactionType;

/**
 * Token types for credit card, direct debit and debit card payments.
 */
public enum TokenType {
    /**
     *
     * PWCreditToken -Credit Card
     */
    PWCreditToken("cc", TransactionType.CREDIT_CARD),
    /**
     *
     * PWDirectDebitToken -Direct Debit
     */
    PWDirectDebitToken("dd", TransactionType.DIRECT_DEBIT_INTERNATIONAL),
    /**
     *
     * PWDebitCardToken -Debit Card
     */
    PWDebitCardToken("dc", TransactionType.DEBIT_CARD);

    private final TransactionType paymentType;
    private String code;

    /**
     * create A Token Type having payment parameter to process
     * @param code
     * @param paymentType
     */
    TokenType(String code, TransactionType paymentType) {
        this.code = code;
        this.paymentType = paymentType;
    }

    /**
     * buildTokenId to get Id
     * @param paymentId
     * @param paymentMethod
     * @return
     */
    public static String buildTokenId(String paymentId, TransactionType paymentMethod) {
        // Joins the prefix and the id with a dot. For example, CREDIT_CARD and "abc123" give
        // "cc.abc123". Types that fromPaymentType maps to null have no code to read here.
        return fromPaymentType(paymentMethod).code + "." + paymentId;
    }

    /**
     * To get payment Type
     *
     * @param tokenId
     * @return
     */
    public static TransactionType parsePaymentType(String tokenId) {
        TokenType tokenType = fromPrefix(tokenId);
        // Returns null for an unknown prefix. Both direct debit kinds share "dd", so a national
        // one parses back as DIRECT_DEBIT_INTERNATIONAL.
        return tokenType != null ? tokenType.paymentType : null;
    }

    /**
     * strip PreFix
     * @param tokenId
     * @return
     */
    public static String stripPrefix(String tokenId) {
        // Drops the two-letter prefix and the dot, so "cc.abc123" gives "abc123". Ids shorter than
        // three characters throw StringIndexOutOfBoundsException.
        return tokenId.substring(3);
    }

    /**
     * From prefix
     * @param tokenId
     * @return
     */
    public static TokenType fromPrefix(String tokenId) {
        // Ids shorter than two characters throw StringIndexOutOfBoundsException instead of
        // returning null.
        String prefix = tokenId.substring(0, 2);

        if (prefix.equals("cc")) {
            return PWCreditToken;
        } else if (prefix.equals("dd")) {
            return PWDirectDebitToken;
        } else if (prefix.equals("dc")) {
            return PWDebitCardToken;
        }

        return null;
    }

    /**
     * From PaymentType,
     * @param aPaymentType
     * @return
     */
    public static TokenType fromPaymentType(TransactionType aPaymentType) {
        // Both direct debit types map to the same token. A null type throws NullPointerException
        // at the switch.
        switch (aPaymentType) {
            case CREDIT_CARD:
                return PWCreditToken;

            case DIRECT_DEBIT_NATIONAL:
            case DIRECT_DEBIT_INTERNATIONAL:
                return PWDirectDebitToken;
            case DEBIT_CARD:
                return PWDebitCardToken;
            default:
                return null;
        }
    }

    /**
     *
     * To get PaymentType
     * @return
     */
    public TransactionType getPaymentType() {
        return paymentType;
    }
}
