/*
 * Persists one payment bank account record through ORMLite in the paymentaccount table, keyed by
 * the detail serial number and linked to its owning Payer through the payer_id column. Most
 * members are plain accessors for string fields that mirror the stored columns. The rest build
 * display text from the payer account number and name: a card type label, a tail-four summary and
 * masked numbers. Identity for equals and hashCode rests on the serial number alone, matching the
 * table key, so two instances loaded for the same row compare equal.
 */
package com.pingan.bank.apps.loan.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "paymentaccount")
public class PaymentAccount implements Serializable {

    private static final long serialVersionUID = -2205179270663840121L;

    public PaymentAccount() {
    }

    @DatabaseField
    private String AGREE_STATUS;

    /**
     * Primary key column; equals and hashCode compare only this value, so changing it after the
     * instance is placed in a hash-based collection makes it unreachable there.
     */
    @DatabaseField(id = true)
    // 银行卡的明细信息编号
    private String DETAIL_SERIAL_NO;

    @DatabaseField
    private String BUSS_IDENTIFY_NO; // 业务标识编号

    @DatabaseField
    private String CONTRACT_NO; // 合约编号

    @DatabaseField
    private String COLLECTION_TYPE; // 归集类型

    @DatabaseField
    private String COLLECTION_CODE; // 归集码

    @DatabaseField
    private String CLIENT_TYPE;

    @DatabaseField
    private String EFFECT_DATE;

    @DatabaseField
    private String MOBILE;

    @DatabaseField
    private String CARD_PB_FLAG; // 卡号标识

    @DatabaseField
    private String GLOBAL_TYPE;

    @DatabaseField
    private String GLOBAL_TYPE_CN; // 中文名

    @DatabaseField
    private String GLOBAL_ID;

    // 收款人
    @DatabaseField
    private String PAYEE_ACCT_NAME;

    // 收款银行卡号
    @DatabaseField
    private String PAYEE_ACCT_NO;

    // 收款人开户分行
    @DatabaseField
    private String PAYEE_BRANCH_NAME;

    // 付款人
    @DatabaseField
    private String PAYER_ACCT_NAME;

    // 付款银行卡号
    @DatabaseField
    private String PAYER_ACCT_NO;

    // 付款银行开户分行
    @DatabaseField
    private String PAYER_ACCT_OPEN_BRANCH_NAME;

    // 付款银行卡开户分行
    @DatabaseField
    private String PAYER_ACCT_OPEN_BRANCH_NAME_CN;

    // 付款银行卡开户分行NO
    @DatabaseField
    private String PAYER_ACCT_OPEN_BRANCH_NAME_CN_NO;

    @DatabaseField
    private String REMARK; // 业务备注

    /**
     * Stored with a database default of false, and read through getUsual rather than an
     * is-prefixed getter.
     */
    @DatabaseField(defaultValue = "false")
    private boolean usual;
    /**
     * Persisted flag with no declared default, so a newly constructed instance starts as false.
     */
    @DatabaseField
    private boolean delete;

    /**
     * Has no DatabaseField annotation, so ORMLite does not store it; it is still written by Java
     * serialization because it is not transient.
     */
    private String UniqueId;

    @DatabaseField
    private String BankLogo;

    public String getBankLogo() {
        return BankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.BankLogo = bankLogo;
    }

    public String getUniqueId() {
        return UniqueId;
    }

    public void setUniqueId(String uniqueId) {
        UniqueId = uniqueId;
    }

    /**
     * Stores only the Payer's id in column payer_id; foreignAutoRefresh makes ORMLite load the
     * full Payer when this row is read, which costs an extra query per account.
     */
    @DatabaseField(columnName = "payer_id", foreign = true, foreignAutoRefresh = true)
    private Payer payer;

    public String getGLOBAL_TYPE() {
        return GLOBAL_TYPE;
    }

    public void setGLOBAL_TYPE(String gLOBAL_TYPE) {
        GLOBAL_TYPE = gLOBAL_TYPE;
    }

    public String getCARD_PB_FLAG() {
        return CARD_PB_FLAG;
    }

    public void setCARD_PB_FLAG(String cARD_PB_FLAG) {
        CARD_PB_FLAG = cARD_PB_FLAG;
    }

    public String getPAYER_ACCT_OPEN_BRANCH_NAME() {
        return PAYER_ACCT_OPEN_BRANCH_NAME;
    }

    public void setPAYER_ACCT_OPEN_BRANCH_NAME(String pAYER_ACCT_OPEN_BRANCH_NAME) {
        PAYER_ACCT_OPEN_BRANCH_NAME = pAYER_ACCT_OPEN_BRANCH_NAME;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String mOBILE) {
        MOBILE = mOBILE;
    }

