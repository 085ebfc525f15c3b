// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), which can't be had here.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Dictation through iFlytek's service. There is no such service here: a session begins and, when
 * stopped, ends with an error that says so and no text. Callbacks come on the main thread.
 */
public class SpeechRecognizer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<String, String>();
    private RecognizerListener mListener;
    private boolean mListening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public void startListening(final RecognizerListener listener) {
        mListener = listener;
        mListening = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListening && listener == mListener) {
                    listener.onBeginOfSpeech();
                }
            }
        });
    }

    public void stopListening() {
        if (!mListening) {
            return;
        }
        mListening = false;
        final RecognizerListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
                listener.onError(new SpeechError(SpeechUser.ERROR_NO_SERVICE, "语音识别服务不可用（替身）"));
            }
        });
    }

    public void cancel() {
        mListening = false;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isListening() {
        return mListening;
    }
}
