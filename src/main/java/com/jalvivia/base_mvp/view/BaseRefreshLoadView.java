package com.jalvivia.base_mvp.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View of a paged list screen driven by BaseRefreshLoadPresenter.
 */
public interface BaseRefreshLoadView extends BaseView {
    RecyclerView.Adapter getAdapter();

    void onRefresh();

    void onLoadMore();

    boolean isEnableLoadMore();
}
