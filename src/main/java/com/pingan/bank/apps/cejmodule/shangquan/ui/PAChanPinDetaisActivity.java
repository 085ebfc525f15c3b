/*
 * Shows one product passed in through the Intent: its name, origin and description as text, and
 * its images in a swipeable pager with a dot indicator. When the IsMine extra is true, the right
 * title button opens a popup with edit, delete and share actions. Otherwise that button shares
 * directly. onCreateEqually must read the extras before initViews and refreshUI, since both read
 * mProductInfo. initViews fills mUrls and starts a background load of the first image into
 * shareBitmap, which shareAction later hands to the share call with firstImageUrl.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.viewpageindicator.CirclePageIndicator;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ProductInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ProductsPayload;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.ImagePagerAdapter;
import com.pingan.bank.apps.cejmodule.ui.PAPictureShowActivity;
import com.pingan.bank.apps.cejmodule.util.PixelUtil;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

/**
 * 商品详情
 *
 */
public class PAChanPinDetaisActivity extends PABaseActivity implements View.OnClickListener{

	/**
	 * Popup anchored under the title bar. It is built once in initMorePopLayout and reused each
	 * time it opens.
	 */
	private PopupWindow mPopupWindow;
	private View mPopView;
	private TextView mPopEditeTextView;
	private TextView mPopDelTextView;
	private TextView mPopShareTextView;
	
	private LoginPayload loginPayload ;
	
	/**
	 * Set from the IsMine extra. It chooses between the more-actions popup and a direct share for
	 * the right title button.
	 */
	private boolean isMine =false;
	/**
	 * URL of the first pager image, passed to the share call. It stays null when the product has
	 * no image paths.
	 */
	private String firstImageUrl;
	
	private TextView mName;
	private TextView mAddress;
	private TextView mDes;
	private ProductInfo mProductInfo;
	private Dialog mProgressDialog;
	
	private ViewPager mImageViewPager;
	private CirclePageIndicator  mCirclePageIndicator;
	private ImagePagerAdapter mPagerAdapter;
	/**
	 * Full image URLs, each built by putting the configured file URL base in front of one entry of
	 * the comma-separated image path.
	 */
	private ArrayList<String> mUrls;
	/**
	 * Written by the background thread started in initImageViewPager. It is null until that load
	 * finishes, and stays null when there are no images, in which case sharing passes null.
	 */
	private Bitmap shareBitmap;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		loginPayload = BridgingEngine.getBE().getLoginPayload();
		
		// Leaves mProductInfo null when the extra is absent; initViews and refreshUI then fill
		// nothing.
		if(getIntent()!=null&&getIntent().getSerializableExtra("ProductInfo")!=null){
			
			mProductInfo = (ProductInfo) getIntent().getSerializableExtra("ProductInfo");
		}
		isMine = getIntent().getBooleanExtra("IsMine", false);
		
		setCustomContentView(R.layout.ce_ui_shangpin_xiangqing);
	    setCustomTitle("商品详情");
	    // The popup is built in both modes, though only the IsMine mode ever opens it.
	    initMorePopLayout();
	    if(isMine){
	    	setRightTitleIcon(R.drawable.ce_pa_product_more);
	    }else{
	    	 setRightTitle("分享");
	    }
	   
	    
	    // Views must be looked up after setCustomContentView and before refreshUI writes to them.
	    initViews();
	    
