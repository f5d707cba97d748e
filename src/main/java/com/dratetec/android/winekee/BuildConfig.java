package com.dratetec.android.winekee;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
