/*
 * Full-screen advert pager fed by JSON from the "adv_list" entry of the "adv_file" preferences,
 * keeping only entries whose ad type is "1". With none, it opens NewMainActivity and finishes.
 * Otherwise it builds one ImageView per advert, plus indicator dots when there are two or more.
 * The adapter fills each view through the shared image loader, and the last page shows skip text
 * and opens NewMainActivity on tap. onPageSelected keeps the dots and skip text in step with the
 * page.
 */
package com.pingan.bank.apps.loan.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.utils.SharedPrefUtils;
import com.melvitix.net.core.Debug;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.loan.entity.AdvInfo;
import com.pingan.bank.apps.loan.utils.GsonUtils;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.VolleyError;
import com.pingan.bank.libs.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdvertActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * mAdvList, advViewList and the dots share indices, so index i in each refers to the same
	 * advert.
	 */
	private List<AdvInfo> advList = new ArrayList<AdvInfo>();
	private List<AdvInfo> mAdvList = new ArrayList<AdvInfo>();
	private List<ImageView> advViewList = new ArrayList<ImageView>();
	private TextView skip;

	private int currentItem = 0;
	private LinearLayout points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dd_activity_advert);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		points = (LinearLayout) findViewById(R.id.l_points);
		skip = (TextView) findViewById(R.id.skip);

		SharedPrefUtils prefUtils = new SharedPrefUtils(this, "adv_file");
		String advStr = prefUtils.getString("adv_list", "");
		// An empty or missing preference leaves advList empty, which leads to the early exit
		// below.
		if (!TextUtils.isEmpty(advStr)) {
			advList = GsonUtils.toList(advStr, AdvInfo.class);
		}

		for (int j = 0; j < advList.size(); j++) {
			AdvInfo advInfo = advList.get(j);
			if ("1".equals(advInfo.getAd_type())) {
				mAdvList.add(advInfo);
			}
		}

		if (mAdvList.isEmpty()) {
			startActivity(new Intent(this, NewMainActivity.class));
			finish();
			return;
		}
		for (int i = 0; i < mAdvList.size(); i++) {
			ImageView iv = new ImageView(this);
			advViewList.add(iv);

			View point = new View(this);
			point.setBackgroundResource(R.drawable.dd_point_selecter);
			// LinearLayout.LayoutParams takes pixels, so each dot is 22 by 22 pixels with a 13
			// pixel gap on any screen density.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					22, 22);
			layoutParams.leftMargin = 13;
			point.setLayoutParams(layoutParams);
			point.setEnabled(false);
			// A single advert gets no dots.
			if (mAdvList.size() > 1) {
				points.addView(point);
			}
		}

		// Lights only the first dot; with 3 adverts, dots 0, 1 and 2 become enabled, disabled and
		// disabled, and the selector drawable shows that state.
		if (mAdvList.size() > 1) {
			for (int i = 0; i < advViewList.size(); i++) {
				if (i == 0) {
					points.getChildAt(i).setEnabled(true);
				} else {
					points.getChildAt(i).setEnabled(false);
				}
			}
		}
		pager.setAdapter(new MyAdapter());
		pager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		currentItem = position;
		// With 3 adverts, position 2 shows the skip text and positions 0 and 1 hide it.
		skip.setVisibility(position == advViewList.size() - 1 ? View.VISIBLE
				: View.GONE);
		for (int i = 0; i < advViewList.size(); i++) {
			if (currentItem % advViewList.size() == i) {
				points.getChildAt(i).setEnabled(true);
			} else {
				points.getChildAt(i).setEnabled(false);
			}
		}
	}

	class MyAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position1) {
			if (advViewList.size() == 0) {
				return null;
			}
			// Views are reused from advViewList, not created per call, so the page index must map
			// to an existing view; with one advert every position maps to 0.
			int position = 0;
			if (advViewList.size() > 1) {
				position = position1 % advViewList.size();
			}
			// addView throws IllegalStateException while the view still has a parent; the catch
			// lets the page be returned anyway.
			try {
				advViewList.get(position)
						.setScaleType(ImageView.ScaleType.FIT_XY);
				((ViewPager) container).addView(advViewList.get(position));
			} catch (IllegalStateException e) {

			}
			if (!TextUtils.isEmpty(mAdvList.get(position).getImage_path())) {
				final int i = position;
				// The image URL is a base read from stored properties under CODE_BINARY_FILE_URL,
				// with the advert's image path appended.
				String url = StorageBaseCodeHelper
						.getPropertiesValueByKey("CODE_BINARY_FILE_URL")
						+ mAdvList.get(position).getImage_path();
				Debug.out_e("test", "##url: " + url);
				PAVolley.getImageLoader().get(url,
						new ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
							}

							@Override
							public void onResponse(
									ImageLoader.ImageContainer response,
									boolean isImmediate) {
								Bitmap bmp = response
										.getBitmap();
								// The image loader can call back with a null bitmap before the
								// image is ready, so the view is cleared until a real bitmap
								// arrives.
								if (bmp != null) {
									Drawable d = new BitmapDrawable(
											getResources(),
											bmp);
									advViewList.get(i)
											.setImageDrawable(d);
								} else {
									advViewList.get(i)
											.setImageDrawable(
													null);
								}

							}
						});
			}
			// Only the last page gets a click listener that opens NewMainActivity and finishes.
			if (position1 == advViewList.size() - 1) {
				advViewList.get(position).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										AdvertActivity.this,
										NewMainActivity.class);
								startActivity(intent);
								finish();
							}
						});
			}
			// Skip visibility is also set here because the pager does not call onPageSelected for
			// the page it shows first.
			if (position1 == ((ViewPager) container).getCurrentItem()) {
				skip.setVisibility(position1 == advViewList.size() - 1 ? View.VISIBLE
						: View.GONE);
			}
			return advViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return advViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
