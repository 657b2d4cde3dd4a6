package com.welrinor.memoirs;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
