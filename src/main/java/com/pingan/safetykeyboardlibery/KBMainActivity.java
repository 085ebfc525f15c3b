/*
 * Demo screen that builds a KeyboardController over the rlParent layout with no KeyBoardEvent, so
 * key presses only log an error. Tapping the edt button rebuilds and shows a randomized letter
 * keyboard.
 */
package com.pingan.safetykeyboardlibery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class KBMainActivity extends Activity {
	/**
	 * Static, so it outlives this activity instance; each onCreate replaces it.
	 */
	public static KeyboardController mKeyboardController;
	RelativeLayout rlParent;
	Button edt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_kb);
		rlParent = (RelativeLayout) findViewById(R.id.rlParent);
		edt = (Button) findViewById(R.id.edt);
		mKeyboardController = new KeyboardController(this, rlParent, null);

		edt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
	}

	private void show() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mKeyboardController.setInputMethod(KeyboardController.LETTERKEYBOARD, true);
				mKeyboardController.showKeyboard(10);
			}
		});
	}
}
