/*
 * Maps a payer to the ORMLite table "paymentlist" and holds the payer's identity fields and sort
 * letters. Its PaymentAccount rows arrive as an eager foreign collection, which init() copies into
 * a plain list and then drops. After init, getList serves the accounts and getPaymentAccounts
 * returns null. Identity for equals and hashCode uses only the ID number, ID type and username.
 * getEncodeGlobal_idString masks the ID number for display.
 */
package com.pingan.bank.apps.loan.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "paymentlist")
public class Payer extends SortModel {


	private static final long serialVersionUID = -4685561030998941262L;

	/**
	 * Assigned by the database on insert; it stays 0 on objects built by either constructor until
	 * they are saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Stored as a column like the other annotated fields.
	 */
	@DatabaseField
	private boolean delete;

	// 证件类型
	@DatabaseField
	private String global_id_type;

	// 证件号码
	@DatabaseField
	private String global_id;
	// 证件类型名称
	@DatabaseField
	private String global_id_typeCn;
	// 用户姓名
	@DatabaseField
	private String username;
	// 用户手机
	@DatabaseField
	private String mobil;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobil() {
		return mobil;
	}

	public void setMobil(String mobil) {
		this.mobil = mobil;
	}

	@Override
	public String toString() {
		// After init() the accounts are counted from the plain list instead of the collection.
		int count = paymentAccounts != null ? paymentAccounts.size() : (list != null ? list.size() : 0);
		return "Payer [username = " + username + ", paymentAccounts = "+count+"]";
	}

	@DatabaseField
	private String sortLetters; // 显示数据拼音的首字母

	@Override
	public String getSortLetters() {
		return sortLetters;
	}

	@Override
	public void setSortLetters(String upperCase) {
		sortLetters = upperCase;
	}

	/**
	 * Marked eager, so ORMLite fills this collection when the payer row is read instead of loading
	 * it lazily on first access.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<PaymentAccount> paymentAccounts;

	/**
	 * Not annotated, so it is never persisted; it remains null until init() runs.
	 */
	private ArrayList<PaymentAccount> list;

	public Payer(String global_id, String global_id_type,
			String global_id_typeCn, String username, String mobil) {
		this.global_id = global_id;
		this.global_id_type = global_id_type;
		this.global_id_typeCn = global_id_typeCn;
		this.username = username;
		this.mobil = mobil;
	}

	/**
	 * ORMLite needs a no-argument constructor to create objects from query rows.
	 */
	public Payer() {
		super();
	}

	public String getGlobal_id_type() {
		return global_id_type;
	}

	public void setGlobal_id_type(String global_id_type) {
		this.global_id_type = global_id_type;
	}

	public String getGlobal_id() {
		return global_id;
	}

	public void setGlobal_id(String global_id) {
		this.global_id = global_id;
	}

	public String getGlobal_id_typeCn() {
		return global_id_typeCn;
	}

	public void setGlobal_id_typeCn(String global_id_typeCn) {
		this.global_id_typeCn = global_id_typeCn;
	}

	public ForeignCollection<PaymentAccount> getPaymentAccounts() {
		return paymentAccounts;
	}

	public void setPaymentAccounts(
			ForeignCollection<PaymentAccount> paymentAccounts) {
		this.paymentAccounts = paymentAccounts;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * Must be called exactly once, after the payer is loaded: copying a null collection throws
	 * NullPointerException, so a second call fails.
	 */
	public void init() {
		list = new ArrayList<PaymentAccount>(paymentAccounts);
		paymentAccounts = null;
	}

	/**
	 * Two payers are equal when their ID number, ID type and username all match. A null or
	 * non-Payer argument is not equal, and a null field throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Payer)) {
			return false;
		}
		Payer other = (Payer) o;
		return other.getGlobal_id().equals(this.getGlobal_id())
				&& other.getGlobal_id_type().equals(this.getGlobal_id_type())
				&& other.getUsername().equals(this.getUsername());
	}

	/**
	 * Uses the same three fields as equals, so equal payers give equal hashes; null fields count
	 * as 0 here, although equals throws on them.
	 */
	@Override
	public int hashCode() {
		int result = global_id == null ? 0 : global_id.hashCode();
		result = 31 * result + (global_id_type == null ? 0 : global_id_type.hashCode());
		result = 31 * result + (username == null ? 0 : username.hashCode());
		return result;
	}

	public ArrayList<PaymentAccount> getList() {
		return list;
	}

	/**
	 * Same masking rule as the order account: an 18-character ID becomes its first four
	 * characters, 10 stars and its last four, and an ID of 8 or fewer characters is returned
	 * unchanged.
	 */
	public String getEncodeGlobal_idString() {
		StringBuilder builder = new StringBuilder();
		int lenth = global_id.length();
		if (lenth > 8) {
			builder.append(global_id.substring(0, 4));
			int count = lenth - 8;
			for (int i = 0; i < count; i++) {
				builder.append("*");

			}
			builder.append(global_id.substring(lenth - 4, lenth));
		} else {
			builder.append(global_id);
		}
		return builder.toString();
	}

}
