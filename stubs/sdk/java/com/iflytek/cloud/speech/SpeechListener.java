// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), which can't be had here.
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {

    void onData(byte[] buffer);

    void onEvent(int eventType, Bundle params);

    void onCompleted(SpeechError error);
}
