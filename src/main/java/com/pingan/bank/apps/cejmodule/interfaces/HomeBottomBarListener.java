package com.pingan.bank.apps.cejmodule.interfaces;

/**
 * 主页底部菜单接口回调
 */
public interface HomeBottomBarListener {

    /**
     * 是否能选中
     */
    public boolean onBarSelectedPosition(int position);

    /**
     * 底部菜单点击事件
     * 
     * @param position
     *            0 - 菜单1 1 - 菜单2 2 - + 3 - 菜单3 4 - 菜单4
     */
    public void onBarClick(int position);
}
