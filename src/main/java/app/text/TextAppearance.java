package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.provider.FontsContractCompat;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearanceConfig;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Text appearance attributes read from a TextView style.
 */
public class TextAppearance
{
    public final ColorStateList textColor;

    public final float textSize;

    public final ColorStateList shadowColor;

    public final float shadowDx;

    public final float shadowDy;

    public final float shadowRadius;

    public final int textStyle;

    public final int fontFamilyIndex;

    public final String fontFamily;

    private final int fontResId;

    /**
     * Null until a font is loaded or updateTypeface fills in the fallback.
     */
    private Typeface typeface;

    /**
     * Once true, loadTypeface and fetchFontAsync never try to fetch the font again, even after a
     * failure.
     */
    private boolean fontLoaded = false;

    /**
     * Parses a text appearance from a style resource.
     */
    public TextAppearance(Context context, int id)
    {
        TypedArray a = context.obtainStyledAttributes(id, R.styleable.TextAppearance);

        textSize = a.getDimension(R.styleable.TextAppearance_android_textSize, 0);
        textColor =
            MaterialResources.getColorStateList(
                context, a, R.styleable.TextAppearance_android_textColor);
        MaterialResources.getColorStateList(
            context, a, R.styleable.TextAppearance_android_textColorHint);

        MaterialResources.getColorStateList(
            context, a, R.styleable.TextAppearance_android_textColorLink);
        textStyle = a.getInt(R.styleable.TextAppearance_android_textStyle, Typeface.NORMAL);
        // The default of 1 maps to SANS_SERIF in the updateTypeface fallback.
        fontFamilyIndex = a.getInt(R.styleable.TextAppearance_android_typeface, 1);
        int fontFamilyResId =
            TextAttributes.getFontAttrIndex(
                a,
                R.styleable.TextAppearance_fontFamily,
                R.styleable.TextAppearance_android_fontFamily);
        // The font resource and the family name come from the same attribute index. A fontResId of
        // 0 means no font resource, and fetchFontAsync then reports the fallback as resolved.
        fontResId = a.getResourceId(fontFamilyResId, 0);
        fontFamily = a.getString(fontFamilyResId);

        a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        shadowColor = MaterialResources.getColorStateList(
            context, a, R.styleable.TextAppearance_android_shadowColor);
        shadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
        shadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
        shadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);
        a.recycle();
    }

    /**
     * Fills typeface only while it is null, so a font already loaded is kept. The family name is
     * tried first, then the style's index. Index values other than 1 to 3 give DEFAULT. The
     * fallback is restyled with textStyle.
     */
    private void updateTypeface()
    {
        if (typeface == null && fontFamily != null) {
            typeface = Typeface.create(fontFamily, textStyle);
        }
        if (typeface == null) {
            // Fall back to the typeface index of the style
            switch (fontFamilyIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            typeface =
                Typeface.create(
                    typeface,
                    textStyle);
        }
    }

    public Typeface getTypeface()
    {
        updateTypeface();
        return typeface;
    }

    /**
     * A restricted context, a null result or an exception leaves typeface for updateTypeface to
     * fill. fontLoaded is set even then, so later calls return the cached value and do not retry.
     */
    public Typeface loadTypeface(Context context)
    {
        if (fontLoaded) {
            return typeface;
        }
        if (!context.isRestricted()) {
            try {
                typeface = androidx.core.content.res.ResourcesCompat.getFont(context, fontResId);
                if (typeface != null) {
                    typeface =
                        Typeface.create(
                            typeface,
                            textStyle);
                }
            } catch (Resources.NotFoundException | UnsupportedOperationException e) {
                // Ignored; the fallback typeface is used below.
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            }
        }
        updateTypeface();
        fontLoaded = true;
        return typeface;
    }

    /**
     * Applies the current {@link Typeface} to {@code textPaint}, then fetches the font and
     * applies it again once it is ready.
     *
     * @param context                   {@link Context} to fetch the {@link Typeface} in.
     * @param textPaint                 The TextPaint to set the Typeface on.
     * @param fontCallback              Callback to receive the {@link Typeface} once it is ready.
     * @see #fetchFontAsync(Context, TextAppearanceFontCallback)
     * @see #updateDrawState(Context, TextPaint, TextAppearanceFontCallback)
     */
    public void updateMeasureState(
        Context context,
        final TextPaint textPaint,
        final TextAppearanceFontCallback fontCallback)
    {
        // Applies a typeface right away so measuring has one before the font arrives. The wrapper
        // reapplies the retrieved typeface to the same paint. On failure the paint keeps the
        // earlier typeface.
        applyTypefaceToPaint(textPaint, getTypeface());
        fetchFontAsync(
            context,
            new TextAppearanceFontCallback()
            {
                @Override
                public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously)
                {
                    applyTypefaceToPaint(textPaint, typeface);
                    fontCallback.onFontRetrieved(typeface, fontResolvedSynchronously);
                }

                @Override
                public void onFontRetrievalFailed(int reason)
                {
                    fontCallback.onFontRetrievalFailed(reason);
                }
            });
    }

    /**
     * Loads the font asychronously.
     *
     * Will call {@link TextAppearanceFontCallback#onFontRetrieved(Typeface, boolean)} right away if the font is
     * loaded synchronously.
     *
     * Will call {@link TextAppearanceFontCallback#onFontRetrievalFailed(int)} if the font can't be loaded for
     * whatever reason.
     *
     * @param context {@link Context} to fetch the {@link Typeface} in.
     * @param fontCallback {@link TextAppearanceFontCallback} that will receive the callback.
     */
    public void fetchFontAsync(Context context, final TextAppearanceFontCallback fontCallback)
    {
        // With async support the font is loaded here first, which sets fontLoaded. The callback
        // then fires at once with fontResolvedSynchronously = true. Without async support only the
        // fallback is set.
        if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
            loadTypeface(context);
        } else {
            updateTypeface();
        }

        // With no font resource there is nothing to fetch, so the fallback counts as the final
        // font.
        if (fontResId == 0) {
            fontLoaded = true;
        }

        if (fontLoaded) {
            fontCallback.onFontRetrieved(typeface, true);
            return;
        }

        try {
            androidx.core.content.res.ResourcesCompat.getFont(
                context,
                fontResId,
                new androidx.core.content.res.ResourcesCompat.FontCallback()
                {
                    @Override
                    public void onFontRetrievalFailed(int reason)
                    {
                        // Marked loaded even on failure, so later calls report the fallback
                        // instead of fetching again.
                        fontLoaded = true;
                        fontCallback.onFontRetrievalFailed(reason);
                    }

                    @Override
                    public void onFontRetrieved(Typeface typeface)
                    {
                        // Restyled with textStyle, and reported as not synchronous.
                        TextAppearance.this.typeface =
                            Typeface.create(
                                typeface,
                                textStyle);
                        fontLoaded = true;
                        fontCallback.onFontRetrieved(TextAppearance.this.typeface, false);
                    }
                },
                /* handler= */ null);
        } catch (Resources.NotFoundException e) {
            // The failure codes 1 and -3 are passed on as they are. Both paths mark the font
            // loaded, so it is not retried.
            fontLoaded = true;
            fontCallback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            fontLoaded = true;
            fontCallback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }

    public void updateDrawState(Context context, TextPaint textPaint, TextAppearanceFontCallback fontCallback)
    {
        updateTypefaceState(context, textPaint, fontCallback);

        // With no textColor the text is black. With no shadowColor the shadow is transparent, so
        // it does not show. Both pick the color for the paint's drawableState.
        textPaint.setColor(
            textColor != null
                ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
                : Color.BLACK);
        textPaint.setShadowLayer(
            shadowRadius,
            shadowDx,
            shadowDy,
            shadowColor != null
                ? shadowColor.getColorForState(
                textPaint.drawableState, shadowColor.getDefaultColor())
                : Color.TRANSPARENT);
    }

    /**
     * Updates the typeface of {@code textPaint}: it is loaded directly when
     * {@link TextAppearanceConfig#shouldLoadFontSynchronously()} is true, otherwise through
     * {@link #updateMeasureState(Context, TextPaint, TextAppearanceFontCallback)}, which reports the
     * {@link Typeface} through {@code callback}.
     *
     * @param context  {@link Context} to fetch the {@link Typeface} in.
     * @param textPaint The TextPaint to set the Typeface on.
     * @param callback {@link TextAppearanceFontCallback} that will receive the {@link Typeface} once it is ready.
     */
    public void updateTypefaceState(
        Context context,
        TextPaint textPaint,
        TextAppearanceFontCallback callback)
    {
        // With async support the font is loaded in place and callback is never called. Otherwise
        // callback may run now or later.
        if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
            applyTypefaceToPaint(textPaint, loadTypeface(context));
        } else {
            updateMeasureState(context, textPaint, callback);
        }
    }

    public void applyTypefaceToPaint(TextPaint textPaint, Typeface typeface)
    {
        textPaint.setTypeface(typeface);
        // Now compute the difference between the style required
        // for this TextAppearance and that of the given typeface.  Apply
        // any of these that are different.
        int fakeStyle = textStyle & ~typeface.getStyle();

        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
        textPaint.setTextSize(textSize);
    }
}
