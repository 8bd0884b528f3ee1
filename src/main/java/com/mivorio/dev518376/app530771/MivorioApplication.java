/*
 * Keeps a static reference to the application instance, set once its onCreate runs.
 */
package com.mivorio.dev518376.app530771;

import android.app.Application;

/**
 * The running application, reachable from code that has no Context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // Returns null until onCreate has run, for example while content providers are still being
        // created.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
