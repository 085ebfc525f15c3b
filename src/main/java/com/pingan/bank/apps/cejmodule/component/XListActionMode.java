/*
 * Two-value enum naming a list load as either a refresh or a load-more.
 */
package com.pingan.bank.apps.cejmodule.component;

/**
 * XListView 当前的加载方式：下拉刷新或上拉加载更多。
 */
public enum XListActionMode {
	REFRESH, LOAD_MORE
}
