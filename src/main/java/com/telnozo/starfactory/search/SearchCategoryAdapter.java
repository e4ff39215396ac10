/*
 * Shows each tag string as an item_search_category row and passes a tap on a tag to the listener's
 * clickCategory. A null or empty array leaves categories null, which getItemCount reports as zero,
 * so onBindViewHolder is never asked for an index.
 */
package com.telnozo.starfactory.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;

/**
 * 标签类别
 */
public class SearchCategoryAdapter extends RecyclerView.Adapter<SearchCategoryAdapter.LViewHolder> implements View.OnClickListener {

    public Context mContext;
    String[] categories;
    ActivitySearch.ISearchClickListener cagegoryClickListener;


    public SearchCategoryAdapter(Context context, String[] categories, ActivitySearch.ISearchClickListener cagegoryClickListener) {
        mContext = context;
        this.cagegoryClickListener = cagegoryClickListener;
        // An empty array is kept as null, so the item count has only one empty case to handle.
        if(categories != null && categories.length>0){
              this.categories = categories;
        }
    }

    @Override
    public int getItemCount() {
        return (categories == null ? 0 : categories.length) ;
    }

    @Override
    public void onBindViewHolder(LViewHolder holder, int position) {
        // entry is final so the click handler keeps this position's text. Rebinding a recycled
        // holder replaces the handler with one for its new tag.
        final String entry = categories[position];
        holder.tv_category.setText(entry);
        holder.ll_cagetory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   // With no listener, tapping a tag does nothing.
                   if(cagegoryClickListener != null){
                       cagegoryClickListener.clickCategory(entry);
                   }
            }
        });
    }

    @Override
    public LViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params. The
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_category, parent, false);
        return new LViewHolder(v);
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here; tag taps go through the handlers set in onBindViewHolder.
        switch (v.getId()) {
        }

    }

    class LViewHolder extends RecyclerView.ViewHolder {

        TextView tv_category;
        LinearLayout ll_cagetory;

        public LViewHolder(View view) {
            super(view);
            tv_category = (TextView) view.findViewById(R.id.tv_category);
            ll_cagetory = (LinearLayout) view.findViewById(R.id.ll_cagetory);
        }
    }
}
