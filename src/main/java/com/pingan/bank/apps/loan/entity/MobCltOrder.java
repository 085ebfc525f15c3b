/*
 * Holds one order record built from a JSON response: each @SerializedName annotation binds an
 * upper-case response key to a field, and the remaining fields (status, ORDER_TYPE, the checked
 * flag, GOODS_MSG, sortLetters, UserAlias) carry no such binding and are set on the client. Most
 * members are plain accessors. getAccountString, getLastNo and getAmtString build display text
 * from the stored account number, branch name and amount. getAccountString and getLastNo read
 * out_acct_no directly, so that field must be set before either is called.
 */
package com.pingan.bank.apps.loan.entity;

import com.google.gson.annotations.SerializedName;
import com.pingan.bank.apps.loan.utils.StringUtil;

public class MobCltOrder extends SortModel{
	
	private static final long serialVersionUID = 4774786809647921024L;

	private String status = null;
	
	@SerializedName("AGREE_NO")
	private String agree_no;// 协议号

	@SerializedName("BUSS_TYPE")
	private String buss_type;
	
	@SerializedName("MOBILE")
	private String mobile;// 用户手机号

	@SerializedName("OPEN_ACCT_BRANCH_NO")
	private String open_acct_branch_no;// 开户行号

	@SerializedName("FEE_NAME")
	private String fee_name;// 缴费项目名称

	@SerializedName("IN_ACCT_NO")
	private String in_acct_no;// 入账台帐

	@SerializedName("OPEN_ACCT_BRANCH_NAME")
	private String open_acct_branch_name;// 开户行名

	@SerializedName("REMARK")
	private String remark;// 备注

	@SerializedName("OUT_ACCT_NAME")
	private String out_acct_name;// 缴费账户名

	@SerializedName("ORDER_NO")
	private String order_no;// 订单号

	@SerializedName("AMT")
	private String amt;// 金额

	@SerializedName("OUT_ACCT_NO")
	private String out_acct_no;// 缴费账户账号

	@SerializedName("ORDER_STATUS")
	private String order_status;// 订单状态

	@SerializedName("ORDER_DATE")
	private String order_date;// 下单日期

	@SerializedName("ERROR_MSG")
	private String error_msg;// 错误信息
    
    /**
     * The JSON key (ORDER_ARRAY_END) differs from the field and accessor names, so searches for
     * the key will not find getOrder_array.
     */
    @SerializedName("ORDER_ARRAY_END")
	private String order_array;// 查询结束标记
	
	private String ORDER_TYPE;//下单类型
	
	//选中状态
	private boolean isChecked=false;
    
	private String GOODS_MSG;

	/**
	 * Returned through the SortModel overrides below rather than a field in the superclass.
	 */
	private String sortLetters;   //显示数据拼音的首字母 
	
	public String getAgree_no() {
		return agree_no;
	}

	/**
	 * Joins the branch name, two spaces and a masked account number; a null branch name is
	 * appended as the text "null" by StringBuilder.
	 */
	public String getAccountString() {
		StringBuilder builder = new StringBuilder();
		builder.append(open_acct_branch_name);
		builder.append("  ");	
		// A null out_acct_no throws NullPointerException here.
		int lenth = out_acct_no.length();
		if (lenth > 8) {
			builder.append(out_acct_no.substring(0, 4));
			// For a 16-character account "6222000011112222" this gives 8 stars, so the result ends
			// "6222********2222"; the first and last four characters always remain visible.
			int count = lenth - 8;
			for (int i = 0; i < count; i++) {
				builder.append("*");

			}
			builder.append(out_acct_no.substring(lenth - 4, lenth));
		} else {
			// An account of 8 or fewer characters is shown unmasked, since masking would leave no
			// hidden middle.
			builder.append(out_acct_no);
		}
		return builder.toString();
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setAgree_no(String agree_no) {
		this.agree_no = agree_no;
	}

	public String getBuss_type() {
		return buss_type;
	}

	public void setBuss_type(String buss_type) {
		this.buss_type = buss_type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOpen_acct_branch_no() {
		return open_acct_branch_no;
	}

	public void setOpen_acct_branch_no(String open_acct_branch_no) {
		this.open_acct_branch_no = open_acct_branch_no;
	}

	public String getFee_name() {
		return fee_name;
	}

	public void setFee_name(String fee_name) {
		this.fee_name = fee_name;
	}

	public String getIn_acct_no() {
		return in_acct_no;
	}

	public void setIn_acct_no(String in_acct_no) {
		this.in_acct_no = in_acct_no;
	}

	public String getOpen_acct_branch_name() {
		return open_acct_branch_name;
	}

	public void setOpen_acct_branch_name(String open_acct_branch_name) {
		this.open_acct_branch_name = open_acct_branch_name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOut_acct_name() {
		return out_acct_name;
	}

	public void setOut_acct_name(String out_acct_name) {
		this.out_acct_name = out_acct_name;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}
	public String getOut_acct_no() {
		return out_acct_no;
	}

	public void setOut_acct_no(String out_acct_no) {
		this.out_acct_no = out_acct_no;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_date() {
		return order_date;
	}

	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}
	
	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public String getOrder_array() {
		return order_array;
	}

	public void setOrder_array(String order_array) {
		this.order_array = order_array;
	}
	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Overrides the SortModel accessor so that code working with SortModel reads this class's own
	 * sortLetters field.
	 */
	@Override
	public String getSortLetters() {
		return sortLetters;
	}

	@Override
	public void setSortLetters(String sortLetters) {
		 this.sortLetters = sortLetters;
	}

	public String getORDER_TYPE() {
		return ORDER_TYPE;
	}

	public void setORDER_TYPE(String oRDER_TYPE) {
		ORDER_TYPE = oRDER_TYPE;
	}
	
	/**
	 * Passes the raw amount string to StringUtil.formatNumber and appends a fixed one-character
	 * suffix; how a null or non-numeric amt is handled depends on formatNumber.
	 */
	public String getAmtString() {
		return StringUtil.formatNumber(this.amt)+"\u5143";
	}

	public String getGOODS_MSG() {
		return GOODS_MSG;
	}

	public void setGOODS_MSG(String gOODS_MSG) {
		GOODS_MSG = gOODS_MSG;
	}
	
	/**
	 * Returns the last four characters of the account, e.g. "12345678" gives "5678", and "1234" or
	 * shorter is returned whole; the value is a CharSequence typed as Object, and a null account
	 * throws NullPointerException.
	 */
	public Object getLastNo() {
		if (out_acct_no.length()>4) {
			return out_acct_no.subSequence(out_acct_no.length() -4, out_acct_no.length());
		}
		return out_acct_no;
	}
    
	private String UserAlias;

	public String getUserAlias() {
		return UserAlias;
	}

	public void setUserAlias(String userAlias) {
		UserAlias = userAlias;
	}

	
}
