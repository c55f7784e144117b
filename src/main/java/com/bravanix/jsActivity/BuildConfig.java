package com.bravanix.jsActivity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
