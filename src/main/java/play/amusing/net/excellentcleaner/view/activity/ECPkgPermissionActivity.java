/*
 * Shows one installed app's name, icon and a three-column grid of permission descriptions. These
 * are built from intent extras holding the package name and an underscore-separated list of
 * indices into AppConstants.descriptionResIds. Tapping the detail text opens the app's details for
 * the stored package name. Both the toolbar home item and the back key go through onBack.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.adapter.StringAdapter;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class ECPkgPermissionActivity extends BaseActivity {

    ImageView iv_appicon;
    TextView tv_app_name;
    List<String> permissionList = null;
    RecyclerView recycle_view_installpermission;
    TextView tv_install_detail;
    private String pname;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needCheckAutoShowIntersAd = true;
        setContentView(R.layout.am);
        // findId must run before initIntent, which writes into the name and icon views; initIntent
        // must run before initAdapter so the adapter gets the filled permissionList rather than
        // null.
        findId();
        initIntent();
        initAdapter();
        initToolBar();
    }

    private void findId() {
        initAdViews();
        tv_app_name = (TextView) findViewById(R.id.fy);
        iv_appicon = (ImageView) findViewById(R.id.fx);
        recycle_view_installpermission = (RecyclerView) findViewById(R.id.lc);
        tv_install_detail = (TextView) findViewById(R.id.ot);
        tv_install_detail.setOnClickListener(onClickListener);
    }

    /**
     * A field initializer, so it already exists when findId attaches it; pname is read at click
     * time, after initIntent has set it.
     */
    private  View.OnClickListener onClickListener = new  View.OnClickListener() {
        @Override
        public void onClick(View v) {
                if(v.getId()==R.id.ot){
                    AppUtils.showAppDetails(getApplicationContext(),pname);
                }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBack(MainActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onIntersAdLoaded() {
        checkAutoShowIntersAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack(MainActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onBack(Class<?> clazz) {
        // The clazz argument is not used; MainActivity is always passed, followed by helpBack.
        super.onBack(MainActivity.class);
        helpBack();
    }

    private void initAdapter() {
        StringAdapter adapter = new StringAdapter(this.mContext, permissionList);
        recycle_view_installpermission.setAdapter(adapter);
        // Three descriptions per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recycle_view_installpermission.setLayoutManager(manager);
    }

    /**
     * Reads the package name and the "_"-separated permission indices from the intent;
     * each index selects a description string resource.
     */
    private void initIntent() {
        try {
            Intent intent = this.getIntent();
            final String permissions = intent.getStringExtra(AppConstants.EXTRA_PERMISSIONS);
            final String packageName = intent.getStringExtra(AppConstants.EXTRA_PACKAGE_NAME);
            pname = packageName;
            // For "2_5" the tags are "2" and "5", giving getString(descriptionResIds[2]) and
            // getString(descriptionResIds[5]). A missing extra makes split throw, leaving
            // permissionList null and the name and icon unset. An empty string yields one empty
            // tag, which parseInt rejects.
            String[] index = permissions.split("_");
            if (index != null && index.length > 0) {
                permissionList = new ArrayList<String>();
                String permtip = null;
                for (int i = 0; i < index.length; ++i) {
                    String tag = index[i];
                    // A non-numeric or out-of-range tag throws here and stops the loop, keeping
                    // only the earlier entries; the name and icon lines below are then skipped.
                    int id = AppConstants.descriptionResIds[Integer.parseInt(tag)];
                    permtip = this.getString(id);
                    permissionList.add(permtip);
                }
            }
            tv_app_name.setText(AppUtils.getAppName(this, packageName));
            iv_appicon.setImageBitmap(AppUtils.getAppIcon(this, packageName));
        } catch (Exception e) {
            // Failures are only logged, so the screen shows whatever was set before the exception.
            LogUtils.logException(e);
        }
    }

}
