/*
 * One class serves both ORMLite persistence and tree parsing: annotated fields map to columns of
 * the Menu table, while the unannotated list holds child nodes that exist only in memory.
 * Serializable lets a Menu, child list included, be passed as an extra.
 */
package com.pingan.bank.apps.loan.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 菜单项：loan.db 的 Menu 表一行，也是 assets/menu.json 菜单树的一个节点（list 为子菜单，不入库）。
 * 顶层节点带 versionId，入库时 id 改为 "main"。
 */
@DatabaseTable(tableName = "Menu")
public class Menu implements Serializable {

	private static final long serialVersionUID = -5026404183446101524L;

	/**
	 * id = true makes this the table's primary key, so each row needs a distinct id and two nodes
	 * with the same id collide in the table.
	 */
	@DatabaseField(id = true)
	private String id;

	/** 上级菜单 id **/
	@DatabaseField
	private String pid;

	@DatabaseField
	private String name;

	/** 图标名，对应 drawable 资源名（"-" 换成 "_"，小写） **/
	@DatabaseField
	private String iconUrl;

	/** 菜单版本号（仅顶层） **/
	@DatabaseField
	private String versionId;

	/** VX 离线包版本号 **/
	@DatabaseField
	private String vxVersion;

	/** 是否 VX 离线包菜单 **/
	@DatabaseField
	private boolean vx;

	/** 是否收藏 **/
	@DatabaseField
	private boolean fav;

	/** 是否用户管理的菜单 **/
	@DatabaseField
	private boolean user;

	/** VX 离线包是否需要更新 **/
	@DatabaseField
	private boolean needUpdate;

	/**
	 * Not annotated, so ORMLite neither writes nor reads it; a Menu loaded from the table has list
	 * null, and the tree can be rebuilt only through pid.
	 */
	private List<Menu> list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getVxVersion() {
		return vxVersion;
	}

	public void setVxVersion(String vxVersion) {
		this.vxVersion = vxVersion;
	}

	public boolean isVx() {
		return vx;
	}

	public void setVx(boolean vx) {
		this.vx = vx;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public List<Menu> getList() {
		return list;
	}

	/**
	 * Stores the given list itself, so later changes to that list show through getList.
	 */
	public void setList(List<Menu> list) {
		this.list = list;
	}
}
