/*
 * Robolectric tests for KeyboardUtils. Shrinking the display height and dispatching a global
 * layout stands in for the keyboard opening, and the callback records each reported change in
 * changes. The tests expect only transitions to be reported, removed or reset listeners to leave
 * no duplicates, and toggleSoftInput to drive the input method.
 */
package com.welvaren.common.utils.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilsTest {

    private final List<Boolean> changes = new ArrayList<>();
    private final KeyboardUtils.KeyboardCallback callback = new KeyboardUtils.KeyboardCallback() {
        @Override
        public void onKeyboardChanged(boolean viewVisibility) {
            changes.add(viewVisibility);
        }
    };
    private Activity activity;
    private View root;
    private int fullHeight;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // Idles the main looper so the content is laid out before its height is read.
        shadowOf(Looper.getMainLooper()).idle();
        fullHeight = root.getRootView().getHeight();
    }

    /** The visible frame follows the display here, so a shorter display stands for a shown keyboard. */
    private void layoutWithVisibleHeight(int height) {
        Display display = ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setHeight(height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void reportsKeyboardShownAndHidden() {
        KeyboardUtils.addListener(root, callback);
        // For example, fullHeight 800 gives 601, just above three quarters, which the test expects
        // not to count as a shown keyboard.
        layoutWithVisibleHeight(fullHeight * 3 / 4 + 1);
        assertTrue(changes.isEmpty());
        layoutWithVisibleHeight(fullHeight / 2);
        // A smaller height while the keyboard is already shown adds no second "shown" report.
        layoutWithVisibleHeight(fullHeight / 3);
        // Returning to full height reports hidden, which gives exactly [true, false].
        layoutWithVisibleHeight(fullHeight);
        assertEquals(2, changes.size());
        assertTrue(changes.get(0));
        assertFalse(changes.get(1));
    }

    @Test
    public void removedOrResetListenerReportsOnce() {
        KeyboardUtils.addListener(root, callback);
        // The listener is removed before any layout, so the next shrink must report nothing.
        KeyboardUtils.removeListener(root, callback);
        layoutWithVisibleHeight(fullHeight / 2);
        assertTrue(changes.isEmpty());

        // Full height is restored first so that the next shrink is a real transition.
        layoutWithVisibleHeight(fullHeight);
        KeyboardUtils.addListener(root, callback);
        // Adding and then resetting the same callback must leave one registration, so one shrink
        // gives one report, not two.
        KeyboardUtils.resetListener(root, callback);
        layoutWithVisibleHeight(fullHeight / 2);
        assertEquals(1, changes.size());
    }

    @Test
    public void toggleSoftInputShowsAndHidesTheKeyboard() {
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        KeyboardUtils.toggleSoftInput(activity, editText, true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        KeyboardUtils.toggleSoftInput(activity, editText, false);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // A null EditText must not throw; reaching the end of the test is the check.
        KeyboardUtils.toggleSoftInput(activity, (EditText) null, true);
    }
}
