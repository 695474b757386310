package com.cmcm.homepage;

public final class BuildConfig {
}
