/*
 * Shows the advanced-tools screen: it inflates its layout, finds four feature rows, gives them one
 * shared click listener, then shows the top and bottom ads. The listener picks the target activity
 * from the id of the tapped row, starts it and logs a matching event. For the locker row it first
 * reads the saved lock password, then opens a setup guide when none is stored or the locker itself
 * when one is.
 */
package play.amusing.net.excellentcleaner.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseFragment;
import play.amusing.net.excellentcleaner.constant.AppConstants.StringKeys;
import play.amusing.net.excellentcleaner.constant.ConfigStrings.ActionKeys;
import play.amusing.net.excellentcleaner.utils.FacebookEventLogger;
import play.amusing.net.excellentcleaner.utils.PrefUtils;
import play.amusing.net.excellentcleaner.view.activity.ECClipboardActivity;
import play.amusing.net.excellentcleaner.view.activity.ECLockerGuideActivity;
import play.amusing.net.excellentcleaner.view.activity.ECLockerSelfActivity;
import play.amusing.net.excellentcleaner.view.activity.ECNotificationActivity;
import play.amusing.net.excellentcleaner.view.activity.ECSafeBrowserActivity;

public class AdvanceFragment extends BaseFragment {

    /**
     * Kept only so bindViews can attach the shared listener; the listener tells the rows apart by
     * view id, not by these fields.
     */
    private LinearLayout clipboardLayout;
    private LinearLayout lockerLayout;
    private LinearLayout notificationLayout;
    private LinearLayout safeBrowserLayout;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because onCreateView must return the view unattached
        // and let the fragment manager add it to the container.
        View view = inflater.inflate(R.layout.cj, container, false);

        bindViews(view);

        showTopAd();
        showBottomAd();

        return view;
    }


    /**
     * 点击事件页
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any exception from building the intent, starting the activity or logging is printed
            // and swallowed, so a failed tap leaves the screen unchanged instead of crashing the
            // app.
            try {
                switch (v.getId()) {
                    // The clipboard row: the activity is started before the event is logged, so a
                    // failure in startActivity also skips the log entry.
                    case R.id.hq:
                        Intent intent = new Intent(getActivity(), ECClipboardActivity.class);
                        startActivity(intent);
                        FacebookEventLogger.getInstance(getContext()).logEvent(ActionKeys.clipboardAction);
                        break;

                    case R.id.hp:
                        // The empty default makes a missing key and an empty saved value behave
                        // the same. For example, on first use with nothing saved, isEmpty is true
                        // and the guide opens.
                        String passwordString = PrefUtils.getString(context, StringKeys.lockPasswordKey, "");
                        if (TextUtils.isEmpty(passwordString)) {
                            Intent guideIntent = new Intent(getActivity(), ECLockerGuideActivity.class);
                            startActivity(guideIntent);
                            FacebookEventLogger.getInstance(getContext()).logEvent(ActionKeys.lockerGuideAction);
                        } else {
                            // With a password saved, the locker opens directly and a different
                            // event is logged, so the two paths can be counted apart.
                            Intent lockerIntent = new Intent(getActivity(), ECLockerSelfActivity.class);
                            startActivity(lockerIntent);
                            FacebookEventLogger.getInstance(getContext()).logEvent(ActionKeys.lockerAction);
                        }
                        break;

                    case R.id.hr:
                        Intent notificationIntent = new Intent(getActivity(), ECNotificationActivity.class);
                        startActivity(notificationIntent);
                        FacebookEventLogger.getInstance(getContext()).logEvent(ActionKeys.notificationAction);
                        break;

                    case R.id.hs:
                        Intent browserIntent = new Intent(getActivity(), ECSafeBrowserActivity.class);
                        startActivity(browserIntent);
                        FacebookEventLogger.getInstance(getContext()).logEvent(ActionKeys.safeBrowserAction);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 绑定视图
     */
    private void bindViews(View view) {

        bindAltAdViews(view);
        clipboardLayout = (LinearLayout) view.findViewById(R.id.hq);
        lockerLayout = (LinearLayout) view.findViewById(R.id.hp);
        notificationLayout = (LinearLayout) view.findViewById(R.id.hr);
        safeBrowserLayout = (LinearLayout) view.findViewById(R.id.hs);

        // All four rows share itemClickListener, which switches on the row id. A new row needs
        // both a findViewById here and a matching case there.
        clipboardLayout.setOnClickListener(itemClickListener);
        lockerLayout.setOnClickListener(itemClickListener);
        notificationLayout.setOnClickListener(itemClickListener);
        safeBrowserLayout.setOnClickListener(itemClickListener);
    }

}
