/*
 * Shows one shop's details from the launching intent, lists its products in a paged, searchable
 * list, and lets the user report, call, chat with or follow the shop. onCreateEqually reads the
 * intent extras and decides whether the viewer owns the shop by comparing the login payload's shop
 * id, then fills the header through refreshUI. Keyword edits, pull-to-refresh and load-more all
 * lead into searchProductRequest, which also posts a shop visit each time. The fields
 * startPosition, mKeywords and mRequestSeq are shared by those paths, and only the newest search's
 * success reply updates the list. A follow toggle sets requiredRefreshParent, so the back key then
 * returns a result asking the caller to refresh.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.RoundAngleImageView;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ProductsPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ProductsSearchInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.DianpuChanpinAdapter;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;

import java.io.Serializable;

/**
 * Acts as its own listener for product taps, header button clicks and the list's refresh and
 * load-more events.
 */
public class PAWoDeDianpuDetailsActivity extends PANetBaseActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {
	private LinearLayout mBottomBarLayout;
	private TextView mDianpuName;
	private TextView mDianpuNumber;
	private TextView mDianouTel;
	private TextView mDianpuAddress;

	private TextView mRenqi;
	private TextView mFensi;
	private TextView mGuanzhu;
	private TextView mChanpin;

	private TextView mAttention;

	private TextView mDescription;// 店铺简介

	private RoundAngleImageView mIcon;

	private XListView mListView;
	private DianpuChanpinAdapter mChanpinAdapter;
	/**
	 * Zero-based offset of the first product requested; 0 makes a reply replace the adapter data,
	 * any other value appends to it.
	 */
	private int startPosition = 0;
	/**
	 * Page size sent to the server and the step used by load-more.
	 */
	private int pageMax = 10;
	/**
	 * Incremented by each search; every reply handler keeps its own copy to tell whether a newer
	 * search has been sent since.
	 */
	private int mRequestSeq = 0;

	private ShopInfo mShopInfo;
	private ClearEditText mKeywordInput;
	/**
	 * Product-name filter passed to every search; it is null until the first keyword event and ""
	 * once the box is cleared.
	 */
	private String mKeywords;

	private boolean isSelfShop = false;// 判断当前登录用的是否是自己店铺
	/**
	 * Follow state shown on mAttention; sendShopAttentionRequest flips it before the server
	 * answers and puts it back on error.
	 */
	private boolean isAttentioned = false;

	/**
	 * Set by any follow or unfollow attempt, so that the back key reports a result to the caller.
	 */
	private boolean requiredRefreshParent = false;

	/**
	 * Dismissed and cleared by both search reply handlers whenever it is set.
	 */
	private Dialog mProgressDialog;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setCustomTitle("店铺详情");
		setCustomContentView(R.layout.ce_ui_wodedianpu_details);
		initViews();

