/*
 * Wraps a list of FundCostTypeRseponse entries, with the same field and serialVersionUID as
 * FundCostTypeListResponse; getList returns the stored list itself.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class FundCostTypeListRseponse implements Serializable {
	private static final long serialVersionUID = 7092503964052809832L;
	
	private ArrayList<FundCostTypeRseponse> list;

	public ArrayList<FundCostTypeRseponse> getList() {
		return list;
	}

	public void setList(ArrayList<FundCostTypeRseponse> list) {
		this.list = list;
	}

	public FundCostTypeListRseponse() {

	}

}
