/*
 * Hosts one full-screen list chosen by the caller. onCreate reads a title and a content-type code
 * from the launching Intent, sets up the title bar, then swaps the matching fragment into the
 * content frame. The content code is one of the PARAM_VALUE constants below, sent under
 * PARAM_TYPE_CONTENT. FragmentSquare builds such an Intent for its capital and movie lists.
 */
package com.telnozo.starfactory.square;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.leaderboard.FragmentRank;

/** enter more list page */
public class ActivityMoreList extends SwipeBackActivityBase {

    public static final String TAG = ActivityMoreList.class.getSimpleName();

    /** title needed */
    public static final String PARAM_TYPE_TITLE = "PARAM_TYPE_TITLE";
    /** enter which list */
    public static final String PARAM_TYPE_CONTENT = "PARAM_TYPE_CONTENT";

    /** content is capital */
    public static final int PARAM_VALUE_CAPITAL = 0x01;
    /** content is movie */
    public static final int PARAM_VALUE_MOVIE = 0x02;
    /** content is rank */
    public static final int PARAM_VALUE_RANK= 0x03;

    private FrameLayout fl_content;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_more_list);
        // This is read before initTitle runs, because initTitle shows this string in tv_title. A
        // missing extra gives null.
        title = getIntent().getStringExtra(PARAM_TYPE_TITLE);
        // A missing or unknown code defaults to 0. That matches no case in checkContent, so no
        // fragment is added and the frame stays empty.
        int contentType = getIntent().getIntExtra(PARAM_TYPE_CONTENT, 0);
        initTitle();
        initViews();
        checkContent(contentType);
    }

    private void checkContent(int contentType) {
        switch (contentType) {
            case PARAM_VALUE_CAPITAL: {
                FragmentBase f = FragmentCapitalMoreList
                        .newInstance();
                navgationTo(f);
                break;
            }
            case PARAM_VALUE_MOVIE: {
                FragmentBase f = FragmentMovieMoreList
                        .newInstance();
                navgationTo(f);
                break;
            }
            case PARAM_VALUE_RANK: {
                // Unlike the other two cases, this fragment's factory takes an argument, and it is
                // given an empty string.
                FragmentBase f = FragmentRank
                        .newInstance("");
                navgationTo(f);
                break;
            }


            default:
                break;
        }

    }

    private void initTitle() {
        TextView tv_back = (TextView) this.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText(title);

        RelativeLayout rt_title = (RelativeLayout) this
                .findViewById(R.id.rt_title);
        rt_title.setBackgroundColor(getResources()
                .getColor(R.color.c_title_bg));
    }

    private void initViews() {
        fl_content = (FrameLayout) this.findViewById(R.id.fl_content);
    }

    /**
     * Replaces whatever fragment is in fl_content and commits at once without adding to the back
     * stack. Back, like tv_back, therefore leaves the activity rather than popping the fragment.
     */
    private void navgationTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_content, fragment);
        fragmentTransaction.commit();
    }

}
