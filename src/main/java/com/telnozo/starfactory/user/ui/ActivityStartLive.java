/*
 * Collects the settings for a live broadcast, then opens the recording screen. onCreate builds the
 * views, starts a location lookup that fills tv_position, and fetches the anchor detail over
 * Volley. When that detail arrives, the capital list is fetched, and fillData then shows the
 * stored cover and room name. A cover picked from the album or the camera goes through the system
 * crop activity and is saved to iconPath. The start button first launches at most one share if a
 * share box is checked and finishes the start in onResume. preparedStartLive uploads a local cover
 * if there is one, calls modifyAuthorInfo, then opens the vertical or horizontal
 * ActivityLiveRecord and finishes.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.live.data.RoomBean;
import com.base.live.vertical.ActivityLiveRecord;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.aliyun.AliUploadListener;
import com.telnozo.starfactory.aliyun.AliUploadLogic;
import com.telnozo.starfactory.chip.logic.ChipDataUtils;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.listener.IChoosePopClickSectionListener;
import com.telnozo.starfactory.location.IGetLocationCompletedListener;
import com.telnozo.starfactory.location.LocalLocationManager;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.ModelUtils;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.umeng.ShareLogic;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.utils.FileUtils;
import com.telnozo.starfactory.view.ProgressHUD;
import com.telnozo.starfactory.view.ShowCapitalPopWindowFromBottom;
import com.telnozo.starfactory.view.ShowChoosePopWindowFromBottom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 开始直播
 *
 */
public class ActivityStartLive extends FragmentActivity implements View.OnClickListener {
    // 请求拍照
    private static final int 		    REQUESTCODE_PAI_IMAGE = 1514;
	// 请求相册
	private static final int USER_REQUEST_CODE_PICK_IMAGE = 1513;
	// 请求截取
	private static final int USER_REQUEST_CODE_CROP_IMAGE = 1515;

