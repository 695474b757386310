package com.cmcm.chatcommon;

public final class BuildConfig {
}
