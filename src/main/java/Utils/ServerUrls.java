package Utils;

import com.torlavik.cht.chttrains.config.IConfig;

/**
 * Base address of the app's own API (api/trains/...).
 */
public class ServerUrls {

    public static String appBaseUrl = IConfig.sysdomain;
}
