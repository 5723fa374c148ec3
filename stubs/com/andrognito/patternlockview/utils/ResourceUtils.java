/*
 * Replacement of the PatternLockView library (com.andrognito.patternlockview), which no registry
 * here serves; written from this app's calls (PatternUnlockPanel, PatternSetupController).
 */
package com.andrognito.patternlockview.utils;

import android.content.Context;

public class ResourceUtils {

    public static float getDimensionInPx(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }
}
