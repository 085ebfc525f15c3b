/*
 * Shows a four-step progress strip: four marker views whose backgrounds reflect the current step,
 * each paired with a text label. Both constructors inflate step_layout, look up the eight views
 * and then show step 0, so the lookups must come before any step is set.
 */
package com.melvitix.common.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.common.R;

public class StepLayout extends LinearLayout {

	private TextView imageview1;
	private TextView imageview2;
	private TextView imageview3;
	private TextView imageview4;
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	private TextView textview4;

	public StepLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		setCurrentStep(0);
	}

	public StepLayout(Context context) {
		super(context, null);
		initView(context);
		setCurrentStep(0);
	}

	private void initView(Context context) {
		inflate(context, R.layout.step_layout, this);
		imageview1 = findViewById(R.id.imageview1);
		imageview2 = findViewById(R.id.imageview2);
		imageview3 = findViewById(R.id.imageview3);
		imageview4 = findViewById(R.id.imageview4);
		textview1 = findViewById(R.id.textview1);
		textview2 = findViewById(R.id.textview2);
		textview3 = findViewById(R.id.textview3);
		textview4 = findViewById(R.id.textview4);
	}

	/**
	 * Labels go to the four steps in argument order; all four are replaced on every call.
	 */
	public void setStepText(String txt1, String txt2, String txt3, String txt4) {
		textview1.setText(txt1);
		textview2.setText(txt2);
		textview3.setText(txt3);
		textview4.setText(txt4);
	}

	/**
	 * Step n gives the first n+1 markers a drawable other than their _1 variant and moves earlier
	 * ones on further, e.g. step 2 sets step1_2, step2_3, step3_2 and step4_1. Any value outside 0
	 * to 3 leaves every background as it was.
	 */
	public void setCurrentStep(int currentStep) {
		switch (currentStep) {
		case 0:
			imageview1.setBackgroundResource(R.drawable.step1_2);
			imageview2.setBackgroundResource(R.drawable.step2_1);
			imageview3.setBackgroundResource(R.drawable.step3_1);
			imageview4.setBackgroundResource(R.drawable.step4_1);
			break;
		case 1:
			imageview1.setBackgroundResource(R.drawable.step1_2);
			imageview2.setBackgroundResource(R.drawable.step2_2);
			imageview3.setBackgroundResource(R.drawable.step3_1);
			imageview4.setBackgroundResource(R.drawable.step4_1);
			break;
		case 2:
			imageview1.setBackgroundResource(R.drawable.step1_2);
			imageview2.setBackgroundResource(R.drawable.step2_3);
			imageview3.setBackgroundResource(R.drawable.step3_2);
			imageview4.setBackgroundResource(R.drawable.step4_1);
			break;
		case 3:
			imageview1.setBackgroundResource(R.drawable.step1_2);
			imageview2.setBackgroundResource(R.drawable.step2_3);
			imageview3.setBackgroundResource(R.drawable.step3_3);
			imageview4.setBackgroundResource(R.drawable.step4_2);
			break;
		default:
			break;
		}
	}

}
