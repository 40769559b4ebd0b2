/*
 * Check box that can tint its button with colors derived from the Material theme. The constructor
 * wraps the context in the theme overlay, applies an explicit buttonTint and records
 * useMaterialThemeColors. onAttachedToWindow then applies the theme tint only if no tint list is
 * set. The tint list is built once, on first use, from the surface, on-surface and activated
 * control colors.
 */
package app.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import app.color.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialCheckBox extends AppCompatCheckBox
{
    private static final int defaultStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    /**
     * Row order must match the colors array indices; a negative attribute means the state is
     * absent, and ColorStateList uses the first row that matches.
     */
    private static final int[][] enabledCheckedStates =
        new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
        };

    private ColorStateList materialThemeColors;

    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // The overlay-wrapped context carries the Material theme, so it must be passed to super
        // before any attribute is read.
        super(
            MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defaultStyleRes),
            attrs,
            defStyleAttr);
        // Replaces the argument with the wrapped context, so the attribute and color reads below
        // use the overlay theme.
        context = getContext();

        TypedArray a =
            ThemeEnforcement.obtainStyledAttributes(
                context,
                attrs,
                R.styleable.MaterialCheckBox,
                defStyleAttr,
                defaultStyleRes);

        // An explicit buttonTint is applied at once and later keeps onAttachedToWindow from
        // replacing it.
        if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                this,
                MaterialResources.getColorStateList(
                    context, a, R.styleable.MaterialCheckBox_buttonTint));
        }
        useMaterialThemeColors =
            a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        a.recycle();
    }

    /**
     * Built on the first call and cached, so later theme changes are not picked up. Each ratio
     * scales the overlay's alpha before compositing over the surface: an opaque onSurface at 0.54
     * gets alpha round(255 × 0.54) = 138.
     */
    private ColorStateList getMaterialThemeColorsTintList()
    {
        if (materialThemeColors == null) {
            int controlActivated = ColorUtils.resolveViewColor(this, R.attr.colorControlActivated);
            int onSurface = ColorUtils.resolveViewColor(this, R.attr.colorOnSurface);
            int colorSurface = ColorUtils.resolveViewColor(this, R.attr.colorSurface);

            int[] colors = new int[enabledCheckedStates.length];

            // Color when enabled and checked
            colors[0] = ColorUtils.blendColors(colorSurface, controlActivated, 1.0f);

            // Color when enabled and unchecked
            colors[1] = ColorUtils.blendColors(colorSurface, onSurface, 0.54f);

            // Color when disabled and checked
            colors[2] = ColorUtils.blendColors(colorSurface, onSurface, 0.38f);

            // Color when disabled and unchecked
            colors[3] = ColorUtils.blendColors(colorSurface, onSurface, 0.38f);

            materialThemeColors = new ColorStateList(enabledCheckedStates, colors);
        }
        return materialThemeColors;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Applies theme colors only when no tint list is set, so a buttonTint from the style keeps
        // priority.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Determines whether the {@code MaterialCheckBox} uses the Material theme colors for tinting.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
    {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint list to null rather than restoring any earlier tint.
        CompoundButtonCompat.setButtonTintList(
            this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
