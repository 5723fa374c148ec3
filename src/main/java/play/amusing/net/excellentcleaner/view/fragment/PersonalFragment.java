/*
 * Builds the personal tab: inflates its layout, binds three clickable rows and a text view, asks
 * the base fragment to show its ad slots, and fills the text with how long the app has been
 * installed. The row clicks go through one shared listener. It branches on the view ID, then opens
 * an activity or sends a feedback email and logs a matching status event. Any exception there is
 * logged instead of thrown.
 */
package play.amusing.net.excellentcleaner.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseFragment;
import play.amusing.net.excellentcleaner.constant.ConfigStrings;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.AppUtils2;
import play.amusing.net.excellentcleaner.utils.FacebookEventLogger;
import play.amusing.net.excellentcleaner.view.activity.ECAboutActivity;
import play.amusing.net.excellentcleaner.view.activity.ECSettingActivity;

public class PersonalFragment extends BaseFragment {
    private View rootView;
    private LinearLayout shareLayout;
    private LinearLayout settingLayout;
    private LinearLayout aboutLayout;
    private TextView timeText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because onCreateView must return the view unattached; the fragment
        // framework adds it to the container itself.
        rootView = inflater.inflate(R.layout.cl, container, false);
        // Must run before refreshDuration, which writes into timeText, and initViews is where
        // timeText is looked up.
        initViews();
        showTopAd();
        showBottomAd();
        refreshDuration();
        return rootView;

    }

    /**
     * The elapsed time is computed once when the view is created, so the text does not advance
     * while the screen stays open.
     */
    private void refreshDuration() {
        long installTime = AppUtils.getInstallTime(context);
        String info = AppUtils.formatDuration(System.currentTimeMillis() - installTime);
        SpannableStringBuilder builder = buildSpannedText(info, getString(R.string.dr));
        timeText.setText(builder);
    }

    /**
     * Colors only the part after the tip. With tip "Used" (4 chars) and info "3 days" (6), the
     * text is "Used 3 days" (11 chars) and the span runs from 4 to 4 + 6 + 1 = 11, so " 3 days",
     * including the separating space, turns green.
     */
    private SpannableStringBuilder buildSpannedText(String info, String tip) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(tip + " " + info);
        final ForegroundColorSpan span = new ForegroundColorSpan(Color.GREEN);
        int startIndex = tip.length();
        int endIndex = info.length() + startIndex + 1;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range from taking the
        // color.
        builder.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void initViews() {
        bindAltAdViews(rootView);

        shareLayout = (LinearLayout) rootView.findViewById(R.id.id);
        settingLayout = (LinearLayout) rootView.findViewById(R.id.ie);
        aboutLayout = (LinearLayout) rootView.findViewById(R.id.ic);
        timeText=(TextView)rootView.findViewById(R.id.pe);
        // All three rows share one listener; the switch in onClick tells them apart by view ID.
        shareLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);


    }

    /**
     * Initialized as a field, so it exists from construction and is already non-null when
     * initViews attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One catch covers all branches, so a failing startActivity or email intent is logged
            // and the click is dropped rather than crashing the screen.
            try {
                switch (v.getId()) {
                    case R.id.ic:
                        Intent toAbout = new Intent(getActivity(), ECAboutActivity.class);
                        startActivity(toAbout);
                        // The event is logged only after startActivity returns; if that call
                        // throws, no event is recorded.
                        FacebookEventLogger.getInstance(getContext()).logEvent(ConfigStrings.StatusKeys.thirdStatus);
                        break;
                    case R.id.id:
                        AppUtils2.sendFeedbackEmail(context);
                        FacebookEventLogger.getInstance(getContext()).logEvent(ConfigStrings.StatusKeys.firstStatus);
                        break;
                    case R.id.ie:
                        Intent toSetting = new Intent(getActivity(), ECSettingActivity.class);
                        startActivity(toSetting);
                        FacebookEventLogger.getInstance(getContext()).logEvent(ConfigStrings.StatusKeys.secondStatus);
                        break;
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    };


}
