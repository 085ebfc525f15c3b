/*
 * Describes one contact number with a numeric type code and an optional custom label. getCType
 * turns the code into display text.
 */
package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;

public class ContactInfo implements Serializable{

	private static final long serialVersionUID = -4669050305197529614L;

	private int type ;
	
	private String num;
	
	private String label;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * Code 0 marks a custom type, so the stored label is returned, which may be null. Codes 1 to
	 * 11 map to fixed texts; for example type 2 yields "手机". Any other code, including a negative
	 * one, yields an empty string.
	 */
	public String getCType(){
		 switch (type) {
	        case 0:
	        	return label;
	        case 1:
	        	return "住宅";
	        case 2:
	        	return "手机";
	        case 3:
	        	return "单位";
	        case 4:
	        	return "单位传真" ;
	        case 5:
	        	return "住宅传真";
	        case 6:
	        	return "寻呼机";
	        case 7:
	        	return "其他";
	        case 8:
	        	return "回拨电话";
	        case 9:
	        	return "车载电话";
	        case 10:
	        	return "公司总机";
	        case 11:
	        	return "ISDN";
	        default:
	        	return "";
		}
	    }
}
