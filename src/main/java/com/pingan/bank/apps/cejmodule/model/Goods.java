/*
 * Serializable item record with three private string fields, including name and model.
 */
package com.pingan.bank.apps.cejmodule.model;

import java.io.Serializable;

/**
 * 物品信息
 *
 */
public class Goods implements Serializable{

	private static final long serialVersionUID = 2681101234860871143L;
	private String kk;
	private String name;
	private String model;	//产品型号

	
}
