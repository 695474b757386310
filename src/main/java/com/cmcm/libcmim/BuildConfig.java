package com.cmcm.libcmim;

public final class BuildConfig {
}
