/*
 * Detects the soft keyboard from the decor view's visible display frame. A global layout listener
 * compares each new visible height with the last recorded one: a drop counts as the keyboard
 * showing, a rise as it hiding, and the difference is passed to the callback. The static
 * setListener creates the instance and then sets the callback.
 */
package com.ralraro.extractor.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听：比较 Activity 可见区域的高度变化。可见高度比上次少了超过 200px 视为键盘弹出，
 * 多了超过 200px 视为收起，回调里给出变化的高度（即键盘高度）。
 */
public class SoftKeyBoardListener {

    /**
     * Smaller changes come from the status or navigation bar, not the keyboard.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    /**
     * Visible height at the last change; 0 until the first layout.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only records the baseline height, so the initial frame never
                // fires a callback.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Example: baseline 1800, new height 1000 gives a drop of 800, which is above 200,
                // so keyBoardShow(800) fires and 1000 becomes the new baseline.
                if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    // The baseline moves even when no callback is set, so layouts that happen
                    // before setListener assigns it are still tracked.
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // A change of 200px or less, either way, leaves the baseline as it was, so later
                // heights are still measured against the old value.
                if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * 给 activity 装上软键盘监听。
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
