// Stand-in for the app framework's runtime (the host program, not served by any registry): the
// application object that hands out the app context and the runtime's logger.
package com.solvavo.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class KonyApplication extends Application {
    private static KonyApplication application;
    private static final Logger LOGGER = new Logger();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Logger getKonyLoggerInstance() {
        return LOGGER;
    }

    /** Writes each line to the platform log; level 2 and above are errors. */
    public static class Logger {
        public void log(int level, String tag, String msg) {
            Log.println(level >= 2 ? Log.ERROR : Log.DEBUG, tag, String.valueOf(msg));
        }

        public void ь044C044C044C044Cь044Cь(int level, String tag, String msg) {
            log(level, tag, msg);
        }
    }
}
