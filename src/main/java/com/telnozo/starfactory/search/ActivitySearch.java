/*
 * Runs the search screen, which has a grid of tag buttons read from the init parameter "tags" and
 * a results list filled by a background search. A keyword reaches preparedSearch from the keyboard
 * send or Enter action, from the search button, or from a tapped tag. It is stored on
 * SearchContentAdapter and passed to LoadSearchEntryTask, which runs
 * SearchUtils.getSearchResultList off the UI thread. onPostExecute hands the results to the
 * adapter and hides the tag area, and the clear button shows the tags again. Both adapters share
 * one cagegoryClickListener: tag taps come back here as a search, and result taps open a web
 * detail page.
 */
package com.telnozo.starfactory.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.view.DividerItemDecoration;
import com.telnozo.starfactory.view.ProgressHUD;

/**
 * 搜索页面
 */
public class ActivitySearch extends SwipeBackActivityBase implements View.OnClickListener {

    private ImageButton ib_search;
    private ImageButton ib_close;
    private EditText et_search;
    private RelativeLayout ll_cagegory;
    private SearchCategoryAdapter searchCategoryAdapter;
    private SearchContentAdapter searchContentAdapter;
    private String[] catogories;

    /**
     * pageIndex and pageSize are not read by any code shown here.
     */
    private int pageIndex = 0;
    private int pageSize = 50;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        // Both setup steps call findViewById, so they must run after setContentView has inflated
        // layout_search.
        initTitle();
        initViews();
    }

    private void initViews() {
        ib_search = (ImageButton) findViewById(R.id.ib_search);
        ib_search.setOnClickListener(this);
        ib_close = (ImageButton) findViewById(R.id.ib_close);
        ib_close.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	// Returning true consumes the event. That happens for the send action and for
            	// every Enter key event, down or up.
            	boolean result =false;
                //以下为TextView的方法，表示‘发送’行为
            	if ((actionId == EditorInfo.IME_ACTION_SEND) || ((event!=null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER))){
            		// A hardware Enter sends both a down and an up event, and only the down event
            		// searches, so one press runs one search. The IME send action arrives with a
            		// null event and searches directly.
            		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            			preparedSearch(et_search.getText().toString());
            		}
            		result = true;
                }
                return result;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            //正在改变的时候
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The close button shows only when the trimmed text is non-empty, so text made
                // only of spaces keeps it hidden.
                String searText = et_search.getText().toString().trim();

                //显示x
                if ("".equals(searText)) {
                    ib_close.setVisibility(View.GONE);
                } else {
                    ib_close.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //设置类别
        ll_cagegory = (RelativeLayout) findViewById(R.id.ll_cagegory);
        // When "tags" is missing or empty, catogories stays null and the tag adapter shows zero
        // items. Otherwise the value is split on commas, so "a,b,c" gives three tags.
        catogories = null;
        String keyValue = InitParam.getInstance().loadInitParamsValue("tags");
        if(keyValue != null && !"".equals(keyValue)){
            catogories = keyValue.split(",");
        }
        RecyclerView recycle_categories = (RecyclerView) findViewById(R.id.recycle_categories);
        //设置布局管理器
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(mContext);
        myLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A three-column grid lays out tags row by row; seven tags take three rows.
        recycle_categories.setLayoutManager(new GridLayoutManager(mContext, 3));  //标签
        searchCategoryAdapter = new SearchCategoryAdapter(mContext, catogories,cagegoryClickListener);
        recycle_categories.setAdapter(searchCategoryAdapter);


        //搜索结果recycleview
        RecyclerView recycle_search_content = (RecyclerView) findViewById(R.id.recycle_search_content);
        recycle_search_content.setLayoutManager(new LinearLayoutManager(mContext));
        // The results adapter starts with no data, so the list is empty until the first search
        // completes. It takes the same listener as the tags.
        searchContentAdapter = new SearchContentAdapter(mContext, null,cagegoryClickListener);
        recycle_search_content.setAdapter(searchContentAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, 1);
        // The divider height is 1dp, converted to pixels for the current screen density.
        dividerItemDecoration.setDividerHeight(AppUtil.dip2px(mContext, 1));
        dividerItemDecoration.setDividerColor(mContext.getResources().getColor(R.color.list_divider1));
        recycle_search_content.addItemDecoration(dividerItemDecoration);
    }

    private void initTitle(){
        //返回键
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //title 设置
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_hmm_text60));
    }

    /**
     * 自定义控件点击响应事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                preparedSearch(et_search.getText().toString());
                break;
            case R.id.ib_close:
                // Clearing the text makes the text watcher hide the close button. The tag area
                // comes back, but the current results are left in the adapter.
                et_search.setText("");
                ll_cagegory.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * An empty keyword shows a toast and stops here. Otherwise the keyword is stored on the
     * results adapter before the task starts, so rows bound when results arrive can highlight it.
     */
    private void preparedSearch(String keyWords){
        if("".equals(keyWords)){
            Toast.makeText(mContext, getString(R.string.st_hmm_text61_1), Toast.LENGTH_SHORT).show();
            return;
        }

        searchContentAdapter.setKeywords(keyWords);
        //检索
        new LoadSearchEntryTask(){

        }.execute(keyWords);
    }

    /**
     * Passed to both adapters. Tag taps and result taps all come through this one object.
     */
    ISearchClickListener cagegoryClickListener = new ISearchClickListener() {
        @Override
        public void clickCategory(String cate) {
            et_search.setText(cate);
            if(!TextUtils.isEmpty(cate)){
                  // This moves the cursor to the end of the inserted tag. It is skipped for an
                  // empty tag, which preparedSearch then rejects with the toast.
                  et_search.setSelection(cate.length());
            }
            searchContentAdapter.setKeywords(cate);
            preparedSearch(cate);
        }
        @Override
        public void clickSearchContenItem(CapitalEntry.Entry entry) {
            //跳转路由
            JumpMethod.jumpToChipWebDetail1(mContext,entry.url,entry.ac_name);
        }
    };

    /**
     * The callback contract both adapters use to report taps back to this screen.
     */
    public interface ISearchClickListener{
        void clickCategory(String categ);
        void clickSearchContenItem(CapitalEntry.Entry entry);
    }



    /**
     * 获取搜索结果列表异步加载
     */
    private class LoadSearchEntryTask extends AsyncTask<String, Void, CapitalEntry> {

        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute, so the progress
         * indicator covers exactly one search.
         */
        private ProgressHUD _pdPUD;

        @Override
        protected CapitalEntry doInBackground(String... params) {
            // params[0] is the keyword passed to execute in preparedSearch.
            return SearchUtils.getSearchResultList(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(CapitalEntry result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            // A null result, a null list and an empty list all reach setData(null), which leaves
            // zero rows.
            if (result != null && result.list != null && result.list.size()>0) { //数据正常
                searchContentAdapter.setData(result.list);
            }else{
                searchContentAdapter.setData(null);
            }
            //已获得搜索列表 隐藏标签
            ll_cagegory.setVisibility(View.GONE);
        }
    }

}
