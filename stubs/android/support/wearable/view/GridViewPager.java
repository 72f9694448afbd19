// Stand-in for the Wear support library's GridViewPager (not served by the registry): a FrameLayout
// showing the adapter's fragment for the current (row, column); pages change via setCurrentItem.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The Wear library's GridViewPager pages on swipe gestures; this stub holds only the current
 * page's fragment and changes page only through setCurrentItem.
 */
public class GridViewPager extends FrameLayout {
    private FragmentGridPagerAdapter adapter;
    private OnPageChangeListener listener;
    private int row, column;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getId() == NO_ID) setId(generateViewId());
    }

    public void setAdapter(FragmentGridPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.pager = this;
        showCurrent();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public Point getCurrentItem() {
        return new Point(column, row);
    }

    public void setCurrentItem(int row, int column) {
        if (row == this.row && column == this.column) return;
        this.row = row;
        this.column = column;
        showCurrent();
        if (listener != null) listener.onPageSelected(row, column);
    }

    void showCurrent() {
        if (adapter == null) return;
        FragmentManager fm = adapter.fragmentManager;
        Fragment page = adapter.getFragment(row, column);
        Fragment shown = fm.findFragmentById(getId());
        if (page != null) fm.beginTransaction().replace(getId(), page).commitAllowingStateLoss();
        else if (shown != null) fm.beginTransaction().remove(shown).commitAllowingStateLoss();
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPx, int columnOffsetPx);

        void onPageSelected(int row, int column);

        void onPageScrollStateChanged(int state);
    }
}
