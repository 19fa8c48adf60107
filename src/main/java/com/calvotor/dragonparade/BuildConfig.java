package com.calvotor.dragonparade;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
