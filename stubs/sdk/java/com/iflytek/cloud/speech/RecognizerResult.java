// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), which can't be had here.
package com.iflytek.cloud.speech;

/** A piece of recognized text, as the service's JSON. */
public class RecognizerResult {

    private final String mResultString;

    public RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
