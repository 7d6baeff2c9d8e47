/*
 * One callback for a payment's outcome, empty by default so an implementer may ignore it.
 */
package com.solrevia.wawa.util;

/**
 * 支付结果回调: paid 为 false 时表示未支付.
 */
public interface PayCallback {
    default void onPayResult(boolean paid) {
    }
}