	    if(mProductInfo!=null){
	    	refreshUI();
	    }
	}
	
	private void initMorePopLayout(){
		LayoutInflater inflater=(LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获得对象
		mPopView = inflater.inflate(R.layout.ce_ui_more_pop, null);
		
		mPopEditeTextView = (TextView) mPopView.findViewById(R.id.more_pop_edit);
		mPopDelTextView = (TextView) mPopView.findViewById(R.id.more_pop_del);
		mPopShareTextView = (TextView) mPopView.findViewById(R.id.more_pop_share);
		
		mPopEditeTextView.setOnClickListener(this);
		mPopDelTextView.setOnClickListener(this);
		mPopShareTextView.setOnClickListener(this);
		
		// Uses the same 120 dp width that showMorePoplayout subtracts from the screen width, so
		// changing one without the other shifts the popup sideways.
		mPopupWindow = Utils.creatPopupWindow(this,mPopView,R.style.ce_popwindow_anim_style,PixelUtil.dp2px(this, 120f),LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	
	private void showMorePoplayout(){
		// The x offset is the screen width minus the popup width. For example, a 1080 px
		// screen and a 360 px popup give x = 720.
		mPopupWindow.showAsDropDown(mTitleLayout,Utils.getScreenWidth(this)-PixelUtil.dp2px(this, 120f),0);
	}
	
	/**
	 * Returns without sharing when no product was passed in. The title's name part falls back to a
	 * single space when the name is null or empty.
	 */
	private void shareAction(){
	 	if(mProductInfo==null){
			return;
		}
	 	
	 	// Logs an event code before the share sheet opens.
	 	recordToLog("020007");
		String name = " ";
		if(mProductInfo.getName()!=null&&mProductInfo.getName().length()>0){
			name = mProductInfo.getName();
		}
		String shareStr = getShareInfo();
		String titleStr = "本店热卖产品:" + name;
		
		Utils.showShareSDK(this,titleStr ,shareStr ,shareBitmap,"http://m.shop.example/download.html",firstImageUrl);
	}
	
     /**
      * Starts with the shop name and product name, then appends origin and description only when
      * each is non-empty. It is only reached through shareAction, after its null check on
      * mProductInfo.
      */
     private String getShareInfo(){
    	StringBuffer sb = new StringBuffer();
    	sb.append("本店（" + mProductInfo.getShop_info_name() + "店铺）" + "热卖产品:"+ (mProductInfo.getName()!=null?mProductInfo.getName():""));
    	if(StringUtils.isNotEmpty(mProductInfo.getOrigin())){
    		sb.append(", 产地:").append(mProductInfo.getOrigin());
    	}
    	if(StringUtils.isNotEmpty(mProductInfo.getDescription())){
    		sb.append(", 产品介绍:").append(mProductInfo.getDescription());
    	}
    	return sb.toString();
     }
	
	@Override
	protected void onRightTitleClick() {
		// Uses the same isMine test as onCreateEqually, so the action matches the icon or label
		// set there.
		if(isMine){
		 	showMorePoplayout();	
			 
	    }else{
	    	shareAction();
	    }
		 	
	}

	/**
	 * Adds the stopped marker to the name when the status equals Disable, compared without case,
	 * so "disable" counts too.
	 */
	private void refreshUI(){
		if(mProductInfo!=null){
			String status ="";
		    if("Disable".equalsIgnoreCase(mProductInfo.getStatus())){
		    	status = "(已停用)";
		    }
		    
			mName.setText(mProductInfo.getName()+status);
			mAddress.setText(mProductInfo.getOrigin());
			mDes.setText(mProductInfo.getDescription());
			
		}
	}
	
	private void initViews(){
		mName = (TextView) findViewById(R.id.chanpin_name);
		mAddress = (TextView) findViewById(R.id.chanpin_address);
		mDes = (TextView) findViewById(R.id.chanpin_shuoming);
		mImageViewPager = (ViewPager) findViewById(R.id.imagepager);
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
		mUrls = new ArrayList<String>();
		
		// For example, an image path of "a.jpg,b.jpg" gives two URLs: the base read under the
		// CODE_BINARY_FILE_URL key followed by "a.jpg", then the same base followed by "b.jpg".
		if(mProductInfo!=null&&mProductInfo.getImage_path()!=null){
			String[] images = mProductInfo.getImage_path().split(",");
			for(int i=0;i<images.length;i++){
				mUrls.add(new StringBuilder(String.valueOf(StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL"))).append(images[i]).toString());
			}
		}
		
		initImageViewPager(mUrls);
		
	}
	
	private void initImageViewPager(final ArrayList<String> mImageUrls){
		// When there are no URLs, no adapter, indicator or bitmap load is set up, so firstImageUrl
		// and shareBitmap stay null.
		if(mImageUrls == null || mImageUrls.isEmpty()){
			return;
		}
		mPagerAdapter = new ImagePagerAdapter(PAChanPinDetaisActivity.this);
		mImageViewPager.setAdapter(mPagerAdapter);
		mPagerAdapter.setImagesUrl(mImageUrls);
		mPagerAdapter.setImageClickListener(new ImagePagerAdapter.ImageClickListener() {
         @Override
         public void onImageClick(int position) {
                 // mUrls is the same list passed in as mImageUrls. The clicked position indexes
                 // into it, and that URL opens in the picture screen.
                 if(mUrls == null || mUrls.isEmpty()){
                         return;
                 }
                 
                 final String url = mUrls.get(position);
                 if(StringUtils.isNotEmpty(url)) {
                 	Intent intent = new Intent(PAChanPinDetaisActivity.this, PAPictureShowActivity.class);
                 	intent.putExtra("urlFul", url);
                 	startActivity(intent);
                 	overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
                 }
         }
 });
		// The indicator is bound only after the adapter is set on the pager.
		mCirclePageIndicator.setViewPager(mImageViewPager);
		firstImageUrl = mImageUrls.get(0);
		
		// loadImageSync blocks until the image is loaded, so it runs on its own thread. The 40 by
		// 40 size requests a small bitmap for sharing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				shareBitmap = imageLoader.loadImageSync(mImageUrls.get(0), new ImageSize(40, 40), options);
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_pop_edit:
			// Editing a disabled product is refused with a dialog and the popup stays open.
			// Otherwise the product goes to the edit screen and this screen finishes.
			if(mProductInfo!=null&&"Disable".equalsIgnoreCase(mProductInfo.getStatus())){
				Utils.showDialog(this, null, "该商品已停用，无法进行编辑操作", "确定", null, null);
				return;
			}
			mPopupWindow.dismiss();
			Intent intent = new Intent(PAChanPinDetaisActivity.this,PAPaipaiMaiActivity.class);
			intent.putExtra("ProductInfo", mProductInfo);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			finish();
			break;
		case R.id.more_pop_del:
			mPopupWindow.dismiss();
			// Deletion only runs after the user confirms; cancel does nothing.
			Utils.showDialog(PAChanPinDetaisActivity.this, null, "您确定要删除该商品吗？", "确定", "取消", new OnCusDialogInterface(){
				@Override
				public void onConfirmClick() {
					sendDeleteShopRequest();
				}

				@Override
				public void onCancelClick() {
				}
			}
			);
			break;
		case R.id.more_pop_share:
			// Applies the same disabled check as edit before sharing from the popup. The direct
			// share path in onRightTitleClick has no such check.
			if(mProductInfo!=null&&"Disable".equalsIgnoreCase(mProductInfo.getStatus())){
				Utils.showDialog(this, null, "该商品已停用，无法进行分享操作", "确定", null, null);
				return;
			}
			mPopupWindow.dismiss();
			shareAction();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Sends the remove request with the login token and the product id. The token stays null when
	 * there is no login payload.
	 */
	private void sendDeleteShopRequest(){
		if(mProductInfo==null){
			return;
		}
		String token=null;
		if(loginPayload!=null){
			token = loginPayload.getReturn_code();   //当前用户的token
		}
		
		// One progress dialog is reused across attempts and created only on the first.
		if(mProgressDialog==null) {
			mProgressDialog = Utils.showProgressDialog(this);
		}else{
			mProgressDialog.show();
		}
		AsyncHttpClient httpClient =new AsyncHttpClient();
		httpClient.post("https://api.shop.example/loanbankapp/router.doapi/productInfo/remove", RequestParamsHelper.getDeleteProductParams(token, mProductInfo.getId()),
				new CustomHttpResponseHandler<ProductsPayload>(ProductsPayload.class, this){

					// On success the dialog is dismissed and the screen closes. On error the
					// screen stays open and shows the returned message.
					@Override
					protected void onSuccess(String status, ProductsPayload response) {
						super.onSuccess(status, response);
						Toast.makeText(PAChanPinDetaisActivity.this, "删除成功", Toast.LENGTH_LONG).show();
						if(mProgressDialog!=null){
							mProgressDialog.dismiss();
						}
						 finish();
					}

					@Override
					public void onError(String status, String msg) {
						super.onError(status, msg);
						 if (mProgressDialog!=null) {
								mProgressDialog.dismiss();
						}
						 Toast.makeText(PAChanPinDetaisActivity.this, msg, Toast.LENGTH_LONG).show();
					}
					
				});
	}
	
	
}
