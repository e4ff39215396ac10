/*
 * Shows a paged list of the signed-in user's fans (Type 0) or of the users they follow (any other
 * Type) in a pull-to-refresh list backed by FansAdapter. Each resume and each pull-down resets
 * pageIndex to 0 and reloads. Pull-up loads the next page while fewer entries than totalCount are
 * held. Responses from UserUtilVolley land in setResult, which either replaces or appends to both
 * list and adapter and advances pageIndex; isLoadMore picks between the two and is cleared after
 * every response. attentionClick sends a follow change, reloads from the first page on success and
 * posts an EventAction on EventBus. The two AsyncTask classes repeat the loading and following
 * with blocking UserUtil calls.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.adapter.FansAdapter;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.FansModel;
import com.telnozo.starfactory.user.model.ModifyPwdModel;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentMyFans extends FragmentBase implements
        FansAdapter.OnFansAttentionClickListener {
    /**
     * Read on every onCreateView, but the adapter is built only at first inflation, so it keeps
     * the first value.
     */
    private int type;    // 0,粉丝 1,收听
    private View v;
    private PullToRefreshListView lv_my_fans;
    private FansAdapter fansAdapter;
    /**
     * Page to request next; 0 is the first page, and it rises by one after each non-empty
     * response.
     */
    private int pageIndex = 0;
    /**
     * Also the held-entry count at which pull-up mode is enabled.
     */
    private int pageSize = 50;
    /**
     * Total taken from the last non-empty response; pull-up stops once list reaches it.
     */
    private int totalCount;
    /**
     * True while an append request is pending; makes setResult append and makes further pull-ups
     * go to noData.
     */
    private boolean isLoadMore = false;
    /**
     * Mirrors the adapter's entries for the size checks; a refresh replaces it with the response
     * list itself.
     */
    private List<FansModel.Entry> list;

    public static FragmentMyFans newInstance() {
        FragmentMyFans f = new FragmentMyFans();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first after onCreateView, reloads from page 0 so follow
        // changes made on other screens show up.
        pageIndex = 0;
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Needs arguments set by the caller, since newInstance sets none; getArguments() would
        // return null and this call would throw.
        type = getArguments().getInt("Type", 0);
        if (v == null) {
            v = inflater.inflate(R.layout.layout_my_fans, container, false);
            initViews(v);
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void initViews(View v) {
        lv_my_fans = (PullToRefreshListView) v.findViewById(R.id.lv_my_fans);
        lv_my_fans.setOnRefreshListener(refresh2_listener);
        // Pauses image loading while the list scrolls and flings.
        lv_my_fans.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
        list = new ArrayList<FansModel.Entry>();
        fansAdapter = new FansAdapter(mContext, type, this);
        lv_my_fans.setAdapter(fansAdapter);
    }

    // 下拉刷新与上拉加载更多
    private PullToRefreshBase.OnRefreshListener2<ListView> refresh2_listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            {
                pageIndex = 0;
                loadData();

            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Example with totalCount 120 and pages of 50 then 50 then 20: first load gives 50 and
            // pageIndex 1, pull-ups request page 1 (100, index 2) and page 2 (120, index 3), and
            // the next pull-up sees 120 >= 120 and calls noData.
            if (pageIndex < 1 || isLoadMore || list == null
                    || list.size() >= totalCount) {
                noData();
            } else {
                isLoadMore = true;
                loadData();
            }
        }
    };

    private void noData() {
        // A Handler made here uses the calling thread's Looper; after 200 ms it ends the pull
        // indicator and shows the no-more message.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_my_fans.onRefreshComplete();
                T.showShort(mContext,
                        getString(R.string.st_hmm_text4067));
            }
        }, 200);
    }

    private void loadData() {
        // Later code reads getUserInfo().id without checks, so this guard must run before every
        // request.
        if (UserManager.getInstance().getUserInfo() == null
                || UserManager.getInstance().getUserInfo().id == null) {
            return;
        }
        loadFansOrFocusListTask();
    }

    /** 获取粉丝或收听列表 */
    private class LoadFansListTask extends AsyncTask<Void, Void, FansModel> {
        private ProgressHUD _pdPUD;

        @Override
        protected FansModel doInBackground(Void... params) {
            FansModel model;
            if (type == 0) {
                model = UserUtil.getfans(UserManager.getInstance().getUserInfo().id,
                        pageSize, pageIndex);
            } else {
                model = UserUtil.getfocus(UserManager.getInstance().getUserInfo().id,
                        pageSize, pageIndex);
            }
            return model;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(FansModel result) {
            super.onPostExecute(result);
            // Skips every UI update once the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (null != _pdPUD) {
                _pdPUD.dismiss();
            }

            if (result != null && result.result != null
                    && result.result.list != null && result.result.list.size() > 0) {
                totalCount = result.result.totalCount;
                List<FansModel.Entry> resultList = result.result.list;
                if (isLoadMore) {
                    pageIndex++;
                    list.addAll(resultList);
                    fansAdapter.addBottom(resultList, false);
                } else {
                    list = resultList;
                    fansAdapter.addBottom(resultList, true);
                    pageIndex++;
                }
                if (list.size() >= pageSize) {
                    lv_my_fans.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                if (!isLoadMore) {
                    list.clear();
                    fansAdapter.clearList();
                }
            }
            lv_my_fans.onRefreshComplete();
            isLoadMore = false;
        }

    }

    private void loadFansOrFocusListTask() {
        // type, user id, pageSize and the current pageIndex go to the request; onError only ends
        // the pull indicator and clears isLoadMore, leaving list and pageIndex so a retry asks for
        // the same page.
        UserUtilVolley.getFansOrFocus(type,
                UserManager.getInstance().getUserInfo().id, pageSize,
                pageIndex, mContext,
                new VolleyRequest.IVolleyResListener<FansModel>() {
                    @Override
                    public void onSuccess(FansModel result) {
                        setResult(result);
                    }

                    @Override
                    public void onError() {
                        lv_my_fans.onRefreshComplete();
                        isLoadMore = false;
                    }
                });
    }

    private void setResult(FansModel result) {
        // A response arriving after the activity is gone or finishing is dropped before any view
        // is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (result != null && result.result != null
                && result.result.list != null && result.result.list.size() > 0) {
            totalCount = result.result.totalCount;
            List<FansModel.Entry> resultList = result.result.list;
            // Append passes false to addBottom, refresh passes true; pageIndex advances in both
            // branches.
            if (isLoadMore) {
                pageIndex++;
                list.addAll(resultList);
                fansAdapter.addBottom(resultList, false);
            } else {
                list = resultList;
                fansAdapter.addBottom(resultList, true);
                pageIndex++;
            }
            // Pull-up mode is enabled once a full page of 50 is held; nothing here switches it
            // back.
            if (list.size() >= pageSize) {
                lv_my_fans.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            // An empty or failed refresh clears both list and adapter, e.g. after the last
            // followed user is dropped; an empty append changes nothing and leaves pageIndex as
            // is.
            if (!isLoadMore) {
                list.clear();
                fansAdapter.clearList();
            }
        }
        lv_my_fans.onRefreshComplete();
        isLoadMore = false;
    }

    @Override
    public void attentionClick(FansModel.Entry item) {
        if (null != item) {
            // Type 0: remark "0" when myfocus is 0, otherwise "1"; type 1 always sends "1". The
            // item id is passed both as aId and as params[0].
            switch (type) {
            case 0:
                if (item.myfocus == 0) {
                    attentionTask("0", String.valueOf(item.id), String.valueOf(item.id));
                } else {
                    attentionTask("1", String.valueOf(item.id), String.valueOf(item.id));
                }
                break;
            case 1:
                attentionTask("1", String.valueOf(item.id), String.valueOf(item.id));
                break;
            default:
                break;
            }
        }
    }

    private void attentionTask(final String remark, final String aId,
            String... params) {
        // params[0] is the target id; remark is final so the callback can choose its branch from
        // the value that was sent.
        UserUtilVolley.focus(remark, UserManager.getInstance().getUserInfo().id, params[0],
                mContext, new VolleyRequest.IVolleyResListener<ModifyPwdModel>() {

                    @Override
                    public void onSuccess(ModifyPwdModel result) {
                        if (result != null) {
                            if (0 == result.retcode) {
                                // Success reloads from page 0, so the list shows the new follow
                                // state.
                                pageIndex = 0;
                                loadData();
                                // Remark "0" leads to the attention-success event, any other to
                                // the cancel event; listeners read the id from the "userid" extra.
                                if ("0".equals(remark)) {
                                    T.showLong(mContext,
                                            mContext.getString(R.string.st_hmm_text4073));
                                    Intent intent = new Intent();
                                    intent.putExtra("userid", String.valueOf(aId));
                                    EventBus.getDefault().post(new EventAction(intent,
                                            "e_message_im_attension_success"));
                                } else {
                                    T.showLong(mContext,
                                            mContext.getString(R.string.st_hmm_text4081));
                                    Intent intent = new Intent();
                                    intent.putExtra("userid", String.valueOf(aId));
                                    EventBus.getDefault().post(new EventAction(intent,
                                            "e_message_im_cancel_attension_success"));
                                }
                            } else if (-1 == result.retcode) {
                                T.showLong(mContext,
                                        mContext.getString(R.string.st_hmm_text4075));
                            } else if (-2 == result.retcode) {
                                T.showLong(mContext,
                                        mContext.getString(R.string.st_hmm_text4076));
                            }
                        } else {
                            T.showShort(mContext,
                                    mContext.getString(R.string.st_hmm_text4083));
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /** 关注 */
    private class AttentionTask extends AsyncTask<String, Void, ModifyPwdModel> {
        private ProgressHUD _pdPUD;
        private String aId;

        @Override
        protected ModifyPwdModel doInBackground(String... params) {

            // Kept so onPostExecute can put the target id in the event extra.
            aId = params[0];
            ModifyPwdModel model = UserUtil.focus(
                    UserManager.getInstance().getUserInfo().id, params[0],
                    params[1]);
            return model;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
        }

        @Override
        protected void onPostExecute(ModifyPwdModel result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (result != null) {
                if (0 == result.retcode) {
                    pageIndex = 0;
                    loadData();
                    if ("0".equals(result.remark)) {
                        T.showLong(mContext,
                                getString(R.string.st_hmm_text4073));
                        Intent intent = new Intent();
                        intent.putExtra("userid", String.valueOf(aId));
                        EventBus.getDefault().post(new EventAction(intent,
                                "e_message_im_attension_success"));
                    } else {
                        T.showLong(mContext,
                                getString(R.string.st_hmm_text4081));
                        Intent intent = new Intent();
                        intent.putExtra("userid", String.valueOf(aId));
                        EventBus.getDefault().post(new EventAction(intent,
                                "e_message_im_cancel_attension_success"));
                    }
                } else if (-1 == result.retcode) {
                    T.showLong(mContext,
                            getString(R.string.st_hmm_text4075));
                } else if (-2 == result.retcode) {
                    T.showLong(mContext,
                            getString(R.string.st_hmm_text4076));
                }
            } else {
                T.showShort(mContext,
                        getString(R.string.st_hmm_text4083));
            }
        }
    }
}
