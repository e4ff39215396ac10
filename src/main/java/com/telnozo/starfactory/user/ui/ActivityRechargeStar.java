/*
 * Shows the user's coin balance and a list of recharge packs, then creates a payment order on the
 * server and hands it to Alipay or WeChat Pay. onCreate checks the login, wires the views,
 * requests the balance and builds the pack list. The confirm button combines the selected pack (or
 * a typed amount) with the checked payment box, requests an order through UserUtilVolley, and
 * preparedRecharge passes the returned order data to PayLogic. Payment results arrive later as
 * EventBus events, which reload the balance and broadcast a refresh. The pack models in list and
 * the inflated rows in goodViews must stay index-aligned, because the selection code looks rows up
 * by the model's position.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.pay.PayLogic;
import com.telnozo.starfactory.pay.WXPackage;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ChargeGoodModel;
import com.telnozo.starfactory.user.model.ChargeResultEntry;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.view.ProgressHUD;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值星币界面
 */
public class ActivityRechargeStar extends SwipeBackActivityBase implements View.OnClickListener {

    /**
     * Filled by fillAccountData with the coin count followed by a localized suffix.
     */
    private TextView tv_balance;

    /**
     * Set by checkUserAuth from the logged-in user and used as the key for every balance request.
     */
    private String uid;
    /**
     * Last balance received from the server; only written here, the display is driven by
     * fillAccountData.
     */
    private UserBalanceEntry.Entry balanceEntry;

    private CheckBox cb_alipay;
    private CheckBox cb_weixin_pay;

    /**
     * Tracks the payment box most recently checked; onClick only reads it after confirming that
     * one of the two boxes is checked.
     */
    private PayType payType;

    private int rechargeNumber = 6;

    /**
     * Pack models in display order; position i belongs to the row at goodViews.get(i).
     */
    private List<ChargeGoodModel.Entry> list;

    /**
     * Progress dialog for the Volley order request; the AsyncTask classes keep their own dialogs
     * in a field with the same name.
     */
    private ProgressHUD _pdPUD;

    private LinearLayout ll_goods;

    /**
     * Screen width in pixels, captured in initViews and used only by the two-column layout in
     * renderGoods.
     */
    private int screenWidth;

