/*
 * Shows a full-width list of strings that slides up from the bottom of an Activity, with the row
 * at selectIndex drawn in a highlight color. Tapping a row passes its position to the listener and
 * closes the popup. init builds the whole window once from the constructor, and the inner adapter
 * reads data, selectIndex and type whenever a row is drawn. A type of 1 centers the row text.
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
 * 从底部弹出的选择列表，高亮当前选中项
 */
public class ShowCapitalPopWindowFromBottom extends PopupWindow
{

    private Context context;
    private View conentView;
    private String[] data;
    /**
     * Defaults to 0; 1 centers row text and any other value left-aligns it.
     */
    private int type;
    private IChoosePopClickSectionListener iChoosePopClickSectionListener;
    private LayoutInflater inflater;
    /**
     * A value that matches no row, for example -1, leaves every row in the normal color.
     */
    private int selectIndex;

    public ShowCapitalPopWindowFromBottom(Context context, String[] data, IChoosePopClickSectionListener iChoosePopClickSectionListener, int selectIndex)
    {
        this.context = context;
        this.data = data;
        this.iChoosePopClickSectionListener = iChoosePopClickSectionListener;
        this.selectIndex = selectIndex;
        init();
    }

    public void init()
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.layout_choose_capital_pop, null);
        ListView list = (ListView) conentView.findViewById(R.id.listview);
        // The adapter reads the outer fields at draw time, not when it is built here.
        list.setAdapter(new ChooseAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (null != iChoosePopClickSectionListener)
                {
                    // Position indexes into data; when no listener was given, a tap neither
                    // reports nor closes the popup.
                    iChoosePopClickSectionListener.onClickListener(position);
                    dismiss();
                }
            }
        });
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the list close the popup.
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
        // The cast requires an Activity context; the popup is anchored to the bottom of its decor
        // view.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private class ChooseAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Null data yields an empty list instead of failing.
            return null == data ? 0 : data.length;
        }

        @Override
        public Object getItem(int position)
        {
            // The click listener only uses the position, so no item or id is supplied.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View cView, ViewGroup parent)
        {
            // Row views are reused, so every property set below must be set on both branches.
            if (cView == null)
            {
                cView = inflater.inflate(R.layout.item_choose_capital_pop, null);
            }
            TextView tv_text = (TextView) cView.findViewById(R.id.tv_text);
            tv_text.setText(data[position]);
            // Example: with selectIndex 2, if the view from row 2 is reused for row 5, the else
            // branch resets its color; without it row 5 would appear selected.
            if (selectIndex == position)
            {
                tv_text.setTextColor(context.getResources().getColor(R.color.modify_nickname_color));
            }
            else
            {
                tv_text.setTextColor(context.getResources().getColor(R.color.c_text_title2));

            }

            // Gravity is also reset on every call, because a recycled view keeps the gravity it
            // had for its earlier row.
            if (type == 1)
            {
                tv_text.setGravity(Gravity.CENTER);
            }
            else
            {
                tv_text.setGravity(Gravity.LEFT);
            }
            return cView;
        }

    }

    public int getType()
    {
        return type;
    }

    /**
     * Only rows drawn after this call pick up the new value, so set it before show().
     */
    public void setType(int type)
    {
        this.type = type;
    }

}
