/*
 * Wraps an already inflated LinearLayout guide layer. The constructor looks up its child views
 * once. setState then switches which of the three child groups is visible and which Lottie asset
 * plays, and show makes the whole layer visible. One click handler is shared by the close button
 * and the bottom action text; it hides the layer first and then reports the click through
 * GuideListener. The text, title-size and skip-hint setters only touch views that were found, so
 * they can be called in any order after construction.
 */
package play.amusing.net.excellentcleaner.view.customview;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.utils.AppUtils2;
import play.amusing.net.excellentcleaner.utils.LogUtils;

/**
 * 引导遮罩层：根据状态切换引导视图的显示与动画。
 */
public class GuideOverlay {
    // 根容器
    private LinearLayout rootLayout;
    // 关闭按钮
    private ImageView closeButton;
    // 手势引导容器
    private LinearLayout gestureLayout;
    // 点击引导容器
    private LinearLayout clickHintLayout;
    // 页面容器
    private FrameLayout pageFrame;
    // Lottie 主动画
    private LottieAnimationView primaryAnimation;
    // Lottie 次动画（与主动画叠加）
    private LottieAnimationView secondaryAnimation;
    // 标题文本
    private TextView titleText;
    // 跳过提示文本
    private TextView skipText;
    // 底部操作文本
    private TextView actionText;

    // 当前页面状态（10/20/30）
    private int state;
    // 事件回调
    private GuideListener listener;

