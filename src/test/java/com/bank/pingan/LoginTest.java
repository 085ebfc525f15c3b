package com.bank.pingan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pingan.bank.apps.loan.application.BridgingEngine;

import org.junit.Test;

/** Log in / out, register, bind / unbind, my profile (jobs J4–J7). */
public class LoginTest extends AppTest {

    @Test
    public void demoUserLogsInFromHome() throws Exception {
        Activity main = login(launch());
        assertTrue(BridgingEngine.getBE().isLogined());
        assertTrue(BridgingEngine.getBE().isENetUserLogined());
        assertTrue(texts(main), texts(main).contains("退出"));
    }
}
