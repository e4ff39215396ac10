/*
 * Binds RankLiveBean entries into a list with two row layouts: positions 0 to 2 use the medal
 * layout and later positions use the ranking layout with a one-based rank. The constructor's
 * rankType chooses which fields appear: 3 shows image, roomName and watchCount; 2 shows anchorName
 * and goodCount; 4 shows anchorName and fansCount. Each count gets its own leading drawable.
 * getMyView reuses or creates the holder in the view tag and calls setRankMedal or setRankRanking,
 * which also style the attention view, open the homepage for bean.id and forward attention clicks.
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

public class RankDeatilAdapter extends MyBaseAdapter<RankLiveModel.RankLiveBean> {
    private static final int MEDAL = 0;
    private static final int RANKING = 1;
    private final int typeSize = 2;
    /**
     * Replaced by the constructor's type before any bind; the binders handle only 2, 3 and 4.
     */
    private int rankType = MEDAL;
    private Context context;
    private OnRankAttentionClickListener attentionClickListener;

    public interface OnRankAttentionClickListener {
        void attentionClick(RankLiveModel.RankLiveBean bean);
    }

    /**
     * For a type other than 2, 3 or 4, name and count views are left as they were, and medal rows
     * also leave the head image, so a recycled row keeps its earlier content.
     */
    public RankDeatilAdapter(Context context, int type, OnRankAttentionClickListener listener) {
        super(context);
        this.rankType = type;
        this.context = context;
        attentionClickListener = listener;
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        RankMedalHolder rankMedalHolder = null;
        RankRankingHolder rankRankingHolder = null;
        // A recycled convertView comes from a row of the same view type, which keeps the tag cast
        // to the matching holder valid.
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
        // Only the holder for this row's type was filled in above, so the same type test routes
        // the bean to its binder.
        final RankLiveModel.RankLiveBean bean = list.get(position);
        if (getItemViewType(position) == MEDAL) {
            setRankMedal(rankMedalHolder, bean, position);
        } else {
            setRankRanking(rankRankingHolder, bean, position);
        }
        return convertView;
    }

    /**
     * Example: rankType 4 at position 1 sets ic_yinpai and builds the head URL from bean.id. It
     * shows anchorName, and fansCount through TextUtils.getNumberFormat with
     * ic_paihangbang_renqixiangqing on the left.
     */
    private void setRankMedal(RankMedalHolder rankMedalHolder, final RankLiveModel.RankLiveBean bean, int position) {
        if (position == 0) {
            rankMedalHolder.iv_rank_medal.setImageResource(R.drawable.ic_jinpai);
        } else if (position == 1) {
            rankMedalHolder.iv_rank_medal.setImageResource(R.drawable.ic_yinpai);
        } else if (position == 2) {
            rankMedalHolder.iv_rank_medal.setImageResource(R.drawable.ic_tongpai);
        }
        // Only rankType 3 takes the head image directly from bean.image; types 2 and 4 build a URL
        // from bean.id.
        if (rankType == 3) {
            setHeaderImageURI(rankMedalHolder.iv_rank_userprofile, bean.image);
            setText(rankMedalHolder.tv_rank_name, bean.roomName);
            setText(rankMedalHolder.tv_rank_zan, TextUtils.getNumberFormat(bean.watchCount));
            // The drawable goes at the left of the count. Each handled type sets its own icon, so
            // a reused view does not keep the icon of another type.
            rankMedalHolder.tv_rank_zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_index_eye), null, null, null);
        } else if (rankType == 2) {
            setHeaderImageURI(rankMedalHolder.iv_rank_userprofile, "http://api.host.example/api-v1-2/get-reguser-head?uid=" + bean.id);
            setText(rankMedalHolder.tv_rank_name, bean.anchorName);
            setText(rankMedalHolder.tv_rank_zan, TextUtils.getNumberFormat(bean.goodCount));
            rankMedalHolder.tv_rank_zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_index_zan), null, null, null);
        } else if (rankType == 4) {
            setHeaderImageURI(rankMedalHolder.iv_rank_userprofile, "http://api.host.example/api-v1-2/get-reguser-head?uid=" + bean.id);
            setText(rankMedalHolder.tv_rank_name, bean.anchorName);
            setText(rankMedalHolder.tv_rank_zan, TextUtils.getNumberFormat(bean.fansCount));
            rankMedalHolder.tv_rank_zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_paihangbang_renqixiangqing), null, null, null);
        }

        // myfocus of 1 gives one string on a transparent background; any other value gives the
        // other string on bg_shape_fans.
        if (bean.myfocus == 1) {
            rankMedalHolder.tv_rank_attention.setText(context.getString(R.string.st_hmm_text4070));
            rankMedalHolder.tv_rank_attention.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            rankMedalHolder.tv_rank_attention.setText(context.getString(R.string.st_hmm_text4288));
            rankMedalHolder.tv_rank_attention.setBackgroundResource(R.drawable.bg_shape_fans);
        }

        rankMedalHolder.rl_rank_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean.id is a long; appending "" turns it into a String. The same id is used for
                // every rankType, including 3.
                JumpMethod.jumpToPersonalHomepage(context, bean.id + "");
            }
        });

        rankMedalHolder.tv_rank_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes attention clicks do nothing.
                if (null != attentionClickListener) {
                    attentionClickListener.attentionClick(bean);
                }
            }
        });
    }

    private void setRankRanking(RankRankingHolder rankingHolder, final RankLiveModel.RankLiveBean bean, int position) {
        // In ranking rows the head image comes from bean.image for rankType 3 and from bean.id otherwise.
        setHeaderImageURI(rankingHolder.iv_rank_userprofile, rankType == 3 ? bean.image : "http://api.host.example/api-v1-2/get-reguser-head?uid=" + bean.id);
        // The rank is one-based: position 7 shows "8".
        setText(rankingHolder.tv_rank_ranking, String.valueOf(position + 1));
        // Chooses fields as setRankMedal does, except that the head image was already set above
        // for every rankType.
        if (rankType == 3) {
            setText(rankingHolder.tv_rank_name, bean.roomName);
            setText(rankingHolder.tv_rank_zan, TextUtils.getNumberFormat(bean.watchCount));
            rankingHolder.tv_rank_zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_index_eye), null, null, null);
        } else if (rankType == 2) {
            setText(rankingHolder.tv_rank_name, bean.anchorName);
            setText(rankingHolder.tv_rank_zan, TextUtils.getNumberFormat(bean.goodCount));
            rankingHolder.tv_rank_zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_index_zan), null, null, null);
        } else if (rankType == 4) {
            setText(rankingHolder.tv_rank_name, bean.anchorName);
            setText(rankingHolder.tv_rank_zan, TextUtils.getNumberFormat(bean.fansCount));
            rankingHolder.tv_rank_zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_paihangbang_renqixiangqing), null, null, null);
        }

        if (bean.myfocus == 1) {
            rankingHolder.tv_rank_attention.setText(context.getString(R.string.st_hmm_text4070));
            rankingHolder.tv_rank_attention.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            rankingHolder.tv_rank_attention.setText(context.getString(R.string.st_hmm_text4288));
            rankingHolder.tv_rank_attention.setBackgroundResource(R.drawable.bg_shape_fans);
        }


        // Set again on each bind so that a recycled row opens the homepage of the bean it now
        // shows.
        rankingHolder.rl_rank_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToPersonalHomepage(context, bean.id + "");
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
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 give MEDAL (0); position 3 and later give RANKING (1).
        return position < 3 ? MEDAL : RANKING;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns so that recycling gives each row a
        // view of its own layout.
        return typeSize;
    }

    /**
     * Finds the views that both layouts share once per inflated row, so both layouts must contain
     * these ids.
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
