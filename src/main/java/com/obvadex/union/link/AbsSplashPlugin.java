/*
 * Base class for a splash plug-in; it only keeps the context it was given.
 */
package com.obvadex.union.link;

import android.content.Context;

public abstract class AbsSplashPlugin {
    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }
}
