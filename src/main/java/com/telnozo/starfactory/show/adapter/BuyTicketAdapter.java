/*
 * Lists ticket price options as rows with a single TextView. Each row shows the bean's totalcount
 * followed by one of two resource strings, chosen by type, in a text colour chosen by fang. Rows
 * are recycled through a holder kept in the view tag. A tap on a row passes that row's bean to the
 * OnBuyTicketClickListener.
 */
package com.telnozo.starfactory.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.show.model.BuyTicketModel;

/**
 * <p>
 *         BuyTicketAdapter
 *         <p>
 *         售票适配器
 */

public class BuyTicketAdapter extends MyBaseAdapter<BuyTicketModel.Bean> {
    
    /**
     * Kept for resource lookups: colours and the suffix strings.
     */
    private Context context;
    
    private OnBuyTicketClickListener buyTicketClickListener;
    
    /**
     * 0 selects the st_hmm_text4042 suffix; any other value selects st_hmm_text4103.
     */
    private int type;
    
    /**
     * 1 selects the c_text_title2 text colour; any other value selects white.
     */
    private int fang;
    
    public BuyTicketAdapter(Context context, int type, OnBuyTicketClickListener buyTicketClickListener, int fang) {
        super(context);
        this.context = context;
        this.buyTicketClickListener = buyTicketClickListener;
        this.type = type;
        this.fang = fang;
    }
    
    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        BuyTicketHolder buyTicketHolder;
        // A new row is inflated and tagged with its holder; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_movie_ticket_price, null);
            buyTicketHolder = new BuyTicketHolder(convertView);
            convertView.setTag(buyTicketHolder);
        } else {
            buyTicketHolder = (BuyTicketHolder) convertView.getTag();
        }
        final BuyTicketModel.Bean bean = list.get(position);
        // The colour is set on every bind, because a recycled row keeps whatever colour it was
        // last given.
        if (this.fang == 1) {
            buyTicketHolder.tv_movie_ticket.setTextColor(context.getResources().getColor(R.color.c_text_title2));
        } else {
            buyTicketHolder.tv_movie_ticket.setTextColor(context.getResources().getColor(R.color.white));
        }
        if (type == 0) {
            // For example, a totalcount of 3 with type 0 shows "3" followed by the st_hmm_text4042
            // string.
            setText(
                    buyTicketHolder.tv_movie_ticket,
                    new StringBuilder().append(bean.totalcount).append(
                            context.getResources().getString(R.string.st_hmm_text4042)).toString());
        } else {
            setText(
                    buyTicketHolder.tv_movie_ticket,
                    new StringBuilder().append(bean.totalcount).append(
                            context.getResources().getString(R.string.st_hmm_text4103)).toString());
        }
        
        // The click listener is replaced on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        buyTicketHolder.tv_movie_ticket.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (buyTicketClickListener != null)
                    buyTicketClickListener.buyTicketClick(list.get(position));
            }
        });
        return convertView;
    }
    
    private class BuyTicketHolder {
        private TextView tv_movie_ticket;
        
        public BuyTicketHolder(View view) {
            tv_movie_ticket = (TextView) view.findViewById(R.id.tv_movie_ticket);
        }
    }
    
    /**
     * Called with the bean of the row that was tapped.
     */
    public interface OnBuyTicketClickListener {
        public void buyTicketClick(BuyTicketModel.Bean bean);
    }
}
