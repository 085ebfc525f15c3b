/*
 * In-memory holder, with no ORM mapping, that pairs a row number with a contact and a string
 * value. Nothing in it is ever persisted.
 */
package com.pingan.bank.apps.cejmodule.model;

public class RowData {
    private int rowId;
    private PhoneBook phoneBook;
    private String value;
    
    
    public int getRowId() {
        return rowId;
    }
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }
    
    public PhoneBook getPhoneBook() {
        return phoneBook;
    }
    public void setPhoneBook(PhoneBook phoneBook) {
        this.phoneBook = phoneBook;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    
    
}
