package com.cmcm.chat;

public final class BuildConfig {
}
