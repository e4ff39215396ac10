/*
 * Shows the signed-in user's profile page. It fills the profile header and the account figures,
 * shows or hides sections by the user's identity, and sends each tap to another screen.
 * onCreateView inflates the layout once and caches it, and initViews binds the views and shows any
 * cached user. Each onResume checks the login state and, if a user is signed in, starts two Volley
 * loads whose callbacks refresh the profile and the balance. Three fields are shared across the
 * class: userResult, userid and userBalanceEntry. Click handlers read them to decide whether they
 * may open a screen. The capital-application flow runs from a status request, through
 * setApplyCapitalResult, to either a detail screen or a confirm dialog that starts
 * RequestApplyTask.
 */
package com.telnozo.starfactory.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.listener.IDialogClickListener;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ApplyCapitalModel;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.AlertUtils;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.ImageUtils;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;
import com.telnozo.starfactory.view.PullableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * One onClick method serves every view registered in initViews and dispatches on the view id.
 */
public class FragmentUserInfo extends FragmentBase implements View.OnClickListener
{
    private TextView tv_my_vedio_number;
    private TextView tv_username;
    private ImageView iv_header;
    private TextView tv_piccount;
    private ProgressBar pb_progress;
    private Button btn_attention_number;
    private TextView btn_fans_number;
    private TextView tv_vip_level_number;
    private TextView tv_account_release_money;
    private TextView tv_xingbi_release_money;
    private TextView tv_current_income;
    private TextView tv_progress;
    private TextView tv_un_done_task_number;
    private TextView tv_has_capital_number;
    private TextView tv_publish_capital_number;
    private TextView tv_liwu_release_money;
    private TextView tv_capital_number;
    private TextView tv_movie_ticket_number;
    private TextView tv_live_number;
    private ImageView iv_pic1;
    private ImageView iv_pic2;
    private ImageView iv_pic3;
    private ImageView iv_background;
    private View rootView;
    private View v_publish_divider;
    private ImageView iv_star_flag;
    private LinearLayout ll_unlogin;
    private LinearLayout ll_set_unlogin;
    private LinearLayout ll_apply_capital;
    private LinearLayout ll_apply_author;
    private LinearLayout ll_my_liwu2;
    private LinearLayout ly_touming;
    private LinearLayout ll_my_vedio;
    private LinearLayout ll_publish_capital;
    private RelativeLayout rl_userinfo_title;
    private ImageView iv_message_dot;
    private LinearLayout ll_user_invitation;
    private View v_user_invitation;

    /**
     * Builds the fragment without an arguments bundle; everything it shows is read from
     * UserManager and the network once it is attached.
     */
    public static FragmentUserInfo newInstance()
    {
        FragmentUserInfo fi = new FragmentUserInfo();
        return fi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every resume, not just the first, so returning from the account, capital or settings
     * screens shows fresh figures.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // checkUserState must run first because it sets userid, which both loads send to the
        // server; when nobody is signed in, neither load starts.
        if (checkUserState())
        {
            loadUserModel();
            loadUserBanlance();
        }
    }

