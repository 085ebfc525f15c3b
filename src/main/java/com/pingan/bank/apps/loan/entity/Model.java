/*
 * Empty base type: it adds no fields or methods, only Serializable for its subclasses.
 */
package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;

/**
 * 实体基类（SortModel、Fee 继承）。
 */
public class Model implements Serializable {

	private static final long serialVersionUID = 4871052265093140731L;

}
