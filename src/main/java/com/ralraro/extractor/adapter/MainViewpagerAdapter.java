package com.ralraro.extractor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 ViewPager 的适配器：页面就是 setFragmentList 给的 Fragment，顺序即页码。
 * Built with the single-argument FragmentPagerAdapter constructor, so pages still get
 * setUserVisibleHint calls, which BaseFragment's lazy loading and WordFragment rely on.
 */
public class MainViewpagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();

    public MainViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentList(List<Fragment> fragments) {
        fragmentList.clear();
        if (fragments != null) {
            fragmentList.addAll(fragments);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
