package com.cmcm.live;

public final class BuildConfig {
}
