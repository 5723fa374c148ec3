/*
 * Three tab labels and a three-page pager are kept in step in both directions. A label click moves
 * the pager to that label's index, and each page change recolours the labels through selectTab.
 * Both sides work by index alone, so the order of the tabs array must match the adapter's
 * positions: 0 home, 1 advance, 2 personal. onCreate marks the first tab before it asks for the
 * permission.
 */
package play.amusing.net.excellentcleaner;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.fragment.AdvanceFragment;
import play.amusing.net.excellentcleaner.view.fragment.HomeFragment;
import play.amusing.net.excellentcleaner.view.fragment.PersonalFragment;

/**
 * The launcher: the Home, Tools and Me tabs in a pager, chosen by swiping or by the tab bar below.
 * On first start it asks for the storage permission that the junk scan needs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView[] tabs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tabs);
        initToolBar();
        tabs = new TextView[]{(TextView) findViewById(R.id.main_tab_home),
                (TextView) findViewById(R.id.main_tab_advance), (TextView) findViewById(R.id.main_tab_personal)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        // With three pages, a limit of 2 keeps every page alive from any position. Swiping from
        // the first page to the third never destroys the first.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new HomeFragment();
                }
                // Any position other than 0 or 1 yields the personal page. getCount keeps
                // positions within 0 to 2.
                return position == 1 ? new AdvanceFragment() : new PersonalFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // The pager drives the highlight, so a swipe and a tab click end in the same selectTab
        // call.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // ViewPager does not call onPageSelected for the page shown when the adapter is set, so
        // the first tab is marked here by hand.
        selectTab(0);
        requestStoragePermission();
    }

    @Override
    public boolean isShowBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                // Only the pager position changes here. The highlight follows through the page
                // listener, and clicking the tab already shown changes nothing.
                viewPager.setCurrentItem(i);
            }
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            // setSelected lets the label's state drawables follow. The text colour is set in code:
            // R.color.ax for the chosen index and text_light for the rest.
            tabs[i].setTextColor(ContextCompat.getColor(this, i == position ? R.color.ax : R.color.text_light));
        }
    }

    private void requestStoragePermission() {
        try {
            // Only the first entry of storagePermissions decides whether to ask. If it is not
            // granted, the whole array is requested with request code 1.
            if (ContextCompat.checkSelfPermission(this, AppConstants.storagePermissions[0])
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, AppConstants.storagePermissions, 1);
            }
        } catch (Exception e) {
            // A failure is only logged, and the activity goes on without the permission.
            LogUtils.logException(e);
        }
    }
}
