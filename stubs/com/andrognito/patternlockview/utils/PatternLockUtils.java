/*
 * Replacement of the PatternLockView library (com.andrognito.patternlockview), which no registry
 * here serves; written from this app's calls (PatternUnlockPanel, PatternSetupController).
 */
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /** One number a dot, in order: row * dotCount + column (one digit 0-8 a dot on a 3x3 grid). */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        }
        return builder.toString();
    }
}
