package dev.cyvinex.resume;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "dev.cyvinex.resume";
  public static final String BUILD_TYPE = "debug";
  public static final String API_BASE_URL = "https://resume-api.example";
  public static final String SIBLING_APP_URL = "https://sibling-app.example";
  public static final String GOOGLE_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.0.19-layout-studio";
}
