package com.lordanix.winedealer;

/**
 * 构建配置常量
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lordanix.winedealer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.3";
}