    public String getCLIENT_TYPE() {
        return CLIENT_TYPE;
    }

    public void setCLIENT_TYPE(String cLIENT_TYPE) {
        CLIENT_TYPE = cLIENT_TYPE;
    }

    public String getPAYER_ACCT_NAME() {
        return PAYER_ACCT_NAME;
    }

    public void setPAYER_ACCT_NAME(String pAYER_ACCT_NAME) {
        PAYER_ACCT_NAME = pAYER_ACCT_NAME;
    }

    public String getPAYEE_BRANCH_NAME() {
        return PAYEE_BRANCH_NAME;
    }

    public void setPAYEE_BRANCH_NAME(String pAYEE_BRANCH_NAME) {
        PAYEE_BRANCH_NAME = pAYEE_BRANCH_NAME;
    }

    public String getPAYEE_ACCT_NAME() {
        return PAYEE_ACCT_NAME;
    }

    public void setPAYEE_ACCT_NAME(String pAYEE_ACCT_NAME) {
        PAYEE_ACCT_NAME = pAYEE_ACCT_NAME;
    }

    public String getDETAIL_SERIAL_NO() {
        return DETAIL_SERIAL_NO;
    }

    public void setDETAIL_SERIAL_NO(String dETAIL_SERIAL_NO) {
        DETAIL_SERIAL_NO = dETAIL_SERIAL_NO;
    }

    public String getCOLLECTION_CODE() {
        return COLLECTION_CODE;
    }

    public void setCOLLECTION_CODE(String cOLLECTION_CODE) {
        COLLECTION_CODE = cOLLECTION_CODE;
    }

    public String getCONTRACT_NO() {
        return CONTRACT_NO;
    }

    public void setCONTRACT_NO(String cONTRACT_NO) {
        CONTRACT_NO = cONTRACT_NO;
    }

    public String getPAYEE_ACCT_NO() {
        return PAYEE_ACCT_NO;
    }

    public void setPAYEE_ACCT_NO(String pAYEE_ACCT_NO) {
        PAYEE_ACCT_NO = pAYEE_ACCT_NO;
    }

    public String getEFFECT_DATE() {
        return EFFECT_DATE;
    }

    public void setEFFECT_DATE(String eFFECT_DATE) {
        EFFECT_DATE = eFFECT_DATE;
    }

    public String getGLOBAL_ID() {
        return GLOBAL_ID;
    }

    public void setGLOBAL_ID(String gLOBAL_ID) {
        GLOBAL_ID = gLOBAL_ID;
    }

    public String getBUSS_IDENTIFY_NO() {
        return BUSS_IDENTIFY_NO;
    }

    public void setBUSS_IDENTIFY_NO(String bUSS_IDENTIFY_NO) {
        BUSS_IDENTIFY_NO = bUSS_IDENTIFY_NO;
    }

    public String getCOLLECTION_TYPE() {
        return COLLECTION_TYPE;
    }

    public void setCOLLECTION_TYPE(String cOLLECTION_TYPE) {
        COLLECTION_TYPE = cOLLECTION_TYPE;
    }

    public String getAGREE_STATUS() {
        return AGREE_STATUS;
    }

    public void setAGREE_STATUS(String aGREE_STATUS) {
        AGREE_STATUS = aGREE_STATUS;
    }

    public String getPAYER_ACCT_NO() {
        return PAYER_ACCT_NO;
    }

    public void setPAYER_ACCT_NO(String pAYER_ACCT_NO) {
        PAYER_ACCT_NO = pAYER_ACCT_NO;
    }

    public String getPAYER_ACCT_OPEN_BRANCH_NAME_CN() {
        return PAYER_ACCT_OPEN_BRANCH_NAME_CN;
    }

    public void setPAYER_ACCT_OPEN_BRANCH_NAME_CN(String pAYER_ACCT_OPEN_BRANCH_NAME_CN) {
        PAYER_ACCT_OPEN_BRANCH_NAME_CN = pAYER_ACCT_OPEN_BRANCH_NAME_CN;
    }

    public String getPAYER_ACCT_OPEN_BRANCH_NAME_CN_NO() {
        return PAYER_ACCT_OPEN_BRANCH_NAME_CN_NO;
    }

    public void setPAYER_ACCT_OPEN_BRANCH_NAME_CN_NO(String pAYER_ACCT_OPEN_BRANCH_NAME_CN_NO) {
        PAYER_ACCT_OPEN_BRANCH_NAME_CN_NO = pAYER_ACCT_OPEN_BRANCH_NAME_CN_NO;
    }

    public String getGLOBAL_TYPE_CN() {
        return GLOBAL_TYPE_CN;
    }

