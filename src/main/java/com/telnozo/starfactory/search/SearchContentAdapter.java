/*
 * Lists search results, coloring the first keyword match in each title and showing each begin time
 * as a date. Before a search the activity calls setKeywords; when results arrive it calls setData,
 * which redraws every row. A tap on a row goes to the listener's clickSearchContenItem.
 */
package com.telnozo.starfactory.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.model.CapitalEntry;

import java.util.List;

/**
 * 搜索的结果列表
 */
public class SearchContentAdapter extends RecyclerView.Adapter<SearchContentAdapter.LViewHolder> implements View.OnClickListener {

    public Context mContext;
    private List<CapitalEntry.Entry> entries;
    private String keywords;
    ActivitySearch.ISearchClickListener cagegoryClickListener;

    public SearchContentAdapter(Context context , List<CapitalEntry.Entry> entries, ActivitySearch.ISearchClickListener cagegoryClickListener) {
        mContext = context;
        this.cagegoryClickListener = cagegoryClickListener;
        // A null or empty list is kept as null, so getItemCount reports zero.
        if(entries != null && entries.size()>0){
            this.entries = entries;
        }
    }
    /**
     * Accepts null, which gives an empty list. notifyDataSetChanged rebinds every visible row, and
     * each rebind reads the current keywords.
     */
    public void setData(List<CapitalEntry.Entry> entries) {
        this.entries = entries;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (entries == null ? 0 : entries.size());
    }

    @Override
    public void onBindViewHolder(LViewHolder holder, int position) {

        // Each row's click handler keeps its own entry, replacing the handler left by any earlier
        // binding of the holder.
        final CapitalEntry.Entry entry = entries.get(position);
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cagegoryClickListener.clickSearchContenItem(entry);
            }
        });
        //title
        String name = entry.ac_name;
        // An empty name is set as it is; any other name goes through setTitle for highlighting.
        if(!"".equals(name)){
            setTitle(name, holder.tv_title);
        }else{
            holder.tv_title.setText(name);
        }
        //时间
        holder.tv_time.setText(DateFormat.format("yyyy.MM.dd", entry.ac_begintime*1000L));


    }

    /**
     * indexOf is case-sensitive and finds only the first match. For example, name "spring sale"
     * with keywords "sale" gives startIndex 7 and endIndex 11, so characters 7 to 10 are colored.
     */
    private void setTitle(String name,TextView tv ) {
        if("".equals(keywords)){
            tv.setText(name);
        }else {
            int startIndex = name.indexOf(keywords);
            if (startIndex != -1) {
                int endIndex = startIndex + keywords.length();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.modify_nickname_color));
                // EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the match does not
                // take the color.
                spannableStringBuilder.setSpan(redSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE/* 设定插入位置 */);
                tv.setText(spannableStringBuilder);
            } else {
                tv.setText(name);
            }
        }
    }

    @Override
    public LViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_content, parent, false);
        return new LViewHolder(v);
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here; row taps use the handlers set in onBindViewHolder.
        switch (v.getId()) {
        }

    }
    public String getKeywords() {
        return keywords;
    }

    /**
     * Read each time a row is bound, so rows bound later highlight the latest keyword even if they
     * were first shown for an older one.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Holds the row's title, date and clickable container, found once when the row is created.
     */
    class LViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_time;
        LinearLayout ll_item;
        public LViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