    /**
     * Shows the ll_unlogin layout and returns false when UserManager has no user. Otherwise it
     * hides that layout, copies the user's id into userid and returns true. It touches ll_unlogin,
     * so it depends on initViews having run, which onCreateView guarantees before onResume.
     */
    private boolean checkUserState()
    {
        if (UserManager.getInstance().getUserInfo() == null)
        {
            ll_unlogin.setVisibility(View.VISIBLE);
            return false;
        } else
        {
            ll_unlogin.setVisibility(View.GONE);
            // userid is cleared and then overwritten with the current user's id, so a value left
            // over from an earlier sign-in does not survive.
            userid = "";
            if (UserManager.getInstance().getUserInfo() != null)
            {
                userid = UserManager.getInstance().getUserInfo().id;
            }
            return true;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Keeps one cached rootView, so initViews and the listener setup run only the first time the
     * view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.layout_user_info_fragment, container, false);
            initViews(rootView);
        }
        // A View can have only one parent; adding a cached view that is still attached to its old
        // container throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Looks up every widget and registers this fragment as the click listener for the tappable
     * ones. It then shows the cached user, if any, before any network result arrives.
     */
    private void initViews(View view)
    {
        tv_my_vedio_number = (TextView) view.findViewById(R.id.tv_my_vedio_number);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        iv_header = (ImageView) view.findViewById(R.id.iv_header);
        tv_piccount = (TextView) view.findViewById(R.id.tv_piccount);
        iv_header.setOnClickListener(this);
        pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
        btn_attention_number = (Button) view.findViewById(R.id.btn_attention_number);
        btn_attention_number.setOnClickListener(this);
        btn_fans_number = (TextView) view.findViewById(R.id.btn_fans_number);
        btn_fans_number.setOnClickListener(this);
        tv_vip_level_number = (TextView) view.findViewById(R.id.tv_vip_level_number);
        tv_vip_level_number.setOnClickListener(this);
        ly_touming = (LinearLayout) view.findViewById(R.id.ly_touming);
        // The alpha is out of 255, so 220 leaves the background of ly_touming about 86 percent
        // opaque.
        ly_touming.getBackground().setAlpha(220);
        // 我的账户
        LinearLayout ll_my_account = (LinearLayout) view.findViewById(R.id.ll_my_account);
        ll_my_account.setOnClickListener(this);
        tv_account_release_money = (TextView) view.findViewById(R.id.tv_account_release_money);
        tv_xingbi_release_money = (TextView) view.findViewById(R.id.tv_xingbi_release_money);
        // 累计分红
        tv_current_income = (TextView) view.findViewById(R.id.tv_current_income);
        // 累计分红 end
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        LinearLayout ll_user_task = (LinearLayout) view.findViewById(R.id.ll_user_task);
        ll_user_task.setOnClickListener(this);
        tv_un_done_task_number = (TextView) view.findViewById(R.id.tv_un_done_task_number);
        LinearLayout ll_pics = (LinearLayout) view.findViewById(R.id.ll_pics);
        ll_pics.setOnClickListener(this);
        iv_pic1 = (ImageView) view.findViewById(R.id.iv_pic1);
        iv_pic2 = (ImageView) view.findViewById(R.id.iv_pic2);
        iv_pic3 = (ImageView) view.findViewById(R.id.iv_pic3);
        LinearLayout ll_live = (LinearLayout) view.findViewById(R.id.ll_live);
        ll_live.setOnClickListener(this);
        tv_live_number = (TextView) view.findViewById(R.id.tv_live_number);
        // 我的资本
        LinearLayout ll_capital = (LinearLayout) view.findViewById(R.id.ll_capital);
        ll_capital.setOnClickListener(this);
        tv_capital_number = (TextView) view.findViewById(R.id.tv_capital_number);
        // 设置
        ImageButton ib_set = (ImageButton) view.findViewById(R.id.ib_set);
        ib_set.setOnClickListener(this);

        // 交易动态
        LinearLayout ll_transaction = (LinearLayout) view.findViewById(R.id.ll_transaction);
        ll_transaction.setOnClickListener(this);
        iv_background = (ImageView) view.findViewById(R.id.iv_background);
        // 已有资本
        LinearLayout ll_has_capital = (LinearLayout) view.findViewById(R.id.ll_has_capital);
        ll_has_capital.setOnClickListener(this);
        tv_has_capital_number = (TextView) view.findViewById(R.id.tv_has_capital_number);
        // 发布资本
        ll_publish_capital = (LinearLayout) view.findViewById(R.id.ll_publish_capital);
        ll_publish_capital.setOnClickListener(this);
        tv_publish_capital_number = (TextView) view.findViewById(R.id.tv_publish_capital_number);
        // 累计分红
        LinearLayout ll_my_fenhong = (LinearLayout) view.findViewById(R.id.ll_my_fenhong);
        ll_my_fenhong.setOnClickListener(this);
        // 开心电影票
        tv_movie_ticket_number = (TextView) view.findViewById(R.id.tv_movie_ticket_number);
        LinearLayout ll_movie_ticket = (LinearLayout) view.findViewById(R.id.ll_movie_ticket);
        ll_movie_ticket.setOnClickListener(this);
        // 用于分割
        v_publish_divider = (View) view.findViewById(R.id.v_publish_divider);
        // 标准星光大道小标记
        iv_star_flag = (ImageView) view.findViewById(R.id.iv_star_flag);
        // 默认显示
        ll_unlogin = (LinearLayout) view.findViewById(R.id.ll_unlogin);
        Button bt_login = (Button) view.findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        // 默认设置显示
        ll_set_unlogin = (LinearLayout) view.findViewById(R.id.ll_set_unlogin);
        ll_set_unlogin.setOnClickListener(this);
        // 申请资本
        ll_apply_capital = (LinearLayout) view.findViewById(R.id.ll_apply_capital);
        ll_apply_capital.setOnClickListener(this);
        // 申请资质父布局
        ll_apply_author = (LinearLayout) view.findViewById(R.id.ll_apply_author);
        ll_apply_author.setOnClickListener(this);
        // 我的礼物
        LinearLayout ll_my_liwu = (LinearLayout) view.findViewById(R.id.ll_my_liwu);
        ll_my_liwu.setOnClickListener(this);
        // 根据大牛状态显示
        ll_my_liwu2 = (LinearLayout) view.findViewById(R.id.ll_my_liwu2);
        // 礼物收益
        tv_liwu_release_money = (TextView) view.findViewById(R.id.tv_liwu_release_money);
        // 我的星币
        LinearLayout ll_my_xingbi = (LinearLayout) view.findViewById(R.id.ll_my_xingbi);
        ll_my_xingbi.setOnClickListener(this);
        // 我的视频
        ll_my_vedio = (LinearLayout) view.findViewById(R.id.ll_my_vedio);
        ll_my_vedio.setOnClickListener(this);
        // 刷新用户信息
        if (UserManager.getInstance().getUserInfo() != null)
        {
            // Setting userResult first makes checkUserData pass immediately; isFirst true still
            // forces the header image to load even though the photo compares equal.
            userResult = UserManager.getInstance().getUserInfo();
            fillData(UserManager.getInstance().getUserInfo(), true);
        }
        // 标题栏
        rl_userinfo_title = (RelativeLayout) view.findViewById(R.id.rl_userinfo_title);
        // mutate() gives this view its own drawable state, so the alpha change does not reach
        // other views sharing the same drawable; alpha 0 makes the title bar start fully
        // transparent.
        rl_userinfo_title.getBackground().mutate().setAlpha(0);

        PullableScrollView scrollview = (PullableScrollView) view.findViewById(R.id.scroll_view);
        // 添加滑动渐变监听事件
        scrollview.setOnScrollChangedListener(pullable_listener);
        // 用户邀请
        ll_user_invitation = (LinearLayout) view.findViewById(R.id.ll_user_invitation);
        ll_user_invitation.setOnClickListener(this);
        v_user_invitation = (View) view.findViewById(R.id.v_user_invitation);
    }

