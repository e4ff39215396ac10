/*
 * Renders ticket entries from the inherited list, one row per entry, with title, expiry date and
 * ID number. The status given at construction applies to every row: it picks the background
 * drawable and decides whether the usage line is shown. For used or shared tickets, setMovieStatus
 * builds that line from each entry's own fields. Entry timestamps are in seconds and are
 * multiplied by 1000 before formatting.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.user.model.MovieListModel;
import com.telnozo.starfactory.utils.DateUtil;

/**
 * Function : 影票适配器
 */

public class MovieListAdapter extends MyBaseAdapter<MovieListModel.Entry> {
    /**
     * Kept for the string lookups in setMovieStatus.
     */
    private Context context;
    /**
     * One of the codes listed in getMyView; set once in the constructor and read on every bind.
     */
    private int status;

    public MovieListAdapter(Context context, int status) {
        super(context);
        this.status = status;
        this.context = context;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {

        MovieHolder movieHolder;

        // A recycled row carries its MovieHolder in the tag, so the views are looked up only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_movie_ticket, null);
            movieHolder = new MovieHolder(convertView);
            convertView.setTag(movieHolder);
        } else {
            movieHolder = (MovieHolder) convertView.getTag();
        }
        MovieListModel.Entry bean = list.get(position);
        setText(movieHolder.tv_movie_title, bean.name);
        // The L suffix forces long arithmetic, since a seconds value times 1000 goes beyond the
        // int range before it reaches the formatter.
        setText(movieHolder.tv_movie_time, DateUtil.convertLongDate(bean.expires * 1000L, "yyyy.MM.dd"));
        setText(movieHolder.tv_movie_no, "ID:" + bean.no);
        // 0可使用的 1使用的 2分享的 -1过期的
        if (status == 1 || status == 2) {
            setMovieStatus(movieHolder.tv_movie_usage_log, bean);
        } else {
            movieHolder.tv_movie_usage_log.setVisibility(View.GONE);
        }

        // Codes -1, 2 and 1 each pick their own stamp background; any other value, 0 included,
        // falls back to the last drawable.
        if (status == -1) {
            movieHolder.v_movie_bg.setBackgroundResource(R.drawable.ic_yingpiao_yiguoqi);
        } else if (status == 2) {
            movieHolder.v_movie_bg.setBackgroundResource(R.drawable.ic_yingpiao_yifenxiang);
        } else if (status == 1) {
            movieHolder.v_movie_bg.setBackgroundResource(R.drawable.ic_yingpiao_yishiyong);
        } else {
            movieHolder.v_movie_bg.setBackgroundResource(R.drawable.ic_fenxiang_lingqu);
        }
        return convertView;
    }

    /**
     * Makes the line visible first. For status 1 it writes the use date, then, if usetarget is
     * present, a fixed label and the target, each separated by two spaces. For status 2 the text
     * depends on the entry's own status field. Any other adapter status leaves the text as it was.
     */
    private void setMovieStatus(TextView tv_movie_usage_log, MovieListModel.Entry bean) {
        tv_movie_usage_log.setVisibility(View.VISIBLE);
        if (status == 1) {
            StringBuffer sb = new StringBuffer();
            sb.append(DateUtil.convertLongDate(bean.usedate * 1000L, "yyyy.MM.dd"));
            if (!TextUtils.isEmpty(bean.usetarget)) {
                sb.append("  ");
                sb.append(context.getString(R.string.st_hmm_text4145));
                sb.append("  ");
                sb.append(bean.usetarget);
            }
            tv_movie_usage_log.setText(sb.toString());
        } else if (status == 2) {
            StringBuffer sb = new StringBuffer();
            // Entry status 10 gives only a fixed string. Status 11 gives the use date, then the
            // target and a label when a target exists. Any other value leaves sb empty, so the
            // line shows blank but stays visible.
            if (bean.status == 10) {
                sb.append(context.getString(R.string.st_hmm_text4143));
            } else if (bean.status == 11) {
                sb.append(DateUtil.convertLongDate(bean.usedate * 1000L, "yyyy.MM.dd"));
                if (!TextUtils.isEmpty(bean.usetarget)) {
                    sb.append("  ");
                    sb.append(bean.usetarget);
                    sb.append("  ");
                    sb.append(context.getString(R.string.st_hmm_text4144));
                }
            }
            tv_movie_usage_log.setText(sb.toString());
        }

    }

    /**
     * Holds the row's child views, looked up once in the constructor when the row is inflated.
     */
    private class MovieHolder {
        private TextView tv_movie_title;
        private TextView tv_movie_time;
        private TextView tv_movie_no;
        private TextView tv_movie_usage_log;

        private View v_movie_bg;//电影票

        private LinearLayout ll_movie_item;

        public MovieHolder(View convertView) {
            tv_movie_title = (TextView) convertView.findViewById(R.id.tv_movie_title);
            tv_movie_time = (TextView) convertView.findViewById(R.id.tv_movie_time);
            tv_movie_no = (TextView) convertView.findViewById(R.id.tv_movie_no);
            tv_movie_usage_log = (TextView) convertView.findViewById(R.id.tv_movie_usage_log);

            v_movie_bg = convertView.findViewById(R.id.v_movie_bg);
            ll_movie_item = (LinearLayout) convertView.findViewById(R.id.ll_movie_item);
        }
    }
}
