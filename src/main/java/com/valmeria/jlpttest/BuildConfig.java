package com.valmeria.jlpttest;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
