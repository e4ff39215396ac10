/*
 * Shows recharge options in a RecyclerView. Fixed-amount entries render as a checkbox labelled
 * with g_name. An entry flagged isCustom renders as an amount field instead. Selection is kept in
 * the entries' isSelected flags: checkGoodStatus makes the tapped fixed entry the only selected
 * one, and getSelectedEntry returns the first flagged entry. Typing in the custom field copies the
 * trimmed text into g_money through the shared text watcher, and focusing that field runs
 * clearOtherGoodStatus.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.user.model.ChargeGoodModel.Entry;

import java.util.List;

public class UserGoodsAdapter extends RecyclerView.Adapter<UserGoodsAdapter.LViewHolder> implements View.OnClickListener {

    public Context mContext;
    public List<Entry> list;

    /**
     * A null or empty list is not stored, which leaves list null so getItemCount reports 0.
     */
    public UserGoodsAdapter(Context context, List<Entry> list) {
        this.mContext = context;
        if (null != list && list.size() > 0) {
            this.list = list;
        }
    }

    /**
     * Flags the entry at newselectedPos as selected before storing the list; a negative or
     * out-of-range position flags nothing. Other entries keep the flags the caller gave them. Null
     * or empty input is ignored, and the previous list and display stay.
     */
    public void setData(List<Entry> list, int newselectedPos) {
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == newselectedPos) {
                    list.get(i).isSelected = true;
                    break;
                }
            }
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    /**
     * Returns the first entry with isSelected set, in list order, or null when none is flagged or
     * the list is null or empty.
     */
    public Entry getSelectedEntry() {
        Entry entry = null;
        if (null != list && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected) {
                    entry = list.get(i);
                    break;
                }
            }
        }
        return entry;
    }

    @Override
    public void onBindViewHolder(LViewHolder holder, int position) {
        final Entry entry = list.get(position);
        if (entry.isCustom) {
            // 自定义充值
            holder.et_custom.removeTextChangedListener(textWatcher);
            holder.cb_xing_coin.setVisibility(View.GONE);
            holder.et_custom.setVisibility(View.VISIBLE);
            // g_money is parsed only to choose what to show. A non-positive or non-numeric value,
            // such as "0" or "abc", leaves value at 0 and shows an empty field.
            float value = 0;
            try {
                value = Float.parseFloat(entry.g_money);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value > 0) {
                holder.et_custom.setText(entry.g_money);
            } else {
                holder.et_custom.setText("");
            }
            holder.et_custom.addTextChangedListener(textWatcher);
            holder.et_custom.setOnFocusChangeListener(onFocusChangeListener);
        } else {
            holder.cb_xing_coin.setVisibility(View.VISIBLE);
            holder.et_custom.setVisibility(View.GONE);
            // 指点充值
            holder.cb_xing_coin.setText(entry.g_name);
            holder.cb_xing_coin.setChecked(entry.isSelected);
            // A tap on an unselected box selects it alone. A tap on the already selected box has
            // just toggled it off, so it is checked again, and a fixed option cannot be cleared by
            // tapping it.
            holder.cb_xing_coin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!entry.isSelected)
                        checkGoodStatus(entry);
                    else
                        ((CheckBox) v).setChecked(true);
                }
            });
        }
    }

    /**
     * Entries are matched by g_id, so every entry sharing the tapped id ends up selected and all
     * others are cleared. All rows are then redrawn.
     */
    protected void checkGoodStatus(Entry entry) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).g_id.equals(entry.g_id)) {
                list.get(i).isSelected = true;
            } else {
                list.get(i).isSelected = false;
            }

        }
        notifyDataSetChanged();

    }

    /**
     * Every entry, the custom one included, ends with isSelected false, and all rows are redrawn.
     */
    protected void clearOtherGoodStatus() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCustom) {
                list.get(i).isSelected = true;
            }
            list.get(i).isSelected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public LViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params
        // without adding the view to it; the RecyclerView attaches the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_goods, viewGroup, false);
        return new LViewHolder(v);
    }

    class LViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_xing_coin;
        EditText et_custom;

        public LViewHolder(View view) {
            super(view);
            cb_xing_coin = (CheckBox) view.findViewById(R.id.cb_xing_coin);
            et_custom = (EditText) view.findViewById(R.id.et_custom);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * One shared instance is attached to whichever field binds the custom entry. Text that is
     * empty after trimming is ignored, so clearing the field keeps the last non-empty g_money.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String customNumber = s.toString().trim();
            if (!TextUtils.isEmpty(customNumber)) {
                setCustomNumber(customNumber);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Gaining focus in the custom field clears every fixed selection.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                clearOtherGoodStatus();
            }
        }
    };


    /**
     * Copies the typed amount into every entry flagged isCustom.
     */
    private void setCustomNumber(String customNumber) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCustom) {
                list.get(i).g_money = customNumber;
            }
        }
    }
}
