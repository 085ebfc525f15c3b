// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), which can't be had here.
package com.iflytek.cloud.speech;

public interface RecognizerListener {

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onVolumeChanged(int volume);

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, String msg);
}
