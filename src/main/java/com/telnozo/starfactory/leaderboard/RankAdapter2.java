/*
 * Renders leaderboard preview rows, each showing up to three top entries from one of four ranking
 * lists inside a RankListModel.Data item. getMyView reuses rows through RankHolder, picks the list
 * by data.type (1 buyrank, 2 anchor, 3 live, 4 hot), and passes it to setRankContribute for type 1
 * or to setRank for the others. Those methods fill the three title and count slots through
 * loadView or loadView2. Tapping a row's ll_rank block calls the RankClickListenr given to the
 * constructor with that row's type.
 */
package com.telnozo.starfactory.leaderboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.utils.TextUtils;

import java.util.List;

public class RankAdapter2 extends MyBaseAdapter<RankListModel.Data> {

	/**
	 * Used to load the drawables placed beside each count in loadView and loadView2.
	 */
	private Context context;

	/**
	 * May be null, in which case taps on a row are ignored.
	 */
	private RankClickListenr rankClickListenr;
	

	public RankAdapter2(Context context, RankClickListenr rankClickListenr) {
		super(context);
		this.context = context;
		this.rankClickListenr = rankClickListenr;
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		RankHolder rankHeatHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_rank_heat, null);
			rankHeatHolder = new RankHolder(convertView);
			convertView.setTag(rankHeatHolder);
		} else {
			rankHeatHolder = (RankHolder) convertView.getTag();
		}

		// The list and inflater fields come from MyBaseAdapter.
		final RankListModel.Data data = list.get(position);
		// Slots 2 and 3 are cleared and their count views hidden because a reused row may still
		// show entries from a longer list; a one-entry list would otherwise leave them visible.
		rankHeatHolder.tv_rank_title2.setText("");
		rankHeatHolder.tv_rank_eye2.setVisibility(View.GONE);
		rankHeatHolder.tv_rank_title3.setText("");
		rankHeatHolder.tv_rank_eye3.setVisibility(View.GONE);

		// Any type other than 1 to 4 leaves the row as it was inflated or reused, with only slots
		// 2 and 3 cleared.
		if (data.type == 2) {
			setRank(rankHeatHolder, data.anchor, position,data.type);
		} else if (data.type == 1) {
			setRankContribute(rankHeatHolder, data.buyrank, position);
		} else if (data.type == 3) {
			setRank(rankHeatHolder, data.live, position,data.type);
		} else if (data.type == 4) {
			setRank(rankHeatHolder, data.hot, position,data.type);
		}

		return convertView;
	}
	
	private void setRank(RankHolder rankContributeHolder,
			List<RankLiveModel.RankLiveBean> list, int position ,final int type) {
		// A null or empty list hides the whole ll_rank block instead of showing blank slots.
		if (list != null && list.size() > 0) {
			rankContributeHolder.ll_rank.setVisibility(View.VISIBLE);
			int size = list.size();
			// The type picks the row icon here and is passed on so loadView2 picks which field and
			// drawable each slot shows.
			if(type == 2){
				rankContributeHolder.iv_rank_icon
				.setImageResource(R.drawable.ic_paihangbang_zhuboredu);
			}else if(type == 3){
				rankContributeHolder.iv_rank_icon
				.setImageResource(R.drawable.ic_paihangbang_zhiboredu);
				
			}else if(type == 4){
				rankContributeHolder.iv_rank_icon
				.setImageResource(R.drawable.ic_zhuborenqibang);
				
			}
			
			// Only indexes 0 to 2 map to slots; later entries are read but not shown.
			for (int i = 0; i < size; i++) {
				RankLiveModel.RankLiveBean rankLiveBean = list.get(i);

				if (i == 0) {
					loadView2(rankContributeHolder.tv_rank_title1,
							rankContributeHolder.tv_rank_eye1,
							rankLiveBean, i,type);
				}
				if (i == 1) {
					loadView2(rankContributeHolder.tv_rank_title2,
							rankContributeHolder.tv_rank_eye2,
							rankLiveBean, i,type);
				}
				if (i == 2) {
					loadView2(rankContributeHolder.tv_rank_title3,
							rankContributeHolder.tv_rank_eye3,
							rankLiveBean, i,type);
				}

			}
		} else {
			rankContributeHolder.ll_rank.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind, even when ll_rank is hidden, so a reused row
		// reports the type of its latest bind.
		rankContributeHolder.ll_rank
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(rankClickListenr != null){
							rankClickListenr
							.rankClick(type);
						}
						
					}
				});

	}
	

	private void loadView2(TextView tv_rank_title, TextView tv_rank_eye,
			RankLiveModel.RankLiveBean rankLiveBean, int i ,int type) {

		// The title reads rank, dot, name with rank = i + 1, e.g. i = 0 and anchorName "abc" gives
		// "1.abc"; a null name gives an empty title while the count is still shown.
		tv_rank_eye.setVisibility(View.VISIBLE);
		// Type 2 shows anchorName with goodCount, type 3 roomName with watchCount, type 4
		// anchorName with fansCount; each count is formatted by TextUtils.getNumberFormat.
		if(type == 2){
			
			tv_rank_title
			.setText(rankLiveBean.anchorName == null ? "" : new StringBuilder(
					String.valueOf(i + 1)).append(".")
					.append(rankLiveBean.anchorName).toString());

			tv_rank_eye.setText(com.telnozo.starfactory.utils.TextUtils.getNumberFormat(rankLiveBean.goodCount));

			// The drawable sits to the left of the count text at its intrinsic size.
			tv_rank_eye.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources()
					.getDrawable(R.drawable.ic_index_zan), null,
					null, null);
		}else if(type == 3){
			
			tv_rank_title
			.setText(rankLiveBean.roomName == null ? "" : new StringBuilder(
					String.valueOf(i + 1)).append(".")
					.append(rankLiveBean.roomName).toString());

			tv_rank_eye.setText(com.telnozo.starfactory.utils.TextUtils.getNumberFormat(rankLiveBean.watchCount));

			tv_rank_eye.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources()
					.getDrawable(R.drawable.ic_index_eye), null,
					null, null);
			
		}else if(type == 4){

			tv_rank_title
			.setText(rankLiveBean.anchorName == null ? "" : new StringBuilder(
					String.valueOf(i + 1)).append(".")
					.append(rankLiveBean.anchorName).toString());

			tv_rank_eye.setText(com.telnozo.starfactory.utils.TextUtils.getNumberFormat(rankLiveBean.fansCount));

			tv_rank_eye.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources()
					.getDrawable(R.drawable.ic_paihangbang_renqixiangqing), null,
					null, null);
			
		}
		
		
	}




	/**
	 * Same flow as setRank, but for the buyrank list, with a fixed icon, loadView for the slots
	 * and a click code of 1.
	 */
	private void setRankContribute(RankHolder rankContributeHolder,
			List<RankContributeModel.RankContributeBean> list, int position) {
		if (list != null && list.size() > 0) {
			rankContributeHolder.ll_rank.setVisibility(View.VISIBLE);

			int size = list.size();
			rankContributeHolder.iv_rank_icon
					.setImageResource(R.drawable.ic_paihangbang_yonghugongxian);

			for (int i = 0; i < size; i++) {
				RankContributeModel.RankContributeBean rankContributeBean = list
						.get(i);

				if (i == 0) {
					loadView(rankContributeHolder.tv_rank_title1,
							rankContributeHolder.tv_rank_eye1,
							rankContributeBean, i);
				}
				if (i == 1) {
					loadView(rankContributeHolder.tv_rank_title2,
							rankContributeHolder.tv_rank_eye2,
							rankContributeBean, i);
				}
				if (i == 2) {
					loadView(rankContributeHolder.tv_rank_title3,
							rankContributeHolder.tv_rank_eye3,
							rankContributeBean, i);
				}

			}
		} else {
			rankContributeHolder.ll_rank.setVisibility(View.GONE);
		}

		rankContributeHolder.ll_rank
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (rankClickListenr != null) {
							rankClickListenr
							.rankClick(1);
						}
					}
				});

	}

	private void loadView(TextView tv_rank_title, TextView tv_rank_eye,
			RankContributeModel.RankContributeBean rankContributeBean, int i) {

		tv_rank_title
				.setText(rankContributeBean.rd_nickname == null ? "" : new StringBuilder(
						String.valueOf(i + 1)).append(".")
						.append(rankContributeBean.rd_nickname).toString());

		// rd_money is parsed by TextUtils.convertToDouble and the result is shown through
		// TextUtils.convertToInteger.
		tv_rank_eye.setText(com.telnozo.starfactory.utils.TextUtils.convertToInteger(com.telnozo.starfactory.utils.TextUtils
				.convertToDouble(rankContributeBean.rd_money).doubleValue()));
		tv_rank_eye.setVisibility(View.VISIBLE);

		tv_rank_eye.setCompoundDrawablesWithIntrinsicBounds(context
				.getResources()
				.getDrawable(R.drawable.ic_index_ziben), null,
				null, null);
	}

	/**
	 * Looks up the three title and count pairs, the row icon and the ll_rank container once per
	 * inflated row.
	 */
	private class RankHolder {
		private TextView tv_rank_title1, tv_rank_eye1, tv_rank_title2,
				tv_rank_eye2, tv_rank_title3, tv_rank_eye3;

		private ImageView iv_rank_icon;

		private LinearLayout ll_rank;

		public RankHolder(View convertView) {
			tv_rank_title1 = (TextView) convertView
					.findViewById(R.id.tv_rank_title1);
			tv_rank_eye1 = (TextView) convertView.findViewById(R.id.tv_rank_eye1);
			tv_rank_title2 = (TextView) convertView
					.findViewById(R.id.tv_rank_title2);
			tv_rank_eye2 = (TextView) convertView.findViewById(R.id.tv_rank_eye2);
			tv_rank_title3 = (TextView) convertView
					.findViewById(R.id.tv_rank_title3);
			tv_rank_eye3 = (TextView) convertView.findViewById(R.id.tv_rank_eye3);
			iv_rank_icon = (ImageView) convertView
					.findViewById(R.id.iv_rank_icon);

			ll_rank = (LinearLayout) convertView.findViewById(R.id.ll_rank);

		}

	}

	/**
	 * Receives the type code of the row, 1 to 4, whose ll_rank block was tapped.
	 */
	public interface RankClickListenr {

		public void rankClick(final int rankType);
	}

}