    public void setGLOBAL_TYPE_CN(String gLOBAL_TYPE_CN) {
        GLOBAL_TYPE_CN = gLOBAL_TYPE_CN;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String rEMARK) {
        REMARK = rEMARK;
    }

    public Payer getPayer() {
        return payer;
    }

    public void setPayer(Payer payer) {
        this.payer = payer;
    }

    /**
     * Returns the debit-card label only when the flag is exactly "0"; any other value, including
     * null, yields the passbook label.
     */
    public String getCard_PB_Flag_String() {
        return "0".equals(CARD_PB_FLAG) ? "借记卡" : "存折";
    }

    @Override
    public String toString() {
        // Includes only the payer name, serial and the two account numbers, not the remaining
        // fields.
        return "PaymentAccount [PAYER_ACCT_NAME=" + PAYER_ACCT_NAME + ", DETAIL_SERIAL_NO=" + DETAIL_SERIAL_NO
                + ", PAYEE_ACCT_NO=" + PAYEE_ACCT_NO + ", PAYER_ACCT_NO=" + PAYER_ACCT_NO + "]";
    }

    public boolean getUsual() {
        return usual;
    }

    public void setUsual(boolean usual) {
        this.usual = usual;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * Builds the payer name followed by the last four characters in parentheses, e.g. name A with
     * number 1234567890 gives "A(尾号7890)", and numbers of four characters or fewer are shown
     * whole. PAYER_ACCT_NO must be non-null because its length is read, while a null name is
     * appended as the text "null".
     */
    public String getDiscript() {
        StringBuilder sb = new StringBuilder();
        sb.append(PAYER_ACCT_NAME);
        sb.append("(尾号");
        if (PAYER_ACCT_NO.length() > 4) {
            sb.append(PAYER_ACCT_NO.substring(PAYER_ACCT_NO.length() - 4, PAYER_ACCT_NO.length()));
        } else {
            sb.append(PAYER_ACCT_NO);
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Prefixes the Chinese branch name and two spaces to the same masking that
     * getEncodeAccountString applies.
     */
    public String getBankString() {
        StringBuilder sb = new StringBuilder();
        sb.append(PAYER_ACCT_OPEN_BRANCH_NAME_CN);
        sb.append("  ");
        int lenth = PAYER_ACCT_NO.length();
        // Keeps the first and last four characters and stars out the middle, so the output length
        // equals the input: 1234567890123456 becomes 1234********3456 and 123456789 becomes
        // 1234*6789, while eight characters or fewer are shown unmasked.
        if (lenth > 8) {
            sb.append(PAYER_ACCT_NO.substring(0, 4));
            int count = lenth - 8;
            for (int i = 0; i < count; i++) {
                sb.append("*");
            }
            sb.append(PAYER_ACCT_NO.substring(lenth - 4, lenth));
        } else {
            sb.append(PAYER_ACCT_NO);
        }

        return sb.toString();
    }

    /**
     * Returns the payer number masked as in getBankString but without the branch prefix; requires
     * a non-null PAYER_ACCT_NO.
     */
    public String getEncodeAccountString() {
        StringBuilder sb = new StringBuilder();
        int lenth = PAYER_ACCT_NO.length();
        if (lenth > 8) {
            sb.append(PAYER_ACCT_NO.substring(0, 4));
            int count = lenth - 8;
            for (int i = 0; i < count; i++) {
                sb.append("*");
            }
            sb.append(PAYER_ACCT_NO.substring(lenth - 4, lenth));
        } else {
            sb.append(PAYER_ACCT_NO);
        }

        return sb.toString();
    }

    /**
     * Returns the last four characters of the payer number, e.g. 1234567890 gives 7890, or the
     * whole number when it has four characters or fewer.
     */
    public String getLastNo() {
        return PAYER_ACCT_NO.length() > 4 ? PAYER_ACCT_NO.substring(PAYER_ACCT_NO.length() - 4, PAYER_ACCT_NO.length())
                : PAYER_ACCT_NO;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash uses only the serial number, giving 31 plus its hash, or 31 when the serial is
        // null, which keeps it consistent with equals.
        result = prime * result + ((DETAIL_SERIAL_NO == null) ? 0 : DETAIL_SERIAL_NO.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means an instance of a subclass never equals a plain
        // PaymentAccount, even when the serials match.
        if (getClass() != obj.getClass())
            return false;
        PaymentAccount other = (PaymentAccount) obj;
        // Two accounts whose serial numbers are both null count as equal.
        if (DETAIL_SERIAL_NO == null) {
            if (other.DETAIL_SERIAL_NO != null)
                return false;
        } else if (!DETAIL_SERIAL_NO.equals(other.DETAIL_SERIAL_NO))
            return false;
        return true;
    }
}
