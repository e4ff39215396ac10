/*
 * Builds a paged emoji picker inside an inflated layout for one EditText. The constructor sizes a
 * grid from the screen width, splits the shared emoji list into page-sized chunks, wraps each
 * chunk in an EmojisView page, and serves those views through an inline PagerAdapter. Pager
 * callbacks forward the position to the circle indicator. Taps on a page come back through
 * onEmojiconClicked and onEmojiconDellete, which insert text at the cursor or send a delete key to
 * the EditText.
 */
package com.base.emoji;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class EmojisViewPager implements  ViewPager.OnPageChangeListener, EmojisView.OnEmojiconClickedListener {

	  //ViewPager切换时候的监听方法
    @Override  
    public void onPageScrolled(int position, float positionOffset,  
            int positionOffsetPixels) {  
  
    	// Passes the fractional scroll offset with the left page index, so the indicator can
    	// follow a drag between two pages.
    	mCircleIndicator.setCurIndexAndPercent(positionOffset, position);
    }
  
    @Override  
    public void onPageSelected(int position) {  
    	mCircleIndicator.setCurIndex(position);
    }  
  
    @Override  
    public void onPageScrollStateChanged(int state) {  
    	// Resyncs the indicator to the settled item on every scroll-state change, whatever the
    	// offset callbacks last reported.
    	mCircleIndicator.setCurIndex(mPager.getCurrentItem());
    }  
	
	private View mViewRoot = null;
	
	private CircleIndicator mCircleIndicator = null;
	private ViewPager mPager = null;
	private EditText mEditText = null;
	/**
	 * 表情页界面集合
	 * */  
	private ArrayList<View> mViewsPage = new ArrayList<View>();  
	
	/**
	 * The adapter holds no views of its own; every page comes from mViewsPage, which is filled
	 * once in the constructor.
	 */
	private PagerAdapter mEmojisPagerAdapter = new PagerAdapter() {
	     @Override
	     public boolean isViewFromObject(final View arg0, final Object arg1) {
	         return arg0 == arg1;
	     }

	     @Override
	     public int getCount() {
	         return mViewsPage.size();
	     }

	     @Override
	     public void destroyItem(final ViewGroup container, final int position,
	             final Object object) {
	         container.removeView((View) object);
	     }

	     @Override
	     public Object instantiateItem(final ViewGroup container, final int position) {
	         // Page views are kept for the life of this object, so a view still attached to a
	         // parent is not added again, since addView throws for a view that already has a
	         // parent.
	         if (mViewsPage.get(position).getParent() == null) {
		        container.addView(mViewsPage.get(position));
		    }
	         return mViewsPage.get(position);
	     }
	     
	     @Override
	    public int getItemPosition(Object object) {
	         // Reporting POSITION_NONE makes the pager treat every page as changed on
	         // notifyDataSetChanged, so pages are destroyed and instantiated again.
	         return POSITION_NONE;
	     }
	};
	
	
	
	public EmojisViewPager(EditText editText,boolean isUseSys){
		mEditText = editText;
		mViewRoot = LayoutInflater.from(mEditText.getContext()).inflate(R.layout.emojicons, null);
		
		mCircleIndicator = (CircleIndicator)mViewRoot.findViewById(R.id.indicator);
		mPager = (ViewPager)mViewRoot.findViewById(R.id.emojis_pager);
		mPager.setOnPageChangeListener(this);
		
		// Converts 36dp and 12dp to pixels; adding 0.5 before the later int casts rounds to
		// nearest.
		float itemw = 36 * mViewRoot.getResources().getDisplayMetrics().density + 0.5f;
		float paddingLR = 12 * mViewRoot.getResources().getDisplayMetrics().density + 0.5f;
		// Example: density 2 and width 1080 give itemw 72.5 and paddingLR 24.5, so (int)(1080 -
		// 49) / 72 = 14, capped to 8 below.
		int column = (int)(mViewRoot.getResources().getDisplayMetrics().widthPixels - 2 * paddingLR) / (int)itemw;
		column = column > 8 ? 8 : column;
		
		// Each page is a column-by-5 grid with one cell not given an emoji; with 8 columns a page
		// holds 39 emojis.
		int size = column * 5 - 1;
		// Ceiling division: 100 emojis at 39 per page give (100 + 38) / 39 = 3 pages of 39, 39 and
		// 22; an empty list gives no pages.
		int maxPage = (EmojiHandler.sEmojiList.size() + size - 1) / size;
		for(int i=0;i<maxPage;i++){
			ArrayList<Emoji> list = new ArrayList<Emoji>();
			// Copies the sublist so each page owns its own list rather than a view backed by the
			// shared list.
			List<Emoji> subList = EmojiHandler.sEmojiList.subList(i*size, Math.min((i+1)*size, EmojiHandler.sEmojiList.size()));
			for (Emoji emoji : subList) {
				list.add(emoji);
			}
			
			mViewsPage.add(new EmojisView(mViewRoot.getContext(), list,this,column,isUseSys).getRootView());
		}
		mCircleIndicator.setCount(maxPage);
		mCircleIndicator.setCurIndex(0);
		mCircleIndicator.setPercent(0);
		mPager.setAdapter(mEmojisPagerAdapter);
		mPager.setCurrentItem(0);
	}

	
	public View getViewRoot() {
		return mViewRoot;
	}


	/**
     * Input the specified {@link Emoji} into the {@link EditText}
     * 
     * @param editText
     * @param emojicon
     */
    public static void input(EditText editText, Emoji emojicon) {
    	
        if (editText == null || emojicon == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative selection start means the field has no cursor, so the emoji is appended to
        // the end.
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            // min and max put a backwards selection in order; any selected text is replaced by the
            // emoji.
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    /**
     * Backspace to the {@link EditText}
     * 
     * @param editText
     */
    public static void backspace(EditText editText) {
        // Builds a key-down DEL event marked as coming from the soft keyboard, so the EditText's
        // own key handling deletes the character before the cursor or the selection.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }
	
	
	@Override
	public void onEmojiconDellete() {
		  backspace(mEditText);	
	}
	
	@Override
	public void onEmojiconClicked(Emoji emojicon) {
		input(mEditText,emojicon);
	}
	
}
