package com.pingan.bank.apps.cejmodule.base;

/**
 * 调用showDialog前调用verifyDialogFlag，成功后再调用showDialog
 * 对话框dismiss时调用hideDialogFlag
 */
public interface ISaftyDialog {
    /**
     * 验证是否可以显示对话框
     */
    public boolean verifyDialogFlag();

    /**
     * 显示对话框后调用此方法
     */
    public void showDialogFlag();

    /**
     * 对话框dismiss时调用此方法
     */
    public void hideDialogFlag();
}
