/*
 * Feeds a ViewPager2 with fragments taken from a fixed list: position N returns the N-th instance
 * held in the list. Each page's id is its fragment's hashCode, and containsItem checks ids the
 * same way.
 */
package com.quavorio.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.jalvivia.base_mvp.fragment.BaseFragment;

import java.util.List;

public class EventPageAdapter extends FragmentStateAdapter {

    private final List<BaseFragment> fragmentList;

    /**
     * The list is stored as given, not copied, so changes made to it by the caller affect the
     * pages.
     */
    public EventPageAdapter(FragmentManager fragmentManager, Lifecycle lifecycle,List<BaseFragment> fragmentList) {
        super(fragmentManager, lifecycle);
        this.fragmentList = fragmentList;
    }

    public EventPageAdapter(FragmentActivity fragmentActivity, List<BaseFragment> fragmentList) {
        super(fragmentActivity);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment createFragment(int position) {
        //根据位置返回相应的页面
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero pages.
        return fragmentList==null? 0 :fragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        // Pairs with containsItem so an id is valid exactly while a fragment with that hashCode is
        // in the list.
        return fragmentList.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // An id is present while some fragment in the list has that hashCode.
        if (fragmentList == null) {
            return false;
        }
        for (BaseFragment fragment : fragmentList) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }
}
