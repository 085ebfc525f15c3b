package com.bank.pingan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pingan.bank.apps.cejmodule.ui.PALocalBillingActivity;

import org.junit.Test;

public class LedgerTest extends AppTest {

    @Test
    public void ledgerHome() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.lr_1).performClick();
        PALocalBillingActivity home = next(main);
        System.out.println("TEXTS\n" + texts(home));
    }
}
