package com.galvivo.video;

public final class BuildConfig {
}
