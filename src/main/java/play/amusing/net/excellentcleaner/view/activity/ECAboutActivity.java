/*
 * Shows an about screen whose two text links each open a URL from AppConstants in the app's own
 * ECSafeBrowserActivity rather than an outside browser. onCreate inflates the layout, wires both
 * links to one shared click listener and then titles the toolbar. The listener picks the URL by
 * view id and hands it to startBrowser.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class ECAboutActivity extends BaseActivity {
    TextView tv_privacy_policy;
    TextView tv_service_term;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        initView();
        initToolBar();
        mToolbar.setTitle(R.string.e1);
    }

    private void initView() {
        initAdViews();
        tv_privacy_policy = (TextView) findViewById(R.id.p1);
        tv_service_term = (TextView) findViewById(R.id.p4);

        tv_privacy_policy.setOnClickListener(onClickListener);
        tv_service_term.setOnClickListener(onClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared by both links; the switch on view id chooses the URL, and an id matching neither case
     * does nothing. Only the privacy policy URL is trimmed before use.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.p1:
                        startBrowser(AppConstants.PRIVACY_POLICY_URL.trim());
                        break;
                    case R.id.p4:
                        startBrowser(AppConstants.SERVICE_TERM_URL);
                        break;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    /**
     * Builds an explicit VIEW intent that carries the URL as data and names ECSafeBrowserActivity
     * in package net.amusing.play by class name, so no other app is offered to handle it. If
     * startActivity throws, for example because that activity cannot be resolved, the exception is
     * logged and this screen stays open.
     */
    public void startBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setClassName("net.amusing.play", "play.amusing.net.excellentcleaner.view.activity.ECSafeBrowserActivity");
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

}
