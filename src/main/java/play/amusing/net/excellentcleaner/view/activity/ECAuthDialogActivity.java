/*
 * Shows a GuideOverlay as a dialog-style screen whose mode comes from the int_dialog_mode extra,
 * defaulting to 20. The mode sets both the overlay state and the title text, and closing or acting
 * on the overlay both simply finish the activity.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.customview.GuideOverlay;

public class ECAuthDialogActivity extends Activity {
    private GuideOverlay accessDialog;
    /**
     * Modes 20 and 30 are the only values getDialogDesc gives a title for.
     */
    private int mode = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);
        if (getIntent() != null) {
            mode = getIntent().getIntExtra("int_dialog_mode", 20);
        }
        accessDialog = new GuideOverlay((LinearLayout) findViewById(R.id.ad));
        accessDialog.setState(mode);
        accessDialog.setActionText(getString(R.string.au));
        accessDialog.hideSkipText();
        accessDialog.setTitleSize(16);
        accessDialog.setTitle(getDialogDesc());
        accessDialog.setListener(new GuideOverlay.GuideListener() {
            @Override
            public void onClose() {
                ECAuthDialogActivity.this.finish();
            }

            @Override
            public void onAction() {
                ECAuthDialogActivity.this.finish();
            }
        });
    }

    /**
     * Maps the mode to a title: 20 uses one string, and 30 formats another with the app name from
     * org.litepal's R class. Any other mode, or an exception while formatting, leaves an empty
     * title.
     */
    private String getDialogDesc() {
        try {
            if (mode == 20)
                return getString(R.string.g2);
            else if (mode == 30)
                return String.format(getString(R.string.ec), getString(R.string.app_name));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return "";
    }
}
