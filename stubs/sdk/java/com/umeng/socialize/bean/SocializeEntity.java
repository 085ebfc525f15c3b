// Stand-in for the Umeng social SDK 3.x (com.umeng.socialize), which can't be had here.
package com.umeng.socialize.bean;

/** The share/auth state the SDK hands to a SocializeClientListener. */
public class SocializeEntity {
}
