package com.obsaren.chuangxiangjia;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
