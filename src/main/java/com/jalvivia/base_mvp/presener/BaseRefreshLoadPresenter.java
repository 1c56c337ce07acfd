/*
 * Connects a RecyclerView and a SmartRefreshLayout to a view that supplies the adapter and handles
 * pull-to-refresh and load-more requests. initSmartRefreshLayout must run before autoRefresh or
 * setRefreshLoadComplete, because both use the layout field it sets. The refresh and load-more
 * listeners record which gesture started in isLoadMore and then call the view. When the view has
 * its data, it calls setRefreshLoadComplete, which ends the matching gesture and turns further
 * loading on or off according to hasNext.
 */
package com.jalvivia.base_mvp.presener;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalvivia.base_mvp.model.BaseRefreshLoadModel;
import com.jalvivia.base_mvp.view.BaseRefreshLoadView;
import com.jalvivia.linaction.R;

public class BaseRefreshLoadPresenter<V extends BaseRefreshLoadView, M extends BaseRefreshLoadModel> extends BasePresenter<V, M> {
    public RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * True when the last gesture was load-more, false after a refresh; the listeners set it and
     * setRefreshLoadComplete reads it.
     */
    private boolean isLoadMore;

    public BaseRefreshLoadPresenter(V view, M model) {
        super(view, model);
    }

    public void initSmartRefreshLayout(RecyclerView rv, SmartRefreshLayout smartRefreshLayout) {
        this.mSmartRefreshLayout = smartRefreshLayout;
        this.mRecyclerView = rv;
        // The layout manager comes from the overridable getLayoutManager, so a subclass can change
        // how the list is laid out without changing this setup.
        this.mRecyclerView.setLayoutManager(getLayoutManager(mView.getActivity()));
        mRecyclerView.setAdapter(mView.getAdapter());
        MaterialHeader materialHeader = new MaterialHeader(mView.getActivity());
        materialHeader.setColorSchemeResources(R.color.color_theme);
        mSmartRefreshLayout.setRefreshHeader(materialHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(mView.getActivity());
        classicsFooter.setPrimaryColorId(com.jalvivia.base_mvp.R.color.c_eee);
        mSmartRefreshLayout.setRefreshFooter(classicsFooter);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                mView.onRefresh();
            }
        });
        // This only sets the initial state: finishRefresh and finishLoadMore later overwrite it
        // with hasNext, so a view returning false here still gets load-more enabled after a
        // refresh that reports hasNext true.
        mSmartRefreshLayout.setEnableLoadMore(mView.isEnableLoadMore());
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                mView.onLoadMore();
            }
        });
    }

    public RecyclerView.LayoutManager getLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    /**
     * Example: after a pull-down, isLoadMore is false, so setRefreshLoadComplete(false) calls
     * finishRefresh and disables load-more; after a footer load, the same call goes to
     * finishLoadMore.
     */
    public void setRefreshLoadComplete(boolean hasNext) {
        if (isLoadMore) {
            finishLoadMore(hasNext);
        } else {
            finishRefresh(hasNext);
        }
    }

    public void autoRefresh() {
        mSmartRefreshLayout.autoRefresh();
    }

    private void finishRefresh(boolean hasNext) {
        mSmartRefreshLayout.finishRefresh();
        // Auto and manual load-more both follow hasNext, so the footer stops asking for pages once
        // the last page is reported.
        mSmartRefreshLayout.setEnableAutoLoadMore(hasNext);
        mSmartRefreshLayout.setEnableLoadMore(hasNext);
    }

    private void finishLoadMore(boolean hasNext) {
        // The library's argument here is a success flag, so hasNext false also marks this
        // load-more as unsuccessful.
        mSmartRefreshLayout.finishLoadMore(hasNext);
        mSmartRefreshLayout.setEnableAutoLoadMore(hasNext);
        mSmartRefreshLayout.setEnableLoadMore(hasNext);
    }
}
