// Stand-in for the Umeng social SDK 3.x (com.umeng.socialize), which can't be had here.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
