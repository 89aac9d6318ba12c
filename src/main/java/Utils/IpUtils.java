package Utils;

import com.torlavik.cht.chttrains.utils.GlobalUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The customer's IP address for the payment requests.
 */
public class IpUtils {

    /**
     * The address the server saw in the system data (GlobalUtil.customIp); before that arrives,
     * the device's first IPv4 address that is not a loopback.
     */
    public static String getCustomerIp() {
        if (GlobalUtil.customIp != null && !GlobalUtil.customIp.isEmpty()) {
            return GlobalUtil.customIp;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Logger.logDebug("IpUtils", "getCustomerIp: " + e.getMessage());
        }
        return "127.0.0.1";
    }
}
