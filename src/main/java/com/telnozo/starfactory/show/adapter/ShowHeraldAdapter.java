/*
 * Binds upcoming-show entries into rows. Each row shows a fixed status label, a cover image, the
 * title, "By " with the author, and a time string built by TextUtils.getShowLiveDistanceTimeArray2
 * from the entry's utc. getMyView recycles rows through a NomalHolder stored in the view tag and
 * then hands each entry to renderNomalView. A tap on a row opens the detail screen through
 * JumpMethod.jumpToUserHeraldDetail2, passing true.
 */
package com.telnozo.starfactory.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.utils.TextUtils;

/**
 * <p>
 *         ShowHeraldAdapter
 *         <p>
 *         普通视图适配器
 */
public class ShowHeraldAdapter extends MyBaseAdapter<ShowhHeraldModel.ShowhHeraldBean> {
    
    /**
     * Kept for string lookups and for starting the detail screen.
     */
    private Context context;
    
    public ShowHeraldAdapter(Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        NomalHolder nomalHolder = null;
        // A new row is inflated and tagged with its holder; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_show_view_nomal, null);
            nomalHolder = new NomalHolder(convertView);
            convertView.setTag(nomalHolder);
        } else {
            nomalHolder = (NomalHolder) convertView.getTag();
        }
        final ShowhHeraldModel.ShowhHeraldBean entry = list.get(position);
        renderNomalView(entry, nomalHolder);
        return convertView;
    }
    
    /**
     * 渲染普通秀场的数据
     */
    private void renderNomalView(final ShowhHeraldModel.ShowhHeraldBean entry, NomalHolder trailerHolder) {
        // Every row gets the same status text, and it is made visible on each bind.
        trailerHolder.tv_statu.setText(context.getString(R.string.st_hmm_text45));
        trailerHolder.tv_statu.setVisibility(View.VISIBLE);
        setImageURI(trailerHolder.iv_icon, entry.image);
        setText(trailerHolder.tv_title, entry.title);
        // 主播名字
        String s = entry.nickname == null ? "" : entry.nickname;
        // A null nickname shows as "By " with nothing after it.
        setText(trailerHolder.tv_author, "By " + s);
        // The time area is made visible on every bind, even when the time text ends up empty.
        trailerHolder.ll_time.setVisibility(View.VISIBLE);
        // The time is set only when the helper returns at least two parts, joined as result[0]
        // then result[1]; otherwise the label is cleared.
        String[] result = TextUtils.getShowLiveDistanceTimeArray2(entry.utc);
        if (result != null && result.length > 1)
            trailerHolder.tv_time.setText(new StringBuilder(String.valueOf(result[0])).append(result[1])
                    .toString());
        else
            trailerHolder.tv_time.setText("");
        // The listener is replaced on each bind, so a recycled row opens the entry it currently
        // shows.
        trailerHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToUserHeraldDetail2(context, entry, true);
            }
        });
    }
    
    /**
     * Caches the row's views so that findViewById runs only when a row is first inflated.
     */
    private class NomalHolder {
        private TextView tv_author;
        
        private LinearLayout ll_time;
        
        private TextView tv_time;
        
        private TextView tv_title;
        
        private TextView tv_statu;
        
        private ImageView iv_icon;
        
        private RelativeLayout rl_item;
        
        public NomalHolder(View view) {
            tv_author = (TextView) view.findViewById(R.id.tv_author);
            ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_statu = (TextView) view.findViewById(R.id.tv_statu);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        }
        
    }
    
}
