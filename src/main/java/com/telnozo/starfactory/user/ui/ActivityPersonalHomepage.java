/*
 * Shows another user's profile page. It reads the target user id and a starting follow flag from
 * the launching Intent's extras, then sends three Volley requests (profile, live status, follow
 * check) whose callbacks fill the header views, the live section and the follow button. A
 * three-page ViewPager holds info, video and capital fragments: tab labels select pages, and
 * onPageSelected recolors the labels using oldIndex. The profile is kept in userResult and handed
 * to the info fragment right away if its view exists, or later through a fragment lifecycle
 * callback. Following toggles through attentionTask, which on success flips myfocus, restyles the
 * button, posts an EventBus event and reloads the profile; the inner AsyncTask classes run the
 * same logic through blocking UserUtil calls behind a progress HUD.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.live.data.MsgBeanChat;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.leaderboard.FragmentAdapter;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.LiveResult;
import com.telnozo.starfactory.user.model.ModifyPwdModel;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class ActivityPersonalHomepage extends SwipeBackActivityBase implements ViewPager.OnPageChangeListener{
    /**
     * Id of the profile being viewed, read from the "Userid" extra; stays null when the Intent
     * carries no extras.
     */
    private String userid;
    private TextView tv_personal_data;
    private TextView tv_personal_video;
    private TextView tv_personal_ziben;
    /**
     * List order fixes the page indices (0 info, 1 video, 2 capital), which the tab clicks and
     * onPageSelected rely on.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ViewPager vp_personal;
    /**
     * Index of the highlighted tab label; starting at 0 lets the first page change whiten the data
     * tab.
     */
    private int oldIndex = 0;
    /**
     * First set in setFragment, then replaced by whichever info fragment the FragmentManager
     * actually builds a view for, so setValue reaches the instance on screen.
     */
    private FragmentPersonalHomepageInfo infoFragment;
    /**
     * Latest profile from the server; null until a profile request succeeds with retcode 0.
     */
    private UserInfo userResult;
    private Button btn_personal_focus;
    /**
     * 0 means not following and any other value means following; it comes from the "IsFocused"
     * extra and is then overwritten by the follow check and by successful toggles.
     */
    private int myfocus;
    private LinearLayout ll_personal_live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before loadData, because loadData's setFocus styles
        // btn_personal_focus, which initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personal_homepage);
        initTitle();
        initView();
        loadData();
    }

    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(click_listener);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_hmm_text4163));
        RelativeLayout rt_title = (RelativeLayout) findViewById(R.id.title_bar);
        // Title bar background is made transparent so the profile header shows behind it.
        rt_title.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * The focus and message buttons get their listener here, but the header image only gets one in
     * fillData, after a profile has loaded.
     */
    private void initView() {
        ll_personal_live = (LinearLayout) findViewById(R.id.ll_personal_live);
        btn_personal_focus = (Button) findViewById(R.id.btn_personal_focus);
        btn_personal_focus.setOnClickListener(click_listener);
        Button btn_personal_msg = (Button) findViewById(R.id.btn_personal_msg);
        btn_personal_msg.setOnClickListener(click_listener);
        tv_personal_data = (TextView) findViewById(R.id.tv_personal_data);
        tv_personal_data.setOnClickListener(click_listener);
        tv_personal_video = (TextView) findViewById(R.id.tv_personal_video);
        tv_personal_video.setOnClickListener(click_listener);
        tv_personal_ziben = (TextView) findViewById(R.id.tv_personal_ziben);
        tv_personal_ziben.setOnClickListener(click_listener);
        vp_personal = (ViewPager) findViewById(R.id.vp_personal);
        setFragment();
        // The adapter is built from mFragmentList, so setFragment must fill the list first.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        vp_personal.setAdapter(fragmentAdapter);
        vp_personal.addOnPageChangeListener(this);
        // setValue needs the info page's views: a profile that came before the pager built them is
        // shown once it has.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Only the info page needs the profile; the video and capital pages read their
                // data from the shared extras instead.
                if (f instanceof FragmentPersonalHomepageInfo) {
                    infoFragment = (FragmentPersonalHomepageInfo) f;
                    if (userResult != null) {
                        infoFragment.setValue(userResult);
                    }
                }
            }
        }, false);
    }

    private void setFragment() {
        // The info fragment gets no arguments, while the video and capital fragments both receive
        // the same extras Bundle instance.
        Bundle bundle = this.getIntent().getExtras();
        infoFragment = FragmentPersonalHomepageInfo.newInstance();
        mFragmentList.add(infoFragment);
        FragmentPersonalHomepageVideo videoFragment = FragmentPersonalHomepageVideo.newInstance();
        videoFragment.setArguments(bundle);
        mFragmentList.add(videoFragment);
        FragmentPersonalHomepageCapital zibenFragment = FragmentPersonalHomepageCapital.newInstance();
        zibenFragment.setArguments(bundle);
        mFragmentList.add(zibenFragment);
    }

    private void loadData() {
        // With no extras, userid stays null and myfocus stays 0, and the button keeps its layout
        // styling until the follow check answers.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            userid = bundle.getString("Userid");
            // getInt returns 0 when the key is missing, which setFocus shows as not followed.
            myfocus = bundle.getInt("IsFocused");
            setFocus();
        }
        // All three requests start together, and their responses may arrive in any order.
        loadUserModel();
        LiveResultTask();
        checkIsFocusTask();
    }

    private void loadUserModel() {
        // Only a response with retcode 0 and a non-null result changes the screen; other responses
        // and errors leave the views as they are.
        UserUtilVolley.loadUserInfo(userid, mContext, new VolleyRequest.IVolleyResListener<UserModel>() {
            @Override
            public void onSuccess(UserModel result) {
                // Once the activity is finishing, its views are not touched.
                if (isFinishing()) return;
                if (result == null || result.result == null || result.retcode != 0) {
                    return;
                }

                userResult = result.result;
                fillData(userResult);
                // A null getView means the pager has not built the info page yet; the lifecycle
                // callback in initView delivers the profile later.
                if (infoFragment != null && infoFragment.getView() != null) {
                    infoFragment.setValue(userResult);
                }
            }

            @Override
            public void onError() {
            }
        });
    }
    
    /**
     * Looks the views up again on every call; it runs after each profile load, including the
     * reload that follows a follow toggle, so counts and the badge stay current.
     */
    private void fillData(UserInfo data) {
        ImageView iv_personal_header = (ImageView) findViewById(R.id.iv_personal_header);
        // Registering the header click only now guarantees userResult is non-null when the click
        // handler reads photo.
        iv_personal_header.setOnClickListener(click_listener);
        ImageLoader.getInstance().displayImage(AppUtil.getDecoderString(data.photo), iv_personal_header, Options.getChartHeaderOptions());
        TextView tv_personal_nickname = (TextView) findViewById(R.id.tv_personal_nickname);
        setText(tv_personal_nickname, data.nickname);
        TextView iv_personal_focus = (TextView) findViewById(R.id.iv_personal_focus);
        // Follow and fan counts are inserted as format arguments of the string resources.
        iv_personal_focus.setText(getString(R.string.st_hmm_text57, data.focusCount));
        TextView iv_personal_fans = (TextView) findViewById(R.id.iv_personal_fans);
        iv_personal_fans.setText(getString(R.string.st_hmm_text58, data.fansCount));
        TextView tv_personal_info = (TextView) findViewById(R.id.tv_personal_info);
        setText(tv_personal_info, data.sign);
        ImageView iv_personal_sex = (ImageView) findViewById(R.id.iv_personal_sex);
        // Shows the sex icon, which is made visible here on every load.
        setSex(iv_personal_sex, data.sex);
        ImageView iv_personal_isstar = (ImageView) findViewById(R.id.iv_personal_isstar);
        if (isStar(data.identity)) {
            iv_personal_isstar.setVisibility(View.VISIBLE);
        } else {
            iv_personal_isstar.setVisibility(View.GONE);
        }
        // Re-looks up and re-registers the same shared listener that initView set, with no change
        // in behavior.
        Button btn_personal_focus = (Button) findViewById(R.id.btn_personal_focus);
        btn_personal_focus.setOnClickListener(click_listener);
        Button btn_personal_msg = (Button) findViewById(R.id.btn_personal_msg);
        btn_personal_msg.setOnClickListener(click_listener);
    }

    private void setSex(ImageView iv_personal_sex, int sex) {
        // sex 1 selects ic_my_nan; any other value, including 0, selects ic_my_nv.
        iv_personal_sex.setVisibility(View.VISIBLE);
        if (sex == 1) {
            iv_personal_sex.setImageResource(R.drawable.ic_my_nan);
        } else {
            iv_personal_sex.setImageResource(R.drawable.ic_my_nv);
        }
    }

    /**
     * Any identity other than those two, for example 1, returns false, so fillData hides the star
     * badge.
     */
    private  boolean isStar(int identity) {
        boolean isStar = false;
        // 99,100是主播
        switch (identity) {
            case 99:
                isStar = true;
                break;
            case 100:
                isStar = true;
                break;
        }
        return isStar;
    }

    private void setText(TextView tv, String vlaue) {
        // A null or empty value leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(vlaue)) {
            tv.setText(vlaue);
        }
    }

    /**
     * One listener handles every clickable view and dispatches on the view id.
     */
    private View.OnClickListener click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    finish();
                    break;
                case R.id.iv_personal_header:
                    JumpMethod.jumpToUserHeader(mContext, userResult.photo);
                    break;
                case R.id.btn_personal_focus: // 关注
                    // Without a logged-in user the focus button does nothing; if the profile is
                    // the user's own, a message is shown instead of a request.
                    if (UserManager.getInstance().getUserInfo() != null) {
                        if (userid.equals(UserManager.getInstance().getUserInfo().id)) {
                            T.showLong(mContext, getString(R.string.st_hmm_text4228));
                        } else {
                            // Remark "0" asks to follow and "1" asks to unfollow; attentionTask's
                            // success branch sets myfocus from the same remark.
                            if (myfocus == 0) {
                                attentionTask("0", userid);
                            } else {
                                attentionTask("1", userid);
                            }
                        }
                    }
                    break;
                case R.id.btn_personal_msg: // 私信
                    if (UserManager.getInstance().getUserInfo() != null) {
                        if (userid.equals(UserManager.getInstance().getUserInfo().id)) {
                            T.showLong(mContext, getString(R.string.st_hmm_text4285));
                        } else {
                            // A private message can only start after the profile has loaded,
                            // because the chat entry takes its numeric id and nickname from
                            // userResult.
                            if (null != userResult) {
                                MsgBeanChat entry = new MsgBeanChat();
                                entry.userId = Long.parseLong(userResult.id);
                                entry.nickname = userResult.nickname;
                                JumpMethod.jumpToNoticeChart(mContext, entry.nickname, 1, entry);
                            }
                        }
                    }
                    break;
                case R.id.tv_personal_data:
                    // The three tab indices must match the order of mFragmentList.
                    vp_personal.setCurrentItem(0);
                    break;
                case R.id.tv_personal_video:
                    vp_personal.setCurrentItem(1);
                    break;
                case R.id.tv_personal_ziben:
                    vp_personal.setCurrentItem(2);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Whitens the previously highlighted label before highlighting the new one; for example,
        // moving from page 0 to page 1 turns the data label white, highlights the video label and
        // sets oldIndex to 1.
        resetTextView();
        switch (arg0) {
            case 0:
                tv_personal_data.setTextColor(getResources().getColor(R.color.modify_nickname_color));
                break;
            case 1:
                tv_personal_video.setTextColor(getResources().getColor(R.color.modify_nickname_color));
                break;
            case 2:
                tv_personal_ziben.setTextColor(getResources().getColor(R.color.modify_nickname_color));
                break;
            default:
                break;
        }
        // Recorded so the next selection knows which label to reset.
        oldIndex = arg0;
    }

    private void resetTextView() {
        // Indices outside 0 to 2 match no case and leave every label unchanged.
        switch (oldIndex) {
            case 0:
                tv_personal_data.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                tv_personal_video.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                tv_personal_ziben.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * On retcode 0, updates the button, shows a message, posts an attention or cancel event
     * carrying the user id, then reloads the profile so the follow and fan counts refresh.
     */
    private void attentionTask(final String remark, final String aId) {
        UserUtilVolley.focus(remark, UserManager.getInstance().getUserInfo().id, aId,
                mContext, new VolleyRequest.IVolleyResListener<ModifyPwdModel>() {
                    @Override
                    public void onSuccess(ModifyPwdModel result) {
                        if (isFinishing()) return;
                        if (result != null) {
                            if (result.retcode == 0) {
                                if ("0".equals(remark)) { // 提交成功
                                    myfocus = 1;
                                    setFocus();
                                    T.showLong(mContext, getString(R.string.st_hmm_text4073));
                                    Intent intent = new Intent();
                                    intent.putExtra("userid", String.valueOf(aId));
                                    EventBus.getDefault().post(new EventAction(intent, "e_message_im_attension_success"));
                                } else {
                                    myfocus = 0;
                                    setFocus();
                                    T.showLong(mContext, getString(R.string.st_hmm_text4081));
                                    Intent intent = new Intent();
                                    intent.putExtra("userid", String.valueOf(aId));
                                    EventBus.getDefault().post(new EventAction(intent, "e_message_im_cancel_attension_success"));
                                }
                                loadUserModel();
                            } else if (result.retcode == -1) {
                                T.showLong(mContext, getString(R.string.st_hmm_text4075));
                            } else if (result.retcode == -2) {
                                T.showLong(mContext, getString(R.string.st_hmm_text4076));
                            }
                        } else {
                            T.showShort(mContext, getString(R.string.st_hmm_text4083));
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * @Title: setFocus
     * @Description: 设置是否关注
     */
    private void setFocus() {
        // Not followed shows the highlighted style; followed shows the grey style with different
        // text and text color.
        if (myfocus == 0) {
            btn_personal_focus.setBackgroundResource(R.drawable.bg_shape_personal_homepage);
            btn_personal_focus.setText(getString(R.string.st_hmm_text4167));
            btn_personal_focus.setTextColor(getResources().getColor(R.color.modify_nickname_color));
        } else {
            btn_personal_focus.setBackgroundResource(R.drawable.bg_shape_personal_homepage_grey);
            btn_personal_focus.setText(getString(R.string.st_hmm_text4071));
            btn_personal_focus.setTextColor(getResources().getColor(R.color.c_text_input2));
        }
    }

    /**
     * Reads the logged-in user's id without a null check, so this request assumes someone is
     * logged in.
     */
    private void checkIsFocusTask() {
        UserUtilVolley.checkIsFocus(UserManager.getInstance().getUserInfo().id, userid, mContext,
                new VolleyRequest.IVolleyResListener<BaseResultSZ>() {
                    @Override
                    public void onSuccess(BaseResultSZ result) {
                        if (isFinishing()) return;
                        if (result != null) {
                            // Retcode 0 means not following, and 1 or 2 both mean following; any
                            // other code keeps the current myfocus and button style.
                            if (result.retcode == 0) {
                                myfocus = 0;
                                setFocus();
                            } else if (result.retcode == 1) {
                                myfocus = 1;
                                setFocus();
                            } else if (result.retcode == 2) {
                                myfocus = 1;
                                setFocus();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * The live section is shown only when retcode is 0 and status is 1; any other response hides
     * it, and an error leaves it as laid out.
     */
    private void LiveResultTask() {
        UserUtilVolley.isLive(userid, mContext, new VolleyRequest.IVolleyResListener<LiveResult>() {
            @Override
            public void onSuccess(LiveResult result) {
                if (isFinishing()) return;
                if (result != null && result.retcode == 0) {
                    if (result.status == 1) {
                        ll_personal_live.setVisibility(View.VISIBLE);
                    } else {
                        ll_personal_live.setVisibility(View.GONE);
                    }
                } else {
                    ll_personal_live.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Applies the same retcode mapping as checkIsFocusTask, but makes a blocking UserUtil call on
     * a background thread and shows a progress HUD until the result arrives.
     */
    private class CheckIsFocusTask extends AsyncTask<String, Void, BaseResultSZ> {

        private ProgressHUD _pdPUD;

        @Override
        protected BaseResultSZ doInBackground(String... params) {
            return UserUtil.checkIsFocus(UserManager.getInstance().getUserInfo().id, userid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(ActivityPersonalHomepage.this, "", true, true, null);
        }

        @Override
        protected void onPostExecute(BaseResultSZ result) {
            super.onPostExecute(result);

            // When the activity is finishing, this returns before the HUD is dismissed.
            if (isFinishing()) return;

            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (result != null) {
                if (result.retcode == 0) {
                    myfocus = 0;
                    setFocus();
                } else if (result.retcode == 1) {
                    myfocus = 1;
                    setFocus();
                } else if (result.retcode == 2) {
                    myfocus = 1;
                    setFocus();
                }
            }
        }

    }

    /**
     * params[0] is the target user id and params[1] the remark; the success branch is chosen by
     * the remark in the server response, not by the one that was sent.
     */
    private class FocusTask extends AsyncTask<String, Void, ModifyPwdModel> {

        private ProgressHUD _pdPUD;
        private String aId;

        @Override
        protected ModifyPwdModel doInBackground(String... params) {
            // Stored here so onPostExecute can put the id into the EventBus intent; AsyncTask
            // makes this write visible on the main thread.
            aId = params[0];
            return UserUtil.focus(UserManager.getInstance().getUserInfo().id, params[0], params[1]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(ActivityPersonalHomepage.this, "", true, true, null);
        }

        @Override
        protected void onPostExecute(ModifyPwdModel result) {
            super.onPostExecute(result);

            if (isFinishing()) return;

            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (result != null) {
                if (result.retcode == 0) {
                    // A response remark of "0" counts as a completed follow, and any other remark
                    // counts as an unfollow.
                    if ("0".equals(result.remark)) { // 提交成功
                        myfocus = 1;
                        setFocus();
                        T.showLong(mContext, getString(R.string.st_hmm_text4073));
                        Intent intent = new Intent();
                        intent.putExtra("userid", String.valueOf(aId));
                        EventBus.getDefault().post(new EventAction(intent, "e_message_im_attension_success"));
                    } else {
                        myfocus = 0;
                        setFocus();
                        T.showLong(mContext, getString(R.string.st_hmm_text4081));
                        Intent intent = new Intent();
                        intent.putExtra("userid", String.valueOf(aId));
                        EventBus.getDefault().post(new EventAction(intent, "e_message_im_cancel_attension_success"));
                    }
                    loadUserModel();
                } else if (result.retcode == -1) {
                    T.showLong(mContext, getString(R.string.st_hmm_text4075));
                } else if (result.retcode == -2) {
                    T.showLong(mContext, getString(R.string.st_hmm_text4076));
                }
            } else {
                T.showShort(mContext, getString(R.string.st_hmm_text4083));
            }
        }

    }

    /**
     * Shares its name with the LiveResultTask method, which Java permits because classes and
     * methods live in separate namespaces; it applies the same visibility rule through a blocking
     * call.
     */
    private class LiveResultTask extends AsyncTask<Void, Void, LiveResult> {
        @Override
        protected LiveResult doInBackground(Void... params) {
            return UserUtil.isLive(userid);// 是否在直播
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(LiveResult result) {
            super.onPostExecute(result);

            if (isFinishing()) return;

            if (result != null && result.retcode == 0) {
                if (result.status == 1) {
                    ll_personal_live.setVisibility(View.VISIBLE);
                } else {
                    ll_personal_live.setVisibility(View.GONE);
                }
            } else {
                ll_personal_live.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does the same work as loadUserModel through a blocking call and a progress HUD, filling the
     * header and the info fragment only on retcode 0 with a non-null result.
     */
    private class LoadUserResultTask extends AsyncTask<String, Void, UserModel> {
        private ProgressHUD _pdPUD;

        @Override
        protected UserModel doInBackground(String... params) {
            return UserUtil.loadUserInfo(userid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses mContext rather than the activity reference that the other tasks pass to
            // ProgressHUD.show.
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(UserModel result) {
            super.onPostExecute(result);

            if (isFinishing()) return;

            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }

            if (result == null || result.result == null || result.retcode != 0) {
                return;
            }

            userResult = result.result;
            fillData(userResult);
            if (infoFragment != null && infoFragment.getView() != null) {
                infoFragment.setValue(userResult);
            }
        }
    }
}
