/*
 * Builds two fragments once in the constructor and gives them to a pager. Position 0 is
 * InstallApkFragment and position 1 is AppFileFragment. The same instances are returned on every
 * call.
 */
package play.amusing.net.excellentcleaner.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.fragment.AppFileFragment;
import play.amusing.net.excellentcleaner.view.fragment.InstallApkFragment;

public class ViewPageAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;

    public ViewPageAdapter(FragmentManager fm) {
        super(fm);
        fragments = new Fragment[2];
        createFragments();
    }

    private void createFragments() {
        try {
            fragments[0] = new InstallApkFragment();
            fragments[1] = new AppFileFragment();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a position past the end of the array.
        if (fragments != null && position < fragments.length) {
            return fragments[position];
        }
        return null;
    }

    @Override
    public int getCount() {
        // The array always has two slots, so the count stays 2 even if creating a fragment threw
        // and left a slot null.
        return fragments == null ? 0 : fragments.length;
    }
}
