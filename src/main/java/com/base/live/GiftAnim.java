/*
 * Plays the on-screen banner for one gift event at a time, inside a view bound at construction.
 * show() fills in the name, message, avatar and gift icon, then starts a chain of steps. The line
 * view animates in, and its end runs four count animations in a row on the count text. The last of
 * these either schedules the dismiss set or, for multi-gift events, starts a runnable that raises
 * the shown number every speedGift ms. Each listener posts its next step to the SWToast handler
 * instead of acting inside the callback. When the dismiss set ends, the root is hidden, mIsShowing
 * goes false and AnimFinishListener is told, so the caller can reuse this object.
 */
package com.base.live;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.live.data.PushShowBean;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.view.CircleImageView;
import com.telnozo.starfactory.view.StrokeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 礼物动画显示类
 *
 * @ClassName: GiftAnim
 *
 */
public class GiftAnim {
    private static final String TAG = "GiftAnim";


    @ViewInject(R.id.nickname) private TextView mVTxtNickName = null;
    @ViewInject(R.id.desc) private TextView mVTxtDesc = null;
    @ViewInject(R.id.head) private CircleImageView mVImgHead = null;
    @ViewInject(R.id.gift_icon) private ImageView mVImgGift = null;
    @ViewInject(R.id.gift_count) private StrokeTextView mTextCount = null;
    @ViewInject(R.id.gift_line) private View mVLine = null;
    public View mVRoot = null;

    private DisplayImageOptions mHeadOptions = null;
    private DisplayImageOptions mGiftOptions = null;
    /**
     * Slide-in played on the gift line view; its end starts the count chain.
     */
    private Animation mAnimLine = null;
    /**
     * Count steps run strictly 1, 2, 3, 4; each one's end listener starts the next, and the
     * multi-gift loop replays 2 to 4.
     */
    private Animation mAnimCount1 = null;
    private Animation mAnimCount2 = null;
    private Animation mAnimCount3 = null;
    private Animation mAnimCount4 = null;

    /**
     * Two dismiss animations played together on the root; the set's listener, not the children's,
     * marks the end of the whole banner.
     */
    private AnimationSet mAnimRoot = null;
    /**
     * May be null; the dismiss listener checks it before calling.
     */
    public AnimFinishListener mAnimFinishListener = null;
    private PushShowBean pushShowBean;
    /**
     * Number shown during a multi-gift count: show() sets 1 to start the count-up, or 0 for a
     * single gift.
     */
    private int count;
    /**
     * Total to count up to, copied from the bean's count in setGiftUi.
     */
    private int maxGift;
    /**
     * Delay in ms between count steps; keeps its previous value when setParam finds no configured
     * speed.
     */
    private int speedGift;

    private boolean mIsShowing = false;

    public interface AnimFinishListener {
        public void animFinish(GiftAnim giftAnim);
    }

    public GiftAnim(View v, AnimFinishListener animFinishListener) {
        mVRoot = v;
        mAnimFinishListener = animFinishListener;
        // Fills the @ViewInject fields from v; it must run before mTextCount is styled at the end
        // of this constructor.
        ViewUtils.inject(this, v);
        mHeadOptions = Options.getGiftHeadOptions();
        mGiftOptions = Options.getGiftOptions();
        mAnimLine = AnimationUtils.loadAnimation(v.getContext(), R.anim.gift_in_1);
        mAnimLine.setAnimationListener(mAnimationListenerLine);
        // true makes the two dismiss animations share the set's interpolator.
        mAnimRoot = new AnimationSet(true);
        Animation ar1 = AnimationUtils.loadAnimation(v.getContext(), R.anim.gift_dismiss_1);
        Animation ar2 = AnimationUtils.loadAnimation(v.getContext(), R.anim.gift_dismiss_2);
        mAnimRoot.addAnimation(ar1);
        mAnimRoot.addAnimation(ar2);
        mAnimRoot.setAnimationListener(mAnimationListenerRoot);
        mAnimCount1 = AnimationUtils.loadAnimation(v.getContext(), R.anim.gift_count_1);
        mAnimCount2 = AnimationUtils.loadAnimation(v.getContext(), R.anim.gift_count_2);
        mAnimCount3 = AnimationUtils.loadAnimation(v.getContext(), R.anim.gift_count_3);
        mAnimCount4 = AnimationUtils.loadAnimation(v.getContext(), R.anim.gift_count_4);
        // Fill after keeps each count step's end state on screen until the next starts.
        mAnimCount1.setFillAfter(true);
        mAnimCount2.setFillAfter(true);
        mAnimCount3.setFillAfter(true);
        mAnimCount4.setFillAfter(true);
        // Fill before applies the first frame at start, so chained steps don't flash the
        // untransformed text.
        mAnimCount1.setFillBefore(true);
        mAnimCount2.setFillBefore(true);
        mAnimCount3.setFillBefore(true);
        mAnimCount4.setFillBefore(true);
        mAnimCount1.setAnimationListener(mAnimationListenerCount1);
        mAnimCount2.setAnimationListener(mAnimationListenerCount2);
        mAnimCount3.setAnimationListener(mAnimationListenerCount3);
        mAnimCount4.setAnimationListener(mAnimationListenerCount4);
        mTextCount.setTextColor(0xffbf242a);
        mTextCount.setStrokeColor(Color.WHITE);
        mTextCount.setStrokeWidthDp(0.6f);
    }

