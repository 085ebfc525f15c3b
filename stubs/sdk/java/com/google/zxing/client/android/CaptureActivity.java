// Stand-in for the app's copy of the ZXing barcode scanner (com.google.zxing.client.android.CaptureActivity),
// which can't be had here (Maven Central serves no CaptureActivity, and these machines have no camera).
// It decodes a barcode picture the user picks with the served com.google.zxing:core.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

/**
 * The scanner. Instead of the camera the user picks a picture of the code (选择条码图片), or types it;
 * the code is returned as the callers read it (RESULT_OK, extra "result"); 取消 or back returns
 * RESULT_CANCELED. A picture given as the intent's data is decoded at once.
 * The views carry the tags "capture_pick", "capture_code", "capture_ok" and "capture_cancel".
 */
public class CaptureActivity extends Activity {

    public static final String EXTRA_RESULT = "result";

    private static final int REQUEST_PICTURE = 1;

    private EditText mCode;
    private TextView mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFF2F2F2);

        TextView title = new TextView(this);
        title.setText("扫描条码（本机没有摄像头：请选一张条码图片，或输入条码）");
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(title);

        Button pick = new Button(this);
        pick.setTag("capture_pick");
        pick.setText("选择条码图片");
        root.addView(pick, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mMessage = new TextView(this);
        mMessage.setTextColor(0xFFD03030);
        root.addView(mMessage);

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

        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_GET_CONTENT);
                it.setType("image/*");
                startActivityForResult(it, REQUEST_PICTURE);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    mCode.setError("请输入条码");
                    return;
                }
                done(code);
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

        if (getIntent().getData() != null) {
            decode(getIntent().getData());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decode(data.getData());
        }
    }

    /** Reads the code in the picture; returns it, or says that none was found. */
    private void decode(Uri picture) {
        Bitmap bm = null;
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            bm = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            bm = null;
        }
        if (bm == null) {
            mMessage.setText("图片无法打开");
            return;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            Result r = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
            done(r.getText());
        } catch (NotFoundException e) {
            mMessage.setText("图片里没有识别到条码");
        }
    }

    private void done(String code) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
