package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Paged payment query result. Counts and flags are all kept as strings, so callers must parse them
 * before doing any arithmetic.
 */
public class MobCltPaymentQuery implements Serializable {

	/**
	 * Keep this value fixed, or instances serialized earlier will fail to deserialize.
	 */
	private static final long serialVersionUID = -6087935010325896128L;

	private String hostflowNo; // 交易流水号
	private String recordNumber; // 交易记录数

	private String currentFlag; // 当前标志

	private String TOTAL_NUM; // 交易记录总数
	private String PGUP_OR_PGDN; // 向上翻页标记
	private String PER_PAGE_NUM; // 每页记录数
	private String PGS; // 总页数
	private String RESULT_NUM; // 实际返回记录个数
	/**
	 * A list of lists of accounts. MobCltPaymentQueryNew holds the same data as a single flat
	 * list.
	 */
	private ArrayList<ArrayList<PaymentAccount>> List; // 账户列表
	/**
	 * The field name starts with a capital letter, but its getter and setter use returnCode.
	 */
	private String ReturnCode; // 返回码

	private String CURRENT_PGS_REMARK; // 当前页标记
	
	private String resultInfo;  //返回提示信息

	/**
	 * @return the hostflowNo
	 */
	public String getHostflowNo() {
		return hostflowNo;
	}

	/**
	 * @param hostflowNo
	 *            the hostflowNo to set
	 */
	public void setHostflowNo(String hostflowNo) {
		this.hostflowNo = hostflowNo;
	}

	/**
	 * @return the recordNumber
	 */
	public String getRecordNumber() {
		return recordNumber;
	}

	/**
	 * @param recordNumber
	 *            the recordNumber to set
	 */
	public void setRecordNumber(String recordNumber) {
		this.recordNumber = recordNumber;
	}

	/**
	 * @return the returnCode
	 */
	public String getReturnCode() {
		return ReturnCode;
	}

	/**
	 * @param returnCode
	 *            the returnCode to set
	 */
	public void setReturnCode(String returnCode) {
		ReturnCode = returnCode;
	}

	public String getRESULT_NUM() {
		return RESULT_NUM;
	}

	public void setRESULT_NUM(String rESULT_NUM) {
		RESULT_NUM = rESULT_NUM;
	}

	/**
	 * @return the currentFlag
	 */
	public String getCurrentFlag() {
		return currentFlag;
	}

	/**
	 * @param currentFlag
	 *            the currentFlag to set
	 */
	public void setCurrentFlag(String currentFlag) {
		this.currentFlag = currentFlag;
	}

	public String getCURRENT_PGS_REMARK() {
		return CURRENT_PGS_REMARK;
	}

	public void setCURRENT_PGS_REMARK(String cURRENT_PGS_REMARK) {
		CURRENT_PGS_REMARK = cURRENT_PGS_REMARK;
	}

	/**
	 * @return the resultInfo
	 */
	public String getResultInfo() {
		return resultInfo;
	}

	/**
	 * @param resultInfo the resultInfo to set
	 */
	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}

	public String getTOTAL_NUM() {
		return TOTAL_NUM;
	}

	public void setTOTAL_NUM(String tOTAL_NUM) {
		TOTAL_NUM = tOTAL_NUM;
	}

	public String getPGUP_OR_PGDN() {
		return PGUP_OR_PGDN;
	}

	public void setPGUP_OR_PGDN(String pGUP_OR_PGDN) {
		PGUP_OR_PGDN = pGUP_OR_PGDN;
	}

	public String getPER_PAGE_NUM() {
		return PER_PAGE_NUM;
	}

	public void setPER_PAGE_NUM(String pER_PAGE_NUM) {
		PER_PAGE_NUM = pER_PAGE_NUM;
	}

	public String getPGS() {
		return PGS;
	}

	public void setPGS(String pGS) {
		PGS = pGS;
	}

	/**
	 * @return the list
	 */
	public ArrayList<ArrayList<PaymentAccount>> getList() {
		// Returns the stored list itself, not a copy. Changes made by the caller are seen by this
		// object.
		return List;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(ArrayList<ArrayList<PaymentAccount>> list) {
		List = list;
	}
}
