/*
 * Wraps a list of FundCostTypeRseponse entries; getList returns the stored list itself, and a new
 * instance holds null until setList runs.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class FundCostTypeListResponse implements Serializable {
	private static final long serialVersionUID = 7092503964052809832L;
	
	private ArrayList<FundCostTypeRseponse> list;

	public ArrayList<FundCostTypeRseponse> getList() {
		return list;
	}

	public void setList(ArrayList<FundCostTypeRseponse> list) {
		this.list = list;
	}

	public FundCostTypeListResponse() {

	}

}
