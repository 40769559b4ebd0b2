package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Picks the theme a view should inflate with, wrapping the given context only when a wrapper style
 * is set and not already applied.
 */
public class a {

    private static final int[] a = { android.R.attr.theme, R.attr.theme };
    private static final int[] b = { R.attr.materialThemeOverlay };

    private static int a(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, a);
        int themeId = array.getResourceId(0, 0);  // get android:theme attribute
        int materialThemeId = array.getResourceId(1, 0);
        array.recycle();
        // android:theme takes priority over the second attribute; 0 from both means no extra
        // overlay is applied.
        return themeId == 0 ? materialThemeId : themeId;
    }

    private static int b(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, b, defStyleAttr, defStyleRes);
        int wrapperStyle = array.getResourceId(0, 0);
        array.recycle();
        return wrapperStyle;
    }

    public static Context c(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int wrapperStyle = b(context, attrs, defStyleAttr, defStyleRes);
        // Skips wrapping when the context is already a d with the same style, so repeated calls do
        // not stack wrappers.
        boolean wrapped = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == wrapperStyle;
        if (wrapperStyle == 0 || wrapped) {
            return context;
        } else {
            Context wrappedContext = new ContextThemeWrapper(context, wrapperStyle);
            int themeId = a(context, attrs);
            if (themeId != 0) {
                // Applied with force true so the view's own theme overrides values from the
                // wrapper style.
                wrappedContext.getTheme().applyStyle(themeId, true);
            }
            return wrappedContext;
        }
    }
}
