package com.bank.pingan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;

/** Runs the app under Robolectric against the server stand-in (stubs/server) on this machine. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static final StubServer SERVER = AppRunner.SERVER;

    /** Starts the app as Android does: the manifest's launcher activity. */
    protected static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = settle(Robolectric.buildActivity(cls, intent).setup()).get();
            // the splash (AdvertActivity) hands on to the main screen once its ads are done or when it has none
            return a.isFinishing() ? next(a) : a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs the demo user (橙e网 demo / demo1234, bound to 一账通 demo) in as a user does: 首页's 登录,
     * the 橙e网用户 tab, user name and password, 登录. Returns main once the user is logged in and the
     * 橙e gateway session (what 管生意's screens send) is there.
     */
    protected static Activity login(Activity main) {
        main.findViewById(R.id.common_ll_right).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        if (intent == null) throw new AssertionError("首页's 登录 started nothing");
        Activity biz = Robolectric.buildActivity(com.pingan.bank.apps.loan.ui.activity.BizActivity.class, intent).setup().get();
        idle(); // waits for the screen's picture code as a user would (CSIIHttpCore keeps one request at a time)
        // the 橙e网用户 tab (Robolectric's TabHost keeps no click on the tab indicators)
        ((android.widget.TabHost) biz.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        ((TextView) biz.findViewById(R.id.input_user)).setText("demo");
        ((TextView) biz.findViewById(R.id.input_pwd)).setText("demo1234");
        biz.findViewById(R.id.login).performClick();
        com.pingan.bank.apps.loan.application.BridgingEngine be = com.pingan.bank.apps.loan.application.BridgingEngine.getBE();
        for (int i = 0; i < 400 && !(be.isENetUserLogined() && be.getLoginPayload() != null && biz.isFinishing()); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!be.isENetUserLogined() || be.getLoginPayload() == null) {
            throw new AssertionError("the demo user's login did not finish:\n" + texts(biz));
        }
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** After login(): the next test starts logged out, as a new process does (the app keeps the flag in a static field). */
    @org.junit.After
    public void loggedOut() {
        com.pingan.bank.apps.loan.Constancts.isLogin = false;
    }

    /** Starts the activity that the last startActivity call asked for. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) throw new AssertionError("no activity was started");
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return settle(Robolectric.buildActivity(cls, intent).setup()).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> ActivityController<T> settle(ActivityController<T> c) {
        idle();
        return c;
    }

    /** Lets the network threads answer and the main looper run what they post. */
    protected static void idle() {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** The texts shown on screen, one a line. */
    protected static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** Writes a PNG of the screen and its texts under target/. */
    protected static void snapshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream("target/" + name + ".txt"), StandardCharsets.UTF_8)) {
            w.write(texts(a));
        }
    }
}
