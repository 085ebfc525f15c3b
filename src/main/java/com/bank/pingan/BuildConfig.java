package com.bank.pingan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
