/*
 * Splash plugin that only passes its context to AbsSplashPlugin and adds nothing of its own.
 */
package com.obvadex.union.impl;

import android.content.Context;

import com.obvadex.union.link.AbsSplashPlugin;

public class EGameKePanSplashPlugin extends AbsSplashPlugin {

    public EGameKePanSplashPlugin(Context context) {
        super(context);
    }
}