    // 实现滚动渐变事件
    private PullableScrollView.OnScrollChangedListener pullable_listener = new PullableScrollView.OnScrollChangedListener()
    {
        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt)
        {
            if (t > 10)
            {
                int progress = 200;
                rl_userinfo_title.getBackground().mutate().setAlpha(progress);
            } else
            {
                rl_userinfo_title.getBackground().mutate().setAlpha(0);
            }
        }

    };

    /**
     * isMe is not read anywhere in the code shown.
     */
    private boolean isMe = false;
    /**
     * Holds the last profile shown; checkUserData treats a non-null value as "profile available",
     * and fillData compares its photo to decide whether to reload the header image.
     */
    private UserInfo userResult;
    /**
     * Set by checkUserState on each resume and passed as "uid" to the detail screens and the
     * loads.
     */
    private String userid;
    /**
     * Stays null until the first successful balance load. The account, profit and invitation taps
     * do nothing while it is null.
     */
    private UserBalanceEntry userBalanceEntry;

    /**
     * Applies the identity-based layout, then sets the name, the follow count and the fan count.
     * The header image, and the blurred background built from it, load only when needed, because
     * they are the expensive part. data must not be null, since the switch reads its identity at
     * once.
     */
    private void fillData(UserInfo data, boolean isFirst)
    {
        boolean isStar = false;
        // Identity 99 and identity 100 take the same branch; every other value falls to default
        // and leaves isStar false.
        switch (data.identity)
        {
            case 99:
                isStar = true;
                break;
            case 100:
                isStar = true;
                break;
            default:
                break;
        }
        // The star and non-star branches are mirror images: the publish capital row, its divider,
        // the capital application row, the gift row, the video row and the star flag appear for
        // stars, and the author application row appears for everyone else.
        if (isStar)
        {
            iv_star_flag.setVisibility(View.VISIBLE);
            ll_publish_capital.setVisibility(View.VISIBLE);
            v_publish_divider.setVisibility(View.VISIBLE);
            ll_apply_author.setVisibility(View.GONE);
            ll_apply_capital.setVisibility(View.VISIBLE);
            ll_my_liwu2.setVisibility(View.VISIBLE);
            ll_my_vedio.setVisibility(View.VISIBLE);
        } else
        {
            iv_star_flag.setVisibility(View.GONE);
            ll_publish_capital.setVisibility(View.GONE);
            v_publish_divider.setVisibility(View.GONE);
            ll_apply_capital.setVisibility(View.GONE);
            ll_apply_author.setVisibility(View.VISIBLE);
            ll_my_liwu2.setVisibility(View.GONE);
            ll_my_vedio.setVisibility(View.GONE);
        }
        // 用户名
        tv_username.setText(AppUtil.getDecoderString(data.nickname));
        // 关注数目
        btn_attention_number.setText(getString(R.string.st_hmm_text57, data.focusCount));
        // 粉丝数目
        btn_fans_number.setText(getString(R.string.st_hmm_text58, data.fansCount));
        // 头像

        if (userResult == null || isFirst
                || !TextUtils.equals(data.photo, userResult.photo))
        {
            ImageLoader.getInstance().displayImage(AppUtil.getDecoderString(data.photo), iv_header,
                    Options.getChartHeaderOptions(), new ImageLoadingListener()
                    {

                        @Override
                        public void onLoadingStarted(String imageUri, View imageView)
                        {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View imageView, FailReason failReason)
                        {

                        }

                        // The loaded avatar is blurred with a second argument of 1 and shown as
                        // the page background. When no bitmap arrives, the bundled ic_my_touxiang
                        // drawable is blurred with 15 instead.
                        @Override
                        public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage)
                        {
                            if (loadedImage != null)
                            {
                                Bitmap b = ImageUtils.doBlur(loadedImage, 1, false);
                                iv_background.setImageBitmap(b);
                            } else
                            {
                                Bitmap b2 = ImageUtils.doBlur(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.ic_my_touxiang), 15, false);
                                iv_background.setImageBitmap(b2);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View imageView)
                        {

                        }
                    });
            // userResult is only updated inside this branch; loadUserModel assigns it again right
            // after calling fillData, so both paths end with the latest profile.
            userResult = data;
        }

    }

    /**
     * Public so a balance can be pushed in from outside; loadUserBanlance calls it after each
     * successful load. Amounts get a "元" suffix, and coin amounts get a "星币" suffix, with
     * getCoinValue substituting "0" when there is no value.
     */
    public void fillAccountData(UserBalanceEntry.Entry data)
    {
        // 账户数目
        tv_account_release_money.setVisibility(View.VISIBLE);
        // The three money labels and the gift-coin label are made visible here, so they appear
        // only after a balance has arrived.
        tv_account_release_money.setText(data.reg_balance + "元");
        // 星币数目
        tv_xingbi_release_money.setVisibility(View.VISIBLE);
        tv_xingbi_release_money.setText(getCoinValue(data.reg_coin) + "星币");
        // 当前收益 分红
        tv_current_income.setVisibility(View.VISIBLE);
        tv_current_income.setText(data.reg_profit + "元");
        // 已有资本 备注我的资本
        tv_has_capital_number.setText(data.reg_buycapitalcount);
        // 发布资本
        tv_publish_capital_number.setText(data.reg_pubcapitalcount);
        // 电影票
        tv_movie_ticket_number.setText(data.reg_ticketcount);
        // 礼物星币
        tv_liwu_release_money.setVisibility(View.VISIBLE);
        tv_liwu_release_money.setText(getCoinValue(data.reg_giftcoin) + "星币");
        // 我的视频
        tv_my_vedio_number.setText(data.reg_vodcount);

        // 邀请码开关状态：1是开
        if(data.reg_codestatus==1){
            ll_user_invitation.setVisibility(View.VISIBLE);
            v_user_invitation.setVisibility(View.VISIBLE);
        }else{
            ll_user_invitation.setVisibility(View.GONE);
            v_user_invitation.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "0" when value is null or empty, and the value itself otherwise, so a missing coin
     * balance reads as "0星币" and not as a bare suffix.
     */
    private String getCoinValue(String value)
    {
        if (TextUtils.isEmpty(value))
        {
            return "0";
        } else
        {
            return value;
        }
    }

    /**
     * Does nothing until a balance has loaded. The whole entry is sent as an extra, which the
     * putExtra overloads accept only because UserBalanceEntry is Serializable or Parcelable.
     */
    private void enterUserAccount()
    {
        if (userBalanceEntry == null || userBalanceEntry.data == null)
        {
            return;
        }
        Intent intent = new Intent(mContext, ActivityAccountDetail.class);
        intent.putExtra("uid", userid);
        intent.putExtra("userBalanceEntry", userBalanceEntry);
        enterActivityWithoutFinish(intent);
    }

    /**
     * Same balance guard as enterUserAccount; only the profit string is passed to the profit
     * screen.
     */
    private void enterUserProfit()
    {
        if (userBalanceEntry == null || userBalanceEntry.data == null)
        {
            return;
        }

        Intent intent = new Intent(getActivity(), ActivityArtcapitalProfit.class);
        intent.putExtra("TotalProfit", userBalanceEntry.data.reg_profit);
        enterActivityWithoutFinish(intent);
    }

    /**
     * Unlike the account and profit entries this has no balance or profile guard; it passes
     * whatever userid currently holds.
     */
    private void enterUserPublishCapital()
    {
        Intent intent = new Intent(mContext, ActivityPublishCapital.class);
        intent.putExtra("uid", userid);
        enterActivityWithoutFinish(intent);
    }

    private void enterUserCapital()
    {
        Intent intent = new Intent(mContext, ActivityUserHasCapital.class);
        intent.putExtra("uid", userid);
        enterActivityWithoutFinish(intent);
    }

    private void enterSetting()
    {
        Intent intent = new Intent(mContext, ActivitySetting.class);
        enterActivityWithoutFinish(intent);
    }

    /**
     * Most branches first require checkUserData, that is, a profile already shown. The unguarded
     * ones are the login button, has capital, publish capital, movie ticket, video, settings and
     * capital application. The invitation branch is guarded by the balance instead of the profile.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.bt_login:
                JumpMethod.jumpToLogin(mContext);
                break;
            // 头像
            case R.id.iv_header:
                if (checkUserData())
                {
                    // 跳转个人详情
                    JumpMethod.jumpToUserDetail(mContext, userid, true, userResult);
                }
                break;
            // 关注
            case R.id.btn_attention_number:
                if (checkUserData())
                {
                    Intent intent = new Intent(mContext, ActivityFansAndFocus.class);
                    intent.putExtra("Type", 1);
                    enterActivityWithoutFinish(intent);
                }
                break;
            // 粉丝
            case R.id.btn_fans_number:
                if (checkUserData())
                {
                    Intent intent = new Intent(mContext, ActivityFansAndFocus.class);
                    intent.putExtra("Type", 0);
                    enterActivityWithoutFinish(intent);
                }
                break;
            // 升级
            case R.id.tv_vip_level_number:
                if (checkUserData())
                {
                    // Appends "?uid=" plus the signed-in user's id to the "start_level" value from
                    // InitParam and opens the result as a web page.
                    String attUrl = InitParam.getInstance().loadInitParamsValue("start_level") + "?" + "uid="
                            + UserManager.getInstance().getUserInfo().id;
                    JumpMethod.jumpToWebDetail(mContext, attUrl, "");
                }
                break;
            // 我的账户
            case R.id.ll_my_account:
                if (checkUserData())
                {
                    enterUserAccount();
                }
                break;
            // 累计分红
            case R.id.ll_my_fenhong:
                if (checkUserData())
                {
                    enterUserProfit();
                }
                break;
            // 交易动态
            case R.id.ll_transaction:
                if (checkUserData())
                {
                    JumpMethod.jumpToTransaction(mContext);
                }
                break;
            // 用户相册
            case R.id.ll_pics:
                if (checkUserData())
                {
                    Intent intentpic = new Intent(mContext, ActivityUserAllPic.class);
                    intentpic.putExtra("userid", userid);
                    // This branch calls startActivity directly instead of
                    // enterActivityWithoutFinish like its neighbours.
                    startActivity(intentpic);
                }
                break;
            // 已有资本
            case R.id.ll_has_capital:
                enterUserCapital();
                break;
            // 发布资本
            case R.id.ll_publish_capital:
                enterUserPublishCapital();
                break;
            // 开心电影票
            case R.id.ll_movie_ticket:
                Intent intent = new Intent(mContext, ActivityMovieTicket.class);
                enterActivityWithoutFinish(intent);
                break;
            // 我的资本
            case R.id.ll_capital:
                if (checkUserData())
                {
                }
                break;
            // 我的星币
            case R.id.ll_my_xingbi:
                if (checkUserData())
                {
                    JumpMethod.jumpToActivityUserInfo(getActivity(), getString(R.string.st_hmm_text4248), 2);
                }
                break;
            // 我的礼物
            case R.id.ll_my_liwu:
                if (checkUserData())
                {
                    enterUserPresent();
                }
                break;
            // 我的视频
            case R.id.ll_my_vedio:
                // The last argument of jumpToActivityUserInfo selects the page type; this file
                // uses 1 (author), 2 (coins), 3 (video), 4 (capital status) and 5 (invitation).
                JumpMethod.jumpToActivityUserInfo(getActivity(), getString(R.string.st_hmm_text4266), 3);
                break;
            //用户邀请
            case R.id.ll_user_invitation:
                // The return leaves onClick entirely, so tapping before the balance has loaded
                // does nothing.
                if (userBalanceEntry == null || userBalanceEntry.data == null)
                {
                    return;
                }

                Bundle bundle = new Bundle();
                // The invitation code from the balance response is passed under "RegCode" for the
                // invitation page.
                bundle.putString("RegCode",userBalanceEntry.data.reg_code);
                JumpMethod.jumpToActivityUserInfo(getActivity(), getString(R.string.st_hmm_text4266_1), 5,bundle);
                break;
            // 申请发布资本
            case R.id.ll_apply_capital:
                // Not gated by checkUserData; applyCapital reads the id straight from UserManager,
                // so it needs a signed-in user. The row is shown only for star identities after
                // fillData.
                applyCapital();
                break;
            // 申请认证作者
            case R.id.ll_apply_author:
                if (checkUserData())
                {
                    JumpMethod.jumpToActivityUserInfo(getActivity(), getString(R.string.st_hmm_text4184), 1);
                }
                break;
            // 默认页面设置
            case R.id.ll_set_unlogin:
                enterSetting();
                break;
            // 设置
            case R.id.ib_set:
                enterSetting();
                break;
            default:
                break;
        }
    }

    // 申请资本
    private void applyCapital()
    {
        // 判断当前状态
        UserUtilVolley.getApplyCapitalStatus(UserManager.getInstance().getUserInfo().id, mContext,
                new VolleyRequest.IVolleyResListener<ApplyCapitalModel>()
                {
                    @Override
                    public void onSuccess(ApplyCapitalModel result)
                    {
                        if (FragmentUserInfo.this.getActivity() == null
                                || FragmentUserInfo.this.getActivity().isFinishing())
                        {
                            return;
                        }
                        setApplyCapitalResult(result, true);
                    }

                    @Override
                    public void onError()
                    {
                        if (FragmentUserInfo.this.getActivity() == null
                                || FragmentUserInfo.this.getActivity().isFinishing())
                        {
                            return;
                        }
                        setApplyCapitalResult(null, true);
                    }
                });
    }

    /**
     * Handles a status or apply response. With code 200 and data present, it opens page type 4
     * with the status and mark. With code 404 and flag true, it offers the apply dialog. Any other
     * code is ignored, and null shows the network-error toast.
     */
    private void setApplyCapitalResult(ApplyCapitalModel result, boolean flag)
    {
        if (result != null)
        {
            if (result.code == 200)
            {
                if (result.data != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ApplyCapitalStatus", result.data.status);
                    bundle.putString("ApplyCapitalMark", result.data.mark);
                    JumpMethod.jumpToActivityUserInfo(mContext, getString(R.string.st_hmm_text4273), 4, bundle);
                }
            } else
            {
                // flag is false only for the response to RequestApplyTask, so a 404 after the user
                // has just applied does not reopen the same dialog in a loop.
                if (result.code == 404 && flag)
                {
                    showApplyDialog();
                }
            }
        } else
        {
            T.showShort(mContext, getString(R.string.st_network_error));
        }
    }

    /**
     * Casts mContext to Activity, so mContext must be an Activity here. Confirming starts
     * RequestApplyTask; the empty anonymous body behaves like a plain instance, and cancelling
     * does nothing.
     */
    private void showApplyDialog()
    {
        AlertUtils.showConfirmApplyCapitalDialog((Activity) mContext, new IDialogClickListener()
        {
            @Override
            public void onConfirm()
            {
                new RequestApplyTask()
                {

                }.execute();
            }

            @Override
            public void onCancel()
            {
            }
        });
    }

    /**
     * A blocking counterpart of the Volley status check. It shows a ProgressHUD before the work,
     * calls UserUtil.getApplyCapitalStatus off the main thread, and hands the result to
     * setApplyCapitalResult with flag true. When no user is signed in it returns null, which shows
     * as a network error.
     */
    private class GetApplyStatusTask extends AsyncTask<Void, Void, ApplyCapitalModel>
    {
        private ProgressHUD _pdPUD;

        @Override
        protected ApplyCapitalModel doInBackground(Void... params)
        {
            if (null != UserManager.getInstance().getUserInfo())
            {
                ApplyCapitalModel model = UserUtil.getApplyCapitalStatus(UserManager.getInstance().getUserInfo().id);
                return model;
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(ApplyCapitalModel result)
        {
            super.onPostExecute(result);
            // The liveness check comes before the dismiss, so when the host is finishing the
            // method returns without dismissing the HUD.
            if (FragmentUserInfo.this.getActivity() == null || FragmentUserInfo.this.getActivity().isFinishing())
            {
                return;
            }
            if (null != _pdPUD)
                _pdPUD.dismiss();
            setApplyCapitalResult(result, true);
        }
    }

    /**
     * Submits the capital application with UserUtil.requestApplyCapital on a background thread
     * while a ProgressHUD is shown, and reports the result with flag false. Without a signed-in
     * user it returns null, which shows the network-error toast.
     */
    private class RequestApplyTask extends AsyncTask<Void, Void, ApplyCapitalModel>
    {
        private ProgressHUD _pdPUD;

        @Override
        protected ApplyCapitalModel doInBackground(Void... params)
        {
            if (null != UserManager.getInstance().getUserInfo())
            {
                ApplyCapitalModel model = UserUtil.requestApplyCapital(UserManager.getInstance().getUserInfo().id);
                return model;
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(ApplyCapitalModel result)
        {
            super.onPostExecute(result);
            // Dismissing before the liveness check means the HUD is closed even when the host
            // activity is finishing.
            if (null != _pdPUD)
                _pdPUD.dismiss();
            if (FragmentUserInfo.this.getActivity() == null || FragmentUserInfo.this.getActivity().isFinishing())
            {
                return;
            }
            setApplyCapitalResult(result, false);
        }
    }

    /**
     * Opens the user's video list for the current userid; no click branch in this file calls it.
     */
    private void enterUserVideo()
    {
        Intent intent = new Intent(mContext, ActivityUserVideo.class);
        intent.putExtra("uid", userid);
        enterActivityWithoutFinish(intent);
    }

    /**
     * Reached from the gift row once a profile has been shown; passes the current userid.
     */
    private void enterUserPresent()
    {
        Intent intent = new Intent(mContext, ActivityPresentIncome.class);
        intent.putExtra("uid", userid);
        enterActivityWithoutFinish(intent);
    }

    /**
     * True once a profile has been shown, either from the cache in initViews or after a successful
     * loadUserModel; it stays true when the user later signs out.
     */
    private boolean checkUserData()
    {
        return (userResult != null);
    }

    /**
     * 加载用户信息
     */
    private void loadUserModel()
    {
        // Sends the userid set by checkUserState, so this must run after that method in onResume.
        UserUtilVolley.loadUserInfo(userid, mContext, new VolleyRequest.IVolleyResListener<UserModel>()
        {
            @Override
            public void onSuccess(UserModel result)
            {
                if (FragmentUserInfo.this.getActivity() == null
                        || FragmentUserInfo.this.getActivity().isFinishing())
                {
                    return;
                }
                // Only a non-null payload with retcode 0 is applied; other responses and errors
                // leave the current display unchanged.
                if (result != null && result.result != null && result.retcode == 0)
                {
                    // isFirst is false, so the header reloads only when the photo differs from the
                    // one held in userResult.
                    fillData(result.result, false);
                    // Assigned after fillData on purpose: fillData compares the new photo against
                    // the previous userResult before replacing it. UserManager is then updated so
                    // later reads of getUserInfo see the fresh profile.
                    userResult = result.result;
                    UserManager.getInstance().updateUserInfo(result.result);
                }
            }

            @Override
            public void onError()
            {
            }
        });
    }

    /**
     * 加载用户账户信息
     */
    private void loadUserBanlance()
    {
        // Unlike loadUserModel this success path has no activity liveness check. It stores the
        // entry and fills the labels only when data is present; an error or empty data keeps the
        // previous balance and figures.
        UserUtilVolley.getUserBalance(mContext, userid, new VolleyRequest.IVolleyResListener<UserBalanceEntry>()
        {
            @Override
            public void onSuccess(UserBalanceEntry result)
            {
                if (result != null && result.data != null)
                {
                    userBalanceEntry = result;
                    fillAccountData(result.data);
                }
            }

            @Override
            public void onError()
            {
            }
        });
    }

}
