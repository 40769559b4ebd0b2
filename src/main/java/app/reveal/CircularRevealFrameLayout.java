/*
 * Frame layout that supports the Material circular reveal animation. draw and isOpaque go through
 * a CircularRevealHelper, which clips or caches the reveal and calls back into actualDraw and
 * actualIsOpaque for the layout's own drawing. The remaining methods forward reveal geometry,
 * scrim color and overlay drawable to that helper.
 */
package app.reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.view.BaseFrameLayout;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

public class CircularRevealFrameLayout extends BaseFrameLayout implements CircularRevealWidget {
    /**
     * Null until the constructor body assigns it, so draw and isOpaque check it before delegating.
     */
    private CircularRevealHelper delegate;

    public CircularRevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new CircularRevealHelper(this);
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a helper the layout draws normally.
        if (delegate != null) {
            delegate.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean isOpaque() {
        return delegate != null ? delegate.isOpaque() : super.isOpaque();
    }

    /**
     * The helper calls this to draw the unclipped content; calling draw here would loop back into
     * the helper.
     */
    @Override
    public void actualDraw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean actualIsOpaque() {
        return super.isOpaque();
    }

    /**
     * These forwarders use the helper without a null check, so they must not run before
     * construction finishes.
     */
    @Override
    public void buildCircularRevealCache() {
        this.delegate.buildCircularRevealCache();
    }

    @Override
    public void destroyCircularRevealCache() {
        this.delegate.destroyCircularRevealCache();
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return this.delegate.getCircularRevealOverlayDrawable();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return this.delegate.getCircularRevealScrimColor();
    }

    @Override
    public RevealInfo getRevealInfo() {
        return this.delegate.getRevealInfo();
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        this.delegate.setCircularRevealOverlayDrawable(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        this.delegate.setCircularRevealScrimColor(color);
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        this.delegate.setRevealInfo(revealInfo);
    }
}
