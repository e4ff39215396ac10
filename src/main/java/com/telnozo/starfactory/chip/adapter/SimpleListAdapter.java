/*
 * Backs an Android list of ChipEntry.Entry rows, choosing one of three row layouts from each
 * entry's c_status and filling the row from the entry's fields. Rows come from the constructor or
 * the two setters. getItemViewType maps the status to a LineType ordinal, and getView inflates or
 * recycles the matching layout with its holder, then calls the render method for that type. Each
 * render method loads the image through the shared ImageLoader and sets counts and texts. It also
 * computes either a progress fraction or time strings, and attaches a click listener that opens
 * the entry's web detail page through JumpMethod.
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
import com.telnozo.starfactory.chip.model.ChipEntry;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.view.HoloCircularProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SimpleListAdapter extends BaseAdapter {

    /**
     * Constant order sets the view type numbers: CHOUKUANZHONG is 0, YUREZHONG 1 and JIESHU 2.
     * This order differs from the status codes, so getItemViewType maps each status explicitly
     * instead of using the status as the type.
     */
    public enum LineType {
        CHOUKUANZHONG, YUREZHONG, JIESHU
    }

    Context mContext;

    LayoutInflater inflater;

    /**
     * Rows shown, in order. Null until a non-null ChipEntry arrives. It is that ChipEntry's own
     * list object, so later appends go into that same list.
     */
    List<ChipEntry.Entry> entries;

    public SimpleListAdapter(Context mContext, ChipEntry showEntry) {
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
    public void setMoreData(ChipEntry showEntry) {
        // Appends only when the incoming list is non-empty. A null entry, a null list or an empty
        // list changes nothing and fires no refresh. With no rows yet, the incoming list is
        // adopted rather than copied.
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
    public void setData(ChipEntry showEntry) {
        // Replaces the rows only with a non-empty list. A null or empty result keeps the old rows,
        // so this method cannot clear the list.
        if (showEntry != null){
            if (showEntry.list != null && showEntry.list.size() > 0) {
                entries = showEntry.list;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // No data yet counts as zero rows, so the list asks for no row views.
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
        // One type per LineType constant. Every value getItemViewType returns lies in 0 to 2,
        // which the list view needs to keep recycled views apart by type.
        return LineType.values().length;
    }
    @Override
    public int getItemViewType(int position) {
        ChipEntry.Entry entry = entries.get(position);
        int c_status = 0; //0 预热中 1进行中 2 结束
        // Status 1 yields type 0 (CHOUKUANZHONG) and status 0 yields type 1 (YUREZHONG). Status 2
        // and any unknown value, say 7, yield type 2 (JIESHU).
        switch (entry.c_status) {
            case 0:
                c_status = LineType.YUREZHONG.ordinal();
                break;
            case 1:
                c_status = LineType.CHOUKUANZHONG.ordinal();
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
        ChipEntry.Entry entry = entries.get(position);
        ChoukuanZHolder faxingqiHolder = null;
        YureZHolder jiaoyiQHolder = null;
        JieshuHolder tingpaiQHolder = null;
        int type = getItemViewType(position);

        // Fresh row: inflate this type's layout with no parent and cache its child views in the
        // holder set as the tag. The CHOUKUANZHONG and JIESHU layouts have a progress bar looked
        // up. The YUREZHONG layout instead has two extra time text views.
        if (convertView == null) {
            switch (LineType.values()[type]) {
                case CHOUKUANZHONG:
                    convertView = inflater.inflate(R.layout.item_zhongchou_list_choukuanzhong, null);
                    faxingqiHolder = new ChoukuanZHolder();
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
                case YUREZHONG:
                    convertView = inflater.inflate(R.layout.item_zhongchou_list_yurezhong, null);
                    jiaoyiQHolder = new YureZHolder();
                    jiaoyiQHolder.tv_attension = (TextView) convertView.findViewById(R.id.tv_attension);
                    jiaoyiQHolder.tv_title  = (TextView) convertView.findViewById(R.id.tv_title);
                    jiaoyiQHolder.tv_unit_price = (TextView) convertView.findViewById(R.id.tv_unit_price);
                    jiaoyiQHolder.tv_publish_number = (TextView) convertView.findViewById(R.id.tv_publish_number);
                    jiaoyiQHolder.tv_achieve_rate = (TextView) convertView.findViewById(R.id.tv_achieve_rate);
                    jiaoyiQHolder.iv_attension = (ImageView) convertView.findViewById(R.id.iv_attension);
                    jiaoyiQHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    jiaoyiQHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                    jiaoyiQHolder.tv_time_lable = (TextView) convertView.findViewById(R.id.tv_time_lable);
                    jiaoyiQHolder.tv_zhongchou_time_value = (TextView) convertView.findViewById(R.id.tv_zhongchou_time_value);
                    convertView.setTag(jiaoyiQHolder);
                    break;
                case JIESHU:
                    convertView = inflater.inflate(R.layout.item_zhongchou_list_jieshu, null);
                    tingpaiQHolder = new JieshuHolder();
                    tingpaiQHolder.tv_attension = (TextView) convertView.findViewById(R.id.tv_attension);
                    tingpaiQHolder.tv_title  = (TextView) convertView.findViewById(R.id.tv_title);
                    tingpaiQHolder.tv_unit_price = (TextView) convertView.findViewById(R.id.tv_unit_price);
                    tingpaiQHolder.tv_publish_number = (TextView) convertView.findViewById(R.id.tv_publish_number);
                    tingpaiQHolder.tv_achieve_rate = (TextView) convertView.findViewById(R.id.tv_achieve_rate);
                    tingpaiQHolder.iv_attension = (ImageView) convertView.findViewById(R.id.iv_attension);
                    tingpaiQHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    tingpaiQHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                    tingpaiQHolder.hd_progress = (HoloCircularProgressBar) convertView.findViewById(R.id.hd_progress);
                    convertView.setTag(tingpaiQHolder);
                    break;
            }

        } else {
            // The list view hands back only a recycled view of the same view type, so the tag is
            // the holder class made for this type and the cast holds.
            switch (LineType.values()[type]) {
                case CHOUKUANZHONG:
                    faxingqiHolder = (ChoukuanZHolder) convertView.getTag();
                    break;
                case YUREZHONG:
                    jiaoyiQHolder = (YureZHolder) convertView.getTag();
                    break;
                case JIESHU:
                    tingpaiQHolder = (JieshuHolder) convertView.getTag();
                    break;
            }

        }


        // Only the holder variable matching type was assigned above, and that is the one passed
        // on.
        switch (LineType.values()[type]) {
            case CHOUKUANZHONG:
                renderChoukuanzhongView(entry, faxingqiHolder);
                break;
            case YUREZHONG:
                renderYurezhongView(entry, jiaoyiQHolder);
                break;
            case JIESHU:
                renderJieshuView(entry, tingpaiQHolder);
                break;
        }

        return convertView;
    }

    /**
     * Fills a finished row with the raised amount, the supporter count, and completion shown both
     * as text and on the progress ring. It runs on every bind, including for recycled rows, so
     * each view it sets is overwritten for the current entry.
     */
    private void renderJieshuView(final ChipEntry.Entry entry, JieshuHolder tingpaiQHolder){
        ImageLoader.getInstance().displayImage(entry.c_big_img, tingpaiQHolder.iv_icon, Options.getListOption());
        tingpaiQHolder.tv_attension.setText(String.valueOf(entry.c_attencount));
        tingpaiQHolder.tv_title.setText(entry.c_name);
        tingpaiQHolder.tv_unit_price.setText(String.valueOf(entry.c_has_coin));
        tingpaiQHolder.tv_publish_number.setText(String.valueOf(entry.c_has_support));
        try {
            // rate is the raised amount over the target as a float, e.g. c_has_coin 300 and c_coin
            // 1000 give 0.3. Any exception in this block is printed and skipped, so the click
            // listener below is still attached.
            float rate = (float)entry.c_has_coin / (float)entry.c_coin;
            tingpaiQHolder.tv_achieve_rate.setText(TextUtils.getPercentFloat(entry.c_has_coin, entry.c_coin));
            tingpaiQHolder.hd_progress.setProgress(rate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new listener replaces any listener left on a recycled row, so a tap opens the entry
        // bound last. entry is final so that the listener can capture it.
        tingpaiQHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToChipWebDetail(mContext, entry.url, entry.c_name, entry);
            }
        });
    }

    /**
     * Fills a warm-up row. The price field shows the target amount c_coin rather than the raised
     * amount, and time texts take the places of the supporter count and the rate.
     */
    private void renderYurezhongView(final ChipEntry.Entry entry, YureZHolder jiaoyiQHolder){
        ImageLoader.getInstance().displayImage(entry.c_big_img, jiaoyiQHolder.iv_icon, Options.getListOption());
        jiaoyiQHolder.tv_attension.setText(String.valueOf(entry.c_attencount));
        jiaoyiQHolder.tv_title.setText(entry.c_name);
        jiaoyiQHolder.tv_unit_price.setText(String.valueOf(entry.c_coin));
        try {
            // Two strings from the begin and end times fill the number field and the duration
            // field. A second pair from the begin time alone fills the rate field and its label.
            // Each array is read at indexes 0 and 1. An exception here is printed, and any of
            // these four views not yet set keep their earlier text.
            String[] distanceStr = TextUtils.getShowChipDistanceTime(entry.c_begintime, entry.c_endtime);
            jiaoyiQHolder.tv_publish_number.setText(distanceStr[0]);
            jiaoyiQHolder.tv_zhongchou_time_value.setText(distanceStr[1]);

            String[] s = TextUtils.getShowLiveDistanceTimeArray(entry.c_begintime);
            jiaoyiQHolder.tv_achieve_rate.setText(s[0]);
            jiaoyiQHolder.tv_time_lable.setText(s[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces any listener from a recycled row, so a tap opens this entry's detail page.
        jiaoyiQHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToChipWebDetail(mContext, entry.url, entry.c_name, entry);
            }
        });
    }

    /**
     * Fills a row that is raising funds, in the same way as renderJieshuView: the same amount and
     * count fields, percent text and progress fraction.
     */
    private void renderChoukuanzhongView(final ChipEntry.Entry entry, ChoukuanZHolder faxingqHolder){
        ImageLoader.getInstance().displayImage(entry.c_big_img, faxingqHolder.iv_icon, Options.getListOption());
        faxingqHolder.tv_attension.setText(String.valueOf(entry.c_attencount)); //关注数
        faxingqHolder.tv_title.setText(entry.c_name);  //活动名称
        faxingqHolder.tv_unit_price.setText(String.valueOf(entry.c_has_coin)); //已筹到的金额数
        faxingqHolder.tv_publish_number.setText(String.valueOf(entry.c_has_support)); //支持人数
        try {
            // Same fraction as in renderJieshuView: for example, 50 raised of 200 gives 0.25. An
            // exception is printed and skipped so the click listener is still set.
            float rate = (float)entry.c_has_coin / (float)entry.c_coin;
            faxingqHolder.tv_achieve_rate.setText(TextUtils.getPercentFloat(entry.c_has_coin, entry.c_coin));   //完成率
            faxingqHolder.hd_progress.setProgress(rate); //进度条
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces any listener from a recycled row, so a tap opens the entry bound last.
        faxingqHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToChipWebDetail(mContext, entry.url, entry.c_name, entry);
            }
        });
    }

    /**
     * Cached child views of a CHOUKUANZHONG row, including the progress ring used by
     * renderChoukuanzhongView.
     */
    static class ChoukuanZHolder {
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
     * Cached child views of a YUREZHONG row: no progress bar, but two extra time text views filled
     * by renderYurezhongView.
     */
    static class YureZHolder {
        TextView tv_attension;
        TextView tv_title;
        TextView tv_unit_price;
        TextView tv_publish_number;
        TextView tv_achieve_rate;
        ImageView iv_attension;
        ImageView iv_icon;
        RelativeLayout rl_item;
        TextView tv_time_lable;
        TextView tv_zhongchou_time_value;
    }

    /**
     * Cached child views of a JIESHU row, with the same fields as ChoukuanZHolder.
     */
    static class JieshuHolder {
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
}
