// Stand-in for the support library's android.support.v4.app.FragmentPagerAdapter: each page is a Fragment added to
// the pager through the platform's FragmentManager, and detached (kept) when the page leaves.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager fm;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm.fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = fm.findFragmentByTag(tag);
        android.app.FragmentTransaction t = fm.beginTransaction();
        if (fragment != null) {
            t.attach(fragment);
        } else {
            t.add(container.getId(), fragment = getItem(position), tag);
        }
        // Commits each page at once, whereas the library batches them into one transaction that
        // finishUpdate commits.
        t.commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fm.beginTransaction().detach((android.app.Fragment) object).commitNowAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
