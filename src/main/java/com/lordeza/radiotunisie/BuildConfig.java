package com.lordeza.radiotunisie;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
