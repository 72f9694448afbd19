// Stand-in for the Wear support library's FragmentGridPagerAdapter (not served by the registry):
// supplies a platform Fragment per (row, column) to a GridViewPager.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentGridPagerAdapter {
    final FragmentManager fragmentManager;
    GridViewPager pager;

    public FragmentGridPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    public void notifyDataSetChanged() {
        if (pager != null) pager.showCurrent();
    }
}
