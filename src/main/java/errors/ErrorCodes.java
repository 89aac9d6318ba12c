/*
 * Value class built only through its static factories, each of which fixes the code and sometimes
 * appends caller details to the message. Because only the code decides equality, a test can
 * compare against a factory called with empty details and still match a value carrying real ones.
 */
package errors;

/**
 * An error of the payment SDK: a numeric code and a message. Codes 1xx are rejected input, 2xx
 * a transaction in the wrong state, 3xx a failed connection, 4xx an answer that reports a
 * failure or cannot be read. Two values are equal when their codes are.
 */
public final class ErrorCodes {

    private final int code;
    private final String message;

    /**
     * Private, so codes come only from the factories below and no caller can invent an unlisted
     * one.
     */
    private ErrorCodes(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        // The message is ignored: processorRejected("05", "x") equals processorRejected("", ""),
        // and missingParameter("a") equals missingParameter("b").
        return o instanceof ErrorCodes && ((ErrorCodes) o).code == code;
    }

    @Override
    public int hashCode() {
        // Hashing by code keeps hashCode consistent with equals, so values used in sets or as map
        // keys group by code.
        return code;
    }

    @Override
    public String toString() {
        // Gives, for example, "100 Invalid amount", code first.
        return code + " " + message;
    }

    /**
     * Each call builds a new instance, so values must be compared with equals, never with ==.
     */
    public static ErrorCodes invalidAmount() { return new ErrorCodes(100, "Invalid amount"); }
    /**
     * The name is appended as given: missingParameter("amount") has the message "Missing
     * parameter: amount".
     */
    public static ErrorCodes missingParameter(String name) { return new ErrorCodes(101, "Missing parameter: " + name); }
    public static ErrorCodes missingTransaction() { return new ErrorCodes(102, "Missing transaction"); }
    public static ErrorCodes missingPaymentId() { return new ErrorCodes(103, "Missing payment id"); }
    public static ErrorCodes unsupportedPaymentType() { return new ErrorCodes(104, "Unsupported payment type"); }
    /**
     * Codes 110 to 123 name a single faulty field of card or bank data, while 100 to 104 cover the
     * request as a whole.
     */
    public static ErrorCodes invalidName() { return new ErrorCodes(110, "Invalid name"); }
    public static ErrorCodes invalidNumber() { return new ErrorCodes(111, "Invalid number"); }
    public static ErrorCodes invalidMonth() { return new ErrorCodes(112, "Invalid month"); }
    public static ErrorCodes invalidYear() { return new ErrorCodes(113, "Invalid year"); }
    public static ErrorCodes invalidCvv() { return new ErrorCodes(114, "Invalid CVV"); }
    public static ErrorCodes invalidCardType() { return new ErrorCodes(115, "Invalid card type"); }
    public static ErrorCodes invalidBankCode() { return new ErrorCodes(116, "Invalid bank code"); }
    public static ErrorCodes invalidCountry() { return new ErrorCodes(117, "Invalid country"); }
    public static ErrorCodes invalidIban() { return new ErrorCodes(118, "Invalid IBAN"); }
    public static ErrorCodes invalidBic() { return new ErrorCodes(119, "Invalid BIC"); }
    public static ErrorCodes invalidCardHolder() { return new ErrorCodes(120, "Invalid card holder"); }
    public static ErrorCodes invalidCardNumber() { return new ErrorCodes(121, "Invalid card number"); }
    public static ErrorCodes invalidExpiryMonth() { return new ErrorCodes(122, "Invalid expiry month"); }
    public static ErrorCodes invalidExpiryYear() { return new ErrorCodes(123, "Invalid expiry year"); }

    /**
     * In the tests, a second debit of a completed purchase gives 200 and a capture before
     * preauthorization gives 202.
     */
    public static ErrorCodes invalidTransactionState() { return new ErrorCodes(200, "Invalid transaction state"); }
    public static ErrorCodes alreadyPreauthorized() { return new ErrorCodes(201, "Transaction already preauthorized"); }
    public static ErrorCodes captureNotPossible() { return new ErrorCodes(202, "Capture not possible"); }

    /**
     * Each channel (plain post, API post, gateway post, query) has a protocol variant and a
     * connection variant at consecutive codes, protocol even and connection odd.
     */
    public static ErrorCodes postProtocolError() { return new ErrorCodes(300, "Protocol error on post"); }
    public static ErrorCodes postConnectionError() { return new ErrorCodes(301, "Connection error on post"); }
    public static ErrorCodes apiPostProtocolError() { return new ErrorCodes(302, "Protocol error on API post"); }
    public static ErrorCodes apiPostConnectionError() { return new ErrorCodes(303, "Connection error on API post"); }
    public static ErrorCodes gatewayPostProtocolError() { return new ErrorCodes(304, "Protocol error on gateway post"); }
    public static ErrorCodes gatewayPostConnectionError() { return new ErrorCodes(305, "Connection error on gateway post"); }
    public static ErrorCodes queryProtocolError() { return new ErrorCodes(306, "Protocol error on query"); }
    public static ErrorCodes queryConnectionError() { return new ErrorCodes(307, "Connection error on query"); }
    public static ErrorCodes sslPeerUnverified() { return new ErrorCodes(308, "SSL peer not verified"); }
    /**
     * The detail is appended after the colon, as with missingParameter.
     */
    public static ErrorCodes requestEncodingFailed(String detail) { return new ErrorCodes(309, "Request encoding failed: " + detail); }

    public static ErrorCodes transactionCreationFailed() { return new ErrorCodes(400, "Transaction creation failed"); }
    public static ErrorCodes paymentExecutionFailed() { return new ErrorCodes(401, "Payment execution failed"); }
    /**
     * The prefix, code and message are joined with spaces, so processorRejected("", "") has the
     * message "Rejected by the processor:  " with two trailing spaces; only the code matters for
     * equality.
     */
    public static ErrorCodes processorRejected(String code, String message) { return new ErrorCodes(402, "Rejected by the processor: " + code + " " + message); }
    public static ErrorCodes lastTransactionLookupFailed() { return new ErrorCodes(403, "Last transaction lookup failed"); }
    public static ErrorCodes malformedResponse() { return new ErrorCodes(404, "Malformed response"); }
    public static ErrorCodes malformedSessionResponse() { return new ErrorCodes(405, "Malformed session response"); }
    /**
     * The status is appended as given: statusNotOk("500") reads "Status not ok: 500".
     */
    public static ErrorCodes statusNotOk(String status) { return new ErrorCodes(406, "Status not ok: " + status); }
    /**
     * Thrown by the payment service's deserialize on text it cannot read, as the saved-accounts
     * test shows.
     */
    public static ErrorCodes deserializationFailed() { return new ErrorCodes(407, "Deserialization failed"); }
}
