/*
 * Abstract Model subtype that adds no state, only obliging subclasses to implement the sort-letter
 * getter and setter pair.
 */
package com.pingan.bank.apps.loan.entity;

public abstract class SortModel extends Model {

    private static final long serialVersionUID = 1221974160016451088L;

    /**
     * 显示数据拼音的首字母
     */
    public abstract String getSortLetters();

    /**
     * 显示数据拼音的首字母
     */
    public abstract void setSortLetters(String sortLetters);

}
