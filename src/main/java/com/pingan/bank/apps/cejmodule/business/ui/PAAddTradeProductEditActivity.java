/*
 * Adds a new product or, when the "type" extra is "update", edits the product passed in as the
 * "supplier" extra. The product category and unit come back from PAFundCostTypeActivity under
 * request codes 112 and 113, and the product number can come from a barcode scan (request 13).
 * Each chosen value is shown as the view's text, with its id kept in the view's tag. The unit can
 * also arrive through the "Paaddunit_measure" preferences when the picker returns canceled with no
 * data; onActivityResult reads them before onResume clears them. Saving checks the fields, posts a
 * TradeProductEdit, and finishes with RESULT_OK once the success dialog is confirmed.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.google.zxing.client.android.CaptureActivity;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.AddCustomer;
import com.pingan.bank.apps.cejmodule.business.resmodel.TradeProductEdit;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfo;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

public class PAAddTradeProductEditActivity extends PANetBaseActivity implements View.OnClickListener {
    private TextView tv_goods_type;// 货物类型
    private TextView tv_unit_nmeasure;// 计量单位
    private EditText ed_goods_fvalue, ed_goods_no;
    private TradeProductEdit productEdit;
    private Dialog mProgressDialog;
    // 是否是新增或者修改
    private String type;
    /**
     * The product being edited; set only in update mode, where its product id is sent on save.
     */
    private StorageInfo storage;
    /**
     * Set on the first empty-data cancel result; until then onResume has no preferences to clear.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setRightTitle(getString(R.string.ce_save_text));
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_add_goods));
        setCustomContentView(R.layout.ce_ui_add_goods);
        initViews();
    }
    
    @Override
    protected void onResume() {
    	if(sp != null){
    		// onActivityResult runs before onResume, so the unit saved by the picker is copied
    		// into the view first and only then cleared, which stops it from reappearing later.
    		sp.edit().clear().commit();
    	}
    	super.onResume();
    }

    /**
    * @Title: initViews
    * @Description:初始化
    */
    private void initViews() {
        ed_goods_no = (EditText)findViewById(R.id.ed_goods_no);
        ed_goods_fvalue = (EditText)findViewById(R.id.ed_goods_fvalue);
        tv_goods_type = (TextView)findViewById(R.id.tv_goods_type);
        tv_unit_nmeasure = (TextView)findViewById(R.id.tv_unit_nmeasure);
        findViewById(R.id.re_layout_goodstype).setOnClickListener(this);
        findViewById(R.id.re_layout_umeasure).setOnClickListener(this);
        initData();
    }

    /**
    * @Title: initData
    * @Description: 初始化
    */
    private void initData() {
        // 修改还是新增
        type = getIntent().getStringExtra("type");
        // Update mode prefills the fields and the tag ids, makes the product number non-focusable,
        // and hides and disarms the scan arrow, so the number cannot change.
        if (type.equals("update")) {
            setCustomTitle(getResources().getString(R.string.ce_update_goods));
            // 拿到对应的货款代码名称
            storage = (StorageInfo)getIntent().getSerializableExtra("supplier");
            ed_goods_no.setText(storage.getProduct_no());
            ed_goods_fvalue.setText(storage.getName());
            ed_goods_no.setFocusable(false);
            tv_unit_nmeasure.setText(storage.getUnit());
            tv_unit_nmeasure.setTag(storage.getUnitid());
            tv_goods_type.setText(storage.getCatetory_name());
            tv_goods_type.setTag(storage.getCatetory_id());
            findViewById(R.id.image_arrow).setOnClickListener(null);
            findViewById(R.id.image_arrow).setVisibility(View.GONE);
        } else {
            // In add mode the arrow opens the barcode scanner.
            findViewById(R.id.image_arrow).setOnClickListener(this);
        }

    };

    /**
    * @Title: onRightTitleClick
    * @Description: 保存
    */
    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        if (checkData()) {
            saveGoods();
        }
    }

    /**
    * @Title: checkData
    * @Description: 数据检查
    * @return boolean 
    */
    private boolean checkData() {
        boolean isValidate = true;
        // Category and unit each need both visible text and a non-empty tag id. Only the first
        // failing check shows a dialog.
        if (!StringUtils.isNotEmpty(ed_goods_fvalue.getText().toString().trim())) {
            isValidate = false;
            Utils.showDialog(PAAddTradeProductEditActivity.this, null, "请输入商品全称",
                getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (!StringUtils.isNotEmpty(tv_goods_type.getText().toString().trim())
            || !StringUtils.isNotEmpty(tv_goods_type.getTag().toString())) {
            isValidate = false;
            Utils.showDialog(PAAddTradeProductEditActivity.this, null, "请选择商品类型",
                getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (!StringUtils.isNotEmpty(tv_unit_nmeasure.getText().toString().trim())
            || !StringUtils.isNotEmpty(tv_unit_nmeasure.getTag().toString())) {
            isValidate = false;
            Utils.showDialog(PAAddTradeProductEditActivity.this, null, "请选择计量单位",
                getResources().getString(R.string.ce_ok_btn), null, null);
        }
        return isValidate;
    }

    /**
    * @Title: saveGoods
    * @Description: 保存
    */
    private void saveGoods() {
        String url = "https://api.bank.example/loanbankapp/router.doapi/trade/productEdit";
        productEdit = new TradeProductEdit();
        // 商品全称
        productEdit.setName(ed_goods_fvalue.getText().toString());
        // 商品编号
        productEdit.setNumber(ed_goods_no.getText().toString());
        // 商品类型 名称
        productEdit.setQuantity(tv_goods_type.getText().toString());
        // 计量单位
        productEdit.setSpustr(tv_unit_nmeasure.getText().toString());
        productEdit.setSpustr_id(tv_unit_nmeasure.getTag().toString());
        productEdit.setQuantity_id(tv_goods_type.getTag().toString());
        if (type.equals("update")) {
            productEdit.setProduct_id(storage.getProductid());
        } else {
            // An empty product id marks a new product; update sends the stored product's id.
            productEdit.setProduct_id("");
        }
        mProgressDialog = Utils.showProgressDialog(this);
        mAsyncHttpClient.post(this, url, RequestParamsHelper.getAddProductEditParams(productEdit),
            new CustomHttpResponseHandler<AddCustomer>(AddCustomer.class, this) {
                @Override
                protected void onSuccess(String status, AddCustomer response) {
                    super.onSuccess(status, response);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    String msg = "";
                    // The wording follows the same "update" check used when the screen was set up.
                    if (type.equals("update")) {
                        msg = "修改商品成功";
                    } else {
                        msg = "新增商品成功";
                    }
                    Utils.showDialog(PAAddTradeProductEditActivity.this, null, msg,
                        getResources().getString(R.string.ce_ok_btn), null, new OnCusDialogInterface() {
                            @Override
                            public void onConfirmClick() {
                                setResult(RESULT_OK, null);
                                finish();
                                overridePendingTransition(0, R.anim.ce_anim_activity_finish);
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
                }

                @Override
                public void onError(String status, String msg) {
                    super.onError(status, msg);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Utils.showDialog(PAAddTradeProductEditActivity.this, null, msg,
                        getResources().getString(R.string.ce_ok_btn), null, null);
                }
            });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_layout_goodstype:
                Intent goodIntent = new Intent(PAAddTradeProductEditActivity.this, PAFundCostTypeActivity.class);
                goodIntent.putExtra("type", "product");
                // 112 and 113 pick which onActivityResult branch handles the result; the same
                // picker screen is told by "type" to list categories or units.
                startActivityForResult(goodIntent, 112);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            case R.id.re_layout_umeasure:
                Intent measureIntent = new Intent(PAAddTradeProductEditActivity.this, PAFundCostTypeActivity.class);
                measureIntent.putExtra("type", "unit");
                startActivityForResult(measureIntent, 113);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            case R.id.image_arrow:
                Intent Intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(Intent, 13);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A canceled result with no data means the picker may have saved its choice to preferences
    	// instead. The unit is applied only when both name and id are non-empty, so the "1" and
    	// "2" fallbacks are never used.
    	if(resultCode == RESULT_CANCELED && data == null){
    		sp = getSharedPreferences("Paaddunit_measure", MODE_PRIVATE);
    		if(!sp.getString("chooseUnitName", "").equals("") && !sp.getString("chooseUnitNo", "").equals("")){
    			tv_unit_nmeasure.setText(sp.getString("chooseUnitName", "1"));
    			tv_unit_nmeasure.setTag(sp.getString("chooseUnitNo", "2"));
    		}
    	}
    	
        switch (requestCode) {
            case 13:
                if (resultCode == RESULT_OK && null != data) {
                    Bundle bundle = data.getExtras();
                    // 扫描得到的商品编号
                    ed_goods_no.setText(bundle.getString("result"));
                }
                break;
            case 112:
                if (resultCode == RESULT_OK && null != data) {
                    Bundle bundle = data.getExtras();
                    // The category picker returns its name and id under the Constants keys; the
                    // name is shown and the id stored as the tag.
                    tv_goods_type.setText(bundle.getString(Constants.GOODS_TYPE_NAME));
                    tv_goods_type.setTag(bundle.getString(Constants.GOODS_TYPE_NO));
                }
                break;
            case 113:
                if (resultCode == RESULT_OK && null != data) {
                    Bundle bundle = data.getExtras();
                    // The unit picker returns the same "chooseUnitName" and "chooseUnitNo" keys it
                    // writes to preferences.
                    tv_unit_nmeasure.setText(bundle.getString("chooseUnitName"));
                    tv_unit_nmeasure.setTag(bundle.getString("chooseUnitNo"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        if (mAsyncHttpClient != null) {
            // Cancels the HTTP requests tied to this activity, so no callback touches the views or
            // dialogs after the screen is destroyed.
            mAsyncHttpClient.cancelRequests(this, true);
        }
    }

}
