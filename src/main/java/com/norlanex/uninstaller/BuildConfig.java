package com.norlanex.uninstaller;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
