/*
 * Binds RankContributeBean entries from the base adapter's list into a list with two row layouts:
 * positions 0 to 2 use the medal layout, and later positions use the ranking layout with a printed
 * rank number. getMyView picks the layout from getItemViewType, then reuses or creates a view
 * holder kept in the view's tag. It then passes the bean to setRankMedal or setRankRanking. Both
 * binders fill nickname, amount and head image, open the user's homepage on a row click, send
 * attention clicks to the constructor's listener, and style the attention view from myfocus.
 */
package com.telnozo.starfactory.leaderboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.utils.TextUtils;

public class RankContributeDeatilAdapter extends MyBaseAdapter<RankContributeModel.RankContributeBean> {
    /**
     * View type ids returned by getItemViewType; the list view uses them to decide which recycled
     * row it passes back as convertView.
     */
    private static final int MEDAL = 0;
    private static final int RANKING = 1;
    /**
     * Reported by getViewTypeCount and must equal the number of distinct values getItemViewType
     * returns (two), or recycled views could reach the wrong holder cast in getMyView.
     */
    private final int typeSize = 2;
    private int rankType = MEDAL;
    private Context context;
    /**
     * May be null, in which case clicks on the attention view do nothing.
     */
    private OnRankAttentionClickListener attentionClickListener;

    public interface OnRankAttentionClickListener {
        void attentionClick(RankContributeModel.RankContributeBean bean);
    }

