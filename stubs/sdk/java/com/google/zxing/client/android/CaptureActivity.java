// Stand-in for the app's copy of the ZXing barcode scanner (com.google.zxing.client.android.CaptureActivity),
// which can't be had here (Maven Central serves no CaptureActivity, and there is no camera).
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The scanner. Instead of a camera view the user types the code; 确定 returns it as the callers
 * read it (RESULT_OK, extra "result"), 取消 or back returns RESULT_CANCELED.
 * The views carry the tags "capture_code", "capture_ok" and "capture_cancel".
 */
public class CaptureActivity extends Activity {

    public static final String EXTRA_RESULT = "result";

    private EditText mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFF2F2F2);

        TextView title = new TextView(this);
        title.setText("扫描条码（替身：本机无摄像头扫描，请输入条码）");
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(title);

        mCode = new EditText(this);
        mCode.setTag("capture_code");
        mCode.setSingleLine(true);
        mCode.setHint("条码 / 二维码内容");
        root.addView(mCode, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setTag("capture_cancel");
        cancel.setText("取消");
        Button ok = new Button(this);
        ok.setTag("capture_ok");
        ok.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    mCode.setError("请输入条码");
                    return;
                }
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT, code);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        setContentView(root);
    }
}