    private static final String TAG = ActivityStartLive.class.getSimpleName();
    private TextView tv_capital;
    /**
     * Capital entries from the server; entry i is shown as datas[i + 1] and is selected when
     * selectIndex is i + 1.
     */
    private List<CapitalEntry.Entry> capitalEntries;
    private String address;
    /**
     * Local path of the cropped cover. When it is non-empty, preparedStartLive uploads it before
     * starting, and mediaShare shares it before any remote image.
     */
    private String iconPath;
    /**
     * Remote cover URL, taken from the anchor detail image or from a finished upload; used to
     * start without uploading when iconPath is empty.
     */
    private String aliImageUrl;
    /**
     * Camera output path. It is kept in the instance state so that onActivityResult can still find
     * the photo if this activity was recreated while the camera app ran.
     */
    private String mTmpFilePath;
    private EditText et_live_name;
    /**
     * Labels for the capital picker: slot 0 is "无" and the rest are ac_name values. It stays null
     * until a non-empty capital list loads, and until then the picker only shows a toast.
     */
    private String[] datas;
    private ShowModelBCS.Model.Entry authorDetailEntry;
    /**
     * Progress dialog shown by preparedStartLive and uploadImage and dismissed by the start-live
     * callbacks or by an upload failure; the inner task classes declare their own field of the
     * same name, which hides this one.
     */
    private ProgressHUD _pdPUD;
    private ShareLogic shareLogic;
    private ImageView iv_arrow;
    private TextView tv_position;
    /**
     * 0 means no capital; any other value picks capitalEntries.get(selectIndex - 1).
     */
    private int selectIndex = 0;
    private ImageView iv_cover_image;
    /**
     * Set once a share has been launched, so that onResume, on returning from the share, carries
     * on with preparedStartLive.
     */
    private boolean isShared=false;
    /**
     * The five share boxes, in the order they are added in initViews; checkShareStatus walks this
     * list to uncheck the others.
     */
    private List<CheckBox> shareCheckBoxes=new ArrayList<CheckBox>(5);
    private CheckBox iv_share_qq;
    private CheckBox iv_share_qzone;
    private CheckBox iv_share_we_chart_friends;
    private CheckBox iv_share_we_chart;
    private LocalLocationManager localLocationManager;
    private TextView tv_orientation;
    /**
     * 0 opens the recording activity in the vertical package and 1 the one in the horizontal
     * package; see beginEnterLiveRoom.
     */
    private int screenStatuIndex;
    private String[] orientationStrings;
    private CheckBox iv_share_sina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are built before initLocation because the location callback writes to tv_position.
        // loadAnchorDetail comes last because its results are written into those views.
        super.onCreate(savedInstanceState);
        // Non-null only when the activity is recreated; restoring mTmpFilePath here lets the
        // camera result be found.
        if (savedInstanceState != null) {
            mTmpFilePath = savedInstanceState.getString("mTmpFilePath");
        }
        setContentView(R.layout.layout_pre_start_live);
        initViews();
        initLocation();
        loadAnchorDetail();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, under the same key.
        outState.putString("mTmpFilePath", mTmpFilePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before starting, so a later resume, such as after an error toast,
        // does not start a second time.
        if (isShared) {
            isShared = false;
            preparedStartLive();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after finish, so the close plays the slide-to-bottom animation.
        this.overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);
    }
    private void initLocation() {
        // The callback stores the reverse-geocoded address and shows it; the lat, lot and city
        // values are ignored. The manager is released in onDestroy.
        localLocationManager = new LocalLocationManager(mContext, new IGetLocationCompletedListener() {
            @Override
            public void onLocationCompleted(double lat, double lot, String add, String city) {
                address = add;
                tv_position.setText(address);
            }
        });
    }
    private void initViews() {
        tv_position = (TextView) findViewById(R.id.tv_position);
        ImageView tv_close = (ImageView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
        RelativeLayout rl_choose_image = (RelativeLayout) findViewById(R.id.rl_choose_image);
        rl_choose_image.setOnClickListener(this);
        et_live_name = (EditText) findViewById(R.id.et_live_name);
        LinearLayout ll_choose_capital = (LinearLayout) findViewById(R.id.ll_choose_capital);
        ll_choose_capital.setOnClickListener(this);
        tv_capital = (TextView) findViewById(R.id.tv_capital);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        iv_share_qq = (CheckBox) findViewById(R.id.iv_share_qq);
        // Each share box starts unchecked and gets the shared click handler. A new share box also
        // needs adding to shareCheckBoxes, onClick and checkShouldShare.
        iv_share_qq.setChecked(false);
        iv_share_qq.setOnClickListener(this);
        shareCheckBoxes.add(iv_share_qq);
        iv_share_qzone = (CheckBox) findViewById(R.id.iv_share_qzone);
        iv_share_qzone.setChecked(false);
        iv_share_qzone.setOnClickListener(this);
        shareCheckBoxes.add(iv_share_qzone);
        iv_share_we_chart_friends = (CheckBox) findViewById(R.id.iv_share_we_chart_friends);
        iv_share_we_chart_friends.setChecked(false);
        iv_share_we_chart_friends.setOnClickListener(this);
        shareCheckBoxes.add(iv_share_we_chart_friends);
        iv_share_we_chart = (CheckBox) findViewById(R.id.iv_share_we_chart);
        iv_share_we_chart.setChecked(false);
        iv_share_we_chart.setOnClickListener(this);
        shareCheckBoxes.add(iv_share_we_chart);
        iv_share_sina = (CheckBox) findViewById(R.id.iv_share_sina);
        iv_share_sina.setChecked(false);
        iv_share_sina.setOnClickListener(this);
        shareCheckBoxes.add(iv_share_sina);
        Button bt_start_live = (Button) findViewById(R.id.bt_start_live);
        bt_start_live.setOnClickListener(this);
        iv_cover_image = (ImageView) findViewById(R.id.iv_cover_image);
        ImageView iv_close_live = (ImageView) findViewById(R.id.iv_close_live);
        iv_close_live.setOnClickListener(this);
        LinearLayout ll_choose_screen_orientation = (LinearLayout) findViewById(R.id.ll_choose_screen_orientation);
        ll_choose_screen_orientation.setOnClickListener(this);
        tv_orientation = (TextView) findViewById(R.id.tv_orientation);
        // The order of these two labels must match the index check in beginEnterLiveRoom: index 0
        // is the vertical screen.
        orientationStrings = new String[]{getString(R.string.st_hmm_text45_8_1),getString(R.string.st_hmm_text45_8_2)};
        tv_orientation.setText(orientationStrings[0]);
        screenStatuIndex = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                finish();
                break;

            case R.id.rl_choose_image:
                // The picker reports position 0 for the album and 1 for the camera; both paths end
                // in cropImage.
                final String[] data = new String[]{getString(R.string.st_hmm_text45_1),getString(R.string.st_hmm_text45_2)};
                ShowChoosePopWindowFromBottom choosePopWindowFromBottom = new ShowChoosePopWindowFromBottom(mContext, data, new IChoosePopClickSectionListener() {


                    @Override
                    public void onClickListener(int position) {
                        switch (position) {
                            case 0: {
                                getImageFromAlbum();
                                break;
                            }
                            case 1: {
                                getPicFromCamera();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                choosePopWindowFromBottom.show();
                break;

            case R.id.ll_choose_screen_orientation:
                // The current screenStatuIndex is passed in as the preselected row, and the chosen
                // row replaces it.
                ShowCapitalPopWindowFromBottom showCapitalPopWindowFromBottom = new ShowCapitalPopWindowFromBottom(mContext, orientationStrings, new IChoosePopClickSectionListener() {
                    @Override
                    public void onClickListener(int position) {
                        screenStatuIndex = position;
                        tv_orientation.setText(orientationStrings[screenStatuIndex]);
                    }
                },screenStatuIndex);
                showCapitalPopWindowFromBottom.show();
                showCapitalPopWindowFromBottom.setType(1);
                break;
            case R.id.ll_choose_capital:
                // Guards against opening the picker before loadUserCapitalTask has built datas, or
                // when the list was empty.
                if (datas != null && datas.length != 0) {
                    ShowCapitalPopWindowFromBottom showCapital = new ShowCapitalPopWindowFromBottom(mContext, datas, new IChoosePopClickSectionListener() {
                        @Override
                        public void onClickListener(int position) {
                            selectIndex = position;
                            // Row 0 is the "无" slot, so a resource string is shown in place of a
                            // capital name.
                            if (selectIndex == 0) {
                                tv_capital.setText(getString(R.string.st_hmm_text45_4));
                            } else {
                                tv_capital.setText(datas[position]);
                            }
                        }
                    },selectIndex);
                    showCapital.show();
                } else {
                    Toast.makeText(mContext, getString(R.string.st_hmm_text45_3), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // The CheckBox has already toggled itself by the time this runs, so checkShareStatus
            // only clears the other boxes.
            case R.id.iv_share_we_chart:
                checkShareStatus(R.id.iv_share_we_chart);
                break;
            case R.id.iv_share_we_chart_friends:
                checkShareStatus(R.id.iv_share_we_chart_friends);
                break;
            case R.id.iv_share_qq:
                checkShareStatus(R.id.iv_share_qq);
                break;
            case R.id.iv_share_qzone:
                checkShareStatus(R.id.iv_share_qzone);
                break;
            case R.id.iv_share_sina:
                checkShareStatus(R.id.iv_share_sina);
                break;
            // When a share was launched, the start waits for onResume; otherwise it begins at
            // once.
            case R.id.bt_start_live:
                if (!checkShouldShare()) {
                    preparedStartLive();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 分享
     */
    private void mediaShare(com.umeng.socialize.bean.SHARE_MEDIA drawAbleResId) {
        // ShareLogic is created lazily on the first share and reused after that.
        if (shareLogic == null) {
            shareLogic = new ShareLogic();
        }
        String title = " ";
        // The link is the "liveshare" init parameter with "?" and the user id appended; for
        // example, base "b" and id 42 give "b?42".
        String summary = UserManager.getInstance().getUserInfo().nickname + "的直播间";
        String imagePath = "";
        String url = InitParam.getInstance().loadInitParamsValue("liveshare");
        url +="?"+UserManager.getInstance().getUserInfo().id;
        String targetUrl = url;
        // The share image is chosen in order: the local crop file, the remote cover URL, the
        // user's photo, or an empty path with both flags true. The local-file branch passes true
        // for the first flag and the URL branches pass false.
        if(iconPath !=null && !"".equals(iconPath)) {
            imagePath = iconPath;
            shareLogic.shareWithImage(mContext,  title, summary, imagePath, targetUrl, drawAbleResId, true, false);
        } else if(aliImageUrl !=null && !"".equals(aliImageUrl)){
            shareLogic.shareWithImage(mContext,  title, summary, aliImageUrl, targetUrl, drawAbleResId, false, false);
        } else if(UserManager.getInstance().getUserInfo().photo !=null && !"".equals(UserManager.getInstance().getUserInfo().photo)){
            imagePath = UserManager.getInstance().getUserInfo().photo;
            shareLogic.shareWithImage(mContext,  title, summary, imagePath, targetUrl, drawAbleResId, false, false);
        } else {
            shareLogic.shareWithImage(mContext,  title, summary, imagePath, targetUrl, drawAbleResId, true, true);
        }
        // Set after every share call, whichever branch ran, so onResume always resumes the start.
        isShared = true;
    }
    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the previous cover is kept.
        if (resultCode == RESULT_OK) {
            if (REQUESTCODE_PAI_IMAGE == requestCode) {
                // 拍照
                Log.d(TAG, "" + mTmpFilePath);
                // With EXTRA_OUTPUT set, the photo is in the file at mTmpFilePath and not in the
                // result intent, so the path is used here.
                cropImage(Uri.fromFile(new File(mTmpFilePath)));

            } else if (requestCode == USER_REQUEST_CODE_CROP_IMAGE ) {
                // The bitmap comes back in the "data" extra because cropImage sets return-data. It
                // is saved to a fixed crop.png, which replaces any earlier crop, and iconPath now
                // makes the next start upload it.
                Bitmap bmap = (Bitmap) data.getParcelableExtra("data");
                iconPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                        + "ChuangXinGongChang" + "/imgpai" + "/" + "crop.png";
                FileUtils.saveImage(bmap, iconPath);
                iv_cover_image.setImageBitmap(bmap);
            } else if (requestCode == USER_REQUEST_CODE_PICK_IMAGE ) {
                // The album returns a content URI that goes straight to the crop step, with no
                // copy made.
                Uri uri = data.getData();//选择相册的时候
                cropImage(uri);

            }

        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent();
        // Asks the system crop activity for a 3:2 aspect crop with 200 by 160 output; the result
        // arrives under USER_REQUEST_CODE_CROP_IMAGE.
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 设置宽高比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);

        // 设置裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 160);
        // 是否返回数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, USER_REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * 从相册中获取图片
     */
    protected void getImageFromAlbum() {
        // Any image picker may answer; the chosen URI is read from the result's data.
        Intent getImage = new Intent(Intent.ACTION_PICK);
        getImage.setType("image/*");
        startActivityForResult(getImage, USER_REQUEST_CODE_PICK_IMAGE);
    }

    public void getPicFromCamera() {
        Intent tmpIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The name comes from the current time in yyyyMMdd_HHmmss form, inside the same imgpai
        // folder that also holds crop.png.
        mTmpFilePath=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+ "ChuangXinGongChang" + "/imgpai/"
                + DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis()) + ".jpg";
        // Creates the folder the first time; otherwise hands the existing folder to
        // FileUtils.deleteAllFilesNoDir before the new capture.
        if (!new File(mTmpFilePath).getParentFile().exists()) {
            new File(mTmpFilePath).getParentFile().mkdirs();
        } else {
            FileUtils.deleteAllFilesNoDir(new File(mTmpFilePath).getParentFile());
        }
        // EXTRA_OUTPUT points the camera at mTmpFilePath, which must already be set when the
        // result comes back.
        tmpIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTmpFilePath)));
        startActivityForResult(tmpIntent, REQUESTCODE_PAI_IMAGE);
    }

    /**
     * Fetches the anchor detail on a background thread and fills the cover and name on the main
     * thread; it shows and dismisses its own progress dialog.
     */
    private class LoadAuthorInfoTask extends AsyncTask<String, Void, ShowDetailModelBCS> {
        private ProgressHUD _pdPUD;

        @Override
        protected ShowDetailModelBCS doInBackground(String... params) {
           return ShowDataUtils.getAnchorDetail(UserManager.getInstance().getUserInfo().id);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(ShowDetailModelBCS result) {
            super.onPostExecute(result);
            if(_pdPUD !=null) {
                _pdPUD.dismiss();
            }
            if(result !=null && result.result !=null) {
                authorDetailEntry = result.result;
                fillData();
            }
        }
    }

    /**
     * Step one of the load chain. On success it stores the detail and then loads the capital list,
     * whose handler calls fillData. On error only a toast is shown, so datas stays null.
     */
    private void loadAnchorDetail() {
        UserUtilVolley.getAnchorDetail(UserManager.getInstance().getUserInfo().id, mContext, new VolleyRequest.IVolleyResListener<ShowDetailModelBCS>() {
            @Override
            public void onSuccess(ShowDetailModelBCS result) {
                if(result !=null && result.result !=null) {
                    authorDetailEntry = result.result;
                    loadUserCapitalTask();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(mContext, getString(R.string.st_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Does the detail and capital fetches in one background run: the capital list is requested
     * only if the detail came back with a result.
     */
    private class LoadUserCapitalTask extends AsyncTask<String, Void, CapitalEntry> {
        private ProgressHUD _pdPUD;

        @Override
        protected CapitalEntry doInBackground(String... params) {
            CapitalEntry entry = null;
            ShowDetailModelBCS detailModelBCS = ShowDataUtils.getAnchorDetail(UserManager.getInstance().getUserInfo().id);
            if(detailModelBCS !=null && detailModelBCS.result !=null) {
                authorDetailEntry = detailModelBCS.result;
                // Asks for the list with the same 0 and 20 arguments as loadUserCapitalTask.
                entry = ChipDataUtils.getUserInjectListEntry(0, 20);
            }
            return entry;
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
            if (result != null && result.list != null && result.list.size() >= 0) {
                if (result.list.size() > 0) {
                    capitalEntries = result.list;
                    // Example: entries A and B give ["无", "A", "B"]; selectIndex 2 then maps back
                    // to capitalEntries index 1, which is B.
                    datas = new String[capitalEntries.size() + 1];
                    datas[0] = "无";
                    for (int i = 0; i < capitalEntries.size(); i++) {
                        datas[i + 1] = capitalEntries.get(i).ac_name;
                    }
                    // Runs after datas is filled, so that the capital already saved for the anchor
                    // is preselected and shown.
                    checkLastIndex();
                }
                // Called even when the list is empty, so the cover and name still fill in.
                fillData();
            } else {
                Toast.makeText(mContext, getString(R.string.st_hmm_text45_7), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadUserCapitalTask() {
        UserUtilVolley.getUserInjectListEntry(0, 20, mContext, new VolleyRequest.IVolleyResListener<CapitalEntry>() {
            @Override
            public void onSuccess(CapitalEntry result) {
                // A non-null but empty list leaves datas null and still fills the cover; a null
                // result or list shows the load-failure toast instead.
                if (result != null && result.list != null && result.list.size() >= 0) {
                    if (result.list.size() > 0) {
                        capitalEntries = result.list;
                        datas = new String[capitalEntries.size() + 1];
                        datas[0] = "无";
                        for (int i = 0; i < capitalEntries.size(); i++) {
                            datas[i + 1] = capitalEntries.get(i).ac_name;
                        }
                        checkLastIndex();
                    }
                    fillData();
                } else {
                    Toast.makeText(mContext, getString(R.string.st_hmm_text45_7), Toast.LENGTH_SHORT).show();
                }
            }

            // Errors are ignored here; datas stays null and the capital picker keeps showing its
            // toast.
            @Override
            public void onError() {

            }
        });
    }

    /**
     * A blocking form of startLiveTask. It dismisses the activity's own _pdPUD field and enters
     * the room when retcode is 0.
     */
    private class StartLiveTask extends AsyncTask<String, Void, BaseResultSZ> {
        @Override
        protected BaseResultSZ doInBackground(String... params) {
            BaseResultSZ result = null;
            // Skips the request when the activity is already closing.
            if(!isFinishing()) {
                String capitalId = "";
                String tempAliIcon = aliImageUrl;
                String liveName = et_live_name.getText().toString().trim();
                // selectIndex is offset by one because datas[0] is the "无" slot.
                if (selectIndex > 0 && capitalEntries != null && capitalEntries.size() > 0) {
                    capitalId = "" + (capitalEntries.get(selectIndex - 1).ac_id);
                }
                // An uploaded URL passed as the first argument takes the place of aliImageUrl.
                if (params.length > 0) {
                    tempAliIcon = params[0];
                }
                result = UserUtil.modifyAuthorInfo(UserManager.getInstance().getUserInfo().id, tempAliIcon, capitalId, liveName);
            }

            return result;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(BaseResultSZ result) {
            super.onPostExecute(result);
            if(!isFinishing()) {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
                if (result != null && result.retcode == 0) {
                    beginEnterLiveRoom();
                } else {
                    Toast.makeText(mContext, getString(R.string.st_hmm_text45_5), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Asks the server to close the user's live and shows "关闭成功" only when retcode is 0.
     */
    private class CloseLiveTask extends AsyncTask<String, Void, BaseResultSZ> {
        private ProgressHUD _pdPUD;

        @Override
        protected BaseResultSZ doInBackground(String... params) {
            return UserUtil.closeLive(UserManager.getInstance().getUserInfo().id);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(BaseResultSZ result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (result != null && result.retcode == 0) {
                Toast.makeText(mContext, "关闭成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the first checked box, in the order QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE, is shared.
     * It returns true when a share was launched, and the start is then left to onResume.
     */
    private boolean checkShouldShare() {
        boolean isHasCheckShare = false;
        if(iv_share_qq.isChecked()) {
            mediaShare(com.umeng.socialize.bean.SHARE_MEDIA.QQ);
            isHasCheckShare = true;
        } else
        if(iv_share_qzone.isChecked()) {
            mediaShare(com.umeng.socialize.bean.SHARE_MEDIA.QZONE);
            isHasCheckShare = true;
        } else
        if(iv_share_sina.isChecked()) {
            mediaShare(com.umeng.socialize.bean.SHARE_MEDIA.SINA);
            isHasCheckShare = true;
        } else
        if(iv_share_we_chart.isChecked()) {
            mediaShare(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN);
            isHasCheckShare = true;
        } else
        if(iv_share_we_chart_friends.isChecked()) {
            mediaShare(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE);
            isHasCheckShare = true;
        }
        return isHasCheckShare;
    }
    private void preparedStartLive() {
        // A local crop wins and is uploaded first. Otherwise an existing remote cover starts
        // directly with its own progress dialog. With neither, only a toast is shown and nothing
        // starts.
        if(iconPath !=null && !"".equals(iconPath)) {
            uploadImage();
        } else if(aliImageUrl !=null && !"".equals(aliImageUrl)) {
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            startLiveTask();
        } else {
            Toast.makeText(mContext,getString(R.string.st_hmm_text45_8),Toast.LENGTH_SHORT).show();
        }
    }

    public void checkLastIndex() {
        // Compares each ac_id, as a string, with the anchor's saved acId. On a match it selects i
        // + 1 and shows that name; with no match selectIndex and the label stay as they were.
        if (authorDetailEntry != null && capitalEntries != null && capitalEntries.size() > 0) {
            for (int i = 0; i < capitalEntries.size(); i++) {
                if (String.valueOf(capitalEntries.get(i).ac_id).equals(authorDetailEntry.acId)) {
                    selectIndex = i + 1;
                    tv_capital.setText(capitalEntries.get(i).ac_name);
                    break;
                }
            }
        }
    }

    public void fillData() {
        if (authorDetailEntry != null) {
            // The room name is filled only when a cover image exists, so an anchor with no image
            // keeps an empty name field.
            if (authorDetailEntry.image != null && !"".equals(authorDetailEntry.image)) {
                aliImageUrl = authorDetailEntry.image;
                ImageLoader.getInstance().displayImage(aliImageUrl, iv_cover_image);
                et_live_name.setText(authorDetailEntry.roomName);
            }
        }
    }

    private void startLiveTask(String... params) {
        if(!isFinishing()) {
            String capitalId = "";
            // Starts from the stored remote cover; uploadImage passes the new URL as params[0] to
            // replace it.
            String tempAliIcon = aliImageUrl;
            String liveName = et_live_name.getText().toString().trim();
            if (selectIndex > 0 && capitalEntries != null && capitalEntries.size() > 0) {
                capitalId = "" + (capitalEntries.get(selectIndex - 1).ac_id);
            }
            if (params.length > 0) {
                tempAliIcon = params[0];
            }
            // An empty name falls back to the anchor name plus "的直播间", but only once the detail
            // has loaded; otherwise the empty name is sent.
            if(TextUtils.isEmpty(liveName) && authorDetailEntry !=null) {
                liveName = authorDetailEntry.anchorName+"的直播间";
            }
            UserUtilVolley.modifyAuthorInfo(UserManager.getInstance().getUserInfo().id, tempAliIcon, capitalId, liveName, mContext, new VolleyRequest.IVolleyResListener<BaseResultSZ>() {
                @Override
                public void onSuccess(BaseResultSZ result) {
                    // Skipped when the activity is finishing, so no dialog or toast touches a
                    // closing window.
                    if(!isFinishing()) {
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        if (result != null && result.retcode == 0) {
                            beginEnterLiveRoom();
                        } else {
                            Toast.makeText(mContext, getString(R.string.st_hmm_text45_5), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError() {
                    // A network failure only dismisses the dialog and shows a toast, so the user
                    // can press start again.
                    if(!isFinishing()) {
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        Toast.makeText(mContext, getString(R.string.st_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    private void uploadImage() {

        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        // The object key is the user id, "/image/", a random UUID and ".png"; for example, id 42
        // gives "42/image/<uuid>.png", so each upload gets a new key.
        String objectKey = UserManager.getInstance().getUserInfo().id + "/image/" + UUID.randomUUID().toString() + ".png";
        AliUploadLogic aliUploadLogic = new AliUploadLogic(mContext, objectKey, iconPath, new AliUploadListener() {

            @Override
            public void onUploadSuccess(final String url) {
                // Both results are posted with runOnUiThread, because they touch views and the
                // dialog whichever thread the listener runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the uploaded URL and passes it on explicitly. iconPath stays set,
                        // so a second start uploads again.
                        aliImageUrl = url;
                        startLiveTask(url);
                    }
                });
            }

            @Override
            public void onUploadFailed(String failedMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog is closed and nothing is sent to modifyAuthorInfo.
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        Toast.makeText(mContext, getString(R.string.st_network_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
            }
        });
        aliUploadLogic.startUpload();
    }

    public void beginEnterLiveRoom() {
         // Without the anchor detail nothing happens, even after a successful modify, because the
         // RoomBean is built from it.
         if(authorDetailEntry != null) {
             // Both branches send the same RoomBean under "roombean" and finish this screen; they
             // differ only in the target activity class.
             RoomBean r = ModelUtils.convertToRoomBean(authorDetailEntry);
             if(screenStatuIndex == 0) {
                 Intent startLiveIntent = new Intent(ActivityStartLive.this, ActivityLiveRecord.class);
                 startLiveIntent.putExtra("roombean", r);
                 startActivity(startLiveIntent);
                 finish();
             } else {
                 Intent startLiveIntent = new Intent(ActivityStartLive.this, com.base.live.horizontal.ActivityLiveRecord.class);
                 startLiveIntent.putExtra("roombean", r);
                 startActivity(startLiveIntent);
                 finish();
             }
         }
    }
    private void checkShareStatus(int check_id) {
        // Clears every box except the clicked one, so at most one share is ever checked, and
        // unchecking the clicked box leaves none checked.
        for(int i=0;i<shareCheckBoxes.size();i++) {
            CheckBox checkBox = shareCheckBoxes.get(i);
            if(check_id != checkBox.getId()) {
                checkBox.setChecked(false);
            }
        }
    }
    /**
     * Assigned to this when the instance is constructed, so it is usable in onCreate and by every
     * callback.
     */
    protected Context mContext = this;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location manager created in initLocation; the null check covers a destroy
        // that happens before it was set.
        if(localLocationManager !=null) {
            localLocationManager.removeLocationManager();
        }
    }
}
