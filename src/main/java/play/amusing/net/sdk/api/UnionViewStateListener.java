package play.amusing.net.sdk.api;

import play.amusing.net.sdk.efinter.ViewStateListener;

/**
 * Shows of a slot count only while it is on screen: coming on screen turns show reporting on and
 * reports the current ad; leaving it turns reporting off and stops the rotation.
 */
final class UnionViewStateListener implements ViewStateListener {
    private final UnionNativeBase base;

    UnionViewStateListener(UnionNativeBase base) {
        this.base = base;
    }

    @Override
    public void onViewShown() {
        base.showReportingDisabled = false;
        base.reportAdShown(null, base.currentIndex);
        base.onShow();
    }

    @Override
    public void onViewHidden() {
        base.showReportingDisabled = true;
        base.cancelRefresh();
        base.onHide();
    }
}
