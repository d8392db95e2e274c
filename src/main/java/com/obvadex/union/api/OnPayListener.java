/*
 * Callback through which the game receives one of three payment outcomes.
 */
package com.obvadex.union.api;

public interface OnPayListener {

    void onPaySuccess();

    void onPayFailed(String msg);

    void onPayCancel();
}
