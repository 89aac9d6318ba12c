package com.mobile.connect.provider.async;

import android.content.Context;
import android.provider.Settings;

import com.mobile.connect.payment.Currency;
import com.mobile.connect.payment.credit.CardType;

import connectconfig.ConnectSettings;

import java.util.Locale;
import java.util.UUID;

public class PaymentUtils {

    public static String creditCardBrandName(CardType type) {
        switch (type) {
            case MASTERCARD:
                return "MASTER";

            case VISA:
                return "VISA";

            case DINERS:
                return "DINERS";

            case JCB:
                return "JCB";

            case AMEX:
                return "AMEX";
        }

        // Card types without a mapping give an empty name.
        return "";
    }

    public static String currencyCode(Currency currency) {
        switch (currency) {
            case EURO:
                return "EUR";
        }

        return "";
    }

    public static String debitCardBrandName(app.payment.card.CardType type) {
        switch (type) {
            case MAESTRO:
                return "MAESTRO";
        }

        return "";
    }

    /**
     * Locale.US fixes the dot separator and adds no grouping, so 1234.5 becomes "1234.50".
     */
    public static String formatAmount(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    public static String createClientIdentifier(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // Format: "mobile.connect.android.v" + version + "." + the Android ID.
        return "mobile.connect.android.v" + ConnectSettings.VERSION + "." + deviceId;
    }

    private static String generateUuid() {
        // Removing the four hyphens from a 36-character UUID leaves 32 lowercase hex characters.
        return UUID.randomUUID().toString().toLowerCase().replace("-", "");
    }

    public static String newIdentifier() {
        return generateUuid();
    }

    public static String newToken() {
        return generateUuid();

    }
}
