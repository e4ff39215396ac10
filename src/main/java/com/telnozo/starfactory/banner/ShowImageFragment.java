/*
 * Shows one full-size, centre-cropped banner image and decides what a tap on it does. onCreateView
 * reads the fragment arguments. A RecommendBean under "BannerModel" supplies the image and routes
 * the tap through open(bean). Without one, the "ImageUrl" string is loaded instead, and the tap
 * goes to a web page only when "TargetUrl" is non-empty. newInstance fills only the two string
 * arguments, so a bean must be put into the arguments by whoever builds the fragment that way.
 */
package com.telnozo.starfactory.banner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.live.data.RoomBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.RecommendModel;
import com.telnozo.starfactory.utils.Options;

/**
 * One banner page: the image of the "BannerModel" argument (image1) or of "ImageUrl"; a tap opens
 * the banner's target by its type, or "TargetUrl" when there is one.
 */
public class ShowImageFragment extends Fragment {

	public static ShowImageFragment newInstance(String imageUrl, String targetUrl) {
		ShowImageFragment fragment = new ShowImageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ImageUrl", imageUrl);
		bundle.putString("TargetUrl", targetUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Bundle args = getArguments();
		// Without arguments the view stays blank and has no click listener.
		if (args == null) {
			return imageView;
		}
		// When both a bean and "ImageUrl" are present, the bean wins, both for the image and for
		// the tap target.
		final RecommendModel.RecommendBean bean = (RecommendModel.RecommendBean) args.getSerializable("BannerModel");
		String imageUrl = bean != null ? bean.image1 : args.getString("ImageUrl");
		final String targetUrl = args.getString("TargetUrl");
		ImageLoader.getInstance().displayImage(imageUrl, imageView, Options.getBannerListOption());
		if (bean != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(bean);
				}
			});
		} else if (!TextUtils.isEmpty(targetUrl)) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpMethod.jumpToWebDetail(getActivity(), targetUrl, "");
				}
			});
		}
		return imageView;
	}

	/** As ActivityMain opens a pushed target: type 0 the live room of the anchor id, 2 the web page id, 3 the film id. */
	private void open(RecommendModel.RecommendBean bean) {
		switch (bean.type) {
			case 0:
				RoomBean room = new RoomBean();
				try {
					room.id = Long.parseLong(bean.id);
				} catch (NumberFormatException e) {
					return;
				}
				JumpMethod.jumpToUserLiveDetail(getActivity(), room);
				break;
			case 2:
				JumpMethod.jumpToChipWebDetail1(getActivity(), bean.id, bean.title);
				break;
			case 3:
				JumpMethod.jumpToMovieDetailDetail(getActivity(), bean.id);
				break;
		}
	}
}