    public RankContributeDeatilAdapter(Context context, OnRankAttentionClickListener listener) {
        super(context);
        this.context = context;
        attentionClickListener = listener;
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        RankMedalHolder rankMedalHolder = null;
        RankRankingHolder rankRankingHolder = null;
        // A recycled convertView for this position comes from a row of the same view type, so its
        // tag is the matching holder and the cast holds.
        if (getItemViewType(position) == MEDAL) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_rank_detail_medal, null);
                rankMedalHolder = new RankMedalHolder(convertView);
                convertView.setTag(rankMedalHolder);
            } else {
                rankMedalHolder = (RankMedalHolder) convertView.getTag();
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_rank_detail_ranking, null);
                rankRankingHolder = new RankRankingHolder(convertView);
                convertView.setTag(rankRankingHolder);
            } else {
                rankRankingHolder = (RankRankingHolder) convertView.getTag();
            }
        }
        // Only the holder matching this row's type is non-null, so the type test is repeated to
        // choose the binder.
        final RankContributeModel.RankContributeBean bean = list.get(position);
        if (getItemViewType(position) == MEDAL) {
            setRankMedal(rankMedalHolder, bean, position);
        } else {
            setRankRanking(rankRankingHolder, bean, position);
        }
        return convertView;
    }

    /**
     * Unlike ranking rows, the amount shown here is rd_money passed through
     * TextUtils.convertToDouble and then convertToInteger, and it replaces the "0" set first.
     */
    private void setRankMedal(RankMedalHolder rankMedalHolder, final RankContributeModel.RankContributeBean bean, int position) {
        setText(rankMedalHolder.tv_rank_name, bean.rd_nickname);
        setText(rankMedalHolder.tv_rank_zan, "0");
        setHeaderImageURI(rankMedalHolder.iv_rank_userprofile, "http://api.host.example/api-v1-2/get-reguser-head?uid=" + bean.rd_uid);
        // Only positions 0 to 2 reach this method, so every medal row gets one of the three
        // drawables and none keeps an old one.
        if (position == 0) {
            rankMedalHolder.iv_rank_medal.setImageResource(R.drawable.ic_jinpai);
        } else if (position == 1) {
            rankMedalHolder.iv_rank_medal.setImageResource(R.drawable.ic_yinpai);
        } else if (position == 2) {
            rankMedalHolder.iv_rank_medal.setImageResource(R.drawable.ic_tongpai);
        }
        rankMedalHolder.tv_rank_zan.setText(TextUtils.convertToInteger(TextUtils.convertToDouble(bean.rd_money)));
        // Listeners are set again on every bind so that a recycled row acts on the bean it now
        // shows; the final bean is captured by each anonymous listener.
        rankMedalHolder.rl_rank_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToPersonalHomepage(context, bean.rd_uid);
            }
        });
        rankMedalHolder.tv_rank_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != attentionClickListener) {
                    attentionClickListener.attentionClick(bean);
                }
            }
        });

        // myfocus of 1 gives one string on a transparent background; any other value gives the
        // other string on bg_shape_fans, and both branches set text and background.
        if (bean.myfocus == 1) {
            rankMedalHolder.tv_rank_attention.setText(context.getString(R.string.st_hmm_text4070));
            rankMedalHolder.tv_rank_attention.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            rankMedalHolder.tv_rank_attention.setText(context.getString(R.string.st_hmm_text4288));
            rankMedalHolder.tv_rank_attention.setBackgroundResource(R.drawable.bg_shape_fans);
        }
    }

    private void setRankRanking(RankRankingHolder rankingHolder, final RankContributeModel.RankContributeBean bean, int position) {
        setText(rankingHolder.tv_rank_name, bean.rd_nickname);
        setText(rankingHolder.tv_rank_zan, "0");
        setHeaderImageURI(rankingHolder.iv_rank_userprofile, "http://api.host.example/api-v1-2/get-reguser-head?uid=" + bean.rd_uid);
        // The rank is one-based: position 3, the first ranking row, shows "4".
        setText(rankingHolder.tv_rank_ranking, String.valueOf(position + 1));
        setText(rankingHolder.tv_rank_zan, bean.rd_money);

        rankingHolder.rl_rank_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToPersonalHomepage(context, bean.rd_uid);
            }
        });
        rankingHolder.tv_rank_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != attentionClickListener) {
                    attentionClickListener.attentionClick(bean);
                }
            }
        });

        if (bean.myfocus == 1) {
            rankingHolder.tv_rank_attention.setText(context.getString(R.string.st_hmm_text4070));
            rankingHolder.tv_rank_attention.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            rankingHolder.tv_rank_attention.setText(context.getString(R.string.st_hmm_text4288));
            rankingHolder.tv_rank_attention.setBackgroundResource(R.drawable.bg_shape_fans);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 give MEDAL (0); position 3 and later give RANKING (1).
        return position < 3 ? MEDAL : RANKING;
    }

    @Override
    public int getViewTypeCount() {
        return typeSize;
    }

    /**
     * Looks up the views that both row layouts share once per inflated view, so both layouts must
     * contain these ids.
     */
    private class RankHolder {
        public ImageView iv_rank_userprofile;
        public TextView tv_rank_name;
        public TextView tv_rank_zan;
        public TextView tv_rank_attention;

        public RankHolder(View convertView) {
            iv_rank_userprofile = (ImageView) convertView.findViewById(R.id.iv_rank_userprofile);
            tv_rank_name = (TextView) convertView.findViewById(R.id.tv_rank_name);
            tv_rank_zan = (TextView) convertView.findViewById(R.id.tv_rank_zan);
            tv_rank_attention = (TextView) convertView.findViewById(R.id.tv_rank_attention);
        }
    }

    private class RankMedalHolder extends RankHolder {
        public RankMedalHolder(View convertView) {
            super(convertView);
            iv_rank_medal = (ImageView) convertView.findViewById(R.id.iv_rank_medal);
            rl_rank_item1 = (RelativeLayout) convertView.findViewById(R.id.rl_rank_item1);
        }

        private ImageView iv_rank_medal;
        private RelativeLayout rl_rank_item1;
    }

    private class RankRankingHolder extends RankHolder {

        public RankRankingHolder(View convertView) {
            super(convertView);
            tv_rank_ranking = (TextView) convertView.findViewById(R.id.tv_rank_ranking);
            rl_rank_item2 = (RelativeLayout) convertView.findViewById(R.id.rl_rank_item2);
        }

        private TextView tv_rank_ranking;
        private RelativeLayout rl_rank_item2;
    }

}
