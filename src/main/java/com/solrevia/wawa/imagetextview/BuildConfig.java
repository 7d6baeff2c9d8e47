package com.solrevia.wawa.imagetextview;

public final class BuildConfig {
}
