package Utils;

import com.torlavik.cht.chttrains.utils.GlobalUtil;

/**
 * The discount (CNY) for paying with Alipay or WeChat Pay, which spare the card fee.
 */
public class DiscountUtil {

    /**
     * The card fee rate of the system data (GlobalUtil.cardfee) applied to the price in CNY,
     * rounded to whole yuan; 0 when there is none.
     */
    public static int getDiscount(String yuanPrice) {
        return (int) Math.round(Double.parseDouble(yuanPrice) * GlobalUtil.cardfee);
    }
}
