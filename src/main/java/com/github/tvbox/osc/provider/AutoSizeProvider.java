/*
 * Obtains the Application from the provider's context, falling back to AutoSizeUtils' reflective
 * lookup when that context is null. It runs AutoSize.checkAndInit while holding the lock on
 * AutoSizeConfig.class, shared with any other code that synchronizes on it; returning true reports
 * that the provider loaded.
 */
package com.github.tvbox.osc.provider;

import android.app.Application;
import android.content.Context;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.InitProvider;
import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Initializes AutoSize with the application when the provider is created.
 */
public class AutoSizeProvider extends InitProvider {

    @Override
    public final boolean onCreate() {
        Context context = getContext().getApplicationContext();
        Application application = (context == null)
                ? AutoSizeUtils.getApplicationByReflect()
                : (Application) context;
        synchronized (AutoSizeConfig.class) {
            AutoSize.checkAndInit(application);
        }
        return true;
    }
}
