/*
 * Hooks the Application's proxy callbacks into the Application superclass. The attach-base-context
 * step also hands the context to ZCProxy. Plugin creation and terminate do nothing.
 */
package com.obvadex.union.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.obvadex.union.link.ISdkApplication;
import com.zhengchong.zcgamesdk.ZCProxy;

public class EGameKePanApplicationPlugin extends Application implements ISdkApplication {

    @Override
    public void onApplicationPluginCreate(String applicationClassName) {
    }

    @Override
    public void onProxyAttachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // ZCProxy gets the same base context right after the Application has attached it.
        ZCProxy.attachBaseContext(newBase);
    }

    @Override
    public void onProxyCreate() {
        super.onCreate();
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
    }
}
