/*
 * Drives a step-by-step wizard of fragments inside one activity. It asks the subclass, through
 * getNextFragmetn, for each new step and stacks the resulting FragmentBean objects in mList. index
 * points at the visible step: toNext hides every known fragment, then creates or reuses the bean
 * at index + 1 and shows it, while toPrev drops the current bean and shows the one before. Each
 * move applies the step's title and optional right-hand text to the title bar, and the right
 * button, or a back press at the first step, leaves the activity.
 */
package com.jalvivia.base_mvp.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.jalvivia.base_mvp.R;
import com.jalvivia.base_mvp.entity.FragmentBean;
import com.jalvivia.base_mvp.listener.GuideListener;
import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentGuideActivity<T extends BasePresenter> extends MVPActivity<T> implements GuideListener {
    /**
     * Beans in step order; entry i is the step shown while index is i.
     */
    List<FragmentBean> mList = new ArrayList<FragmentBean>();


    /**
     * Each fragment is added under this prefix plus its step number, e.g. "fragment2" for the
     * third step.
     */
    final String tag = "fragment";
    private FragmentTransaction mTransaction;
    private Button mButtonRight;
    /**
     * -1 means no step is shown yet; initData resets it so the first toNext lands on 0.
     */
    int index = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragmetn_guide;
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mButtonRight = getRightButtonViewDefault("");
        mButtonRight.setTextColor(getResources().getColor(com.jalvivia.linaction.R.color.color_theme));
        mTitleBar.setRightView(mButtonRight);
        // The right button abandons the whole wizard rather than moving one step.
        mButtonRight.setOnClickListener(view -> {
            toCancel();
        });

    }

    @Override
    public void initData() {
        index = -1;
        toNext();
    }


    @Override
    public void toOver() {

    }

    @Override
    public void toNext() {
        mTransaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(mTransaction);
        index++;
        FragmentBean fragmentBean;
        // Reuse branch: a bean already exists at this position.
        if (mList.size() > index) {
            fragmentBean = mList.get(index);
        } else {
            // The bean is appended and given its index before the subclass fills it, so
            // getNextFragmetn can read fragmentBean.index to decide which step to build.
            fragmentBean = new FragmentBean();
            fragmentBean.index = index;
            mList.add(fragmentBean);
            getNextFragmetn(fragmentBean);
            if (fragmentBean.fragment != null) {
                fragmentBean.fragment.setListener(this);
                fragmentBean.fragment.setFragmentBean(fragmentBean);
                mTransaction.add(R.id.fragment, fragmentBean.fragment, tag + index);
                // Added hidden so that the single show call below handles both new and reused
                // fragments.
                mTransaction.hide(fragmentBean.fragment);
            }
        }
        // A null fragment means there is no further step. The placeholder is dropped and index
        // steps back, e.g. from 3 to 2, and the method returns before commit, so the pending hides
        // are discarded and the current step stays on screen.
        if (fragmentBean.fragment == null) {
            //没有下一个，移除上一个
            try {
                mList.remove(index);
                index--;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        setTitleBarText(fragmentBean.title);
        AppLog.log("bean.rightText:" + fragmentBean.rightText);
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        if (TextUtils.isEmpty(fragmentBean.rightText)) {
            mButtonRight.setText("");
            mButtonRight.setVisibility(View.INVISIBLE);
        } else {
            mButtonRight.setText(fragmentBean.rightText);
            mButtonRight.setVisibility(View.VISIBLE);
        }
        mTransaction.show(fragmentBean.fragment);
        mTransaction.commit();
    }


    @Override
    public void toRemove(int pos) {

    }

    @Override
    public void toPrev() {
        SoftHideKeyBoardUtil.hideInput(mTitleBar);
        mTransaction = getSupportFragmentManager().beginTransaction();
        // The current bean is removed from the list and its fragment is only hidden; the fragment
        // stays in the FragmentManager.
        if (mList.get(index) != null) {
            FragmentBean fragmentBean = mList.remove(index);
            hideFragment(mTransaction, fragmentBean);
        }
        index--;
        // Going back from the first step ends the activity without committing the transaction.
        if (index < 0) {
            finish();
            return;
        }
        FragmentBean fragmentBean = mList.get(index);
        setTitleBarText(fragmentBean.title);
        if (TextUtils.isEmpty(fragmentBean.rightText)) {
            mButtonRight.setText("");
            mButtonRight.setVisibility(View.INVISIBLE);
        } else {
            mButtonRight.setText(fragmentBean.rightText);
            mButtonRight.setVisibility(View.VISIBLE);
        }
        mTransaction.show(fragmentBean.fragment);
        mTransaction.commit();
    }


    @Override
    public void toRemoveLast() {
        // Drops the last bean without touching index or any fragment.
        if (mList.size() > 0) {
            mList.remove(mList.size() - 1);
        }
    }

    @Override
    public void toCancel() {
        mList.clear();
        finish();
    }


    @Override
    public int getFragmentSize() {
        return mList.size();
    }


    @Override
    public int getCurrentIndex() {
        return index;
    }


    private void hideAllFragments(FragmentTransaction transaction) {
        //隐藏所有fragment
        for (FragmentBean fragmentBean : mList) {
            if (fragmentBean.fragment != null) {
                transaction.hide(fragmentBean.fragment);
            }
        }
    }

    private void hideFragment(FragmentTransaction transaction, FragmentBean fragmentBean) {
        //隐藏上一个fragment
        if (fragmentBean.fragment != null) {
            transaction.hide(fragmentBean.fragment);
        }
    }

    @Override
    public void onBackPressed() {
        // At the first step the default back handling applies; deeper steps go back one step
        // through toPrev.
        if (index == 0)
            super.onBackPressed();
        else
            toPrev();
    }

    /**
     * Subclasses fill in fragment, title and rightText for fragmentBean.index; leaving fragment
     * null tells toNext that there is no next step.
     */
    public abstract void getNextFragmetn(FragmentBean fragmentBean);
}
