/*
 * Lists only the stranger sessions in a FragmentNotice.SessionAdapter, so a tap opens that
 * stranger's chat just as on the message tab. The back button finishes the host activity. The rows
 * are reloaded from the INoticeEngine on every resume.
 */
package com.telnozo.starfactory.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.logic.Jarvis;

/**
 * Chats with strangers (users not followed); a row opens the chat.
 */
public class FragmentStrangerNotice extends FragmentBase {

	/**
	 * Set in onCreateView, which runs before onResume reads it.
	 */
	private FragmentNotice.SessionAdapter sessionAdapter;

	public static FragmentStrangerNotice newInstance() {
		return new FragmentStrangerNotice();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_notice_stranger, container, false);
		v.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		((TextView) v.findViewById(R.id.tv_title)).setText(R.string.ft_notice_stranger);
		ListView listview = (ListView) v.findViewById(R.id.listview);
		listview.setAdapter(sessionAdapter = new FragmentNotice.SessionAdapter(mContext));
		listview.setOnItemClickListener(sessionAdapter);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up strangers who messaged, or who were followed, while
		// this screen was hidden.
		sessionAdapter.addBottom(Jarvis.getInstance().createNoticeEngine().getStrangerUserList(), true);
	}
}
