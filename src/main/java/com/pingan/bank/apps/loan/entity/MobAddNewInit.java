/*
 * Receives the id-type and branch tables as JSON objects, which Gson maps straight into ordered
 * string maps through the IdNoList and BranchList keys. Four getters split each map into a key
 * list and a value list. Each list is built on first call from the map's entry order and then
 * cached, so a key and a value at the same index belong together.
 */
package com.pingan.bank.apps.loan.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobAddNewInit implements Serializable{
	private static final long serialVersionUID = 6112171123956507536L;

	@SerializedName("IdNoList")
	private LinkedHashMap<String, String> idNoList;
	
	@SerializedName("BranchList")
	private LinkedHashMap<String, String> branchList;

	public LinkedHashMap<String, String> getIdNoList() {
		return idNoList;
	}

	public void setIdNoList(LinkedHashMap<String, String> idNoList) {
		this.idNoList = idNoList;
	}

	public LinkedHashMap<String, String> getBranchList() {
		return branchList;
	}

	public void setBranchList(LinkedHashMap<String, String> branchList) {
		this.branchList = branchList;
	}
	
	/**
	 * These caches are never reset. Set the maps before the first getter call, because replacing a
	 * map afterwards leaves the cached lists as they were.
	 */
	private List<String> ids_key = null;
	private List<String> ids_value = null;
	private List<String> branchs_key = null;
	private List<String> branchs_value = null;
	
	public List<String> getIDSValue()
	{
		if(ids_value == null)
		{
			ids_value = new ArrayList<String>();
			// idNoList is iterated directly, so a null map throws on the first call. For example,
			// the map {"1":"A","2":"B"} yields [A, B] here and [1, 2] from getIDSKey.
			for(Map.Entry<String, String> item:idNoList.entrySet())  
			{
				ids_value.add(item.getValue());
			}
		}
		
		return ids_value;
	}
	
	public List<String> getIDSKey()
	{
		if(ids_key == null)
		{
			ids_key = new ArrayList<String>();
			for(Map.Entry<String, String> item:idNoList.entrySet())  
			{
				ids_key.add(item.getKey());
			}
		}
		
		return ids_key;
	}

	public List<String> getBranchValue()
	{
		if(branchs_value == null)
		{
			branchs_value = new ArrayList<String>();
			for(Map.Entry<String, String> item:branchList.entrySet())  
			{
				branchs_value.add(item.getValue());
			}
		}
		
		return branchs_value;
	}
	
	public List<String> getBranchKey()
	{
		if(branchs_key == null)
		{
			branchs_key = new ArrayList<String>();
			// Like the id-type lists, the branch keys come out in the map's insertion order, so
			// getBranchKey().get(i) matches getBranchValue().get(i).
			for(Map.Entry<String, String> item:branchList.entrySet())  
			{
				branchs_key.add(item.getKey());
			}
		}
		
		return branchs_key;
	}

	@Override
	public String toString() {
		return "MobAddNewInit [idNoList=" + idNoList + ", branchList=" + branchList + "]";
	}
	
}
