package com.solrevia.wawa.ilivesdk;

public final class BuildConfig {
}
