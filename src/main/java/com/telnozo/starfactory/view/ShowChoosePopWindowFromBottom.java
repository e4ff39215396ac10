/*
 * Shows a full-width list of strings from the bottom of an Activity, with a cancel button below
 * it. Tapping a row passes its index in data to the listener and closes the popup. The cancel
 * button only closes it. The window and its adapter are built once by init from the constructor.
 * The adapter then reads data each time a row is drawn.
 */
package com.telnozo.starfactory.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.listener.IChoosePopClickSectionListener;

/**
 * 从底部弹出的选择列表，带取消按钮
 */
public class ShowChoosePopWindowFromBottom extends PopupWindow
{

    private Context context;
    private View conentView;
    private String[] data;
    private IChoosePopClickSectionListener iChoosePopClickSectionListener;
    private LayoutInflater inflater;

    public ShowChoosePopWindowFromBottom(Context context, String[] data, IChoosePopClickSectionListener iChoosePopClickSectionListener)
    {
        this.context = context;
        this.data = data;
        this.iChoosePopClickSectionListener = iChoosePopClickSectionListener;
        init();
    }

    public void init()
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.layout_choose_image_pop, null);
        TextView tv_cancel = (TextView) conentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel closes the popup without calling the listener, so callers see no
                // selection.
                dismiss();
            }
        });
        ListView list = (ListView) conentView.findViewById(R.id.listview);
        list.setAdapter(new ChooseAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (null != iChoosePopClickSectionListener)
                {
                    // Dismissal happens only after the callback and only if a listener exists;
                    // without one, taps leave the popup open.
                    iChoosePopClickSectionListener.onClickListener(position);
                    dismiss();
                }
            }
        });
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let a touch outside the list close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // 刷新状态
        update();
        setAnimationStyle(R.style.baseplayer_anim_bottom);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#F9F9F9"));
        setBackgroundDrawable(dw);
    }

    public void show()
    {
        // The context must be an Activity for this cast; the popup sits at the bottom of its decor
        // view.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private class ChooseAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Null data shows an empty list.
            return null == data ? 0 : data.length;
        }

        @Override
        public Object getItem(int position)
        {
            // Selection is reported by position alone, so item and id carry no data.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Reuses a row view when one is offered and inflates a new one only otherwise.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_choose_pop, null);
            }
            TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            // The text is reset on every call, because a reused row still shows the string from
            // its earlier position.
            tv_text.setText(data[position]);

            return convertView;
        }

    }

}
