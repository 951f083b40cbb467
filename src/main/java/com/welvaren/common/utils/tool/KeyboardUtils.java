/*
 * Shows or hides the soft keyboard for a view, and reports changes in keyboard visibility by
 * watching the global layout passes of a view tree. addListener registers a KeyboardLayoutListener
 * and stores it in the KeyboardCallback, so removeListener can later find that same instance to
 * unregister it. On each layout pass the listener compares the activity's visible display frame
 * with the root view height, and it calls onKeyboardChanged only when the result differs from the
 * previous pass.
 */
package com.welvaren.common.utils.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class KeyboardUtils {


    /**
     * @param context   上下文
     * @param view      输入框
     * @param isFocused true 获取焦点  false 清楚绘画 收起键盘
     */
    private static void toggleSoftInput(Context context, View view, boolean isFocused) {
        // The context must be non-null, since it supplies the InputMethodManager.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isFocused) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding needs only the window token, so the view does not have to hold focus;
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void toggleSoftInput(Context context, EditText editText, boolean isFocused) {
        if (editText != null) {
            toggleSoftInput(context, (View) editText, isFocused);
        }
    }

    /****
     * 添加键盘 Listenner
     * @param view
     * @param callback
     */
    public static void addListener(View view, KeyboardCallback callback) {
        // Each call builds a new listener and overwrites the one held by callback, so calling
        // twice without removeListener leaves the first listener registered and out of reach for
        // removal; resetListener keeps the required order.
        if (view != null && view.getViewTreeObserver() != null) {
            try {
                view.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new KeyboardLayoutListener(view, callback));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /***
     * 移除键盘 Listenner
     * @param view
     * @param callback
     */
    public static void removeListener(View view, KeyboardCallback callback) {
        if (view != null && view.getViewTreeObserver() != null
                && callback != null && callback.getListener() != null) {
            try {
                view.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(callback.getListener());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /***
     * 移除并且添加监听者
     * @param view
     * @param callback
     */
    public static void resetListener(View view, KeyboardCallback callback) {
        // Removal must come first, because addListener replaces the listener stored in callback,
        // and after that the old one can no longer be found to remove.
        removeListener(view, callback);
        addListener(view, callback);
    }

    private static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Last reported state; because it starts at false, a first layout pass with the keyboard
         * hidden sends no callback.
         */
        private volatile boolean isViewVisibility = false;
        /**
         * Weak references keep the registered listener from holding the Activity or the callback
         * alive; once the Activity is collected, layout passes do nothing, and once the callback
         * is collected, no notification is sent.
         */
        private final WeakReference<Activity> mActivityWeakReference;
        private final WeakReference<KeyboardCallback> mCallbackWeakReference;

        public KeyboardLayoutListener(View view, KeyboardCallback callback) {
            super();
            if (callback != null) {
                callback.setListener(this);
            }
            // Only an Activity context supplies a window to measure; for any other context,
            // onGlobalLayout does nothing.
            if (view != null && view.getContext() != null && view.getContext() instanceof Activity) {
                this.mActivityWeakReference = new WeakReference<>((Activity) view.getContext());
            } else {
                this.mActivityWeakReference = new WeakReference<>(null);
            }

            this.mCallbackWeakReference = new WeakReference<>(callback);
        }

        private void notifyCallback(boolean viewVisibility) {
            if (mCallbackWeakReference.get() != null) {
                mCallbackWeakReference.get().onKeyboardChanged(viewVisibility);
            }
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            Activity activity = mActivityWeakReference.get();
            if (activity != null) {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Example: a root height of 2000 and a visible bottom of 1200 give 800, which is
                // above 500, so the keyboard counts as shown; a visible bottom of 1950 gives 50,
                // so it counts as hidden.
                int heightDiff = activity.getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                // the keyboard counts as shown when it covers more than a quarter of the root view
                final boolean viewVisibility = heightDiff > activity.getWindow().getDecorView().getRootView().getHeight() / 4;
                final boolean lastVisibility = isViewVisibility;
                isViewVisibility = viewVisibility;
                if (lastVisibility != viewVisibility) {//visibility is changed
                    notifyCallback(viewVisibility);
                }
            }
        }
    }

    public static abstract class KeyboardCallback {

        /**
         * Set by the KeyboardLayoutListener constructor when addListener runs; removeListener
         * reads it and does nothing while it is null.
         */
        private ViewTreeObserver.OnGlobalLayoutListener listener;

        public ViewTreeObserver.OnGlobalLayoutListener getListener() {
            return listener;
        }

        public void setListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
            this.listener = listener;
        }

        public abstract void onKeyboardChanged(boolean viewVisibility);
    }
}
