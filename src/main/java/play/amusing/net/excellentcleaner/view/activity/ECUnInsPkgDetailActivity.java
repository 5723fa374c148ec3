/*
 * Plays the looping clean.json Lottie animation while a main-thread Handler steps through three
 * fixed icons every 500 ms, sliding each one up by 200 dp, and on the fourth step swaps the page
 * for the finish layout. Back, the home item and any click routed here all go to onBack with
 * MainActivity, which then shows an interstitial ad.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.utils.AppUtils2;
import play.amusing.net.excellentcleaner.utils.LogUtils;

/**
 * 卸载残留动画界面
 */
public class ECUnInsPkgDetailActivity extends BaseActivity implements View.OnClickListener {
	private int totalAppNum = 3;
	private int curAppNum;
	FrameLayout fl_uninstall_page;
	ImageView iv_app_icon;
	LottieAnimationView lottieAnim;
	LinearLayout clean_finish_root_layout;
	private final int MSG_UPDATEICON = 10;
	/**
	 * Each tick calls setAppIcon, which increments curAppNum, then reschedules while curAppNum is
	 * at most 3; ticks at 0, 1 and 2 show icons, and the tick at 3 shows the finish page and
	 * leaves curAppNum at 4, so no further message is sent.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATEICON) {
				setAppIcon();
				// 结束页显示之后不再继续刷新
				if (curAppNum <= totalAppNum) {
					mHandler.sendEmptyMessageDelayed(MSG_UPDATEICON, 500);
				}
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.as);
		findId();
		initFinishPageView(clean_finish_root_layout);
		initToolBar();
		lottieAnim.setAnimation("clean.json");
		lottieAnim.loop(true);
		lottieAnim.playAnimation();
		// The first tick is immediate and later ones follow at 500 ms intervals, about 1.5 s in
		// total.
		mHandler.sendEmptyMessage(MSG_UPDATEICON);
	}

	private void findId() {
		fl_uninstall_page = (FrameLayout) findViewById(R.id.ee);
		iv_app_icon = (ImageView) findViewById(R.id.fx);
		clean_finish_root_layout = (LinearLayout) findViewById(R.id.bw);
		lottieAnim = (LottieAnimationView) findViewById(R.id.ja);
	}

	/**
	 * 设置app该项的icon
	 */
	private void setAppIcon() {
		try {
			// Indices 0, 1 and 2 pick the app, ad and memory drawables, in the same order as the
			// rows of ECUnInsPkgActivity.
			if (curAppNum < totalAppNum) {
				if (curAppNum == 0) {
					iv_app_icon.setImageResource(R.drawable.hi);
				} else if (curAppNum == 1) {
					iv_app_icon.setImageResource(R.drawable.hh);
				} else if (curAppNum == 2) {
					iv_app_icon.setImageResource(R.drawable.hj);
				}
				// The slide lasts 500 ms, the same as the tick interval, so each icon finishes
				// moving as the next one is set.
				TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0, -AppUtils2.dpToPx(200));
				slideUp.setDuration(500);
				iv_app_icon.startAnimation(slideUp);
			} else {
				// Reached once curAppNum reaches totalAppNum.
				fl_uninstall_page.setVisibility(View.GONE);
				clean_finish_root_layout.setVisibility(View.VISIBLE);
				lottieAnim.clearAnimation();
				lottieAnim.setVisibility(View.GONE);
				endNormalOKView.startAnimation();
			}
			curAppNum++;
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBack(MainActivity.class);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack(MainActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onBack(Class<?> aClass) {
		// The superclass handling runs first, and then the interstitial ad is requested.
		super.onBack(aClass);
		showIntersAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks, so none animates the views of a closed page.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		onBack(MainActivity.class);
	}
}
