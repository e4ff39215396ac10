/*
 * Binds a list of users to rows showing avatar, nickname, signature and a follow button, with the
 * button's look chosen by the type given at construction. For type 0 the button follows each
 * entry's myfocus flag; for any other type it always shows the same grey style. Taps on the button
 * go to the supplied OnFansAttentionClickListener with the entry. Taps on the row open that user's
 * personal homepage by id.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.model.FansModel;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.view.CircleImageView;

/**
 * 我的粉丝  我的关注 适配器
 */
public class FansAdapter extends MyBaseAdapter<FansModel.Entry> {
    private Context context;
    private int type;
    private OnFansAttentionClickListener attentionClickListener;
    public FansAdapter(Context context,int type,OnFansAttentionClickListener attentionClickListener) {
        super(context);
        this.context = context;
        this.type = type;
        this.attentionClickListener = attentionClickListener;

    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        FansHolder fansHolder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_fans, null);
            fansHolder = new FansHolder(convertView);
            convertView.setTag(fansHolder);
        } else {
            fansHolder = (FansHolder) convertView.getTag();
        }
        final FansModel.Entry bean = list.get(position);
        setText(fansHolder.tv_fans_name,bean.nickname);
        setText(fansHolder.tv_fans_info, TextUtils.converlineFeedSymbol2(bean.sign));
        setHeaderImageURI(fansHolder.iv_fans_userprofile,bean.photo);
        if(type == 0 ){
            // myfocus 1 gets the grey background and input text colour; any other value gets the
            // highlighted background and the modify_nickname colour.
            if(bean.myfocus == 1){
                setAttention(fansHolder.tv_fans_attention,context.getString(R.string.st_hmm_text4070), R.drawable.bg_shape_fans_grey, context.getResources().getColor(R.color.c_text_input2));
            }else{
                setAttention(fansHolder.tv_fans_attention,context.getString(R.string.st_hmm_text4069),R.drawable.bg_shape_fans,context.getResources().getColor(R.color.modify_nickname_color));
            }
        }else{
            setAttention(fansHolder.tv_fans_attention,context.getString(R.string.st_hmm_text4071),R.drawable.bg_shape_fans_grey,context.getResources().getColor(R.color.c_text_input2));
        }
        // Listeners are reset on each bind so a recycled row never keeps an earlier row's entry.
        fansHolder.tv_fans_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != attentionClickListener){
                    // Reads the list at click time, so it passes whatever entry sits at this
                    // position then, while the row click below uses the entry captured at bind.
                    attentionClickListener.attentionClick(list.get(position));
                }
            }
        });
        fansHolder.rl_fans_item_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToPersonalHomepage(context, String.valueOf(bean.id));
            }
        });
        return convertView;
    }
    /**
     * colorId is a resolved colour value from getColor, not a resource id, so it goes straight to
     * setTextColor; resId is a drawable resource.
     */
    private void setAttention(TextView tv, String text,int resId,int colorId){
        tv.setBackgroundResource(resId);
        tv.setText(text);
        tv.setTextColor(colorId);
    }

    private class FansHolder {
        private CircleImageView iv_fans_userprofile ;//头象图片
        private TextView tv_fans_name ;//用户名
        private TextView tv_fans_info ;//签名
        private TextView tv_fans_attention ;//关注
        private RelativeLayout rl_fans_item_click;//item click
        public  FansHolder(View view){
            iv_fans_userprofile = (CircleImageView)view.findViewById(R.id.iv_fans_userprofile);
            tv_fans_name = (TextView)view.findViewById(R.id.tv_fans_name);
            tv_fans_info = (TextView)view.findViewById(R.id.tv_fans_info);
            tv_fans_attention = (TextView)view.findViewById(R.id.tv_fans_attention);
            rl_fans_item_click = (RelativeLayout) view.findViewById(R.id.rl_fans_item_click);
        }
    }
    /**
     * Lets the caller decide what a follow-button tap does with the tapped entry; with a null
     * listener, taps do nothing.
     */
    public interface OnFansAttentionClickListener{
        public void attentionClick(FansModel.Entry model);
    }

}
