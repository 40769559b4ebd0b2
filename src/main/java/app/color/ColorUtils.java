package app.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.resources.MaterialAttributes;

public class ColorUtils
{
    /**
     * Returns the attribute's raw data whenever it resolves, without checking that the data is a
     * color. defaultColor is used only when nothing resolves.
     */
    public static int resolveAttrColor(Context context, int attrResId, int defaultColor)
    {
        TypedValue typedValue = MaterialAttributes.resolve(context, attrResId);
        if (typedValue != null) {
            return typedValue.data;
        }

        return defaultColor;
    }

    public static int resolveResourceColor(Context context, int attrResId, String errorMessageComponent)
    {
        return MaterialAttributes.resolveOrThrow(context, attrResId, errorMessageComponent);
    }

    public static int resolveViewColor(View view, int colorAttr)
    {
        return MaterialAttributes.resolveOrThrow(view, colorAttr);
    }

    /**
     * Same as resolveAttrColor, using the view's own context, so a view-level theme applies.
     */
    public static int resolveViewColorOrDefault(View view, int colorAttr, int defaultColor)
    {
        Context context = view.getContext();
        return resolveAttrColor(context, colorAttr, defaultColor);
    }

    public static int compositeOver(int baseColor, int overlayColor)
    {
        return androidx.core.graphics.ColorUtils.compositeColors(overlayColor, baseColor);
    }

    /**
     * ratio scales only the alpha of colorToAdd; its RGB is unchanged. For example, alpha 200 at
     * ratio 0.5 becomes Math.round(100.0) = 100 before compositing over baseColor.
     */
    public static int blendColors(int baseColor, int colorToAdd, float ratio)
    {
        int colorWithRatio = androidx.core.graphics.ColorUtils.setAlphaComponent(colorToAdd, Math.round(Color.alpha(colorToAdd) * ratio));
        return compositeOver(baseColor, colorWithRatio);
    }

    /**
     * Blend the color of colorToAdd attribute over the color of baseColor
     * attribute from the theme.
     * @param baseColorAttrId The base color
     * @param colorToAddAttrId The color to overlay on the base color
     * @param alpha The ratio of the alpha between 0.0 (transparent) and 1.0 (opaque).
     * @return The combined color
     */
    public static int blendViewColors(View view, int baseColorAttrId, int colorToAddAttrId,
                                      float alpha)
    {
        return blendColors(
            resolveViewColor(view, baseColorAttrId),
            resolveViewColor(view, colorToAddAttrId),
            alpha);
    }
}
