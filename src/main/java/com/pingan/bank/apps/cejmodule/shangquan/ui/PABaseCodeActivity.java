/*
 * Drives three cascading wheels (province, city, area) from the BaseCodePayload cached in shared
 * preferences. Each list starts with an extra entry that has an empty code. Cities are the codes
 * whose parent_code matches the chosen province's code, ignoring case, and areas match the chosen
 * city the same way. Turning a wheel refills the wheels below it and moves them back to their
 * first item. Confirm returns the three chosen BaseCode objects with RESULT_OK.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bank.pingan.R;
import com.melvitix.common.wheelview.OnWheelChangedListener;
import com.melvitix.common.wheelview.WheelView;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.resmodel.BaseCode;
import com.pingan.bank.apps.cejmodule.resmodel.BaseCodePayload;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.BaseCodeAdapter;

import java.util.ArrayList;

public class PABaseCodeActivity extends Activity {

	private WheelView provinceWheelView;
	private WheelView cityWheelView;
	private WheelView areaWheelView;
	private BaseCode provinceCode, cityCode, areaCode;
	/**
	 * The update methods run on every province or city change, so these flags make sure each wheel
	 * gets its changing listener only once.
	 */
	private boolean cityListenerAdded = false;
	private boolean areaListenerAdded = false;

	/**
	 * Every cached code; the province, city and area lists are filtered out of it.
	 */
	private ArrayList<BaseCode> mBaseCodes = new ArrayList<BaseCode>();

	private ArrayList<BaseCode> provinceCodes = new ArrayList<BaseCode>();
	private ArrayList<BaseCode> cityCodes = new ArrayList<BaseCode>();
	private ArrayList<BaseCode> areaCodes = new ArrayList<BaseCode>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ce_ui_address_choose);
		 initViews();
	}

	private void initViews() {
		provinceWheelView = (WheelView) findViewById(R.id.province);
		cityWheelView = (WheelView) findViewById(R.id.city);
		areaWheelView = (WheelView) findViewById(R.id.area);

		provinceWheelView.setVisibleItems(3);
		cityWheelView.setVisibleItems(3);
		areaWheelView.setVisibleItems(3);

		System.out.println("**************1******************");
		BaseCodePayload baseCodePayLoad= (BaseCodePayload) ResponseCache
				.getDataObject(this, Constants.SHAREDPREFERENCES,
						"BaseCodePayload", null);

		// Without a cached list, no wheel is filled and the confirm button gets no click listener.
		if (baseCodePayLoad != null && baseCodePayLoad.getBase_code_list() != null) {
			BaseCode nBaseCode = new BaseCode();
			nBaseCode.setName("全部");
			nBaseCode.setCode("");
			// Put first so that wheel index and list index line up in every wheel.
			provinceCodes.add(nBaseCode);
			mBaseCodes = baseCodePayLoad.getBase_code_list();

			/*
			 * collect the province codes
			 */
			System.out.println("********************************");
			System.out.println(mBaseCodes.size());
			for (int i = 0; i < mBaseCodes.size(); i++) {
				if ("ProvinceCode"
						.equalsIgnoreCase(mBaseCodes.get(i).getCode_type())) {
					provinceCodes.add(mBaseCodes.get(i));
				}
			}
			// Starts on the extra first entry, then fills the city and area wheels for it.
			provinceCode = provinceCodes.get(0);
			updateCityWheelView();
			updateAreaWheelView();

			BaseCodeAdapter arrayWheelAdapter = new BaseCodeAdapter(this, provinceCodes);
			provinceWheelView.setViewAdapter(arrayWheelAdapter);
			provinceWheelView.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// The wheel index is used directly as the index into provinceCodes.
					provinceCode =provinceCodes.get(newValue);
					updateCityWheelView();
					
				}
			});
			findViewById(R.id.datepicker_confirm).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent();
							// The extras hold the BaseCode objects currently chosen; a wheel the
							// user never turned returns its first entry.
							intent.putExtra("provinceCode", provinceCode);
							intent.putExtra("cityCode", cityCode);
							intent.putExtra("areaCode", areaCode);
							PABaseCodeActivity.this.setResult(RESULT_OK, intent);
							PABaseCodeActivity.this.finish();
						}
					});
		
		}
	}
	private void updateCityWheelView(){
		cityCodes.clear();
		BaseCode nBaseCode = new BaseCode();
		nBaseCode.setName("全部");
		nBaseCode.setCode("");
		cityCodes.add(nBaseCode);
		
		for (int i = 0; i < mBaseCodes.size(); i++) {
			// equalsIgnoreCase returns false for a null parent_code, but a null province code
			// would throw NullPointerException.
			if (provinceCode.getCode().equalsIgnoreCase(mBaseCodes.get(i).getParent_code())) {
				cityCodes.add(mBaseCodes.get(i));
			}
		}
		// The extra entry was just added, so the size is at least 1 and cityCode is reset to index
		// 0.
		if (cityCodes != null && cityCodes.size()>0) {
			cityCode = cityCodes.get(0);
			cityWheelView.setCurrentItem(0);
		}else {
			cityCode =null;
		}
		cityWheelView.setVerticalScrollbarPosition(0);
		// The area refresh must come after cityCode is reset, because it filters by cityCode.
		updateAreaWheelView();
		// A new adapter is set each time so the wheel shows the refilled list.
		BaseCodeAdapter arrayWheelAdapter = new BaseCodeAdapter(PABaseCodeActivity.this, cityCodes);
		cityWheelView.setViewAdapter(arrayWheelAdapter);
		if (!cityListenerAdded) {
			cityListenerAdded = true;
			cityWheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// cityCodes is the same list object refilled in place, so newValue indexes its
				// current contents.
				cityCode =cityCodes.get(newValue);
				updateAreaWheelView();

			}
		});
		}

	}
	/*
	 * 中国省市区三级结构，省与市之间、市与区之间都是多对一的关系
	 */
	private void updateAreaWheelView(){
		areaCodes.clear();
		BaseCode nBaseCode = new BaseCode();
		nBaseCode.setName("全部");
		nBaseCode.setCode("");
		areaCodes.add(nBaseCode);
		// With no city chosen, only the extra first entry is listed.
		if (cityCode != null) {			
			for (int i = 0; i < mBaseCodes.size(); i++) {
				// Same matching rule as for cities: parent_code equals the city's code, ignoring
				// case.
				if (cityCode.getCode().equalsIgnoreCase(mBaseCodes.get(i).getParent_code())) {
					areaCodes.add(mBaseCodes.get(i));
				}
			}
		}
		if(areaCodes != null && areaCodes.size()>0){			
			areaCode = areaCodes.get(0);
			areaWheelView.setCurrentItem(0);
		}else {
			areaCode = null;
		}
		BaseCodeAdapter arrayWheelAdapter = new BaseCodeAdapter(PABaseCodeActivity.this, areaCodes);
		areaWheelView.setViewAdapter(arrayWheelAdapter);
	
		if (!areaListenerAdded) {
			areaListenerAdded = true;
		areaWheelView.addChangingListener(new OnWheelChangedListener() {
		
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel index maps straight into the current areaCodes list.
				areaCode =areaCodes.get(newValue);
			}
		});
		}
	}

}
