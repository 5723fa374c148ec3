/*
 * Drives a PatternLockView that either creates a pattern or checks one against the pattern stored
 * in preferences under AppConstants.StringKeys.PATTERN_KEY. Callers set the three view ids and the
 * mode through the setters and then call initViews, which looks up the views and attaches
 * patternListener; ids left unset stay 0. Each finished drawing goes from onComplete to
 * verifyPattern. In setup mode, handlePattern walks a two-step enter-and-confirm flow through
 * handleFirstEntry and confirmSetupPattern; otherwise the key is compared with the saved one.
 * Results reach the caller as ActionToggle start on success, and as stop on a wrong unlock
 * attempt.
 */
package play.amusing.net.excellentcleaner.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.c.ActionToggle;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.AppUtils2;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;

/**
 * 封装 PatternLockView 的图案密码设置与验证逻辑。
 */
public class PatternSetupController {
    /**
     * Minimum length of the key string accepted as a first entry. Shorter keys are marked WRONG
     * and the stage does not advance.
     */
    private final int minPatternLength = 4;

    private Context context;
    private ActionToggle listener;
    private View rootView;
    /**
     * 0 while waiting for the first entry. 1 once a first pattern is held and the next drawing is
     * treated as its confirmation.
     */
    private int patternStage;
    /**
     * Counts confirmation mismatches; the second mismatch restarts setup from stage 0.
     */
    private int errorCount;
    private int patternViewId;
    private int hintTextId;
    private int messageTextId;
    private boolean setupMode; // true=设置密码模式
    /**
     * Holds the first entry in setup mode and is set back to empty on restart.
     */
    private String firstPattern = "";
    private PatternLockView patternView;
    private TextView hintText;
    private TextView messageText;
    private PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onCleared() {
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> pattern) {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            try {
                // Saved and entered patterns both pass through this conversion, which is what lets
                // them compare as equal strings.
                String patternKey = PatternLockUtils.patternToString(patternView, pattern);
                verifyPattern(patternKey);
                // Clearing is delayed 200 ms so the CORRECT or WRONG colour set by verifyPattern
                // stays on screen briefly before the grid resets.
                patternView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        patternView.clearPattern();
                    }
                }, 200L);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    /**
     * Only stores references; no view is touched until initViews.
     */
    public PatternSetupController(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public void initViews() {
        try {
            // With a null root no listener is attached, so onComplete never fires.
            if (rootView == null) {
                return;
            }

            // The ids come from the setters, which therefore must be called before this method.
            hintText = rootView.findViewById(hintTextId);
            messageText = rootView.findViewById(messageTextId);
            setTextSafe(hintText, R.string.gh);
            setTextSafe(messageText, R.string.gi);
            patternView = rootView.findViewById(patternViewId);
            configurePatternView();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void configurePatternView() {
            try {
                // Without a pattern view nothing is attached and the controller stays idle.
                if (patternView == null) {
                    return;
                }
                patternView.addPatternLockListener(patternListener);
                // A 3 by 3 grid. Dot sizes and path width are converted from dp through
                // AppUtils2.dpToPx and truncated to int.
                patternView.setDotCount(3);
                patternView.setDotNormalSize((int) AppUtils2.dpToPx(10.0F));
                patternView.setDotSelectedSize((int) AppUtils2.dpToPx(24.0F));
                patternView.setPathWidth((int) AppUtils2.dpToPx(3.0F));
                patternView.setAspectRatioEnabled(true);
                patternView.setAspectRatio(2);
                patternView.setCorrectStateColor(Color.GREEN);
                patternView.setWrongStateColor(Color.RED);
                patternView.setDotAnimationDuration(200);
                patternView.setPathEndAnimationDuration(100);
                patternView.setInStealthMode(false);
                patternView.setTactileFeedbackEnabled(true);
                patternView.setInputEnabled(true);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
    }

    /**
     * 验证密码是否正确
     */
    private void verifyPattern(String pattern) {
        try {
            if (setupMode) {
                // Wrong-entry feedback for setup mode is handled inside handlePattern, so the
                // branches below apply only in verify mode.
                if (handlePattern(pattern)) {
                    return;
                }
            } else if (pattern.equals(PrefUtils.getString(context, AppConstants.StringKeys.PATTERN_KEY, ""))) {
                // The CORRECT and WRONG view modes show the colours set in configurePatternView.
                patternView.setViewMode(PatternLockView.CORRECT);
                if (listener != null) {
                    listener.start();
                }
            } else {
                // A wrong unlock shows the error text and calls stop. Attempts are not counted in
                // this mode.
                patternView.setViewMode(PatternLockView.WRONG);
                setTextSafe(messageText, R.string.gj);
                if (listener != null) {
                    listener.stop();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 处理设置模式下的密码输入
     */
    private boolean handlePattern(String pattern) {
        try {
            // The helpers are tried in order. The first consumes every drawing while patternStage
            // is 0; the second consumes only a drawing equal to firstPattern.
            if (handleFirstEntry(pattern)) {
                return true;
            }

            if (confirmSetupPattern(pattern)) {
                return true;
            }

            // Reached only at stage 1, with a pattern different from the first one.
            patternView.setViewMode(PatternLockView.WRONG);
            messageText.setText(R.string.gj);

            // Worked example: the first mismatch raises errorCount from 0 to 1 and keeps stage 1.
            // A second mismatch makes it 2, which is above 1, so the texts, stage, count and
            // firstPattern all reset and the user starts over.
            errorCount += 1;
            if (errorCount > 1) {
                setTextSafe(hintText, R.string.gh);
                setTextSafe(messageText, R.string.gi);
                patternStage = 0;
                errorCount = 0;
                firstPattern = "";
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // false is returned both after a mismatch and after a caught exception.
        return false;
    }

    /**
     * 第一次密码输入
     */
    private boolean handleFirstEntry(String pattern) {
        if (patternStage == 0) {
            // The prompts are reset first, so a too-short entry leaves the initial prompt showing;
            // a valid entry overwrites them below.
            setTextSafe(hintText, R.string.gh);
            setTextSafe(messageText, R.string.gi);
            // Too short: marked WRONG, and returning true stops handlePattern. The stage stays 0
            // and no error is counted.
            if (pattern.length() < minPatternLength) {
                patternView.setViewMode(PatternLockView.WRONG);
                return true;
            }
            setTextSafe(hintText, R.string.gg);
            setTextSafe(messageText, R.string.ge);
            firstPattern = pattern;
            patternStage += 1;
            return true;
        }
        return false;
    }

    /**
     * 第二次密码输入（确认密码）
     */
    private boolean confirmSetupPattern(String pattern) {
        // A match saves the pattern and reports start. patternStage is not changed here, so a
        // further drawing in setup mode is again compared with the same firstPattern.
        if (pattern.equals(firstPattern)) {
            setTextSafe(hintText, R.string.gf);
            setTextSafe(messageText, R.string.gk);
            patternView.setViewMode(PatternLockView.CORRECT);
            PrefUtils.putString(context, AppConstants.StringKeys.PATTERN_KEY, pattern);
            if (listener != null) {
                listener.start();
            }
            return true;
        }
        return false;
    }


    /**
     * Skips null views and logs, rather than throws, any failure from setText, so a missing text
     * view never halts the pattern flow.
     */
    private void setTextSafe(TextView textView, int resId) {
        if (textView == null) {
            return;
        }
        try {
            textView.setText(resId);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void setListener(ActionToggle listener) {
        this.listener = listener;
    }

    /**
     * The id setters are read only by initViews, so changes made after it have no effect.
     */
    public void setPatternViewId(int patternViewId) {
        this.patternViewId = patternViewId;
    }

    public void setHintTextId(int hintTextId) {
        this.hintTextId = hintTextId;
    }

    public void setMessageTextId(int messageTextId) {
        this.messageTextId = messageTextId;
    }

    /**
     * Read on every completed drawing, so a mode switch takes effect with the next pattern.
     */
    public void setSetupMode(boolean setupMode) {
        this.setupMode = setupMode;
    }
}
