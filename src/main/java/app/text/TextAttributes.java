package app.text;

import android.content.res.TypedArray;

/**
 * Attribute helpers for text styles.
 */
public class TextAttributes
{
    /**
     * Returns the first index that has a value in the typed array, else the second.
     */
    public static int getFontAttrIndex(TypedArray attributes, int index, int fallbackIndex)
    {
        if (attributes.hasValue(index)) {
            return index;
        }
        return fallbackIndex;
    }
}