    /**
     * Rows inflated for each pack, appended in the same order as list so the selection methods can
     * index both lists with one i.
     */
    private List<View> goodViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_recharge);
        // Registering here pairs with the unregister in onDestroy, so payment events reach
        // onEventMainThread only while the screen exists.
        EventBus.getDefault().register(this);
        // finish() only schedules the close and does not return from onCreate, so the remaining
        // setup still runs when the user is not valid.
        checkUserAuth();
        initTitle();
        initViews();
        // Views must exist before this call because the response writes into tv_balance.
        loadUserBalanceTask();
        // Needs ll_goods from initViews, because the packs are rendered into it straight away.
        loadGoodsResult();
    }

    private void checkUserAuth() {
        if (!UserManager.getInstance().validUserInfo(mContext)) {
            finish();
        } else {
            uid = UserManager.getInstance().getUserInfo().id;
        }
    }

    private void initViews() {
        tv_balance = (TextView) findViewById(R.id.tv_balance);

        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);

        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        // The two boxes behave like radio buttons: checking one records its payType and unchecks
        // the other. Unchecking a box leaves payType unchanged, which is why onClick checks the
        // boxes themselves rather than payType.
        cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = PayType.AliPay;
                    cb_weixin_pay.setChecked(false);
                }

            }
        });
        cb_weixin_pay = (CheckBox) findViewById(R.id.cb_weixin_pay);
        cb_weixin_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = PayType.WeiXin;
                    cb_alipay.setChecked(false);
                }
            }
        });

        Button bt_confirm_recharge = (Button) findViewById(R.id.bt_confirm_recharge);

        bt_confirm_recharge.setOnClickListener(this);

        // Width is read once when the views are set up; a later rotation would not update it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRechargeStar.this.finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_hmm_text4250));
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button uses this listener; the other views register their own anonymous
        // listeners.
        switch (v.getId()) {
            case R.id.bt_confirm_recharge:
                // A selected fixed pack takes priority, and its g_money is sent as the amount. The
                // typed amount is consulted only when no fixed pack is selected.
                ChargeGoodModel.Entry goodEntry = getSelectChargeEntry();
                String needChargeMoney = "";
                String customMoney = getCustomMoney();
                if (goodEntry != null) {
                    needChargeMoney = goodEntry.g_money;
                } else {
                    if (customMoney == null || "".equals(customMoney)) {
                        Toast.makeText(mContext, getString(R.string.st_hmm_text59_6), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // An unparsable entry leaves money at 0 and falls into the same message as
                        // a non-positive number. For example, "abc" is rejected, "0" is rejected,
                        // and "12.5" parses to 12.5 and is sent as the text "12.5".
                        float money = 0f;
                        try {
                            money = Float.parseFloat(customMoney);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (money <= 0) {
                            Toast.makeText(mContext, getString(R.string.st_hmm_text59_6_1), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            needChargeMoney = customMoney;
                        }
                    }
                }

                // This guard also makes payType non-null below, since a box can only become
                // checked through a listener that sets it.
                if (!cb_alipay.isChecked() && !cb_weixin_pay.isChecked()) {
                    Toast.makeText(mContext, getString(R.string.st_hmm_text59_5), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Maps the chosen payment type to the method code the order request expects:
                // AliPay sends "10" and WeiXin sends "11".
                String o_paymethod = "";
                switch (payType) {
                    case AliPay:
                        o_paymethod = "10";
                        break;
                    case WeiXin:
                        o_paymethod = "11";
                        break;
                }

                // The amount string travels as the first argument, which the method reads into
                // g_id before passing it on.
                LoadOrderTask(needChargeMoney, o_paymethod);
                break;
        }
    }

    /**
     * Builds the payment package from the server's order response. Alipay needs only the amount,
     * the order number and a notify URL. WeChat Pay copies the prepay fields from data.weixin, and
     * nothing happens when that block is missing.
     */
    private void preparedRecharge(ChargeResultEntry result) {
        WXPackage pkg = new WXPackage();
        PayLogic payLogic = null;
        switch (payType) {
            case AliPay:
                pkg.amount = result.data.amount;
                pkg.notifyurl = Urls.getAliPayNotifyUrl();
                pkg.tradeno = result.data.no;
                pkg.productname = "充值支付";
                pkg.productdescription = "购买商品";
                payLogic = new PayLogic(mContext);
                payLogic.callAlipay(pkg);

                break;
            case WeiXin:
                if (result.data.weixin != null) {
                    pkg.appid = result.data.weixin.appid;
                    pkg.partnerid = result.data.weixin.mch_id;
                    pkg.prepayid = result.data.weixin.prepay_id;
                    pkg.noncestr = result.data.weixin.nonce_str;
                    pkg.timestamp = result.data.weixin.timeStamp;
                    pkg.p_package = result.data.weixin.wpackage;
                    pkg.sign = result.data.weixin.sign;
                    payLogic = new PayLogic(mContext);
                    payLogic.callWXPay(pkg);
                }
                break;
        }
    }

    /**
     * Numeric payment codes with a reverse lookup; this screen only offers AliPay and WeiXin.
     */
    public enum PayType {
        Cash(1),            //现金
        BankCard(2),        //银行卡
        AliPay(3),            //支付宝
        WeiXin(4),            //微信
        MemberCard(5);        //会员卡

        private int value = 0;

        private PayType(int value) {
            this.value = value;
        }

        /**
         * Overload of the generated valueOf(String) that maps a stored number back to a constant:
         * for example valueOf(3) returns AliPay, and any value outside 1–5 returns null, so
         * callers must handle null.
         */
        public static PayType valueOf(int value) {
            switch (value) {
                case 1:
                    return Cash;
                case 2:
                    return BankCard;
                case 3:
                    return AliPay;
                case 4:
                    return WeiXin;
                case 5:
                    return MemberCard;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread, so the Toast and view
     * updates are allowed here. A success tag reloads the balance and posts
     * e_message_refresh_balance_star for other subscribers; this screen ignores that tag itself
     * because it matches none of these branches. Error tags are received but do nothing.
     */
    public void onEventMainThread(EventAction actiontag) {
        if ("pay_alipay_success".equalsIgnoreCase(actiontag.getMessageTag())) {
            Toast.makeText(mContext, "支付宝支付成功", Toast.LENGTH_SHORT).show();
            // 重新刷新你的账户
            loadUserBalanceTask();
            EventBus.getDefault().post(new EventAction(0, "e_message_refresh_balance_star"));
        } else if ("pay_alipay_error".equalsIgnoreCase(actiontag.getMessageTag())) {

        } else if ("pay_wx_success".equalsIgnoreCase(actiontag.getMessageTag())) {
            Toast.makeText(mContext, "微信支付成功", Toast.LENGTH_SHORT).show();
            // 重新刷新你的账户
            loadUserBalanceTask();
            EventBus.getDefault().post(new EventAction(0, "e_message_refresh_balance_star"));
        } else if ("pay_wx_error".equalsIgnoreCase(actiontag.getMessageTag())) {

        }
    }

    /**
     * Blocking variant of the order request. It expects params in the order g_id, o_paymethod,
     * runs the network call off the main thread and shows its own progress dialog around it.
     */
    private class LoadOrderTask extends AsyncTask<String, Void, ChargeResultEntry> {
        private ProgressHUD _pdPUD;

        @Override
        protected ChargeResultEntry doInBackground(String... params) {
            String g_id = params[0];
            String o_paymethod = params[1];
            // Reads the current user at request time rather than using the uid field.
            String o_uid = UserManager.getInstance().getUserInfo().id;
            String o_sellerid = "seller@shop.example";
            return UserUtil.loadAlipayStarOrderResult(g_id, o_paymethod, o_uid, o_sellerid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(ChargeResultEntry result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            // An order counts as usable only with code 200, a data block and an order number other
            // than the empty string; anything else shows the failure message.
            if (result != null && result.code == 200 && result.data != null
                    && !"".equals(result.data.no)) {
                preparedRecharge(result);
            } else {
                Toast.makeText(mContext, getString(R.string.st_hmm_text59_7), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Volley variant used by the confirm button, with the same parameter order and the same
     * success check as the AsyncTask. The callback dismisses the dialog stored in the activity
     * field; onError only dismisses it and shows no message.
     */
    private void LoadOrderTask(String... params) {
        String g_id = params[0];
        String o_paymethod = params[1];
        String o_uid = UserManager.getInstance().getUserInfo().id;
        String o_sellerid = "seller@shop.example";

        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        UserUtilVolley.loadAlipayStarOrderResult(g_id, o_paymethod, o_uid, o_sellerid, mContext, new VolleyRequest.IVolleyResListener<ChargeResultEntry>() {
            @Override
            public void onSuccess(ChargeResultEntry result) {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
                if (result != null && result.code == 200 && result.data != null
                        && !"".equals(result.data.no)) {
                    preparedRecharge(result);
                } else {
                    Toast.makeText(mContext, getString(R.string.st_hmm_text59_7), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
            }
        });
    }

    /**
     * Asynchronous balance refresh, used at start-up and after each successful payment. A response
     * without data is ignored, and errors are silently dropped, so the old balance stays on
     * screen.
     */
    public void loadUserBalanceTask() {
        UserUtilVolley.getUserBalance(mContext, uid, new VolleyRequest.IVolleyResListener<UserBalanceEntry>() {
            @Override
            public void onSuccess(UserBalanceEntry result) {
                if (result != null && result.data != null) {
                    balanceEntry = result.data;
                    fillAccountData(result.data);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Blocking balance loader with its own progress dialog; it shares fillAccountData with the
     * Volley path.
     */
    private class LoadUserBalanceTask extends AsyncTask<String, Void, UserBalanceEntry> {
        private ProgressHUD _pdPUD;

        @Override
        protected UserBalanceEntry doInBackground(String... params) {
            return UserUtil.getUserBalance(uid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(UserBalanceEntry result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (result != null && result.data != null) {
                balanceEntry = result.data;
                fillAccountData(result.data);
            }
        }
    }

    /**
     * Builds five fixed packs locally instead of asking the server. Each entry's g_id is its index
     * as a string, which checkGoodStatus2 compares to find the clicked row; for example i = 2
     * becomes "300星币" priced "30" with g_id "2".
     */
    private void loadGoodsResult() {
        ChargeGoodModel result = new ChargeGoodModel();
        list = new ArrayList<ChargeGoodModel.Entry>();

        for (int i = 0; i < 5; i++) {
            ChargeGoodModel.Entry customEntry = result.new Entry();
            if (i == 0) {
                customEntry.g_name = "60星币";
                customEntry.g_money = "6";
                customEntry.isCustom = true;
            }
            if (i == 1) {
                customEntry.g_name = "180星币";
                customEntry.g_money = "18";
            }
            if (i == 2) {
                customEntry.g_name = "300星币";
                customEntry.g_money = "30";
            }
            if (i == 3) {
                customEntry.g_name = "1080星币";
                customEntry.g_money = "108";
            }
            if (i == 4) {
                customEntry.g_name = "5180星币";
                customEntry.g_money = "518";
            }
            // Runs after every branch above, so every entry ends up with isCustom false, including
            // the first, and the list holds no typed-amount entry.
            customEntry.isCustom = false;
            customEntry.g_id = String.valueOf(i);
            customEntry.isSelected = false;
            list.add(customEntry);
        }

        // Renders the local list; list is assigned above, so onClick and the selection methods see
        // the same objects that are displayed.
        renderGoods2(list);
    }

    /**
     * 新页面星币处理
     *
     * @param list
     */
    public void renderGoods2(final List<ChargeGoodModel.Entry> list) {
        // Rebuilds the rows from scratch. Clearing both the container and goodViews first keeps
        // goodViews aligned with the list passed in.
        int size = list.size();
        ll_goods.removeAllViews();
        goodViews.clear();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_monery, null);
            TextView tv_recharge_name = (TextView) view.findViewById(R.id.tv_recharge_name);
            TextView tv_recharge_monery = (TextView) view.findViewById(R.id.tv_recharge_monery);

            final ChargeGoodModel.Entry leftEntry = list.get(i);
            String name;
            // Null name or price is shown as an empty string rather than the text "null".
            if (leftEntry.g_name == null) {
                name = "";
            } else {
                name = leftEntry.g_name;
            }
            tv_recharge_name.setText(name);
            String monery;
            if (leftEntry.g_money == null) {
                monery = "";
            } else {
                monery = leftEntry.g_money;
            }
            tv_recharge_monery.setText("￥" + monery);
            // The first pack starts selected, so getSelectChargeEntry finds a pack as soon as the
            // list has at least one entry.
            if (i == 0) {
                leftEntry.isSelected = true;
                setRechargeSelected(tv_recharge_monery);
            } else {
                leftEntry.isSelected = false;
                setRecharge(tv_recharge_monery);
            }
            // Only the price label is clickable; a click re-selects by g_id through
            // checkGoodStatus2.
            tv_recharge_monery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkGoodStatus2(leftEntry);
                }
            });

            // Hides the divider under the last row only.
            if (i == size - 1) {
                View v_recharge_line = view.findViewById(R.id.v_recharge_line);
                v_recharge_line.setVisibility(View.GONE);
            }
            goodViews.add(view);
            ll_goods.addView(view);
        }
    }

    /**
     * Highlighted style for the selected price; setRecharge below is its unselected counterpart,
     * and the two always toggle together.
     */
    private void setRechargeSelected(TextView tv_recharge_monery) {
        tv_recharge_monery.setBackgroundResource(R.drawable.bg_shape_recharge_monery);
        tv_recharge_monery.setTextColor(getResources().getColor(R.color.white));
    }

    private void setRecharge(TextView tv_recharge_monery) {
        tv_recharge_monery.setBackgroundResource(R.drawable.bg_shape_recharge_monery_grey);
        tv_recharge_monery.setTextColor(getResources().getColor(R.color.c_text_input2));
    }

    /**
     * Two-column grid layout for packs, appending rows to ll_goods and goodViews without clearing
     * them first. bcount is size / 2 with integer division, so for 5 packs it gives 2 rows
     * covering indices 0 to 3, and the fifth pack gets no row.
     */
    public void renderGoods(final List<ChargeGoodModel.Entry> list) {

        // 拿出基数
        int bcount = list.size() / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout.LayoutParams childParmas = new LinearLayout.LayoutParams(-2, -2);
        childParmas.topMargin = AppUtil.dip2px(mContext, 10);
        childParmas.leftMargin = AppUtil.dip2px(mContext, 10);
        // Each cell gets half the screen after subtracting 30 dp of margins. For example, if 30 dp
        // comes to 90 px on a 1080 px screen, each cell is (1080 − 90) / 2 = 495 px wide.
        childParmas.width = (screenWidth - AppUtil.dip2px(mContext, 30)) / 2;

        for (int i = 0; i < bcount; i++) {
            LinearLayout horLayout = new LinearLayout(mContext);
            horLayout.setOrientation(LinearLayout.HORIZONTAL);
            ll_goods.addView(horLayout, params);

            final ChargeGoodModel.Entry leftEntry = list.get(i * 2);

            View leftView = getLayoutInflater().inflate(R.layout.item_user_goods, null);
            goodViews.add(leftView);
            renderChildView(leftView, leftEntry);
            horLayout.addView(leftView, childParmas);

            if (i * 2 + 1 <= list.size() - 1) {
                final ChargeGoodModel.Entry rightEntry = list.get(i * 2 + 1);

                View rightView = getLayoutInflater().inflate(R.layout.item_user_goods, null);

                goodViews.add(rightView);
                renderChildView(rightView, rightEntry);
                horLayout.addView(rightView, childParmas);
            }

        }
    }

    /**
     * Chooses between an editable amount field (custom entry) and a checkbox showing the pack
     * name, then wires whichever is shown to the checkGoodStatus selection logic.
     */
    private void renderChildView(View v, final ChargeGoodModel.Entry entry) {
        CheckBox cb_xing_coin = (CheckBox) v.findViewById(R.id.cb_xing_coin);
        EditText et_custom = (EditText) v.findViewById(R.id.et_custom);

        if (entry.isCustom) {
            cb_xing_coin.setVisibility(View.GONE);
            et_custom.setVisibility(View.VISIBLE);
            et_custom.setText(entry.g_money);
            // Focusing the amount field selects the custom entry and clears every fixed pack.
            et_custom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        checkGoodStatus(entry);
                    }
                }
            });
        } else {
            cb_xing_coin.setVisibility(View.VISIBLE);
            et_custom.setVisibility(View.GONE);
            cb_xing_coin.setText(entry.g_name);
            cb_xing_coin.setChecked(entry.isSelected);
            cb_xing_coin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking an already selected pack clears only its model flag, leaving no
                    // pack selected.
                    if (entry.isSelected) {
                        entry.isSelected = false;
                    } else {
                        checkGoodStatus(entry);
                    }
                }
            });
        }
    }

    /**
     * Single-selection for the renderGoods2 rows: marks the entry whose g_id matches and restyles
     * every row. It assumes goodViews.get(i) is the row for list.get(i) and that g_id values are
     * unique and non-null.
     */
    protected void checkGoodStatus2(final ChargeGoodModel.Entry entry) {
        for (int i = 0; i < list.size(); i++) {
            ChargeGoodModel.Entry e = list.get(i);
            TextView tv_recharge_monery = (TextView) goodViews.get(i).findViewById(R.id.tv_recharge_monery);
            if (e.g_id.equals(entry.g_id)) {
                e.isSelected = true;
                setRechargeSelected(tv_recharge_monery);
            } else {
                e.isSelected = false;
                setRecharge(tv_recharge_monery);
            }
        }
    }

    /**
     * Single-selection for the renderChildView rows. The matching entry is marked and its checkbox
     * checked; every other custom entry has its text cleared, loses focus and hides the keyboard,
     * and every other checkbox is unchecked.
     */
    protected void checkGoodStatus(ChargeGoodModel.Entry entry) {
        // 循环 找到 true的值 将他置为false
        for (int i = 0; i < list.size(); i++) {
            ChargeGoodModel.Entry e = list.get(i);
            if (list.get(i).g_id.equals(entry.g_id)) {
                list.get(i).isSelected = true;
                View v = goodViews.get(i);
                if (!e.isCustom) {
                    CheckBox cb_xing_coin = (CheckBox) v.findViewById(R.id.cb_xing_coin);
                    cb_xing_coin.setChecked(true);
                }
            } else {
                list.get(i).isSelected = false;

                View v = goodViews.get(i);
                if (e.isCustom) {
                    EditText et_custom = (EditText) v.findViewById(R.id.et_custom);
                    et_custom.setText("");
                    et_custom.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_custom.getWindowToken(), 0);
                } else {
                    CheckBox cb_xing_coin = (CheckBox) v.findViewById(R.id.cb_xing_coin);
                    cb_xing_coin.setChecked(false);
                }
            }
        }
    }

    /**
     * Returns the first selected non-custom entry, or null when list is null or nothing fixed is
     * selected; onClick then falls back to the typed amount.
     */
    private ChargeGoodModel.Entry getSelectChargeEntry() {
        ChargeGoodModel.Entry entry = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isCustom) {
                    if (list.get(i).isSelected == true) {
                        entry = list.get(i);
                        break;
                    }
                }
            }
        }
        return entry;
    }

    /**
     * Reads the trimmed text from the row of the first custom entry and returns "" when none
     * exists, which onClick treats like an empty field.
     */
    private String getCustomMoney() {
        String customMoney = "";
        if (goodViews != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isCustom) {
                    // Relies on the row at the same index containing an et_custom view.
                    EditText et_custom = (EditText) goodViews.get(i).findViewById(R.id.et_custom);
                    customMoney = et_custom.getText().toString().trim();
                    break;
                }
            }
        }
        return customMoney;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must run so the bus stops delivering payment events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Server-driven pack loader: a non-empty result replaces list and re-renders through
     * renderGoods2, keeping both lists aligned. An empty or failed result leaves the current packs
     * untouched.
     */
    private class LoadGoodsResultTask extends AsyncTask<String, Void, ChargeGoodModel> {
        private ProgressHUD _pdPUD;

        @Override
        protected ChargeGoodModel doInBackground(String... params) {
            return UserUtil.loadUserGoodResult();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(ChargeGoodModel result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (result != null && result.list != null && result.list.size() > 0) {
                list = result.list;
                renderGoods2(result.list);
            }

        }
    }

    public void fillAccountData(UserBalanceEntry.Entry data) {
        // Responses can arrive after the user has left the screen; the isFinishing check skips the
        // update in that case.
        if (isFinishing()) return;
        tv_balance.setText(String.valueOf(data.reg_coin) + getString(R.string.st_hmm_text4249));
    }


}
