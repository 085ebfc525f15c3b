/*
 * Persisted write-off that links one Bill to one CashFlow and records an amount, a write-off
 * amount, a day/month/year, and copies of both records' registration dates. It implements
 * IWriteOffsRecorder. The interface setters cast their argument to the concrete class and capture
 * the linked record's regDate at the same time. The plain setBill and setCashFlow assign only the
 * reference and leave the stored date unchanged.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;
import com.pingan.bank.apps.cejmodule.busi.writeoffs.IBillRecorder;
import com.pingan.bank.apps.cejmodule.busi.writeoffs.ICashFlowRecorder;
import com.pingan.bank.apps.cejmodule.busi.writeoffs.IWriteOffsRecorder;

import java.io.Serializable;

public class WriteOff implements IWriteOffsRecorder, Serializable {
    
	private static final long serialVersionUID = -2798790380956858785L;
	/**
	 * This is a wrapper Long, so it stays null until the database assigns an id on create.
	 */
	@DatabaseField(generatedId = true, columnName = "write_offs_id")
    private Long writeOffsId;
    @DatabaseField(canBeNull = false, columnName = "amount")
    private double amount;
    /**
     * This foreign link has no auto-refresh, so a loaded WriteOff's Bill has only its id set until
     * it is refreshed.
     */
    @DatabaseField(canBeNull = false, columnName = "bill_id", foreign = true)
    private Bill bill;
    @DatabaseField(canBeNull = false, columnName = "cash_flow_id", foreign = true)
    private CashFlow cashFlow;
    
    @DatabaseField(canBeNull = false, columnName = "day")
    private int day;
    
    @DatabaseField(canBeNull = false, columnName = "month")
    private int month;
    
    @DatabaseField(canBeNull = false, columnName = "year")
    private int year;
    @DatabaseField(canBeNull = false, columnName = "write_offs_amount")
    private double writeOffsAmount;

    /**
     * This is a copy of the cash flow's regDate taken when it was linked. It does not follow later
     * changes to that date, and the column cannot be null.
     */
    @DatabaseField(canBeNull = false, columnName = "cash_flow_date")
    private long cashFlowDate;
    
    @DatabaseField(canBeNull = false, columnName = "bill_date")
    private long billDate;
    
    public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	@Override
    public void setCashFlowRecorder(ICashFlowRecorder cacheFlow) {
        // Passing any ICashFlowRecorder that is not a CashFlow throws ClassCastException. Null is
        // accepted.
        this.cashFlow = (CashFlow) cacheFlow;
        // A null cash flow stores 0L as its date. Otherwise this copies getRegDate(), so
        // cashFlowDate stays in step only when this setter is used.
        this.cashFlowDate = cashFlow != null ? cashFlow.getRegDate() : 0L;
    }

    @Override
    public ICashFlowRecorder getCashFlowRecorder() {
        return this.cashFlow;
    }

    @Override
    public void setAccountsRecorder(IBillRecorder accounts) {
        // Same contract as the cash-flow setter: the argument must be a Bill or null, or the cast
        // fails.
        this.bill = (Bill) accounts;
        // For example, passing null leaves bill null and sets billDate to 0L.
        this.billDate = bill != null ? bill.getRegDate() : 0L;
    }

    @Override
    public IBillRecorder getAccountsRecorder() {
        return this.bill;
    }

    public CashFlow getCashFlow() {
        return cashFlow;
    }

    public void setCashFlow(CashFlow cashFlow) {
        // This setter does not update cashFlowDate. Use setCashFlowRecorder when the date must
        // match the new link.
        this.cashFlow = cashFlow;
    }

    public Bill getBill() {
        return bill;
    }

    public void setBill(Bill bill) {
        // This setter leaves billDate as it was. setAccountsRecorder updates both the link and the
        // date.
        this.bill = bill;
    }

    public Long getWriteOffsId() {
        return writeOffsId;
    }

    public void setWriteOffsId(Long writeOffsId) {
        this.writeOffsId = writeOffsId;
    }

    @Override
    public double getAmount() {
        return amount;
    }

    @Override
    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public double getWriteOffsAmount() {
        return writeOffsAmount;
    }

    @Override
    public void setWriteOffsAmount(double writeOffsAmount) {
        this.writeOffsAmount = writeOffsAmount;
    }

    public long getCashFlowDate() {
        return cashFlowDate;
    }

    public void setCashFlowDate(long cashFlowDate) {
        this.cashFlowDate = cashFlowDate;
    }

    public long getBillDate() {
        return billDate;
    }

    public void setBillDate(long billDate) {
        this.billDate = billDate;
    }
}
