/*
 * Models a collection and payment agreement read from JSON. Gson SerializedName annotations map
 * upper-case payload keys onto lower-case fields, which have plain accessors. getAccountString
 * builds a short display label from the account name and the last four characters of the account
 * number. toString shows only a few identifying fields.
 */
package com.pingan.bank.apps.loan.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobCltAgreement implements Serializable {
	private static final long serialVersionUID = -1259330656170851687L;
	/**
	 * This field has no annotation, so Gson reads and writes it under its own name, TYPE.
	 */
	private String TYPE;
	
	/**协议号**/
	@SerializedName("AGREE_NO")
	private String agree_no;
	/**账户名称**/
	@SerializedName("ACCT_NAME")
	private String acct_name;
	/**账号**/
	@SerializedName("ACCT_NO")
	private String acct_no;
	/***代收代付业务代码**/
	@SerializedName("BUSS_TYPE_NO")
	private String buss_type_no;
	/**牵连账号**/
	@SerializedName("RELATE_ACCT_NO")
	private String relate_acct_no;
	
	
	
	/**证件类型**/
	@SerializedName("CODE_TYPE")
	private String code_type;
	/**支行名称**/
	@SerializedName("SUB_BRANCH_ID")
	private String sub_branch_id;
	
	/**锁定日期截止标志**/
	@SerializedName("LIQU_DATE_FLAG")
	private String liqu_date_flag;
	/**全球标识类别**/
	@SerializedName("GLOBAL_TYPE")
	private String global_type;
	/**全球标识号码**/
	@SerializedName("GLOBAL_ID")
	private String global_id;
	/**代付编号**/
	@SerializedName("COLLECTION_CODE")
	private String collection_code;
	/**CLIENT_NO**/
	@SerializedName("CLIENT_NO")
	private String client_no;
	/**提交渠道码**/
	@SerializedName("CHANNEL_CODE")
	private String channel_code;
	/**提交渠道名称**/
	@SerializedName("CHANNEL_NAME")
	private String channel_name;
	/**
	 * Like the annotated fields around it, the Java name can change freely as long as the
	 * SerializedName string stays the same, because Gson matches the payload by that string.
	 */
	@SerializedName("COLLECTION_TYPE")
	private String collection_type;
	/**如果额度控制,额度金额**/
	@SerializedName("CREIDT_AMT")
	private String creidt_amt;
	/**多币种对应子帐户**/
	@SerializedName("COUNTER_ACCT_NO")
	private String counter_acct_no;
	
	
	/**
	 * The annotation strings must match the payload keys character for character, including
	 * CHECK_USETAGE_STATUS. The Java field names do not affect parsing.
	 */
	@SerializedName("CERTIFICATE_STATUS")
	private String certificate_status;
	@SerializedName("CHECK_USETAGE_STATUS")
	private String check_usetage_status;
	@SerializedName("FEE_NAME")
	private String fee_name;

	public String getSub_branch_id() {
		return sub_branch_id;
	}

	public void setSub_branch_id(String sub_branch_id) {
		this.sub_branch_id = sub_branch_id;
	}

	public String getBuss_type_no() {
		return buss_type_no;
	}

	public void setBuss_type_no(String buss_type_no) {
		this.buss_type_no = buss_type_no;
	}

	public String getAgree_no() {
		return agree_no;
	}

	public void setAgree_no(String agree_no) {
		this.agree_no = agree_no;
	}

	public String getRelate_acct_no() {
		return relate_acct_no;
	}

	public void setRelate_acct_no(String relate_acct_no) {
		this.relate_acct_no = relate_acct_no;
	}

	public String getGlobal_id() {
		return global_id;
	}

	public void setGlobal_id(String global_id) {
		this.global_id = global_id;
	}

	/**
	 * Gson works on fields, not accessors, so the creidt_amt spelling of these methods has no
	 * effect on the JSON key CREIDT_AMT.
	 */
	public String getCreidt_amt() {
		return creidt_amt;
	}

	public void setCreidt_amt(String creidt_amt) {
		this.creidt_amt = creidt_amt;
	}

	public String getGlobal_type() {
		return global_type;
	}

	public void setGlobal_type(String global_type) {
		this.global_type = global_type;
	}

	public String getCode_type() {
		return code_type;
	}

	public void setCode_type(String code_type) {
		this.code_type = code_type;
	}

	public String getClient_no() {
		return client_no;
	}

	public void setClient_no(String client_no) {
		this.client_no = client_no;
	}

	public String getCollection_code() {
		return collection_code;
	}

	public void setCollection_code(String collection_code) {
		this.collection_code = collection_code;
	}

	public String getCounter_acct_no() {
		return counter_acct_no;
	}

	public void setCounter_acct_no(String counter_acct_no) {
		this.counter_acct_no = counter_acct_no;
	}
	
	public String getFee_name() {
		return fee_name;
	}

	public void setFee_name(String fee_name) {
		this.fee_name = fee_name;
	}

	public String getAcct_name() {
		return acct_name;
	}

	public void setAcct_name(String acct_name) {
		this.acct_name = acct_name;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getCollection_type() {
		return collection_type;
	}

	public void setCollection_type(String collection_type) {
		this.collection_type = collection_type;
	}

	public String getChannel_code() {
		return channel_code;
	}

	public void setChannel_code(String channel_code) {
		this.channel_code = channel_code;
	}
	
	
	
	public String getAcct_no() {
		return acct_no;
	}

	public void setAcct_no(String acct_no) {
		this.acct_no = acct_no;
	}

	public String getCertificate_status() {
		return certificate_status;
	}

	public void setCertificate_status(String certificate_status) {
		this.certificate_status = certificate_status;
	}

	public String getCheck_usetage_status() {
		return check_usetage_status;
	}

	public void setCheck_usetage_status(String check_usetage_status) {
		this.check_usetage_status = check_usetage_status;
	}

	/**
	 * Most fields are left out, so two agreements that differ only in other fields print the same.
	 * acct_no appears here in full, unlike in getAccountString.
	 */
	@Override
	public String toString() {
		return "MobCltAgreement [agree_no=" + agree_no
				+ ", acct_name=" + acct_name + ", acct_no=" + acct_no
				+ ", TYPE=" + TYPE + "]";
	}

	public String getLiqu_date_flag() {
		return liqu_date_flag;
	}

	public void setLiqu_date_flag(String liqu_date_flag) {
		this.liqu_date_flag = liqu_date_flag;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	
	/**
	 * acct_no must be non-null because length() is called on it. A null acct_name is appended as
	 * the text "null". Example: with acct_no "6222001234" (length 10), start is 6, so the label
	 * ends with "(尾号1234)".
	 */
	public String getAccountString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(acct_name);
    	builder.append("(尾号");
    	int lenth = acct_no.length();
    	// For a number shorter than four characters, start is clamped to 0 and the whole number is
    	// shown. Without the clamp, substring would throw StringIndexOutOfBoundsException.
    	int start = lenth-4;
    	if(start<0)
    		start = 0;
       	builder.append(acct_no.substring(start, lenth));
       	builder.append(")");
		
		return builder.toString();
	}
}
