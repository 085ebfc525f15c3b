package com.bank.pingan;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ViewAnimator;

import com.pingan.safetykeyboardlibery.KeyboardController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class WebScratchTest extends AppTest {
    static String st(PopupWindow p) {
        View c = p.getContentView();
        if (!(c instanceof ViewAnimator)) return "not flipper " + c;
        ViewAnimator va = (ViewAnimator) c;
        StringBuilder sb = new StringBuilder("displayed=" + va.getDisplayedChild());
        for (int i = 0; i < va.getChildCount(); i++) sb.append(" c" + i + "=" + va.getChildAt(i).getVisibility());
        return sb.toString();
    }

    @Test
    public void kb() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View root = new android.widget.FrameLayout(a);
        a.setContentView(root);
        idle();
        android.widget.ViewFlipper f = new android.widget.ViewFlipper(a);
        f.addView(new View(a), 0);
        System.out.println("SCRATCH f1 displayed=" + f.getDisplayedChild() + " v=" + f.getChildAt(0).getVisibility());
        f.addView(new View(a), 1);
        System.out.println("SCRATCH f2 displayed=" + f.getDisplayedChild() + " v=" + f.getChildAt(0).getVisibility()+ f.getChildAt(1).getVisibility());
        KeyboardController k = new KeyboardController(a, root, null);
        System.out.println("SCRATCH after ctor");
        k.setInputMethod(KeyboardController.LETTERKEYBOARD, false);
        k.showKeyboard(100);
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("SCRATCH shown " + st(p));
        idle();
        System.out.println("SCRATCH idle " + st(p));
    }
}
