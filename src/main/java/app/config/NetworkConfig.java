/*
 * Static constants for the network layer: a version string and a timeout.
 */
package app.config;

public class NetworkConfig {

    public static final String version = "1";

    public static final int timeout = 300000;
}
