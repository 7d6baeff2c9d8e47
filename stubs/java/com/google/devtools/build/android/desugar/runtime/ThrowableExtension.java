package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime, which can't be had here: on Java 7+ a Throwable prints its own
 * stack trace, so this just hands over to it.
 */
public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
