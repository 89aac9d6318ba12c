package buildinfo;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.torlavik.cht.chttrains";

  public static final String CHANNEL = "distributable";

  public static final String VERSION_NAME = "3.8.5";
}
