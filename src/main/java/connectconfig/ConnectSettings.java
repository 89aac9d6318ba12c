package connectconfig;

/**
 * Settings of the payment SDK: its version, sent in the client identifier, and the environments
 * a provider can talk to.
 */
public final class ConnectSettings {

    public static final String VERSION = "1.0";

    /**
     * LIVE selects the production hosts; TEST the test hosts.
     */
    public enum Environment2 {
        TEST,
        LIVE
    }

    private ConnectSettings() {
    }
}
