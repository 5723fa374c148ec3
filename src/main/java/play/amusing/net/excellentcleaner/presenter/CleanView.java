/*
 * Declares the junk-clean screen's steps: binding views, titling, scanning, and showing results.
 */
package play.amusing.net.excellentcleaner.presenter;

import android.widget.LinearLayout;

public interface CleanView {

    void bindViews();

    void setTitle(String title);

    void startScan();

    boolean isAllLoaded();

    void playFinishAnimation();

    LinearLayout getResultLayout();
}
