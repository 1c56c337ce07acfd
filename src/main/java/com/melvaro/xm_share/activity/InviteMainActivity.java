/*
 * Lists the current user's share entries and routes to the invite and per-invitee screens. The
 * presenter fetches the list when the screen opens and again when a child screen returns
 * RESULT_OK. The response arrives in onGetShareMainList, which replaces the adapter data and sets
 * the card background. The adapter and the empty view are built lazily in getAdapter and reused
 * afterwards. A skip button is shown only when the screen is launched with the key_flag extra set
 * to true.
 */
package com.melvaro.xm_share.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvaro.xm_share.adapter.ShareMainAdapter;
import com.melvaro.xm_share.entity.SharePayload;
import com.melvaro.xm_share.presenter.InviteMainPersenter;
import com.melvaro.xm_share.view.InviteMainView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.jalvivia.base_mvp.activity.MVPActivity;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.widget.EventEmptyView;
import com.jalvivia.xm_share.R;
import com.jalvivia.xmapi.entity.XMRspBase;

import java.util.List;

public class InviteMainActivity extends MVPActivity<InviteMainPersenter> implements InviteMainView, View.OnClickListener {
    private RelativeLayout mLayoutAdmin;
    ShareMainAdapter mShareMainAdapter;
    private View mViewEmpty;
    private TextView mTvSkip;
    /**
     * Set from the key_flag extra in initExtras and read in initView, so it must be set before
     * initView runs.
     */
    private boolean isFromBind;
    private final String sp_key = "key_invite_main";

    @Override
    protected InviteMainPersenter getPresenter() {
        return new InviteMainPersenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_main;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    public void onRefresh() {
        mPresenter.toGetShareMainList();
    }

    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
        // A missing extra reads as false, which keeps the skip button hidden.
        this.isFromBind = intent.getBooleanExtra("key_flag", false);
    }

    @Override
    protected void initView() {
        mLayoutAdmin = findViewById(R.id.layout_admin);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mPresenter.initSmartRefreshLayout(recyclerView, smartRefreshLayout);
        findViewById(R.id.tv_invite).setOnClickListener(this);
        mTvSkip = findViewById(R.id.tv_skip);
        mTvSkip.setOnClickListener(this::onClick);
        mTvSkip.setVisibility(isFromBind ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        setTitleBarText(R.string.text_share_device);
        setTitleBarActivityColor();
        mPresenter.toGetShareMainList();
        mPresenter.autoRefresh();
    }

    @Override
    public boolean isEnableLoadMore() {
        return false;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // The adapter and mViewEmpty are created together once. onGetShareMainList dereferences
        // mShareMainAdapter, so this must have run before the first response arrives.
        if (mShareMainAdapter == null) {
            mShareMainAdapter = new ShareMainAdapter();
            mShareMainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //快速点击拦截
                    if (DateUtils.isInterceptor(500)) {
                        return;
                    }
                    // A position outside getData() throws, the exception is caught, and the tap is
                    // ignored.
                    try {
                        Intent intent = new Intent(getActivity(), InviteeInformationActivity.class);
                        // InviteeInformationActivity reads this back with getSerializableExtra
                        // under the same key and casts it to SharePayload.ListDTO.
                        intent.putExtra("key_intent_name", mShareMainAdapter.getData().get(position));
                        // Request code 0 is shared with the invite screen; onActivityResult
                        // ignores the code and only checks RESULT_OK.
                        startActivityForResult(intent, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mViewEmpty = new EventEmptyView(getActivity(), 1);
        }
        return mShareMainAdapter;
    }

    @Override
    public void onGetShareMainList(XMRspBase<SharePayload> rspBase, boolean isLoadMore) {
        mPresenter.setRefreshLoadComplete(false);
        SharePayload payload = rspBase.getPayload(SharePayload.class);
        // A failed result, a null payload or a null list leaves the previous adapter data in place
        // and only clears the background.
        if (rspBase.isResult() && payload != null && payload.getList() != null) {
            List<SharePayload.ListDTO> list = payload.getList();
            mShareMainAdapter.replaceData(list);
            // The white rounded card background is used only when there is at least one entry.
            if (list.isEmpty()) {
                mLayoutAdmin.setBackground(null);
            } else {
                mLayoutAdmin.setBackgroundResource(R.drawable.bg_white_r10);
            }
        } else {
            mLayoutAdmin.setBackground(null);
        }
        // The empty view is attached after the first response, so the list does not look empty
        // before any data has arrived.
        if (mShareMainAdapter.getEmptyView() == null) {
            mShareMainAdapter.setEmptyView(mViewEmpty);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // InviteeInformationActivity sets RESULT_OK after a successful edit or delete, so either
        // change reloads the list here.
        if (resultCode == RESULT_OK) {
            //请求数据
            mPresenter.autoRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        if (DateUtils.isInterceptor()) {
            return;
        }
        if (view.getId() == R.id.tv_invite) {
            Intent intent = new Intent(getActivity(), InviteDeviceSelectActivity.class);
            // The value 2 is the one the invitee screen labels as admin.
            intent.putExtra("key_share_permission", 2);
            startActivityForResult(intent, 0);
        } else if (view.getId() == R.id.tv_skip) {
            finish();
        }
    }
}
