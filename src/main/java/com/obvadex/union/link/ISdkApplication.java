/*
 * Hooks by which an application plug-in receives its base context, the application's create call
 * and configuration changes.
 */
package com.obvadex.union.link;

import android.content.Context;
import android.content.res.Configuration;

public interface ISdkApplication {
    void onApplicationPluginCreate(String applicationClassName);

    void onProxyAttachBaseContext(Context newBase);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
