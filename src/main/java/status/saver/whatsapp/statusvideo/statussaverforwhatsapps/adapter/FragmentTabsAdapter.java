package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter;

import android.support.v4.app.f;
import android.support.v4.app.k;
import android.support.v4.app.o;

import java.util.ArrayList;
import java.util.List;

//pager adapter holding fragments together with their page titles.
public class FragmentTabsAdapter extends o {
    /**
     * Fragments and titles are kept in parallel lists, so index i in each belongs to the same
     * page. addFragment is the only place that keeps them aligned.
     */
    private final List<f> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabsAdapter(k fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public f a(int i) {
        return fragments.get(i);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    public void addFragment(f fragment, String str) {
        fragments.add(fragment);
        titles.add(str);
    }

    public void setFragment(int i, f fragment) {
        // Replaces only the fragment at i and keeps its title; i must already exist.
        fragments.set(i, fragment);
    }

    @Override
    public CharSequence c(int i) {
        return titles.get(i);
    }
}
