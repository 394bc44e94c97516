package HelperClasses;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A pager of fixed tabs, one title each; the screens' adapters only say which fragment each tab holds.
 */
public abstract class TabsFragmentAdapter extends FragmentPagerAdapter {

    final String[] tabTitles;
    /**
     * The fragments the pager has attached, by position. They are recorded in instantiateItem,
     * before the pager commits them, so getFragment already works while their onCreateView runs.
     */
    final SparseArray<Fragment> attachedFragments = new SparseArray<>();

    protected TabsFragmentAdapter(FragmentManager fragmentManager, String... tabTitles) {
        super(fragmentManager);
        this.tabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        attachedFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        attachedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns the fragment shown at this position, or null when the pager has none there.
     */
    public Fragment getFragment(int position) {
        return attachedFragments.get(position);
    }
}
