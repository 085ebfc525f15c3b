// Stand-in for the SA iSecurity secure-edit plug-in (com.sa.isecurity.plugin), which can't be had here.
package com.sa.isecurity.plugin;

/** The settings of an SAEditText, given to SAEditText.initialize. */
public class SAEditTextAttrSet {

    public String name;
    public int contentType;
    public int softkbdType;
    public int softkbdView;
    public boolean clearWhenOpenKbd;
    public int minLength;
    public int maxLength;
    public boolean kbdVibrator;
    public boolean kbdRandom;
}
