package com.selmerex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
