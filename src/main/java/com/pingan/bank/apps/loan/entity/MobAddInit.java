/*
 * Holds bank-branch and identity-type lists made of nested entry objects, and derives flat
 * structures from them for display. getIDSKey and getIDSValue build parallel lists of id-type
 * codes and names from IdNoList on their first call and then cache them. getBankHashMap rebuilds a
 * bank-id-to-name map on every call.
 */
package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MobAddInit implements Serializable{
	private static final long serialVersionUID = 6112171123956507536L;
	
	private  ArrayList<BankList> BranchList;
	private  ArrayList<IdTypeList> IdNoList;

	public   ArrayList<BankList> getBranchList() {
		return BranchList;
	}

	public void setBranchList(ArrayList<BankList> branchList) {
		BranchList = branchList;
	}

	public ArrayList<IdTypeList> getIdNoList() {
		return IdNoList;
	}

	public void setIdNoList(ArrayList<IdTypeList> idNoList) {
		IdNoList = idNoList;
	}

	/**
	 * This is an inner (non-static) class, so each instance carries a reference to its enclosing
	 * MobAddInit.
	 */
	public class BankList implements Serializable{
		private String BankId;
		private String BankName;
		private String BankLogo;

		public String getBankId() {
			return BankId;
		}

		public void setBankId(String bankId) {
			BankId = bankId;
		}

		public String getBankName() {
			return BankName;
		}

		public void setBankName(String bankName) {
			BankName = bankName;
		}

		public String getBankLogo() {
			return BankLogo;
		}

		public void setBankLogo(String bankLogo) {
			BankLogo = bankLogo;
		}

		@Override
		public String toString() {
			return "BranchInfo [BankId=" + BankId + ", BankName=" + BankName + ", BankLogo=" + BankLogo + "]";
		}
	}

	public class IdTypeList implements Serializable{
		private String IdTypeNo;
		private String IdType;

		@Override
		public String toString() {
			return "IdTypeList [IdTypeNo=" + IdTypeNo + ", IdType=" + IdType + "]";
		}

		public String getIdTypeNo() {
			return IdTypeNo;
		}

		public void setIdTypeNo(String idTypeNo) {
			IdTypeNo = idTypeNo;
		}

		public String getIdType() {
			return IdType;
		}

		public void setIdType(String idType) {
			IdType = idType;
		}
	}

	@Override
	public String toString() {
		return "MobAddInit [ BranchList=" + BranchList
				+ ", IdNoList=" + IdNoList + "]";
	}
	
	/**
	 * These caches are filled lazily by the two getters below and are never cleared. setIdNoList
	 * must therefore be called before the first getter call; replacing the list afterwards leaves
	 * the cached lists unchanged.
	 */
	private List<String> ids_key = null;
	private List<String> ids_value = null;
	
	public List<String> getIDSValue()
	{
		if(ids_value == null)
		{
			ids_value = new ArrayList<String>();
			// IdNoList is read directly, so it must already be set. An empty list yields an empty
			// cached list. Index i here matches index i in getIDSKey, which keeps the names and
			// codes parallel.
			for(int i=0;i<IdNoList.size();i++)
			{
				ids_value.add(IdNoList.get(i).getIdType());
			}
		}
		
		return ids_value;
	}
	
	public List<String> getIDSKey()
	{
		if(ids_key == null)
		{
			ids_key = new ArrayList<String>();
			for(int i=0;i<IdNoList.size();i++)
			{
				ids_key.add(IdNoList.get(i).getIdTypeNo());
			}
		}
		
		return ids_key;
	}
	
	/**
	 * The LinkedHashMap keeps BranchList's order. If two entries share a BankId, the later name
	 * replaces the earlier one but the key keeps its first position. For example, ids A, B, A give
	 * the order A, B, with A mapped to the last A's name.
	 */
	public LinkedHashMap<String, String> getBankHashMap()
	{
		LinkedHashMap<String, String> branchList = new LinkedHashMap<String, String>();
		for(int i=0;i<BranchList.size();i++)
		{
			branchList.put(BranchList.get(i).getBankId(), BranchList.get(i).getBankName());
		}
		return branchList;
	}
}
