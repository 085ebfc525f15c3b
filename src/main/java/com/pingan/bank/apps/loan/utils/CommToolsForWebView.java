/*
 * Answers named requests from web page code with strings, falling back to "{}" for unknown
 * actions. Most actions return fixed or computed text directly. getAppConfig returns the
 * AppConfig.json asset read whole, and ContactPicker only launches the system contact picker and
 * returns the fallback.
 */
package com.pingan.bank.apps.loan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 能够处理getEnvironmentAndEntrance
 * getAppConfig
 * getVersionInfo等一些公共接口的地方
 */
public class CommToolsForWebView {
    public static String processAction(Context mContext, String action, Bundle data) {
        String result = "{}";

        if ("getEnvironmentAndEntrance".equals(action)) {
            result = "{\"interface\" : \"/local\",\"entrance\" :  \"0\"}";
        } else if ("getAppConfig".equals(action)) {
            try {
                // An IOException while opening or reading the asset yields "{}" rather than
                // partial text.
                InputStream is = mContext.getResources().getAssets().open("AppConfig.json");

                int len = 0;
                byte[] buf = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                // The bytes are decoded with the platform default charset.
                result = new String(baos.toByteArray());

                is.close();

                baos.close();
                Log.d("AppConfig", result);
            } catch (IOException e) {
                e.printStackTrace();
                result = "{}";
            }
        } else if ("getVersionInfo".equals(action)) {
            // answered with an empty object
        } else if ("showBottm".equals(action)) {
            return "true";
        } else if ("getSystemTime".equals(action)) {
            // Formatted in the device's default time zone with a 24-hour clock.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = formatter.format(Calendar.getInstance().getTime());

            return date;
        } else if ("getMobileType".equals(action)) {
            return "Mozilla/5.0 (Linux; Android 4.2.1; en-us; Nexus 5 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
        } else if ("ContactPicker".equals(action)) {
            // mContext must be an Activity; the picked contact arrives later in that activity's
            // onActivityResult under request code 1, not in the returned string.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(ContactsContract.Contacts.CONTENT_URI);
            ((Activity) mContext).startActivityForResult(intent, 1);
        }

        return result;
    }
}
