/*
 * Backs an Android list of CapitalEntry.Entry rows and picks one of three row layouts from each
 * entry's ac_status. The constructor and the two setters hold the entry list, and getCount,
 * getItemViewType and getView read it. On first use getView inflates a layout and caches its child
 * views in a matching holder stored as the view's tag. On recycling it takes the holder back from
 * the tag, then passes the entry and holder to the render method for that type. The type is
 * computed once per getView call and used for all three switches, so the layout, holder class and
 * render method agree for a given row.
 */
package com.telnozo.starfactory.chip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.view.HoloCircularProgressBar;

import java.util.List;

public class CaptalListAdapter_bak extends BaseAdapter {

    /**
     * Row kinds. Each constant's ordinal is the view type number returned by getItemViewType, so
     * reordering the constants changes which number maps to which layout. The count of constants
     * is the view type count.
     */
    public enum LineType {
        YUREZHONG, JINXINGZHONG, JIESHU
    }

    Context mContext;

    LayoutInflater inflater;

    /**
     * Rows shown, in order. Null until a non-null CapitalEntry arrives. It is that CapitalEntry's
     * own list object, so later appends go into that same list.
     */
    List<CapitalEntry.Entry> entries;

    public CaptalListAdapter_bak(Context mContext, CapitalEntry showEntry) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);


        // A null showEntry leaves the adapter empty, with getCount returning 0, until setData or
        // setMoreData supplies rows.
        if (showEntry == null) {
            entries = null;
        } else {
            entries = showEntry.list;
        }
    }

    /** 添加更多列表项 */
    public void setMoreData(CapitalEntry showEntry) {
        // Appends only when the incoming list is non-empty. A null entry, a null list or an empty
        // list changes nothing and fires no refresh. With no rows yet, the incoming list is
        // adopted as it is rather than copied.
        if (showEntry != null){
            if (showEntry.list != null && showEntry.list.size() > 0) {
                if (entries == null) {
                    entries = showEntry.list;
                } else {
                    entries.addAll(showEntry.list);
                }
                notifyDataSetChanged();
            }
        }
    }

    /** 刷新列表项 */
    public void setData(CapitalEntry showEntry) {
        // Replaces the rows only with a non-empty list. A null or empty result keeps the old rows
        // on screen, so this method cannot clear the list.
        if (showEntry != null){
            if (showEntry.list != null && showEntry.list.size() > 0) {
                entries = showEntry.list;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // No data yet counts as zero rows, so with no data the list asks for no row views.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // 条目类型数量
    @Override
    public int getViewTypeCount() {
        // Three types, one per LineType constant. Every value from getItemViewType lies in 0 to 2,
        // which the list view needs to keep its recycled views apart by type.
        return LineType.values().length;
    }
    @Override
    public int getItemViewType(int position) {
        CapitalEntry.Entry entry = entries.get(position);
        int c_status = 0; //0 预热中 1进行中 2 结束
        // Status 0 gives type 0 and status 1 gives type 1. Status 2 or any other value, such as 5
        // or -1, falls back to type 2 (JIESHU).
        switch (entry.ac_status) {
            case 0:
                c_status = LineType.YUREZHONG.ordinal();
                break;
            case 1:
                c_status = LineType.JINXINGZHONG.ordinal();
                break;
            case 2:
                c_status = LineType.JIESHU.ordinal();
                break;
            default:
                c_status = LineType.JIESHU.ordinal();
                break;
        }
        return c_status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CapitalEntry.Entry entry = entries.get(position);
        FaxingQHolder faxingqiHolder = null;
        JiaoyiQHolder jiaoyiQHolder = null;
        TingpaiQHolder tingpaiQHolder = null;
        int type = getItemViewType(position);

        // Fresh row: inflate this type's layout with no parent and look up its child views once.
        // The views are kept in the holder set as the tag, so later binds skip the lookups. Only
        // the YUREZHONG layout has its progress bar looked up.
        if (convertView == null) {
            switch (LineType.values()[type]) {
                case YUREZHONG:
                    convertView = inflater.inflate(R.layout.item_ziben_list_yurezhong, null);
                    faxingqiHolder = new FaxingQHolder();
                    faxingqiHolder.tv_attension = (TextView) convertView.findViewById(R.id.tv_attension);
                    faxingqiHolder.tv_title  = (TextView) convertView.findViewById(R.id.tv_title);
                    faxingqiHolder.tv_unit_price = (TextView) convertView.findViewById(R.id.tv_unit_price);
                    faxingqiHolder.tv_publish_number = (TextView) convertView.findViewById(R.id.tv_publish_number);
                    faxingqiHolder.tv_achieve_rate = (TextView) convertView.findViewById(R.id.tv_achieve_rate);
                    faxingqiHolder.iv_attension = (ImageView) convertView.findViewById(R.id.iv_attension);
                    faxingqiHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    faxingqiHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                    faxingqiHolder.hd_progress = (HoloCircularProgressBar) convertView.findViewById(R.id.hd_progress);
                    convertView.setTag(faxingqiHolder);
                    break;
                case JINXINGZHONG:
                    convertView = inflater.inflate(R.layout.item_ziben_list_jinxingzhong, null);
                    jiaoyiQHolder = new JiaoyiQHolder();
                    jiaoyiQHolder.tv_attension = (TextView) convertView.findViewById(R.id.tv_attension);
                    jiaoyiQHolder.tv_title  = (TextView) convertView.findViewById(R.id.tv_title);
                    jiaoyiQHolder.tv_unit_price = (TextView) convertView.findViewById(R.id.tv_unit_price);
                    jiaoyiQHolder.tv_publish_number = (TextView) convertView.findViewById(R.id.tv_publish_number);
                    jiaoyiQHolder.tv_achieve_rate = (TextView) convertView.findViewById(R.id.tv_achieve_rate);
                    jiaoyiQHolder.iv_attension = (ImageView) convertView.findViewById(R.id.iv_attension);
                    jiaoyiQHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    jiaoyiQHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);

                    convertView.setTag(jiaoyiQHolder);
                    break;
                case JIESHU:
                    convertView = inflater.inflate(R.layout.item_ziben_list_jieshu, null);
                    tingpaiQHolder = new TingpaiQHolder();
                    tingpaiQHolder.tv_attension = (TextView) convertView.findViewById(R.id.tv_attension);
                    tingpaiQHolder.tv_title  = (TextView) convertView.findViewById(R.id.tv_title);
                    tingpaiQHolder.tv_unit_price = (TextView) convertView.findViewById(R.id.tv_unit_price);
                    tingpaiQHolder.tv_publish_number = (TextView) convertView.findViewById(R.id.tv_publish_number);
                    tingpaiQHolder.tv_achieve_rate = (TextView) convertView.findViewById(R.id.tv_achieve_rate);
                    tingpaiQHolder.iv_attension = (ImageView) convertView.findViewById(R.id.iv_attension);
                    tingpaiQHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    tingpaiQHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);

                    convertView.setTag(tingpaiQHolder);
                    break;
            }

        } else {
            // The list view hands back only a recycled view of the same view type, so the tag is
            // the holder class made for this type and the cast holds.
            switch (LineType.values()[type]) {
                case YUREZHONG:
                    faxingqiHolder = (FaxingQHolder) convertView.getTag();
                    break;
                case JINXINGZHONG:
                    jiaoyiQHolder = (JiaoyiQHolder) convertView.getTag();
                    break;
                case JIESHU:
                    tingpaiQHolder = (TingpaiQHolder) convertView.getTag();
                    break;
            }

        }


        // Only the holder variable matching type was assigned above, and that is the one passed
        // on.
        switch (LineType.values()[type]) {
            case YUREZHONG:
                renderFaxingQView(entry, faxingqiHolder);
                break;
            case JINXINGZHONG:
                renderJiaoyiQView(entry, jiaoyiQHolder);
                break;
            case JIESHU:
                renderTingPaiQView(entry, tingpaiQHolder);
                break;
        }

        return convertView;
    }

    private void renderTingPaiQView(CapitalEntry.Entry entry, TingpaiQHolder tingpaiQHolder){

    }

    private void renderJiaoyiQView(CapitalEntry.Entry entry, JiaoyiQHolder jiaoyiQHolder){

    }

    private void renderFaxingQView(CapitalEntry.Entry entry, FaxingQHolder faxingqHolder){

    }

    /**
     * Cached child views of a YUREZHONG row. It is the only holder in this adapter with a progress
     * bar.
     */
    static class FaxingQHolder {
        TextView tv_attension;
        TextView tv_title;
        TextView tv_unit_price;
        TextView tv_publish_number;
        TextView tv_achieve_rate;
        HoloCircularProgressBar hd_progress;
        ImageView iv_attension;
        ImageView iv_icon;
        RelativeLayout rl_item;
    }

    /**
     * Cached child views of a JINXINGZHONG row: the same fields as FaxingQHolder, without the
     * progress bar.
     */
    static class JiaoyiQHolder {
        TextView tv_attension;
        TextView tv_title;
        TextView tv_unit_price;
        TextView tv_publish_number;
        TextView tv_achieve_rate;
        ImageView iv_attension;
        ImageView iv_icon;
        RelativeLayout rl_item;
    }

    /**
     * Cached child views of a JIESHU row, with the same fields as JiaoyiQHolder.
     */
    static class TingpaiQHolder {
        TextView tv_attension;
        TextView tv_title;
        TextView tv_unit_price;
        TextView tv_publish_number;
        TextView tv_achieve_rate;
        ImageView iv_attension;
        ImageView iv_icon;
        RelativeLayout rl_item;
    }
}
