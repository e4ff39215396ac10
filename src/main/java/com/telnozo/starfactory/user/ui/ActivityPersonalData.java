/*
 * Shows a user's profile screen: it reads a user id, an isMe flag and a serialized UserInfo from
 * the launching Intent, then puts either the own-profile or the other-user fragment into the
 * R.id.fragment container. initTitle wires the title bar before the intent is read, because the
 * fragment branch below hides its tv_raight button. A nested AsyncTask fetches a user's
 * anchor-application status and shows a toast when the server reports one already submitted.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.show.model.BaseResult;
import com.telnozo.starfactory.user.logic.TradingHallUtils;
import com.telnozo.starfactory.user.model.UserInfo;

/**
 * 个人资料.
 */
public class ActivityPersonalData extends SwipeBackActivityBase {
    private TextView tv_raight; // 申请按钮
    private String userid;
    private boolean isMe;
    private UserInfo userResult; // 用户资料

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_persondata);

        // This must run before the branch below, since it assigns tv_raight, which the branches
        // then hide.
        initTitle();

        Intent intent = getIntent();

        userid = intent.getStringExtra("userid");
        isMe = intent.getBooleanExtra("isMe", false);
        userResult = (UserInfo) intent.getSerializableExtra("userResult");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = null;
        // userResult is the only gate: without that extra, no fragment is added and an empty
        // transaction is still committed.
        if (userResult != null) {
            // 自己
            if (isMe) {
                // Both branches hide the apply button, so with the current code the identity value
                // changes nothing on screen.
                if (userResult.identity != 100) {
                    tv_raight.setVisibility(View.GONE);
                } else {
                    tv_raight.setVisibility(View.GONE);
                }

                // replace drops whatever fragment the container held; both fragment kinds get the
                // same userid and this activity.
                fragment = new FragmentPersonDataMe(userid, this);
                ft.replace(R.id.fragment, fragment);
            }
            // 别人
            else {
                tv_raight.setVisibility(View.GONE);

                fragment = new FragmentPersonDataHe(userid, this);
                ft.replace(R.id.fragment, fragment);
            }
        }

        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化标题.
     */
    private void initTitle() {
        tv_raight = (TextView) findViewById(R.id.tv_raight);
        ImageButton ib_menu = (ImageButton) findViewById(R.id.ib_menu);

        tv_raight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title's right text opens the anchor application screen with a
                // slide-in-from-right transition.
                Intent intent = new Intent(ActivityPersonalData.this, ActivityApplyAnchor.class);
                startActivity(intent);
                overridePendingTransition(
                        R.anim.fragment_slide_right_enter,
                        R.anim.fragment_slide_left_exit);
            }
        });

        ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPersonalData.this.finish();
            }
        });
    }

    /**
     * 获取申请主播状态异步方法.
     */
    class GetApplyAnchorStatusAys extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected BaseResult doInBackground(String... params) {
            // params[0] is the user id passed to execute(); the request runs off the UI thread.
            return TradingHallUtils.GetApplyAnchorStatus(params[0]);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            // Only code 200 with data "1" produces the toast; any other result ends without
            // feedback.
            if (result.code == 200) {
                if (result.data.equals("1")) {
                    Toast.makeText(getApplication(), "您已提交申请，请等待工作人员与您联系！", 1000).show();
                }
            }
        }
    }
}
