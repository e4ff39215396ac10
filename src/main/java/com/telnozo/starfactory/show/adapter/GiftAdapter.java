/*
 * Shows the list of gifts that can be sent. Each row has a name, a price with a suffix, an icon
 * loaded by ImageLoader, a selection marker, and a badge when the gift's limit is above 1. Only
 * one gift is selected at a time. selected() switches the markers that are currently visible
 * through the views map, rewrites the isSelect flags across the whole list, and then notifies the
 * OnGiftListener. getMyView records each row's marker in views, which lets selection change
 * without a full refresh. getSelectedGift reads the selection back from the flags.
 */
package com.telnozo.starfactory.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.show.model.GiftModel;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * <p>
 *         GiftAdapter
 *         <p>
 *         礼物适配器
 */

public class GiftAdapter extends MyBaseAdapter<GiftModel.Data> {
    
    private Context context;
    
    /**
     * Told about each new selection; may be null.
     */
    private OnGiftListener giftListener;
    
    /**
     * Maps a list position to the selection marker of the row last bound there, so selected() can
     * switch markers without a full refresh.
     */
    private HashMap<Integer, ImageView> views = null;
    
    public GiftAdapter(Context context, OnGiftListener giftListener) {
        super(context);
        this.context = context;
        this.giftListener = giftListener;
        // Starts empty and is filled as rows are bound.
        views = new HashMap<Integer, ImageView>();
    }
    
    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        GiftHolder giftHolder;
        // Rows are recycled through a holder stored in the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gift, null);
            giftHolder = new GiftHolder(convertView);
            convertView.setTag(giftHolder);
        } else {
            giftHolder = (GiftHolder) convertView.getTag();
        }
        final GiftModel.Data data = list.get(position);
        // 礼物名称
        setText(giftHolder.iv_gift_title, data.name);
        // 赠送家金额
        String monery = data.value == null ? "" : data.value;
        // When value is null, only the suffix string is shown.
        setText(giftHolder.iv_gift_monery, new StringBuilder(monery).append(
                context.getString(R.string.st_hmm_text4249)).toString());
        ImageLoader.getInstance().displayImage(data.icon, giftHolder.iv_gift_img,
                Options.getGiftListOption());
        // Both branches set visibility, because a recycled row may still show the previous gift's
        // marker.
        if (data.isSelect) {
            giftHolder.iv_gift_selected.setVisibility(View.VISIBLE);
        } else {
            giftHolder.iv_gift_selected.setVisibility(View.GONE);
        }
        // 可连送
        if (data.limit > 1) {
            // The badge appears only when limit is 2 or more; limit 0 or 1 hides it.
            giftHolder.iv_gift_evensend.setVisibility(View.VISIBLE);
        } else {
            giftHolder.iv_gift_evensend.setVisibility(View.GONE);
        }
        giftHolder.ll_gift_item.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the click refers to the gift this
                // row currently shows.
                selected(data, position);
            }
        });
        // Each marker is stored only at the position its row now shows; a recycled row's old entry
        // is dropped.
        views.values().remove(giftHolder.iv_gift_selected);
        views.put(position, giftHolder.iv_gift_selected);
        return convertView;
    }
    
    /**
     * Markers and flags are updated separately. Markers cover only the rows in views, while flags
     * cover every entry, so rows bound later still pick up the right state in getMyView.
     */
    protected void selected(GiftModel.Data data, int position) {
        if (views != null && views.size() > 0) {
            for (Integer i : views.keySet()) {
                // Only the stored positions are visited, so gaps between them are fine.
                ImageView iv_gift_selected = views.get(i);
                // The Integer key is unboxed for this comparison. Only the marker at the clicked
                // position is shown, and every other stored marker is hidden.
                if (position == i) {
                    iv_gift_selected.setVisibility(View.VISIBLE);
                } else {
                    iv_gift_selected.setVisibility(View.GONE);
                }
            }
        }
        if (list != null && list.size() > 0) {
            for (GiftModel.Data bean : list) {
                // Matching is by id rather than position, so every entry that shares the clicked
                // gift's id is flagged as selected.
                if (bean.id == data.id) {
                    bean.isSelect = true;
                } else {
                    bean.isSelect = false;
                }
            }
        }
        // The listener is called after both markers and flags are updated, so it sees the new
        // selection.
        if (giftListener != null) giftListener.giftChange(data);
    }
    
    /**
     * Returns the first entry with isSelect set. Returns null when nothing is selected or the list
     * is null or empty.
     */
    public GiftModel.Data getSelectedGift() {
        if (list != null && list.size() > 0) {
            for (GiftModel.Data bean : list) {
                if (bean.isSelect) return bean;
            }
        }
        return null;
    }
    
    private class GiftHolder {
        private ImageView iv_gift_evensend;
        private ImageView iv_gift_img;
        private TextView iv_gift_title;
        private TextView iv_gift_monery;
        private ImageView iv_gift_selected;
        private LinearLayout ll_gift_item;
        
        public GiftHolder(View view) {
            iv_gift_evensend = (ImageView) view.findViewById(R.id.iv_gift_evensend);
            iv_gift_img = (ImageView) view.findViewById(R.id.iv_gift_img);
            iv_gift_title = (TextView) view.findViewById(R.id.iv_gift_title);
            iv_gift_monery = (TextView) view.findViewById(R.id.iv_gift_monery);
            iv_gift_selected = (ImageView) view.findViewById(R.id.iv_gift_selected);
            ll_gift_item = (LinearLayout) view.findViewById(R.id.ll_gift_item);
            
        }
    }
    
    /**
     * Receives the gift that was just selected.
     */
    public interface OnGiftListener {
        public void giftChange(GiftModel.Data data);
    }
}
