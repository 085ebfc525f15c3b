/*
 * Collects sale-report filters and launches the report screen with them. The filters are a start
 * and end date from date pickers, and a customer and a goods item chosen on separate screens.
 * Chosen names are shown in text views, while their numbers are kept in those views' tags, which
 * getSaleReportSearchInfo reads back. The search button first checks that the start date is not
 * after the end date. It then sends the criteria, the display names and isShowTitle as false. The
 * title button clears both choices and resets the dates.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleReportSearchInfo;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.Calendar;

/**
 * 销售报表搜索
 */
public class PAXiaoShouBaoBiaoSearchActivity extends PABaseActivity implements
		View.OnClickListener {

	/**
	 * tv_kehu_value shows the customer name, and its tag holds the customer number used for the
	 * query.
	 */
	private TextView tv_ke_hu, tv_date_start, tv_date_end, tv_kehu_value;

	/**
	 * Shows the goods name, and its tag holds the goods number used for the query.
	 */
	private TextView tv_shangping_name;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);

		setRightTitle(getResources().getString(R.string.ce_reset));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(
				R.string.ce_xiaoshoubaobiao_search));

		setCustomContentView(R.layout.ce_ui_chayibi);

		initViews();

	}

	private void initViews() {

		tv_ke_hu = (TextView) findViewById(R.id.tv_ke_hu);
		tv_date_start = (TextView) findViewById(R.id.tv_date_start);
		tv_date_end = (TextView) findViewById(R.id.tv_date_end);

		tv_ke_hu.setText(getString(R.string.ce_input_customer));

		tv_kehu_value = (TextView) findViewById(R.id.tv_kehu_value);
		tv_shangping_name = (TextView) findViewById(R.id.tv_shangping_name);

		findViewById(R.id.re_layout_shangping).setVisibility(View.VISIBLE);

		findViewById(R.id.layout_kehu).setOnClickListener(this);
		findViewById(R.id.start_layout).setOnClickListener(this);
		findViewById(R.id.end_layout).setOnClickListener(this);
		findViewById(R.id.ll_reset_btn_container).setOnClickListener(this);
		findViewById(R.id.layout_shangping).setOnClickListener(this);
		// The title button calls the same reset, so both paths start the date fields the same way.
		reset(tv_date_start, tv_date_end);

	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.start_layout:
			// 开始时间
			Utils.showDatePickerDialog(this, new OnDateChooseListener() {

				@Override
				public void onDateChoose(Calendar calendar) {
					// The text written here must be in the yyyy-MM-dd form, because checkData and
					// getSaleReportSearchInfo parse it with that pattern.
					tv_date_start.setText(mDateFormat.format(calendar
							.getTime()));
				}
			}, 0);
			break;
		case R.id.end_layout:

			Utils.showDatePickerDialog(this, new OnDateChooseListener() {

				@Override
				public void onDateChoose(Calendar calendar) {
					tv_date_end
							.setText(mDateFormat.format(calendar.getTime()));
				}
			}, 0);
			break;
		case R.id.layout_kehu:
			/**
			 * 客户
			 */
			intent = new Intent(this, PACustomerListActivity.class);
			// Request codes 0 (customer) and 11 (goods) are matched in onActivityResult.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		case R.id.layout_shangping:
			/**
			 * 商品
			 */
			intent = new Intent(this, PAGoodsChooseActivity.class);
			startActivityForResult(intent, 11);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		case R.id.ll_reset_btn_container:
			/**
			 * 点击搜索按钮
			 */
			if (checkData()) {
				Intent i = new Intent(this, PAXiaoShouBaoBiaoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("saleReportSearchInfo",
						getSaleReportSearchInfo());
				// The display names go along with the criteria only for the report header. Empty
				// text there becomes "全部".
				i.putExtra(Constants.CUSTOMER_NAME,tv_kehu_value.getText()
						.toString());
				i.putExtra(Constants.GOODS_NAME,tv_shangping_name.getText()
						.toString());
				i.putExtras(bundle);
				// Hides the report screen's search button, so it cannot open a second search from
				// there.
				i.putExtra("isShowTitle", false);
				startActivity(i);
				overridePendingTransition(R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);

				}

			break;
		}

	}

	@Override
	protected void onRightTitleClick() {
		// The tags are cleared along with the text, so getSaleReportSearchInfo sends no stale
		// number after a reset.
		tv_kehu_value.setText("");
		tv_kehu_value.setTag(null);
		tv_shangping_name.setText("");
		tv_shangping_name.setTag(null);
		reset(tv_date_start, tv_date_end);
	}

	/**
	 * 判断数据是否合法
	 * 
	 * @return
	 */
	private boolean checkData() {

		boolean isValidate = true;

		String startDate = tv_date_start.getText().toString();
		String endDate = tv_date_end.getText().toString();

		// Equal dates pass; only a start date later than the end date shows the limit dialog and
		// blocks the search.
		if (DateTimeUtils.timeFormatFromLong(startDate,
				"yyyy-MM-dd") > DateTimeUtils.timeFormatFromLong(
				endDate, "yyyy-MM-dd")) {
			isValidate = false;
			Utils.showDialog(this, null, getResources().getString(
					R.string.ce_date_xianzhi), getResources().getString(
					R.string.ce_ok_btn), null, null);
			return isValidate;
		}

		return isValidate;
	}

	private SaleReportSearchInfo getSaleReportSearchInfo() {
		SaleReportSearchInfo saleReportSearchInfo = new SaleReportSearchInfo();

		try {
			// Converts the shown yyyy-MM-dd text to the yyyyMMdd form that the report screen
			// converts back for display.
			saleReportSearchInfo.setStart_date(DateTimeUtils
					.timeFormatFromLong(tv_date_start.getText().toString(),
							"yyyy-MM-dd", "yyyyMMdd"));

			saleReportSearchInfo.setEnd_date(DateTimeUtils.timeFormatFromLong(
					tv_date_end.getText().toString(),
					"yyyy-MM-dd", "yyyyMMdd"));

			// A missing tag (nothing chosen or cleared by reset) sends an empty string for that
			// number.
			saleReportSearchInfo
					.setGoods_no((tv_shangping_name.getTag() != null) ? tv_shangping_name
							.getTag().toString() : "");
			saleReportSearchInfo
					.setCustomer_no((tv_kehu_value.getTag() != null) ? tv_kehu_value
							.getTag().toString() : "");

		} catch (Exception e) {

		}
		// If a conversion throws, later fields stay unset and the partly filled object is still
		// returned.
		return saleReportSearchInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// A cancelled choice or a result without data leaves the previous customer untouched.
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				tv_kehu_value.setText(bundle.getString(Constants.CUSTOMER_NAME));// 显示哪个名字
				tv_kehu_value.setTag(bundle.getString(Constants.CUSTOMER_NO));

			}
			break;
		case 11:
			// The goods result is handled the same way: the name goes into the text and the number
			// into the tag.
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				tv_shangping_name.setText(bundle.getString(Constants.GOODS_NAME));// 显示哪个名字
				tv_shangping_name.setTag(bundle.getString(Constants.GOODS_NO));
			}
			break;

		}
	}
}
