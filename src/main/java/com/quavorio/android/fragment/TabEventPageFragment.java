/*
 * Hosts three EventFragment pages in a ViewPager2 with matching tabs, whose titles come from
 * string resources in the same order as the pages. initView binds the views and sizes the
 * status-bar spacer. initData then builds the page list, the adapter and the tab mediator, so it
 * needs those views bound first.
 */
package com.quavorio.android.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quavorio.android.R;
import com.quavorio.android.adapter.EventPageAdapter;
import com.jalvivia.base_mvp.fragment.BaseFragment;
import com.jalvivia.linaction.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class TabEventPageFragment extends BaseFragment {

    private View mViewStatus;


    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    private EventPageAdapter mEventPageAdapter;

    /**
     * Page fragments in tab order; index i is shown under the title at index i of tabTitle.
     */
    List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    protected void initView(View view) {
        super.initView(view);

        mViewStatus = view.findViewById(R.id.view_status);
        // The spacer's height is replaced by the status bar height, so the content starts below
        // the status bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ScreenUtil.getStatusHeight(getActivity());
        mViewStatus.setLayoutParams(layoutParams);

        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.viewPager);

    }


    @Override
    public void initData() {

        List<String> tabTitle = new ArrayList<>();
        tabTitle.add(getActivity().getString(R.string.text_operation_record));
        tabTitle.add(getActivity().getString(R.string.text_visitor_record));
        tabTitle.add(getActivity().getString(R.string.text_warning_record));

        // Cleared first so that a repeated initData does not add the pages twice.
        fragmentList.clear();
        // The index given to each fragment matches its tab position.
        fragmentList.add(new EventFragment(0, "InfoEvent"));
        fragmentList.add(new EventFragment(1, "CloudEvent"));
        fragmentList.add(new EventFragment(2, "ErrorEvent"));

        mEventPageAdapter = new EventPageAdapter(getChildFragmentManager(), getLifecycle(), fragmentList);
        mViewPager.setAdapter(mEventPageAdapter);

        // The mediator sets each tab's text from tabTitle by position.
        new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) -> {
            tab.setText(tabTitle.get(position));//index每一页对应的title
        }).attach();

        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Selects the tab that matches the page swiped to.
                mTabLayout.selectTab(mTabLayout.getTabAt(position));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_list_harman;
    }


    public void onDeviceListUpdate() {

    }
}
