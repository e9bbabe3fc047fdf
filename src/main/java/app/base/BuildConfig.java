package app.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.example.lang";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 350;
  public static final String VERSION_NAME = "3.50";
  public static final boolean DEBUG_TRACE = false;
}
