/*
 * Tracks whether targetView is visible on screen by checking it before every draw, and reports
 * only changes to stateListener. start registers the pre-draw listener on the view's tree observer
 * once. Each pre-draw runs check, which compares the current state with the last one reported,
 * kept in shown. Because shown starts false, the first report is onViewShown, made when the view
 * first appears.
 */
package play.amusing.net.sdk.efinter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Watches before each draw whether a view is on screen, and tells stateListener when that changes.
 */
public class ViewTreeWatcher {
    public ViewStateListener stateListener;
    public boolean watching;
    public WeakReference<ViewTreeObserver> observerRef;
    public ViewTreeObserver.OnPreDrawListener preDrawListener;
    public View targetView;
    private boolean shown;
    private final Rect visibleRect = new Rect();

    public ViewTreeWatcher(Context context, View target) {
        targetView = target;
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                check();
                // Returning true lets the draw go ahead; the listener only observes.
                return true;
            }
        };
    }

    public void start() {
        // A second start returns here, so the listener is never added twice.
        if (watching || targetView == null) {
            return;
        }
        watching = true;
        ViewTreeObserver observer = targetView.getViewTreeObserver();
        observerRef = new WeakReference<>(observer);
        observer.addOnPreDrawListener(preDrawListener);
    }

    private void check() {
        try {
            if (!watching || targetView == null || stateListener == null) {
                return;
            }
            // isShown needs the view and every ancestor to be visible, and getGlobalVisibleRect is
            // false when no part of the view lies on screen, so a view scrolled fully off counts
            // as hidden.
            boolean onScreen = targetView.isShown() && targetView.getGlobalVisibleRect(visibleRect);
            if (onScreen == shown) {
                return;
            }
            shown = onScreen;
            if (onScreen) {
                stateListener.onViewShown();
            } else {
                stateListener.onViewHidden();
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
