/*
 * Lists a user's video entries, each with a thumbnail, a title, a watch count and a live/replay
 * status badge. In edit mode every row shows a checkbox for marking entries. Selection state is
 * kept in two places: the isSelect flag on each entry and the selectCount counter. Checkbox clicks
 * update both and report the count through RigthButtonListenr, while setSelectList and
 * setNoSelectList set all flags and the count together. Outside edit mode, a tap opens the live
 * detail for status 1 and the record detail for any other status.
 */
package com.telnozo.starfactory.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyVideoAdapter extends BaseAdapter {
    private Context mContext;
    
    /**
     * Held by reference, so isSelect changes are made on the caller's own entries.
     */
    private List<ShowModelBCS.Model.Entry> list;
    
    private boolean isEdit;
    
    /**
     * Number of checked entries. It is changed by checkbox clicks, the two bulk methods and
     * setSelectCount.
     */
    private int selectCount;
    
    private RigthButtonListenr rigthButtonListenr;
    
    public interface RigthButtonListenr {
        public void setRigthButtonValue(String str);
    }
    
    public MyVideoAdapter(Context context, List<ShowModelBCS.Model.Entry> mList, RigthButtonListenr rigthButtonListenr) {
        mContext = context;
        this.rigthButtonListenr = rigthButtonListenr;
        this.list = mList;
    }
    
    /**
     * Swaps in the new list and redraws.
     */
    public void setData(List<ShowModelBCS.Model.Entry> mList) {
        this.list = mList;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null list shows no rows.
        return null == list ? 0 : list.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Always null; item lookups through the adapter return nothing.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled through a holder stored in the view tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_my_video, null);
            holder = new ViewHolder(convertView);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShowModelBCS.Model.Entry entry = list.get(position);
        renderView(entry, holder);
        return convertView;
    }
    
    private void renderView(final ShowModelBCS.Model.Entry entry, ViewHolder holder) {
        ImageLoader.getInstance().displayImage(entry.image, holder.iv_icon, Options.getListOption());
        // An empty or null title falls back to the anchor name followed by "的回放".
        if (TextUtils.isEmpty(entry.title)) {
            holder.tv_author.setText(new StringBuilder().append(entry.anchorName).append("的回放")
                    .toString());
        } else {
            holder.tv_author.setText(entry.title);
        }
        // Uses the project's own TextUtils, not Android's, to format the count before the "人"
        // suffix.
        holder.tv_online_number.setText(new StringBuilder().append(
                com.telnozo.starfactory.utils.TextUtils.getNumberFormat(entry.watchCount)).append("人").toString());
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Taps on a row do nothing while edit mode is on, so marking entries cannot
                // navigate away.
                if (!isEdit) {
                    if (entry.status == 1) {
                        JumpMethod.jumpToUserLiveDetail(mContext, entry);
                    } else {
                        JumpMethod.jumpToRecordDetail(mContext, entry);
                    }
                }
            }
        });
        // Status 1 gets the live label with white text; every other status gets the second label
        // and c_text_title2.
        if (entry.status == 1) {
            holder.tv_show_status.setText(mContext.getString(R.string.st_hmm_text4264));
            holder.tv_show_status.setBackgroundResource(R.drawable.shape_show_list_statu_live);
            holder.tv_show_status.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.tv_show_status.setText(mContext.getString(R.string.st_hmm_text4265));
            holder.tv_show_status.setBackgroundResource(R.drawable.shape_show_list_statu_live2);
            holder.tv_show_status.setTextColor(mContext.getResources()
                    .getColor(R.color.c_text_title2));
        }
        // The checkbox is restored from entry.isSelect on every bind, so a recycled row does not
        // keep another entry's check.
        if (isEdit) {
            holder.cb_video_delete.setVisibility(View.VISIBLE);
            holder.cb_video_delete.setChecked(entry.isSelect);
        } else {
            holder.cb_video_delete.setVisibility(View.GONE);
        }
        // This uses a click listener, not a change listener, so only user taps change the count;
        // the setChecked call above does not.
        holder.cb_video_delete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (v == null || entry == null) return;
                CheckBox cb_video_delete = (CheckBox) v;
                // The entry's flag follows the checkbox state after the click.
                entry.isSelect = cb_video_delete.isChecked();
                // For example, with 2 entries checked, unchecking one brings the count to 1 and
                // the listener receives "1".
                if (cb_video_delete.isChecked()) {
                    selectCount++;
                } else {
                    selectCount--;
                }
                if (rigthButtonListenr != null)
                    rigthButtonListenr.setRigthButtonValue(String.valueOf(selectCount));
            }
        });
    }
    
    public boolean isEdit() {
        return isEdit;
    }
    
    /**
     * Redraws so that the checkboxes appear or disappear.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }
    
    public int getSelectCount() {
        return selectCount;
    }
    
    /**
     * Sets only the counter and leaves the entries' flags as they are.
     */
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }
    
    /**
     * Builds a new list holding the flagged entries in list order.
     */
    public List<ShowModelBCS.Model.Entry> getSelectVideo() {
        List<ShowModelBCS.Model.Entry> selectList = new ArrayList<ShowModelBCS.Model.Entry>();
        for (ShowModelBCS.Model.Entry bean : list) {
            if (bean.isSelect) selectList.add(bean);
        }
        return selectList;
    }
    
    /**
     * Clears every flag and zeroes the count, but only when the list is non-empty. It does not
     * redraw, so visible checkboxes change on the next bind.
     */
    public void setNoSelectList() {
        if (list != null && list.size() > 0) {
            for (ShowModelBCS.Model.Entry bean : list) {
                bean.isSelect = false;
            }
            selectCount = 0;
        }
    }
    
    /**
     * Flags every entry and sets the count to the list size; for 5 entries the count becomes 5. It
     * does not redraw.
     */
    public void setSelectList() {
        if (list != null && list.size() > 0) {
            for (ShowModelBCS.Model.Entry bean : list) {
                bean.isSelect = true;
            }
            selectCount = list.size();
        }
    }
    
    private class ViewHolder {
        private TextView tv_author;
        
        private TextView tv_show_status;
        
        private ImageView iv_icon;
        
        private CheckBox cb_video_delete;
        
        private RelativeLayout rl_item;
        
        private TextView tv_online_number;
        
        public ViewHolder(View view) {
            tv_author = (TextView) view.findViewById(R.id.tv_author);
            tv_show_status = (TextView) view.findViewById(R.id.tv_show_status);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            cb_video_delete = (CheckBox) view.findViewById(R.id.cb_video_delete);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            tv_online_number = (TextView) view.findViewById(R.id.tv_online_number);
        }
    }
}
