package com.solrevia.wawa.lib;

public final class BuildConfig {
}
