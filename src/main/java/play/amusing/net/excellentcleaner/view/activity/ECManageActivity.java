/*
 * Hosts two pages in a ViewPager fed by ViewPageAdapter, with two text tabs above it. Tapping a
 * tab moves the pager to page 0 or 1. Every page selection, whether by tap or swipe, restyles the
 * tabs so the current page's tab is bold in the hx color and the other is plain in dd. Tab styling
 * is driven only by the page listener; the click handler only changes the page.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.adapter.ViewPageAdapter;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class ECManageActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView tv_apk_package;
    private TextView tv_app_installed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        // initView does not use the toolbar, so its position only matters in that initToolBar must
        // run before mToolbar.setTitle.
        initView();
        initToolBar(); // 初始化toolbar
        mToolbar.setTitle(R.string.di);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pr);
        tv_app_installed = (TextView) findViewById(R.id.a9);
        tv_apk_package = (TextView) findViewById(R.id.a8);
        tv_app_installed.setOnClickListener(onClickListener);
        tv_apk_package.setOnClickListener(onClickListener);

        mViewPager.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // a9 maps to page 0 and a8 to page 1; taps on other views do nothing.
                switch (v.getId()) {
                    case R.id.a9:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.a8:
                        mViewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Any position other than 0 is styled as the second tab, so a third page would also
            // highlight tv_apk_package.
            if (position == 0) {
                tv_app_installed.setTextColor(getResources().getColor(R.color.hx));
                tv_app_installed.setTypeface(Typeface.DEFAULT_BOLD);
                tv_apk_package
                        .setTextColor(getResources().getColor(R.color.dd));
                tv_apk_package.setTypeface(Typeface.DEFAULT);
            }
            else {
                tv_apk_package.setTextColor(getResources().getColor(R.color.hx));
                tv_apk_package.setTypeface(Typeface.DEFAULT_BOLD);
                tv_app_installed
                        .setTextColor(getResources().getColor(R.color.dd));
                tv_app_installed.setTypeface(Typeface.DEFAULT);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
}
