/*
 * Wraps one MediaRecorder that records microphone audio as AMR narrowband into the voice folder.
 * start does nothing while a recorder is held, and stop releases it, so the two calls must
 * alternate. getAmplitude polls the active recorder for the current volume level.
 */
package com.pingan.bank.apps.cejmodule.helper;

import android.media.MediaRecorder;

import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.util.LogTool;

import java.io.File;
import java.io.IOException;

/**
 * 录制语音留言（AMR）到 Constants.OUTPUT_FOLDER_PATH 下，并给出当前音量。
 */
public class SoundMeter {

	private static final String TAG = "SoundMeter";
	/** 使 getAmplitude 大致落在 0–12，对应聊天界面的 7 级音量图标 */
	private static final double AMPLITUDE_SCALE = 2700.0;

	/**
	 * Non-null only from a successful start until stop or a failed start releases it.
	 */
	private MediaRecorder mRecorder = null;

	/**
	 * 开始录音，name 为文件名（如 "12345.amr"）
	 */
	public void start(String name) {
		if (mRecorder != null) {
			return;
		}
		File folder = new File(Constants.OUTPUT_FOLDER_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		try {
			mRecorder = new MediaRecorder();
			// MediaRecorder needs its calls in this order: source, output format, encoder, output
			// file, then prepare and start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(Constants.OUTPUT_FOLDER_PATH + name);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			LogTool.e(TAG, "prepare failed: " + e.getMessage());
			release();
		} catch (RuntimeException e) {
			LogTool.e(TAG, "start failed: " + e.getMessage());
			release();
		}
	}

	/**
	 * 停止录音并释放录音机
	 */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录音时间太短时 stop 会抛异常，文件由调用方处理
				LogTool.e(TAG, "stop failed: " + e.getMessage());
			}
			release();
		}
	}

	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 当前音量，未录音时为 0
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			try {
				// getMaxAmplitude returns the peak since the previous call, at most 32767, so the
				// result tops out near 32767 / 2700 ≈ 12.1.
				return mRecorder.getMaxAmplitude() / AMPLITUDE_SCALE;
			} catch (RuntimeException e) {
				return 0;
			}
		}
		return 0;
	}
}
