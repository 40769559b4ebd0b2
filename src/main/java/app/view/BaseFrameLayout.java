package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout base for the app's own layouts.
 */
public class BaseFrameLayout extends FrameLayout {
    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
