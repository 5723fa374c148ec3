/*
 * Drives a pattern grid inside rootView that either creates a pattern or unlocks with it, using
 * the key saved under the preference name share_pri_pwd. The constructor picks setup mode when no
 * key is saved, then binds the views and attaches patternListener, whose onComplete passes each
 * finished drawing to verifyPattern. In setup mode, handlePattern runs a two-drawing
 * enter-and-confirm flow; otherwise the drawing is compared with the saved key. A successful
 * unlock and a saved setup both call onUnlocked and then hide. hide always runs reset, so each
 * show starts from the first setup step.
 */
package play.amusing.net.excellentcleaner.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;

import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;

/**
 * 图案密码面板：负责首次设置密码与解锁验证。
 */
public class PatternUnlockPanel implements View.OnClickListener {

    public interface UnlockListener {
        void onUnlocked();
    }

    /**
     * Preference name shared by hasSavedPattern, the unlock comparison and the save after
     * confirmation.
     */
    private final String prefKey = "share_pri_pwd";
    private final int minPatternLength = 4;

    private Context context;
    private View rootView;
    private PatternLockView patternView;
    private TextView hintText;
    private TextView messageText;
    private UnlockListener unlockListener;

    private boolean setupMode;
    /**
     * Tracks the last show or hide call, not visibility changed elsewhere.
     */
    private boolean visible;
    /**
     * 0 awaits the first drawing; 1 awaits the confirmation.
     */
    int stage;
    /**
     * Counts confirmation mismatches in setup mode.
     */
    int errorCount;
    private String firstPattern = "";

    private PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            String patternKey = PatternLockUtils.patternToString(patternView, pattern);
            verifyPattern(patternKey);
            patternView.clearPattern();
        }

        @Override
        public void onCleared() {
            LogUtils.log("Pattern Unlock onCleared：");
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> pattern) {
        }
    };

    public PatternUnlockPanel(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
        // context must already be assigned, because hasSavedPattern reads preferences through it.
        // With a saved key the panel starts in unlock mode.
        this.setupMode = !hasSavedPattern();
        initialize();
    }

    private void initialize() {
        try {
            if (rootView == null) {
                return;
            }
            // With the root's click handler cleared, taps on the panel background do not reach
            // onClick and do not hide it.
            rootView.setOnClickListener(null);
            bindViews();
            configurePatternView();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void bindViews() {
        // A missing id gives a null field. configurePatternView then throws on its first call, the
        // catch logs it, and the grid never gets a listener.
        patternView = rootView.findViewById(R.id.kt);
        hintText = rootView.findViewById(R.id.kv);
        messageText = rootView.findViewById(R.id.ku);
    }

    private void configurePatternView() {
        try {
            patternView.addPatternLockListener(patternListener);
            patternView.setDotCount(3);
            // Path width comes from a dimension resource via ResourceUtils, in pixels, truncated
            // to int.
            patternView.setPathWidth((int) ResourceUtils
                    .getDimensionInPx(context, R.dimen.g5));
            patternView.setAspectRatioEnabled(true);
            patternView.setAspectRatio(2);
            patternView.setViewMode(PatternLockView.CORRECT);
            patternView.setDotAnimationDuration(150);
            patternView.setPathEndAnimationDuration(100);
            patternView.setInStealthMode(false);
            patternView.setTactileFeedbackEnabled(true);
            patternView.setInputEnabled(true);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            hide();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public boolean hasSavedPattern() {
        // Any non-empty saved string counts as a saved pattern; its content is not checked.
        return !TextUtils.isEmpty(PrefUtils.getString(context, prefKey, ""));
    }

    public void show() {
        if (rootView != null) {
            visible = true;
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * reset runs even when rootView is null, so counters and texts are cleared in every case.
     */
    public void hide() {
        if (rootView != null) {
            visible = false;
            rootView.setVisibility(View.GONE);
        }
        reset();
    }

    /**
     * Puts setup back at the first step; setupMode itself is not changed.
     */
    private void reset() {
        stage = 0;
        errorCount = 0;
        firstPattern = "";
        if (hintText != null) {
            hintText.setText(context.getString(R.string.ar));
        }
        if (messageText != null) {
            messageText.setText(context.getString(R.string.df));
        }
    }

    public boolean isVisible() {
        return visible;
    }

    private void verifyPattern(String pattern) {
        try {
            if (setupMode) {
                if (handlePattern(pattern)) {
                    return;
                }
            } else if (pattern.equals(PrefUtils.getString(context, prefKey, ""))) {
                patternView.setViewMode(PatternLockView.CORRECT);
                if (unlockListener != null) {
                    unlockListener.onUnlocked();
                }
                // The callback runs before hide, and hide then resets the texts and counters.
                hide();
            } else {
                // Wrong unlocks are not counted; only the error message changes.
                patternView.setViewMode(PatternLockView.WRONG);
                messageText.setText(context.getString(R.string.dg));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private boolean handlePattern(String pattern) {
        try {
            if (stage == 0) {
                hintText.setText(context.getString(R.string.ar));
                messageText.setText(context.getString(R.string.df));
                // Too short: WRONG mode, stage stays 0, and no mismatch is counted. Returning true
                // ends verifyPattern.
                if (pattern.length() < minPatternLength) {
                    patternView.setViewMode(PatternLockView.WRONG);
                    return true;
                }
                hintText.setText(context.getString(R.string.at));
                messageText.setText(context.getString(R.string.dd));
                firstPattern = pattern;
                stage++;
                return true;
            }

            // At stage 1, a drawing equal to the first one is saved, reported and hidden. The hide
            // resets stage to 0 for the next show.
            if (pattern.equals(firstPattern)) {
                hintText.setText(context.getString(R.string.dc));
                messageText.setText(context.getString(R.string.dh));
                patternView.setViewMode(PatternLockView.CORRECT);
                PrefUtils.putString(context, prefKey, pattern);
                if (unlockListener != null) {
                    unlockListener.onUnlocked();
                }
                hide();
                return true;
            }

            patternView.setViewMode(PatternLockView.WRONG);
            messageText.setText(context.getString(R.string.dg));
            // Worked example: the first mismatch takes errorCount from 0 to 1 and keeps stage 1.
            // The second makes it 2, which is above 1, so the flow restarts at stage 0 with the
            // first pattern forgotten.
            errorCount++;
            if (errorCount > 1) {
                hintText.setText(context.getString(R.string.ar));
                messageText.setText(context.getString(R.string.df));
                stage = 0;
                errorCount = 0;
                firstPattern = "";
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return false;
    }

    /**
     * Read on every completed drawing, so this can override the constructor's choice, for example
     * to force setup even when a key is saved.
     */
    public void setSetupMode(boolean setupMode) {
        this.setupMode = setupMode;
    }

    public void setUnlockListener(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }
}
