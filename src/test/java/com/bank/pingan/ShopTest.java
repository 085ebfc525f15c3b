package com.bank.pingan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pingan.bank.apps.cejmodule.shangquan.ui.PAShangQuanActivity;

import org.junit.Test;

/** The shop circle 商圈 (jobs J33–J38). */
public class ShopTest extends AppTest {

    /** 发现 → 我的地盘我做主. */
    private static PAShangQuanActivity hub(Activity main) {
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.lr_2).performClick();
        return next(main);
    }

    @Test
    public void explore() throws Exception {
        PAShangQuanActivity hub = hub(launch());
        System.out.println("HUB>>>\n" + texts(hub));
        android.widget.ListView l = (android.widget.ListView) hub.findViewById(R.id.shangquan_lv_shop_list);
        System.out.println("LIST " + l.getAdapter().getCount() + " children " + l.getChildCount() + " h " + l.getHeight()+" vis "+l.getVisibility());
    }
}
