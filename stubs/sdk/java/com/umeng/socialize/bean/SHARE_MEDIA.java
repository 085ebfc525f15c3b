// Stand-in for the Umeng social SDK 3.x (com.umeng.socialize), which can't be had here.
package com.umeng.socialize.bean;

/** The social platforms; the app only uses Sina Weibo. */
public enum SHARE_MEDIA {
    SINA
}
