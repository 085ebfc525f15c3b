/*
 * Home screen callbacks. Only two take arguments: onHomeItemClick gets an id and onMenuClick gets
 * an int res. The photo methods cover camera capture, image selection, preview and deletion.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

public interface OnHomepageListener {
	/**主界面菜单点击回调*/
	public void onHomeItemClick(int id);
	/**账单隐藏菜单点击*/				
	public void onMenuClick(int res);
	/**钱款表点击回调*/
	public void onHomeQianKuanBiaobClick();
	/**笔记本点击回调*/
	public void onHomeBillJiyibiClick();
	/**拍照点击回调*/
	public void onTakeCamera();
	/**相册点击回调*/
	public void onSelectImage();
	/**查看照片回调*/
	public void onPreview();
	/**删除照片回调*/
	public void onDelPhoto();
	/**用户登录头像的回调*/
	public void onLoginIconClick();
	/**用户商户登录头像的回调*/
	public void onLoginBusinessIconClick();

}
