// Stand-in for the support library's android.support.v4.view.PagerAdapter: the pages a ViewPager shows.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Only requests a layout here; the library's ViewPager rechecks its pages.
     */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.requestLayout();
        }
    }
}