    /**
     * 显示礼物动画
     *
     * @param pushShowBean
     */
    public void show(PushShowBean pushShowBean) {
        if (pushShowBean == null)
            return;
        final PushShowBean tempShowBean = pushShowBean;
        // The busy check is the root's visibility, not mIsShowing; the root is VISIBLE from
        // mAnimRunnable until the dismiss listener hides it.
        if (mVRoot.getVisibility() == View.VISIBLE) {
            return;
        }
        this.pushShowBean = tempShowBean;
        setGiftUi(tempShowBean);
        mIsShowing = true;
        // Root and count stay hidden until their delayed runnables show them after the animations
        // have started.
        mVRoot.setVisibility(View.INVISIBLE);
        mTextCount.setVisibility(View.INVISIBLE);
        mVTxtNickName.setText(tempShowBean.userName);
        mVTxtDesc.setText(tempShowBean.msg);
        ImageLoader.getInstance().displayImage(tempShowBean.head, mVImgHead, mHeadOptions);
        // For more than one gift the text starts at prefix+1 and numAnimRunnable counts up;
        // otherwise count is 0 and the bean's own count is shown once, e.g. count 1 shows
        // prefix+1.
        if (tempShowBean.count > 1) {
            count = 1;
            mTextCount.setText(tempShowBean.prefix + count + "");
        } else {
            count = 0;
            mTextCount.setText(tempShowBean.prefix + tempShowBean.count + "");
        }
        mVLine.startAnimation(mAnimLine);

        // Root becomes VISIBLE 2 ms after the line animation has already started.
        SWToast.getToast().getHandler().postDelayed(mAnimRunnable, 2);
    }

    /**
     * 根据礼物设置UI
     *
     * @param pushShowBean
     */
    private void setGiftUi(PushShowBean pushShowBean) {
        // Nothing is set when the root has no context, so maxGift and speedGift keep the previous
        // gift's values.
        if (mVRoot.getContext() != null) {
            // Types 210 and 220 use a bundled icon and the configured speed via setParam; any
            // other type takes its speed from the bean and loads its icon URL.
            switch (pushShowBean.type) {
                case 210:
                    mTextCount.setTextColor(Color.parseColor("#bf242a"));
                    mTextCount.setStrokeColor(Color.WHITE);
                    setParam(pushShowBean);
                    mVImgGift.setImageResource(R.drawable.ic_hengping_ziben);
                    break;
                case 220:
                    mTextCount.setTextColor(Color.parseColor("#bf242a"));
                    mTextCount.setStrokeColor(Color.WHITE);
                    setParam(pushShowBean);
                    mVImgGift.setImageResource(R.drawable.ic_hengping_yingpiao);
                    break;
                default:
                    mTextCount.setTextColor(Color.parseColor("#bf242a"));
                    mTextCount.setStrokeColor(Color.WHITE);
                    maxGift = pushShowBean.count;
                    speedGift = pushShowBean.speed;
                    ImageLoader.getInstance().displayImage(pushShowBean.icon, mVImgGift, mGiftOptions);
                    break;
            }
        }
    }

