/*
 * Shows the message name and content passed in the launch intent, together with the icon and name
 * of the app given by the package extra, and lets interstitial ads show on their own once loaded.
 * The close icon and the back key both lead to onBack, which always targets MainActivity and then
 * calls helpBack.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class ECSmsActivity extends BaseActivity implements View.OnClickListener {
	ImageView iv_close;
	TextView tv_smsName;
	TextView tv_smsContent;
	ImageView sms_appicon;
	TextView sms_appname;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView and initView, so the flag is already on when initAdViews runs.
		needCheckAutoShowIntersAd = true;
		setContentView(R.layout.aq);
		initView();
	}

	/**
	 * 绑定view控件，添加点击监听器
	 */
	private void initView() {
		try {
			initAdViews();
			tv_smsName = (TextView) findViewById(R.id.p6);
			tv_smsContent = (TextView) findViewById(R.id.p5);
			iv_close = (ImageView) findViewById(R.id.g4);
			sms_appicon = (ImageView) findViewById(R.id.mm);
			sms_appname = (TextView) findViewById(R.id.mn);
			iv_close.setOnClickListener(this);
			Intent intent = getIntent();
			String smsName = intent.getStringExtra(AppConstants.EXTRA_SMS_NAME);
			String smsContent = intent.getStringExtra(AppConstants.EXTRA_SMS_CONTENT);
			String pname = intent.getStringExtra(AppConstants.EXTRA_SMS_PACKAGE);
			// The texts are set before the app lookups, so if the icon or name lookup throws, the
			// name and content still show and the exception is only logged.
			tv_smsName.setText(smsName);
			tv_smsContent.setText(smsContent);
			sms_appicon.setImageBitmap(AppUtils.getAppIcon(this, pname));
			sms_appname.setText(AppUtils.getAppName(this, pname));
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	@Override
	protected void onIntersAdLoaded() {
		// Passes each finished interstitial load straight to the automatic-show check enabled in
		// onCreate.
		checkAutoShowIntersAd();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// onBack runs first, and the key is then still passed to the superclass.
			onBack(MainActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onBack(Class<?> aClass) {
		// The argument is ignored; MainActivity is always passed on, whichever class the caller
		// gave.
		super.onBack(MainActivity.class);
		helpBack();
	}

	/**
	 * OnClick事件
	 */
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.g4:
					onBack(MainActivity.class);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
}
