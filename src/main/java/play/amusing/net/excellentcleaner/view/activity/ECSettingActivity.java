/*
 * Settings screen that shows four boolean preferences as checkboxes, opens the ignore list, and
 * opens ECSetTempActivity for a result to change the temperature unit label. Every checkbox
 * defaults to checked when nothing is stored. The charge and smart-reminder boxes are saved from
 * the click listener, while the APK and uninstall boxes are saved through checked-change listeners
 * attached only after their initial state is loaded. The back key is consumed and handed to
 * checkNotifiBack instead of the default handling.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;

public class ECSettingActivity extends BaseActivity {
	CheckBox uninstallCheckBox;
	CheckBox apkCleanCheckBox;
	CheckBox cbCharge;
	CheckBox cbSmart;
	LinearLayout ll_setting_ignoreList;
	LinearLayout ll_setting_temperature;
	TextView tv_temperature_select;
	/**
	 * 按钮监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
					case R.id.bj:
						// A CheckBox toggles before its click listener runs, so isChecked already
						// returns the new state that is saved here.
						PrefUtils.putBoolean(mContext, "sha_charge_monitor", cbCharge.isChecked());
						break;
					case R.id.bk:
						PrefUtils.putBoolean(mContext, "sha_smart_reminder", cbSmart.isChecked());
						break;
					case R.id.hy:
						Intent intent = new Intent(mContext, ECIgnoreListActivity.class);
						startActivity(intent);
						break;
					case R.id.ig:
						Intent tempIntent = new Intent(mContext, ECSetTempActivity.class);
						// Request code 2 pairs with the result code 2 set by the confirm button of
						// ECSetTempActivity.
						startActivityForResult(tempIntent, 2);
						break;
				}
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap);
		initView();
		initToolBar();
		mToolbar.setTitle(getString(R.string.ev));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Both codes must be 2; an ECSetTempActivity closed by cancel or home sets no result, so
		// the label keeps its current text.
		if (requestCode == 2 && resultCode == 2) {
			try {
				// The extra already holds the display string, so it is shown as is without mapping
				// back from a preference value.
				String temperature_unit = data.getStringExtra(AppConstants.EXTRA_TEMP_UNIT);
				tv_temperature_select.setText(temperature_unit);
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkNotifiBack();
			// Returning true stops the back press here, so the superclass never finishes the
			// activity on its own.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化页面UI
	 */
	private void initView() {
		initAdViews();
		uninstallCheckBox = (CheckBox) findViewById(R.id.me);
		apkCleanCheckBox = (CheckBox) findViewById(R.id.md);
		cbCharge = (CheckBox) findViewById(R.id.bj);
		cbSmart = (CheckBox) findViewById(R.id.bk);
		tv_temperature_select = (TextView) findViewById(R.id.p_);
		ll_setting_ignoreList = (LinearLayout) findViewById(R.id.hy);
		ll_setting_ignoreList.setOnClickListener(onClickListener);
		ll_setting_temperature = (LinearLayout) findViewById(R.id.ig);
		ll_setting_temperature.setOnClickListener(onClickListener);
		cbCharge.setOnClickListener(onClickListener);
		cbSmart.setOnClickListener(onClickListener);
		try {
			// Uses the same mapping as ECSetTempActivity: the alt value shows string f6, anything
			// else string f5.
			String tempUnit = PrefUtils.getString(mContext, AppConstants.TEMP_UNIT_KEY, AppConstants.TEMP_UNIT_DEFAULT);
			if (tempUnit.equals(AppConstants.TEMP_UNIT_ALT)) {
				tv_temperature_select.setText(getString(R.string.f6));
			} else {
				tv_temperature_select.setText(getString(R.string.f5));
			}
			boolean apkState = PrefUtils.getBoolean(mContext, AppConstants.PREF_APK_CLEAN, true);
			boolean uninstallState = PrefUtils.getBoolean(mContext, AppConstants.PREF_UNINSTALL_CLEAN, true);
			// These two keys are string literals rather than constants and must match the ones
			// written in the click listener exactly.
			boolean chargeState = PrefUtils.getBoolean(mContext, "sha_charge_monitor", true);
			boolean smartState = PrefUtils.getBoolean(mContext, "sha_smart_reminder", true);

			cbCharge.setChecked(chargeState);
			cbSmart.setChecked(smartState);
			apkCleanCheckBox.setChecked(apkState);
			uninstallCheckBox.setChecked(uninstallState);
			// Attached after setChecked so restoring the saved state does not immediately write it
			// back.
			setCheckChangeListener();
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	/**
	 * 按钮状态监听器
	 */
	private void setCheckChangeListener() {
		try {
			apkCleanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					PrefUtils.putBoolean(mContext, AppConstants.PREF_APK_CLEAN, isChecked);
				}
			});
			uninstallCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					PrefUtils.putBoolean(mContext, AppConstants.PREF_UNINSTALL_CLEAN, isChecked);
				}
			});
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
}
