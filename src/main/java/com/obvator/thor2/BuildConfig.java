package com.obvator.thor2;

public final class BuildConfig {
    public final static boolean DEBUG = false;

}
