/*
 * Runs work on the main thread, directly when already there and otherwise through
 * Activity.runOnUiThread.
 */
package com.welvaren.common.utils.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

public class ThreadUtils {


    /***
     * Context  是否在主线程中
     * @param context
     * @param runnable
     */
    public static void runOnUiThread(Context context, Runnable runnable) {
        if (context == null || runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            // When the context is not an Activity and the call comes from another thread, the
            // runnable is not run.
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(runnable);
            }
        }
    }

    /***
     * 是否在主线程
     * @return
     */
    public static boolean isMainThread() {
        // Compares the current thread with the main looper's thread, so it works even when the
        // calling thread has no Looper.
        return Thread.currentThread()
                == Looper.getMainLooper().getThread();
    }
}
