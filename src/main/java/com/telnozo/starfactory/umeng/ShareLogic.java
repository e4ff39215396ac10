/*
 * Shares a title, summary, image and link to social platforms through the socialize library. The
 * usual path is startShare, which opens a SharePopWindow. A tapped platform comes back through
 * onShareClick, which starts TestImageExistTask and closes the window. The task checks imageUrl
 * with a HEAD request off the UI thread, then builds and sends the ShareAction with either that
 * image or the launcher icon. shareWithImage is a direct path with an image chosen by the caller;
 * mContext must be an Activity, and results show as toasts from umShareListener.
 */
package com.telnozo.starfactory.umeng;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 友盟分享方法封装
 */
public class ShareLogic implements SharePopWindow.OnShareClickListener {
	private SharePopWindow sharePopWindow;
	/**
	 * These fields are read only when a share is built, so values changed after startShare, but
	 * before a platform is tapped, still take effect.
	 */
	public String title;
	public String summary;
	public String imageUrl;
	public String imagePath;
	public Context mContext;
	public String targetUrl;
	private OnShareCancelListener onShareCancelListener;

	public ShareLogic(Context context, String Title, String Summary,
			String ImageUrl, String TargetUrl) {
		this.mContext = context;
		this.title = Title;
		this.summary = Summary;
		this.imageUrl = ImageUrl;
		this.targetUrl = TargetUrl;
	}

	public ShareLogic(){
	}
	/**
	 * Shares at once, without the image check, and stores mContext for the toasts. With
	 * isLocalImage set, useHeader picks the bundled avatar drawable; without useHeader, imagePath
	 * is read as a file. Without isLocalImage, imagePath is taken as an image URL.
	 */
	public void shareWithImage(Context mContext, String title, String summary,
			String imagePath, String targetUrl, SHARE_MEDIA share_media,
			boolean isLocalImage,boolean useHeader) {

		this.mContext = mContext;
		//截取新浪分享的内容
		StringBuffer textStr = new StringBuffer();
		textStr.append(targetUrl).append("\n");
		if(summary != null && !"".equals(summary.trim())){
			textStr.append(summary);
		}else{
			textStr.append(title);
		}
		String sinnaText;
		// Caps the combined text at 130 characters. For example, a 40-character link plus the
		// newline plus a 100-character summary makes 141, so only the first 89 summary characters
		// remain.
		if(textStr.length() > 130){
			sinnaText = textStr.substring(0, 130);
		}else{
			sinnaText = textStr.toString();
		}
		
		UMImage image;
		if (isLocalImage) {
			if(useHeader){
				image = new UMImage((Activity) mContext, R.drawable.ic_my_touxiang);
			}else{
			image = new UMImage(mContext, new File(imagePath));
			}
		} else {
			image = new UMImage(mContext, imagePath);// 网络图片
		}

		if (share_media.compareTo(SHARE_MEDIA.SINA) == 0) {
			new ShareAction((Activity) mContext).setPlatform(share_media)
					.setCallback(umShareListener)
					.withTitle(title)
					.withText(sinnaText)
					.withMedia(image)
					.share();
		} else {
			//截取除了新浪以外的分享的内容
			String content;
			// Other platforms get the link separately, so only the summary is capped at 130
			// characters. A null summary stays null, and the title is not used in its place.
			if (summary != null && summary.length() > 130) {
				content = summary.substring(0, 130);
			} else {
				content = summary;
			}
			new ShareAction((Activity) mContext).setPlatform(share_media)
					.setCallback(umShareListener).withTargetUrl(targetUrl)
					.withTitle(title).withText(content).withMedia(image)
					.share();
		}
	}

	/**
	 * Shows the pop-up unless it is already showing; a call after a dismiss shows a new one. The
	 * cancel listener is copied at this point, so set it before calling.
	 */
	public void startShare() {
		if (sharePopWindow == null || !sharePopWindow.isShowing()) {
			sharePopWindow = new SharePopWindow(mContext, this);
			Activity activity = (Activity) mContext;
			// 因为这个是PopupBottomWindow,所以我们应该在底部显示，并且沾满整个一行
			sharePopWindow.showAtLocation(
					activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			sharePopWindow.setOnShareCancelListener(onShareCancelListener);
		}
	}

	@Override
	public void onShareClick(SHARE_MEDIA share_media) {
		share(share_media);
		// The window closes right after the task starts, without waiting for the image check or
		// the share result.
		closeShareWindow();
	}

	public void closeShareWindow() {
		// Does nothing if no window was ever shown.
		if (sharePopWindow != null) {
			sharePopWindow.dismiss();
		}
	}

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			new TestImageExistTask(share_media).execute();
		}
	};

	private void share(SHARE_MEDIA share_media) {
		new TestImageExistTask(share_media).execute();
	}
	
	
	
	
	private class TestImageExistTask extends AsyncTask<String, Void, Boolean>{
		
		private SHARE_MEDIA share_media;
		
		public TestImageExistTask(SHARE_MEDIA share_media) {
			this.share_media = share_media;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			//截取新浪微博内容的长度
			StringBuffer textStr = new StringBuffer();
			// Builds the same 130-character Sina text as shareWithImage, from the field values as
			// they are when the check finishes.
			textStr.append(targetUrl).append("\n");
			if(summary != null && !"".equals(summary.trim())){
				textStr.append(summary);
			}else{
				textStr.append(title);
			}
			String sinnaText;
			if(textStr.length() > 130){
				sinnaText = textStr.substring(0, 130);
			}else{
				sinnaText = textStr.toString();
			}
			
			
			UMImage image;
			// result is true only for an HTTP 200 answer to the HEAD request; any other status or
			// an exception falls back to the launcher icon.
			if (result) {
				image = new UMImage((Activity) mContext, imageUrl);
			} else {
				image = new UMImage((Activity) mContext, R.drawable.ic_app_lanucher);
			}

			if (share_media.compareTo(SHARE_MEDIA.SINA) == 0) {
				new ShareAction((Activity) mContext).setPlatform(share_media)
						.setCallback(umShareListener)
						.withTitle(title)
						.withText(sinnaText)
						.withMedia(image)
						.share();
			} else {
				//截取除了新浪微博以外的分享内容长度
				String content;
				if (summary != null && summary.length() > 130) {
					content = summary.substring(0, 130);
				} else {
					content = summary;
				}
				
				new ShareAction((Activity) mContext).setPlatform(share_media)
						.setCallback(umShareListener).withTargetUrl(targetUrl)
						.withTitle(title).withText(content)
						.withMedia(image).share();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs on a background thread because the connection blocks. A null or malformed
			// imageUrl throws, is caught and counts as a missing image.
			boolean b = false;
			HttpURLConnection con = null;
			try {
				// Redirects are not followed for this connection only. A redirect therefore
				// returns 3xx here and leads to the fallback icon.
				con = (HttpURLConnection) new URL(imageUrl)
						.openConnection();
				con.setInstanceFollowRedirects(false);
				con.setRequestMethod("HEAD");

				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					b = true;
				} else {
					b = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			} finally {
				if (con != null) {
					// The connection is released on success and failure alike.
					con.disconnect();
				}
			}
			return b;
		}
		
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT)
					.show();
			// Cancelling inside the platform reaches the same listener that startShare passed to
			// the popup's close area, if one was set.
			if(onShareCancelListener!=null){
				onShareCancelListener.shareCance();
			}
		}
	};
	public void setOnShareCancelListener(
			OnShareCancelListener onShareCancelListener) {
		this.onShareCancelListener = onShareCancelListener;
	}

	public interface OnShareCancelListener {
		void shareCance();
	}
}
