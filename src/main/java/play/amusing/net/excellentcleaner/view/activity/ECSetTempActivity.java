/*
 * Lets the user choose between two temperature units with a radio group, saving the choice to
 * preferences at every change and returning the matching display string to the caller with result
 * code 2 when confirm is pressed. The stored preference decides which radio starts checked, and
 * the change listener is attached only afterwards, so loading the screen neither writes
 * preferences nor sets temperature_unit. Cancel simply finishes, leaving whatever the listener has
 * already saved.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;

public class ECSetTempActivity extends BaseActivity {
	/**
	 * Display string (string f5 or f6) of the chosen unit; it stays null until the radio changes,
	 * and if it is still null on confirm, clickSureButton derives it from the stored preference.
	 */
	private String temperature_unit;
	RadioGroup rg_temperature_unit;
	RadioButton rb_huashi;
	RadioButton rb_sheshi;
	TextView tv_cancel;
	TextView tv_sure;

	/**
	 * 按钮监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
					case R.id.oc:
						finish();
						break;
					case R.id.p9:
						clickSureButton();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
	};

	/**
	 * 单选按钮点击监听器
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				// Reads the checked id from the group rather than using checkedId, and the text of
				// that button is then compared with string f4.
				int rb_id = group.getCheckedRadioButtonId();
				RadioButton rbButton = (RadioButton) findViewById(rb_id);
				temperature_unit = rbButton.getText().toString();

				// A match stores the default unit value and the f5 label; any other text,
				// including the other button's, stores the alt value and the f6 label.
				if (temperature_unit.equals(getString(R.string.f4))) {
					temperature_unit = getString(R.string.f5);
					PrefUtils.putString(mContext, AppConstants.TEMP_UNIT_KEY, AppConstants.TEMP_UNIT_DEFAULT);
				} else {
					temperature_unit = getString(R.string.f6);
					PrefUtils.putString(mContext, AppConstants.TEMP_UNIT_KEY, AppConstants.TEMP_UNIT_ALT);
				}
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar);
		findId();
		initView();
		initToolBar();
		mToolbar.setTitle(R.string.ev);
	}

	private void findId() {
		initAdViews();
		rg_temperature_unit = (RadioGroup) findViewById(R.id.lg);
		rb_huashi = (RadioButton) findViewById(R.id.l5);
		rb_sheshi = (RadioButton) findViewById(R.id.l6);
		tv_cancel = (TextView) findViewById(R.id.oc);
		tv_sure = (TextView) findViewById(R.id.p9);
		tv_sure.setOnClickListener(onClickListener);
		tv_cancel.setOnClickListener(onClickListener);
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		try {
			String tempUnit = PrefUtils.getString(mContext, AppConstants.TEMP_UNIT_KEY, AppConstants.TEMP_UNIT_DEFAULT);
			// Only the alt value checks rb_huashi; the default or any unexpected stored value
			// checks rb_sheshi.
			if (tempUnit.equals(AppConstants.TEMP_UNIT_ALT)) {
				rb_huashi.setChecked(true);
			} else {
				rb_sheshi.setChecked(true);
			}
			rg_temperature_unit.setOnCheckedChangeListener(onCheckedChangeListener);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the screen without setting a result but still lets the superclass handle
		// the item.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void clickSureButton() {
		try {
			// Empty means the user confirmed without changing the radio, so the label is rebuilt
			// from the preference with the same mapping as the listener: alt gives f6, anything
			// else gives f5.
			if (TextUtils.isEmpty(temperature_unit)) {
				temperature_unit = PrefUtils.getString(mContext, AppConstants.TEMP_UNIT_KEY, AppConstants.TEMP_UNIT_DEFAULT);
				if (temperature_unit.equals(AppConstants.TEMP_UNIT_ALT)) {
					temperature_unit = getString(R.string.f6);
				} else {
					temperature_unit = getString(R.string.f5);
				}
			}
			Intent intent = new Intent();
			intent.putExtra(AppConstants.EXTRA_TEMP_UNIT, temperature_unit);
			// Result code 2 is what ECSettingActivity requires, together with request code 2,
			// before it reads the extra.
			setResult(2, intent);
			finish();
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
}
