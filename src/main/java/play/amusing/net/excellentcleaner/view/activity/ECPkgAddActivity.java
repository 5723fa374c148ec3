/*
 * Shows a prompt about an app named by the launching intent, with its label and rounded icon
 * beside this app's own rounded icon. It also shows a line with the number of entries in the
 * intent's dangerous-index string. The close button only finishes. The view button forwards the
 * package name and dangerous-index string unchanged to ECPkgPermissionActivity and finishes this
 * screen.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.Bitmaps;
import play.amusing.net.excellentcleaner.utils.LogUtils;

/**
 * 新安装应用提示界面
 *
 */
public class ECPkgAddActivity extends Activity {

  TextView tv_install_app_name;
  TextView tv_install_permission_des;
  ImageView iv_selficon;
  ImageView iv_install_app;
  Button bt_install_view;
  ImageView iv_close;

  /**
   * Set in initIntent; each stays null when the intent lacks its extra, and count also stays null
   * when dangerousIndex is empty.
   */
  private String pname, count, dangerousIndex;

  private View.OnClickListener onClickListener = v -> {
    try {
      switch (v.getId()) {
        case R.id.g4://关闭
          finish();
          break;
        case R.id.b1://去查看
          Intent intent = new Intent(getApplicationContext(), ECPkgPermissionActivity.class);
          intent.putExtra(AppConstants.EXTRA_DANGEROUS_INDEX, dangerousIndex);
          intent.putExtra(AppConstants.EXTRA_PKG_NAME, pname);
          startActivity(intent);
          finish();
          break;
      }
    } catch (Exception e) {
      LogUtils.printException(e);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      setContentView(R.layout.al);
      findId();
      // initIntent must run before initView, which reads pname and count; findId binds the views
      // and listeners first.
      initIntent();
      initView();
    } catch (Exception e) {
      LogUtils.printException(e);
    }
  }

  private void findId() {
    tv_install_app_name = (TextView) findViewById(R.id.os);
    tv_install_permission_des = (TextView) findViewById(R.id.ou);
    iv_selficon = (ImageView) findViewById(R.id.ge);
    iv_install_app = (ImageView) findViewById(R.id.g_);
    bt_install_view = (Button) findViewById(R.id.b1);
    iv_close = (ImageView) findViewById(R.id.g4);

    iv_close.setOnClickListener(onClickListener);
    bt_install_view.setOnClickListener(onClickListener);
  }

  @SuppressWarnings("deprecation") private void initView() {
    try {
      tv_install_permission_des.setText(getString(R.string.d9, count));
      String appName = "";
      // An unknown package leaves the name empty, and when getAppIcon returns null the install
      // icon keeps whatever the layout shows.
      PackageInfo packageInfo = AppUtils.getPackageInfo(getApplicationContext(), pname);
      if (packageInfo != null) {
        appName =
            packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
      }

      Bitmap appIcon = AppUtils.getAppIcon(getApplicationContext(), pname);

      if (appIcon != null) {
        // Rounded with 30 and HalfType.ALL, the same arguments used for this app's own icon below.
        Bitmap scaleBitmap = Bitmaps.getRoundCornerBitmap(appIcon, 30, Bitmaps.HalfType.ALL);
        iv_install_app.setImageBitmap(scaleBitmap);
      }

      tv_install_app_name.setText(appName);
      Bitmap selfIcon =
          Bitmaps.getRoundCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.d2),
              30, Bitmaps.HalfType.ALL);
      iv_selficon.setImageBitmap(selfIcon);
    } catch (Exception e) {
      LogUtils.printException(e);
    }
  }

  private void initIntent() {
    try {
      Intent intent = getIntent();
      if (intent == null) {
        return;
      }
      pname = intent.getStringExtra(AppConstants.EXTRA_PKG_NAME);
      dangerousIndex = intent.getStringExtra(AppConstants.EXTRA_DANGEROUS_INDEX);
      if (!TextUtils.isEmpty(dangerousIndex)) {
        // Counts the segments split on "_": "3_7_12" gives "3". Java's split drops trailing empty
        // strings, so "3_7_" gives "2".
        count = dangerousIndex.split("_").length + "";
      }
    } catch (Exception e) {
      LogUtils.printException(e);
    }

  }
}
