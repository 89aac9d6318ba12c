package Utils;

/**
 * Turns an order state of the server (getcusorder's COLI_State) into the pay status the booking
 * lists show: "0" unpaid, "1" paid, "2" issued, "3" being delivered, "4" self-collecting,
 * "5" collected, "6" cancelled, "7" paid (needs copy), "8" expired.
 */
public class OrderStatusMapper {

    /** A state outside 0..8, or none, counts as unpaid. */
    public static String map(Integer state) {
        if (state == null || state < 0 || state > 8) {
            return "0";
        }
        return String.valueOf(state);
    }
}
