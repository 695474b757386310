package com.cmcm.liveme.login;

public final class BuildConfig {
}
