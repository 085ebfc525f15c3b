/*
 * Shows the outcome of a collection request that was just submitted. onCreate reads a JnlNo from
 * the intent extra "data" and posts its agreement number, serial and date to
 * MobCltResultDetailQuery.do through NetWorkUtils.execHttpLockScreen. The reply string is mapped
 * to Result with Gson and passed to onResult, which picks an icon and texts from its STATUS. The
 * JnlNo is kept in a field because onResult reads the payer name and amount from it rather than
 * from the reply.
 */
package com.pingan.bank.apps.loan.ui.c2c;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.google.gson.Gson;
import com.pingan.bank.apps.loan.entity.JnlNo;
import com.pingan.bank.apps.loan.entity.Result;
import com.pingan.bank.apps.loan.ui.activity.BaseActivityForC2C;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 协议收款收款请求结果页面
 */
public class ActivityNormalGatherResult extends BaseActivityForC2C {
	/**
	 * Set at the start of onCreate and read again in onResult. If the extra is absent, the cast
	 * yields null and building the query parameters throws.
	 */
	private JnlNo data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		data = (JnlNo) getIntent().getSerializableExtra("data");

		// The bottom button only closes this screen; the query result has no effect on it.
		findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("AGREE_NO", data.getAGREE_NO());
		// SEQ_NO carries the serial that the submit request returned as jnlNo.
		params.put("SEQ_NO", data.getJnlNo());
		params.put("TRAN_DATE", data.getTRAN_DATE());

		NetWorkUtils.execHttpLockScreen(this, "", "MobCltResultDetailQuery.do",
				params, new NetWorkUtils.NetWorkCallBack() {

					@Override
					public boolean onError(String code, String message)
							throws Exception {
						return false;
					}

					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						// The raw reply string, not the parsed JSONObject, is what Gson maps into
						// Result.
						Result response = new Gson().fromJson(retStr,
								Result.class);
						onResult(response);
					}
				});
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		
		CommonActionBar bar = getCommonActionBar();
		bar.setBackImage(R.drawable.dd_icon_l_04);
		bar.setTitle(getString(R.string.c2c_send_gather_request));
	}

	@Override
	public int getLayoutResId() {
		return R.layout.c2c_activity_face_to_face_result;
	}

	protected void onResult(Result response) {
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		// Five statuses are handled. For example, STATUS 3 shows the amount with the success text,
		// then a line built from the reply's date, time and system serial plus the payer name and
		// amount held in data.
		switch (response.getSTATUS()) {
		case 1:
			imageView1.setImageResource(R.drawable.c2c_icon_result_fly);
			findViewById(R.id.textView1).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView2)).setText(data
					.getACCT_NAME());
			// Only status 1 shows textView1 and hides textView3. The other cases leave both
			// visibilities as the layout sets them.
			findViewById(R.id.textView3).setVisibility(View.GONE);
			break;
		case 2:
			imageView1.setImageResource(R.drawable.c2c_icon_result_wait);
			((TextView) findViewById(R.id.textView2))
					.setText(R.string.c2c_processing);
			((TextView) findViewById(R.id.textView3)).setText(data
					.getACCT_NAME() + getResources().getString(R.string.c2c_gather_processing));
			break;
		case 3:
			imageView1.setImageResource(R.drawable.c2c_icon_result_ok);
			((TextView) findViewById(R.id.textView2)).setText(data
					.getTRAN_AMT() + getResources().getString(R.string.c2c_gather_success));
			((TextView) findViewById(R.id.textView3)).setText(String.format(
					"%s %s，收到来自%s%s付款，流水号：%s",
					response.getTRAN_DATE(), response.getTRAN_TIME(),
					data.getACCT_NAME(), data.getTRAN_AMT(),response.getSYS_SEQ_NO()))
					;
			break;
		case 4:
			imageView1.setImageResource(R.drawable.c2c_icon_result_fail);
			((TextView) findViewById(R.id.textView2)).setText(data
					.getTRAN_AMT() + getResources().getString(R.string.c2c_gather_failed));
			((TextView) findViewById(R.id.textView3)).setText(response.getMSG());
			break;
		case 5:
			imageView1.setImageResource(R.drawable.c2c_icon_result_fail);
			((TextView) findViewById(R.id.textView2)).setText(data
					.getTRAN_AMT() + getResources().getString(R.string.c2c_gather_failed));

			((TextView) findViewById(R.id.textView3)).setText(String.format(
					"收款已被%s拒绝！",data.getACCT_NAME()));
			break;
		// Any other status leaves every view as the layout inflated it.
		default:
			break;
		}
	}
}