		// Every extra is optional: a missing flag reads as false, and a missing ShopInfo leaves
		// the header empty.
		if (getIntent() != null) {
			isAttentioned = getIntent()
					.getBooleanExtra("isAttentioned", false);
			mShopInfo = (ShopInfo) getIntent().getSerializableExtra("ShopInfo");
			isSelfShop = getIntent().getBooleanExtra("isSelfShop", false);// 是否查看的是自己进入店铺
		}
		// Even when the caller did not say so, the viewer owns the shop if the logged-in user's
		// shop id equals this shop's id.
		if (!isSelfShop && mShopInfo != null) {  //判断当前登录用的是否是自己店铺
			LoginPayload loginPayload = BridgingEngine.getBE()
					.getLoginPayload();
			if (loginPayload != null && loginPayload.getShop_id() != null) {
				if (loginPayload.getShop_id().equals(mShopInfo.getId())) {
					isSelfShop = true;
				}
			}
		}
		// Runs after ownership is settled, because refreshUI hides the bottom bar for the viewer's
		// own shop.
		refreshUI();
		// A shop cannot report itself, so the report title is only shown for other shops.
		if (isSelfShop) {
			invisbleRightTitle();
		} else {
			setRightTitle("举报");
		}
	}

	/**
	 * Handles the report title in three cases: not logged in asks for login, logged in without a
	 * bound user asks to bind, otherwise the report screen opens with this ShopInfo. Nothing
	 * happens when there is no ShopInfo.
	 */
	@Override
	protected void onRightTitleClick() {
		if (mShopInfo != null) {
			if (!BridgingEngine.getBE().isLogined()) {
				Utils.showDialog(PAWoDeDianpuDetailsActivity.this, null,
						"请先登录", "确定", "取消", new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								// Opens the login fragment inside BizActivity by passing its class
								// name as the className extra.
								Intent intent = new Intent(
										PAWoDeDianpuDetailsActivity.this,
										BizActivity.class);
								intent.putExtra("className",
										LoginMainFragment.class.getName());
								// 在全局上下文中启动一个fragment，必须加上这个Flag
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								BridgingEngine.getBE().getContext()
										.startActivity(intent);
								overridePendingTransition(
										R.anim.ce_anim_activity_out,
										R.anim.ce_anim_activity_in);
							}

							@Override
							public void onCancelClick() {

							}
						});
			} else if (BridgingEngine.getBE().isLogined()
					&& !BridgingEngine.getBE().isENetUserLogined()) {
				Utils.showDialog(PAWoDeDianpuDetailsActivity.this, null,
						"请先绑定橙e用户", "确定", "取消", new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								BridgingEngine.getBE().bind(
										PAWoDeDianpuDetailsActivity.this);
							}

							@Override
							public void onCancelClick() {

							}
						});
			} else {
				Intent it = new Intent(PAWoDeDianpuDetailsActivity.this,
						PAJubaoActivity.class);
				it.putExtra("ShopInfo", mShopInfo);
				startActivity(it);
				overridePendingTransition(R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}
		}
	}

	private void initViews() {
		mDescription = (TextView) findViewById(R.id.dianpu_jianjie);
		mBottomBarLayout = (LinearLayout) findViewById(R.id.dianpu_bottom_bar);
		mIcon = (RoundAngleImageView) findViewById(R.id.dianpu_icon);
		mDianpuName = (TextView) findViewById(R.id.dianpu_name);
		mDianpuNumber = (TextView) findViewById(R.id.dianpu_number);
		mDianouTel = (TextView) findViewById(R.id.dianpu_tel);
		mDianpuAddress = (TextView) findViewById(R.id.dianpu_address);
		mRenqi = (TextView) findViewById(R.id.dianpu_renqi);
		mFensi = (TextView) findViewById(R.id.dianpu_fensi);
		mGuanzhu = (TextView) findViewById(R.id.dianpu_guanzhu);
		mChanpin = (TextView) findViewById(R.id.dianpu_chanpin);
		findViewById(R.id.dianpu_yulan).setOnClickListener(this);
		findViewById(R.id.dianpu_fenxiang).setOnClickListener(this);
		findViewById(R.id.dianpu_arrow).setOnClickListener(this);
		mAttention = (TextView) findViewById(R.id.dianpu_paihang);
		mAttention.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.dianpu_chapin_list);
		mChanpinAdapter = new DianpuChanpinAdapter(this);
		mListView.setAdapter(mChanpinAdapter);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until the first search reply shows whether more pages exist.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.startRefresh();

		mKeywordInput = (ClearEditText) findViewById(R.id.filter_edit);
		// Waits 500L before reacting to typing, so a burst of keystrokes leads to one search
		// instead of one per character.
		mKeywordInput.addTextChangedListener(new DelayedTextWatcher(500L) {
			@Override
			public void afterTextChangedDelayed(Editable s) {
				// Empty text sets the filter to "" so the previous keyword is dropped, and
				// resetting the offset makes the reply replace the list.
				if (StringUtils.isNotEmpty(mKeywordInput.getText().toString())) {
					mKeywords = mKeywordInput.getText().toString();
				} else {
					mKeywords = "";
				}
				startPosition = 0;
				searchProductRequest();
			}
		});

		mKeywordInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (StringUtils.isNotEmpty(mKeywordInput.getText()
								.toString())) {
							mKeywords = mKeywordInput.getText().toString();
						} else {
							mKeywords = "";
						}
						startPosition = 0;
						searchProductRequest();
						// Returns false, so the editor action is not marked as consumed.
						return false;
					}
				});

	}

	/**
	 * Fills the header from mShopInfo; with no ShopInfo every view keeps its layout default.
	 */
	private void refreshUI() {
		if (mShopInfo != null) {
			if (isSelfShop) {
				mBottomBarLayout.setVisibility(View.GONE);
			}
			mDianpuName.setText(mShopInfo.getName());
			mDianpuNumber.setText("店铺号: " + mShopInfo.getCode());
			mDianouTel.setText("电话: " + mShopInfo.getContact_phone());
			String provinceName = StorageBaseCodeHelper
					.getNameByCodeId(mShopInfo.getProvince_code_id());
			String cityName = StorageBaseCodeHelper.getNameByCodeId(mShopInfo
					.getCity_code_id());
			String areaName = StorageBaseCodeHelper.getNameByCodeId(mShopInfo
					.getDistrict_code_id());

			// 若CodeId不存在 则从接口获取字段Name赋值
			if (StringUtils.isEmpty(provinceName)) {
				provinceName = mShopInfo.getProvince_code_name();
			}
			if (StringUtils.isEmpty(cityName)) {
				cityName = mShopInfo.getCity_code_name();
			}
			if (StringUtils.isEmpty(areaName)) {
				areaName = mShopInfo.getDistrict_code_name();
			}

			// Missing parts, the street address included, drop out through nullToEmpty.
			String addrInfo = StringUtils.nullToEmpty(provinceName)
					+ StringUtils.nullToEmpty(cityName)
					+ StringUtils.nullToEmpty(areaName)
					+ StringUtils.nullToEmpty(mShopInfo.getAddress());
			mDianpuAddress.setText("地址: " + addrInfo);

			// The label reflects the state passed in by the caller, not a server lookup.
			if (isAttentioned) {
				mAttention.setText("已关注");
			} else {
				mAttention.setText("关注");
			}

			// A null description leaves the layout's default text in place.
			if (mShopInfo.getDescription() != null) {
				mDescription.setText("店铺简介: " + mShopInfo.getDescription());
			}
			// The logo URL is the CODE_BINARY_FILE_URL property followed by the shop's relative
			// logo path.
			if (mShopInfo.getLogo_path() != null) {
				String logoUrl = StorageBaseCodeHelper
						.getPropertiesValueByKey("CODE_BINARY_FILE_URL")
						+ mShopInfo.getLogo_path();
				imageLoader.displayImage(logoUrl, mIcon, options);
			}
		}
	}

	/**
	 * Opens the product screen for the tapped row, looked up at position - 1; for example,
	 * position 1 reads item 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Any exception here, such as an index outside the adapter data, is caught, and the
			// tap then does nothing.
			Intent intent = new Intent(this, PAChanPinDetaisActivity.class);
			intent.putExtra("ProductInfo",
					(Serializable) mChanpinAdapter.getData().get(position - 1));
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
		} catch (Exception ex) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dianpu_arrow:// 查看地图
			if (mShopInfo != null) {
				// Builds the address the same way refreshUI does, and adds AddressInfo only when
				// the result is not empty, so the map screen may get no address at all.
				Intent it = new Intent(this, PAMapActivity.class);
				
				String provinceName = StorageBaseCodeHelper
						.getNameByCodeId(mShopInfo.getProvince_code_id());
				String cityName = StorageBaseCodeHelper.getNameByCodeId(mShopInfo
						.getCity_code_id());
				String areaName = StorageBaseCodeHelper.getNameByCodeId(mShopInfo
						.getDistrict_code_id());

				// 若CodeId不存在 则从接口获取字段Name赋值
				if (StringUtils.isEmpty(provinceName)) {
					provinceName = mShopInfo.getProvince_code_name();
				}
				if (StringUtils.isEmpty(cityName)) {
					cityName = mShopInfo.getCity_code_name();
				}
				if (StringUtils.isEmpty(areaName)) {
					areaName = mShopInfo.getDistrict_code_name();
				}

				String addrInfo = StringUtils.nullToEmpty(provinceName)
						+ StringUtils.nullToEmpty(cityName)
						+ StringUtils.nullToEmpty(areaName)
						+ StringUtils.nullToEmpty(mShopInfo.getAddress());

				if (addrInfo.length() > 0) {
					it.putExtra("AddressInfo", addrInfo);
				}
				startActivity(it);

			}
			break;
		case R.id.dianpu_yulan:// 咨询
			// The call button needs a ShopInfo with a non-empty phone number; an owner who calls
			// their own shop gets a dialog instead of a dial.
			if (mShopInfo != null
					&& StringUtils.isNotEmpty(mShopInfo.getContact_phone())) {
				BridgingEngine.getBE().getLoginPayload();
				if (isSelfShop) {
					Utils.showDialog(PAWoDeDianpuDetailsActivity.this, null,
							"无法咨询自己店铺", "确定", null, null);
				} else {
					// Dials straight away with ACTION_CALL and request code 17.
					Intent callIntent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + mShopInfo.getContact_phone()));
					startActivityForResult(callIntent, 17);
				}
			} else {
				Utils.showDialog(PAWoDeDianpuDetailsActivity.this, null,
						"店铺尚未设置联系电话", "确定", null, null);
			}
			break;
		case R.id.dianpu_fenxiang:// 分享--跳转到客服聊天
			// Only a null login payload blocks the chat; the chat target is the shop creator's
			// user id turned into a string.
			if (BridgingEngine.getBE().getLoginPayload() == null) {
				Utils.showDialog(PAWoDeDianpuDetailsActivity.this, null,
						"请先登录", "确定", "取消", new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								Intent intent = new Intent(
										PAWoDeDianpuDetailsActivity.this,
										BizActivity.class);
								intent.putExtra("className",
										LoginMainFragment.class.getName());
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								BridgingEngine.getBE().getContext()
										.startActivity(intent);
								overridePendingTransition(
										R.anim.ce_anim_activity_out,
										R.anim.ce_anim_activity_in);
							}

							@Override
							public void onCancelClick() {

							}
						});
			} else {
				Intent it = new Intent(this, PAChatActivity.class);
				it.putExtra("TargetId", mShopInfo.getCreate_user() + "");
				it.putExtra("TitleName", mShopInfo.getName());
				startActivity(it);
			}
			break;
		case R.id.dianpu_paihang:// 关注
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			// An owner is blocked only from following their own shop; if the screen says it is
			// already followed, unfollowing is still allowed.
			if (isSelfShop && !isAttentioned) {
				Utils.showDialog(PAWoDeDianpuDetailsActivity.this, null,
						"无法关注自己店铺", "确定", null, null);
			} else if (loginPayload != null) {
				// Unfollowing asks for confirmation first, while following is sent at once.
				if (isAttentioned) {
					Utils.showDialog(PAWoDeDianpuDetailsActivity.this, null,
							"确定要取消关注吗", "确定", "取消", new OnCusDialogInterface() {

								@Override
								public void onConfirmClick() {
									sendShopAttentionRequest(isAttentioned);
								}

								@Override
								public void onCancelClick() {

								}
							});
				} else {
					sendShopAttentionRequest(isAttentioned);
				}
			} else {
				Utils.showDialog(PAWoDeDianpuDetailsActivity.this, null,
						"请登录后使用该功能", "确定", "取消", new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								Intent intent = new Intent(
										PAWoDeDianpuDetailsActivity.this,
										BizActivity.class);
								intent.putExtra("className",
										LoginMainFragment.class.getName());
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								BridgingEngine.getBE().getContext()
										.startActivity(intent);
								overridePendingTransition(
										R.anim.ce_anim_activity_out,
										R.anim.ce_anim_activity_in);
							}

							@Override
							public void onCancelClick() {

							}
						});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always starts again from the first page with the current keyword.
		startPosition = 0;
		searchProductRequest();
	}

	@Override
	public void onLoadMore() {
		// Moves the offset forward one page, for example 0 to 10 to 20; a failed search moves it
		// back.
		startPosition = startPosition + pageMax;
		searchProductRequest();
	}

	/**
	 * The parameter holds the state before the toggle and hides the field, which is why the field
	 * is set through this. The label changes at once; for example, true turns the field false,
	 * shows "关注" and posts an unattention request, and an error restores true and "已关注".
	 */
	private void sendShopAttentionRequest(boolean isAttentioned) {

		final boolean wasAttentioned = isAttentioned;
		// Set before the request, so even a failed toggle makes the back key ask the caller to
		// refresh.
		requiredRefreshParent = true;
		if (isAttentioned) {
			this.isAttentioned = false;
			mAttention.setText("关注");
		} else {
			this.isAttentioned = true;
			mAttention.setText("已关注");
		}

		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String token = null;
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}

		String url;
		if (isAttentioned) {
			// 取消关注
			url = "https://api.loan.example/loanbankapp/router.doapi/shopInfo/unattention";

		} else {
			// 关注
			url = "https://api.loan.example/loanbankapp/router.doapi/shopInfo/attention";
		}

		// A successful reply needs no handling, since the UI was already updated before the
		// request was sent.
		mAsyncHttpClient.post(this, url,
				RequestParamsHelper.getShopAttentionParams(token,
						mShopInfo.getId()),
				new CustomHttpResponseHandler<Void>(null, this) {
					@Override
					protected void onSuccess(String status, Void response) {

					}

					@Override
					public void onError(String status, String msg) {
						PAWoDeDianpuDetailsActivity.this.isAttentioned = wasAttentioned;
						mAttention.setText(wasAttentioned ? "已关注" : "关注");
					}
				});
	}

	/**
	 * Only a first, non-repeated back press with requiredRefreshParent set returns RESULT_OK with
	 * requiredRefresh set to the string "true"; every other key event goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (requiredRefreshParent) {
				Intent intent = new Intent();
				intent.putExtra("requiredRefresh", "true");
				setResult(RESULT_OK, intent);
				finish();
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends one product page request built from startPosition, pageMax, ownership and mKeywords,
	 * with a null token when nobody is logged in.
	 */
	private void searchProductRequest() {
		ProductsSearchInfo mProductsSearchInfo = new ProductsSearchInfo();
		PageInfo pageInfo = new PageInfo();
		pageInfo.setStart_position(startPosition);
		pageInfo.setMax_result(pageMax);
		mProductsSearchInfo.setPage_info(pageInfo);
		if (isSelfShop) {
			mProductsSearchInfo.setIs_owner(true);
		} else {
			mProductsSearchInfo.setIs_owner(false);
		}
		mProductsSearchInfo.setIs_search_popularity(true);
		mProductsSearchInfo.setShop_info_id(String.valueOf(mShopInfo.getId()));
		mProductsSearchInfo.setName(mKeywords);
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String token = null;
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}

		// Each search takes a new sequence number, so when searches overlap, only the latest one
		// can change the list.
		final int requestSeq = ++mRequestSeq;
		mAsyncHttpClient.post(this,
				"https://api.loan.example/loanbankapp/router.doapi/productInfo/search",
				RequestParamsHelper.getProductSearchParams(token,
						mProductsSearchInfo),
				new CustomHttpResponseHandler<ProductsPayload>(
						ProductsPayload.class, this) {
					@Override
					protected void onSuccess(String status,
							ProductsPayload response) {
						// A late success reply from an older search is dropped without touching
						// the list or the indicators.
						if (requestSeq != mRequestSeq) {
							return;
						}
						mListView.setVisibility(View.VISIBLE);
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}

						// totalSize stays 0 when the page holds no products or has no page_info,
						// so the check below then turns load-more off.
						long totalSize = 0;
						if (response.getProduct_info_list() != null
								&& response.getProduct_info_list().size() > 0) {
							if (response.getPage_info() != null) {
								totalSize = response.getPage_info().getCount();
							}
							if (startPosition == 0) {
								mChanpinAdapter.setData(response
										.getProduct_info_list());
							} else {
								mChanpinAdapter.addData(response
										.getProduct_info_list());
							}
						} else {
							if (startPosition == 0) {
								mChanpinAdapter.clearData();
							}
							mListView
									.operateFoot()
									.operateHint()
									.setText(
											getResources()
													.getString(
															R.string.ce_finish_load_data));
							mListView.disablePullLoadEnable();
						}

						// For example, with startPosition 10, pageMax 10 and a count of 25, 20 <
						// 25 keeps load-more on; with a count of 20 it is turned off and the
						// footer shows the finished text.
						if (startPosition + pageMax >= totalSize) {
							mListView.operateFoot().operateHint()
									.setText(getResources().getString(
											R.string.ce_finish_load_data));
							mListView.disablePullLoadEnable();
						} else {
							mListView.enablePullLoadEnable();
						}
					}

					@Override
					public void onError(String status, String msg) {
						// Errors end the refresh and load-more indicators and step a load-more
						// offset back. The adapter data is left as it was.
						if (startPosition > 0) {
							// Moves a failed load-more back one page, for example from 20 to 10,
							// so the next load-more asks for the same page again.
							startPosition = startPosition - pageMax;
						}
						mListView.setVisibility(View.VISIBLE);
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
					}
				});

		// A visit is posted with every search, which includes each refresh, each keyword change
		// and each load-more.
		dianPuRenQiRequest();
	}

	/**
	 * Reports a shop visit with the current token, which is null when nobody is logged in, and the
	 * ShopInfo; the reply and any error are ignored.
	 */
	private void dianPuRenQiRequest() {

		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String token = null;
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}
		LogTool.d("jsh",
				"URLConstant.SHOP_VISIT:https://api.loan.example/loanbankapp/router.doapi/shopInfo/visit");
		mAsyncHttpClient.post(this,
				"https://api.loan.example/loanbankapp/router.doapi/shopInfo/visit",
				RequestParamsHelper.getRenQiParams(token, mShopInfo),
				new CustomHttpResponseHandler<ProductsPayload>(
						ProductsPayload.class, this) {

					@Override
					protected void onSuccess(String status,
							ProductsPayload response) {

					}

					@Override
					public void onError(String status, String msg) {

					}
				});
	}
}
