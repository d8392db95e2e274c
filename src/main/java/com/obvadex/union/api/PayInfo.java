/*
 * Immutable holder for the order text the game passes to pay; the tests pass JSON.
 */
package com.obvadex.union.api;

public class PayInfo {
    private final String serverPayData;

    public PayInfo(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getServerPayData() {
        return serverPayData;
    }
}
