/*
 * Shows a four-step adding tutorial as horizontally swiped pages in a ViewPager2, with next and
 * previous controls that move through the pages and hand control back to the surrounding flow at
 * either end. The buttons only ask the pager for a page; showIndex, run from the page-change
 * callback and once from initData, updates mCurIndex, the previous arrow and the hint line. The
 * step list is built in initData, which the base constructor calls right after initView, and is
 * bound through a lazily created BaseQuickAdapter. Tapping the hint line opens a dialog, and
 * selection index 1 asks the hosting activity to open service.
 */
package com.melvaro.xm_add_dev.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.bean.StepInfo;
import com.melvaro.xm_add_dev.dialog.BindDevDialog;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加教程浏览页面（用于引导添加）
 */

public class AddTipsPageViewView extends BasePageView {


    private TextView mTvNext;
    private ImageView mIvPrevPage;
    private TextView mTvPageInfo;
    private ViewPager2 mViewPager2;
    /**
     * Written only by showIndex, so it follows the page the pager actually shows. Its initializer
     * runs after the base constructor has already called initData, setting it back to 0.
     */
    private int mCurIndex = 0;
    /**
     * Stays null until the first initData; the null check there keeps an existing list if initData
     * runs again.
     */
    private List<StepInfo>  mStepInfos;
    BaseQuickAdapter mQuickAdapter;

    public AddTipsPageViewView(Context context, PageViewListener pageViewListener, PageEnum pageEnum) {
        super(context, pageViewListener, pageEnum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_step_rote;
    }

    @Override
    protected void initView() {
        mTvNext = findViewById ( R.id.tv_next );
        mViewPager2 = findViewById ( R.id.view_pager_2 );
        mIvPrevPage = findViewById ( R.id.iv_prev_page );
        mTvPageInfo = findViewById ( R.id.tv_page_info );

        mTvNext.setOnClickListener ( view -> {
            // On the last step (index 3 of four), the tap leaves the tutorial through the base
            // next-page hook instead of moving the pager.
            if (mCurIndex == mStepInfos.size ()-1){
                toNextPage ();
            }else {
                mViewPager2.setCurrentItem ( mCurIndex +1 );
            }
        } );

        mIvPrevPage.setOnClickListener ( view -> {
            // On the first page the tap goes back in the outer flow. On other pages it moves back
            // one page, and onPageSelected then updates the index.
            if (mCurIndex == 0) {
                mPageViewListener.onPrev ();
            }else {
                mViewPager2.setCurrentItem ( mCurIndex -1 );
            }
        } );

        // The hint line asks whether the step went wrong; tapping it offers help.
        mTvPageInfo.setOnClickListener ( view -> toService () );

        // With four pages, a limit of 3 keeps every page built from any position, so swiping never
        // rebuilds a step.
        mViewPager2.setOffscreenPageLimit ( 3 );
        mViewPager2.setOrientation ( ViewPager2.ORIENTATION_HORIZONTAL );
        mViewPager2.registerOnPageChangeCallback ( new ViewPager2.OnPageChangeCallback () {
            @Override
            public void onPageSelected(int position) {
                // Swipes and both buttons all arrive here, so the arrow and hint always match the
                // selected page.
                showIndex ( position );
            }
        } );

    }

    private void showIndex(int position){
        mCurIndex = position;
        // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift on the
        // first page.
        mIvPrevPage.setVisibility ( position == 0 ? View.INVISIBLE : View.VISIBLE );
        // Page 0 and page 1 each have their own hint text. From page 2 on, the hint line is
        // hidden.
        if (position == 0){
            mTvPageInfo.setText ( R.string.text_lock_uenable );
            mTvPageInfo.setVisibility ( View.VISIBLE );
        }else if (position == 1){
            mTvPageInfo.setText ( R.string.text_lock_forget_pasw );
            mTvPageInfo.setVisibility ( View.VISIBLE );
        }else {
            mTvPageInfo.setVisibility ( View.INVISIBLE );
        }
    }

    @Override
    protected void initData() {
        if (mStepInfos == null) {
            mStepInfos = new ArrayList<> (  );
            mStepInfos.add ( StepInfo.past ( getContext (),R.string.text_add_tips_1,R.string.text_add_step_1,R.mipmap.icon_add_lock_step_1,0 ) );
            mStepInfos.add ( StepInfo.past ( getContext (),R.string.text_add_tips_2,R.string.text_add_step_2,R.mipmap.icon_add_lock_step_2,1 ) );
            mStepInfos.add ( StepInfo.past ( getContext (),R.string.text_add_tips_3,R.string.text_add_step_3,R.mipmap.icon_add_lock_step_3,1 ) );
            mStepInfos.add ( StepInfo.past ( getContext (),R.string.text_add_tips_4,R.string.text_add_step_4,R.mipmap.icon_add_lock_step_4,1 ) );
        }

        // The same adapter instance from getAdapter is attached and then filled, so the pager
        // shows the four steps.
        mViewPager2.setAdapter ( getAdapter () );
        getAdapter ().replaceData ( mStepInfos );

        // Applies the arrow and hint for the starting page directly, rather than waiting for a
        // page-change callback.
        showIndex (mCurIndex);
    }

    @Override
    public void onShow() {
        super.onShow ();
        // Runs on every show, so the title is restored when the flow returns to this page.
        toUpdateTitle ( R.string.text_ble_connect_device );


    }

    /**
     * Only selection index 1 reaches the activity. Other selections just close the dialog without
     * further action here.
     */
    private void toService(){
        BindDevDialog bindDevDialog = new BindDevDialog ( getContext () );
        bindDevDialog.setOnSelectListener ( index -> {
            if (index == 1){
                mPageViewListener.getActivity ().toService ();
            }
        } );
        bindDevDialog.show ();
    }


    private BaseQuickAdapter getAdapter(){
        if (mQuickAdapter == null){
            // Created once and cached in mQuickAdapter, so every call returns the adapter bound to
            // the pager.
            mQuickAdapter =new BaseQuickAdapter< StepInfo, BaseViewHolder>( R.layout.item_step_info) {
                @Override
                protected void convert(BaseViewHolder helper, StepInfo item) {
                    ImageView iconView = helper.getView ( R.id.iv_icon );
                    // Each item supplies its own icon resource and two texts, bound to the item
                    // layout's views.
                    iconView.setImageResource ( item.getIcon () );
                    helper.setText ( R.id.tv_step_tips,item.getSteps ());
                    helper.setText ( R.id.tv_add_tips,item.getTips ());
                }
            };
        }
        return  mQuickAdapter;
    }
}
