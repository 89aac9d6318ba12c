package app.payment.card;

import errors.ErrorCodes;
import errors.ApiException;

import com.mobile.connect.payment.Transaction;

/**
 * Card payment parameters
 */
public class CardPaymentParams implements CardDetails {

    /* Request object */
    private Transaction request;

    // parameters keys
    private static final String typeKey = "dc_type";
    private static final String nameKey = "dc_name";
    private static final String numberKey = "dc_number";
    private static final String yearKey = "dc_year";
    private static final String monthKey = "dc_month";
    private static final String startYearKey = "dc_start_year";
    private static final String startMonthKey= "dc_start_month";
    private static final String issueNumberKey = "dc_issuenumber";
    private static final String cvvKey = "dc_cvv";

    /**
     * Initializes the class with a wrapped request
     */
    private CardPaymentParams(Transaction request) {
        this.request = request;
    }

    /**
     * Builds new params to be added to the payment request parameters
     *
     * @param request
     *         The Request object
     * @param cardHolder
     *         The Card Holder
     * @param type
     *         The type of card
     * @param number
     *         The Card number
     * @param year
     *         The Expiry Year
     * @param month
     *         The Expiry Month
     * @param cvv
     *         The CVV
     *
     * @throws ApiException
     *         if a parameter is invalid
     */
    public static void build(Transaction request, String cardHolder, CardType type, String number, String year, String month, String cvv) throws ApiException {

        // Checks if the card holder and its length
        ApiException.checkNotNull(cardHolder, ErrorCodes.invalidCardHolder());
        ApiException.checkTrue(cardHolder.length() > 0, ErrorCodes.invalidCardHolder());

        // Checks if the number and its format
        ApiException.checkNotNull(number, ErrorCodes.invalidCardNumber());
        ApiException.checkTrue(number.matches("[0-9-]+"), ErrorCodes.invalidCardNumber());
        number = number.replace("-", "");

        // Checks if the expiry month and its length
        ApiException.checkNotNull(month, ErrorCodes.invalidExpiryMonth());
        ApiException.checkTrue(month.length() == 2, ErrorCodes.invalidExpiryMonth());

        // Checks if the expiry year and its length
        ApiException.checkNotNull(year, ErrorCodes.invalidExpiryYear());
        ApiException.checkTrue(year.length() == 4, ErrorCodes.invalidExpiryYear());

        // Checks the CVV and its value
        if(cvv != null) {
            ApiException.checkTrue(cvv.matches("[0-9]+"), ErrorCodes.invalidCvv());
            ApiException.checkTrue(cvv.length() >= 3 && cvv.length() <= 4, ErrorCodes.invalidCvv());
        }

        // Checks the type
        ApiException.checkNotNull(type, ErrorCodes.invalidCardType());

        // Generate the params
        CardPaymentParams cardParams = CardPaymentParams.wrap(request);
        if(cvv == null) {
            cardParams.setCvv("");
        }else {
            cardParams.setCvv(cvv);
        }
        cardParams.setMonth(month);
        cardParams.setType(type);
        cardParams.setYear(year);
        cardParams.setNumber(number);
        cardParams.setName(cardHolder);
    }

    /**
     * Sets the card CVV
     */
    private void setCvv(String csv) {
        request.getParams().put(cvvKey, csv);
    }

    /**
     * Sets the card issue number
     */
    private void setIssueNumber(String issueNumber) {
        request.getParams().put(issueNumberKey, issueNumber);
    }

    /**
     * Sets the card expiry month
     */
    private void setMonth(String month) {
        request.getParams().put(monthKey, month);
    }

    /**
     * Sets the card holder name
     */
    private void setName(String name) {
        request.getParams().put(nameKey, name);
    }

    /**
     * Sets the card number
     */
    private void setNumber(String number) {
        request.getParams().put(numberKey, number);
    }

    /**
     * Sets the card start month
     */
    private void setStartMonth(String startMonth) {
        request.getParams().put(startMonthKey, startMonth);
    }

    /**
     * Sets the card start year
     */
    private void setStartYear(String startYear) {
        request.getParams().put(startYearKey, startYear);
    }

    /**
     * Sets the card type
     */
    private void setType(CardType type) {
        request.getParams().put(typeKey, type.getValue());
    }

    /**
     * Sets the card expiry year
     */
    private void setYear(String year) {
        request.getParams().put(yearKey, year);
    }

    /**
     * Wraps the request object
     */
    public static CardPaymentParams wrap(Transaction request) {
        return new CardPaymentParams(request);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CardType getType() {
        return CardType.fromValue((String)request.getParams().get(typeKey));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCvv() {
        return (String)request.getParams().get(cvvKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNumber() {
        return (String)request.getParams().get(numberKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIssueNumber() {
        return (String)request.getParams().get(issueNumberKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStartYear() {
        return (String)request.getParams().get(startYearKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMonth() {
        return (String)request.getParams().get(monthKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getYear() {
        return (String)request.getParams().get(yearKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return (String)request.getParams().get(nameKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStartMonth() {
        return (String)request.getParams().get(startMonthKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mask() {

        // Clears the CVV and keeps only the last 4 digits of the card number
        setCvv("");
        if(getNumber() == null) {
            return;
        }
        String number = getNumber();
        setNumber(number.substring(number.length() > 4 ? number.length() - 4 : 0));
    }
}
