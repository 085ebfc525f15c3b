/*
 * Persisted risk configuration: day thresholds for high, middle and low risk, plus a calculation
 * type code, each stored as an int column.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

public class RiskSetting extends BaseDomain {

	private static final long serialVersionUID = 2163556445341419792L;
	// 高风险天数
    @DatabaseField(columnName = "high_risk_days")
    private int highRiskDays;
    // 中风险天数
    @DatabaseField(columnName = "middle_risk_days")
    private int middleRiskDays;
    // 低风险天数
    @DatabaseField(columnName = "low_risk_days")
    private int lowRiskDays;
    
    /**
     * calculateType is a plain int with no constants or range checks here, so any value can be
     * stored and read back unchanged.
     */
    @DatabaseField(columnName = "calculate_type")
    private int calculateType;

    public int getHighRiskDays() {
        return highRiskDays;
    }

    public void setHighRiskDays(int highRiskDays) {
        this.highRiskDays = highRiskDays;
    }

    public int getMiddleRiskDays() {
        return middleRiskDays;
    }

    public void setMiddleRiskDays(int middleRiskDays) {
        this.middleRiskDays = middleRiskDays;
    }

    public int getLowRiskDays() {
        return lowRiskDays;
    }

    public void setLowRiskDays(int lowRiskDays) {
        this.lowRiskDays = lowRiskDays;
    }

    public int getCalculateType() {
        return calculateType;
    }

    public void setCalculateType(int calculateType) {
        this.calculateType = calculateType;
    }
}
