/*
 * Presents leftover data for the package named in the launch intent as three rows: an app row
 * whose size is measured on a background thread by SdcardMediaScanner, and ad and memory rows
 * filled with values from randomFloat(1.0F, 10.0F). The clean button closes this screen, starts
 * ECUnInsPkgDetailActivity with all three sizes, and removes the package's stored media data
 * through the scanner. onCreate must bind views, get the scanner and read the package name before
 * the background measurement starts, because the worker reads both.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.manager.SdcardMediaScanner;
import play.amusing.net.excellentcleaner.model.ItemStat;
import play.amusing.net.excellentcleaner.utils.AppUtils2;
import play.amusing.net.excellentcleaner.utils.Bitmaps;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.SizeFormatter;

/**
 * 卸载残留提示界面
 */
public class ECUnInsPkgActivity extends Activity {
	/**
	 * Written by the background worker and read on the UI thread, both through the posted
	 * setApptrashSize call and by the clean button.
	 */
	private volatile long apptrashSize;
	private float memoryTrashSize;
	private float adtrashSize;
	private String pname;
	ImageView iv_selficon;
	LinearLayout ll_uninstall_item_memory;
	LinearLayout ll_uninstall_item_ad;
	LinearLayout ll_uninstall_item_app;
	TextView tv_uninstall_name_memory;
	TextView tv_uninstall_name_ad;
	TextView tv_uninstall_name_app;
	TextView tv_uninstall_size_app;
	SdcardMediaScanner uninstallTrashManager;
	LinearLayout ll_uninstall_info;
	ImageView iv_close;
	Button bt_uninstall_clean;

	/**
	 * 按钮监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Closing discards the measurement and leaves the stored media data in place.
				case R.id.oh:
					finish();
					break;
				case R.id.b4:
					// finish only schedules closing, so the detail screen still starts and
					// deleteMedia still runs after it.
					finish();
					Intent detailIntent = new Intent(getApplicationContext(), ECUnInsPkgDetailActivity.class);
					detailIntent.putExtra(AppConstants.EXTRA_TRASH_TYPE, 6);
					detailIntent.putExtra(AppConstants.EXTRA_APP_TRASH_SIZE, apptrashSize);
					detailIntent.putExtra(AppConstants.EXTRA_AD_TRASH_SIZE, adtrashSize);
					detailIntent.putExtra(AppConstants.EXTRA_MEMORY_TRASH_SIZE, memoryTrashSize);
					startActivity(detailIntent);

					// 说明：清理完残留之后，需要将对应的app的数据清除。
					uninstallTrashManager.deleteMedia(pname);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.at);
			findId();
			uninstallTrashManager = SdcardMediaScanner.getInstance(this);
			pname = getIntent().getStringExtra(AppConstants.EXTRA_PACKAGE_NAME);
			// Started before initView; the posted update can only run after onCreate returns, so
			// the size view is normally bound by then.
			getApptrashSize();
			initRoundBitmap();
			initView();
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	private void findId() {
		iv_selficon = (ImageView) findViewById(R.id.ge);
		ll_uninstall_item_memory = (LinearLayout) findViewById(R.id.im);
		ll_uninstall_item_ad = (LinearLayout) findViewById(R.id.ik);
		ll_uninstall_item_app = (LinearLayout) findViewById(R.id.il);
		ll_uninstall_info = (LinearLayout) findViewById(R.id.ij);
		iv_close = (ImageView) findViewById(R.id.oh);
		bt_uninstall_clean = (Button) findViewById(R.id.b4);
		iv_close.setOnClickListener(onClickListener);
		bt_uninstall_clean.setOnClickListener(onClickListener);
	}

	/**
	 * 获取对应app的残留大小
	 */
	private void getApptrashSize() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Until this finishes apptrashSize is 0, so the first display from initView shows
				// "0M" and the posted call replaces it.
				apptrashSize = uninstallTrashManager.getTotalSize(pname);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setApptrashSize();
					}
				});
			}
		});
	}

	private void setApptrashSize() {
		try {
			String trashSize = "0M";
			// Zero or a negative total shows "0M"; otherwise SizeFormatter supplies the number and
			// unit, which are joined without a space.
			if (apptrashSize > 0) {
				ItemStat stat = SizeFormatter.formatSize(apptrashSize);
				trashSize = stat.weight + stat.label;
			}
			// The view stays null if initView failed before binding it, and the posted update then
			// does nothing.
			if (tv_uninstall_size_app != null)
				tv_uninstall_size_app.setText(trashSize);
		} catch (Exception e) {
			LogUtils.logException(e);
		}

	}

	/**
	 * 初始化圆角图片
	 */
	private void initRoundBitmap() {
		try {
			Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.d2);
			// Rounds every corner with radius 30 before the icon is shown.
			Bitmap croppedBitmap = Bitmaps.getRoundCornerBitmap(originalBitmap, 30, Bitmaps.HalfType.ALL);
			iv_selficon.setImageBitmap(croppedBitmap);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	private void initView() {
		try {
			// All three rows reuse the child ids pa, pb and gf, so each lookup is scoped to its
			// own row layout.
			tv_uninstall_name_app = (TextView) ll_uninstall_item_app.findViewById(R.id.pa);
			tv_uninstall_name_app.setText(getString(R.string.aj));
			tv_uninstall_size_app = (TextView) ll_uninstall_item_app.findViewById(R.id.pb);
			ImageView iv_app = (ImageView) ll_uninstall_item_app.findViewById(R.id.gf);
			iv_app.setImageResource(R.drawable.hi);

			setApptrashSize();

			tv_uninstall_name_ad = (TextView) ll_uninstall_item_ad.findViewById(R.id.pa);
			tv_uninstall_name_ad.setText(getString(R.string.ag));
			TextView t_size_ad = (TextView) ll_uninstall_item_ad.findViewById(R.id.pb);
			// The float is printed in its default string form plus "M", with no rounding, and the
			// same value is later passed to the detail screen.
			adtrashSize = AppUtils2.randomFloat(1.0F, 10.0F);
			t_size_ad.setText(adtrashSize + "M");
			ImageView iv_ad = (ImageView) ll_uninstall_item_ad.findViewById(R.id.gf);
			iv_ad.setImageResource(R.drawable.hh);

			tv_uninstall_name_memory = (TextView) ll_uninstall_item_memory.findViewById(R.id.pa);
			tv_uninstall_name_memory.setText(getString(R.string.dj));
			TextView t_size_mem = (TextView) ll_uninstall_item_memory.findViewById(R.id.pb);
			memoryTrashSize = AppUtils2.randomFloat(1.0F, 10.0F);
			t_size_mem.setText(memoryTrashSize + "M");
			ImageView iv_mem = (ImageView) ll_uninstall_item_memory.findViewById(R.id.gf);
			iv_mem.setImageResource(R.drawable.hj);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

}
