/*
 * Shows the user's invitation code and a paged list of invited users, and builds a share link when
 * rightClick is called. The code is read from the fragment arguments once, when the view is first
 * built. The list reloads from page 0 on every resume or pull-to-refresh, and further pages are
 * appended when the last row becomes visible. The paging fields are shared between the listeners
 * and the callback in loadData, and a page shorter than pageSize ends paging.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.umeng.ShareLogic;
import com.telnozo.starfactory.user.adapter.UserInvitaionAdapter;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.InvitModel;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FragmentUserInvitation extends FragmentBase implements RigthButtonClickListener {
    private int pageIndex = 0;
    // 每页数据大小
    private int pageSize = 50;
    private boolean isLoadMore = false;
    private boolean hasMore = true;
    private boolean isLoading = false;

    private PullToRefreshListView mPullRefreshListView;
    private UserInvitaionAdapter userInvitaionAdapter;
    /**
     * Starts as an empty list and is replaced by the first page's list object on each fresh load;
     * later appends add to that object.
     */
    private List<InvitModel.Model.Entry> list = new ArrayList<>();

    private TextView tv_invit_code;
    private TextView tv_has_invited;
    protected View v;

    public static FragmentUserInvitation newInstance() {
        FragmentUserInvitation fragment = new FragmentUserInvitation();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.layout_user_invitation, container, false);
            initViews();
            initData();
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    /**
     * Invitation code from the "RegCode" argument, which rightClick also puts into the share link;
     * it stays null when no arguments were given.
     */
    public String regCode;

    protected void initData() {
        // Runs only when the view is first inflated and after initViews, so tv_invit_code is
        // already found here.
        if (getArguments() != null) {
            regCode = getArguments().getString("RegCode");
            tv_invit_code.setText(regCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page, so the list and the invited count are current
        // whenever the fragment is shown again.
        refreshData();
    }

    private void refreshData() {
        pageIndex = 0;
        hasMore = true;
        isLoadMore = false;
        loadData();
    }

    private void initViews() {
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.listview);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The append path keeps pageIndex, which the previous full page already advanced,
                // and isLoading stops overlapping requests.
                if (hasMore && !isLoading) {
                    isLoadMore = true;
                    loadData();
                }
            }
        });

        userInvitaionAdapter = new UserInvitaionAdapter(mContext, null);
        mPullRefreshListView.setAdapter(userInvitaionAdapter);

        tv_invit_code = (TextView) v.findViewById(R.id.tv_invit_code);
        tv_invit_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the code shown in tv_invit_code through android.text.ClipboardManager and
                // confirms with a toast; returning false reports the long click as not consumed.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_invit_code.getText());
                T.show(mContext, "已经复制到剪贴板");
                return false;
            }
        });
        tv_has_invited = (TextView) v.findViewById(R.id.tv_has_invited);
    }

    /**
     * Sets the adapter straight from a response without touching list or the paging fields; a null
     * response or result leaves the adapter as it is.
     */
    public void fillData(InvitModel invitationResult) {
        if (invitationResult != null) {
            if (invitationResult.result != null) {
                userInvitaionAdapter.setData(invitationResult.result.list);
            }
        }
    }

    private void loadData() {
        isLoading = true;
        UserUtilVolley.getInvitaionDetail(UserManager.getInstance().getUserInfo().id, pageIndex, pageSize, mContext, new VolleyRequest.IVolleyResListener<InvitModel>() {
            @Override
            public void onSuccess(InvitModel results) {
                if (results != null && results.result != null && results.result.list != null && results.result.list.size() > 0) {
                    // The header count comes from the server's totalCount, so it changes only when
                    // a non-empty page arrives.
                    tv_has_invited.setText("已邀请用户(" + results.result.totalCount + ")");
                    // With 75 invitations, the pages return 50 and then 25, which leaves pageIndex
                    // at 1 and clears hasMore.
                    if (results.result.list.size() == pageSize) {
                        pageIndex++;
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // An append extends the list already held, while a fresh load adopts the
                    // response's list object.
                    if (isLoadMore) {
                        list.addAll(results.result.list);
                        userInvitaionAdapter.setData(list);
                    } else {
                        list = results.result.list;
                        userInvitaionAdapter.setData(results.result.list);
                    }
                } else {
                    hasMore = false;
                }
                mPullRefreshListView.onRefreshComplete();
                isLoadMore = false;
                isLoading = false;
            }

            @Override
            public void onError() {
                // Paging state is kept on failure so the same page can be retried, and a toast
                // tells the user the load failed.
                mPullRefreshListView.onRefreshComplete();
                isLoadMore = false;
                isLoading = false;
                T.show(mContext, "加载失败");
            }
        });


    }

    @Override
    public void rightClick() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String nickName = userInfo.nickname;
        String shareimg = userInfo.photo;
        String uid = userInfo.id;
        String url;
        try {
            // The room title and anchor name are URL-encoded as UTF-8, while uid and regCode are
            // appended as they are; a null nickname is encoded as the text "null".
            url = InitParam.getInstance().loadInitParamsValue("codeshare")
                    + "?roomtitle=" + URLEncoder.encode(nickName + "的直播间", "UTF-8")
                    + "&uid=" + uid
                    + "&invitecode=" + regCode
                    + "&anchorname=" + URLEncoder.encode(String.valueOf(nickName), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected here; it
            // is rethrown unchecked instead of being ignored.
            throw new IllegalStateException(e);
        }

        String sharecontent = "我正在创星工场直播，求围观~";
        String sharetitle = nickName;
        ShareLogic shareLogic = new ShareLogic(mContext, sharetitle, sharecontent, shareimg, url);
        shareLogic.startShare();
    }
}
