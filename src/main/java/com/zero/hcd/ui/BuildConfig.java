package com.zero.hcd.ui;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
