/*
 * Replacement of the PatternLockView library (com.andrognito.patternlockview), which no registry
 * here serves; written from this app's calls (PatternUnlockPanel, PatternSetupController).
 * Told of a pattern being drawn on a PatternLockView, on the UI thread.
 */
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {
    /** The first dot of a new pattern was hit. */
    void onStarted();

    /** A dot was added; the list is a copy of the pattern so far. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted with at least one dot drawn; the list is a copy of the pattern. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** clearPattern() emptied the grid. */
    void onCleared();
}
