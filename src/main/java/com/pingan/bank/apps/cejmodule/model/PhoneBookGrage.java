/*
 * Database row that stores a set of float scores for one contact, with ORMLite mapping the fields
 * to columns. The row links to its PhoneBook through phone_book_id, and foreignAutoRefresh means
 * loading a score row also queries and fills in the full contact. sortLetters is the one instance
 * field with no column, so it exists only in memory and in Java serialization.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class PhoneBookGrage implements Serializable{
	/**
	 * Changing this value stops previously serialized instances from being deserialized.
	 */
	private static final long serialVersionUID = 5336080989087358046L;
	/**
	 * The database assigns this id when the row is created, so new rows should leave it unset.
	 */
	@DatabaseField(generatedId = true, columnName = "grage_id")
	long grageId;
	//评分
	@DatabaseField(columnName = "recommend_grage")
	float recommendGrage;
	//年成功率评分
	@DatabaseField(columnName = "year_grage")
	float yearGrage;
	//平均年成功率评分
	@DatabaseField(columnName = "average_year_grage")
	float averageYearGrage;
	//查阅频率评分
	@DatabaseField(columnName = "push_frequency")
	float pushFrequency;
	//占用资金评分
	@DatabaseField(columnName = "capital_occupying")
	float capitalOccupying;
	//破戒记录评分
	@DatabaseField(columnName = "broke_grage")
	float brokeGrage;
	/**
	 * The column name differs from the field name. Queries must use "isUser_recommend", not the
	 * Java name.
	 */
	@DatabaseField(columnName = "isUser_recommend")
	boolean isUserRecommendGrage;
	private String sortLetters;
	/**
	 * The column stores only the contact's id. Auto-refresh costs one extra query per loaded row.
	 */
	@DatabaseField(columnName = "phone_book_id", foreign = true, foreignAutoRefresh = true)
	private PhoneBook referUser;

	public long getGrageId() {
		return grageId;
	}

	public void setGrageId(long grageId) {
		this.grageId = grageId;
	}

	public float getRecommendGrage() {
		return recommendGrage;
	}

	public void setRecommendGrage(float recommendGrage) {
		this.recommendGrage = recommendGrage;
	}

	public float getYearGrage() {
		return yearGrage;
	}

	public void setYearGrage(float yearGrage) {
		this.yearGrage = yearGrage;
	}

	public float getAverageYearGrage() {
		return averageYearGrage;
	}

	public void setAverageYearGrage(float averageYearGrage) {
		this.averageYearGrage = averageYearGrage;
	}

	public float getPushFrequency() {
		return pushFrequency;
	}

	public void setPushFrequency(float pushFrequency) {
		this.pushFrequency = pushFrequency;
	}

	public float getCapitalOccupying() {
		return capitalOccupying;
	}

	public void setCapitalOccupying(float capitalOccupying) {
		this.capitalOccupying = capitalOccupying;
	}

	public float getBrokeGrage() {
		return brokeGrage;
	}

	public void setBrokeGrage(float brokeGrage) {
		this.brokeGrage = brokeGrage;
	}

	public PhoneBook getReferUser() {
		return referUser;
	}

	public void setReferUser(PhoneBook referUser) {
		this.referUser = referUser;
	}

	public boolean isUserRecommendGrage() {
		return isUserRecommendGrage;
	}

	/**
	 * The getter and setter pair follows the JavaBeans boolean pattern, so the bean property is
	 * named userRecommendGrage.
	 */
	public void setUserRecommendGrage(boolean isUserRecommendGrage) {
		this.isUserRecommendGrage = isUserRecommendGrage;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
