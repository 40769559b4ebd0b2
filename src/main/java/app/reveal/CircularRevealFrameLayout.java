package app.reveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.view.BaseFrameLayout;

/**
 * Frame layout that hands reveal drawing and reveal state to a CircularRevealHelper when one is
 * set.
 */
public class CircularRevealFrameLayout extends BaseFrameLayout implements CircularRevealWidget {
    private CircularRevealHelper delegate;

    @Override
    public void draw(Canvas canvas) {
        // draw and isOpaque fall back to the plain frame layout while no helper is set. The other
        // reveal methods call the helper directly, so they need it to be non-null.
        CircularRevealHelper circularRevealHelper = this.delegate;
        if (circularRevealHelper != null) {
            circularRevealHelper.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean isOpaque() {
        CircularRevealHelper circularRevealHelper = this.delegate;
        return circularRevealHelper != null ? circularRevealHelper.isOpaque() : super.isOpaque();
    }

    @Override
    public void buildRevealCache() {
        this.delegate.buildRevealCache();
    }

    @Override
    public void destroyRevealCache() {
        this.delegate.destroyRevealCache();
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
    public void setCircularRevealScrimColor(int i) {
        this.delegate.setCircularRevealScrimColor(i);
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        this.delegate.setRevealInfo(revealInfo);
    }
}
