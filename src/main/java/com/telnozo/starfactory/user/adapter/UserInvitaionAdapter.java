/*
 * Binds invited users to recycled rows; setData reloads the rows with the same addBottom call that
 * the constructor uses.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.user.model.InvitModel;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.DateUtil;

import java.util.List;

/**
 * 已邀请的用户: nickname, id and registration time per row.
 */
public class UserInvitaionAdapter extends MyBaseAdapter<InvitModel.Model.Entry> {

	public UserInvitaionAdapter(Context mContext, List<InvitModel.Model.Entry> list) {
		super(mContext);
		addBottom(list, true);
	}

	public void setData(List<InvitModel.Model.Entry> list) {
		addBottom(list, true);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_user_invitation, null);
		}
		InvitModel.Model.Entry entry = list.get(position);
		// The nickname is decoded through AppUtil before it is shown.
		setText((TextView) convertView.findViewById(R.id.tv_invit_name), AppUtil.getDecoderString(entry.nickname));
		// The id is shown as a plain number.
		setText((TextView) convertView.findViewById(R.id.tv_invit_id), String.valueOf(entry.id));
		// utc is passed without the ×1000 that createdat gets in the other adapters, so DateUtil
		// reads it as it stands, showing the date only.
		setText((TextView) convertView.findViewById(R.id.tv_invit_time), DateUtil.convertLongDate(entry.utc, "yyyy-MM-dd"));
		return convertView;
	}
}
