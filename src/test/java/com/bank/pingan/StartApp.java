package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.pingan.bank.apps.loan.ui.activity.AdvertActivity;
import com.pingan.bank.apps.loan.ui.activity.NewMainActivity;

import com.pingan.bank.apps.loan.ui.fragment.FindFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.pingan.bank.apps.loan.ui.fragment.MainFragment;
import com.pingan.bank.apps.loan.ui.fragment.ManageBusinessFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The README's start command: Android's part only. It starts the app from the manifest's launcher,
 * lets it reach the main screen, taps each of the five tabs and writes target/start*.png and .txt.
 */
public class StartApp extends AppTest {

    @Test
    public void startsOnTheMainScreenWithItsFiveTabs() throws Exception {
        Activity main = launch();
        snapshot(main, "start");
        String shown = texts(main);
        for (String tab : new String[] {"首页", "管贷款", "管生意", "管财富", "发现"}) {
            assertTrue(tab + " missing in\n" + shown, shown.contains(tab));
        }
        assertTrue(visible(main, MainFragment.class));

        int[] tabs = {R.id.img3, R.id.img5};
        Class<?>[] fragments = {ManageBusinessFragment.class, FindFragment.class};
        String[] names = {"start-business", "start-find"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            snapshot(main, names[i]);
            assertTrue(names[i], visible(main, fragments[i]));
        }
        // 管贷款 and 管财富 need a login: the tap opens the login page and home shows again
        for (int tab : new int[] {R.id.img2, R.id.img4}) {
            main.findViewById(tab).performClick();
            idle();
            Intent login = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(LoginMainFragment.class.getName(), login.getStringExtra("className"));
            assertTrue(visible(main, MainFragment.class));
        }
    }

    @Test
    public void theNextStartShowsTheWelcomeAdThatHomeFetched() throws Exception {
        launch(); // home asks the server for its ads and keeps them
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AdvertActivity splash = settle(Robolectric.buildActivity(AdvertActivity.class, start).setup()).get();
        assertFalse(splash.isFinishing());
        ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick(); // the last ad leads on to the main screen
        assertTrue(splash.isFinishing());
        assertEquals(NewMainActivity.class.getName(),
                Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean visible(Activity a, Class<?> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f != null && type.isInstance(f) && f.isVisible()) return true;
        }
        return false;
    }
}
