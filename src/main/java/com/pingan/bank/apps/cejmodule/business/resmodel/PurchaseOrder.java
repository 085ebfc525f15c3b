/*
 * Models a purchase order: its lines as a list of Product, order date, supplier code and name,
 * order number, quantity and amount totals, amount payable, receive and payment statuses, remark,
 * external reference numbers, contact, mobile, internal id and validation status. All values are
 * text behind paired accessors, and nothing here sums the lines into the totals. The Gson
 * SerializedName annotation puts the supplier code under the JSON key customer_no.
 * PurchaseOrderPayload wraps one instance.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseOrder implements Serializable {

    /**
     * Fixed serialization version; changing it stops earlier serialized orders from being read
     * back.
     */
    private static final long serialVersionUID = 9024280189096646645L;

    /**
     * Package-private, so other classes in this package can reach the lines without the accessors;
     * the list passed to setOrder_lines is kept by reference, not copied.
     */
    ArrayList<Product> order_lines;

    /**
     * Order date as text; no format is enforced.
     */
    private String order_date;

    /** 供应商代码 */
    @SerializedName(value = "customer_no")
    private String supplier_no;

    /** 供应商名称 */
    private String supplier_name;

    /** 采购单号 */
    private String order_no;

    /** 采购数量 */
    private String purchase_quantity;

    /** 商品金额 */
    private String purchase_amount;

    /** 应付款 */
    private String payment_amount;

    /** 收货状态 */
    private String receive_status;

    /** 付款状态 */
    private String payment_status;

    /** 备注 */
    private String remark;

    /** 易统信订单号 */
    private String xt_billno;

    /** 富通号 */
    private String fortune_num;

    /** 联系人 */
    private String contact_id;

    /** 电话 */
    private String mobile;

    /** 订单id */
    private String billid;
    
    /** 验证状态 */
    private String validation_status;

    public ArrayList<Product> getOrder_lines() {
        return order_lines;
    }

    public void setOrder_lines(ArrayList<Product> order_lines) {
        this.order_lines = order_lines;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    /**
     * Returns the value Gson reads from and writes to the JSON key customer_no, not supplier_no,
     * because of the field's SerializedName annotation. Renaming the Java field leaves the JSON
     * key unchanged, while editing the annotation changes which incoming key fills it.
     */
    public String getSupplier_no() {
        return supplier_no;
    }

    public void setSupplier_no(String supplier_no) {
        this.supplier_no = supplier_no;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPurchase_quantity() {
        return purchase_quantity;
    }

    public void setPurchase_quantity(String purchase_quantity) {
        this.purchase_quantity = purchase_quantity;
    }

    public String getPurchase_amount() {
        return purchase_amount;
    }

    public void setPurchase_amount(String purchase_amount) {
        this.purchase_amount = purchase_amount;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(String payment_amount) {
        this.payment_amount = payment_amount;
    }

    public String getReceive_status() {
        return receive_status;
    }

    public void setReceive_status(String receive_status) {
        this.receive_status = receive_status;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getXt_billno() {
        return xt_billno;
    }

    public void setXt_billno(String xt_billno) {
        this.xt_billno = xt_billno;
    }

    public String getFortune_num() {
        return fortune_num;
    }

    public void setFortune_num(String fortune_num) {
        this.fortune_num = fortune_num;
    }

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

	public String getValidation_status() {
		return validation_status;
	}

	public void setValidation_status(String validation_status) {
		this.validation_status = validation_status;
	}

	/**
	 * Joins the fields into debug text. order_lines is printed through the list's own toString and
	 * so through each Product's toString, and a null field prints as "null". billid and
	 * validation_status are not part of the output.
	 */
	@Override
	public String toString() {
		return "PurchaseOrder [order_lines=" + order_lines + ", order_date="
				+ order_date + ", supplier_no=" + supplier_no
				+ ", supplier_name=" + supplier_name + ", order_no=" + order_no
				+ ", purchase_quantity=" + purchase_quantity
				+ ", purchase_amount=" + purchase_amount
				+ ", payment_amount=" + payment_amount + ", receive_status="
				+ receive_status + ", payment_status=" + payment_status
				+ ", remark=" + remark + ", xt_billno=" + xt_billno
				+ ", fortune_num=" + fortune_num + ", contact_id=" + contact_id
				+ ", mobile=" + mobile + "]";
	}

}
