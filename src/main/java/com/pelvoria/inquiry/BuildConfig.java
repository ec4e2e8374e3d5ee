package com.pelvoria.inquiry;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
