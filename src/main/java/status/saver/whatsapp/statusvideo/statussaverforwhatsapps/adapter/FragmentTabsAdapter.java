/*
 * Supplies a view pager with fragments and their tab titles from two parallel lists that share an
 * index: addFragment appends to both, getItem and getPageTitle read the same position, and the
 * page count follows the fragment list.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

//pager adapter holding fragments together with their page titles.
public class FragmentTabsAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabsAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Appending to both lists together keeps title i matched to fragment i.
     */
    public void addFragment(Fragment fragment, String str) {
        fragments.add(fragment);
        titles.add(str);
    }

    public void setFragment(int i, Fragment fragment) {
        fragments.set(i, fragment);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return titles.get(i);
    }
}
