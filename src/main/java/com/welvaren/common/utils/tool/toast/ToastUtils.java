/*
 * Shows a short Toast from any thread by running the display on the main thread, directly when the
 * caller is already on it.
 */
package com.welvaren.common.utils.tool.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welvaren.common.utils.tool.ThreadUtils;

public class ToastUtils {

    /**
     * 在主线程弹出短Toast，非主线程调用时投递到主线程
     */
    public static void showInMainThread(final Context context, final String text) {
        if (context == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (ThreadUtils.isMainThread()) {
            show.run();
        } else {
            // Toast needs a Looper thread, so off the main thread the display is queued on the
            // main looper and this call returns before the toast appears.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
