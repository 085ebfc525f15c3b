package com.bank.pingan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;

public class FindShotTmp extends AppTest {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream o = new FileOutputStream("/tmp/h/find-" + name + ".png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.img5).performClick();
        idle();
        shot(main, "find");
        main.findViewById(R.id.lr_7).performClick();
        Activity s = next(main);
        ((android.widget.ListView) s.findViewById(R.id.shangquan_list)).performItemClick(null, 0, 0);
        Activity calc = next(s);
        shot(calc, "calc");
        main.findViewById(R.id.common_ll_right).performClick();
        Activity more = next(main);
        shot(more, "more");
        more.findViewById(R.id.lr_6).performClick();
        Activity fb = next(more);
        shot(fb, "feedback");
    }
}
