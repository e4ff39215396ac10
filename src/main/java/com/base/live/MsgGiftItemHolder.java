/*
 * Holds the four views of a gift message row, each looked up once by id from the row view passed
 * in, so a list adapter can reuse them without repeated lookups.
 */
package com.base.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.starfactory.R;

public class MsgGiftItemHolder {
    public TextView tv_msg_username;
    public TextView tv_msg_content;
    public ImageView iv_msg_gift_icon;
    public TextView tv_msg_count;

    public MsgGiftItemHolder(View view) {
        tv_msg_username = (TextView) view.findViewById(R.id.tv_msg_username);
        tv_msg_content = (TextView) view.findViewById(R.id.tv_msg_content);
        iv_msg_gift_icon = (ImageView) view.findViewById(R.id.iv_msg_gift_icon);
        tv_msg_count = (TextView) view.findViewById(R.id.tv_msg_count);
    }
}
