package com.telnovia.secondwatch;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
