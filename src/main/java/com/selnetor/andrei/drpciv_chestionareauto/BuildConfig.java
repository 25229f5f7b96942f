package com.selnetor.andrei.drpciv_chestionareauto;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ro.selnetor.drpciv_chestionareauto";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "2.2.4";
}
