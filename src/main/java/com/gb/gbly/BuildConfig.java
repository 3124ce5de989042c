package com.gb.gbly;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
