// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), which can't be had here.
package com.iflytek.cloud.speech;

/** An error of the speech service. */
public class SpeechError extends Exception {

    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
