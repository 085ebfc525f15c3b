// Stand-in for the Umeng social SDK 3.x (com.umeng.socialize), which can't be had here.
package com.umeng.socialize.exception;

/** An error of the social service. */
public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
