package com.garveren.onlinetv;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
