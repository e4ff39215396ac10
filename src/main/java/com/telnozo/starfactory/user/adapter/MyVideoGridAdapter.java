/*
 * Supplies video grid cells inflated from item_user_video. Each cell shows a preview image loaded
 * through ImageLoader and has a tap area that flips between a selected and an unselected marker
 * image. The selection lives only in the two markers' visibility: the tap handler writes nothing
 * to dataList or selectedList. A recycled cell therefore keeps whatever marker it last showed.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.user.model.MyVideoEntry;
import com.telnozo.starfactory.user.model.UserVideoPreViewEntry;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyVideoGridAdapter extends BaseAdapter {

    final String TAG = getClass().getSimpleName();
    public boolean SHOW_SELECET = false;

    /**
     * Caches the cell's child views, filled once when the cell is inflated and stored in its tag.
     */
    class Holder {
        private ImageView iv_video_preview;
        private ImageView iv_selected;
        private ImageView iv_selecting;//初始状态
        private TextView tv_video_desc;
        private RelativeLayout rl_item_gdvideo;
    }

    private Context mContext;
    private List<MyVideoEntry.VideoEntry> dataList;

    public ArrayList<UserVideoPreViewEntry> selectedList = new ArrayList<UserVideoPreViewEntry>();


    /**
     * The list is kept by reference and not copied.
     */
    public MyVideoGridAdapter(Context context, List<MyVideoEntry.VideoEntry> list) {
        mContext = context;
        dataList = list;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Holder holder;
        // A recycled cell already holds its Holder in the tag, so the lookups run only for newly
        // inflated cells.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_user_video, null);
            holder.iv_video_preview = (ImageView) convertView.findViewById(R.id.iv_video_preview);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.iv_selecting = (ImageView) convertView.findViewById(R.id.iv_selecting);
            holder.tv_video_desc = (TextView) convertView.findViewById(R.id.tv_video_desc);
            holder.rl_item_gdvideo = (RelativeLayout) convertView.findViewById(R.id.rl_item_gd);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The listener is set again on every bind so that it acts on the current cell's holder.
        // The holder is final so the anonymous class can capture it.
        holder.rl_item_gdvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A GONE selected marker counts as unselected: the first tap shows iv_selected and
                // hides iv_selecting, and a second tap reverses them.
                if (holder.iv_selected.getVisibility() == View.GONE) {
                    holder.iv_selected.setVisibility(View.VISIBLE);
                    holder.iv_selecting.setVisibility(View.GONE);
                } else {
                    holder.iv_selected.setVisibility(View.GONE);
                    holder.iv_selecting.setVisibility(View.VISIBLE);
                }
            }
        });
        ImageLoader.getInstance().displayImage("http://img1.cdn.example/zhongchou/2016-06-02/971603c5b19b204b9afd83eb32e8a578.jpg", holder.iv_video_preview, Options.getListOption());
        return convertView;
    }
}
