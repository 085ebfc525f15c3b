/*
 * Pages through a list of image URLs, with one full-size ImageView per page. The shared image
 * loader fetches each page's picture, and tapping a page reports its index. setImagesUrl replaces
 * the held list with a copy of the new one and refreshes the pager. Because getItemPosition always
 * answers POSITION_NONE, every existing page is rebuilt after each refresh, so no page keeps a
 * stale picture or index. The click listener is read only at tap time, so it can be set before or
 * after pages exist.
 */
package com.pingan.bank.apps.cejmodule.shangquan.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;

/**
 * 商品详情的图片轮播：每页一张网络图片，点击回调图片下标。
 */
public class ImagePagerAdapter extends PagerAdapter {

	/**
	 * 图片点击回调
	 */
	public interface ImageClickListener {
		void onImageClick(int position);
	}

	private Activity mActivity;
	/**
	 * This is the adapter's own copy of the URLs and is never null, so getCount needs no check.
	 */
	private ArrayList<String> mImagesUrl = new ArrayList<String>();
	private ImageClickListener mImageClickListener;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public ImagePagerAdapter(Activity activity) {
		this.mActivity = activity;
		mImageLoader = ImageLoader.getInstance();
		mOptions = Utils.getNormalDisplayImageOptions();
	}

	public void setImagesUrl(ArrayList<String> imagesUrl) {
		mImagesUrl.clear();
		if (imagesUrl != null) {
			mImagesUrl.addAll(imagesUrl);
		}
		notifyDataSetChanged();
	}

	public void setImageClickListener(ImageClickListener listener) {
		this.mImageClickListener = listener;
	}

	@Override
	public int getCount() {
		return mImagesUrl.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(mActivity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The click handler captures this page's position. That captured value stays right because
		// every page is rebuilt whenever the list is replaced.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mImageClickListener != null) {
					mImageClickListener.onImageClick(position);
				}
			}
		});
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Loading is asynchronous: the view is returned at once and filled in when the picture
		// arrives.
		mImageLoader.displayImage(mImagesUrl.get(position), imageView, mOptions);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object handed back from instantiateItem is the view itself, as isViewFromObject
		// expects, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
