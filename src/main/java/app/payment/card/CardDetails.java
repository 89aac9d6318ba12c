package app.payment.card;

/**
 * A view over the debit-card fields a transaction holds.
 */
public interface CardDetails {

    CardType getType();

    String getCvv();

    String getNumber();

    String getIssueNumber();

    String getStartYear();

    String getMonth();

    String getYear();

    String getName();

    String getStartMonth();

    /**
     * Clears the CVV and keeps only the last four digits of the card number.
     */
    void mask();
}
