/*
 * Binds each profit entry to a row of five text views through a view holder that travels with the
 * recycled row. Name, money and rate are shown as given, the share count is turned into text, and
 * the creation time is formatted as a date.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.user.model.ArtcapitalProfitModel;
import com.telnozo.starfactory.utils.DateUtil;

/**
 * 收益分配固收 适配器
 */
public class ArtcapitalProfitAdapter extends MyBaseAdapter<ArtcapitalProfitModel.Entry> {
    public ArtcapitalProfitAdapter(Context context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and read back from the tag afterwards, which
        // avoids repeated findViewById lookups.
        ArtcapitalProfitHolder artcapitalProfitHolder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_artcapital_profit, null);
            artcapitalProfitHolder = new ArtcapitalProfitHolder(convertView);
            convertView.setTag(artcapitalProfitHolder);
        } else {
            artcapitalProfitHolder = (ArtcapitalProfitHolder) convertView.getTag();
        }
        ArtcapitalProfitModel.Entry bean = list.get(position);
        setText(artcapitalProfitHolder.tv_profit_name,bean.ac_name);
        setText(artcapitalProfitHolder.tv_profit_money,bean.acp_profit_money);
        setText(artcapitalProfitHolder.tv_profit_ratio,bean.acp_profit_rate);
        // String.valueOf turns the numeric share count into text for setText.
        setText(artcapitalProfitHolder.tv_profit_part, String.valueOf(bean.act_num));
        // Treats createdat as seconds: multiplying by 1000L gives milliseconds, e.g. 1500000000
        // becomes 1500000000000, before formatting as yyyy.MM.dd. The long literal keeps the
        // multiplication in long arithmetic.
        artcapitalProfitHolder.tv_profit_time.setText(DateUtil.convertLongDate(bean.createdat * 1000L, "yyyy.MM.dd"));
        return convertView;
    }

    private class ArtcapitalProfitHolder{
        private TextView tv_profit_name;//名字
        private TextView tv_profit_money;//收益
        private TextView tv_profit_time;//时间
        private TextView tv_profit_part;//份额
        private TextView tv_profit_ratio;//占比
        public ArtcapitalProfitHolder(View convertView){
            tv_profit_name = (TextView)convertView.findViewById(R.id.tv_profit_name);
            tv_profit_money = (TextView)convertView.findViewById(R.id.tv_profit_money);
            tv_profit_time = (TextView)convertView.findViewById(R.id.tv_profit_time);
            tv_profit_part = (TextView)convertView.findViewById(R.id.tv_profit_part);
            tv_profit_ratio = (TextView)convertView.findViewById(R.id.tv_profit_ratio);
        }
    }
}
