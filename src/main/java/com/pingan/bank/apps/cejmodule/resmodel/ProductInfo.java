/*
 * Describes one product: id, name, description, origin, image references, status, shop name and
 * recommendation flag. image and image_path are single strings that this class neither splits nor
 * counts, so callers needing several images must parse the text themselves. is_recommend is a
 * primitive boolean, so a missing value reads as false.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 商圈商品 (api/productInfo/*)。image 为上传附件编号 (逗号分隔), image_path 为图片路径 (逗号分隔)。
 */
public class ProductInfo implements Serializable {

	private static final long serialVersionUID = -98228924671087L;

	private String id;
	private String name;
	private String description;
	private String origin;
	private String image;
	private String image_type;
	private String image_path;
	/**
	 * Independent of image_path; nothing keeps the thumbnail path in step with the full image
	 * list.
	 */
	private String first_thumb_image_path;
	private String status;
	private String shop_info_name;
	private boolean is_recommend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_type() {
		return image_type;
	}

	public void setImage_type(String image_type) {
		this.image_type = image_type;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getFirst_thumb_image_path() {
		return first_thumb_image_path;
	}

	public void setFirst_thumb_image_path(String first_thumb_image_path) {
		this.first_thumb_image_path = first_thumb_image_path;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShop_info_name() {
		return shop_info_name;
	}

	public void setShop_info_name(String shop_info_name) {
		this.shop_info_name = shop_info_name;
	}

	/**
	 * Because the field itself starts with is_, a bean-property mapper derives the name
	 * is_recommend from this getter, which matches the field.
	 */
	public boolean isIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(boolean is_recommend) {
		this.is_recommend = is_recommend;
	}
}
