package com.pingan.bank.apps.cejmodule.resmodel;

/**
 * Renaming a constant breaks valueOf lookups and serialized forms, and reordering the constants
 * changes ordinal().
 */
public enum PayerCardStatus {
	NEW,//新建，审核通过
	PENDING,//实名认证-审核中
	VERIFIED,//实名认证-审核通过
	FAILED;//实名认证-审核没通过
}
