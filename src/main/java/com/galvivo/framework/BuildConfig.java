package com.galvivo.framework;

public final class BuildConfig {

    public static final Integer versionCode = 7626;
}
