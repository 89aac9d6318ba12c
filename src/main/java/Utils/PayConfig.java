package Utils;

import com.torlavik.cht.chttrains.config.IConfig;

/**
 * Addresses of the card-payment server.
 */
public class PayConfig {

    /** Where the payment gateway sends its asynchronous notice of a card payment. */
    public static String noticeUrl = IConfig.server("https://apppay.booking.example/") + "handlepay/notice";
}
