package com.solrevia.wawa.app;

public final class BuildConfig {
}
