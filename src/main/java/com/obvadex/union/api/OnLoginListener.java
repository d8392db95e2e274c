/*
 * Callback through which the game receives the result of a plug-in login.
 */
package com.obvadex.union.api;

public interface OnLoginListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);
}