    /**
     * 赋值道具值和速度
     *
     * @param pushShowBean
     */
    private void setParam(PushShowBean pushShowBean) {
        maxGift = pushShowBean.count;
        String speed_gift = InitParam.getInstance().loadInitParamsValue("speed_gift");
        // An empty or missing value leaves speedGift unchanged, starting at 0 for a new instance.
        if (!TextUtils.isEmpty(speed_gift)) {
            speedGift = Integer.parseInt(speed_gift);
        }
    }

    private Animation.AnimationListener mAnimationListenerLine = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The next step is posted to the SWToast handler, so it runs after this callback
            // returns.
            SWToast.getToast().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    mVLine.clearAnimation();
                    mTextCount.startAnimation(mAnimCount1);

                    // The count text becomes visible 10 ms after its first animation starts; fill
                    // before holds the first frame meanwhile.
                    SWToast.getToast().getHandler().postDelayed(mCountRunnable, 10);
                }
            });
        }
    };

    private Animation.AnimationListener mAnimationListenerCount1 = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            SWToast.getToast().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    mTextCount.startAnimation(mAnimCount2);
                }
            });
        }
    };

    private Animation.AnimationListener mAnimationListenerCount2 = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            SWToast.getToast().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    mTextCount.startAnimation(mAnimCount3);
                }
            });
        }
    };

    private Animation.AnimationListener mAnimationListenerCount3 = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            SWToast.getToast().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    mTextCount.startAnimation(mAnimCount4);
                }
            });
        }
    };

    private Animation.AnimationListener mAnimationListenerCount4 = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            SWToast.getToast().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    mTextCount.clearAnimation();
                    // maxGift of 1 or less means a single gift: the result is held for 2000 ms,
                    // then the banner is dismissed.
                    if (maxGift <= 1) {
                        SWToast.getToast().getHandler().postDelayed(mDismissRunnable, 2000);
                    } else {
                        // Only the first pass (count 1) starts numAnimRunnable; when the loop
                        // replays steps 2 to 4, count is already above 1, so no second loop is
                        // posted.
                        if (count == 1) {
                            SWToast.getToast().getHandler().postDelayed(numAnimRunnable, speedGift);
                        }
                    }
                }
            });
        }
    };

    private Animation.AnimationListener mAnimationListenerRoot = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            SWToast.getToast().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    // Hiding the root lets the next show() pass its visibility check, and
                    // clearAnimation drops the dismiss transform before the banner is reused.
                    mVRoot.setVisibility(View.INVISIBLE);
                    mVRoot.clearAnimation();
                    mIsShowing = false;
                    if (mAnimFinishListener != null) {
                        mAnimFinishListener.animFinish(GiftAnim.this);
                    }
                }
            });
        }
    };

    private Runnable mAnimRunnable = new Runnable() {

        @Override
        public void run() {
            mVRoot.setVisibility(View.VISIBLE);
        }
    };

    private Runnable mCountRunnable = new Runnable() {

        @Override
        public void run() {
            mTextCount.setVisibility(View.VISIBLE);
        }
    };

    private Runnable mDismissRunnable = new Runnable() {

        @Override
        public void run() {
            mVRoot.startAnimation(mAnimRoot);
        }
    };

    private Runnable numAnimRunnable = new Runnable() {

        @Override
        public void run() {
            // Example with maxGift 3: count goes 2 and 3, updating the text each time, then 4
            // exceeds 3 and the dismiss is posted after 2000 ms.
            count++;
            if (count > maxGift) {
                SWToast.getToast().getHandler().postDelayed(mDismissRunnable, 2000);
            } else {
                // Restarting at mAnimCount2 replays steps 2 to 4 for each new number.
                mTextCount.startAnimation(mAnimCount2);
                mTextCount.setText(pushShowBean.prefix + "" + count);
                SWToast.getToast().getHandler().postDelayed(numAnimRunnable, speedGift);
            }
        }
    };

    /**
     * True from show() until the dismiss animation's end has been handled.
     */
    public boolean isShowing() {
        return mIsShowing;
    }
}