    // 统一按钮点击监听（处理关闭、动作）
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs for both registered views. Any exception from the listener is caught and
            // logged, so a click never propagates an error.
            try {
                // 任意按钮点击后隐藏引导层
                if (rootLayout != null) {
                    // The layer is hidden before dispatch. A listener that calls show() again
                    // therefore sees the layer reappear instead of having it hidden afterwards.
                    rootLayout.setVisibility(View.GONE);
                }
                int id = v.getId();
                // R.id.aj is the id used for closeButton and R.id.ae the id used for actionText in
                // bindViews, so this branch picks onClose or onAction. A click from any other view
                // only hides the layer.
                if (id == R.id.aj) {
                    if (listener != null) {
                        listener.onClose();
                    }
                } else if (id == R.id.ae) {
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    /**
     * 构造方法
     */
    public GuideOverlay(LinearLayout rootLayout) {
        // rootLayout must be set before bindViews, which searches inside it. A null root makes the
        // first lookup throw, which bindViews catches, leaving every view field null.
        this.rootLayout = rootLayout;
        bindViews();
    }

    /**
     * 绑定视图控件并初始化监听
     */
    private void bindViews() {
        try {
            closeButton = rootLayout.findViewById(R.id.aj);
            gestureLayout = rootLayout.findViewById(R.id.af);
            clickHintLayout = rootLayout.findViewById(R.id.ah);
            pageFrame = rootLayout.findViewById(R.id.am);
            primaryAnimation = rootLayout.findViewById(R.id.ag);
            secondaryAnimation = rootLayout.findViewById(R.id.ai);
            titleText = rootLayout.findViewById(R.id.al);
            skipText = rootLayout.findViewById(R.id.ak);
            actionText = rootLayout.findViewById(R.id.ae);
            // 绑定点击监听
            closeButton.setOnClickListener(clickListener);
            actionText.setOnClickListener(clickListener);
            // 取消根布局的点击监听
            rootLayout.setOnClickListener(null);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 设置页面状态并切换视图（根据状态更新显示/动画）
     */
    public void setState(int state) {
        // The state is stored even for values the switch does not handle; those values leave every
        // view as it was.
        this.state = state;
        try {
            switch (state) {
                // 10 shows only pageFrame and makes no animation call.
                case 10: // 只显示 pageFrame
                    if (pageFrame != null) {
                        pageFrame.setVisibility(View.VISIBLE);
                    }
                    if (gestureLayout != null) {
                        gestureLayout.setVisibility(View.GONE);
                    }
                    if (clickHintLayout != null) {
                        clickHintLayout.setVisibility(View.GONE);
                    }
                    break;
                case 20: // 点击引导状态：显示手势 + 点击提示
                    if (pageFrame != null) {
                        pageFrame.setVisibility(View.GONE);
                    }
                    if (gestureLayout != null) {
                        gestureLayout.setVisibility(View.VISIBLE);
                    }
                    if (clickHintLayout != null) {
                        clickHintLayout.setVisibility(View.VISIBLE);
                    }
                    // Each animation is paused before its asset is swapped, so moving here from
                    // state 30 replaces the running clip. The repeat count set right after play
                    // applies to the running animator: 8 repeats give 9 plays in total.
                    if (primaryAnimation != null) {
                        primaryAnimation.pauseAnimation();
                        primaryAnimation.setAnimation("click.json");
                        primaryAnimation.playAnimation();
                        primaryAnimation.setRepeatCount(8);
                    }
                    if (secondaryAnimation != null) {
                        secondaryAnimation.pauseAnimation();
                        secondaryAnimation.setAnimation("lead_gesture.json");
                        secondaryAnimation.playAnimation();
                        // 4 repeats give 5 plays of the gesture clip on the secondary view.
                        secondaryAnimation.setRepeatCount(4);
                    }
                    break;
                case 30: // 只显示手势引导
                    if (pageFrame != null) {
                        pageFrame.setVisibility(View.GONE);
                    }
                    if (clickHintLayout != null) {
                        clickHintLayout.setVisibility(View.GONE);
                    }
                    if (gestureLayout != null) {
                        gestureLayout.setVisibility(View.VISIBLE);
                    }
                    if (primaryAnimation != null) {
                        // The cast requires the animation's parent to be a FrameLayout. Any other
                        // parent makes it throw, and the catch then skips the rest of this case,
                        // including starting the clip.
                        FrameLayout.LayoutParams animationLayoutParams = (FrameLayout.LayoutParams) primaryAnimation.getLayoutParams();
                        // Sets a 20 dp top margin, converted through AppUtils2.dpToPx and
                        // truncated to int.
                        animationLayoutParams.topMargin = (int) AppUtils2.dpToPx(20.0F);
                        primaryAnimation.pauseAnimation();
                        // In state 30 the primary view plays the gesture asset instead of
                        // click.json, and the secondary view is left untouched. 5 repeats give 6
                        // plays.
                        primaryAnimation.setAnimation("lead_gesture.json");
                        primaryAnimation.playAnimation();
                        primaryAnimation.setRepeatCount(5);
                    }
                    break;
                default:
                    // 其他状态不处理
                    break;
            }
        } catch (Exception e) {
            // Errors from any case are only logged. Views changed before the failure keep their
            // new visibility.
            LogUtils.logException(e);
        }
    }

    /**
     * 显示引导 Overlay
     */
    public void show() {
        // Only the root is made visible; which inner group shows depends on the last setState
        // call.
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题文本（仅在非空时生效）
     */
    public void setTitle(String title) {
        // Null or empty input keeps the previous title instead of blanking it.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 设置底部操作按钮文字
     */
    public void setActionText(String actionTerm) {
        // Same rule as setTitle: null or empty leaves the current label.
        if (TextUtils.isEmpty(actionTerm)) {
            return;
        }
        if (actionText != null) {
            actionText.setText(actionTerm);
        }
    }

    /**
     * 设置标题文字大小（sp）
     */
    public void setTitleSize(int sizeSp) {
        if (titleText != null) {
            // The value is read as sp, so the final pixel size also scales with the user's
            // font-size setting.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    /**
     * 隐藏跳过提示
     */
    public void hideSkipText() {
        if (skipText != null) {
            // GONE rather than INVISIBLE, so the hint frees its space in the layout.
            skipText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置事件监听
     */
    public void setListener(GuideListener listener) {
        // The click handler reads this field at click time, so a later call replaces the earlier
        // listener. With null, clicks only hide the layer.
        this.listener = listener;
    }

    /**
     * 对外暴露的事件回调
     */
    public interface GuideListener {
        /**
         * Called after the layer hides, when the close button was tapped.
         */
        void onClose();
        /**
         * Called after the layer hides, when the action text was tapped.
         */
        void onAction();
    }
}
