package com.bank.pingan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.pingan.bank.apps.cejmodule.ui.PAHelpInfoDetailActivity;
import com.pingan.bank.apps.cejmodule.ui.PAHelpInfoListActivity;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;

import org.junit.Test;

/** The 发现 tab's services: calculators, points, app recommendations, messages, settings, help and feedback. */
public class FindTest extends AppTest {

    /** 发现 → 设置 opens MoreFragment in BizActivity. */
    private static Activity settings() {
        Activity main = launch();
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.common_ll_right).performClick();
        return next(main);
    }

    @Test
    public void helpListsTheServersItemsAndOpensOne() throws Exception {
        Activity more = settings();
        assertTrue(more instanceof BizActivity);
        assertTrue(texts(more), texts(more).contains("帮助"));
        more.findViewById(R.id.lr_5).performClick();
        PAHelpInfoListActivity help = next(more);
        String shown = texts(help);
        assertTrue(shown, shown.contains("如何开通店铺？") && shown.contains("忘记密码怎么办？"));
        ListView list = (ListView) help.findViewById(R.id.lt_help_info);
        list.performItemClick(list.getChildAt(2), 2, 2);
        PAHelpInfoDetailActivity detail = next(help);
        assertTrue(texts(detail), texts(detail).contains("按提示用注册手机号接收短信验证码"));
    }
}
