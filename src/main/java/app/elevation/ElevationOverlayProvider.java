package app.elevation;

import android.content.Context;
import android.graphics.Color;

import app.color.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayProvider
{
    /**
     * All theme values are read once, in the constructor. A later theme change needs a new
     * provider.
     */
    private final boolean themeElevationOverlayEnabled;

    private final int overlayColor;

    private final int surfaceColor;

    private final float displayDensity;

    public ElevationOverlayProvider(Context context)
    {
        // Missing attributes default to overlay off and to color 0 for both the overlay and the
        // surface.
        this.themeElevationOverlayEnabled =
            MaterialAttributes.resolveBoolean(
                context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = ColorUtils.resolveAttrColor(context,
            R.attr.elevationOverlayColor, 0);
        this.surfaceColor = ColorUtils.resolveAttrColor(context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * @return Whether the theme indicates that overlays should be applied for elevation.
     */
    public boolean isThemeElevationOverlayEnabled()
    {
        return themeElevationOverlayEnabled;
    }

    /**
     * Apply the overlay color to the input surface color with the specified {@code
     * elevation}. The result is the opaque surface color blended with the overlay color,
     * keeping the alpha of the input surface color.
     *
     * @param surfaceColor The surface color to apply the overlay to.
     * @param elevation    The elevation to indicate how strong the overlay should be.
     */
    public int compositeOverlay(int surfaceColor, float elevation)
    {
        float overlayAlphaFraction = calculateOverlayAlpha(elevation);
        // The parameter shadows the surfaceColor field, so the theme surface plays no part here.
        // The alpha is read before the parameter is reassigned below.
        int surfaceAlpha = Color.alpha(surfaceColor);
        surfaceColor =
            ColorUtils.blendColors(
                androidx.core.graphics.ColorUtils.setAlphaComponent(surfaceColor, 255), overlayColor, overlayAlphaFraction);

        return androidx.core.graphics.ColorUtils.setAlphaComponent(surfaceColor, surfaceAlpha);
    }

    /**
     * Apply the overlay color to the input surface color with the specified {@code
     * elevation} if overlays are enabled in the theme and {@code backgroundColor} is the
     * {@code colorSurface} of the theme. Otherwise the original color is returned.
     *
     * @param backgroundColor The background color which might be composed of {@code colorSurface}
     *                        theme attribute.
     * @param elevation       The elevation to indicate how strong the overlay should be.
     * @see #compositeOverlay(int, float)
     * @see #isSurfaceColor(int)
     */
    public int compositeOverlayIfNeeded(int backgroundColor, float elevation)
    {
        if (themeElevationOverlayEnabled && isSurfaceColor(backgroundColor))
            return compositeOverlay(backgroundColor, elevation);

        return backgroundColor;
    }

    /**
     * elevation is in pixels and is divided by density to get dp. For density 2 and elevation 8,
     * dp = 4 and log1p(4) ≈ 1.609, so (4.5 * 1.609 + 2) / 100 ≈ 0.092. Zero or negative elevation
     * or density gives 0, and the result never exceeds 1.
     */
    public float calculateOverlayAlpha(float elevation)
    {
        if (displayDensity <= 0 || elevation <= 0f)
            return 0f;

        float dp = elevation / displayDensity;
        return Math.min(((4.5f * (float) Math.log1p((double) dp)) + 2f) / 100f, 1f);
    }

    /**
     * @param color The color to compare, ignoring its alpha.
     * @return whether the passed in color, made opaque, equals the theme's colorSurface.
     */
    private boolean isSurfaceColor(int color)
    {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }
}
