package com.ralraro.extractor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Theme attribute lookups (after the QMUI resource helper of the same kind).
 */
public class QMUIResHelperUtils {

    /**
     * The colour that the theme attribute attrRes resolves to in context's theme: a colour literal
     * directly, or a colour resource it refers to. 0 (transparent) when the theme does not set the
     * attribute or it is not a colour.
     */
    public static int getAttrColor(Context context, int attrRes) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attrRes, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        if (value.resourceId != 0) {
            try {
                return ContextCompat.getColor(context, value.resourceId);
            } catch (Resources.NotFoundException e) {
                // A drawable (not colour) reference.
                LogUtils.e("getAttrColor " + e.getMessage());
            }
        }
        return 0;
    }
}
