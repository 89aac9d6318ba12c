package app.payment.card;

public enum CardType {

    MAESTRO("maestro");

    private String value;

    // Initializes the card type
    CardType(String value) {
        this.value = value;
    }

    /**
     * Gets value
     */
    public String getValue() {
        return value;
    }

    /**
     * Creates a card type from value
     *
     * @param value
     *         The card type value
     *
     * @return The CardType, or null if no type has this value
     */
    public static CardType fromValue(String value) {
        CardType[] types = CardType.values();
        for(CardType type : types) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
