/*
 * Declares the shared id and timestamp columns that ORMLite maps for every entity that extends
 * this class.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 实体基类：自增主键 id，创建时间 create_date 与更新时间 update_date (毫秒)。
 * Reminder、ReminderReport、ReminderWhiteList、RiskSetting、BadDebt、ReminderSetting 继承它。
 */
public class BaseDomain implements Serializable {

	private static final long serialVersionUID = -4436391260170370893L;

	/**
	 * id，插入时由数据库生成，未保存前为 null
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private Long id;
	/**
	 * 插入创建时间(毫秒)
	 */
	@DatabaseField(columnName = "create_date")
	private long createDate;
	/**
	 * 更新时间(毫秒)
	 */
	@DatabaseField(columnName = "update_date")
	private long updateDate;

	/**
	 * The id is boxed, so it is null until ORMLite assigns a generated value when the entity is
	 * created.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * The primitive field is boxed on return, so this never returns null; a new object reports 0
	 * until the date is set.
	 */
	public Long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public Long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}
}
