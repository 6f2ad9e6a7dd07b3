package com.norsarel.conveniencego;

public final class BuildConfig {
    public final static Boolean DEBUG = Boolean.parseBoolean("true");
}
